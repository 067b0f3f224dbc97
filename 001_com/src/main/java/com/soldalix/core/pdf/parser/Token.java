/*
 * Represents one lexical unit from Tokenizer. A short type code tells which punctuation, keyword
 * or payload kind it is. The payload is in sval for names, literals and comments, or in bdata for
 * stream bytes. Keyword and punctuation tokens leave both null. Parsers check type, test literals
 * with isInteger or isFloat, then convert with the typed value methods, which throw for any
 * non-literal. toString renders tokens for error messages such as 'expecting name token'.
 */
package com.soldalix.core.pdf.parser;

/**
 * Token classes
 */
public class Token
{

    public static final short TYPE_EOF                   = -1; // end of file

    /**
     * Any non-keyword run of regular bytes, such as 12, 3.5 or an xref 'f'. Tokenizer.makeLiteral
     * assigns this type only when makeKeyword finds no match.
     */
    public static final short TYPE_LITERAL               =  3; // literal (number, generation number, etc)
    public static final short TYPE_BDATA                 =  4; // stream

    /**
     * sval holds the bytes after '%' up to, but not including, the line end.
     */
    public static final short TYPE_COMMENT               =  6;
    public static final short TYPE_LEFT_PAREN            =  7; // (
    public static final short TYPE_RIGHT_PAREN           =  8; // )
    public static final short TYPE_LEFT_ANGLE_BRACKET    =  9; // <
    public static final short TYPE_RIGHT_ANGLE_BRACKET   = 10; // >
    public static final short TYPE_LEFT_SQUARE_BRACKET   = 11; // [
    public static final short TYPE_RIGHT_SQUARE_BRACKET  = 12; // ]
    public static final short TYPE_LEFT_CURLY_BRACKET    = 13; // {
    public static final short TYPE_RIGHT_CURLY_BRACKET   = 14; // }
    public static final short TYPE_LEFT_DOUBLE_ANGLE     = 15; // <<
    public static final short TYPE_RIGHT_DOUBLE_ANGLE    = 16; // >>
    public static final short TYPE_SLASH                 = 17; // /

    public static final short TYPE_OBJECT                = 18; // obj
    public static final short TYPE_END_OBJECT            = 19; // endobj
    public static final short TYPE_STREAM                = 20; // stream
    public static final short TYPE_END_STREAM            = 21; // endstream
    public static final short TYPE_REFERENCE             = 22; // R

    public static final short TYPE_XREF                  = 23; // xref
    public static final short TYPE_TRAILER               = 24; // trailer
    public static final short TYPE_START_XREF            = 25; // startxref

    // keywords
    public static final short TYPE_NULL                  = 26; // null
    public static final short TYPE_TRUE                  = 27; // true
    public static final short TYPE_FALSE                 = 28; // false
    public static final short TYPE_NAME                  = 29; // Name

    /**
     * Shared instance returned by the Tokenizer read methods at end of input, so callers test type
     * == TYPE_EOF.
     */
    public static Token EOF = new Token(TYPE_EOF);  // convenience end of file marker

    public short type;
    public char cval;
    /**
     * Bytes of a name, literal or comment; null for every other type.
     */
    public byte sval[];
    /**
     * Set only by bdata(); may be empty when readStream finds no data.
     */
    public byte bdata[];

    /**
     * Protected, so payload tokens come from the factories below, while Tokenizer in this package
     * builds keyword and punctuation tokens directly.
     */
    protected Token(short type)
    {
        this.type = type;
    }

    static public Token bdata(byte[] bdata) {
        Token tok = new Token(TYPE_BDATA);
        tok.bdata = bdata;
        return tok;
    }

    static public Token name(byte[] name) {
        Token tok = new Token(TYPE_NAME);
        tok.sval = name;
        return tok;
    }

    static public Token literal(byte[] s) {
        Token tok = new Token(TYPE_LITERAL);
        tok.sval = s;
        return tok;
    }

    static public Token comment(byte s[])
    {
        Token token = new Token(TYPE_COMMENT);
        token.sval = s;
        return token;
    }

    /**
     * True when every byte is a sign, dot or digit, with no check on order. So '1.2.3' passes yet
     * floatValue throws NumberFormatException for it. An empty sval returns true; a missing sval
     * returns false.
     */
    public boolean isFloat()
    {
        if (sval != null)
        {
            int test = 0;
            char ch;

            for (int i = 0; i < sval.length; i++)
            {
                ch = (char) sval[i];
                if (ch == '+' || ch == '-' || ch == '.' || (ch >= '0' && ch <= '9'))
                {
                    test++;
                }
            }
            return (test == sval.length);
        }
        else
        {
            return false;
        }
    }

    /**
     * Same test without '.', so '3.5' is false while '+-1' is true. The type is not checked, so a
     * name token made of digits also passes.
     */
    public boolean isInteger()
    {
        if (sval != null)
        {
            int test = 0;
            char ch;

            for (int i = 0; i < sval.length; i++)
            {
                ch = (char) sval[i];
                if (ch == '+' || ch == '-' || (ch >= '0' && ch <= '9'))
                {
                    test++;
                }
            }
            return (test == sval.length);
        }
        else
        {
            return false;
        }
    }

