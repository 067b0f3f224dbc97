/*
 * Gathers what LineParser reads for one context: the ordered rules, an escape rule tried before
 * them, keywords, the default id, and the word and case settings.
 */
package com.soldalix.palbuilder.editor.syntax;

import java.util.ArrayList;
import java.util.List;

/**
 * The rules of one part of a language. At each position the rules are tried in the order they
 * were added, and the first that matches wins.
 */
public class ParserRuleSet {

	private final String modeName;
	private final String setName;
	final List<ParserRule> rules = new ArrayList<>();
	ParserRule escapeRule;
	KeywordMap keywords;
	byte defaultId = Token.NULL;
	/**
	 * Literal rule starts, and the ends of literal spans opened in this set, ignore case unless
	 * set otherwise.
	 */
	boolean ignoreCase = true;
	boolean highlightDigits;
	/**
	 * The underscore counts as a word character by default, so "my_var" is one word.
	 */
	String noWordSep = "_";
	/** Whether the text that no rule matches is split into words; not in the text of a plain span. */
	boolean splitText = true;

	public ParserRuleSet(String modeName, String setName) {
		this.modeName = modeName;
		this.setName = setName;
	}

	public void addRule(ParserRule rule) {
		rules.add(rule);
	}

	/** A character sequence that makes the character after it plain text. */
	public void setEscapeRule(ParserRule escapeRule) {
		this.escapeRule = escapeRule;
	}

	public void setKeywords(KeywordMap keywords) {
		this.keywords = keywords;
	}

	/** The id of the text that no rule matches. */
	public void setDefault(byte id) {
		defaultId = id;
	}

	public void setIgnoreCase(boolean ignoreCase) {
		this.ignoreCase = ignoreCase;
	}

	public boolean getIgnoreCase() {
		return ignoreCase;
	}

	/** Whether words that start with a digit get the id DIGIT. */
	public void setHighlightDigits(boolean highlightDigits) {
		this.highlightDigits = highlightDigits;
	}

	/** Characters that belong to words beside letters and digits. */
	public void setNoWordSep(String noWordSep) {
		// Null becomes the empty string, since isWordChar calls indexOf on it.
		this.noWordSep = noWordSep == null ? "" : noWordSep;
	}

	@Override
	public String toString() {
		// The names serve only to tell rule sets apart in text.
		return modeName + "::" + setName;
	}
}
