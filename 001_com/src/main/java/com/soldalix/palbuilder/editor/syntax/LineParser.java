/*
 * Walks one line left to right; at each position it first tries to close the open span, then the
 * rule set's escape, then its rules, and otherwise tracks words. Text no token holds yet waits
 * from last until flush gives it out. The returned context, with spans that may not cross a line
 * end closed, is where the next line starts.
 */
package com.soldalix.palbuilder.editor.syntax;

import java.util.regex.Matcher;

import javax.swing.text.Segment;

/**
 * Marks the tokens of one line: the engine of TokenMarker.
 */
final class LineParser {
	private final Segment text;
	private final TokenHandler handler;
	private final int length;
	private LineContext context;
	private int pos;
	/** The start of the text that no token holds yet. */
	private int last;
	/** The start of the word that pos is in, or -1. */
	private int wordStart = -1;
	private boolean markFollowing;
	private byte markFollowingId;
	private int whitespaceEnd;

	LineParser(Segment text, TokenHandler handler, LineContext context) {
		this.text = text;
		this.handler = handler;
		this.context = context;
		this.length = text.length();
		while (whitespaceEnd < length && Character.isWhitespace(text.charAt(whitespaceEnd))) {
			whitespaceEnd++;
		}
	}

	LineContext parse() {
		while (pos < length) {
			// Each of these moves pos or changes the context, so the loop retries at the new state
			// without stepping.
			if (endsSpan() || escapes() || appliesRule()) {
				continue;
			}
			if (isWordChar(text.charAt(pos))) {
				if (wordStart < 0) {
					wordStart = pos;
				}
			} else {
				endWord();
			}
			pos++;
		}
		endWord();
		flush(length);
		while (context.inRule != null && context.inRule.noLineBreak) {
			context = context.parent;
		}
		// The END token has length 0, so it goes to the handler directly; emit would drop it.
		handler.handleToken(text, Token.END, length, 0, context);
		handler.setLineContext(context);
		return context;
	}

	private boolean endsSpan() {
		ParserRule span = context.inRule;
		if (span == null) {
			return false;
		}
		if (span.escape != null && matches(span.escape, pos, false)) {
			endWord();
			// Skips the escape and the character after it, bounded by the line's end, so an
			// escaped end sequence does not close the span.
			pos = Math.min(length, pos + span.escape.length() + 1);
			return true;
		}
		if (span.noWordBreak && Character.isWhitespace(text.charAt(pos))) {
			endWord();
			flush(pos);
			context = context.parent;
			return true;
		}
		// A span started by a regular expression matches its end with its own case flag, a literal
		// span with that of the rule set around it.
		boolean ignoreCase = span.startRegex != null ? span.ignoreCase : context.parent.rules.ignoreCase;
		if (!matches(span.end, pos, ignoreCase) || !positionMatches(span.endPosMatch, pos)) {
			return false;
		}
		endWord();
		// Flushing before returning to the parent gives the span's text the inner default id,
		// while the end delimiter is emitted in the outer context.
		flush(pos);
		context = context.parent;
		emit(delimiterId(span), pos, span.end.length());
		pos += span.end.length();
		last = pos;
		return true;
	}

	private boolean escapes() {
		ParserRule escape = context.rules.escapeRule;
		if (escape == null || !matches(escape.start, pos, false)) {
			return false;
		}
		endWord();
		pos = Math.min(length, pos + escape.start.length() + 1);
		return true;
	}

	private boolean appliesRule() {
		for (ParserRule rule : context.rules.rules) {
			int matched = matchLength(rule);
			if (matched > 0) {
				apply(rule, matched);
				return true;
			}
		}
		return false;
	}

	/** @return the length of the rule's start at pos, or -1 if it does not start there */
	private int matchLength(ParserRule rule) {
		// A mark-previous rule is placed by the start of the word before it, not by the sequence.
		int start = rule.kind == ParserRule.Kind.MARK_PREVIOUS && wordStart >= 0 ? wordStart : pos;
		if (!positionMatches(rule.startPosMatch, start)) {
			return -1;
		}
		if (rule.startRegex == null) {
			return matches(rule.start, pos, context.rules.ignoreCase) ? rule.start.length() : -1;
		}
		// With anyStartChar the character at pos must be one of the start chars, otherwise the
		// whole start string must be there, case-sensitively.
		if (rule.start != null
				&& (rule.anyStartChar ? rule.start.indexOf(text.charAt(pos)) < 0 : !matches(rule.start, pos, false))) {
			return -1;
		}
		Matcher matcher = rule.startRegex.matcher(text);
		matcher.region(pos, length);
		// A zero-length match returns 0, which appliesRule treats as no match.
		return matcher.lookingAt() ? matcher.end() - pos : -1;
	}

