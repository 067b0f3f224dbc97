/*
 * Holds the object of the linearization parameter dictionary and hands it back. PDNAME_LINEARIZED
 * is the key that identifies such a dictionary.
 */
package com.soldalix.core.pdf.model;

import com.soldalix.core.pdf.cos.COSName;
import com.soldalix.core.pdf.cos.COSObject;

/**
 * The linearization parameter dictionary at the head of a linearized file.
 */
public class PDLinearizedParameterDictionary {

	public static final COSName PDNAME_LINEARIZED = new COSName("Linearized");

	private COSObject cosObject;

	public PDLinearizedParameterDictionary(COSObject cosObject) {
		this.cosObject = cosObject;
	}

	public COSObject getCOSObject() {
		return cosObject;
	}
}
