/*
 * Reads and writes the encryption dictionary held in a COSObject, entry by entry. Numeric entries
 * go through getInt, which falls back to a default when the entry is missing or is not a
 * COSNumber. The two key entries are read and written as byte strings. Every read and write goes
 * straight to the wrapped object, so changes made here are seen by anyone else holding it.
 */
package com.soldalix.core.pdf.model;

import com.soldalix.core.pdf.cos.COSBase;
import com.soldalix.core.pdf.cos.COSName;
import com.soldalix.core.pdf.cos.COSNumber;
import com.soldalix.core.pdf.cos.COSObject;
import com.soldalix.core.pdf.cos.COSString;

/**
 * The encryption dictionary of the standard security handler.
 */
public class PDStandardEncryption {

	public static final COSName PDNAME_VERSION = new COSName("V");
	public static final COSName PDNAME_REVISION = new COSName("R");
	public static final COSName PDNAME_LENGTH = new COSName("Length");
	public static final COSName PDNAME_PERMISSIONS = new COSName("P");
	public static final COSName PDNAME_OWNER_KEY = new COSName("O");
	public static final COSName PDNAME_USER_KEY = new COSName("U");

	private COSObject cosObject;

	public PDStandardEncryption(COSObject cosObject) {
		this.cosObject = cosObject;
	}

	public COSObject getCOSObject() {
		return cosObject;
	}

	public int getVersion() {
		return getInt(PDNAME_VERSION, 0);
	}

	public int getRevision() {
		return getInt(PDNAME_REVISION, 0);
	}

	/**
	 * The key length in bits, 40 when absent.
	 */
	public int getLength() {
		return getInt(PDNAME_LENGTH, 40);
	}

	public int getPermissions() {
		return getInt(PDNAME_PERMISSIONS, 0);
	}

	public byte[] getOwnerKey() {
		COSBase key = cosObject.get(PDNAME_OWNER_KEY);
		// Only a COSString entry yields bytes; a missing entry, or one of another type, gives null
		// rather than an exception.
		return (key instanceof COSString) ? ((COSString) key).getBytes() : null;
	}

	public void setOwnerKey(byte[] key) {
		cosObject.set(PDNAME_OWNER_KEY, COSString.wrapOctets(key));
	}

	public byte[] getUserKey() {
		COSBase key = cosObject.get(PDNAME_USER_KEY);
		return (key instanceof COSString) ? ((COSString) key).getBytes() : null;
	}

	public void setUserKey(byte[] key) {
		cosObject.set(PDNAME_USER_KEY, COSString.wrapOctets(key));
	}

	private int getInt(COSName key, int defaultValue) {
		COSBase value = cosObject.get(key);
		// For example, an R entry that holds a name instead of a number reads as the default 0.
		return (value instanceof COSNumber) ? ((COSNumber) value).intValue() : defaultValue;
	}
}
