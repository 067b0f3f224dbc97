package com.soldalix.palbuilder.webstart.ui.editors.xml;

import com.soldalix.palbuilder.editor.buffer.Buffer;
import com.soldalix.palbuilder.editor.indentation.ITextIndentationEngine;
import com.soldalix.palbuilder.editor.syntax.DefaultTokenHandler;
import com.soldalix.palbuilder.editor.syntax.Token;
import com.soldalix.palbuilder.editor.textarea.EditorTextArea;

import java.util.ArrayList;
import java.util.List;

/**
 * A class to recommend indentation for an XML document
 */
public class XMLIndentation implements ITextIndentationEngine {

    /**
     * Indent comes from the nearest non-empty line above. Unmatched opening tags there add a level
     * each, and closing tags here remove one. The result is added to that line's own indent and
     * never goes below zero.
     */
    @Override
    public int getIndentForLine(EditorTextArea textArea, int line) {
        int initialIndent = textArea.getEditorProperties().getIntegerProperty("buffer.initialIndent", 0);
        int indentSize = textArea.getEditorProperties().getIntegerProperty("buffer.indentSize", 4);
        Buffer buffer = textArea.getBuffer();
        if (0 == line) {
            return initialIndent;
        }
        // look for the first non-blank line of text preceding this one, then
        // we compute the indent for _that_ line, using the current indent value returned
        // by the buffer
        int priorLine = buffer.getPriorNonEmptyLine(line);
        // With no non-empty line above, the result is 0, not the initial indent used for line 0.
        if (priorLine == -1) {
            return 0;
        }
        int start = textArea.getLineStartOffset(priorLine);
        int length = textArea.getLineEndOffset(priorLine) - start;
        String previousLineText = textArea.getText(start, length);
        DefaultTokenHandler previousTokenHandler = new DefaultTokenHandler();
        textArea.getBuffer().markTokens(priorLine, previousTokenHandler);
        // find all tags in the line
        Token tokens = previousTokenHandler.getTokens();
        List<String> previousLineTags = new ArrayList<>();
        StringBuilder tag = new StringBuilder();
        // Tags are rebuilt only from tokens whose id is 10. A "<" starts a new tag, ">" ends it,
        // and anything else is appended to the current one.
        while (tokens.id != 127) {// id 127 is end
            if (tokens.id == 10) {
                String symbol = previousLineText.substring(tokens.offset, tokens.offset + tokens.length);
                if (symbol.equals("<")) {
                    tag = new StringBuilder("<");
                } else if (symbol.equals(">")) {
                    tag.append(">");
                    previousLineTags.add(tag.toString());
                    tag = new StringBuilder();
                } else {
                    tag.append(symbol);
                }
            }
            tokens = tokens.next;
        }
        // A tag still open at line end is kept as a fragment such as "<foo attr" and is counted as
        // opening.
        if (!tag.toString().equals("")) {
            previousLineTags.add(tag.toString());
        }
        // track the opened tags in this list
        int currentIndent = 0;
        List<String> openedTags = new ArrayList<>();
        for (String tagInLine : previousLineTags) {
            // A lone ">" finishes a tag begun on an earlier line, so it adds a level.
            if (tagInLine.equals(">")) {
                ++currentIndent;
            } else if (tagInLine.equals("/>") || (tagInLine.startsWith("<") && tagInLine.endsWith("/>"))) {
                // do nothing - we ignore self closing tags
            } else if (tagInLine.startsWith("</")) {
                // assume nesting is correct - and just remove the tag from the opened tag collection
                String s = tagInLine.substring(2, tagInLine.endsWith(">") ? tagInLine.length() - 1 : tagInLine.length());
                // Removes only the first equal entry; a close with no open on this line leaves the
                // count as is.
                openedTags.remove(s);
            } else {
                // must be an opening tag like <foo attr=129>
                // get name of the tag
                String s = tagInLine.substring(tagInLine.startsWith("<") ? 1 : 0, tagInLine.endsWith(">") ? tagInLine.length() - 1 : tagInLine.length());
                openedTags.add(s);
            }
        }

        // count the unmatched opening tags - this is the way we figure out
        // how much positive indent we need to have for the line
        currentIndent += openedTags.size();
        // now analyze _this_ line to see if it changes the indent
        start = textArea.getLineStartOffset(line);
        length = textArea.getLineEndOffset(line) - start;
        previousLineText = textArea.getText(start, length);
        previousTokenHandler.init();
        textArea.getBuffer().markTokens(line, previousTokenHandler);
        // find all tags in the line
        tokens = previousTokenHandler.getTokens();
        previousLineTags.clear();
        tag = new StringBuilder();
        while (tokens.id != 127) {// id 127 is end
            if (tokens.id == 10) {
                String symbol = "";
                if (previousLineText != null && !previousLineText.isEmpty()) {
                    // just a sanity check; really shouldn't need to check the length
                    if (previousLineText.length() >= tokens.offset + tokens.length) {
                        symbol = previousLineText.substring(tokens.offset, tokens.offset + tokens.length);
                    } else {
                        symbol = previousLineText.substring(tokens.offset);
                    }
                }
                if (symbol.equals("<")) {
                    tag = new StringBuilder("<");
                } else if (symbol.equals(">")) {
                    tag.append(">");
                    previousLineTags.add(tag.toString());
                    tag = new StringBuilder();
                } else {
                    tag.append(symbol);
                }
            }
            tokens = tokens.next;
        }

        if (!tag.toString().equals("")) {
            previousLineTags.add(tag.toString());
        }

        List<String> closedTags = new ArrayList<>();
        for (String tagInLine : previousLineTags) {
            // On this line a lone ">" or "/>" ends a tag begun above, and each lowers the level by
            // one.
            if (tagInLine.equals(">")) {
                --currentIndent;
            } else if (tagInLine.startsWith("<") && tagInLine.endsWith("/>")) {
                // do nothing
            } else if (tagInLine.equals("/>")) {
                --currentIndent;
            } else if (tagInLine.startsWith("</")) {
                // decrement the indent, but only if the closing tag is not already in the list of closed tags on this line
                // if it is, then the opening tag is on _this_ line, so we won't double count
                String s = tagInLine.substring(2, tagInLine.endsWith(">") ? tagInLine.length() - 1 : tagInLine.length());
                if (closedTags.contains(s)) {
                    closedTags.remove(s);
                } else {
                    --currentIndent;
                }
            } else {
                // must be an opening tag like <foo attr=129>
                // just add the tag name to the list of closed tags as we process the line
                String s = tagInLine.substring(tagInLine.startsWith("<") ? 1 : 0, tagInLine.endsWith(">") ? tagInLine.length() - 1 : tagInLine.length());
                closedTags.add(s);
            }
        }
        // add the current indent of the prior line to our updated indent value (times the indent size)
        currentIndent = indentSize * currentIndent + buffer.getCurrentIndentForLine(priorLine, null);
        // A surplus of closing tags can make the sum negative, so it is clamped to 0.
        if (currentIndent < 0) {
            currentIndent = 0;
        }
        return currentIndent;
    }

}
