/*
 * Builds side-by-side diff rows. The Builder records whitespace handling and the empty marker, and
 * build copies them into a generator that cannot change afterwards. generateDiffRows then walks
 * difflib's deltas in order, while two cursors track the next unused line of each list.
 */
package com.google.code.difflib;

import difflib.Chunk;
import difflib.Delta;
import difflib.DiffUtils;
import difflib.Patch;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the deltas that difflib computes between two lists of lines into side-by-side rows, one
 * row per displayed line. Where a change has fewer lines on one side, that side's rows hold
 * exactly the empty marker, so they can be told from real empty lines.
 */
public class DiffRowGenerator {

	private final boolean ignoreWhiteSpaces;
	/**
	 * Set through the Builder and used on every padded side of a change.
	 */
	private final String emptyMarker;

	/**
	 * Column width, blank lines and inline diffs are accepted for the callers' sake; rows are
	 * never wrapped and carry no inline markup.
	 */
	public static class Builder {
		private boolean ignoreWhiteSpaces = false;
		private String emptyMarker = "";

		public Builder columnWidth(int width) {
			return this;
		}

		public Builder ignoreBlankLines(boolean val) {
			return this;
		}

		public Builder ignoreWhiteSpaces(boolean val) {
			ignoreWhiteSpaces = val;
			return this;
		}

		public Builder showInlineDiffs(boolean val) {
			return this;
		}

		public Builder emptyMarker(String marker) {
			emptyMarker = marker;
			return this;
		}

		public DiffRowGenerator build() {
			return new DiffRowGenerator(this);
		}
	}

	private DiffRowGenerator(Builder builder) {
		ignoreWhiteSpaces = builder.ignoreWhiteSpaces;
		emptyMarker = builder.emptyMarker;
	}

	public List<DiffRow> generateDiffRows(List<String> original, List<String> revised) {
		Patch<String> patch;
		if (ignoreWhiteSpaces) {
			// With whitespace ignored, lines are compared after trimming and collapsing runs of
			// whitespace, so "a  b " equals "a b"; the rows still show the original text.
			patch = DiffUtils.diff(original, revised,
					(a, b) -> a.trim().replaceAll("\\s+", " ").equals(b.trim().replaceAll("\\s+", " ")));
		} else {
			patch = DiffUtils.diff(original, revised);
		}
		List<DiffRow> rows = new ArrayList<>();
		int orig = 0;
		int rev = 0;
		for (Delta<String> delta : patch.getDeltas()) {
			Chunk<String> o = delta.getOriginal();
			Chunk<String> r = delta.getRevised();
			// Unchanged lines before the delta
			while (orig < o.getPosition()) {
				// Both cursors advance together, which holds because the unchanged stretch before
				// a delta has the same length on both sides.
				rows.add(new DiffRow(DiffRow.Tag.EQUAL, original.get(orig++), revised.get(rev++)));
			}
			// Relies on difflib's delta type names matching the Tag constants; valueOf throws
			// IllegalArgumentException for any other name.
			DiffRow.Tag tag = DiffRow.Tag.valueOf(delta.getType().name());
			// Example: a change of 3 original lines to 1 revised line gives 3 rows, and the last
			// two carry the marker on the new side.
			int size = Math.max(o.size(), r.size());
			for (int i = 0; i < size; i++) {
				String oldLine = i < o.size() ? o.getLines().get(i) : emptyMarker;
				String newLine = i < r.size() ? r.getLines().get(i) : emptyMarker;
				rows.add(new DiffRow(tag, oldLine, newLine));
			}
			// The cursors jump past the delta on each side, since its lines have already been
			// emitted.
			orig = o.getPosition() + o.size();
			rev = r.getPosition() + r.size();
		}
		// Lines after the last delta are equal on both sides, so either bound ends the loop.
		while (orig < original.size() && rev < revised.size()) {
			rows.add(new DiffRow(DiffRow.Tag.EQUAL, original.get(orig++), revised.get(rev++)));
		}
		return rows;
	}
}
