/*
 * Holds a selected span of text with its two offsets always ordered, so start is never greater
 * than end.
 */
package com.soldalix.palbuilder.editor.textarea;

/**
 * A selected part of the text, from start (inclusive) to end (exclusive) offset.
 */
public abstract class Selection {

	protected final int start;
	protected final int end;

	protected Selection(int start, int end) {
		// Either argument order gives the same span: Selection(5, 2) stores start 2 and end 5.
		this.start = Math.min(start, end);
		this.end = Math.max(start, end);
	}

	public int getStart() {
		return start;
	}

	public int getEnd() {
		return end;
	}

	/**
	 * A plain range of text: Range(1, 3) on "abcd" selects "bc".
	 */
	public static class Range extends Selection {
		public Range(int start, int end) {
			super(start, end);
		}
	}
}
