/*
 * Picks out the page whose 1-based position among accept calls equals the requested number;
 * getPage returns null until then.
 */
package com.soldalix.core.pdf.model.objectFilter;

import com.soldalix.core.pdf.cos.COSObject;

public class FindPage implements PageFilter {

	private int pageCount = 0, pageNumber;
	private COSObject pageObject = null;
	
	public FindPage(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	@Override
	public boolean accept(COSObject node) {
		// Counting is 1-based, so a pageNumber of 1 matches the first node.
		pageCount++;
		if (pageCount == this.pageNumber) {
			this.pageObject = node;
			return true;
		}
		return false;
	}

	public COSObject getPage() {
		return pageObject;
	}

}
