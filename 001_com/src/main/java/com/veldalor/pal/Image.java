/*
 * Image file entry filed under the Images folder type, reporting palTypeTransaction whenever no
 * palType has been assigned.
 */
package com.veldalor.pal;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "Image")
@XmlRootElement(name = "Image")
public class Image extends PalFile {
    public String getPalType() {
        return null == palType
                ? "palTypeTransaction"
                : palType;
    }

    @Override
    public String getFolderType() {
        return Folder.FOLDER_TYPE_IMAGES;
    }
}
