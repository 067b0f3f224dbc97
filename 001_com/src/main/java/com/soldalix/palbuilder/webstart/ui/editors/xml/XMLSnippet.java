package com.soldalix.palbuilder.webstart.ui.editors.xml;

import com.soldalix.palbuilder.editor.textarea.Selection;
import com.soldalix.palbuilder.webstart.ui.editors.Snippet;
import com.soldalix.palbuilder.webstart.ui.editors.TextEditor;
import com.soldalix.palbuilder.webstart.ui.icons.IconCache;

import javax.swing.Action;

/**
 * A text snippet that inserts an XML tag
 */
public class XMLSnippet extends Snippet {

    private boolean selectable;

    public XMLSnippet(TextEditor textEditor, String tag, char[] text) {
        // The character array becomes the snippet text unchanged.
        super(textEditor, new String(text), tag);
        putValue(Action.NAME, tag + " tag");
        putValue(Action.SHORT_DESCRIPTION, "Insert " + tag + " tag");
        // ':' is replaced so a namespaced tag such as c:if looks up the icon snip-xml-c_if.
        putValue(Action.SMALL_ICON, IconCache.getInstance().get("snip-xml-" + tag.replace(":", "_")));
    }

    public XMLSnippet(TextEditor textEditor, String tag, String attributes, boolean selectable) {
        // Selectable snippets wrap ${selection} in an open and a close tag; others produce a
        // self-closing tag. A '|' is added unless the attributes already hold one. Example: tag b,
        // no attributes, selectable gives "<b>|${selection}</b>".
        super(textEditor, selectable
                ? "<" + tag + (null == attributes ? "" : " " + attributes) + ">" + ((null != attributes && attributes.contains("|")) ? "" : "|") + "${selection}</" + tag + ">"
                : "<" + tag + (null == attributes ? "" : " " + attributes) + "/>" + ((null != attributes && attributes.contains("|")) ? "" : "|"), tag);
        this.selectable = selectable;
        putValue(Action.NAME, tag + " tag");
        putValue(Action.SHORT_DESCRIPTION, "Insert " + tag + " tag");
        putValue(Action.SMALL_ICON, IconCache.getInstance().get("snip-xml-" + tag.replace(":", "_")));
    }

    public XMLSnippet(TextEditor textEditor, String tag, String attributes) {
        this(textEditor, tag, attributes, true);
    }

    public XMLSnippet(TextEditor textEditor, String tag) {
        this(textEditor, tag, (String) null);
    }

    public XMLSnippet(TextEditor textEditor, String tag, boolean selectable) {
        this(textEditor, tag, null, selectable);
    }

    @Override
    protected boolean isApplicable() {
        if (selectable && isSelected()) {
            // we need to return whether or not this tag is applicable
            // but since we can't insert over an existing XML tag
            // and try to match them or anything - too complex
            // we just disallow it

            // ensure selection start is <= next tag start AND selection end is
            // <= next tag start
            Selection sel = getEditorTextArea().getSelection()[0];
            // Only the first selection range is checked.
            TagElement tag1 = XMLSyntaxUtil.findNextTag(getEditorTextArea(), sel.getStart());
            TagElement tag2 = XMLSyntaxUtil.findNextTag(getEditorTextArea(), sel.getEnd());
            return (null == tag1 || tag1.getStart() >= sel.getStart()) && (null == tag2 || tag2.getStart() >= sel.getEnd());
        } else {
            // check if caret does not overlap an existing tag
            TagElement tag1 = XMLSyntaxUtil.findNextTag(getEditorTextArea(), getEditorTextArea().getCaretPosition());
            // The next tag found must start at or after the caret, so the caret is not inside a
            // tag.
            return (null == tag1 || tag1.getStart() >= getEditorTextArea().getCaretPosition());
        }
    }

    @Override
    protected boolean useSelection() {
        // A self-closing snippet ignores any selection.
        return selectable && isSelected();
    }
}
