/*
 * Builds the outline for a CSS editor by walking each line's token chain once. Selector text on a
 * line becomes one item, and brace depth decides where the item ends.
 */
package com.soldalix.palbuilder.webstart.ui.editors.css;

import com.soldalix.palbuilder.editor.syntax.Token;
import com.soldalix.palbuilder.editor.textarea.EditorTextArea;
import com.soldalix.palbuilder.webstart.ui.editors.Outline;
import com.soldalix.palbuilder.webstart.ui.editors.OutlineItem;
import com.soldalix.palbuilder.webstart.ui.editors.TextEditor;

import java.util.ArrayList;
import java.util.List;

/**
 * Quick-and-dirty CSS outline.
 */
public class CSSOutline extends Outline {
    public CSSOutline(TextEditor editor) {
        super(editor);
    }

    /**
     * Produces one item per line that has non-blank CSS_SELECTOR tokens, joined with spaces. An
     * item's end is set when a "}" brings the brace depth back to zero.
     */
    @Override
    protected List<OutlineItem> reparse() {
        List<OutlineItem> list = new ArrayList<OutlineItem>();

        EditorTextArea area = getTextArea();
        int linesTotal = area.getLineCount();
        // Reset to zero by every selector token, so depth is counted from the latest selector.
        int braces = 0;
        for (int line = 0; line < linesTotal; line++) {
            int lineStart = area.getLineStartOffset(line);
            Token token = area.getTokenForLine(line);
            String name = null;
            while (token.id != Token.END) {
                String text = area.getText(lineStart + token.offset, token.length);
                if (token.id == Token.CSS_SELECTOR && text.trim().length() > 0) {
                    // Several selector tokens on one line are joined: "h1" and "h2" give "h1 h2".
                    name = null == name ? text : name + " " + text;
                    braces = 0;
                }
                if (token.id == Token.OPERATOR) {
                    if ("{".equals(text)) {
                        braces++;
                    } else if ("}".equals(text)) {
                        if (0 == --braces) {
                            if (list.size() > 0) {
                                OutlineItem prev = list.get(list.size() - 1);
                                if (prev.getEnd() == 0) {
                                    prev.setEnd(line);
                                }
                            }
                        }
                    }
                }
                token = token.next;
            }
            if (null != name) {
                // The item is added after the whole line is scanned, so a "}" on its own selector
                // line closes the previous item, not this one.
                OutlineItem item = new OutlineItem(name, line, 0);
                list.add(item);
            }
        }

        return list;
    }
}
