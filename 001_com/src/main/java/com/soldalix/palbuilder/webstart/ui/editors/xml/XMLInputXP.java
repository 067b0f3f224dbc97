package com.soldalix.palbuilder.webstart.ui.editors.xml;

import com.soldalix.palbuilder.editor.TextUtilities;
import com.soldalix.palbuilder.editor.syntax.Token;
import com.soldalix.palbuilder.editor.textarea.EditorTextArea;
import com.soldalix.palbuilder.editor.textarea.InputListener;

import java.util.HashMap;
import java.util.Map;

/**
 * A class to process characters before they're inserted into the XML document
 */
public class XMLInputXP implements InputListener {

    // keep a collection of open/close pairs
    private static final Map<Character, Character> open = new HashMap<>();
    private static final Map<Character, Character> close = new HashMap<>();
    static {
        // Only ( and [ are paired through these maps; braces, quotes and > have their own
        // branches.
        open.put('(', ')');
        open.put('[', ']');
        close.put(')', '(');
        close.put(']', '[');
    }
    
    /**
     * Runs after ch is already in the buffer, so pos = caret - 1 is the offset of the typed
     * character.
     */
    @Override
    public void inputPerformed(final char ch, final EditorTextArea textArea) {
        // Matching stays on when the property is absent.
        if (!textArea.getEditorProperties().getBooleanProperty("editor.closeMatches", true)) {
            // if disabled - return
            return;
        }
        
        if (ch == '>') {
            // close the tag if it is unmatched
            int pos = textArea.getCaretPosition() - 1;
            TagElement tag = XMLSyntaxUtil.findPreviousTag(textArea, pos);
            // Only an opening, non-self-closing tag whose end is exactly the typed '>' gets a
            // closing tag. Typing '>' anywhere else does nothing.
            if (null != tag && tag.isOpenElement() && !tag.isSelfClosing() && tag.getEnd() == pos) {
                // the typed char ends the open tag
                // close it
                textArea.getBuffer().beginCompoundEdit();
                textArea.insertText("</" + tag.getName() + ">");
                textArea.getBuffer().endCompoundEdit();
                // The caret goes back to pos + 1, just after the typed '>', so content is typed
                // between the two tags.
                textArea.setCaretPosition(pos + 1);
            }
        } else if ('"' == ch || '\'' == ch) {
            int pos = textArea.getCaretPosition() - 1; // the offset in the document where the char has been inserted
            int line = textArea.getLineOfOffset(pos);
            int start = textArea.getLineStartOffset(line);
            Token tokens = textArea.getTokenForLine(line);
            // The quote counts as closing or mid-literal when the character before it is a literal
            // or id 9 token, or when the typed quote is not in a literal. Otherwise it opened a
            // literal and gets a partner.
            if (pos != 0 && (TextUtilities.getOneTokenAtOffset(tokens, pos - start - 1).isLiteral() || TextUtilities.getOneTokenAtOffset(tokens, pos - 1 - start).id == 9)
                    || !TextUtilities.getOneTokenAtOffset(tokens, pos - start).isLiteral()) {
                // the char was not typed as the start of a new literal
                // if the next char matches the inserted char - remove it
                // ie. the user just typed the string char at the end of the string
                if ((TextUtilities.getOneTokenAtOffset(tokens, pos - start).isLiteral() || TextUtilities.getOneTokenAtOffset(tokens, pos - 1 - start).id == 9)
                        && TextUtilities.getOneTokenAtOffset(tokens, pos - start + 1).isLiteral()
                        && Character.toString(ch).equalsIgnoreCase(textArea.getText(pos + 1, 1))) {
                    // Typing a quote right before an identical one drops the typed quote and steps
                    // over the existing one, so "abc| plus " gives "abc"|.
                    textArea.getBuffer().remove(pos, 1);
                    textArea.setCaretPosition(pos + 1);
                }
            } else {
                // the char starts a new literal - insert the closing string char
                textArea.getBuffer().beginCompoundEdit();
                textArea.insertText(Character.toString(ch));
                textArea.getBuffer().endCompoundEdit();
                // The caret ends up between the two quotes.
                textArea.setCaretPosition(pos + 1);
            }
        } else if ('{' == ch || '}' == ch) {
            // count the opened/closed braces within the tag (or the text up to the next tag)
            // and insert or skip the closing brace accordingly
            int pos = textArea.getCaretPosition() - 1;
            TagElement tag = XMLSyntaxUtil.findPreviousTag(textArea, pos);
            if (null == tag) {
                return;
            }
            int end = textArea.getBuffer().getLength() - 1;
            int start; 
            // Inside a tag, only that tag is scanned. Past it, the scan runs from its end to the
            // next tag's start, or to the buffer end when no tag follows.
            if (pos < tag.getEnd()) {
                start = tag.getStart();
                end = tag.getEnd();
            } else {
                start = tag.getEnd();
                // look for the next tag
                tag = XMLSyntaxUtil.findNextTag(textArea, start + 1);
                if (null != tag) {
                    end = tag.getStart();
                }
            }
            // start and end are selected - now we need to count the opened and closed braces
            int numQuotes = 0;
            int numClosedQuotes = 0;
            int line = -1;
            Token tokens = null;
            int off = 0;
            // end is inclusive. Tokens are fetched once per line, and offsets are made
            // line-relative for lookup.
            for (int i = start; i <= end; ++i) {
                if (line != textArea.getLineOfOffset(i)) {
                    line = textArea.getLineOfOffset(i);
                    off = textArea.getLineStartOffset(line);
                    tokens = textArea.getTokenForLine(line);
                }
                Token token = TextUtilities.getOneTokenAtOffset(tokens, i - off);
                // Only braces in id 9 tokens count. The typed brace is already in the buffer and
                // is counted when it falls in range.
                if (token.id == 9) {
                    String s = textArea.getText(i, 1);
                    if ("{".equals(s)) {
                        ++numQuotes;
                    } else if ("}".equals(s)) {
                        ++numClosedQuotes;
                    }
                }
            }
            // Example: typing { into an empty value counts 1 open and 0 closed, so a } is added
            // after the caret.
            if (numQuotes > numClosedQuotes && ch == '{') {
                // this only handles the { scenario, allowing the user to decide when they are done with the value and when to close it with }
                textArea.getBuffer().beginCompoundEdit();
                textArea.insertText(Character.toString('}'));
                textArea.getBuffer().endCompoundEdit();
                textArea.setCaretPosition(pos + 1);
            } else if (numQuotes <= numClosedQuotes && ch == '}') {
                // the close char was inserted when we can close it
                // that is, when the next char _is_ the close char
                if (pos + 1 < textArea.getBuffer().getLength() && "}".equals(textArea.getText(pos + 1, 1))) {
                    // remove the currently inserted close char
                    textArea.getBuffer().remove(pos, 1);
                    textArea.setCaretPosition(pos + 1);
                }
            }
        } else if (open.containsKey(ch) || close.containsKey(ch)) {
            // insert a matching char if there are more opening than closing chars around the position
            int pos = textArea.getCaretPosition() - 1;
            // Whichever side was typed, this yields the pair, e.g. ']' gives '[' and ']'.
            char openChar = open.containsKey(ch) ? ch : close.get(ch);
            char closeChar = close.containsKey(ch) ? ch : open.get(ch);
            int line = textArea.getLineOfOffset(pos);
            int start = textArea.getLineStartOffset(line);
            int end = textArea.getLineEndOffset(line);
            Token tokens = textArea.getTokenForLine(line);
            // trying to find the specific attribute value is a pain
            // could count the quotes, but simply counting the braces is sufficient
            // all we need to do is count braces within the literal section of the tag

            // let's first check if the pos is within a literal
            Token current = TextUtilities.getOneTokenAtOffset(tokens, pos - start);
            if (current.id != 8) {
                // not a literal
                return;
            }

            // find the beginning and end braces - nothing to count outside of them
            int from = start;
            int to = end;
            // Counting is bounded by the nearest id 9 '{' at or before the caret and '}' after it
            // on this line. Without them the whole line is counted.
            for (int i = pos; i >= start; --i) {
                Token tmp = TextUtilities.getOneTokenAtOffset(tokens, i - start);
                if (tmp.id == 9 && textArea.getText(i, 1).equals("{")) {
                    from = i;
                    break;
                }
            }
            for (int i = pos; i <= end; ++i) {
                Token tmp = TextUtilities.getOneTokenAtOffset(tokens, i - start);
                if (tmp.id == 9 && textArea.getText(i, 1).equals("}")) {
                    to = i;
                    break;
                }
            }

            // from,to represent the positions of the braces
            int openCount = 0;
            int closeCount = 0;
            // Only characters in id 8 tokens count, including the one just typed. Example: typing
            // '(' into "f" gives 1 open and 0 closed, so ')' is inserted.
            for (int i = from; i <= to; ++i) {
                Token tmp = TextUtilities.getOneTokenAtOffset(tokens, i - start);
                if (tmp.id == 8) {
                    // is a literal
                    String openText = Character.toString(openChar);
                    if (openText.equals(textArea.getText(i, 1))) {
                        ++openCount;
                    } else if (Character.toString(closeChar).equals(textArea.getText(i, 1))) {
                        ++closeCount;
                    }
                }
            }
            // if more are opened than closed - insert the closing char
            if (ch == openChar && openCount > closeCount) {
                textArea.getBuffer().beginCompoundEdit();
                textArea.insertText(Character.toString(closeChar));
                textArea.getBuffer().endCompoundEdit();
                textArea.setCaretPosition(pos + 1);
            } else if (ch == closeChar && pos + 1 < textArea.getBuffer().getLength() && Character.toString(closeChar).equals(textArea.getText(pos + 1, 1)) && openCount <= closeCount && TextUtilities.getOneTokenAtOffset(tokens, pos + 1 - start).id == 8) {
                // ch is the closing char and it is also the next char and
                // the number of opened is <= the number of closed
                textArea.getBuffer().remove(pos, 1);
                // The typed closer was removed at pos, so pos + 1 lands after the existing one.
                textArea.setCaretPosition(pos + 1);
            }
        }
    }
}
