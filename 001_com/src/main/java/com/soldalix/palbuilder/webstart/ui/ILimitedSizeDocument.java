/*
 * Caps the text length of a Swing text component while its owner reports the check as on. setup
 * swaps a LimitedSizeDocument into the component and copies the earlier text back into it. Each
 * later insert asks the owner through isMaxCheckEnabled and clips the text to fit, beeping when
 * anything is cut.
 */
package com.soldalix.palbuilder.webstart.ui;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.PlainDocument;

public interface ILimitedSizeDocument {
	public boolean isMaxCheckEnabled();

	public static class LimitedSizeDocument extends PlainDocument {
		private int limit;

		private ILimitedSizeDocument impl;

		LimitedSizeDocument(int limit) {
			this.limit = limit;
		}

		public static LimitedSizeDocument setup(ILimitedSizeDocument impl,
				JTextComponent textComp, int limit) {
			// save old text (not ideal solution in case of large texts...)
			String text = textComp.getText();
			LimitedSizeDocument doc = new LimitedSizeDocument(limit);
			// impl must be set before setText below, because insertString calls
			// impl.isMaxCheckEnabled.
			doc.impl = impl;
			textComp.setDocument(doc);

			// restore old text into the new document
			if (text != null)
				textComp.setText(text);

			return doc;
		}

		@Override
		public void insertString(int offs, String str, AttributeSet a)
				throws BadLocationException {
			if (null != str) {
				if (impl.isMaxCheckEnabled()
						&& (str.length() + getLength() > limit)) {
					// Example: with limit 10 and length 7, inserting "abcde" keeps "abc"; at
					// length 10 nothing is inserted but the beep still sounds.
					if ((getLength() < limit))
						super.insertString(offs, str.substring(0, limit
								- getLength()), a);
					Toolkit.getDefaultToolkit().beep();
				} else {
					super.insertString(offs, str, a);
				}
			}
		}
	}
}
