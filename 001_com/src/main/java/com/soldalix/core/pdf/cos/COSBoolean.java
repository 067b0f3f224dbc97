package com.soldalix.core.pdf.cos;

import com.soldalix.core.pdf.PdfException;

import java.io.DataOutputStream;
import java.io.IOException;

public class COSBoolean
    extends COSBase {

    /**
     * Stays non-null unless setValue(null) is called. After that, equals, hashCode, write and
     * booleanValue all throw NullPointerException.
     */
    Boolean value = null;


    public COSBoolean(boolean b) {
        value = b;
    }

    public COSBoolean(String s) {
        // Only "true", in any letter case, gives true. Any other text, including null, gives
        // false.
        value = Boolean.valueOf(s);
    }


    /**
     * @see Object#equals(Object)
     *
     * @param obj
     * @return boolean
     */
    public boolean equals(Object obj) {
        if ((obj == null) || !(obj instanceof COSBoolean)) {
            return false;
        }
        return value.equals(((COSBoolean)obj).value);
    }

    /**
     * @see Object#hashCode()
     *
     * @return int
     */
    public int hashCode() {
        return value.hashCode();
    }


    public int write(DataOutputStream out) throws PdfException {
        try {
            String s = value.toString();
            out.writeBytes(s);
            // Writes "true" or "false" and returns 4 or 5.
            return s.length();
        } catch (IOException ioEx) {
            throw new PdfException(ioEx);
        }
    }


    /**
     * Getter for property value.
     * @return Value of property value.
     */
    public boolean booleanValue() {
        return value;
    }

    /**
     * Setter for property value.
     * @param value New value of property value.
     */
    public void setValue(Boolean value) {
        this.value = value;
    }

    
}
