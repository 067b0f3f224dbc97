package com.veldalor.pal;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Define table structure accessible by API.
 */
@XmlType(name = "Dataset")
@XmlRootElement(name = "Dataset")
public class Dataset implements Serializable, PalElement<Dataset> {

    /**
     * Name of dataset. Should match database name.
     */
    private String name;

    /**
     * List of table fields.
     */
    private List<DatasetField> fields;

    /**
     * If true generate access to document images.
     */
    private boolean enterpriseImageAccess;

    /**
     * List of table indexes.
     */
    private List<DatasetIndex> indexes;

    /**
     * If true table don't use mandatory primary key and system columns.
     */
    private boolean freeform;

    /**
     * No-args constructor added for jaxb.
     */
    public Dataset() {
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString() {
        // May return null, since the name is never set by the constructor.
        return name;
    }

    /**
     * Retrives a field from the dataset by name.
     *
     * @param name The field name to find.
     * @return The dataset field found otherwise null.
     */
    public DatasetField getField(final String name) {
        // A null name or a null field list yields null rather than an exception. The match is
        // exact and case-sensitive, and the first field with that name wins.
        if (null != name && null != fields) {
            for (final DatasetField field : fields) {
                if (name.equals(field.getFieldName())) {
                    return field;
                }
            }
        }
        return null;
    }

    /**
     * Returns name of dataset.
     *
     * @return The name of dataset.
     */
    @Override
    public String getName() {
        return name;
    }

    /**
     * Sets the name of dataset.
     *
     * @param name The name to set, used for dataset file name and dataset table name.
     */
    public void setName(final String name) {
        this.name = name;
    }

    /**
     * Sets filename of dataset.
     *
     * @param name Filename of dataset.
     */
    public void setFilename(final String name) {
        // Writes the same field as setName, so the file name and the dataset name are always
        // equal.
        this.name = name;
    }

    /**
     * Get list of table fields.
     *
     * @return The list of table fields.
     */
    public List<DatasetField> getFields() {
        return fields;
    }

    /**
     * Set the list of table fields.
     *
     * @param fields The list of fields.
     */
    public void setFields(final List<DatasetField> fields) {
        this.fields = fields;
    }

    /**
     * Get access to document images.
     *
     * @return True if document images available for this dataset.
     */
    public boolean isEnterpriseImageAccess() {
        return enterpriseImageAccess;
    }

    public void setEnterpriseImageAccess(boolean enterpriseImageAccess) {
        this.enterpriseImageAccess = enterpriseImageAccess;
    }

    /**
     * Get list of table indexes.
     *
     * @return The indexes.
     */
    public List<DatasetIndex> getIndexes() {
        return indexes;
    }

    /**
     * Set indexes.
     *
     * @param indexes The list of indexes.
     */
    public void setIndexes(List<DatasetIndex> indexes) {
        this.indexes = indexes;
    }

    /**
     * Creates the index list on first use, so a dataset loaded without indexes can still get the
     * system indexes from syncLegacy.
     */
    private void addIndex(DatasetIndex index) {
        if (null == indexes) {
            indexes = new ArrayList<DatasetIndex>(2);
        }
        indexes.add(index);
    }

    /**
     * Check if single column indexed.
     *
     * @param fieldName The name of column.
     * @return True if single column index exist.
     */
    public boolean isColumnIndexed(final String fieldName) {
        // Only an index with exactly one column counts. A composite index that starts with this
        // column returns false.
        boolean idx = false;
        if (null != indexes) {
            for (DatasetIndex i : indexes) {
                if (i.getColumns().length == 1 && i.getColumns()[0].equals(fieldName)) {
                    idx = true;
                    break;
                }
            }
        }
        return idx;
    }

    /**
     * Check if single column indexed.
     *
     * @param field The field to check.
     * @return True if single column index exist.
     */
    public boolean isFieldIndexed(final DatasetField field) {
        // The field must not be null; only its name is compared.
        return isColumnIndexed(field.getFieldName());
    }

    /**
     * Check if table is freeform, i.e. don't use mandatory primary key and system columns.
     *
     * @return True if freeform table.
     */
    public boolean isFreeform() {
        return freeform;
    }

    /**
     * Set freeform value for this dataset.
     *
     * @param freeform True if don't use mandatory primary key and system columns.
     */
    public void setFreeform(boolean freeform) {
        this.freeform = freeform;
    }

    /* (non-Javadoc)
    * @see java.lang.Comparable#compareTo(java.lang.Object)
    */
    public int compareTo(final Dataset o) {
        // A null argument sorts this dataset after it, and a null own name sorts this dataset
        // first. Otherwise the order is case-sensitive String order.
        if (null == o) {
            return 1;
        } else if (null == name) {
            return -1;
        } else {
            return name.compareTo(o.getName());
        }
    }

    /**
     * For freeform tables returns the primary key
     *
     * @return The primary key otherwise null.
     */
    public DatasetField getPrimaryKey() {
        // Only freeform datasets have a primary key. The first field typed TYPE_ID is returned,
        // and a non-freeform dataset always gets null.
        DatasetField pk = null;
        if (freeform && null != fields && fields.size() > 0) {
            for (DatasetField f : fields) {
                if (DatasetField.TYPE_ID.equals(f.getFieldType())) {
                    pk = f;
                    break;
                }
            }
        }
        return pk;
    }

    /**
     * For existing freeform tables returns palid field
     *
     * @return The palid otherwise null.
     */
    public DatasetField getLegacyPalId() {
        // The field named CP_PALID is preferred when its type is TYPE_PAL_ID_AUTO. Otherwise the
        // first field of that type is searched for, so a renamed column is still found.
        DatasetField pk = null;
        if (freeform && null != fields && fields.size() > 0) {
            pk = getField(DatasetField.SYSTEM_PAL_ID);
            if (null == pk || !DatasetField.TYPE_PAL_ID_AUTO.equals(pk.getFieldType())) {
                for (DatasetField f : fields) {
                    if (DatasetField.TYPE_PAL_ID_AUTO.equals(f.getFieldType())) {
                        pk = f;
                        break;
                    }
                }
            }
        }
        return pk;
    }

    /**
     * For existing freeform tables returns txid field
     *
     * @return The txid otherwise null.
     */
    public DatasetField getLegacyTransactionId() {
        // Same lookup as getLegacyPalId, using the name CP_TXID and the type TYPE_TX_ID_AUTO.
        DatasetField pk = null;
        if (freeform && null != fields && fields.size() > 0) {
            pk = getField(DatasetField.SYSTEM_TX_ID);
            if (null == pk || !DatasetField.TYPE_TX_ID_AUTO.equals(pk.getFieldType())) {
                for (DatasetField f : fields) {
                    if (DatasetField.TYPE_TX_ID_AUTO.equals(f.getFieldType())) {
                        pk = f;
                        break;
                    }
                }
            }
        }
        return pk;
    }

    /**
     * Converts a legacy table to a freeform one by adding the missing system fields and their indexes.
     *
     * @return True if changed otherwise false.
     */
    public boolean syncLegacy() {
        // Already freeform means nothing to convert. A null field list also returns false.
        if (freeform)
            return false;

        boolean changed = false;
        if (null != fields) {
            // The conversion runs only when CP_ID is absent. A non-freeform dataset that already
            // has CP_ID is left unchanged and stays non-freeform.
            DatasetField id = getField(DatasetField.SYSTEM_ID);
            if (null == id) {
                // distinct cp_id needed.
                id = new DatasetField();
                id.setFieldName(DatasetField.SYSTEM_ID);
                id.setFieldType(DatasetField.TYPE_ID);
                // This needs a mutable field list: a fixed-size or unmodifiable list throws here.
                // CP_ID becomes the first column.
                fields.add(0, id);

                // The stored index list may already cover the column, so a duplicate index is not
                // added.
                if (!isColumnIndexed(id.getFieldName())) {
                    DatasetIndex idIndex = new DatasetIndex();
                    // For example, the name becomes "CP_ID_INDEX".
                    idIndex.setName(id.getFieldName() + "_INDEX");
                    idIndex.setColumns(new String[] {DatasetField.SYSTEM_ID});
                    addIndex(idIndex);
                }

                DatasetField tx = getField(DatasetField.SYSTEM_TX_ID);
                if (null == tx) {
                    // transaction cp_txid needed.
                    tx = new DatasetField();
                    tx.setFieldName(DatasetField.SYSTEM_TX_ID);
                    tx.setFieldType(DatasetField.TYPE_TX_ID_AUTO);
                    // Goes in position 1, right after the CP_ID just inserted at 0.
                    fields.add(1, tx);
                    if (!isColumnIndexed(tx.getFieldName())) {
                        DatasetIndex txIndex = new DatasetIndex();
                        txIndex.setName(tx.getFieldName() + "_INDEX");
                        txIndex.setColumns(new String[] {DatasetField.SYSTEM_TX_ID});
                        addIndex(txIndex);
                    }
                }

                DatasetField pal = getField(DatasetField.SYSTEM_PAL_ID);
                if (null == pal) {
                    // palid.
                    pal = new DatasetField();
                    pal.setFieldName(DatasetField.SYSTEM_PAL_ID);
                    pal.setFieldType(DatasetField.TYPE_PAL_ID_AUTO);
                    // Position 2 assumes CP_TXID was inserted at 1. If CP_TXID already existed
                    // elsewhere, CP_PALID still lands at index 2.
                    fields.add(2, pal);
                    if (!isColumnIndexed(pal.getFieldName())) {
                        DatasetIndex palIndex = new DatasetIndex();
                        palIndex.setName(pal.getFieldName() + "_INDEX");
                        palIndex.setColumns(new String[] {DatasetField.SYSTEM_PAL_ID});
                        addIndex(palIndex);
                    }
                }

                // Set even when CP_TXID and CP_PALID were already present, because only the
                // missing CP_ID triggered the conversion.
                freeform = true;
                changed = true;
            }
        }
        return changed;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#clone()
     */
    public Dataset clone() throws CloneNotSupportedException {
        // super.clone shares the lists. Fresh lists with cloned entries let the copy be edited
        // without touching the original.
        final Dataset clone = (Dataset) super.clone();
        if (this.fields != null) {
            clone.fields = new ArrayList<DatasetField>(fields.size());
            for (final DatasetField f: fields) {
                clone.fields.add(f.clone());
            }
        }
        if (this.indexes != null) {
            clone.indexes = new ArrayList<DatasetIndex>(indexes.size());
            for (final DatasetIndex idx: indexes) {
                clone.indexes.add(idx.clone());
            }
        }
        return clone;
    }

}
