package com.soldalix.core.pdf.util;

public class DocumentUtil {

	/**
	 * Shared by all callers in the JVM; starts at 1 and is never reset.
	 */
	private static int nextId = 1;

	/**
	 * Generates a new ID String by sequentially appending and incrementing nextId to prefix
	 * 
	 * @param prefix
	 *            ID prefix
	 */
	synchronized public static String nextID(String prefix) {
		StringBuffer sbuf = new StringBuffer();
		sbuf.append(prefix);
		sbuf.append(nextId++);
		return sbuf.toString();
	}
}
