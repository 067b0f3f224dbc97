/*
 * Implements both change callbacks as empty methods, so a listener can extend it and override only
 * the one it needs.
 */
package com.soldalix.palbuilder.editor.buffer;

/**
 * A buffer change listener that does nothing, to override in part.
 */
public class BufferChangeAdapter implements BufferChangeListener {

	@Override
	public void contentInserted(Buffer buffer, int startLine, int offset, int numLines, int length) {
	}

	@Override
	public void contentRemoved(Buffer buffer, int startLine, int offset, int numLines, int length) {
	}
}
