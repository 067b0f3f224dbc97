/*
 * Decides whether the caret sits on an XML tag's name and, if so, finds the matching tag so both
 * can be highlighted. matches() stores the tag and its pair in fields that getHightlightPosition()
 * reads, so that method must follow a call to matches() that returned true.
 */
package com.soldalix.palbuilder.webstart.ui.editors.xml;

import com.soldalix.palbuilder.editor.textarea.EditorTextArea;
import com.soldalix.palbuilder.editor.textarea.hightlight.IPairHighlightMatcher;
import com.soldalix.palbuilder.editor.textarea.hightlight.PairHighlightPosition;

/**
 * Hightlight matching open/close tags in an XML document
 */
public class XMLHightlightMatcher implements IPairHighlightMatcher {

    private final PairHighlightPosition position = new PairHighlightPosition();
    private TagElement tag;
    private TagElement pair;

    public XMLHightlightMatcher() {
    }

    @Override
    public boolean matches(int position, String prevChar, String nextChar, EditorTextArea textArea) {
        tag = XMLSyntaxUtil.findPreviousTag(textArea, position);
        // The caret must be past the tag start and at most the name length plus one (for '<') or
        // two (for '</') beyond it. For example, '<foo' at offset 10 accepts positions 11 to 14.
        if (null != tag && null != tag.getName() && position <= tag.getStart() + tag.getName().length() + (tag.isCloseElement() ? 2 : 1) && position > tag.getStart()) {
            pair = XMLSyntaxUtil.findMatchingTag(textArea, tag);
            return null != pair;
        }
        return false;
    }

    @Override
    public PairHighlightPosition getHightlightPosition(EditorTextArea textArea) {
        position.setPosition(tag.getStart());
        // Tag end offsets are inclusive, hence the +1. The same position object is filled and
        // returned on every call.
        position.setSize(tag.getEnd() - tag.getStart() + 1);
        position.setPairPosition(pair.getStart());
        position.setPairSize(pair.getEnd() - pair.getStart() + 1);
        return position;
    }

}
