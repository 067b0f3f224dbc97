/*
 * Holds one form field for the outline: its name through the inherited setName, a type code, its
 * current value and, for choices, pairs of export value and display text. toString renders it as
 * the name followed by its kind in parentheses, for example email (text).
 */
package com.soldalix.palbuilder.webstart.ui.editors.pdf;

import com.soldalix.palbuilder.webstart.ui.editors.OutlineItem;

public class PDFOutlineItem extends OutlineItem {

	/**
	 * These codes are separate from the PDF's own field type numbers. The no-argument constructor
	 * leaves type at 0, which is TYPE_CHECKBOX, until setType is called.
	 */
	public static final int TYPE_CHECKBOX = 0;
	public static final int TYPE_RADIO = 1;
	public static final int TYPE_TEXTFIELD = 2;
	public static final int TYPE_CHOICE = 3;

	private int type;
	private String value;
	/**
	 * Each row holds the export value at index 0 and the display text at index 1.
	 */
	private String[][] options;

	public PDFOutlineItem() {
	}

	public PDFOutlineItem(String name, String value, int type) {
		this.type = type;
		this.value = value;
		setName(name);
	}

	@Override
	public String toString() {
		StringBuilder b = new StringBuilder(getName());
		b.append(" (");
		switch (type) {
		case TYPE_CHECKBOX:
			b.append("checkbox");
			break;
		case TYPE_RADIO:
			b.append("radio");
			break;
		case TYPE_CHOICE:
			b.append("select");
			break;
		// Any code other than the three above, including TYPE_TEXTFIELD, prints as text.
		default:
			b.append("text");
			break;
		}
		b.append(")");
		return b.toString();
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String[][] getOptions() {
		return options;
	}

	public void setOptions(String[][] options) {
		this.options = options;
	}
}
