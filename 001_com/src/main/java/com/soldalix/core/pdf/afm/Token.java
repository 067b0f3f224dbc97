/*
 * Represents one lexical unit produced by Tokenizer: a keyword or literal carrying text in sval, a
 * delimiter carrying its character in cval, a comment, or an end-of-line or end-of-file marker.
 * Instances come only from the static create methods or the shared EOF and EOL constants, so the
 * type field decides which value field is meaningful. The numeric accessors convert literal text,
 * and isFloat and isInteger let callers test that text before converting.
 */
package com.soldalix.core.pdf.afm;

import com.soldalix.core.pdf.parser.PdfParserException;

public class Token
{
    public static final short TYPE_EOL = -2;
    public static final short TYPE_EOF = -1;
    public static final short TYPE_KEYWORD = 1;
    public static final short TYPE_LITERAL = 4;
    public static final short TYPE_DELIMITER = 5;
    public static final short TYPE_COMMENT = 6;
    /**
     * Shared marker instances that Tokenizer returns as they are, so callers can compare them by
     * identity.
     */
    public static final Token EOF = new Token(TYPE_EOF);
    public static final Token EOL = new Token(TYPE_EOL);

    public short type;
    public char cval;
    public String sval;

    protected Token(short tokenType)
    {
        this.type = tokenType;
    }

    public static Token createDelimiter(char delimiter)
    {
        Token token = new Token(TYPE_DELIMITER);
        token.cval = delimiter;

        return token;
    }

    public static Token createKeyword(String keyword)
    {
        Token token = new Token(TYPE_KEYWORD);
        token.sval = keyword;

        return token;
    }

    public static Token createLiteral(String literal)
    {
        Token token = new Token(TYPE_LITERAL);
        token.sval = literal;

        return token;
    }

    public static Token createComment(String comment)
    {
        Token token = new Token(TYPE_COMMENT);
        token.sval = comment;

        return token;
    }

    /**
     * Counts the characters that are a sign, a dot or a digit, and answers true only when every
     * character qualified. Since && binds tighter than ||, the digit test is a range check. Each
     * character is tested on its own, and a null sval, as for delimiter and marker tokens, gives
     * false.
     */
    public boolean isFloat()
    {
        if (sval != null)
        {
            int test = 0;
            for (int i=0; i < sval.length(); i++)
            {
                char ch = sval.charAt(i);
                if ((ch == '+') || (ch == '-') || (ch == '.') || (ch >= '0') && (ch <= '9'))
                    test++;
            }

            return (test == sval.length());
        }

        return false;
    }

    /**
     * Same test as isFloat without the dot, so text such as 1.5 is rejected here.
     */
    public boolean isInteger()
    {
        if (sval != null)
        {
            int test = 0;
            for (int i=0; i < sval.length(); i++)
            {
                char ch = sval.charAt(i);
                if ((ch == '+') || (ch == '-') || (ch >= '0') && (ch <= '9'))
                    test++;
            }

            return (test == sval.length());
        }

        return false;
    }


    /**
     * Only literal tokens convert, and any other type throws PdfParserException. Literal text that
     * does not parse raises the NumberFormatException of the standard parse method, and the same
     * holds for the other numeric accessors below.
     */
    public float floatValue() throws PdfParserException
    {
        if (type == TYPE_LITERAL)
            return Float.parseFloat(sval);

        throw new PdfParserException("Expected 'literal' type");
    }

    public double doubleValue() throws PdfParserException
    {
        if (type == TYPE_LITERAL)
            return Double.parseDouble(sval);

        throw new PdfParserException("Expected 'literal' type");
    }

    public int intValue() throws PdfParserException
    {
        if (type == TYPE_LITERAL)
            return Integer.parseInt(sval);

        throw new PdfParserException("Expected 'literal' type");
    }

    public long longValue() throws PdfParserException
    {
        if (type == TYPE_LITERAL)
            return Long.parseLong(sval);

        throw new PdfParserException("Expected 'literal' type");
    }

    /**
     * Prints the type name and then the value in brackets, for example LITERAL[12] or
     * DELIMITER[;], while the EOF and EOL markers print UNKNOWN[INVALID].
     */
    @Override
    public String toString()
    {
        StringBuffer sbuf = new StringBuffer();

        switch (type)
        {
            case TYPE_KEYWORD:
                 sbuf.append("KEYWORD");
                 break;
            case TYPE_LITERAL:
                 sbuf.append("LITERAL");
                 break;
            case TYPE_DELIMITER:
                 sbuf.append("DELIMITER");
                 break;
            case TYPE_COMMENT:
                 sbuf.append("COMMENT");
                 break;
            default:
                 sbuf.append("UNKNOWN");
                 break;
        }

        sbuf.append('[');

        switch (type)
        {
            case TYPE_KEYWORD:
            case TYPE_LITERAL:
            case TYPE_COMMENT:
                 sbuf.append(sval);
                 break;
            case TYPE_DELIMITER:
                 sbuf.append(cval);
                 break;
            default:
                 sbuf.append("INVALID");
        }

        sbuf.append(']');

        return sbuf.toString();
    }
}
