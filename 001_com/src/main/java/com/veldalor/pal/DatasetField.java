package com.veldalor.pal;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlType;

/**
 * Defines a field within a dataset.
 */

@XmlType(name = "DatasetField")
public class DatasetField implements Serializable, Cloneable {

    /**
     * Short string field. Use Varchar type with size provided as length.
     */
    public static final String TYPE_STRING = "String";

    /**
     * Long string field
     */
    public static final String TYPE_TEXT = "Text";

    /**
     * Medium long string field
     */
    public static final String TYPE_MEDIUM_TEXT = "Medium text";

    /**
     * Short string field. Usually used for code fields.
     */
    public static final String TYPE_CHAR = "Char";

    /**
     * Field used to store date and time
     */
    public static final String TYPE_DATE = "Date";

    /**
     * Boolean
     */
    public static final String TYPE_BOOLEAN = "Boolean";

    /**
     * Tiny signed integer
     */
    public static final String TYPE_TINYINT = "Tiny integer";

    /**
     * Small signed integer
     */
    public static final String TYPE_SMALLINT = "Small integer";

    /**
     * Medium signed integer
     */
    public static final String TYPE_MEDIUMINT = "Medium integer";

    /**
     * Field used to store signed integer
     */
    public static final String TYPE_INT = "Number";

    /**
     * Big signed integer
     */
    public static final String TYPE_BIGINT = "Big Number";

    /**
     * Tiny unsigned integer
     */
    public static final String TYPE_TINYUINT = "Tiny unsigned integer";

    /**
     * Small unsigned integer
     */
    public static final String TYPE_SMALLUINT = "Small unsigned integer";

    /**
     * Medium unsigned integer
     */
    public static final String TYPE_MEDIUMUINT = "Medium unsigned integer";

    /**
     * Field used to store unsigned integer
     */
    public static final String TYPE_UINT = "Unsigned integer";

    /**
     * Big unsigned integer
     */
    public static final String TYPE_BIGUINT = "Big unsigned integer";

    /**
     * Field used to store decimal real numbers.
     */
    public static final String TYPE_DECIMAL = "Decimal";

    /**
     * Field that stores encrypted values
     */
    public static final String TYPE_ENCRYPTED = "Encrypted";

    /**
     * Field that stores output file content
     */
    public static final String TYPE_FILE = "File";

    /**
     * Field that stores encrypted output file content
     */
    public static final String TYPE_FILE_ENCRYPTED = "File Encrypted";

    /**
     * Field used to store date.
     */
    public static final String TYPE_DATE_ONLY = "DateOnly";


    /**
     * Field used to store date and time with milliseconds.
     */
    public static final String TYPE_DATE_TIME_MS = "DateTimeMS";

    /**
     * Field with external file path.
     */
    public static final String TYPE_RFILE = "Remote File";

    /**
     * Field with external file path that stores encrypted output file content
     */
    public static final String TYPE_EFILE = "Remote File Encrypted";

    /*
     * Below fields are used for Freeform tables
     */
    /**
     * Field used for primary key mapping - unique id of row in table (for freeform tables).
     */
    public static final String TYPE_ID = "Primary key";

    /**
     * Field used for datalink (for freeform tables).
     */
    public static final String TYPE_PAL_ID = "Pal id";


    /**
     * Field used for datalink, used to associate field with transactions (for freeform tables).
     */
    public static final String TYPE_TX_ID = "Transaction id";

    /**
     * Field used to associate field with profiles (for freeform tables).
     */
    public static final String TYPE_PROFILE_ID = "Profile id";

    /**
     * System field used for datalink (for freeform tables).
     */
    public static final String TYPE_PAL_ID_AUTO = "Pal id auto populate";


    /**
     * System field used for datalink, used to associate field with transactions (for freeform tables).
     */
    public static final String TYPE_TX_ID_AUTO = "Transaction id auto populate";

    /**
     * System field used for associate field with profiles (for freeform tables).
     */
    public static final String TYPE_PROFILE_ID_AUTO = "Profile id auto populate";

