/*
 * Holds one immutable rule that LineParser applies. Its kind decides what a match produces, and
 * its start is literal text or a regex with start characters. A span also has an end, the rule set
 * for the text inside and its closing conditions. The constructor is private; each factory method
 * fixes the kind and passes neutral values for what that kind does not use.
 */
package com.soldalix.palbuilder.editor.syntax;

import java.util.regex.Pattern;

/**
 * One rule of a rule set, made by the factory methods.
 * <p>
 * A position match restricts where a rule starts: 0 anywhere, AT_LINE_START, AT_WHITESPACE_END
 * (after the line's leading whitespace) or AT_WORD_START. The match type gives the id of a rule's
 * delimiters: MATCH_TYPE_RULE the rule's id, MATCH_TYPE_CONTEXT the default id of the rule set
 * around them, any other value that id. A rule with a delegate hands the text after it to that
 * rule set: a span until the span ends, a sequence until the span around it ends.
 */
public class ParserRule {

	/**
	 * Bit flags: LineParser tests each with &, so they can be combined with | and each adds one
	 * condition.
	 */
	public static final int AT_LINE_START = 2;
	public static final int AT_WHITESPACE_END = 4;
	public static final int AT_WORD_START = 8;

	/**
	 * Negative so they never clash with a token id, all of which are 0 or more.
	 */
	public static final byte MATCH_TYPE_CONTEXT = -1;
	public static final byte MATCH_TYPE_RULE = -2;

	/**
	 * SEQUENCE marks the match, SPAN opens a nested context until its end, EOL_SPAN takes the rest
	 * of the line, MARK_PREVIOUS and MARK_FOLLOWING mark a neighbouring word, and ESCAPE hides the
	 * next character.
	 */
	enum Kind {
		SEQUENCE, SPAN, EOL_SPAN, MARK_PREVIOUS, MARK_FOLLOWING, ESCAPE
	}

	final Kind kind;
	final int startPosMatch;
	/** The literal start, or, for a regular expression rule, the characters it must begin with. */
	final String start;
	/** With a regular expression rule, whether any one (true) or all of the start chars lead it. */
	final boolean anyStartChar;
	final Pattern startRegex;
	/**
	 * Where the span end may stand, with the same flags as the start.
	 */
	final int endPosMatch;
	final String end;
	final ParserRuleSet delegate;
	final byte id;
	final byte matchType;
	/**
	 * A span that ends with its line instead of carrying into the next one.
	 */
	final boolean noLineBreak;
	/**
	 * Whitespace inside the span closes it.
	 */
	final boolean noWordBreak;
	/**
	 * Applies to the start regex and to the end of a span so started; literal starts follow the
	 * rule set's case flag.
	 */
	final boolean ignoreCase;
	/**
	 * Inside a span, the sequence that makes the next character plain span text.
	 */
	final String escape;

	private ParserRule(Kind kind, int startPosMatch, String start, boolean anyStartChar, String regex,
			boolean ignoreCase, int endPosMatch, String end, ParserRuleSet delegate, byte id, byte matchType,
			boolean noLineBreak, boolean noWordBreak, String escape) {
		this.kind = kind;
		this.startPosMatch = startPosMatch;
		this.start = start;
		this.anyStartChar = anyStartChar;
		// Compiled once here, not per line.
		this.startRegex = regex == null ? null
				: Pattern.compile(regex, ignoreCase ? Pattern.CASE_INSENSITIVE : 0);
		this.ignoreCase = ignoreCase;
		this.endPosMatch = endPosMatch;
		this.end = end;
		if (delegate == null && kind == Kind.SPAN) {
			// the text of a span without delegate takes the span's id
			delegate = new ParserRuleSet("", "SPAN");
			delegate.setDefault(id);
			// With splitText off, the text between the delimiters is flushed as one token rather
			// than split into words and spaces.
			delegate.splitText = false;
		}
		this.delegate = delegate;
		this.id = id;
		this.matchType = matchType;
		this.noLineBreak = noLineBreak;
		this.noWordBreak = noWordBreak;
		this.escape = escape;
	}

