/*
 * Binds the code assistant to one editor text area: selected completion text goes to that editor
 * with the length of the last set filter string, or 0 when none is set. The insertion always runs
 * on the Swing event thread.
 */
package com.soldalix.palbuilder.webstart.codeeditor;

import com.soldalix.palbuilder.editor.textarea.EditorTextArea;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class EditorCodeAssistant extends CodeAssistant {
    protected EditorTextArea editor;
    private String filterString;

    EditorCodeAssistant(JFrame owner, EditorTextArea editor) {
        super(owner);
        this.editor = editor;
    }

    void setFilterString(String filterString) {
        this.filterString = filterString;
    }

    @Override
    protected void insertText(final String text) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                if (filterString != null) {
                    editor.insertAutoCompleteText(text, filterString.length(), false);
                } else {
                    editor.insertAutoCompleteText(text, 0, false);
                }
            }
        };
        // Runs the insertion directly when already on the event thread, otherwise queues it there.
        if (SwingUtilities.isEventDispatchThread()) {
            r.run();
        } else {
            SwingUtilities.invokeLater(r);
        }
    }
}
