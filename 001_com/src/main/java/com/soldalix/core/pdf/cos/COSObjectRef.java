package com.soldalix.core.pdf.cos;

import com.soldalix.core.pdf.ObjectIdentifier;
import com.soldalix.core.pdf.PdfException;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Written as "objectNumber generation R".
 */
public class COSObjectRef
    extends COSBase {

    protected ObjectIdentifier id = null;

    public COSObjectRef(ObjectIdentifier objId) {
        id = objId;
    }

    /**
     * Compares two COSObjectRefs for equality. Simply compares the objects
     * they refer to for equality.
     *
     * @param obj The object to compare this to.
     *
     * @return True if the object numbers and generation numbers of the
     * objects refered by this object and obj are the same.
     */
    public boolean equals(Object obj) {
        if ((obj == null) || !(obj instanceof COSObjectRef)) {
            return false;
        }
        // Two references to the same identifier are equal.
        return id.equals(((COSObjectRef)obj).id);
    }

    public int hashCode() {
        return id.hashCode();
    }

    public int write(DataOutputStream out) throws PdfException {
        try {
            StringBuffer sbuf = new StringBuffer();
            int objNum = id.objectNumber;

            // Renumbering applies only to the written text, and id stays unchanged.
            if (reorderMap != null) {
                if (reorderMap.containsKey(objNum)) {
                    objNum = reorderMap.get(objNum).intValue();
                }
            }

            // Object 0 heads the PDF free list and is never a valid target. The check runs after
            // renumbering, so a mapping to 0 also throws.
            if (objNum == 0) {
                throw new PdfException("Writing a reference to Object 0");
            }

            sbuf.append(objNum);
            sbuf.append(' ');
            sbuf.append(id.generationNumber);
            sbuf.append(" R");
            out.writeBytes(sbuf.toString());

            // For example, "12 0 R" returns 6.
            return sbuf.length();

        } catch (IOException ioEx) {
            throw new PdfException(ioEx);
        }
    }

    /**
     * Determine if the object reference is an object as another object.
     * @param obj COSObject
     * @return boolean
     */
    public boolean isRef(COSObject obj) {
        if (obj != null && obj.id != null) {
            return id.equals(obj.id);
        }
        return false;
    }

    /**
     * Retrieve the value of id.
     * @return Object identifier
     */
    public ObjectIdentifier getId() {
        return id;
    }

    /**
     * Set a new value for the id.
     * @param value The new value (object identifier)
     */
    public void setId(ObjectIdentifier value) {
        id = value;
    }

    public String toString() {
        StringBuilder sbuf = new StringBuilder();
        sbuf.append("object ref ");
        // Shows the original, not the renumbered, number, and is not PDF syntax.
        sbuf.append('{').append(id.objectNumber);
        sbuf.append(' ').append(id.generationNumber).append('}');
        return sbuf.toString();
    }

    
}
