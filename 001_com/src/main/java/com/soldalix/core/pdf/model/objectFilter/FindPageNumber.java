/*
 * Finds the 1-based position of a given page by counting accept calls until a node's identifier
 * equals that page's identifier.
 */
package com.soldalix.core.pdf.model.objectFilter;

import com.soldalix.core.pdf.ObjectIdentifier;
import com.soldalix.core.pdf.PdfPage;
import com.soldalix.core.pdf.cos.COSObject;

public class FindPageNumber implements PageFilter {
	
	private ObjectIdentifier pageId;
	private int pageCount = 0, pageNumber;

	public FindPageNumber(PdfPage page) {
		this.pageId = page.getPdfObject().getId();
	}

	@Override
	public boolean accept(COSObject node) {
		pageCount++;
		if (this.pageId.equals(node.getId())) {
			this.pageNumber = pageCount;
			return true;
		}
		return false;
	}

	/**
	 * Returns 0 until a matching node has been accepted.
	 */
	public int getPageNumber() {
		return this.pageNumber;
	}

}
