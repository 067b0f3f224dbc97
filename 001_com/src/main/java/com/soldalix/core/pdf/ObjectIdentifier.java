/*
 * Identifies a PDF object by its object and generation numbers, with value equality over both
 * numbers.
 */
package com.soldalix.core.pdf;

public class ObjectIdentifier {

    public int objectNumber;
    public int generationNumber;

    public ObjectIdentifier(int objectNumber, int generationNumber) {

        this.objectNumber = objectNumber;
        this.generationNumber = generationNumber;
    }

    public boolean equals(Object obj) {

        if (obj != null && obj instanceof ObjectIdentifier id) {

            return (objectNumber == id.objectNumber) && (generationNumber == id.generationNumber);
        } else {
            return false;
        }
    }

    /**
     * Hashes only objectNumber, which stays consistent with equals; identifiers differing only in
     * generation share a hash but still compare unequal.
     */
    public int hashCode() {

        return Integer.valueOf(objectNumber).hashCode();
    }

    /**
     * Renders objectNumber 12 and generationNumber 0 as "object {12 0}".
     */
    public String toString() {

        StringBuffer sbuf = new StringBuffer();
        sbuf.append("object ");
        sbuf.append('{');
        sbuf.append(objectNumber);
        sbuf.append(' ');
        sbuf.append(generationNumber);
        sbuf.append('}');
        return sbuf.toString();
    }
}
