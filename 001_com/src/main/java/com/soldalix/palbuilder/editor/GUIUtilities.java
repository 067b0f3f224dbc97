/*
 * Static helpers turn property strings into AWT values. parseColor reads one colour. parseStyle
 * splits a style line into words, hands each colour word to parseColor and builds an immutable
 * Style.
 */
package com.soldalix.palbuilder.editor;

import java.awt.Color;
import java.awt.Font;

/**
 * Parses the colours and token styles of the editor properties.
 */
public class GUIUtilities {

	private GUIUtilities() {
	}

	/**
	 * @param name "#rrggbb" or the name of a colour constant of java.awt.Color, such as "black" or
	 *            "lightGray"
	 * @return the colour, or the default if the name is empty or unknown
	 */
	public static Color parseColor(String name, Color defaultColor) {
		if (name == null || name.isEmpty()) {
			return defaultColor;
		}
		if (name.startsWith("#")) {
			// Color.decode parses the hex value and throws NumberFormatException on a malformed
			// one, which is not caught here.
			return Color.decode(name);
		}
		try {
			// Reflection reads the public static field of exactly that name, so "black" and
			// "BLACK" both work, but "Black" is unknown and gives the default.
			return (Color) Color.class.getField(name).get(null);
		} catch (ReflectiveOperationException e) {
			return defaultColor;
		}
	}

	/**
	 * @param style a painter.style value, "color:#xxxxxx [bgColor:#xxxxxx] [style:b|i|bi]"
	 */
	public static Style parseStyle(String style) {
		Color color = Color.black;
		Color bgColor = null;
		int fontStyle = Font.PLAIN;
		// Words are read left to right, so a later color: overrides an earlier one, and words with
		// other prefixes are ignored. For example, "color:#ff0000 style:bi" gives red text, no
		// background and BOLD|ITALIC.
		for (String part : style.trim().split("\\s+")) {
			if (part.startsWith("color:")) {
				// An unknown colour name keeps the colour found so far, which is black by default.
				color = parseColor(part.substring(6), color);
			} else if (part.startsWith("bgColor:")) {
				bgColor = parseColor(part.substring(8), null);
			} else if (part.startsWith("style:")) {
				// Searching from index 6 skips "style:" itself, so any hit is at 6 or more and > 0
				// means found. "style:" alone gives 0, which is PLAIN.
				fontStyle = (part.indexOf('b', 6) > 0 ? Font.BOLD : 0) | (part.indexOf('i', 6) > 0 ? Font.ITALIC : 0);
			}
		}
		return new Style(color, bgColor, fontStyle);
	}

	/**
	 * How the tokens of one kind are painted.
	 */
	public static class Style {
		private final Color color;
		private final Color bgColor;
		private final int fontStyle;

		public Style(Color color, Color bgColor, int fontStyle) {
			this.color = color;
			this.bgColor = bgColor;
			this.fontStyle = fontStyle;
		}

		public Color getColor() {
			return color;
		}

		/** The background, or null if the token keeps the text area's. */
		public Color getBgColor() {
			return bgColor;
		}

		/** A style of java.awt.Font: PLAIN, BOLD, ITALIC or BOLD|ITALIC. */
		public int getFontStyle() {
			return fontStyle;
		}
	}
}
