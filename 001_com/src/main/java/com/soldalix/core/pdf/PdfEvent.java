/*
 * Wraps a trigger name so it can be used as a key into the /AA dictionary named by
 * PDNAME_TRIGGERS.
 */
package com.soldalix.core.pdf;

import com.soldalix.core.pdf.cos.COSName;

/**
 * A trigger event: its name is the key of the action in an additional-actions dictionary.
 */
public class PdfEvent {

	/**
	 * The additional-actions dictionary that holds the triggered actions.
	 */
	public static final COSName PDNAME_TRIGGERS = new COSName("AA");

	/**
	 * Stored as given and returned unchanged by getPdfObject.
	 */
	private COSName trigger;

	public PdfEvent(COSName trigger) {
		this.trigger = trigger;
	}

	public COSName getPdfObject() {
		return trigger;
	}
}
