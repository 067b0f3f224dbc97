/*
 * Gives document-bound wrappers a shared owner reference and log; subclasses supply the wrapped
 * COS object through getPdfObject.
 */
package com.soldalix.core.pdf;

import com.soldalix.core.pdf.cos.COSObject;

/**
 * Base of the objects that live in a PdfDocument and wrap one of its COS objects.
 */
public abstract class PdfDocumentObject {

	/**
	 * The owning document; a page moved to another document changes it.
	 */
	protected PdfDocument pdfdoc;

	protected PdfLogObserver log;

	protected PdfDocumentObject(PdfDocument pdfdoc) {
		this.pdfdoc = pdfdoc;
		// The log is copied once here, so a null document leaves it null, and a later change of
		// pdfdoc does not change it.
		this.log = (pdfdoc != null) ? pdfdoc.log : null;
	}

	public abstract COSObject getPdfObject();

	public PdfDocument getDocument() {
		return pdfdoc;
	}
}
