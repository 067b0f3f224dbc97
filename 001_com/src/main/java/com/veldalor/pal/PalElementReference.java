/*
 * Points to an element by a type string and a name, without holding the element itself. The TYPE_
 * constants list the type strings, and toString shows the name alone. clone returns a shallow
 * copy, which is a complete copy because both fields are Strings.
 */
package com.veldalor.pal;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "PalElementReference")
public class PalElementReference implements Serializable, Cloneable {
    /**
     * Type values for setType, all lowercase except secureFields; "automation" differs in case
     * from the Automation folder type in Folder.
     */
    public static final transient String TYPE_DOCUMENT = "document";
    public static final transient String TYPE_EMAIL = "email";
    public static final transient String TYPE_IMAGE = "image";
    public static final transient String TYPE_PAGE = "page";
    public static final transient String TYPE_REQUIREMENT = "requirement";
    public static final transient String TYPE_FRAGMENT = "fragment";
    public static final transient String TYPE_STYLE = "style";
    public static final transient String TYPE_FONT = "font";
    public static final transient String TYPE_WIZARD = "wizard";
    public static final transient String TYPE_WORKFLOW = "workflow";
    public static final transient String TYPE_SCRIPT = "script";
    public static final transient String TYPE_ATTACHMENT = "attachment";
    public static final transient String TYPE_AUTOMATED_SCRIPT = "automation";
    public static final transient String TYPE_README = "readme";
    public static final transient String TYPE_RELEASENOTES = "releasenotes";
    public static final transient String TYPE_MOBILE = "mobile";
    public static final transient String TYPE_DESKTOP = "desktop";
    public static final transient String TYPE_LICENSE = "license";
    public static final transient String TYPE_SECURE_FIELDS = "secureFields";
    public static final transient String TYPE_DATA = "data";
    public static final transient String TYPE_DATASET = "dataset";
    public static final transient String TYPE_DATAVIEW = "dataview";
    public static final transient String TYPE_DATALIST = "datalist";
    public static final transient String TYPE_FOLDER = "folder";
    public static final transient String TYPE_TRASH = "trash";
    //////////////////////////////////////
    // persisted
    //////////////////////////////////////
    private String type;
    private String name;

    public String toString() {
        // Returns only the name, so two references of different types to the same name print
        // alike, and a null name yields null.
        return this.name;
    }

    public String getType() {
        return type;
    }

    /**
     * Accepts any string, including null; nothing checks it against the TYPE_ constants.
     */
    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    //////////////////////////////////////
    // Cloneable Interface
    //////////////////////////////////////

    public PalElementReference clone() {
        try {
            // The class implements Cloneable, so super.clone cannot throw here; the catch only
            // satisfies the checked exception and lets this override drop the throws clause.
            return (PalElementReference)super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError();
        }
    }
}
