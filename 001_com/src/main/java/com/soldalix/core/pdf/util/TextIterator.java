/*
 * Splits a string into lines whose summed character widths, from the style's font, fit the line
 * width. A line ends at a carriage return, before the last space that fits, or at the character
 * that overflows. setText restarts the iteration.
 */
package com.soldalix.core.pdf.util;

import com.soldalix.core.pdf.PdfException;
import com.soldalix.core.pdf.PdfFont;
import com.soldalix.core.pdf.PdfTextStyle;

import java.util.Iterator;

public class TextIterator implements Iterator {

	protected PdfTextStyle textStyle;
	protected PdfFont font;
	protected float maxWidth;
	protected String text;
	protected int index;

	public TextIterator(PdfTextStyle textStyle, float lineWidth) throws PdfException {
		this.textStyle = textStyle;
		this.font = textStyle.getFont();
		// The line width is converted into font width units. For example, width 100 at font size
		// 10 gives 10000.
		this.maxWidth = (lineWidth * 1000) / textStyle.getFontSize();
	}

	public void setText(String text) {
		this.text = text;
		this.index = 0;
	}

	public boolean hasNext() {
		if (this.text != null && this.index < this.text.length()) {
			return true;
		}
		else {
			return false;
		}
	}

	public Object next() {
		String nextLine = null;
		if (this.text != null) {
			float textWidth = 0;
			int start = this.index;
			while (this.index < this.text.length()) {
				char ch = this.text.charAt(this.index);
				if (ch == '\r') {
					// The carriage return is consumed but left out of the returned line.
					nextLine = this.text.substring(start, this.index++);
					break;
				}
				textWidth += this.font.getCharWidth(ch);
				if (textWidth > this.maxWidth) {
					int breakAt = -1;
					// Only spaces after the line's first character count as break points, and the
					// chosen space is dropped from both lines.
					for (int end = this.index - 1; end > start; end--) {
						if (this.text.charAt(end) == ' ') {
							breakAt = end;
							break;
						}
					}
					if (breakAt >= 0) {
						nextLine = this.text.substring(start, breakAt);
						this.index = breakAt + 1;
						break;
					}
					else if (this.index > start) {
						nextLine = this.text.substring(start, this.index);

						// Do not increment the index
						// that way the character that does not fit will be displayed
						// on the next line
						break;
					}
					else { // unbreakable
						// A first character that is too wide on its own is still emitted alone, so
						// next always makes progress.
						this.index++;
						nextLine = this.text.substring(start, this.index);
						break;
					}
				}
				this.index++;
			}

			// The text ended before any break, so the rest becomes the final line.
			if (nextLine == null) {
				nextLine = this.text.substring(start, this.index);
			}
		}
		return nextLine;
	}

	public void remove() {
		throw new UnsupportedOperationException();
	}
}
