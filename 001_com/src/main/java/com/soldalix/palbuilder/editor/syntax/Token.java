/*
 * Describes one marked token as a mutable node of a linked list. Ids are grouped into contiguous
 * ranges that the is* tests check, and a table maps ids to style names.
 */
package com.soldalix.palbuilder.editor.syntax;

/**
 * One token of a line. The tokens of a line form a list that ends with a token of id END;
 * offsets are relative to the line's start.
 */
public class Token {

	public static final byte NULL = 0;
	/**
	 * Each family's ids must stay consecutive, since isComment, isLiteral and isKeyword test
	 * ranges.
	 */
	public static final byte COMMENT1 = 1;
	public static final byte COMMENT2 = 2;
	public static final byte COMMENT3 = 3;
	public static final byte COMMENT4 = 4;
	public static final byte DIGIT = 5;
	public static final byte FUNCTION = 6;
	public static final byte INVALID = 7;
	public static final byte KEYWORD1 = 8;
	public static final byte KEYWORD2 = 9;
	public static final byte KEYWORD3 = 10;
	public static final byte KEYWORD4 = 11;
	public static final byte LABEL = 12;
	public static final byte LITERAL1 = 13;
	public static final byte LITERAL2 = 14;
	public static final byte LITERAL3 = 15;
	public static final byte LITERAL4 = 16;
	public static final byte MARKUP = 17;
	public static final byte OPERATOR = 18;
	public static final byte CSS_SELECTOR = 19;
	public static final byte CSS_ATTRIBUTE = 20;
	public static final byte CSS_VALUE = 21;
	/**
	 * Outside the style table; marks only the end of a line's list.
	 */
	public static final byte END = 127;

	/** The style names of the ids 0 to 21, as in the painter.style.* editor properties. */
	private static final String[] STYLE_NAMES = { "null", "comment1", "comment2", "comment3", "comment4",
			"digit", "function", "invalid", "keyword1", "keyword2", "keyword3", "keyword4", "label", "literal1",
			"literal2", "literal3", "literal4", "markup", "operator", "css_selector", "css_attribute",
			"css_value" };

	public byte id;
	public int offset;
	public int length;
	/**
	 * The context the token was marked in, as LineParser passes it.
	 */
	public LineContext context;
	public Token next;

	public Token(byte id, int offset, int length, LineContext context) {
		this.id = id;
		this.offset = offset;
		this.length = length;
		this.context = context;
	}

	/**
	 * @return the style name of a token id, such as "keyword1" (the painter.style.keyword1
	 *         property), or "end" for END
	 */
	public static String tokenToString(byte id) {
		// Any id outside the table, not only END, gives "end"; for example 19 gives "css_selector"
		// and 127 gives "end".
		return id >= 0 && id < STYLE_NAMES.length ? STYLE_NAMES[id] : "end";
	}

	public boolean isComment() {
		return id >= COMMENT1 && id <= COMMENT4;
	}

	public boolean isLiteral() {
		return id >= LITERAL1 && id <= LITERAL4;
	}

	public boolean isKeyword() {
		return id >= KEYWORD1 && id <= KEYWORD4;
	}
}
