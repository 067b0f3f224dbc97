/*
 * Static helper that reads an input stream completely into a byte array; the class cannot be
 * instantiated.
 */
package com.soldalix.core.pdf.util;

import java.io.IOException;
import java.io.InputStream;

public class StreamUtil {

	private StreamUtil() {
	}

	/**
	 * Reads the stream to its end; the caller closes it.
	 */
	public static byte[] read(InputStream in) throws IOException {
		return in.readAllBytes();
	}
}
