/*
 * Plain holder for one filter tree node's settings, read and written through its getters and
 * setters; toString supplies the name as the node's label.
 */
package com.soldalix.palbuilder.webstart.ui.editors.dataset;

/**
 * The user object of a node in the dataset filter tree. A leaf holds one condition: the column in
 * name, the operator description in type, and its values. A group holds its mode name (AND/OR) in
 * type.
 */
public class FilterNode {

	private String name;

	private String type;

	private String value1;

	private String value2;

	/**
	 * Package-private, so code in this package can set it without the setter; true for a
	 * condition, false for a group.
	 */
	boolean isLeaf;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getValue1() {
		return value1;
	}

	public void setValue1(String value1) {
		this.value1 = value1;
	}

	public String getValue2() {
		return value2;
	}

	public void setValue2(String value2) {
		this.value2 = value2;
	}

	public boolean getIsLeaf() {
		return isLeaf;
	}

	public void setIsLeaf(boolean isLeaf) {
		this.isLeaf = isLeaf;
	}

	@Override
	public String toString() {
		// May be null, for example for a node whose name was never set.
		return name;
	}
}
