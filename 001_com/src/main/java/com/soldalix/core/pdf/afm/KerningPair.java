/*
 * A mutable bean for one kerning entry; x and y start at 0, so an entry that sets only one axis
 * leaves the other at 0.
 */
package com.soldalix.core.pdf.afm;

/**
 * Holds one KP, KPX or KPY entry: the two character names and the kerning along x and y.
 */
public class KerningPair {

	protected String firstChar;
	protected String secondChar;
	protected int x;
	protected int y;

	public String getFirstChar() {
		return firstChar;
	}

	public void setFirstChar(String firstChar) {
		this.firstChar = firstChar;
	}

	public String getSecondChar() {
		return secondChar;
	}

	public void setSecondChar(String secondChar) {
		this.secondChar = secondChar;
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}
}