    /**
     * Non-literals throw an unchecked RuntimeException here, unlike the numeric getters below.
     */
    public String stringValue()
    {
        if (type == TYPE_LITERAL)
        {
            // one byte - one char
            return new String(sval);
        }
        else
        {
            throw new RuntimeException("Expected 'literal' type");
        }
    }

    /**
     * A malformed number surfaces as NumberFormatException, not PdfParserException.
     */
    public float floatValue() throws PdfParserException
    {
        if (type == TYPE_LITERAL)
        {
            // one byte - one char
            return Float.parseFloat(new String(sval));
        }
        else
        {
            throw new PdfParserException("Expected 'literal' type");
        }
    }

    public double doubleValue() throws PdfParserException
    {
        if (type == TYPE_LITERAL)
        {
            // one byte - one char
            return Double.parseDouble(new String(sval));
        }
        else
        {
            throw new PdfParserException("Expected 'literal' type");
        }
    }

    /**
     * For '17' this returns 17. Values above 2147483647 throw NumberFormatException and need
     * longValue.
     */
    public int intValue() throws PdfParserException
    {
        if (type == TYPE_LITERAL)
        {
            // one byte - one char
            return Integer.parseInt(new String(sval));
        }
        else
        {
            throw new PdfParserException("Expected 'literal' type");
        }
    }

    public long longValue() throws PdfParserException
    {
        if (type == TYPE_LITERAL)
        {
            // one byte - one char
            return Long.parseLong(new String(sval));
        }
        else
        {
            throw new PdfParserException("Expected 'literal' type");
        }
    }

    /**
     * Literal '12' prints LITERAL[12], a 5-byte stream prints STREAM[size::5], and the obj keyword
     * prints just obj.
     */
    @Override
    public String toString()
    {
        StringBuffer sbuf = new StringBuffer();

        switch (type)
        {
        case TYPE_LEFT_PAREN:
            sbuf.append("(");
            break;
        case TYPE_RIGHT_PAREN:
            sbuf.append(")");
            break;
        case TYPE_LEFT_ANGLE_BRACKET:
            sbuf.append("<");
            break;
        case TYPE_RIGHT_ANGLE_BRACKET:
            sbuf.append(">");
            break;
        case TYPE_LEFT_SQUARE_BRACKET:
            sbuf.append("[");
            break;
        case TYPE_RIGHT_SQUARE_BRACKET:
            sbuf.append("]");
            break;
        case TYPE_LEFT_CURLY_BRACKET:
            sbuf.append("{");
            break;
        case TYPE_RIGHT_CURLY_BRACKET:
            sbuf.append("}");
            break;
        case TYPE_LEFT_DOUBLE_ANGLE:
            sbuf.append("<<");
            break;
        case TYPE_RIGHT_DOUBLE_ANGLE:
            sbuf.append(">>");
            break;
        case TYPE_SLASH:
            sbuf.append("/");
            break;

        case TYPE_OBJECT:
            sbuf.append("obj");
            break;
        case TYPE_END_OBJECT:
            sbuf.append("endobj");
            break;
        case TYPE_STREAM:
            sbuf.append("stream");
            break;
        case TYPE_END_STREAM:
            sbuf.append("endstream");
            break;
        case TYPE_REFERENCE:
            sbuf.append("R");
            break;

        case TYPE_XREF:
            sbuf.append("xref");
            break;
        case TYPE_TRAILER:
            sbuf.append("trailer");
            break;
        case TYPE_START_XREF:
            sbuf.append("startxref");
            break;

        // keywords
        case TYPE_NULL:
            sbuf.append("null");
            break;
        case TYPE_TRUE:
            sbuf.append("true");
            break;
        case TYPE_FALSE:
            sbuf.append("false");
            break;
        // Prints the fixed label NAME; the name bytes come from the second switch.
        case TYPE_NAME:
            sbuf.append("NAME");
            break;
        case TYPE_LITERAL:
            sbuf.append("LITERAL");
            break;
        case TYPE_BDATA:
            sbuf.append("STREAM");
            break;
        case TYPE_COMMENT:
            sbuf.append("COMMENT");
            break;
        default:
            sbuf.append("UNKNOWN");
        }

        // Only payload-carrying types append here, so the null sval of keyword and punctuation
        // tokens is never read.
        switch (type)
        {
        case TYPE_NAME:
        case TYPE_LITERAL:
        case TYPE_COMMENT:
            sbuf.append('[');
            sbuf.append(new String(sval));
            sbuf.append(']');
            break;
        case TYPE_BDATA:
            sbuf.append('[');
            sbuf.append("size::");
            sbuf.append(bdata.length);
            sbuf.append(']');
            break;
        }
        return sbuf.toString();
    }
}
