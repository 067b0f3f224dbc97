/*
 * Reads bytes from a stream and groups them into Token objects using caller-supplied whitespace,
 * delimiter and keyword sets. readToken gathers bytes until a whitespace or delimiter byte,
 * unreads that byte so the next call sees it, and classifies the gathered text as keyword or
 * literal, while a delimiter met with nothing gathered becomes its own token. Tokens given to
 * pushBack come back first, newest first. readLine reads straight from the stream and ignores
 * pushed-back tokens.
 */
package com.soldalix.core.pdf.afm;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.util.Stack;

/**
 * Breaks up a stream into tokens.
 */
public class Tokenizer
{
    private char[] whitespace;
    private char[] delimiter;
    private String[] keyword;
    private PushbackInputStream in;
    /**
     * Reused for every token: it is reset at each readToken call and keeps only the low byte of
     * each char written.
     */
    private ByteArrayOutputStream buf = new ByteArrayOutputStream();
    private Stack<Token> pushback = new Stack<>();
    /**
     * When false, line ends are skipped like any other whitespace, and trapEndOfLine turns on EOL
     * tokens.
     */
    private boolean returnEndOfLine = false;

    public Tokenizer(char[] whitespace, char[] delimiter, String[] keyword, InputStream in)
    {
        this.whitespace = whitespace;
        this.delimiter = delimiter;
        this.keyword = keyword;
        this.in = new PushbackInputStream(in);
    }

    public Token readToken() throws IOException
    {
        if (pushback.size() > 0)
            return pushback.pop();

        buf.reset();

        int b;
        while ((b = in.read()) != -1)
        {
            char c = (char) b;
            // Whitespace is tested before delimiters, so a character in both sets acts as
            // whitespace.
            if (isWhitespace(c))
            {
                if (buf.size() > 0)
                {
                    in.unread(b);
                    return makeToken(buf.toString());
                } else if (returnEndOfLine)
                {
                    // CR LF, a lone CR and a lone LF each yield one EOL, and the byte after a CR
                    // is put back unless it is LF or end of stream.
                    if (c == '\r')
                    {
                        b = in.read();
                        if (b != '\n' && b != -1)
                            in.unread(b);

                        return Token.EOL;
                    } else if (c == '\n')
                    {
                        return Token.EOL;
                    }
                }
            }
            else if (isDelimiter(c))
            {
                if (buf.size() > 0)
                {
                    in.unread(b);
                    return makeToken(buf.toString());
                }
                else
                {
                    return Token.createDelimiter(c);
                }
            }
            else
            {
                buf.write(c);
            }
        }

        // At end of stream any gathered text still forms a final token, and only an empty buffer
        // gives EOF.
        if (buf.size() > 0)
            return makeToken(buf.toString());
        else
            return Token.EOF;
    }

    private Token makeToken(String str)
    {
        if (isKeyword(str))
            return Token.createKeyword(str);
        else
            return Token.createLiteral(str);
    }

    public void pushBack(Token token)
    {
        pushback.push(token);
    }

    public String readLine() throws IOException
    {
        StringBuffer sbuf = new StringBuffer();

        int b;
        while ((b = in.read()) != -1)
        {
            if (b == '\r')
            {
                b = in.read();
                if (b != '\n' && b != -1)
                    in.unread(b);
                break;
            } else if (b == '\n')
            {
                break;
            }
            else
                sbuf.append((char)b);
        }

        return sbuf.toString();
    }

    private boolean isWhitespace(char test)
    {
        for (int i=0; i < this.whitespace.length; i++)
        {
            if (this.whitespace[i] == test)
                return (true);
        }

        return (false);
    }

    private boolean isDelimiter(char test)
    {
        for (int i=0; i < this.delimiter.length; i++)
        {
            if (this.delimiter[i] == test)
                return (true);
        }

        return (false);
    }

    private boolean isKeyword(String test)
    {
        for (int i=0; i < this.keyword.length; i++)
        {
            if (this.keyword[i].equals(test))
                return (true);
        }

        return (false);
    }

    public void setKeywords(String[] keywords)
    {
        this.keyword = keywords;
    }

    public void trapEndOfLine(boolean value)
    {
        returnEndOfLine = value;
    }
}
