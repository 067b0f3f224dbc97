/*
 * Builds and edits form XObject streams that serve as annotation appearances. All three static
 * factories end in createFormXObject. It writes a Form dictionary with an empty resource
 * dictionary and registers it as a new, empty stream through the inherited addStream. The setters
 * change entries on the shared stream object and then call updateObject so the document records
 * the change. Drawing goes through the inherited script writer.
 */
package com.soldalix.core.pdf.model;

import com.soldalix.core.pdf.PdfDocument;
import com.soldalix.core.pdf.PdfException;
import com.soldalix.core.pdf.PdfPage;
import com.soldalix.core.pdf.PdfRect;
import com.soldalix.core.pdf.cos.COSArray;
import com.soldalix.core.pdf.cos.COSBase;
import com.soldalix.core.pdf.cos.COSDictionary;
import com.soldalix.core.pdf.cos.COSName;
import com.soldalix.core.pdf.cos.COSNumber;
import com.soldalix.core.pdf.cos.COSObject;
import com.soldalix.core.pdf.cos.COSStream;
import com.soldalix.core.pdf.util.TransformMatrix;

/**
 * An appearance stream: a form XObject that draws an annotation.
 */
public class PDAppearanceStream extends PDContentStream {

	public static final COSName PDTYPE_XOBJECT = new COSName("XObject");
	public static final COSName PDTYPE_FORM = new COSName("Form");
	public static final COSName PDNAME_FORM_TYPE = new COSName("FormType");
	public static final COSName PDNAME_BBOX = new COSName("BBox");
	public static final COSName PDNAME_MATRIX = new COSName("Matrix");

	protected PDAppearanceStream(PdfDocument pdfdoc, COSObject cosObject) {
		super(pdfdoc, cosObject);
	}

	/**
	 * A stream as large as rect, with its bounding box at the origin.
	 */
	public static PDAppearanceStream createAppearanceStream(PdfPage page, PdfRect rect) {
		return createFormXObject(page, rect.getBoundBox());
	}

	/**
	 * A stream whose bounding box is rect as given.
	 */
	public static PDAppearanceStream createFormXObject(PdfPage page, PdfRect rect) {
		COSDictionary dict = new COSDictionary();
		dict.setType(PDTYPE_XOBJECT);
		dict.setSubtype(PDTYPE_FORM);
		// FormType 1 is the only form type the PDF specification defines.
		dict.put(PDNAME_FORM_TYPE, new COSNumber(1));
		dict.put(PDNAME_BBOX, new COSArray(rect));
		// Because an empty /Resources is present from the start, getResources finds a dictionary
		// on streams built here and never needs its fallback.
		dict.put(COSStream.PDNAME_RESOURCES, new COSDictionary());
		PdfDocument pdfdoc = page.getDocument();
		// addStream gives the stream no bytes and /Length 0, so a new appearance draws nothing
		// until content is rendered into it.
		return new PDAppearanceStream(pdfdoc, addStream(pdfdoc, dict));
	}

	/**
	 * An empty stream, such as the blank background layer of a signature.
	 */
	public static PDAppearanceStream createBlankAppearanceStream(PdfPage page) {
		// The box is 0 0 100 100 whatever the page's size, and it only bounds a form with no
		// content.
		return createFormXObject(page, new PdfRect(0, 0, 100, 100));
	}

	public static PDAppearanceStream getInstance(PdfPage page, COSObject cosObject) {
		// Wraps the given object as it is, without checking that it is a form XObject.
		return new PDAppearanceStream(page.getDocument(), cosObject);
	}

	/**
	 * The bounding box, or null when the stream has none.
	 */
	public PdfRect getBoundBox() {
		COSBase bbox = cosObject.get(PDNAME_BBOX);
		// Any value other than a direct array yields null, including a reference to an array.
		return (bbox instanceof COSArray) ? new PdfRect((COSArray) bbox) : null;
	}

	public void setBoundBox(PdfRect rect) {
		cosObject.set(PDNAME_BBOX, new COSArray(rect));
		// Without updateObject, the new box would stay in memory and would not be written with the
		// document.
		pdfdoc.updateObject(cosObject);
	}

	public void setMatrix(TransformMatrix matrix) {
		COSArray array = new COSArray();
		// The six values go in the PDF order [a b c d e f], and e and f are the translation.
		for (float value : new float[] { matrix.a, matrix.b, matrix.c, matrix.d, matrix.e, matrix.f }) {
			array.add(new COSNumber(value));
		}
		cosObject.set(PDNAME_MATRIX, array);
		pdfdoc.updateObject(cosObject);
	}

	/**
	 * Fills the bounding box with the background colour; the caller closes the script writer.
	 */
	public void setBackground(COSArray background) {
		// The box is read at call time. A later setBoundBox does not move a background that is
		// already written.
		getScriptWriter().writeBackground(background, getBoundBox());
	}

	/**
	 * The stream's resources, put into the stream when it has none.
	 */
	@Override
	public PDResource getResources() throws PdfException {
		PDResource resources = super.getResources();
		if (resources == null) {
			// The empty dictionary is stored directly in the stream dictionary, so the resources
			// belong to this stream object.
			cosObject.set(COSStream.PDNAME_RESOURCES, new COSDictionary());
			pdfdoc.updateObject(cosObject);
			// Reading again through super returns a wrapper around the entry that is now stored. A
			// second call finds that entry and adds nothing.
			resources = super.getResources();
		}
		return resources;
	}
}
