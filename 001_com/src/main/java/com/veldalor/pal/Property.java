/*
 * A name, value and flag triple that is serialized by JAXB and copied by clone() when its owner is
 * deep-copied.
 */
package com.veldalor.pal;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlType;

/**
 * A named property of a layout or of the console settings.
 */
@XmlType(name = "Property")
public class Property implements Serializable, Cloneable {
    private String name;
    private String value;
    private boolean flag;

    /**
     * JAXB needs this no-argument constructor to create the object before it fills the fields
     * through the setters.
     */
    public Property() {
    }

    public Property(String name, String value, boolean flag) {
        this.name = name;
        this.value = value;
        this.flag = flag;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    /**
     * A shallow copy is already complete here: both Strings are immutable and the flag is a
     * primitive.
     */
    @Override
    public Property clone() throws CloneNotSupportedException {
        return (Property) super.clone();
    }
}
