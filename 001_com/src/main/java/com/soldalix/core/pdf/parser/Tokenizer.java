package com.soldalix.core.pdf.parser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.util.Stack;

public class Tokenizer {

    static final char[] whitespace = {'\u0000', '\u0009', '\n', '\u000C', '\r', ' '};
    static final char[] delimiter = {'(', ')', '<', '>', '[', ']', '{', '}', '/'};

    static final String[] keywords = { "obj", "endobj", "stream", "endstream", "R",
        "xref", "trailer", "startxref", "null", "true", "false" };

    private final static char comment = '%';
    private final static char escape  = '\\';

    private PushbackInputStream in;
    private ByteArrayOutputStream buf = new ByteArrayOutputStream();
    private Stack<Token> pushback = new Stack<Token>();
    private int paren = 0;
    private boolean needSingleAngle = false;
    boolean stopOnEol;

    public Tokenizer(InputStream in) {
        this.in = new PushbackInputStream(in);
    }

    public Token readNameToken() throws PdfParserException {
        try {
            if (pushback.size() > 0) {
                Token tempToken = pushback.pop();
                switch (tempToken.type) {
                    case Token.TYPE_NAME:
                        return tempToken;
                    case Token.TYPE_LITERAL:
                        return Token.name(tempToken.sval);
                    case Token.TYPE_REFERENCE:
                        return Token.name(keywords[4].getBytes());
                    default:
                        throw new PdfParserException("expecting name token: " + tempToken);
                }
            }

            int i;
            char ch;

            while ((i = in.read()) != -1) {
                ch = (char) i;

                if (isWhitespace(ch)) {
                    in.unread(i);
                    return makeName();
                }

                if (isDelimiter(ch)) {
                    in.unread(i);
                    return makeName();
                }
                buf.write(i);
            }

            if (buf.size() > 0) {
                return makeName();
            }
        }
        catch (IOException ioEx) {
            throw new PdfParserException(ioEx);
        }
        return Token.EOF;
    }

    private Token makeName() {
        byte[] s = buf.toByteArray();
        buf.reset();

        return Token.name(s);
    }

    private Token makeLiteral() {
        byte[] s = buf.toByteArray();
        buf.reset();

        Token token = makeKeyword(s);
        if (token == null) {
            token = Token.literal(s);
        }
        return token;
    }

