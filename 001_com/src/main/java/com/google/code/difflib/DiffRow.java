/*
 * Holds one comparison row. The tag and both lines are fixed at construction, while the numeric
 * and text line numbers are filled in later through setters.
 */
package com.google.code.difflib;

/**
 * One displayed row of a side-by-side diff: the original and the revised line, the change that
 * joins them, and the line numbers shown beside each side. A side without a line holds the
 * generator's empty marker.
 */
public class DiffRow {

	public enum Tag {
		INSERT, DELETE, CHANGE, EQUAL
	}

	private final Tag tag;
	private final String oldLine;
	private final String newLine;
	/**
	 * Line numbers start at 0 and their string forms at null until a caller sets them; nothing
	 * keeps the two forms in step.
	 */
	private int oldLineNumber;
	private int newLineNumber;
	private String oldLineNumberString;
	private String newLineNumberString;

	public DiffRow(Tag tag, String oldLine, String newLine) {
		this.tag = tag;
		this.oldLine = oldLine;
		this.newLine = newLine;
	}

	public Tag getTag() {
		return tag;
	}

	public String getOldLine() {
		return oldLine;
	}

	public String getNewLine() {
		return newLine;
	}

	public int getOldLineNumber() {
		return oldLineNumber;
	}

	public void setOldLineNumber(int oldLineNumber) {
		this.oldLineNumber = oldLineNumber;
	}

	public int getNewLineNumber() {
		return newLineNumber;
	}

	public void setNewLineNumber(int newLineNumber) {
		this.newLineNumber = newLineNumber;
	}

	public String getOldLineNumberString() {
		return oldLineNumberString;
	}

	public void setOldLineNumberString(String oldLineNumberString) {
		this.oldLineNumberString = oldLineNumberString;
	}

	public String getNewLineNumberString() {
		return newLineNumberString;
	}

	public void setNewLineNumberString(String newLineNumberString) {
		this.newLineNumberString = newLineNumberString;
	}

	/**
	 * Shows only the tag and both lines, for example [CHANGE,a,b]; line numbers are left out.
	 */
	@Override
	public String toString() {
		return "[" + tag + "," + oldLine + "," + newLine + "]";
	}
}
