package com.soldalix.core.pdf;

/**
 * A <code>PdfTextStyle</code> object is a container for style properties
 * that are global by type.
 * 
 */
public class PdfTextStyle implements PdfStyle {

	protected PdfFont font;
	protected float fontSize;
	protected float lineHeight;
	protected float fontAscent;
	protected float fontDescent;
	
	public PdfTextStyle(PdfFont font, float fontSize) throws PdfException {
		super();
		this.font = font;
		// A size of zero or less falls back to 10.
		this.fontSize = fontSize > 0.0f ? fontSize : 10.0f;
		PdfRect fontBoundBox = font.getBoundBox();
		int ascent = font.getAscent();
		int descent = font.getDescent();
		// Font metrics are in thousandths of the font size; e.g. a bounding box 1200 high at size
		// 10 gives a line height of 12.
		this.lineHeight = fontBoundBox.getHeight() / 1000f * this.fontSize;
		this.fontAscent = ascent / 1000f * this.fontSize;
		// Descent is kept positive; e.g. -200 at size 10 gives 2.
		this.fontDescent = Math.abs(descent) / 1000f * this.fontSize;
	}

	public PdfFont getFont() {
		return this.font;
	}

	public float getFontSize() {
		return this.fontSize;
	}

	public float getFontAscent() {
		return this.fontAscent;
	}

	public float getFontDescent() {
		return this.fontDescent;
	}

	/**
	 * Returns the font recommended line height in points.
	 * 
	 * @return the font recommended line height
	 */
	public float getLineHeight() {
		return this.lineHeight;
	}

}