    public Token readToken() throws PdfParserException {
        try {
            if (pushback.size() > 0) {
                return pushback.pop();
            }
            int i;
            char ch;
            byte[] s;

            stopOnEol = false;

            while ((i = in.read()) != -1)
            {
                ch = (char) i;

                if (ch == comment) {
                    if (paren > 0) {
                        buf.write(ch);
                    }
                    else {
                        s = readLine();
                        return Token.comment(s);
                    }
                }
                else if (isWhitespace(ch)) {
                    if (needSingleAngle) {
                        // wait for angle
                    }
                    else {
                        if (paren > 0) {
                            buf.write(ch);
                        }
                        else {
                            if (buf.size() > 0) {
                                stopOnEol = (ch == '\n');
                                return makeLiteral();
                            }
                        }
                    }
                }
                else if (ch == '(') {
                    if (buf.size() > 0 && paren == 0) {
                        in.unread(i);
                        return makeLiteral();
                    }
                    paren++;
                    if (paren == 1) {
                        return new Token(Token.TYPE_LEFT_PAREN);
                    }
                    buf.write(i);
                }
                else if (ch == ')') {
                    if (buf.size() > 0 && paren == 1) {
                        in.unread(i);
                        return makeLiteral();
                    }
                    paren--;
                    if (paren == 0) {
                        return new Token(Token.TYPE_RIGHT_PAREN);
                    }
                    buf.write(i);
                }
                else if (isDelimiter(ch)) {
                    if (paren > 0) {
                        buf.write(ch);
                    } else {
                        if (buf.size() > 0) {
                            in.unread(i);
                            return makeLiteral();
                        } else {
                            switch (ch) {
                                case '[':
                                    return new Token(Token.TYPE_LEFT_SQUARE_BRACKET);
                                case ']':
                                    return new Token(Token.TYPE_RIGHT_SQUARE_BRACKET);
                                case '{':
                                    return new Token(Token.TYPE_LEFT_CURLY_BRACKET);
                                case '}':
                                    return new Token(Token.TYPE_RIGHT_CURLY_BRACKET);
                                case '/':
                                    return new Token(Token.TYPE_SLASH);
                                case '<': {
                                    i = in.read();
                                    if (i != -1) {
                                        ch = (char) i;
                                        if (ch == '<') {
                                            return new Token(Token.TYPE_LEFT_DOUBLE_ANGLE);
                                        } else {
                                            in.unread(i);
                                            needSingleAngle = true;
                                            return new Token(Token.TYPE_LEFT_ANGLE_BRACKET);
                                        }
                                    }
                                }
                                break; // < eof
                                case '>': {
                                    if (needSingleAngle) {
                                        needSingleAngle = false;
                                        return new Token(Token.TYPE_RIGHT_ANGLE_BRACKET);
                                    }

                                    i = in.read();
                                    if (i != -1) {
                                        ch = (char) i;
                                        if (ch == '>') {
                                            return new Token(Token.TYPE_RIGHT_DOUBLE_ANGLE);
                                        } else {
                                            in.unread(i);
                                            return new Token(Token.TYPE_RIGHT_ANGLE_BRACKET);
                                        }
                                    }
                                }
                                break; // > eof
                                default:
                                    throw new PdfParserException("unexpected delimiter: " + ch);
                            } // switch
                        } // else
                    } // else
                } // else if
                else if (ch == escape) {
                    i = in.read();
                    if (i == -1) {
                        // we do NOT write escape here, we just skip to end (only backslash as last char)
                        continue;
                    }
                    ch = (char) i;
                    if (ch >= '0' && ch <= '9') {
                        in.unread(i);
                        int octal = decodeOctal();
                        if (octal != -1) {
                            buf.write(octal);
                        }
                    }
                    else {
                        buf.write(decodeChar(ch));
                    }
                }
                else {
                    buf.write(i);
                }
            } // while

            if (buf.size() > 0) {
                return makeLiteral();
            }
        }
        catch (IOException ioEx) {
            throw new PdfParserException(ioEx);
        }
        return Token.EOF;
    }

    public Token readBytes(int size) throws PdfParserException {
        try {
            for (int i = 0;  i < size; i++) {
                int nextByte = in.read();
                if (nextByte != -1) {
                    buf.write(nextByte);
                } else {
                    break;
                }
            }

            if (buf.size() > 0)
            {
                byte s[] = buf.toByteArray();
                buf.reset();

                return Token.bdata(s);
            }
        }
        catch (IOException ioEx) {
            throw new PdfParserException(ioEx);
        }
        return Token.EOF;
    }

    public void pushBack(Token token) {
        pushback.push(token);
    }

    public Token readStream() throws PdfParserException {
        try
        {
            int i;
            int pos = 0;
            while ((i = in.read()) != -1 && pos < 9) {
                if (keywords[3].charAt(pos) == i) {
                    pos++;
                } else {
                    pos = 0;
                }
                buf.write(i);
            }

            byte[] tempBuf = buf.toByteArray();
            buf.reset();
            pos = tempBuf.length - 9;
            int length = pos;

            if (length > 0)
            {
                if (tempBuf[pos - 2] == '\r')
                {
                    if (tempBuf[pos - 1] == '\n')
                    {
                        length = pos - 2;
                    }
                }
                else if (tempBuf[pos - 1] == '\n')
                {
                    length = pos - 1;
                }
            }

            byte[] output = new byte[length];
            if (length > 0)
            {
                System.arraycopy(tempBuf, 0, output, 0, length);
            }

            pushBack(new Token(Token.TYPE_END_STREAM));

            return Token.bdata(output);
        }
        catch (IOException e) {
            throw new PdfParserException(e);
        }
    }

