/*
 * Turns a screen row into the text line it shows by adding the text area's first visible line;
 * rows past the last line give -1, and every call builds a fresh LineInfo.
 */
package com.soldalix.palbuilder.editor.textarea;

/**
 * Maps the rows shown on screen to the lines of the text. Lines are never wrapped, so row r shows
 * line firstLine + r.
 */
public class ChunkCache {

	private final EditorTextArea textArea;

	ChunkCache(EditorTextArea textArea) {
		this.textArea = textArea;
	}

	public LineInfo getLineInfo(int screenRow) {
		LineInfo info = new LineInfo();
		int line = textArea.getFirstLine() + screenRow;
		info.physicalLine = line < textArea.getLineCount() ? line : -1;
		return info;
	}

	/**
	 * The line shown on one screen row; -1 below the last line.
	 */
	public static class LineInfo {
		public int physicalLine;
		public boolean firstSubregion = true;
	}
}
