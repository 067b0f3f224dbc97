package com.soldalix.core.pdf;

import com.soldalix.core.pdf.cos.COSObject;

/**
 * Abstract base class for objects that belong to a PdfPage
 */
public abstract class PdfPageObject {
    /**
     * The page this object belongs to, set by the constructor and returned as stored by getPage.
     */
    protected PdfPage page;

    protected PdfPageObject(PdfPage page) {
        this.page = page;
    }

    public abstract COSObject getPdfObject();

    public PdfPage getPage() {
        return page;
    }
}