	private void apply(ParserRule rule, int matched) {
		// Example: with "(" as a mark-previous rule, "foo(" gives "foo" the rule's id, unless foo
		// is a keyword.
		if (rule.kind == ParserRule.Kind.MARK_PREVIOUS && wordStart >= 0 && keyword(pos) == Token.NULL) {
			flush(wordStart);
			emit(rule.id, wordStart, pos - wordStart);
			last = pos;
			wordStart = -1;
		}
		endWord();
		flush(pos);
		switch (rule.kind) {
		case SEQUENCE:
			emit(rule.id, pos, matched);
			if (rule.delegate != null) {
				// The delegate replaces the rule set but keeps the span and its parent, so the
				// enclosing span's end still returns to the same outer context.
				context = new LineContext(rule.delegate, context.parent, context.inRule);
			}
			break;
		case SPAN:
			emit(delimiterId(rule), pos, matched);
			context = new LineContext(rule.delegate, context, rule);
			break;
		case EOL_SPAN:
			matched = length - pos;
			emit(rule.id, pos, matched);
			break;
		case MARK_FOLLOWING:
			// The flag lasts until the next endWord, so only a word right after the sequence takes
			// the id.
			markFollowing = true;
			markFollowingId = rule.id;
			emit(delimiterId(rule), pos, matched);
			pos += matched;
			last = pos;
			return;
		default:
			emit(delimiterId(rule), pos, matched);
		}
		pos += matched;
		last = pos;
	}

	/** Ends the word before pos, marking it if it is a keyword, a digit or a followed word. */
	private void endWord() {
		if (wordStart >= 0) {
			// A mark-following id wins over a keyword, and a keyword over a digit word; a word
			// with no id stays for flush as plain text.
			byte id = markFollowing ? markFollowingId : keyword(pos);
			if (id == Token.NULL && context.rules.highlightDigits && Character.isDigit(text.charAt(wordStart))) {
				id = Token.DIGIT;
			}
			if (id != Token.NULL) {
				flush(wordStart);
				emit(id, wordStart, pos - wordStart);
				last = pos;
			}
			wordStart = -1;
		}
		markFollowing = false;
	}

	private byte keyword(int end) {
		KeywordMap keywords = context.rules.keywords;
		return keywords == null ? Token.NULL : keywords.lookup(text, wordStart, end - wordStart);
	}

	/**
	 * Gives the text before the offset that no token holds the default id of the rule set, as
	 * one token per word, per run of whitespace and per other character; the text of a plain span
	 * as one token.
	 */
	private void flush(int offset) {
		while (last < offset) {
			// Example with splitText: pending "ab  +c" gives the tokens "ab", "  ", "+" and "c".
			int end = last + 1;
			char c = text.charAt(last);
			if (!context.rules.splitText) {
				end = offset;
			} else if (isWordChar(c) || Character.isWhitespace(c)) {
				while (end < offset && (Character.isWhitespace(c) ? Character.isWhitespace(text.charAt(end))
						: isWordChar(text.charAt(end)))) {
					end++;
				}
			}
			emit(context.rules.defaultId, last, end - last);
			last = end;
		}
	}

	private void emit(byte id, int offset, int tokenLength) {
		if (tokenLength > 0) {
			handler.handleToken(text, id, offset, tokenLength, context);
		}
	}

	private byte delimiterId(ParserRule rule) {
		if (rule.matchType == ParserRule.MATCH_TYPE_RULE) {
			return rule.id;
		}
		return rule.matchType == ParserRule.MATCH_TYPE_CONTEXT ? context.rules.defaultId : rule.matchType;
	}

	private boolean positionMatches(int posMatch, int offset) {
		return ((posMatch & ParserRule.AT_LINE_START) == 0 || offset == 0)
				&& ((posMatch & ParserRule.AT_WHITESPACE_END) == 0 || offset == whitespaceEnd)
				&& ((posMatch & ParserRule.AT_WORD_START) == 0 || offset == 0
						|| !isWordChar(text.charAt(offset - 1)));
	}

	private boolean matches(String seq, int offset, boolean ignoreCase) {
		if (offset + seq.length() > length) {
			return false;
		}
		for (int i = 0; i < seq.length(); i++) {
			char a = seq.charAt(i);
			char b = text.charAt(offset + i);
			if (a != b && !(ignoreCase && Character.toLowerCase(a) == Character.toLowerCase(b))) {
				return false;
			}
		}
		return true;
	}

	private boolean isWordChar(char c) {
		return Character.isLetterOrDigit(c) || context.rules.noWordSep.indexOf(c) >= 0;
	}
}
