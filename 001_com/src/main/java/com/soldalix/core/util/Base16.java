/*
 * Converts bytes to hexadecimal text and back, using two uppercase digits per byte with the high
 * nibble first, for a whole array or for a slice given by start and length.
 */
package com.soldalix.core.util;

import java.io.ByteArrayOutputStream;

public class Base16 {
	private Base16() {
	}

	private static final char[] HEX_DIGITS =
		{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

	public static String encode(byte[] encodeByteArray) {

		StringBuffer buf = new StringBuffer(encodeByteArray.length);
		for (byte encodeByte : encodeByteArray) {
			byte2hex(encodeByte, buf);
		}
		return buf.toString();
	}

	public static byte[] decode(String decodeStr) {

		ByteArrayOutputStream out = new ByteArrayOutputStream();

		for (int i = 0; i < decodeStr.length(); i += 2) {
			// Reads two characters per step in radix 16, so lowercase input decodes too; an
			// odd-length string throws when the last pair runs past the end.
			int value = Integer.parseInt(decodeStr.substring(i, i + 2), 16);

			byte b = (byte) (value & 0xff);

			out.write(b);
		}

		return out.toByteArray();
	}

	private static void byte2hex(byte b, StringBuffer buf) {
		// Masking before the shift stops a negative byte from sign-extending: 0xAB gives high 10
		// and low 11, which are written as AB.
		int high = (b & 0xF0) >> 4;

		int low = b & 0x0F;

		buf.append(HEX_DIGITS[high]);
		buf.append(HEX_DIGITS[low]);
	}

	public static String encode(byte[] encodeByteArray, int start, int length) {
		StringBuffer buf = new StringBuffer(length);
		for (int i = 0; i < length; i++) {
			byte2hex(encodeByteArray[i + start], buf);
		}
		return buf.toString();
	}
}
