package com.veldalor.pal;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Represents a view with one or more datasets.
 *
 */
@XmlType(name = "Dataview")
@XmlRootElement(name = "Dataview")
public class Dataview implements Serializable, PalElement<Dataview> {

    /**
     * Name of the view
     */
    private String name;

    /**
     * Map of dataset aliases to dataset names that are used in dataview.
     */
    private Map<String, String> datasets = new LinkedHashMap<>();

    /**
     * Collection of relations used to link diffrent datasets for this dataview.
     */
    private List<DataviewRelation> relations = new ArrayList<>();

    /**
     * Collection of fields to expose.
     */
    private List<DataviewField> fields = new ArrayList<>();

    /**
     * Query returns distinct rows
     */
    private boolean distinct;

    /**
     * No args contructor for jaxb.
     */
    public Dataview() {
    }


    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString() {
        // May return null when no name has been set.
        return name;
    }

    /**
     * Returns the dataset aliases for this dataview.
     *
     * @return The datasets map with alias to dataset name.
     */
    public Map<String, String> getDatasets() {
        // Returns the live map, so changes made by callers alter this view. Keys are aliases and
        // values are dataset names.
        return datasets;
    }

    /**
     * Sets the datasets.
     *
     * @param datasets The datasets containing a map of dataset name aliases for this dataview.
     */
    public void setDatasets(final Map<String, String> datasets) {
        // Replaces the default insertion-ordered map with whatever is given, which may be null or
        // unordered.
        this.datasets = datasets;
    }

    /**
     * Returns the fields for this dataview.
     *
     * @return The fields.
     */
    public List<DataviewField> getFields() {
        return fields;
    }

    /**
     * Sets the fields in this dataview.
     *
     * @param fields The fields in this view.
     */
    public void setFields(final List<DataviewField> fields) {
        this.fields = fields;
    }

    /**
     * Gets the relation fields.
     *
     * @return The relation fields.
     */
    public List<DataviewRelation> getRelations() {
        return relations;
    }

    /**
     * Sets the relations.
     *
     * @param relations The relations.
     */
    public void setRelations(final List<DataviewRelation> relations) {
        this.relations = relations;
    }

    /**
     * Returns name of dataview.
     *
     * @return The name of dataview.
     */
    @Override
    public String getName() {
        return name;
    }

    /**
     * Sets the name of dataview.
     *
     * @param name The name to set, used for dataview file name.
     */
    public void setName(final String name) {
        this.name = name;
    }

    /**
     * Sets filename of dataview.
     *
     * @param name Filename of dataview.
     */
    public void setFilename(final String name) {
        this.name = name;
    }


    /* (non-Javadoc)
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
    public int compareTo(final Dataview o) {
        // Same ordering rules as Dataset.compareTo: a null argument sorts last, and a null own
        // name sorts first.
        if (null == o) {
            return 1;
        } else if (null == name) {
            return -1;
        } else if (null == o.getName()) {
            return 1;
        } else {
            return name.compareTo(o.getName());
        }
    }

    /* (non-Javadoc)
    * @see java.lang.Object#clone()
    */
    @Override
    public Dataview clone() throws CloneNotSupportedException {
        // Copies the alias map into a LinkedHashMap, keeping its order. Plain String entries need
        // no deeper copy. Relations and fields are cloned one by one, and null entries are kept as
        // null.
        final Dataview clone = (Dataview) super.clone();
        if (datasets != null) {
            clone.datasets = new LinkedHashMap<String, String>(this.datasets);
        }
        if (relations != null) {
            clone.relations = new ArrayList<DataviewRelation>(relations.size());
            for (final DataviewRelation r: relations) {
                clone.relations.add(r != null ? r.clone() : null);
            }
        }
        if (this.fields != null) {
            clone.fields = new ArrayList<DataviewField>(fields.size());
            for (final DataviewField f: fields) {
                clone.fields.add(f != null ? f.clone() : null);
            }
        }
        return clone;
    }

    /**
     * Check if query should use distinct.
     *
     * @return The value for distinct.
     */
    public boolean isDistinct() {
        return distinct;
    }

    /**
     * Set distinct for query.
     *
     * @param distinct The value for distinct.
     */
    public void setDistinct(final boolean distinct) {
        this.distinct = distinct;
    }
}
