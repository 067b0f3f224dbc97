/*
 * A mutable pair of a start offset and a length, defaulting to 0 and 0; no check ties the two
 * together.
 */
package com.soldalix.palbuilder.editor.textarea.hightlight;

/**
 * A range of text to highlight: start offset and length.
 */
public class HighlightPosition {
    private int position;
    /**
     * Number of characters from position, not an end offset.
     */
    private int size;

    public HighlightPosition() {
    }

    public HighlightPosition(int position, int size) {
        this.position = position;
        this.size = size;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
