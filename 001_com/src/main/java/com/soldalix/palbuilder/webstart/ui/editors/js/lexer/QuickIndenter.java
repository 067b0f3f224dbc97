/*
 * Computes a suggested indent for each line of a script by running the JavaScript lexer once over
 * the code. Braces and case labels add or subtract a tab step on the line they sit on or on the
 * next line, and each new line then adds the total from the line above, so indents accumulate. A
 * stack of BRACE and CASE markers records what is open, so that break and a closing brace know how
 * much to undo. Text inside backtick template literals does not change the indent.
 */
package com.soldalix.palbuilder.webstart.ui.editors.js.lexer;

import com.soldalix.palbuilder.editor.Log;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayDeque;
import java.util.Deque;

public class QuickIndenter
{
    /**
     * Stack markers for an open block and an open case body.
     */
    private final static byte BRACE = 0x01;
    private final static byte CASE = 0x02;

    /**
     * Returns lineCount pairs: [0] is the indent in columns, and [1] is the lexer column of the
     * line's first non-whitespace token, or the value carried from the line above when the line
     * has none. With fewer than two lines, every pair is zero and initialOffset is not applied.
     */
    public static int[][] getRecommendedIndents(String code, int lineCount, int tabSize, int initialOffset)
    {
        int result[][] = new int[lineCount][2];

        if (lineCount < 2) {
            return result;
        }

        result[0][0] = initialOffset;

        StringReader reader = new StringReader(code);
        JavaScriptLexer lexer = new JavaScriptLexer(reader);
        Deque<Byte> stack = new ArrayDeque<Byte>();
        boolean inString = false;
        int line = 0;

        try {
            byte token;

            while ((token = lexer.getNextToken()) != -1 &&
                    line < lineCount) {
                // On entering a new line, its accumulated delta becomes an absolute indent by
                // adding the previous line's result.
                if (line < lexer.getCurrentLine()) {
                    line = lexer.getCurrentLine();

                    if (line >= lineCount) {
                        break;
                    }

                    result[line][0] += result[line - 1][0];

                    // A line with no visible token takes the column of the line before it; -1 is
                    // set only for lines from 1 onward, so line - 2 is never below 0.
                    if (result[line - 1][1] == -1) {
                        result[line - 1][1] = result[line - 2][1];
                    }

                    result[line][1] = -1;
                }

                String text = lexer.yytext();

                // A backtick toggles template-literal mode; tokens inside a template literal,
                // which may span lines, do not change the indent.
                if (text.equals("`")) {
                    inString = !inString;
                }

                if (!inString) {
                    switch (token) {
                        case JavaScriptLexer.KEYWORD:

                            // A case with no break before it is fall-through: pop the open CASE
                            // and pull this label back one level so consecutive labels align, then
                            // indent the body below it.
                            if ("case".equals(text)) {
                                if (!stack.isEmpty() && stack.peekFirst() == CASE) {
                                    stack.removeFirst();
                                    result[line][0] -= tabSize;
                                }

                                // The next line is written only when it exists in the array.
                                if (line < lineCount - 1) {
                                    result[line + 1][0] += tabSize;
                                }
                                stack.addFirst(CASE);
                            }
                            else if ("break".equals(text)) {
                                if (!stack.isEmpty() && stack.peekFirst() == CASE) {
                                    stack.removeFirst();

                                    if (line < lineCount - 1) {
                                        result[line + 1][0] -= tabSize;
                                    }
                                }
                            }
                            break;

                        case JavaScriptLexer.OPERATOR:

                            if ("{".equals(text)) {
                                if (line < lineCount - 1) {
                                    result[line + 1][0] += tabSize;
                                }

                                stack.addFirst(BRACE);
                            }
                            else if ("}".equals(text)) {
                                result[line][0] -= tabSize;

                                if (!stack.isEmpty()) {
                                    byte paren = stack.removeFirst();

                                    // The last case had no break, so its extra level is removed as
                                    // well, and the BRACE beneath it is popped too.
                                    if (paren == CASE) {
                                        result[line][0] -= tabSize;

                                        if (!stack.isEmpty()) {
                                            stack.removeFirst();
                                        }
                                    }
                                }
                            }
                            break;
                    }
                }

                // Records only the first visible token's column on each line; whitespace tokens
                // are skipped.
                if (result[line][1] == -1 &&
                        text.length() > 0 &&
                        !Character.isWhitespace(text.charAt(0))) {
                    result[line][1] = lexer.getCurrentColumn();
                }
            }
        }
        catch(IOException ex) {
            // On a read error the partial result is kept, and the loop below still carries the
            // indent to the remaining lines.
            Log.error(ex);
        }

        // A last line with no token, such as the new empty line after ENTER at the end of the
        // script, still takes the indent carried from the lines above.
        for (int rest = line + 1; rest < lineCount; rest++) {
            result[rest][0] += result[rest - 1][0];
        }

        return result;
    }
}
