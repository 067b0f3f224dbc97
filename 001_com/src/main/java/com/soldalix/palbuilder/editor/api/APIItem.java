/*
 * Holds one completion entry (a constant, variable or function) with its insertion text, list
 * label and type label. From the insertion text it derives three things: the text with or without
 * its parameter list, the bare name, and the cursor span of the first parameter. Items order by
 * type code, then by list label.
 */
package com.soldalix.palbuilder.editor.api;

public class APIItem implements Comparable {
	public static final int API_ITEM_TYPE_CONSTANT = 200;
	public static final int API_ITEM_TYPE_VARIABLE = 201;
	public static final int API_ITEM_TYPE_FUNCTION = 202;
	
	private String listDisplayString;
	private String insertionText;
	private String returnType;
	private String description;
	private boolean deprecated;
	private int itemType;
	
	/**
	 * For constants and variables the type label gets a prefix, so a constant with type "int"
	 * shows as "const int". Functions and any other code keep the label unchanged.
	 */
	public APIItem(int apiItemType, String insertionText, String listDisplayString, String returnType) {
		super();
		this.listDisplayString = listDisplayString;
		this.insertionText = insertionText;
		this.itemType = apiItemType;

		switch(apiItemType) {
		case APIItem.API_ITEM_TYPE_CONSTANT:
			this.returnType = "const " + returnType;
			break;
		case APIItem.API_ITEM_TYPE_VARIABLE:
			this.returnType = "var " + returnType;
			break;
		default:
			this.returnType = returnType;
		}
	}
	
	public APIItem(int apiItemType, String insertionText, String listDisplayString, String returnType, String description) {
		this(apiItemType, insertionText, listDisplayString, returnType);
		this.description = description;
	}
	
	public String getReturnType() {
		return returnType;
	}
	
	/**
	 * When includeParamList is false, the parameters are emptied: "max(a, b)" becomes "max()".
	 * Text with no '(' comes back as is.
	 */
	public String getInsertionText(boolean includeParamList) {
		if (includeParamList) {
			return insertionText;
		}
		
		int index = insertionText.indexOf('(');

		if (index == -1) {
			return insertionText;
		}
		
		return insertionText.substring(0, index + 1) + ")";
	}
	
	/**
	 * Cuts the text at the first '(', so "max(a, b)" gives "max".
	 */
	public String getComparableItemName() {
		int index = insertionText.indexOf("(");

		if (index == -1) {
			return insertionText;
		}
		
		return insertionText.substring(0, index);
	}
	
	public String getListDisplayString() {
		return listDisplayString;
	}
	
	/**
	 * Constants (200) come before variables (201), and variables before functions (202). Items of
	 * the same type compare by list label. A non-APIItem argument always gives -1.
	 */
	public int compareTo(Object other) {
		if (other instanceof APIItem) {
			APIItem item = ((APIItem)other);
			
			if (item.getItemType() != itemType) {
				return itemType > item.getItemType() ? 1 : -1;
			}
			
			return listDisplayString.compareTo(item.listDisplayString);
		}

		return -1;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getItemType() {
		return itemType;
	}
	
	/**
	 * Returns {start offset, length} of the first parameter. For "max(a, b)", left is 3 and the
	 * parameters are "a" and " b", so the result is {4, 1}. Returns null if there is no '(', if
	 * the parentheses are empty as in "f()", or if the first parameter is blank.
	 */
	public int[] getRepositionedCursor() {
		int left = insertionText.indexOf("(");
		int right = insertionText.indexOf(")");
		
		if (left != -1 && right > left + 1) {
			String[] params = insertionText.substring(left + 1, right).split(",");
			
			if (params.length > 0) {
				String param = params[0].trim();
				
				if (!"".equals(param)) {
					return new int[] {left + 1, param.length()};
				}
			}
		}
		
		return null;
	}

	public boolean isDeprecated() {
		return deprecated;
	}

	public void setDeprecated(boolean deprecated) {
		this.deprecated = deprecated;
	}
}
