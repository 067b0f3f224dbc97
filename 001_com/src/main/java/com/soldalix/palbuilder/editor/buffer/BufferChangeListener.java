package com.soldalix.palbuilder.editor.buffer;

/**
 * Told of every change to a buffer's text.
 */
public interface BufferChangeListener {

	/**
	 * @param startLine the line of the offset
	 * @param numLines the number of line breaks inserted
	 */
	void contentInserted(Buffer buffer, int startLine, int offset, int numLines, int length);

	/**
	 * @param startLine the line of the offset
	 * @param numLines the number of line breaks removed
	 */
	void contentRemoved(Buffer buffer, int startLine, int offset, int numLines, int length);
}
