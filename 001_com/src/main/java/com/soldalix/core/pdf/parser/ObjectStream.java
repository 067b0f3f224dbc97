package com.soldalix.core.pdf.parser;

import com.soldalix.core.pdf.ObjectIdentifier;
import com.soldalix.core.pdf.cos.COSBase;
import com.soldalix.core.pdf.cos.COSName;
import com.soldalix.core.pdf.cos.COSNumber;
import com.soldalix.core.pdf.cos.COSObject;
import com.soldalix.core.pdf.cos.COSStream;
import com.soldalix.core.pdf.filter.FilterManager;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

/**
 * A PDF file may contain objects that are stored inside a stream object; the 
 * objects are referred to as <b>compressed objects</b>.
 */
public class ObjectStream {

	private COSObject streamObj;
	private int[] objectNumbers;
	private int[] offsets;
	private byte[] bytes;

	/** The number of objects stored in this stream object */
	public static COSName PDNAME_N = new COSName("N");
	
	/** Offset of the first entry from the beginning of the decoded stream */
	public static final COSName PDNAME_FIRST = new COSName("First");

	public ObjectStream(COSObject cosObj) throws PdfParserException {
		streamObj = cosObj;

		COSStream stream = streamObj.getStream();
		List<COSName> filters = stream.getFilters();
		// The stream is decoded once and kept; getStream and getObject both read from these bytes.
		bytes = FilterManager.decode(stream.getRawStream(), filters);

		// every entry is a pair of integers, so it takes at least two bytes
		int n = getNumberOfEntries();
		if (n < 0 || n > bytes.length / 2) {
			throw new PdfParserException("Invalid entry '/N': " + n);
		}
		objectNumbers = new int[n];
		offsets = new int[n];

		ByteArrayInputStream input = new ByteArrayInputStream(bytes);
		Tokenizer tokenizer = new Tokenizer(input);

		ObjectStreamParser parser = new ObjectStreamParser();
		// Reads the n object-number/offset pairs at the start of the decoded data; fewer than 2n
		// integers makes the constructor throw.
		parser.parseNumbers(tokenizer, objectNumbers, offsets);
	}

	public InputStream getStream() {
		return new ByteArrayInputStream(bytes);
	}

	/**
	 * Retrieves the number of entries in this object stream.
	 * 
	 * @return Number of associated entries.
	 * @exception PdfParserException Specific parsing error.
	 */
	public int getNumberOfEntries() throws PdfParserException {
		// A missing /N is an error, not zero entries.
		COSNumber n = (COSNumber) streamObj.get(PDNAME_N);
		if (n != null) {
			return n.intValue();
		} else {
			throw new PdfParserException("Missing required entry '/N'");
		}
	}

	/**
	 * Retrieves the object pointed to by the specified object number from the
	 * beginning of this compressed object stream.
	 * 
	 * @param objectNumber
	 *            Object number of the required object.
	 * @return The object specified by the object number, or null if not found.
	 * @exception PdfParserException Specific parsing error.
	 */
	public COSObject getObject(int objectNumber) throws PdfParserException {
		COSObject cosObject = null;
		// binarySearch needs a sorted header. When it misses, a linear scan still finds numbers in
		// an unsorted header, at the cost of a full pass for absent numbers.
		int index = Arrays.binarySearch(objectNumbers, objectNumber);
		if (index < 0) {
			for (int i = 0; i < objectNumbers.length; i++) {
				if (objectNumbers[i] == objectNumber) {
					index = i;
					break;
				}
			}
		}

		if (index >= 0) {
			// Header offsets are relative to /First. For example, offset 12 with /First 40 starts
			// parsing at byte 52.
			int offset = offsets[index] + getFirst();

			ByteArrayInputStream input = new ByteArrayInputStream(bytes);
			// skip stops early at the end of the array, and the assertion is only checked when
			// assertions are enabled.
			long skipped = input.skip(offset);
			assert skipped == offset;
			Tokenizer tokenizer = new Tokenizer(input);

			ObjectStreamParser parser = new ObjectStreamParser();
			COSBase cosBase = parser.parseBase(tokenizer);
			// Objects stored in an object stream always have generation 0.
			ObjectIdentifier id = new ObjectIdentifier(objectNumber, 0);

			cosObject = new COSObject(id, cosBase);
		}
		
		return cosObject;
	}

	/**
	 * Retrieves the offset of the first entry in the decoded stream.
	 * 
	 * @return Stream offset value.
	 * @exception PdfParserException Specific parsing error.
	 */
	private int getFirst() throws PdfParserException {
		COSNumber num = (COSNumber) streamObj.get(PDNAME_FIRST);
		if (num != null) {
			return num.intValue();
		} else {
			throw new PdfParserException("Missing required entry '/First'");
		}
	}
}
