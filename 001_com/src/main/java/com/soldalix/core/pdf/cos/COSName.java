/*
 * Wraps a PDF name, storing it in escaped form so that writing is just '/' plus the stored text.
 * Equality and hashing use the escaped text, stringValue decodes it back, and toString shows the
 * escaped form.
 */
package com.soldalix.core.pdf.cos;

import com.soldalix.core.pdf.PdfException;

import java.io.DataOutputStream;
import java.io.IOException;

public class COSName extends COSBase {

    /**
     * After construction, every '#' in this text starts a #xx escape with two hex digits.
     * stringValue relies on this.
     */
    protected String value = null;

    public COSName(String s) {
        StringBuffer sbuf = new StringBuffer();
        // NUL, whitespace, '/' and a '#' that does not start a #xx escape become #xx escapes so
        // the written name stays one token. For example, "A B" becomes "A#20B" and "A#B" becomes
        // "A#23B", while the parsed text "A#20B" stays as it is. A null argument gives an empty
        // name.
        if (s != null) {
            for (int i=0; i<s.length(); i++) {
                char ch = s.charAt(i);
                if (ch == '\000') {
                    sbuf.append("#00");
                } else if (ch == '\t') {
                    sbuf.append("#09");
                } else if (ch == '\n') {
                    sbuf.append("#0A");
                } else if (ch == '\f') {
                    sbuf.append("#0C");
                } else if (ch == '\r') {
                    sbuf.append("#0D");
                } else if (ch == ' ') {
                    sbuf.append("#20");
                } else if (ch == '/') {
                    sbuf.append("#2F");
                } else if (ch == '#' && !s.substring(i + 1, Math.min(i + 3, s.length())).matches("[0-9A-Fa-f]{2}")) {
                    sbuf.append("#23");
                } else {
                    sbuf.append(ch);
                }
            }
        }
        value = sbuf.toString();
    }

    /**
     * Compares escaped text, so new COSName("A B") equals new COSName("A#20B"), since both hold
     * A#20B.
     */
    public boolean equals(Object obj) {
        if ((obj == null) || !(obj instanceof COSName)) {
            return false;
        }
        return value.equals(((COSName)obj).value);
    }


    public int hashCode() {
        return value.hashCode();
    }

    /**
     * Returns 1 plus the escaped length, as writeBytes emits one byte per char. The empty name
     * writes only '/' and returns 1.
     */
    public int write(DataOutputStream out) throws PdfException {
        try {
            int count = 0;
            out.write('/');
            count++;
            if (value != null && value.length() > 0) {
                out.writeBytes(value);
                count += value.length();
            }
            return count;
        } catch (IOException ioEx) {
            throw new PdfException(ioEx);
        }
    }

    /**
     * Each #xx turns into the char with that hex code, and the loop skips past the two digits. For
     * example, A#20B gives "A B" and A#23B gives "A#B".
     */
    public String stringValue() {
        StringBuilder sbuf = new StringBuilder();
        for (int i=0; i<value.length(); i++) {
            char ch = value.charAt(i);
            if (ch == '#') {
                String hex = value.substring(i+1, i+3);
                int max = i + 2;
                i = max;
                char decode = (char) Integer.parseInt(hex, 16);
                sbuf.append(decode);
            } else {
                sbuf.append(ch);
            }
        }
        return sbuf.toString();
    }


    /**
     * Shows the escaped text, not the decoded one.
     */
    public String toString() {
        StringBuilder sbuf = new StringBuilder();
        sbuf.append('/');
        sbuf.append(value);
        return sbuf.toString();
    }

    
}
