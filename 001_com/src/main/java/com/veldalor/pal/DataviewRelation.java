package com.veldalor.pal;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlType;

/**
 * Available relation between two datasets representing dataset rows.
 */
@XmlType(name="DataviewRelation")
public class DataviewRelation implements Serializable, Cloneable {

    /**
     * Use INNER type for join that returns rows that matching both sets
     */
    public static final int JOIN_INNER = 0;

    /**
     * Use LEFT OUTER type for join that returns all of rows in left set, and only rows from right where match occurs
     */
    public static final int JOIN_LEFT_OUTER = 1;

    /**
     * Use RIGHT OUTER type for join that returns all of rows in right set, and only rows from left where match occurs
     */
    public static final int JOIN_RIGHT_OUTER = 2;

    /**
     * Use FULL type for join that returns all of rows from both sets.
     */
    public static final int JOIN_FULL = 3;

    /**
     * Alias for the dataset on the left side of the relation.
     */
    private String leftDatasetAlias;

    /**
     * Alias for the dataset on the right side of the relation.
     */
    private String rightDatasetAlias;

    /**
     * Field name for the dataset on the left side of the relation to be used in the join.
     */
    private String leftDatasetFieldName;

    /**
     * Field name for the dataset on the right side of the relation to be used in the join.
     */
    private String rightDatasetFieldName;

    /**
     * Join type, one of the JOIN_* constants.
     */
    private int joinType;

    /**
     * No args contructor for jaxb.
     */
    public DataviewRelation() {
    }

    /**
     * Gets the join type.
     *
     * @return The join type.
     */
    public int getJoinType() {
        // A new relation has join type 0, which is JOIN_INNER.
        return joinType;
    }

    /**
     * Sets the join type.
     *
     * @param joinType The join type, one of the JOIN_* constants.
     */
    public void setJoinType(final int joinType) {
        this.joinType = joinType;
    }

    /**
     * Returns the left dataset alias name.
     *
     * @return The alias for left dataset in relation.
     */
    public String getLeftDatasetAlias() {
        return leftDatasetAlias;
    }

    /**
     * Sets the left dataset alias.
     *
     * @param leftDatasetAliasName The left dataset alias to set.
     */
    public void setLeftDatasetAlias(final String leftDatasetAliasName) {
        this.leftDatasetAlias = leftDatasetAliasName;
    }
    /**
     * Returns the left dataset field name.
     *
     * @return The field for left dataset in relation.
     */
    public String getLeftDatasetFieldName() {
        return leftDatasetFieldName;
    }

    /**
     * Sets the left dataset field name.
     *
     * @param leftDatasetFieldName The left dataset field name to set.
     */
    public void setLeftDatasetFieldName(final String leftDatasetFieldName) {
        this.leftDatasetFieldName = leftDatasetFieldName;
    }

    /**
     * Returns the right dataset alias name.
     *
     * @return The alias for right dataset in relation.
     */
    public String getRightDatasetAlias() {
        return rightDatasetAlias;
    }

    /**
     * Sets the right dataset alias.
     *
     * @param rightDatasetAlias The right dataset alias to set.
     */
    public void setRightDatasetAlias(final String rightDatasetAlias) {
        this.rightDatasetAlias = rightDatasetAlias;
    }

    /**
     * Returns the right dataset field name.
     *
     * @return The field for right dataset in relation.
     */
    public String getRightDatasetFieldName() {
        return rightDatasetFieldName;
    }

    /**
     * Sets the right dataset field name.
     *
     * @param rightDatasetFieldName The right dataset field name to set.
     */
    public void setRightDatasetFieldName(final String rightDatasetFieldName) {
        this.rightDatasetFieldName = rightDatasetFieldName;
    }

    /**
     * Get a key for this join relation combining the left and right dataset aliases.
     *
     * @return The key
     */
    public String getRelationKey() {
        // For example, aliases "a" and "b" give "a.b". The order matters, since "b.a" is a
        // different key, and a null alias appears as "null".
        return this.leftDatasetAlias + "." + this.rightDatasetAlias;
    }

    /**
     * Get description for the join type.
     *
     * @return The join name.
     */
    public String getJoinTypeName() {
        // Any value other than 1, 2 or 3, including an out-of-range number, is shown as "Inner".
        switch(joinType) {
            case DataviewRelation.JOIN_FULL:
                return "Full";
            case DataviewRelation.JOIN_LEFT_OUTER:
                return "Left";
            case DataviewRelation.JOIN_RIGHT_OUTER:
                return "Right";
            default:
                return  "Inner";
        }
    }

    /* (non-Javadoc)
     * @see java.lang.Object#clone()
     */
    public DataviewRelation clone() throws CloneNotSupportedException {
        // A shallow copy is enough, because the only fields are Strings and an int.
        return (DataviewRelation) super.clone();
    }
}
