/*
 * Reads the bounding box, ascent and descent from a font descriptor dictionary. getInstance
 * accepts either a direct dictionary or a reference to one. It resolves a reference through the
 * document and fails with PdfException when no dictionary results. The getters read the wrapped
 * dictionary directly.
 */
package com.soldalix.core.pdf.model;

import com.soldalix.core.pdf.PdfDocument;
import com.soldalix.core.pdf.PdfException;
import com.soldalix.core.pdf.PdfRect;
import com.soldalix.core.pdf.cos.COSArray;
import com.soldalix.core.pdf.cos.COSBase;
import com.soldalix.core.pdf.cos.COSDictionary;
import com.soldalix.core.pdf.cos.COSName;
import com.soldalix.core.pdf.cos.COSNumber;
import com.soldalix.core.pdf.cos.COSObject;
import com.soldalix.core.pdf.cos.COSObjectRef;

/**
 * The font descriptor of a font that is not one of the standard base fonts.
 */
public class PDFontDescriptor {

	public static final COSName PDNAME_FONT_BBOX = new COSName("FontBBox");
	public static final COSName PDNAME_ASCENT = new COSName("Ascent");
	public static final COSName PDNAME_DESCENT = new COSName("Descent");

	private COSDictionary descriptor;

	private PDFontDescriptor(COSDictionary descriptor) {
		this.descriptor = descriptor;
	}

	public static PDFontDescriptor getInstance(PdfDocument pdfdoc, COSBase refOrDict) throws PdfException {
		COSBase base = refOrDict;
		if (base instanceof COSObjectRef) {
			COSObject object = pdfdoc.getObject((COSObjectRef) base);
			// A reference to an object the document does not have becomes null, which then fails
			// with the missing-descriptor error below.
			base = (object != null) ? object.getBase() : null;
		}
		if (!(base instanceof COSDictionary)) {
			throw new PdfException("Missing font descriptor");
		}
		return new PDFontDescriptor((COSDictionary) base);
	}

	public PdfRect getFontBoundBox() {
		// The cast assumes /FontBBox is a direct array. A reference or any other type stored there
		// fails the cast.
		return new PdfRect((COSArray) descriptor.get(PDNAME_FONT_BBOX));
	}

	public int getAscent() {
		return getInt(PDNAME_ASCENT);
	}

	public int getDescent() {
		return getInt(PDNAME_DESCENT);
	}

	private int getInt(COSName key) {
		COSBase value = descriptor.get(key);
		// A missing or non-numeric entry gives 0, so callers cannot tell an absent value from a
		// real zero.
		return (value instanceof COSNumber) ? ((COSNumber) value).intValue() : 0;
	}
}
