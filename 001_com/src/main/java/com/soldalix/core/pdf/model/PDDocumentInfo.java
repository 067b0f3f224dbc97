/*
 * Creates and reads the document information dictionary. newInstance fills in the producer and the
 * current time as the creation date, then adds the dictionary as an indirect object. The getters
 * return an entry only when it is a string.
 */
package com.soldalix.core.pdf.model;

import com.soldalix.core.pdf.PdfDocument;
import com.soldalix.core.pdf.cos.COSBase;
import com.soldalix.core.pdf.cos.COSDictionary;
import com.soldalix.core.pdf.cos.COSName;
import com.soldalix.core.pdf.cos.COSObject;
import com.soldalix.core.pdf.cos.COSString;

import java.util.Date;

/**
 * The document information dictionary.
 */
public class PDDocumentInfo {

	public static final COSName PDNAME_CREATOR = new COSName("Creator");
	public static final COSName PDNAME_PRODUCER = new COSName("Producer");
	public static final COSName PDNAME_CREATION_DATE = new COSName("CreationDate");

	COSObject cosDocumentInfoObj;

	public PDDocumentInfo(COSObject cosDocumentInfoObj) {
		this.cosDocumentInfoObj = cosDocumentInfoObj;
	}

	public static PDDocumentInfo newInstance(PdfDocument pdfdoc) {
		COSDictionary dict = new COSDictionary();
		dict.put(PDNAME_PRODUCER, new COSString(PdfDocument.PDF_PRODUCER));
		// The creation date is taken once, here, and is not refreshed by any later change.
		dict.put(PDNAME_CREATION_DATE, COSString.wrapDate(new Date()));
		return new PDDocumentInfo(pdfdoc.addObject(dict));
	}

	public COSObject getCOSObject() {
		return cosDocumentInfoObj;
	}

	public String getCreator() {
		return getString(PDNAME_CREATOR);
	}

	public String getProducer() {
		return getString(PDNAME_PRODUCER);
	}

	public void setProducer(String producer) {
		// Overwrites the producer that newInstance set. This method does not call updateObject.
		cosDocumentInfoObj.set(PDNAME_PRODUCER, new COSString(producer));
	}

	private String getString(COSName key) {
		COSBase value = cosDocumentInfoObj.get(key);
		// A missing entry and a value of another type, such as a number or a reference, both give
		// null.
		return (value instanceof COSString) ? ((COSString) value).stringValue() : null;
	}

	public String toString() {
		return cosDocumentInfoObj.toString();
	}
}
