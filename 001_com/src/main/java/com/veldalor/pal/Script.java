/*
 * PalFile whose folder type is "Scripts" and whose reported type defaults to web.
 */
package com.veldalor.pal;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name="Script")
@XmlRootElement(name="Script")
public class Script extends PalFile {

    /**
     * Only the getter applies the default; the field itself stays null, which isWeb also treats as
     * web.
     */
    @Override
    public String getPalType() {
        return null == palType ? PAL_TYPE_WEB : palType;
    }

    @Override
    public String getFolderType() {
        return "Scripts";
    }
}
