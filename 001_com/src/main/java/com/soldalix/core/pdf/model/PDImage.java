/*
 * Creates image XObjects from AWT images and stores their sample data. create picks a colour space
 * from the image's colour model. addImage then writes a dictionary with the size, the colour space
 * and 8 bits per component into a new, empty stream. The samples are not taken from the
 * BufferedImage here. The caller calls getOutputStream, writes the samples, then calls
 * closeOutputStream, which finishes the compression and stores the bytes flate-encoded. Masks are
 * attached as /SMask or /Mask entries on the image dictionary.
 */
package com.soldalix.core.pdf.model;

import com.soldalix.core.pdf.PdfDocument;
import com.soldalix.core.pdf.PdfException;
import com.soldalix.core.pdf.cos.COSArray;
import com.soldalix.core.pdf.cos.COSDictionary;
import com.soldalix.core.pdf.cos.COSName;
import com.soldalix.core.pdf.cos.COSNumber;
import com.soldalix.core.pdf.cos.COSObject;
import com.soldalix.core.pdf.cos.COSStream;

import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.DeflaterOutputStream;

/**
 * An image XObject with 8 bits per component. Its samples are written through
 * getOutputStream and stored flate-compressed by closeOutputStream.
 */
public class PDImage {

	public static final COSName PDTYPE_XOBJECT = new COSName("XObject");
	public static final COSName PDTYPE_IMAGE = new COSName("Image");
	public static final COSName PDNAME_WIDTH = new COSName("Width");
	public static final COSName PDNAME_HEIGHT = new COSName("Height");
	public static final COSName PDNAME_COLOR_SPACE = new COSName("ColorSpace");
	public static final COSName PDNAME_BITS_PER_COMPONENT = new COSName("BitsPerComponent");
	public static final COSName PDNAME_SOFT_MASK = new COSName("SMask");
	public static final COSName PDNAME_MASK = new COSName("Mask");

	protected PdfDocument pdfdoc;
	protected COSObject cosObject;
	/**
	 * Holds the compressed samples. A new buffer replaces it on every getOutputStream call.
	 */
	private ByteArrayOutputStream buffer;
	/**
	 * Deflates into buffer. closeOutputStream uses it, so getOutputStream must be called first.
	 */
	private DeflaterOutputStream outputStream;

	protected PDImage(PdfDocument pdfdoc, COSObject cosObject) {
		this.pdfdoc = pdfdoc;
		this.cosObject = cosObject;
	}

	public static PDImage create(PdfDocument pdfdoc, BufferedImage image) {
		String colorSpace;
		// Gray and CMYK colour models map to their device spaces. Every other type, for example an
		// indexed or a Lab colour model, is declared DeviceRGB.
		switch (image.getColorModel().getColorSpace().getType()) {
			case ColorSpace.TYPE_GRAY:
				colorSpace = "DeviceGray";
				break;
			case ColorSpace.TYPE_CMYK:
				colorSpace = "DeviceCMYK";
				break;
			default:
				colorSpace = "DeviceRGB";
		}
		return new PDImage(pdfdoc, addImage(pdfdoc, image, colorSpace));
	}

	protected static COSObject addImage(PdfDocument pdfdoc, BufferedImage image, String colorSpace) {
		COSDictionary dict = new COSDictionary();
		dict.setType(PDTYPE_XOBJECT);
		dict.setSubtype(PDTYPE_IMAGE);
		dict.put(PDNAME_WIDTH, new COSNumber(image.getWidth()));
		dict.put(PDNAME_HEIGHT, new COSNumber(image.getHeight()));
		dict.put(PDNAME_COLOR_SPACE, new COSName(colorSpace));
		// Fixed at 8 bits, so the caller writes one byte per component, for width times height
		// times components bytes. For example, a 10 by 10 RGB image needs 300 bytes.
		dict.put(PDNAME_BITS_PER_COMPONENT, new COSNumber(8));
		// The stream starts empty with /Length 0 until closeOutputStream stores the samples.
		return PDContentStream.addStream(pdfdoc, dict);
	}

	public COSObject getCOSObject() {
		return cosObject;
	}

	public OutputStream getOutputStream() {
		// Each call starts a new buffer, so anything written through an earlier stream that was
		// not closed is dropped.
		buffer = new ByteArrayOutputStream();
		outputStream = new DeflaterOutputStream(buffer);
		return outputStream;
	}

	public void closeOutputStream() throws PdfException {
		try {
			// Closing finishes the deflate data, so the buffer is complete before it is read
			// below.
			outputStream.close();
		} catch (IOException ioEx) {
			throw new PdfException(ioEx);
		}
		COSStream stream = cosObject.getStream();
		stream.setRawBytes(buffer.toByteArray());
		stream.enableFlateEncoding();
		// /Length is the compressed size. buffer.size() equals the length of the array just
		// stored.
		stream.put(COSStream.PDNAME_LENGTH, new COSNumber(buffer.size()));
		pdfdoc.updateObject(cosObject);
	}

	public void setSoftMask(PDImageMask mask) {
		// The mask is stored by reference, so it stays a separate image object.
		cosObject.set(PDNAME_SOFT_MASK, mask.getCOSObject().byRef());
	}

	/**
	 * Masks out the pixels of the given colour.
	 */
	public void setColorKeyMask(int r, int g, int b) {
		COSArray mask = new COSArray();
		// Each component is given as a range whose two ends are equal, so only that exact colour
		// is masked. For example, 255, 255, 255 gives [255 255 255 255 255 255], which masks pure
		// white in an RGB image.
		for (int value : new int[] { r, r, g, g, b, b }) {
			mask.add(new COSNumber(value));
		}
		cosObject.set(PDNAME_MASK, mask);
	}

	public COSNumber getWidth() {
		// The cast assumes a direct number, as addImage writes.
		return (COSNumber) cosObject.get(PDNAME_WIDTH);
	}

	public COSNumber getHeight() {
		return (COSNumber) cosObject.get(PDNAME_HEIGHT);
	}
}
