/*
 * A JAXB bean pairing a name with a string value; it is built empty and filled through setters, or
 * given both in one step.
 */
package com.veldalor;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlType;

/**
 * A name with its value.
 */
@XmlType(name = "NameValue")
public class NameValue implements Serializable {
    private String name;
    private String value;

    public NameValue() {
    }

    public NameValue(String name, String value) {
        this.name = name;
        this.value = value;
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

    /**
     * The name, as the combo boxes show it.
     */
    @Override
    public String toString() {
        // Gives null while no name is set, and the value never appears in it.
        return name;
    }
}
