/*
 * Serializable JAXB bean pairing a slice name with its cells; toString returns the bare name, or
 * null when none is set.
 */
package com.veldalor.palbuilder;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlType;

/**
 * A slice of a cube with its cells.
 */
@XmlType(name = "SliceInfo")
public class SliceInfo implements Serializable {
    private String name;
    private CellInfo[] cells;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public CellInfo[] getCells() {
        return cells;
    }

    /**
     * Keeps the caller's array itself, so later edits to that array show through getCells.
     */
    public void setCells(CellInfo[] cells) {
        this.cells = cells;
    }

    /**
     * The name, as the cube viewer's tree shows it.
     */
    @Override
    public String toString() {
        return name;
    }
}
