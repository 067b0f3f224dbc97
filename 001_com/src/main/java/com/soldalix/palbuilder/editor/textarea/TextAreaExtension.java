package com.soldalix.palbuilder.editor.textarea;

import java.awt.Graphics2D;

/**
 * Paints behind the text of each visible line; added to the painter with a layer.
 */
public abstract class TextAreaExtension {

	/**
	 * @param screenLine row on screen
	 * @param physicalLine line of the text
	 * @param start offset of the line's start
	 * @param end offset after the line's newline
	 * @param y top of the row
	 */
	public void paintValidLine(Graphics2D gfx, int screenLine, int physicalLine, int start, int end, int y) {
	}
}
