/*
 * Outline entry for a script function, carrying the plain function name next to the label, start
 * and end that OutlineItem keeps.
 */
package com.soldalix.palbuilder.webstart.ui.editors.js;

import com.soldalix.palbuilder.webstart.ui.editors.OutlineItem;

/**
 * Outline entry of a script function; keeps the bare function name apart from the label.
 */
public class JavascriptOutlineItem extends OutlineItem {

	private final String functionName;

	public JavascriptOutlineItem(String label, int start, int end, String functionName) {
		super(label, start, end);
		this.functionName = functionName;
	}

	public String getFunctionName() {
		return functionName;
	}
}
