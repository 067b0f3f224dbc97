package com.soldalix.palbuilder.editor.textarea;

/** Interface for notification about caret movements.<br>
 * With any movement of the caret to the new position,
 * caretPositionChanged of the Caret Listener is being called
 * and the current position (the tuple line+character) is passed.
 */
public interface CaretListener {

    /** Called when the caret has moved.
     * @param line line of the caret
     * @param character line position of the caret
    */
    void caretPositionChanged(int line, int character);
}
