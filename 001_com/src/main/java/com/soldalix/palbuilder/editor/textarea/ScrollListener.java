package com.soldalix.palbuilder.editor.textarea;

import java.util.EventListener;

/**
 * A standard AWT/Swing event listener; each callback receives the text area that scrolled.
 */
public interface ScrollListener
    extends EventListener {

    /**
     * Called when the vertical scrolling occurs.
     * @param textArea The EditorTextArea
     */
    void scrolledVertically(EditorTextArea textArea);

    /**
     * Called when the horizontal scrolling occurs.
     * @param textArea The EditorTextArea
     */
    void scrolledHorizontally(EditorTextArea textArea);
}
