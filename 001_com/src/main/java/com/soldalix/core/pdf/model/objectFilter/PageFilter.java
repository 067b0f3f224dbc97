package com.soldalix.core.pdf.model.objectFilter;

import com.soldalix.core.pdf.cos.COSObject;

/**
 * Use method accept() to filter the page objects with different conditions
 * @see FindPage and @see FindPageNumber.
 */
public interface PageFilter {

	/**
	 * Search PDF page according to a certain condition: page number or page id
	 * 
	 * @param node
	 *            page dictionary
	 * @return true: page is found
	 */
	public boolean accept(COSObject node);

}
