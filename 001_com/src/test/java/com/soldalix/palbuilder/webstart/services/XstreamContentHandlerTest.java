/*
 * Decodes a server answer whose string holds a control-character reference and checks that the
 * text comes back with its line break and accented letter intact.
 */
package com.soldalix.palbuilder.webstart.services;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/**
 * Answers of the server as the program reads them, with the XML driver that its start selects.
 */
class XstreamContentHandlerTest {

	static {
		// Set in a static block so the property is in place before the handler is used.
		System.setProperty("cp.palbuilder", "true");
	}

	@Test
	void textWithAControlCharacterKeepsItsLinesAndAccents() {
		// the reference to a control character makes the first read fail, so the text is read again
		byte[] answer = "<string>first line\nsecond l\u00EEne &#x1;</string>".getBytes(StandardCharsets.UTF_8);
		assertEquals("first line\nsecond l\u00EEne &#x1;", new XstreamContentHandler().decode(answer));
	}
}
