/*
 * A JAXB bean that names a dataview field by its alias and ties it to the dataset field it comes
 * from, by that dataset's name and alias. It also keeps type and length as free strings. toString
 * shows the alias, and clone gives a shallow copy.
 */
package com.veldalor.pal;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlType;

/**
 * A field of a dataview: a dataset field under an alias.
 */
@XmlType(name = "DataviewField")
public class DataviewField implements Serializable, Cloneable {
    private String alias;
    private String datasetAlias;
    private String datasetFieldName;
    private String datasetName;
    private String type;
    /**
     * Kept as a string like type, so no number format or range is enforced here.
     */
    private String length;

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getDatasetAlias() {
        return datasetAlias;
    }

    public void setDatasetAlias(String datasetAlias) {
        this.datasetAlias = datasetAlias;
    }

    public String getDatasetFieldName() {
        return datasetFieldName;
    }

    public void setDatasetFieldName(String datasetFieldName) {
        this.datasetFieldName = datasetFieldName;
    }

    public String getDatasetName() {
        return datasetName;
    }

    public void setDatasetName(String datasetName) {
        this.datasetName = datasetName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString() {
        // Null while no alias is set.
        return alias;
    }

    @Override
    public DataviewField clone() throws CloneNotSupportedException {
        // A shallow copy is enough here because every field is an immutable String.
        return (DataviewField) super.clone();
    }
}
