package com.soldalix.core.pdf.parser;

/**
 * Class representing an XRef table entry
 */
public class XRefEntry {

	/**
	 * State : FREE
	 */
	public static final short FREE = 1;

	/**
	 * State : INUSE
	 */
	public static final short INUSE = 2;

	/**
	 * INUSE entries hold a byte offset here; FREE entries hold the number of the next free object.
	 */
	protected short state;
	protected long position;
	protected int generationNumber;

	/**
	 * Constructor
	 * 
	 * @param state
	 *            object state
	 * @param position
	 *            object position;
	 * @param generationNumber
	 *            generation number
	 */
	public XRefEntry(short state, long position, int generationNumber) {
		this.state = state;
		this.position = position;
		this.generationNumber = generationNumber;
	}

	/**
	 * Gets the state of the underlying object
	 * 
	 * @return state FREE or INUSE
	 */
	public short getState() {
		return this.state;
	}

	/**
	 * Gets the position of the underlying object
	 * 
	 * @return object position
	 */
	public long getPosition() {
		// Asserts run only with -ea; without it a FREE entry returns its next free object number
		// as if it were an offset.
		assert this.state == INUSE;
		return this.position;
	}

	/**
	 * Gets the number of the next free object. Free objects form a linked
	 * list
	 * 
	 * @return next free object number
	 */
	public int getNextFreeObject() {
		assert this.state == FREE;
		// Narrowed from the long given to free(); values above Integer.MAX_VALUE wrap.
		return (int) this.position;
	}

	/**
	 * Gets the generation number of this item
	 * 
	 * @return generation number
	 */
	public int getGenerationNumber() {
		return this.generationNumber;
	}

	/**
	 * Creates a new FREE XRefEntry
	 * 
	 * @param nextFreeObject
	 *            object position
	 * @param generationNumber
	 *            generation number
	 * @return a new FREE XRefEntry
	 */
	public static XRefEntry free(long nextFreeObject, int generationNumber) {
		return new XRefEntry(FREE, nextFreeObject, generationNumber);
	}

	/**
	 * Creates a new INUSE XRefEntry
	 * 
	 * @param fpos
	 *            file position
	 * @param generationNumber
	 *            generation number
	 * @return a new INUSE XRefEntry
	 */
	public static XRefEntry inuse(long fpos, int generationNumber) {
		return new XRefEntry(INUSE, fpos, generationNumber);
	}
}
