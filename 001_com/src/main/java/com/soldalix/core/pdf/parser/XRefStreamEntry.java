package com.soldalix.core.pdf.parser;

/**
 * Class representing an entry in a XRef stream
 */
public class XRefStreamEntry {

	/**
	 * One int per /W field; field 0 is the entry type.
	 */
	private int[] nums;

	/**
	 * Constructor
	 * 
	 * @param size
	 *            size of the internal array
	 */
	public XRefStreamEntry(int size) {
		this.nums = new int[size];
	}

	/**
	 * Constructor
	 * 
	 * @param nums
	 *            array of entry data extracted from a stream
	 */
	public XRefStreamEntry(int[] nums) {
		// Keeps the array it is given, so later changes to it show up in this entry.
		this.nums = nums;
	}

	/**
	 * Sets entry data
	 * 
	 * @param index
	 *            field index
	 * @param value
	 *            field value
	 */
	public void setField(int index, int value) {
		// Indices past the array are ignored without error.
		if (index < nums.length) {
			nums[index] = value;
		}
	}

	/**
	 * Gets the type of this entry
	 * 
	 * @return type of this entry
	 */
	public int getType() {
		// Throws if the entry was built with size 0.
		return this.nums[0];
	}

	/**
	 * Gets a field from this entry
	 * 
	 * @param index
	 *            field index
	 * @return entry field data
	 */
	public int getField(int index) {
		return this.nums[index];
	}
}
