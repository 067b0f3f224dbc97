package com.veldalor.pal;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Represents the document that can be opened by user.
 *
 */
@XmlType(name = "Document")
@XmlRootElement(name = "Document")
public class Document extends PalFile {

    /**
     * Description of document.
     */
    protected String description;

    /**
     * Font of the document.
     */
    private String font;

    /**
     * Marks a filtered document; not serialized.
     */
    protected transient boolean filterDocument;

    /**
     * Array with pdf fields.
     */
    @XmlElementWrapper()
    @XmlElements(@XmlElement(name = "Field"))
    protected Field[] fields;

    /**
     * Array with pdf signatures.
     */
    @XmlElementWrapper()
    @XmlElements(@XmlElement(name = "Signature"))
    protected Signature[] signatures;

    /**
     * No-args constructor added for Jaxb.
     */
    public Document() {
    }


    /**
     * Get document description.
     *
     * @return The description.
     */
    public String getDescription() {
        return description;
    }

    /**
     * Set document description.
     *
     * @param description Document description.
     */
    public void setDescription(String description) {
        this.description = description;
    }
    /**
     * Get document fields.
     *
     * @return Array with document fields.
     */
    public Field[] getFields() {
        return fields;
    }

    /**
     * Set document fields.
     *
     * @param fields Array with document fields.
     */
    public void setFields(final Field[] fields) {
        this.fields = fields;
    }

    /**
     * Get document signatures.
     *
     * @return Array with document signatures.
     */
    public Signature[] getSignatures() {
        return signatures;
    }

    /**
     * Set document signatures.
     *
     * @param signatures Array with document signatures.
     */
    public void setSignatures(final Signature[] signatures) {
        this.signatures = signatures;
    }

        /**
         * Adds document field.
         *
         * @param field The field to add.
         */
    public void addField(final Field field) {
        // The array grows by exactly one slot per call, copying all earlier entries. The first
        // call creates a one-element array.
        if (null == fields) {
            fields = new Field[1];
        } else {
            final Field[] temp = new Field[fields.length + 1];
            System.arraycopy(fields, 0, temp, 0, fields.length);
            fields = temp;
        }
        // The new field always goes in the last slot, so insertion order is kept.
        fields[fields.length - 1] = field;
    }

    /**
     * Adds document signature.
     *
     * @param signature The signature to add.
     */
    public void addSignature(final Signature signature) {
        // Grows the array by one in the same way as addField.
        if (null == signatures) {
            signatures = new Signature[1];
        } else {
            final Signature[] temp = new Signature[signatures.length + 1];
            System.arraycopy(signatures, 0, temp, 0, signatures.length);
            signatures = temp;
        }
        signatures[signatures.length - 1] = signature;
    }

    /*
     * (non-Javadoc)
     * @see com.veldalor.pal.PalFile#getPalType()
     */
    @Override
    public String getPalType() {
        // Falls back to "palTypeTransaction" when no type was set.
        return null == palType ? "palTypeTransaction" : palType;
    }

    /*
     * (non-Javadoc)
     * @see com.veldalor.pal.PalFile#getFolderType()
     */
    @Override
    public String getFolderType() {
        return "Documents";
    }

    /**
     * Returns document font.
     *
     * @return The font.
     */
    public String getFont() {
        return font;
    }

    /**
     * Sets document font.
     *
     * @param font THe font.
     */
    public void setFont(final String font) {
        this.font = font;
    }

    /*
     * (non-Javadoc)
     * @see com.veldalor.pal.PalFile#clone()
     */
    @Override
    public PalFile clone() throws CloneNotSupportedException {
        // The copy from super.clone shares the arrays. New arrays with cloned entries separate
        // them, and null slots stay null.
        final Document clone = (Document) super.clone();
        if (clone.fields != null) {
            final Field[] clonedFields = new Field[clone.fields.length];
            for (int i = 0; i < clone.fields.length; i++) {
                if (clone.fields[i] != null) {
                    clonedFields[i] = clone.fields[i].clone();
                }
            }
            clone.fields = clonedFields;
        }
        if (clone.signatures != null) {
            final Signature[] clonedSignatures = new Signature[clone.signatures.length];
            for (int i = 0; i < clone.signatures.length; i++) {
                if (clone.signatures[i] != null) {
                    clonedSignatures[i] = clone.signatures[i].clone();
                }
            }
            clone.signatures = clonedSignatures;
        }
        return clone;
    }

    /* (non-Javadoc)
     * @see com.veldalor.pal.PalFile#isRevertable()
     */
    @Override
    public boolean isRevertable() {
        // The match is case-sensitive and needs no dot. "form.pdf" is not revertable, but
        // "form.PDF" is. The file name must not be null.
        return !getFilename().endsWith("pdf");
    }
}
