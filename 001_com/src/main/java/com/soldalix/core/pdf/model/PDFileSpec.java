/*
 * Embeds a byte array as a file in the document. create builds two indirect objects. The first is
 * the embedded file stream, which holds the data with its type and size. The second is the file
 * specification, which names the file and points to that stream through its /EF dictionary. The
 * wrapper keeps only the specification object.
 */
package com.soldalix.core.pdf.model;

import com.soldalix.core.pdf.PdfDocument;
import com.soldalix.core.pdf.cos.COSDictionary;
import com.soldalix.core.pdf.cos.COSName;
import com.soldalix.core.pdf.cos.COSNumber;
import com.soldalix.core.pdf.cos.COSObject;
import com.soldalix.core.pdf.cos.COSStream;
import com.soldalix.core.pdf.cos.COSString;

/**
 * A file specification with its embedded file.
 */
public class PDFileSpec {

	public static final COSName PDNAME_FILE = new COSName("F");
	public static final COSName PDNAME_EF = new COSName("EF");
	public static final COSName PDNAME_PARAMS = new COSName("Params");
	public static final COSName PDNAME_SIZE = new COSName("Size");
	public static final COSName PDTYPE_FILESPEC = new COSName("Filespec");
	public static final COSName PDTYPE_EMBEDDED_FILE = new COSName("EmbeddedFile");

	private COSObject fileSpec;

	private PDFileSpec(COSObject fileSpec) {
		this.fileSpec = fileSpec;
	}

	/**
	 * Embeds data as a file named name; contentType (a MIME type) becomes its subtype.
	 */
	public static PDFileSpec create(PdfDocument pdfdoc, String name, byte[] data, String contentType) {
		COSDictionary params = new COSDictionary();
		// The data are stored with no filter, so /Size here and /Length below are both
		// data.length. For example, 2048 bytes give 2048 for each.
		params.put(PDNAME_SIZE, new COSNumber(data.length));
		COSDictionary fileDict = new COSDictionary();
		fileDict.setType(PDTYPE_EMBEDDED_FILE);
		// contentType becomes the subtype name unchanged, for example application/pdf.
		fileDict.setSubtype(new COSName(contentType));
		fileDict.put(PDNAME_PARAMS, params);
		fileDict.put(COSStream.PDNAME_LENGTH, new COSNumber(data.length));
		COSObject file = pdfdoc.addObject(new COSStream(fileDict, data));

		COSDictionary embedded = new COSDictionary();
		// /F inside /EF is a reference to the stream, while /F in the specification holds the file
		// name as a string. It is the same key with two meanings.
		embedded.put(PDNAME_FILE, file.byRef());
		COSDictionary spec = new COSDictionary();
		spec.setType(PDTYPE_FILESPEC);
		spec.put(PDNAME_FILE, new COSString(name));
		spec.put(PDNAME_EF, embedded);
		return new PDFileSpec(pdfdoc.addObject(spec));
	}

	public static PDFileSpec getInstance(PdfDocument pdfdoc, COSObject fileSpec) {
		// Wraps the object as given, without checking its type.
		return new PDFileSpec(fileSpec);
	}

	public COSObject getPdfObject() {
		return fileSpec;
	}
}
