/*
 * Checks that Base16 writes each byte as two upper-case hex digits, 0xFF included, encodes offset
 * 1 and length 2 as 01FF, and decodes lower case.
 */
package com.soldalix.core.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class Base16Test {

	@Test
	void signedBytesEncodeAsTwoUpperCaseDigitsAndDecodeInEitherCase() {
		byte[] data = {(byte) 0xAB, 0x01, (byte) 0xFF, 0x00};
		assertEquals("AB01FF00", Base16.encode(data));
		assertEquals("01FF", Base16.encode(data, 1, 2));
		assertArrayEquals(data, Base16.decode("ab01ff00"));
	}
}
