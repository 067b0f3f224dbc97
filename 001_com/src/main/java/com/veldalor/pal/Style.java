/*
 * A PAL file of the style sheet kind, filed in the styles folder.
 */
package com.veldalor.pal;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A style sheet of a PAL.
 */
@XmlType(name="Style")
@XmlRootElement(name="Style")
public class Style extends PalFile {

    /**
     * Like pages, style sheets with no pal type set report palTypeTransaction.
     */
    @Override
    public String getPalType() {
        // Only the reported value changes: the palType field inherited from PalFile stays null.
        return null == palType ? "palTypeTransaction" : palType;
    }

    @Override
    public String getFolderType() {
        return Folder.FOLDER_TYPE_STYLES;
    }
}
