package com.soldalix.core.pdf.model;

import com.soldalix.core.pdf.ObjectIdentifier;
import com.soldalix.core.pdf.cos.COSBase;
import com.soldalix.core.pdf.cos.COSObject;

/**
 * Wraps the Cross Reference Table entry used to retrieve indirect COS
 * objects from the PDF file.
 */
public class PDXRef {

	/**
	 * A cross reference table entry can be in any of 3 states.  This enum 
	 * stores the state of the XRef entry.
	 */
	public static enum State {
		/** The object exists in the PDF and has not been modified */
		OPEN,

		/** The object is either new or modified */
		UPDATE,

		/** The object has been deleted and it's object number is available */
		FREE
	};

	/** The COS object wrapped by this XRef */
	private COSObject cosObject;

	/** The current state of the cross reference table entry */
	private State state;

	/**
	 * Constructor used to wrapper an entry in the PDF cross reference table.
	 * 
	 * @param	cosObject	The wrapped COS object.
	 * @param	state		The state of the XRef entry.
	 */
	public PDXRef(COSObject cosObject, State state) {
		this.cosObject = cosObject;
		this.state = state;
	}

	/**
	 * Retrieve the COS object pointed to by this XRef entry.
	 * 
	 * @return	The wrapped indirect object.
	 */
	public COSObject getCOSObject() {
		return cosObject;
	}

	/**
	 * Returns the state of the XRef entry.
	 */
	public State getState() {
		return state;
	}

	/**
	 * Frees the XRef entry.
	 */
	public void free() {
		// Freeing raises the generation so that a reused object number gets a new one. The
		// generation stops at 65535, the highest a PDF generation may be.
		state = State.FREE;

		ObjectIdentifier id = cosObject.getId();
		if (id.generationNumber < 65535) {
			++id.generationNumber;
		}
	}

	/**
	 * Promotes the state of an XRef entry from OPEN to UPDATE.
	 */
	public void update() {
		// Only OPEN moves to UPDATE; FREE and UPDATE entries keep their state.
		if (state == State.OPEN) {
			state = State.UPDATE;
		}
	}

	/**
	 * Returns a boolean indicating if this XRef is free and can be recycled.
	 */
	public boolean isFree() {
		ObjectIdentifier id = cosObject.getId();
		// An entry at generation 65535 stays FREE permanently and is never recycled.
		return (state == State.FREE && id.generationNumber < 65535);
	}

	/**
	 * Returns a boolean indicating if this XRef is new or modified.
	 */
	public boolean isUpdate() {
		return state == State.UPDATE;
	}

	/**
	 * Moves an XRef entry from the free pool into the update pool and sets the
	 * object's new value.
	 * 
	 * @param	cosObj		New value for the XRef's object.
	 */
	public void recycle(COSBase cosObj) {
		// On a non-free entry this does nothing, so its current value is not overwritten.
		if (state == State.FREE) {
			state = State.UPDATE;
			cosObject.setBase(cosObj);
		}
	}
}
