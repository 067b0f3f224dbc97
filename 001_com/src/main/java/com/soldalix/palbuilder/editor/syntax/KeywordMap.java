/*
 * Maps keyword text to token ids; when case is ignored, stored keywords and looked-up words are
 * both lowercased, so "IF" and "if" find the same entry.
 */
package com.soldalix.palbuilder.editor.syntax;

import java.util.HashMap;
import java.util.Map;

import javax.swing.text.Segment;

/**
 * The token ids of a rule set's keywords.
 */
public class KeywordMap {

	private final boolean ignoreCase;
	private final Map<String, Byte> keywords = new HashMap<>();

	public KeywordMap(boolean ignoreCase) {
		this.ignoreCase = ignoreCase;
	}

	public void add(String keyword, byte id) {
		keywords.put(ignoreCase ? keyword.toLowerCase() : keyword, id);
	}

	/**
	 * @return the id of the keyword that the text holds, or Token.NULL if it holds none
	 */
	public byte lookup(Segment text, int offset, int length) {
		// LineParser passes the word's start and length within the line's segment.
		String word = text.subSequence(offset, offset + length).toString();
		Byte id = keywords.get(ignoreCase ? word.toLowerCase() : word);
		return id == null ? Token.NULL : id;
	}
}
