/*
 * Locates XML tags in an editor's text by walking the syntax tokens of each line one character at
 * a time, skipping anything inside comments. findTag does the work: it scans from an offset in one
 * direction to the nearest '<' or '>', then looks the other way for the tag's other bracket and
 * builds a TagElement from the result. findMatchingTag and findParent call findTag again and
 * again, each time starting one character past the last tag found. findSamePositionInPair maps a
 * caret offset from a tag to its pair.
 */
package com.soldalix.palbuilder.webstart.ui.editors.xml;

import com.soldalix.palbuilder.editor.TextUtilities;
import com.soldalix.palbuilder.editor.syntax.Token;
import com.soldalix.palbuilder.editor.textarea.EditorTextArea;

public class XMLSyntaxUtil {
    public static TagElement findNextTag(EditorTextArea area, int position) {

        return findTag(area, position, true);
    }

    public static TagElement findPreviousTag(EditorTextArea area, int position) {

        return findTag(area, position, false);
    }

    /**
     * Returns the tag that closes an open tag, or opens a close tag; null comes back for null
     * input, a self-closing tag or no match. For <a><a></a></a> starting at the outer <a>, the
     * inner <a> raises nest to 1, the first </a> brings it back to 0, and the second </a> is
     * returned.
     */
    public static TagElement findMatchingTag(EditorTextArea area, TagElement tag) {

        if (null == tag || tag.isSelfClosing()) {
            return null;
        }

        boolean forward = tag.isOpenElement();

        TagElement result = null;
        int pos;
        int nest = 0;

        // Starting one character outside the tag keeps findTag from finding the same tag again.
        pos = forward ? tag.getEnd() + 1 : tag.getStart() - 1;

        while (true) {
            TagElement next = findTag(area, pos, forward);
            if (next == null) {
                return result;
            }

            if (null != next.getName() && next.getName().equals(tag.getName()) && !next.isSelfClosing()) {
                if (next.isOpenElement() == tag.isOpenElement()) {
                    nest++;
                } else {
                    if (nest == 0) {
                        result = next;
                        return result;
                    }
                    nest--;
                }
            }

            int posNext = forward ? next.getEnd() + 1 : next.getStart() - 1;

            // If the position did not move, the loop would keep finding the same tag forever.
            if (pos == posNext) {
                return result;
            }

            pos = posNext;
        }
    }

    /**
     * Returns the first earlier tag that is open and not self-closing. Closing tags met on the way
     * are passed over without being counted. Null comes back when the scan runs out.
     */
    public static TagElement findParent(EditorTextArea area, TagElement tag) {

        TagElement parent = null;
        int pos = (tag.getStart() > 0) ? tag.getStart() - 1 : 0;
        while (true) {
            TagElement prev = findPreviousTag(area, pos);
            if (null == prev) {
                return parent;
            }

            if (prev.isOpenElement() && !prev.isSelfClosing()) {
                parent = prev;
                return parent;
            }

            int posNext = prev.getStart() - 1;
            if (posNext == pos) {
                return parent;
            }

            pos = posNext;
        }
    }

