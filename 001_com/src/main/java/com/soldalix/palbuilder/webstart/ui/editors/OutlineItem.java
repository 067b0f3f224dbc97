/*
 * A mutable bean for outline entries: a name plus a start line, an end line and a column, all zero
 * until set; the no-argument constructor leaves the name null.
 */
package com.soldalix.palbuilder.webstart.ui.editors;

/**
 * One entry of an editor's outline. Start and end are 0-based lines; the column is added to the
 * start line's offset when the outline navigates to the item. The tree shows toString().
 */
public class OutlineItem {

	private String name;
	private int start;
	private int end;
	private int column;

	public OutlineItem() {
	}

	public OutlineItem(String name, int start, int end) {
		this.name = name;
		this.start = start;
		this.end = end;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public int getEnd() {
		return end;
	}

	public void setEnd(int end) {
		this.end = end;
	}

	public int getColumn() {
		return column;
	}

	public void setColumn(int column) {
		this.column = column;
	}

	@Override
	public String toString() {
		// An item built without a name returns null here.
		return name;
	}
}
