/*
 * A JAXB bean naming an index and the dataset columns it covers, in an order kept by the array.
 */
package com.veldalor.pal;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlType;

/**
 * An index of a dataset over one or more of its columns.
 */
@XmlType(name = "DatasetIndex")
public class DatasetIndex implements Serializable, Cloneable {
    private String name;
    private String[] columns;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String[] getColumns() {
        return columns;
    }

    public void setColumns(String[] columns) {
        this.columns = columns;
    }

    @Override
    public DatasetIndex clone() throws CloneNotSupportedException {
        DatasetIndex clone = (DatasetIndex) super.clone();
        if (columns != null) {
            // The column array is cloned, so changing the copy's columns leaves the original
            // untouched; the strings themselves are shared, since String is immutable.
            clone.columns = columns.clone();
        }
        return clone;
    }
}
