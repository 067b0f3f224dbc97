/*
 * Turns a script into a stream of classified tokens on demand. The first getNextToken call reads
 * the whole Reader into one string. Each call then scans one token from pos, remembers where it
 * started, advances the line and column counters over the consumed text, promotes keywords and
 * updates regexAllowed for the next token. Block comment state carries across calls, so a comment
 * spanning lines comes out one line at a time. Callers loop until -1 and read yytext,
 * getCurrentLine and getCurrentColumn after each token.
 */
package com.soldalix.palbuilder.webstart.ui.editors.js.lexer;

import java.io.IOException;
import java.io.Reader;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Splits a script into tokens for QuickIndenter. No token runs over a line break: each line break
 * is a whitespace token of its own, and a block comment gives one token per line. Strings,
 * comments and regular expression literals are single tokens, so the braces in them do not count;
 * a backtick is a token of its own.
 */
public class JavaScriptLexer
{
    /**
     * Token classes returned by getNextToken; -1 is returned at the end.
     */
    public static final byte WHITESPACE = 0;
    public static final byte IDENTIFIER = 1;
    public static final byte KEYWORD = 2;
    public static final byte NUMBER = 3;
    public static final byte OPERATOR = 4;
    public static final byte STRING = 5;
    public static final byte COMMENT = 6;
    public static final byte REGEX = 7;

    /**
     * Identifiers in this set are reported as KEYWORD; true, false and null are not in it and stay
     * IDENTIFIER.
     */
    private static final Set<String> KEYWORDS = new HashSet<String>(Arrays.asList("break", "case", "catch",
            "class", "const", "continue", "debugger", "default", "delete", "do", "else", "export", "extends",
            "finally", "for", "function", "if", "import", "in", "instanceof", "let", "new", "return", "super",
            "switch", "this", "throw", "try", "typeof", "var", "void", "while", "with", "yield"));

    private final Reader reader;
    private String code;
    private int pos;
    /**
     * line and column give the position of pos, both from 0; tokenLine and tokenColumn keep the
     * start of the last token.
     */
    private int line;
    private int column;
    private String text = "";
    private int tokenLine;
    private int tokenColumn;
    private boolean inBlockComment;
    /** Whether a "/" here starts a regular expression rather than a division. */
    private boolean regexAllowed = true;

    public JavaScriptLexer(Reader reader)
    {
        this.reader = reader;
    }

    /**
     * @return the class of the next token, or -1 at the end of the script
     */
    public byte getNextToken() throws IOException
    {
        // The whole input is read on the first call; the reader is left open.
        if (code == null) {
            StringBuilder all = new StringBuilder();
            char[] buffer = new char[8192];
            for (int n; (n = reader.read(buffer)) > 0;) {
                all.append(buffer, 0, n);
            }
            code = all.toString();
        }
        if (pos >= code.length()) {
            return -1;
        }
        tokenLine = line;
        tokenColumn = column;
        int start = pos;
        byte type = scan();
        text = code.substring(start, pos);
        // Every consumed character, tabs and carriage returns included, counts as one column; only
        // '\n' starts a new line.
        for (int i = start; i < pos; i++) {
            if (code.charAt(i) == '\n') {
                line++;
                column = 0;
            } else {
                column++;
            }
        }
        if (type == IDENTIFIER && KEYWORDS.contains(text)) {
            type = KEYWORD;
        }
        // Whitespace and comments keep the previous state. In a / b the identifier a sets it
        // false, so / is an operator; in x = /ab+/g the operator = sets it true, so a regex
        // follows; after ), ], } or this it is false.
        if (type != WHITESPACE && type != COMMENT) {
            regexAllowed = type == KEYWORD ? !text.equals("this") && !text.equals("super")
                    : type == OPERATOR && !text.equals(")") && !text.equals("]") && !text.equals("}");
        }
        return type;
    }

    private byte scan()
    {
        char c = code.charAt(pos);
        if (inBlockComment) {
            return blockComment();
        }
        if (c == '\n') {
            pos++;
            return WHITESPACE;
        }
        if (Character.isWhitespace(c)) {
            // Stops before a line break, so the break stays its own token.
            while (pos < code.length() && code.charAt(pos) != '\n' && Character.isWhitespace(code.charAt(pos))) {
                pos++;
            }
            return WHITESPACE;
        }
        if (Character.isJavaIdentifierStart(c)) {
            while (pos < code.length() && Character.isJavaIdentifierPart(code.charAt(pos))) {
                pos++;
            }
            return IDENTIFIER;
        }
        if (Character.isDigit(c) || (c == '.' && pos + 1 < code.length() && Character.isDigit(code.charAt(pos + 1)))) {
            // Takes letters, digits and dots, so 0x1F and 1.5e3 are single tokens, while 1e-3 ends
            // before the minus.
            while (pos < code.length() && (Character.isLetterOrDigit(code.charAt(pos)) || code.charAt(pos) == '.')) {
                pos++;
            }
            return NUMBER;
        }
        if (c == '"' || c == '\'') {
            quoted(c);
            return STRING;
        }
        if (code.startsWith("//", pos)) {
            toLineEnd();
            return COMMENT;
        }
        if (code.startsWith("/*", pos)) {
            pos += 2;
            inBlockComment = true;
            commentToLineEnd();
            return COMMENT;
        }
        if (c == '/' && regexAllowed) {
            quoted('/');
            // The letters after the closing slash are the flags, such as gi.
            while (pos < code.length() && Character.isLetter(code.charAt(pos))) {
                pos++;
            }
            return REGEX;
        }
        // Anything else is a one-character operator, so == comes out as two tokens.
        pos++;
        return OPERATOR;
    }

    /** Reads up to the end of the comment or of the line; a line break is whitespace. */
    private byte blockComment()
    {
        if (code.charAt(pos) == '\n') {
            pos++;
            return WHITESPACE;
        }
        commentToLineEnd();
        return COMMENT;
    }

    private void commentToLineEnd()
    {
        while (pos < code.length() && code.charAt(pos) != '\n') {
            // The comment ends here; the rest of the line is scanned as normal tokens on later
            // calls.
            if (code.startsWith("*/", pos)) {
                pos += 2;
                inBlockComment = false;
                return;
            }
            pos++;
        }
    }

    /** Reads a string or regular expression up to its closing quote or the end of the line. */
    private void quoted(char quote)
    {
        // Only used for regexes: a slash inside [...] does not close the literal, as in /[/]/.
        boolean inClass = false;
        pos++;
        // An unterminated literal ends before the line break, which is left for the next token.
        while (pos < code.length() && code.charAt(pos) != '\n') {
            char c = code.charAt(pos++);
            if (c == '\\') {
                // A backslash skips the next character unless it is a line break, so \" does not
                // close a string.
                if (pos < code.length() && code.charAt(pos) != '\n') {
                    pos++;
                }
            } else if (quote == '/' && c == '[') {
                inClass = true;
            } else if (quote == '/' && c == ']') {
                inClass = false;
            } else if (c == quote && !inClass) {
                return;
            }
        }
    }

    private void toLineEnd()
    {
        while (pos < code.length() && code.charAt(pos) != '\n') {
            pos++;
        }
    }

    public String yytext()
    {
        return text;
    }

    /** @return the line of the last token, from 0 */
    public int getCurrentLine()
    {
        return tokenLine;
    }

    /** @return the column of the last token, from 0 */
    public int getCurrentColumn()
    {
        return tokenColumn;
    }
}
