/*
 * Holds the trailer's /ID array and reads either of its two byte strings by position.
 */
package com.soldalix.core.pdf.model;

import com.soldalix.core.pdf.cos.COSArray;
import com.soldalix.core.pdf.cos.COSString;

/**
 * The file identifier of the trailer: an array of two byte strings.
 */
public class PDFileID {

	COSArray cosFileID;

	public PDFileID(COSArray cosFileID) {
		this.cosFileID = cosFileID;
	}

	public PDFileID(byte[] permanentID, byte[] changingID) {
		cosFileID = new COSArray();
		cosFileID.add(COSString.wrapOctets(permanentID));
		cosFileID.add(COSString.wrapOctets(changingID));
	}

	public byte[] getID(int index) {
		// Index 0 is the permanent id and index 1 the changing one, in the order the second
		// constructor adds them. An entry that is not a string fails the cast.
		return ((COSString) cosFileID.get(index)).getBytes();
	}
}