	public static ParserRule createSequenceRule(int posMatch, String seq, ParserRuleSet delegate, byte id) {
		return new ParserRule(Kind.SEQUENCE, posMatch, seq, false, null, false, 0, null, delegate, id,
				MATCH_TYPE_RULE, false, false, null);
	}

	/**
	 * The start string must appear whole at the start position before the regex is tried.
	 */
	public static ParserRule createRegexpSequenceRule(String hashChar, int posMatch, String regex,
			ParserRuleSet delegate, byte id, boolean ignoreCase) {
		return new ParserRule(Kind.SEQUENCE, posMatch, hashChar, false, regex, ignoreCase, 0, null, delegate, id,
				MATCH_TYPE_RULE, false, false, null);
	}

	/**
	 * Any one of the characters may lead the match.
	 */
	public static ParserRule createRegexpSequenceRule(int posMatch, char[] hashChars, String regex,
			ParserRuleSet delegate, byte id, boolean ignoreCase) {
		return new ParserRule(Kind.SEQUENCE, posMatch, new String(hashChars), true, regex, ignoreCase, 0, null,
				delegate, id, MATCH_TYPE_RULE, false, false, null);
	}

	public static ParserRule createSpanRule(int startPosMatch, String start, int endPosMatch, String end,
			ParserRuleSet delegate, byte id, byte matchType, boolean noLineBreak, boolean noWordBreak,
			String escape) {
		return new ParserRule(Kind.SPAN, startPosMatch, start, false, null, false, endPosMatch, end, delegate, id,
				matchType, noLineBreak, noWordBreak, escape);
	}

	public static ParserRule createRegexpSpanRule(int startPosMatch, char[] hashChars, String startRegex,
			int endPosMatch, String end, ParserRuleSet delegate, byte id, byte matchType, boolean noLineBreak,
			boolean noWordBreak, boolean ignoreCase, String escape) {
		return new ParserRule(Kind.SPAN, startPosMatch, new String(hashChars), true, startRegex, ignoreCase,
				endPosMatch, end, delegate, id, matchType, noLineBreak, noWordBreak, escape);
	}

	/** A span from the sequence to the end of the line. */
	public static ParserRule createEOLSpanRule(int posMatch, String seq, ParserRuleSet delegate, byte id,
			byte matchType) {
		return new ParserRule(Kind.EOL_SPAN, posMatch, seq, false, null, false, 0, null, delegate, id, matchType,
				false, false, null);
	}

	public static ParserRule createRegexpEOLSpanRule(String hashChar, int posMatch, String regex,
			ParserRuleSet delegate, byte id, byte matchType, boolean ignoreCase) {
		return new ParserRule(Kind.EOL_SPAN, posMatch, hashChar, false, regex, ignoreCase, 0, null, delegate, id,
				matchType, false, false, null);
	}

	/** Gives the word just before the sequence the rule's id. */
	public static ParserRule createMarkPreviousRule(int posMatch, String seq, byte id, byte matchType) {
		return new ParserRule(Kind.MARK_PREVIOUS, posMatch, seq, false, null, false, 0, null, null, id, matchType,
				false, false, null);
	}

	/** Gives the word just after the sequence the rule's id. */
	public static ParserRule createMarkFollowingRule(int posMatch, String seq, byte id, byte matchType) {
		return new ParserRule(Kind.MARK_FOLLOWING, posMatch, seq, false, null, false, 0, null, null, id,
				matchType, false, false, null);
	}

	/** Makes the character after the sequence plain text. */
	public static ParserRule createEscapeRule(String seq) {
		// Only its start sequence is used; as a rule set's escape rule it is tried before the
		// other rules.
		return new ParserRule(Kind.ESCAPE, 0, seq, false, null, false, 0, null, null, Token.NULL,
				MATCH_TYPE_RULE, false, false, null);
	}
}