    /**
     * System field, distinct integer that identifies every row in a table.
     */
    public static final String SYSTEM_ID = "CP_ID";

    /**
     * System field used for datalink (for freeform tables).
     */
    public static final String SYSTEM_PAL_ID = "CP_PALID";


    /**
     * System field used for datalink, used to associate field with transactions (for freeform tables).
     */
    public static final String SYSTEM_TX_ID = "CP_TXID";


    /**
     * Dataset field's name
     */
    private String fieldName;

    /**
     * Datasource field type, should be one of TYPE_*
     */
    private String fieldType;

    /**
     * If true the field is indexed - should be replaced by field with dataset index
     * @deprecated
     */
    @Deprecated
    private boolean indexed;

    /**
     * Field size, used for String field type, for other field type is skipped
     */
    private String fieldSize;

    /**
     * Field description used to define field
     */
    private String description;

    /**
     * If true then the field has not null value.
     */
    private boolean notNull;

    /**
     * If true then the field is not empty.
     */
    private boolean notEmpty;

    /**
     * Field's default value used for creating recorde.
     */
    private String defaultValue;

    /**
     * Rules used to validate field.
     */
    private String validation;

    /**
     * No-args constructor added for jaxb.
     */
    public DatasetField() {
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString() {
        // May return null when no name has been set.
        return fieldName;
    }

    /**
     * Returns dataset field name.
     *
     * @return The field's name.
     */
    public String getFieldName() {
        return fieldName;
    }

    /**
     * Sets the name of field.
     *
     * @param fieldName The name to set, used for dataset field name.
     */
    public void setFieldName(final String fieldName) {
        this.fieldName = fieldName;
    }

    /**
     * Gets field size.
     *
     * @return The field size.
     */
    public String getFieldSize() {
        return fieldSize;
    }

    /**
     * Sets the size for the field
     *
     * @param fieldSize The size.
     */
    public void setFieldSize(String fieldSize) {
        this.fieldSize = fieldSize;
    }

    /**
     * Get type of field.
     *
     * @return The field type, one of TYPE_* fields.
     */
    public String getFieldType() {
        return fieldType;
    }

    /**
     * Set the field type.
     *
     * @param fieldType The field type, one of TYPE_* fields.
     */
    public void setFieldType(String fieldType) {
        this.fieldType = fieldType;
    }

    /**
     * Get validation scripts for this field.
     *
     * @return The validation scripts.
     */
    public String getValidation() {
        return validation;
    }

    /**
     * Set validation scripts for this field.
     *
     * @param validation The scripts to set.
     */
    public void setValidation(String validation) {
        this.validation = validation;
    }

    /**
     * Check if field is indexed.
     *
     * @return True if indexed.
     * @deprecated Use indexes for dataset
     */
    @Deprecated
    public boolean isIndexed() {
        return indexed;
    }

    /**
     * Set indexed field for this field.
     *
     * @param indexed True if indexed.
     * @deprecated Use indexes for dataset
     */
    @Deprecated
    public void setIndexed(boolean indexed) {
        this.indexed = indexed;
    }

    /**
     * Returns real type name for database column.
     *
     * @return The type.
     */
    public String getTypeName() {
        // Maps the stored TYPE_* value to the column type name. Unlisted types pass through
        // unchanged.
        return getTypeName(fieldType);
    }

    /**
     * Returns real type name for database column.
     *
     * @param fieldType The field type needed.
     *
     * @return The real type name.
     */

    public static String getTypeName(final String fieldType) {
        // Only six types are renamed; every other value, including null, comes back as given. For
        // example, "Number" gives "Integer", "Big Number" gives "Big integer" and "Text" stays
        // "Text".
        if (TYPE_DATE.equals(fieldType)) {
            return "Datetime";
        } else if (TYPE_STRING.equals(fieldType)) {
            return "Varchar";
        } else if (TYPE_DATE_ONLY.equals(fieldType)) {
            return "Date";
        } else if (TYPE_DATE_TIME_MS.equals(fieldType)) {
            return "Datetime ms";
        } else if (TYPE_INT.equals(fieldType)) {
            return "Integer";
        } else if (TYPE_BIGINT.equals(fieldType)) {
            return "Big integer";
        } else {
            return fieldType;
        }
    }

    /**
     * Returns type description for display to user
     *
     * @param dataset Dataset instance is required, index information is read from dataset
     *
     * @return The description
     */
    public String getTypeDescription(final Dataset dataset) {
        // For example, a String field of size "50" with a single-column index gives "Varchar (50)
        // indexed". The dataset must not be null.
        final StringBuilder sb = new StringBuilder(getTypeName());
        // A size set on any type other than Decimal, String or Char is ignored here.
        if (fieldSize != null && isSizeAvailable()) {
            sb.append(" (").append(fieldSize).append(")");
        }
        if (dataset.isFieldIndexed(this)) {
            sb.append(" indexed");
        }
        return sb.toString();
    }

    /**
     * Description visible to user.
     *
     * @return Description visible to user.
     */
    public String getDescription() {
        return description;
    }

    /**
     * Set description visible to user.
     *
     * @param description Description visible to user.
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Check if this field can be indexed (to improve queries).
     * Check if this field type supports indexing.
     *
     * @return True if this field type supports indexing.
     */
    public boolean isIndexable() {
        // Required before the switch, since switching on a null String throws
        // NullPointerException.
        if (fieldType == null)
            return false;

        // File types, encrypted values and long text are never indexable. Every other value,
        // including an unrecognized type string, counts as indexable.
        if (isFile()) {
            return false;
        } else {
            switch (fieldType) {
                case TYPE_ENCRYPTED:
                case TYPE_TEXT:
                case TYPE_MEDIUM_TEXT:
                    return false;
                default:
                    return true;
            }
        }
    }

    /**
     * Check whether the field store file
     * @return True if the field store file
     */
    public boolean isFile() {
        if (fieldType == null)
            return false;

        // Four types store files, remote or local, plain or encrypted. Keep this list the same as
        // in the static isFile.
        return fieldType.equals(TYPE_FILE) || fieldType.equals(TYPE_RFILE) || fieldType.equals(TYPE_EFILE) || fieldType.equals(TYPE_FILE_ENCRYPTED);
    }

    /**
     * Check whether the field store file
     * @param fieldType The field type name
     * @return True if the field store file
     */
    public static boolean isFile(final String fieldType) {
        // Same four types as the instance method, for callers that hold only a type name. A null
        // type is not a file.
        if (fieldType == null)
            return false;

        return fieldType.equals(TYPE_FILE) || fieldType.equals(TYPE_RFILE) || fieldType.equals(TYPE_EFILE) || fieldType.equals(TYPE_FILE_ENCRYPTED);
    }

    /**
     * Check if the type of field stores values that have size.
     *
     * @return True if the type of field stores values that have size.
     */
    public boolean isSizeAvailable() {
        // A null type has no size.
        return TYPE_DECIMAL.equals(fieldType)
                || TYPE_STRING.equals(fieldType)
                || TYPE_CHAR.equals(fieldType);
    }

    /**
     * @return the defaultValue
     */
    public String getDefaultValue() {
        return defaultValue;
    }

    /**
     * @param defaultValue the defaultValue to set
     */
    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    /**
     * @return the notNull
     */
    public boolean isNotNull() {
        return notNull;
    }

    /**
     * @param notNull the notNull to set
     */
    public void setNotNull(boolean notNull) {
        this.notNull = notNull;
    }

    /**
     * @return the notEmpty
     */
    public boolean isNotEmpty() {
        return notEmpty;
    }

    /**
     * @param notEmpty the notEmpty to set
     */
    public void setNotEmpty(boolean notEmpty) {
        this.notEmpty = notEmpty;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#clone()
     */
    public DatasetField clone() throws CloneNotSupportedException {
        // A shallow copy is enough, because every field is a String or a boolean.
        return (DatasetField) super.clone();
    }
}
