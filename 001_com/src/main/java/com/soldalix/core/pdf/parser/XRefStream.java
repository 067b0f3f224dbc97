package com.soldalix.core.pdf.parser;

import com.soldalix.core.pdf.cos.COSArray;
import com.soldalix.core.pdf.cos.COSName;
import com.soldalix.core.pdf.cos.COSNumber;
import com.soldalix.core.pdf.cos.COSObject;
import com.soldalix.core.pdf.cos.COSStream;
import com.soldalix.core.pdf.filter.FilterManager;
import com.soldalix.core.pdf.model.PDFileID;
import com.soldalix.core.pdf.model.PDTrailer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Class representing an XRef stream
 */
public class XRefStream {

	/**
	 * Name : Size
	 */
	public static final COSName PDNAME_SIZE = new COSName("Size");

	/**
	 * Name : Index
	 */
	public static final COSName PDNAME_INDEX = new COSName("Index");

	/**
	 * Name : Prev
	 */
	public static final COSName PDNAME_PREV = new COSName("Prev");

	/**
	 * Name : W
	 */
	public static final COSName PDNAME_W = new COSName("W");

	private List<XRefStreamEntry> entries;
	private COSObject streamObject;
	private XRefStream prev;
	private int[] objectNumbers;

	/**
	 * Constructor
	 *
	 * @param cosObject
	 *            COSObject
	 */
	public XRefStream(COSObject cosObject) {
		this.entries = new ArrayList<XRefStreamEntry>();
		this.streamObject = cosObject;
	}

	/**
	 * Gets the underlying COSObject containing the Stream data
	 *
	 * @return underlying COSObject
	 */
	public COSObject getCOSObject() {
		return this.streamObject;
	}

	/**
	 * Adds an entry to this stream
	 *
	 * @param streamEntry
	 *            XRefStreamEntry
	 */
	public void addEntry(XRefStreamEntry streamEntry) {
		this.entries.add(streamEntry);
	}

	/**
	 * Loads the entry data from the stream
	 *
	 * @throws PdfParserException
	 */
	public void load() throws PdfParserException {
		// Get the field widths
		COSArray widths = (COSArray) this.streamObject.get(PDNAME_W);
		COSStream stream = this.streamObject.getStream();

		List<COSName> filterNames = stream.getFilters();
		InputStream rawStream = stream.getRawStream();
		byte[] bytes = FilterManager.decode(rawStream, filterNames);

		// Scan the stream and allocate entries
		ByteArrayInputStream decodedStream = new ByteArrayInputStream(bytes);

		COSArray cosIndex = (COSArray) this.streamObject.get(PDNAME_INDEX);
		// Without /Index the stream covers one subsection, objects 0 to Size - 1.
		if (cosIndex == null) {
			cosIndex = new COSArray();
			cosIndex.add(new COSNumber(0));
			cosIndex.add(this.streamObject.get(PDNAME_SIZE));
		}

		// Only positive counts are summed, so an empty /Index or all-zero counts gives 0, rejected
		// before it can divide bytes.length below.
		int limit = calcNumberOfEntries(cosIndex);
		if (limit <= 0) {
			throw new PdfParserException(new IOException("Invalid XRef stream index"));
		}

		// Row width is the decoded length split evenly over the entries, e.g. 800 bytes for 100
		// entries gives 8; with /W [1 4 2] that leaves 1 control byte per row.
		XRefStreamScanner.scan(this, decodedStream, widths, limit, bytes.length / limit);

		// Store object numbers in the same order as they appear in the stream
		// This is used for binary search
		this.objectNumbers = new int[this.entries.size()];

		// so and co index the start and count of the current /Index pair.
		int on = 0, so = 0, co = 1;
		while (co < cosIndex.size()) {
			COSNumber cosStart = (COSNumber) cosIndex.get(so);
			COSNumber cosCount = (COSNumber) cosIndex.get(co);

			int objectNumber = cosStart.intValue();
			int count = cosCount.intValue();
			// Bounded by the number of entries the scanner actually produced, which can be fewer
			// than the counts in /Index.
			while (count-- > 0 && on < this.objectNumbers.length) {
				this.objectNumbers[on++] = objectNumber++;
			}

			so += 2;
			co += 2;
		}

		assert on == this.objectNumbers.length;
	}

	/**
	 * Has a previous XRef stream
	 *
	 * @return true if a previous stream exists
	 */
	public boolean hasPrev() {
		// Only the presence of /Prev is tested; its value is not read here.
		COSNumber prev = (COSNumber) this.streamObject.get(PDNAME_PREV);
		return prev != null;
	}

	/**
	 * Gets the prev entry
	 *
	 * @return prev entry or 0 if there is no prev entry
	 */
	public long getPrevOffset() {
		COSNumber prev = (COSNumber) this.streamObject.get(PDNAME_PREV);
		if(prev != null) {
			return prev.longValue();
		}
		return 0;
	}

	/**
	 * Sets the previous XRef stream
	 *
	 * @param xrefStream XRefStream
	 */
	public void setPrev(XRefStream xrefStream) {
		this.prev = xrefStream;
	}

	/**
	 * Gets the previous XRef stream
	 *
	 * @return previous XRef stream
	 */
	public XRefStream getPrev() {
		return this.prev;
	}

	/**
	 * Gets the XRefStreamEntry that references the given id
	 *
	 * @param objectNumber
	 *            target object number
	 * @return XRefStreamEntry
	 */
	public XRefStreamEntry getEntry(int objectNumber) {
		XRefStreamEntry entry = null;

		// load() must have run first, or objectNumbers is null and the search throws.
		int index = Arrays.binarySearch(this.objectNumbers, objectNumber);

		if (index >= 0) {
			entry = this.entries.get(index);
		}
		else if (this.prev != null) {
			// Objects missing here are looked up along the prev chain, so the entry in the newest
			// stream wins.
			entry = this.prev.getEntry(objectNumber);
		}

		return entry;
	}

	private int calcNumberOfEntries(COSArray array) {
		int result = 0;
		for (int i = 0; i + 1 < array.size(); i += 2) {
			COSNumber count = (COSNumber) array.get(i + 1);
			int value = count.intValue();
			if (value > 0) {
				result += value;
			}
		}

		return result;
	}

	/**
	 * Gets the Size option
	 *
	 * @return Size option
	 */
	public int getSize() {
		// Throws if /Size is missing.
		return ((COSNumber) this.streamObject.get(PDNAME_SIZE)).intValue();
	}

	/**
	 * Gets the file ID
	 *
	 * @return file ID or null if there is none
	 */
	public PDFileID getFileID() {
		COSArray cosFileID = (COSArray) this.streamObject.get(PDTrailer.PDNAME_FILE_ID);
		if (cosFileID != null) {
			return new PDFileID(cosFileID);
		}
		return null;
	}
}
