/*
 * The library's checked exception. Only the (message, errorCode) constructor sets a code, so the
 * other constructors leave getErrorCode at 0.
 */
package com.soldalix.core.pdf;

/**
 * The checked error of the PDF library. An optional code tells callers why it failed.
 */
public class PdfException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * A code of 1 lets a caller tell a wrong user password apart from other failures, which read
	 * as 0.
	 */
	public static final int INVALID_USER_PASSWORD = 1;

	private int errorCode;

	public PdfException(String message) {
		super(message);
	}

	public PdfException(Throwable cause) {
		super(cause);
	}

	public PdfException(String message, Throwable cause) {
		super(message, cause);
	}

	public PdfException(String message, int errorCode) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
