/*
 * Wraps one stream object together with the document it belongs to. New streams come from
 * addStream as empty stream objects registered in the document. Content then goes in through the
 * lazily created script writer, or through render with finished operator bytes, which compresses
 * them and replaces the raw data. getBytes reads the content back through the stream's filters,
 * and remove frees the object in the document. Subclasses reuse addStream and the two protected
 * fields.
 */
package com.soldalix.core.pdf.model;

import com.soldalix.core.pdf.PdfContentStreamWriter;
import com.soldalix.core.pdf.PdfDocument;
import com.soldalix.core.pdf.PdfException;
import com.soldalix.core.pdf.PdfPage;
import com.soldalix.core.pdf.PdfScriptWriter;
import com.soldalix.core.pdf.cos.COSDictionary;
import com.soldalix.core.pdf.cos.COSName;
import com.soldalix.core.pdf.cos.COSNumber;
import com.soldalix.core.pdf.cos.COSObject;
import com.soldalix.core.pdf.cos.COSStream;
import com.soldalix.core.pdf.filter.FilterManager;
import com.soldalix.core.pdf.parser.PdfParserException;

import java.io.ByteArrayOutputStream;
import java.util.zip.DeflaterOutputStream;
import java.io.IOException;

/**
 * A content stream: the operators that draw a page or a form XObject.
 */
public class PDContentStream {

	/**
	 * The stream entry that render removes, because its parameters described the filters of the
	 * old data.
	 */
	private static final COSName PDNAME_DECODE_PARMS = new COSName("DecodeParms");

	protected PdfDocument pdfdoc;
	protected COSObject cosObject;
	/**
	 * Created on the first getScriptWriter call and kept for the life of this wrapper.
	 */
	private PdfScriptWriter scriptWriter;

	protected PDContentStream(PdfDocument pdfdoc, COSObject cosObject) {
		this.pdfdoc = pdfdoc;
		this.cosObject = cosObject;
	}

	/**
	 * A new, empty stream object in the page's document.
	 */
	public static PDContentStream create(PdfPage page) {
		// The dictionary is empty, so the stream has /Length but no /Resources, and getResources
		// returns null for it.
		return new PDContentStream(page.getDocument(), addStream(page.getDocument(), new COSDictionary()));
	}

	public static PDContentStream getInstance(PdfPage page, COSObject cosObject) {
		return new PDContentStream(page.getDocument(), cosObject);
	}

	protected static COSObject addStream(PdfDocument pdfdoc, COSDictionary dict) {
		COSStream stream = new COSStream(dict, new byte[0]);
		// /Length 0 matches the empty byte array, so the object can be written before any content
		// exists.
		stream.put(COSStream.PDNAME_LENGTH, new COSNumber(0));
		return pdfdoc.addObject(stream);
	}

	public COSObject getCOSObject() {
		return cosObject;
	}

	/**
	 * The stream's own resources, or null when it has none.
	 */
	public PDResource getResources() throws PdfException {
		COSObject resources = cosObject.loadObject(pdfdoc, COSStream.PDNAME_RESOURCES);
		return (resources != null) ? new PDResource(pdfdoc, resources) : null;
	}

	/**
	 * The writer for this stream; the same one on every call, and closing it renders what was
	 * written into the stream.
	 */
	public PdfScriptWriter getScriptWriter() {
		if (scriptWriter == null) {
			scriptWriter = new PdfContentStreamWriter(this, null);
		}
		return scriptWriter;
	}

	/**
	 * Replaces the stream's content by the given operators, flate-compressed.
	 */
	public void render(byte[] content) throws PdfException {
		ByteArrayOutputStream compressed = new ByteArrayOutputStream();
		// Closing the deflater at the end of the try block finishes the compressed data. Reading
		// the buffer before that would give incomplete data.
		try (DeflaterOutputStream out = new DeflaterOutputStream(compressed)) {
			out.write(content);
		} catch (IOException ioEx) {
			throw new PdfException(ioEx);
		}
		COSStream stream = cosObject.getStream();
		stream.setRawBytes(compressed.toByteArray());
		// The new bytes are plain flate data, so decode parameters left over from earlier filters
		// must not apply to them.
		stream.remove(PDNAME_DECODE_PARMS);
		stream.enableFlateEncoding();
		// /Length is the compressed size, not content.length. For example, 1000 bytes of operators
		// that deflate to 300 give /Length 300.
		stream.put(COSStream.PDNAME_LENGTH, new COSNumber(stream.getRawBytes().length));
		pdfdoc.updateObject(cosObject);
	}

	/**
	 * The decoded content.
	 */
	public byte[] getBytes() throws PdfException {
		COSStream stream = cosObject.getStream();
		// A missing stream or missing raw data gives an empty array rather than an error.
		if (stream == null || stream.getRawBytes() == null) {
			return new byte[0];
		}
		try {
			// The raw bytes are decoded with the stream's own filters, and parser failures are
			// rethrown as PdfException.
			return FilterManager.decode(stream.getRawStream(), stream.getFilters());
		} catch (PdfParserException parserEx) {
			throw new PdfException(parserEx);
		}
	}

	public void remove() {
		// Only the object is freed. Entries elsewhere in the document that still refer to it are
		// not changed here.
		pdfdoc.freeObject(cosObject);
	}
}
