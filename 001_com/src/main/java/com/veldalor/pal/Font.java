/*
 * Font file entry that reports the Fonts folder type and falls back to palTypeWeb when no palType
 * has been set.
 */
package com.veldalor.pal;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "Font")
@XmlRootElement(name = "Font")
public class Font extends PalFile {
    public String getPalType() {
        return null == palType
                ? "palTypeWeb"
                : palType;
    }

    @Override
    public String getFolderType() {
        return Folder.FOLDER_TYPE_FONTS;
    }
}
