/*
 * Implements TokenHandler with empty methods, so a line can be tokenized while every token and
 * context is discarded. INSTANCE is a shared instance that has no state.
 */
package com.soldalix.palbuilder.editor.syntax;

import javax.swing.text.Segment;

/**
 * Token handler that ignores all tokens.
 */
public class DummyTokenHandler implements TokenHandler {
	public static final DummyTokenHandler INSTANCE = new DummyTokenHandler();

	@Override
        public void setLineContext(LineContext context) {
	}

	@Override
        public void handleToken(Segment seg, byte id, int offset, int length, LineContext context) {
	}
}
