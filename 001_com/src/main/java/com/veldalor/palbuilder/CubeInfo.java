/*
 * Serializable JAXB bean pairing a cube name with its slices; toString returns the bare name, or
 * null when none is set.
 */
package com.veldalor.palbuilder;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlType;

/**
 * A cube of the platform with its slices.
 */
@XmlType(name = "CubeInfo")
public class CubeInfo implements Serializable {
    private String name;
    private SliceInfo[] slices;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public SliceInfo[] getSlices() {
        return slices;
    }

    /**
     * Keeps the caller's array itself, so later edits to that array show through getSlices.
     */
    public void setSlices(SliceInfo[] slices) {
        this.slices = slices;
    }

    /**
     * The name, as the cube viewer's tree shows it.
     */
    @Override
    public String toString() {
        return name;
    }
}
