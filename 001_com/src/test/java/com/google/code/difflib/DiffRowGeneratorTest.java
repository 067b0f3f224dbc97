package com.google.code.difflib;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class DiffRowGeneratorTest {

	private static final String MARKER = "\u0000";

	private static List<DiffRow> rows(boolean ignoreWhiteSpaces, String[] original, String[] revised) {
		return new DiffRowGenerator.Builder().columnWidth(Integer.MAX_VALUE).ignoreBlankLines(true)
				.ignoreWhiteSpaces(ignoreWhiteSpaces).showInlineDiffs(false).emptyMarker(MARKER).build()
				.generateDiffRows(Arrays.asList(original), Arrays.asList(revised));
	}

	private static String describe(List<DiffRow> rows) {
		StringBuilder b = new StringBuilder();
		for (DiffRow row : rows) {
			b.append(row.getTag()).append(':').append(row.getOldLine().replace(MARKER, "-")).append('/')
					.append(row.getNewLine().replace(MARKER, "-")).append(' ');
		}
		return b.toString().trim();
	}

	@Test
	void oneRowPerDisplayedLineWithTheMarkerOnTheShortSide() {
		List<DiffRow> rows = rows(false, new String[] { "a", "b", "c", "d" }, new String[] { "a", "x", "c", "e", "f" });
		assertEquals("EQUAL:a/a CHANGE:b/x EQUAL:c/c CHANGE:d/e CHANGE:-/f", describe(rows));
	}

	@Test
	void deletedAndInsertedLinesFaceTheMarker() {
		assertEquals("EQUAL:a/a DELETE:b/- EQUAL:c/c INSERT:-/d",
				describe(rows(false, new String[] { "a", "b", "c" }, new String[] { "a", "c", "d" })));
	}

	@Test
	void emptyLinesAreNotTheMarker() {
		assertEquals("EQUAL:a/a INSERT:-/ EQUAL:b/b",
				describe(rows(false, new String[] { "a", "b" }, new String[] { "a", "", "b" })));
	}

	@Test
	void whiteSpaceDifferencesAreEqualWhenIgnored() {
		String[] original = { "if (a)  {", "x" };
		String[] revised = { "if (a) {", "x" };
		assertEquals("EQUAL:if (a)  {/if (a) { EQUAL:x/x", describe(rows(true, original, revised)));
		assertEquals("CHANGE:if (a)  {/if (a) { EQUAL:x/x", describe(rows(false, original, revised)));
	}
}
