/*
 * Collects the tokens a LineParser reports into a singly linked list through Token.next;
 * setLineContext does nothing, and init must be called before each line or the tokens append to
 * the previous line's list.
 */
package com.soldalix.palbuilder.editor.syntax;

import javax.swing.text.Segment;

/**
 * Builds the token list of a line, ended by a token of id END.
 */
public class DefaultTokenHandler implements TokenHandler {

	private Token first;
	private Token last;

	/** Forgets the tokens of the last line, to mark another. */
	public void init() {
		first = null;
		last = null;
	}

	/** @return the first token of the line */
	public Token getTokens() {
		return first;
	}

	@Override
	public void setLineContext(LineContext context) {
	}

	@Override
	public void handleToken(Segment seg, byte id, int offset, int length, LineContext context) {
		Token token = new Token(id, offset, length, context);
		if (first == null) {
			first = token;
		} else {
			last.next = token;
		}
		last = token;
	}
}
