/*
 * Stands for the PDF null object, written as the four bytes null.
 */
package com.soldalix.core.pdf.cos;

import com.soldalix.core.pdf.PdfException;

import java.io.DataOutputStream;
import java.io.IOException;

public class COSNull
    extends COSBase {

    private static final String NULL = "null";

    /**
     * Every COSNull equals every other, and a null argument also counts as equal.
     */
    public boolean equals(Object obj) {
        return (obj == null) || (obj instanceof COSNull);
    }

    public int hashCode() {
        return NULL.hashCode();
    }

    public int write(DataOutputStream out) throws PdfException {
        try {
            out.writeBytes(NULL);
            return NULL.length();
        } catch (IOException ioEx) {
            throw new PdfException(ioEx);
        }
    }

}
