/*
 * A checked parsing exception that can also carry the object and generation numbers of the object
 * being parsed. Both numbers start at -1, which means unknown, and are set after construction.
 */
package com.soldalix.core.pdf.parser;

/**
 * A parsing error, naming the object being parsed when it is known.
 */
public class PdfParserException extends Exception {

	private static final long serialVersionUID = 1L;

	private int objectNumber = -1;
	private int generationNumber = -1;

	public PdfParserException(String message) {
		super(message);
	}

	public PdfParserException(Throwable cause) {
		super(cause);
	}

	public int getObjectNumber() {
		return objectNumber;
	}

	public void setObjectNumber(int objectNumber) {
		this.objectNumber = objectNumber;
	}

	public int getGenerationNumber() {
		return generationNumber;
	}

	public void setGenerationNumber(int generationNumber) {
		this.generationNumber = generationNumber;
	}

	public String getMessage() {
		String message = super.getMessage();
		// For object 12 with generation 0 the message gains " (object 12 0)"; with the generation
		// still -1 it gains " (object 12)".
		if (objectNumber >= 0) {
			message += " (object " + objectNumber + (generationNumber >= 0 ? " " + generationNumber : "") + ")";
		}
		return message;
	}
}
