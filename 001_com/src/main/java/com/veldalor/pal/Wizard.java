/*
 * Marks a PalFile stored under the Wizards folder type; it reports palTypeTransaction when no
 * palType is set and always reports itself as revertable.
 */
package com.veldalor.pal;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 *
 * @see PalFile
 */
@XmlType(name = "Wizard")
@XmlRootElement(name = "Wizard")
public class Wizard extends PalFile {

    @Override
    public String getPalType() {
        return null == palType ? "palTypeTransaction" : palType;
    }

    @Override
    public String getFolderType() {
        return "Wizards";
    }

    @Override
    public boolean isRevertable() {
        return true;
    }
}