    /**
     * Returns null when the starting line has no tokens or no bracket is reached before the buffer
     * edge. Once one bracket is found, a tag is returned even if the other bracket is missing.
     */
    static TagElement findTag(EditorTextArea area, int position, boolean forward) {

        int line = -1;
        int lineStart = 0;
        int tagStart = -1;
        int tagEnd = -1;
        boolean inComment = false;
        String tagName = null;
        Token lineToken = null;

        TagElement tag = null;

        if (!area.hasLineTokens(area.getLineOfOffset(position))) {
            return null;
        }

        // find first boundary for tag
        for (int i = position; (forward ? i < area.getBuffer().getLength() : i >= 0); i = forward ? i + 1 : i - 1) {
            // Token offsets are relative to their line. The line, its start offset and its tokens
            // are reloaded only when i moves into another line.
            int currentLine = area.getLineOfOffset(i);
            if (line != currentLine) {
                line = currentLine;
                lineStart = area.getLineStartOffset(line);
                lineToken = area.getTokenForLine(line);
            }

            Token token = TextUtilities.getOneTokenAtOffset(lineToken, i - lineStart);

            // The direction decides what comment markers mean. Scanning forward, '<!--' enters a
            // comment and '-->' leaves it. Scanning backward the roles swap, because '-->' is met
            // first.
            if (token.isComment()) {
                String tokenStr = area.getText(token.offset + lineStart, token.length);
                if (tokenStr.equals("<!--")) {
                    inComment = forward;
                } else if (tokenStr.equals("-->")) {
                    inComment = !forward;
                }
            } else if (!inComment) {
                // Only the token's first character is tested, so any offset inside a token that
                // starts with '<' resolves to that token's start.
                String value = area.getText(token.offset + lineStart, 1);
                if ("<".equals(value)) {
                    tagStart = token.offset + lineStart;
                    // check tag name
                    tagName = area.getText(token.offset + lineStart + 1, token.length - 1);
                    if (tagName.endsWith(">")) {
                        tagName = tagName.substring(0, tagName.length() - 1);
                    }
                    break;
                }
                if (">".equals(value)) {
                    tagEnd = token.offset + lineStart;
                    break;
                }
            }

        }

        // If both are unset, then it is no tag
        if (-1 != tagStart || -1 != tagEnd) {

            if (-1 != tagStart) {
                // forward search
                for (int i = (tagStart + 1); i < area.getBuffer().getLength(); i++) {
                    int currentLine = area.getLineOfOffset(i);
                    if (line != currentLine) {
                        line = currentLine;
                        lineStart = area.getLineStartOffset(line);
                        lineToken = area.getTokenForLine(line);
                    }

                    Token token = TextUtilities.getOneTokenAtOffset(lineToken, i - lineStart);
                    String value = area.getText(token.offset + lineStart, token.length);
                    // A new '<' before a closing bracket ends the search and leaves tagEnd unset.
                    // Type 10 is the type XMLTokenMarker gives to tag spans and to '/' inside
                    // tags.
                    if (value.equals("<")) {
                        break;
                    } else if (token.id == 10 && value.endsWith(">")) {
                        tagEnd = token.offset + lineStart + token.length - 1;
                        break;
                    }
                }
            } else {
                // backward search
                for (int i = (tagEnd - 1); i >= 0; i--) {
                    int currentLine = area.getLineOfOffset(i);
                    if (line != currentLine) {
                        line = currentLine;
                        lineStart = area.getLineStartOffset(line);
                        lineToken = area.getTokenForLine(line);
                    }

                    Token token = TextUtilities.getOneTokenAtOffset(lineToken, i - lineStart);
                    String value = area.getText(token.offset + lineStart, token.length);
                    if (value.startsWith("<")) {
                        tagName = area.getText(token.offset + lineStart + 1, token.length - 1);
                        tagStart = token.offset + lineStart;
                        if (tagName.endsWith(">")) {
                            tagName = tagName.substring(0, tagName.length() - 1);
                        }
                        break;
                    }
                }
            }
            // A bracket that was not found falls back to the buffer's first or last character.
            tagStart = -1 == tagStart ? 0 : tagStart;
            tagEnd = (-1 == tagEnd) ? area.getBuffer().getLength() - 1 : tagEnd;
            String tagValue = area.getText(tagStart, tagEnd - tagStart + 1);
            tag = new TagElement();
            tag.setStart(tagStart);
            tag.setEnd(tagEnd);
            tag.setOpenElement(!tagValue.startsWith("</"));
            // Both '</x>' and '<x/>' set the close flag, while '<x>' sets neither.
            tag.setCloseElement(tagValue.endsWith("/>") || tagValue.startsWith("</"));
            if (null != tagName) {
                tag.setName(tagName.replaceAll("/", ""));
            }
        }

        return tag;
    }

    /**
     * Adds or subtracts one for the '/' that only the closing tag has. Example: in '<ab>' at 10,
     * position 12 is 'b' (offset 2); with pair '</ab>' at 20 the result is 23, its 'b'. Going the
     * other way, position 23 in '</ab>' maps to 10+3-1 = 12.
     */
    public static int findSamePositionInPair(int position, TagElement tag, TagElement pair) {
        int offset = (position - tag.getStart());
        if (tag.isOpenElement()) {
            return (pair.getStart() + offset) + 1;
        } else {
            return (pair.getStart() + offset) - 1;
        }
    }
}
