/*
 * Holds an integer, long, float or double and writes it as PDF numeric text without exponent
 * notation. The boxed type set by a constructor or setValue decides both how the value is written
 * and whether the flag methods work.
 */
package com.soldalix.core.pdf.cos;

import com.soldalix.core.pdf.PdfException;

import java.io.DataOutputStream;
import java.io.IOException;
import java.math.BigDecimal;

public class COSNumber
    extends COSBase {

    Number value = null;

    public COSNumber(int n) {
        value = n;
    }
    

    public COSNumber(long l) {
        value = l;
    }


    public COSNumber(float f) {
        value = f;
    }
    


    public boolean equals(Object obj) {

        if ((obj == null) || !(obj instanceof COSNumber)) {
            return false;
        }
        // Comparison goes through double, so COSNumber(1) equals COSNumber(1.0f).
        double left = value.doubleValue();
        double right = ((COSNumber)obj).value.doubleValue();
        return left == right;
    }


    public int hashCode() {
        return value.hashCode();
    }

    /**
     * Generates a string representation of a number. This can be the same as 
     * Number.toString(), but it is guaranteed not to use scientific notation, 
     * e.g. "1E-4" which PDF does not allow. 
     *  
     * @param n
     *            number to be rendered 
     * @return string representation of n
     */
    static String toPdfString(Number n)
    {
        // For reals, NaN and infinities are written as 0, and text with an exponent goes through
        // BigDecimal, so 1.0E-4 becomes 0.00010. Integers and longs use plain toString.
        if (n instanceof Float || n instanceof Double) {
            double d = n.doubleValue();
            if (Double.isNaN(d) || Double.isInfinite(d)) {
                return "0";
            }
            String s = n.toString();
            if (s.indexOf('E') >= 0 || s.indexOf('e') >= 0) {
                s = new BigDecimal(s).toPlainString();
                return s;
            } else {
                return s;
            }
        } else {
            return n.toString();
        }
    }

    
    public int write(DataOutputStream out) throws PdfException {
        try {
            String s = toPdfString(value);
            out.writeBytes(s);
            return s.length();
        } catch (IOException ioEx) {
            throw new PdfException(ioEx);
        }
    }


    public int intValue() {
        return value.intValue();
    }


    public long longValue() {
        return value.longValue();
    }

    public float floatValue() {
        return value.floatValue();
    }


    public boolean isReal() {
        return value instanceof Float || value instanceof Double;
    }

    
    /**
     * True when value and flag share any set bit: for value 6 and flag 2, 6 & 2 = 2, so true.
     * Reals throw IllegalStateException.
     */
    public boolean isSet(int flag) {
        if (value instanceof Integer) {
            return (value.intValue() & flag) > 0;
        } else if (value instanceof Long) {
            return (value.longValue() & flag) > 0;
        } else {
            throw new IllegalStateException();
        }   
    }

    
    /**
     * ORs the flag in and keeps the boxed type, so an Integer stays an Integer. Reals throw
     * IllegalStateException.
     */
    public void set(int flag) {
        if (value instanceof Integer) {
            value = value.intValue() | flag;
        } else if (value instanceof Long) {
            value = value.longValue() | flag;
        } else {
            throw new IllegalStateException();
        }   
    }
    

    public void setValue(int n) {
        value = n;
    }


    public void setValue(long n) {
        value = n;
    }


    
    public void setValue(float f) {
        value = f;
    }


    
    /**
     * Switching to a real here makes isReal true and makes later isSet and set calls throw.
     */
    public void setValue(double f) {
        value = f;
    }
    
}
