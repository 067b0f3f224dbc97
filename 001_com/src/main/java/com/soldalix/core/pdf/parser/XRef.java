package com.soldalix.core.pdf.parser;

import com.soldalix.core.pdf.cos.COSArray;
import com.soldalix.core.pdf.cos.COSNumber;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Class representing an XRef table or XRef stream.
 */
public class XRef {

	private List<XRefEntry> section;
	private int[] objectNumbers;

	/**
	 * Constructor
	 */
	public XRef() {
		this.section = new ArrayList<XRefEntry>();
	}

	/**
	 * Adds an entry to the XRef table
	 * 
	 * @param entry
	 *            XRefEntry
	 */
	public void add(XRefEntry entry) {
		this.section.add(entry);
	}

	/**
	 * Creates table containing object numbers.<br/>
	 * Object numbers are stored in the same order as in the XRef section.
	 * 
	 * @param index
	 *            contents of the /Index property
	 */
	public void createObjectNumbers(COSArray index) {
		// The array is sized from the entries added so far, so every entry must be added before
		// this call; objects listed in /Index beyond that count are dropped.
		this.objectNumbers = new int[this.section.size()];

		int on = 0;
		// /Index is read as start/count pairs; a trailing odd element is ignored.
		for (int i = 0; i + 1 < index.size(); i += 2) {
			COSNumber cosStart = (COSNumber) index.get(i);
			COSNumber cosCount = (COSNumber) index.get(i + 1);

			int objectNumber = cosStart.intValue();
			int count = cosCount.intValue();
			while (count-- > 0 && on < this.objectNumbers.length) {
				this.objectNumbers[on++] = objectNumber++;
			}
		}

		assert on == this.objectNumbers.length;
	}

	/**
	 * Gets an XRef entry
	 * 
	 * @param objectNumber
	 *            object number
	 * @return XRefEntry
	 */
	public XRefEntry get(int objectNumber) {
		assert this.objectNumbers != null;

		// Binary search needs ascending object numbers, which holds only when the /Index
		// subsections are ascending and do not overlap.
		int index = Arrays.binarySearch(this.objectNumbers, objectNumber);

		if (index >= 0) {
			// Slot i of objectNumbers and slot i of section describe the same object.
			return this.section.get(index);
		}

		return null;
	}

	/**
	 * Gets the number of entries in this table
	 * 
	 * @return number of table entries
	 */
	public int size() {
		return this.section.size();
	}
}
