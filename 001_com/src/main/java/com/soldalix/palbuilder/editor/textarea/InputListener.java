package com.soldalix.palbuilder.editor.textarea;

/**
 * Notified of each typed character together with the area it was typed into.
 */
public interface InputListener {

    /**
     * Called when a character has been typed into the text area.
     */
    void inputPerformed(char inputChar,EditorTextArea area);

}
