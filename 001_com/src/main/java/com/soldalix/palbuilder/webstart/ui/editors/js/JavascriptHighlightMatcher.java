/*
 * Finds the partner of a bracket or quote beside the caret so that both can be highlighted.
 * matches() runs first and stores the state: which character sits at the caret, the partner to
 * look for, the search direction, whether the character follows the caret, and its syntax token.
 * getHightlightPosition then scans the buffer from that state and returns the shared position
 * object. The two calls therefore must run in that order on the same instance. Only characters
 * with the same token id as the start count, so a bracket in code is not paired with one inside a
 * string or comment; quotes are paired only within the caret's line.
 */
package com.soldalix.palbuilder.webstart.ui.editors.js;

import com.soldalix.palbuilder.editor.TextUtilities;
import com.soldalix.palbuilder.editor.syntax.Token;
import com.soldalix.palbuilder.editor.textarea.EditorTextArea;
import com.soldalix.palbuilder.editor.textarea.hightlight.IPairHighlightMatcher;
import com.soldalix.palbuilder.editor.textarea.hightlight.PairHighlightPosition;

/**
 * Class that helps matching parenthesis and Javascript structures
 * <p/>
 */
public class JavascriptHighlightMatcher
        implements IPairHighlightMatcher {

    /**
     * Reused for every successful search and returned directly, so it keeps its values until the
     * next search.
     */
    protected PairHighlightPosition position = new PairHighlightPosition();
    /**
     * Parallel to backwardPairs: index i pairs forwardPairs[i] with backwardPairs[i], so both
     * arrays must keep the same order.
     */
    protected String[] forwardPairs = new String[]{"{", "(", "["};
    protected String[] backwardPairs = new String[]{"}", ")", "]"};
    /**
     * The character found at the caret; the scan counts further copies of it as nesting.
     */
    private String match;
    /**
     * The partner character the scan is looking for.
     */
    private String pair;
    /**
     * True searches toward the buffer end and false toward its start.
     */
    private boolean forward;
    private int pos;
    /**
     * True when the matched character follows the caret (nextChar), so it sits at pos rather than
     * pos - 1.
     */
    boolean before;
    /**
     * The token at the matched character; getHightlightPosition ignores characters whose token id
     * differs from it.
     */
    private Token token;

    /**
     * Adds support for correct handling strings matching
     */
    @Override
    public boolean matches(int position, String prevChar, String nextChar, EditorTextArea area) {
        pos = position;
        int line = area.getLineOfOffset(position);
        if (!area.hasLineTokens(line)) {
            return false;
        }
        // Line tokens are addressed by column, so the offset is made relative to the line start.
        int tokenLocation = position - area.getLineStartOffset(line);
        Token lineToken = area.getTokenForLine(line);
        // process brackets matching
        for (int i = 0; i < forwardPairs.length; i++) {
            // Bracket kinds are tried in array order, each checked against prevChar then nextChar.
            // With "(" before the caret and "{" after it, "{" wins because index 0 comes first.
            if (forwardPairs[i].equals(prevChar)) {
                match = prevChar;
                pair = backwardPairs[i];
                forward = true;
                before = false;
                // The bracket is the character before the caret, at column tokenLocation - 1.
                token = TextUtilities.getOneTokenAtOffset(lineToken, tokenLocation - 1);
                return true;
            } else if (forwardPairs[i].equals(nextChar)) {
                match = nextChar;
                pair = backwardPairs[i];
                forward = true;
                before = true;
                token = TextUtilities.getOneTokenAtOffset(lineToken, tokenLocation);
                return true;
            } else if (backwardPairs[i].equals(prevChar)) {
                match = prevChar;
                pair = forwardPairs[i];
                forward = false;
                before = false;
                token = TextUtilities.getOneTokenAtOffset(lineToken, tokenLocation - 1);
                return true;
            } else if (backwardPairs[i].equals(nextChar)) {
                match = nextChar;
                pair = forwardPairs[i];
                forward = false;
                before = true;
                token = TextUtilities.getOneTokenAtOffset(lineToken, tokenLocation);
                return true;
            }
        }
        //  double quotes always processed
        if ("\"".equals(nextChar)) {
            token = TextUtilities.getOneTokenAtOffset(lineToken, tokenLocation);
            // The quote after the caret closes a string when the next character has a different
            // token, so the search goes backwards. Otherwise it opens a string when the character
            // before it has a different token, and the search goes forwards.
            if (tokenLocation + 1 < area.getBuffer().getLength() && TextUtilities.getOneTokenAtOffset(lineToken, tokenLocation + 1).id != token.id) {
                forward = false;
                pair = "\"";
                match = "\"";
                before = true;
                return true;
            } else if (tokenLocation - 1 >= 0 && TextUtilities.getOneTokenAtOffset(lineToken, tokenLocation - 1).id != token.id) {
                forward = true;
                pair = "\"";
                match = "\"";
                before = true;
                return true;
            }
        }
        // Same test for a quote before the caret, with every column shifted one to the left.
        if ("\"".equals(prevChar)) {
            token = TextUtilities.getOneTokenAtOffset(lineToken, tokenLocation - 1);
            if (TextUtilities.getOneTokenAtOffset(lineToken, tokenLocation).id != token.id) {
                forward = false;
                pair = "\"";
                match = "\"";
                before = false;
                return true;
            } else if (tokenLocation - 2 >= 0 && TextUtilities.getOneTokenAtOffset(lineToken, tokenLocation - 2).id != token.id) {
                forward = true;
                pair = "\"";
                match = "\"";
                before = false;
                return true;
            }
        }
        // single quotes
        if ("'".equals(nextChar)) {
            // Single quotes follow the same two tests as double quotes.
            token = TextUtilities.getOneTokenAtOffset(lineToken, tokenLocation);
            if (tokenLocation + 1 < area.getBuffer().getLength() && TextUtilities.getOneTokenAtOffset(lineToken, tokenLocation + 1).id != token.id) {
                forward = false;
                pair = "'";
                match = "'";
                before = true;
                return true;
            } else if (tokenLocation - 1 >= 0 && TextUtilities.getOneTokenAtOffset(lineToken, tokenLocation - 1).id != token.id) {
                forward = true;
                pair = "'";
                match = "'";
                before = true;
                return true;
            }
        }
        if ("'".equals(prevChar)) {
            token = TextUtilities.getOneTokenAtOffset(lineToken, tokenLocation - 1);
            if (TextUtilities.getOneTokenAtOffset(lineToken, tokenLocation).id != token.id) {
                forward = false;
                pair = "'";
                match = "'";
                before = false;
                return true;
            } else if (tokenLocation - 2 >= 0 && TextUtilities.getOneTokenAtOffset(lineToken, tokenLocation - 2).id != token.id) {
                forward = true;
                pair = "'";
                match = "'";
                before = false;
                return true;
            }
        }
        // Nothing matched, and the fields keep their values from the last match.
        return false;
    }

    /**
     * Returns the first position found
     */
    @Override
    public PairHighlightPosition getHightlightPosition(EditorTextArea area) {
        // initial vars
        boolean found = false;
        // Counts copies of the match character met on the way; each must be balanced by a pair
        // first. In "(a(b)c)", searching from the first "(", the inner "(" sets skips to 1, the
        // first ")" cancels it, and the second ")" is the result.
        int skips = 0;
        Token lineToken = null;
        int line = -1;
        // process single and double quotes in special way
        boolean quotes = match.equals("\"") || match.equals("'");
        // cycle for matching pair to match
        if (forward) {
            // Quotes are searched only to the end of the caret's line, the + 1 including that end
            // offset; brackets may run to the end of the buffer.
            int last = quotes ? area.getLineEndOffset(area.getLineOfOffset(pos)) + 1 : area.getBuffer().getLength();
            // The matched character is at pos when before is true and at pos - 1 otherwise, so the
            // scan starts just past it.
            for (int i = before ? pos + 1 : pos; i < last; i++) {
                // check does symbol correct (not in comments / strings)
                int newLine = area.getLineOfOffset(i);
                // Line tokens are fetched again only when the scan crosses into a new line.
                if (newLine != line) {
                    line = newLine;
                    lineToken = area.getTokenForLine(line);
                }
                int tokenLocation = i - area.getLineStartOffset(line);
                Token t = null;
                // When the lookup throws, t stays null and this character is skipped.
                try {
                    t = TextUtilities.getOneTokenAtOffset(lineToken, tokenLocation);
                } catch (Exception ignored) {
                }
                boolean quotesMatch = false;
                if (quotes) { // check for ' and "
                    if (tokenLocation + 1 < area.getBuffer().getLength()) {
                        // A quote counts only if the next character's token differs, meaning this
                        // quote ends the string token.
                        quotesMatch = TextUtilities.getOneTokenAtOffset(lineToken, tokenLocation + 1).id != token.id;
                    }
                }
                String text = area.getBuffer().getText(i, 1);
                // Characters inside a different token kind, such as strings or comments when
                // starting from code, are ignored.
                if (t != null && token != null && t.id == token.id) {
                    if (match.equals(text)) {
                        // For quotes match equals pair, so no nesting is counted.
                        if (!quotes) {
                            skips++;
                        }
                    }
                    if (pair.equals(text)) {
                        if (!quotes || (quotes && quotesMatch)) {
                            if (skips > 0) {
                                skips--;
                            } else {
                                position.setPosition(i);
                                found = true;
                                break;
                            }
                        }
                    }
                }
            }
        } else {
            // Going backwards, quotes stop at the start of the caret's line and brackets at offset
            // 0.
            int last = quotes ? area.getLineStartOffset(area.getLineOfOffset(pos)) : 0;
            // Starts just before the matched character, which is at pos or at pos - 1.
            for (int i = before ? pos - 1 : pos - 2; i >= last; i--) {
                int newLine = area.getLineOfOffset(i);
                if (newLine != line) {
                    line = newLine;
                    lineToken = area.getTokenForLine(line);
                }
                int tokenLocation = i - area.getLineStartOffset(line);
                Token t = null;
                try {
                    t = TextUtilities.getOneTokenAtOffset(lineToken, tokenLocation);
                } catch (Exception ignored) {
                }
                boolean quotesMatch = false;
                if (quotes) { // check for ' and "
                    if (tokenLocation - 1 >= 0) {
                        // Going backwards, a quote counts only if the character before it has a
                        // different token, meaning this quote opens the string.
                        quotesMatch = TextUtilities.getOneTokenAtOffset(lineToken, tokenLocation - 1).id != token.id;
                    }
                }
                if (t != null && token != null && t.id == token.id) {
                    String text = area.getBuffer().getText(i, 1);
                    if (match.equals(text)) {
                        if (!quotes) {
                            skips++;
                        }
                    }
                    if (pair.equals(text)) {
                        if (!quotes || (quotes && quotesMatch)) {
                            if (skips > 0) {
                                skips--;
                            } else {
                                position.setPosition(i);
                                found = true;
                                break;
                            }
                        }
                    }
                }
            }
        }
        // prepare result
        if (found) {
            // The found partner gets the position and size; the character next to the caret
            // becomes the pair.
            position.setSize(pair.length());
            position.setPairPosition(before ? pos : pos - 1);
            position.setPairSize(match.length());
        }
        // Null when no partner lies within the searched range.
        return found ? position : null;
    }
}