    private byte[] readLine() throws PdfParserException {
        try {
            ByteArrayOutputStream tmpbuf = new ByteArrayOutputStream();
            int i;
            char ch;

            while ((i = in.read()) != -1) {
                ch = (char) i;
                if (ch == '\r') {
                    i = in.read();
                    if (i == -1) {
                        break;
                    }
                    if (i != '\n') {
                        in.unread(i);
                    }
                    break;
                } else if (ch == '\n') {
                    break;
                } else {
                    tmpbuf.write(i);
                }
            }
            return tmpbuf.toByteArray();
        }
        catch (IOException ioEx) {
            throw new PdfParserException(ioEx);
        }
    }

    public void skipEOL() throws PdfParserException
    {
        try
        {
            int nextChar = in.read();
            if (nextChar == -1) {
                return;
            }
            if (nextChar == '\r')
            {
                nextChar = in.read();
                if (nextChar == -1) {
                    return;
                }
                if (nextChar != '\n') {
                    in.unread(nextChar);
                }
                return;
            }
            else if (nextChar == '\n')
            {
                return;
            }
            else
            {
                in.unread(nextChar);
            }
        }
        catch (IOException ioe)
        {
            throw new PdfParserException(ioe);
        }
    }

    private int decodeOctal() throws PdfParserException {
        try {
            ByteArrayOutputStream tmpbuf = new ByteArrayOutputStream(3);
            int i;
            char ch;
            while (tmpbuf.size() < 3 && (i = in.read()) != -1) {
                ch = (char)i;
                if (ch < '0' || ch > '7') {
                    // first non-octal digit...we've hit end
                    in.unread(i);
                    break;
                }
                tmpbuf.write(i);
            }
            if (tmpbuf.size() >= 1 && tmpbuf.size() <= 3) {
                return Integer.parseInt(new String(tmpbuf.toByteArray()), 8);
            }
        }
        catch (IOException ioEx) {
            throw new PdfParserException(ioEx);
        }
        return -1;
    }

    private int decodeChar(char ch) {
        switch (ch) {
            case 'n':
                return '\n';
            case 'r':
                return '\r';
            case 't':
                return 9;
            case 'b':
                return 8;
            case 'f':
                return 12;
        }
        return ch;
    }

    /**
     * The null char 00 is treated as whitespace too.
     */
    private boolean isWhitespace(char ch) {
        for (char aWhitespace : whitespace) {
            if (aWhitespace == ch) {
                return true;
            }
        }
        return false;
    }

    private boolean isDelimiter(char ch) {
        for (char aDelimiter : delimiter) {
            if (aDelimiter == ch) {
                return true;
            }
        }
        return false;
    }

    private Token makeKeyword(byte b[]) {
        String keyword = new String(b);
        if (keyword.equals(keywords[0])) {
            return new Token(Token.TYPE_OBJECT);
        }
        else if (keyword.equals(keywords[1])) {
            return new Token(Token.TYPE_END_OBJECT);
        }
        else if (keyword.equals(keywords[2])) {
            return new Token(Token.TYPE_STREAM);
        }
        else if (keyword.equals(keywords[3])) {
            return new Token(Token.TYPE_END_STREAM);
        }
        else if (keyword.equals(keywords[4])) {
            return new Token(Token.TYPE_REFERENCE);
        }
        else if (keyword.equals(keywords[5])) {
            return new Token(Token.TYPE_XREF);
        }
        else if (keyword.equals(keywords[6])) {
            return new Token(Token.TYPE_TRAILER);
        }
        else if (keyword.equals(keywords[7])) {
            return new Token(Token.TYPE_START_XREF);
        }
        else if (keyword.equals(keywords[8])) {
            return new Token(Token.TYPE_NULL);
        }
        else if (keyword.equals(keywords[9])) {
            return new Token(Token.TYPE_TRUE);
        }
        else if (keyword.equals(keywords[10])) {
            return new Token(Token.TYPE_FALSE);
        }
        return null;
    }

}
