/*
 * Mutable record of one tag located in the editor text: its name, start and end offsets, and
 * whether it opens, closes or both, which isSelfClosing reports. Callers read the tag text as the
 * range from start up to end.
 */
package com.soldalix.palbuilder.webstart.ui.editors.xml;

public class TagElement {
	private boolean openElement;
	private boolean closeElement;
	/**
	 * -1 marks an offset not yet set.
	 */
	private int start = -1;
	private int end = -1;
	private String name;

	public TagElement() {
	}

	public boolean isCloseElement() {
		return closeElement;
	}

	public void setCloseElement(boolean closeElement) {
		this.closeElement = closeElement;
	}

	public int getEnd() {
		return end;
	}

	public void setEnd(int end) {
		this.end = end;
	}

	public boolean isOpenElement() {
		return openElement;
	}

	public void setOpenElement(boolean openElement) {
		this.openElement = openElement;
	}

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public boolean isSelfClosing() {
		return openElement && closeElement;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
