/*
 * Fills the inherited editor colour properties with a fixed light palette. Each colour is kept as
 * a ColorUIResource field. The constructor turns each one into a "#rrggbb" string through
 * convertToString and passes it to the matching EditorTheme setter, so once construction ends all
 * 39 string properties hold a value. The Swing colour objects serve only as the source of those
 * strings; readers see the text form through the IEditorTheme getters.
 */
package com.soldalix.palbuilder.webstart.ui.themes;

import javax.swing.plaf.ColorUIResource;

public class DefaultEditorTheme extends EditorTheme {
	
	/**
	 * Bar colours. The int constructor takes a 0xRRGGBB value and builds an opaque colour, which
	 * convertToString relies on to get a fixed-length hex string.
	 */
	private final ColorUIResource bar_bgColor = new ColorUIResource(0xf0f0f0);
	
	private final ColorUIResource bar_occurrenceColor = new ColorUIResource(0xacab73);
	
	/**
	 * Painter colours are read once, by the constructor below. Editing a value here only affects
	 * instances built afterwards, because each instance keeps the converted string in its parent's
	 * field.
	 */
	private final ColorUIResource painter_eolMarkerColor = new ColorUIResource(0xff6633);
	
	private final ColorUIResource painter_caretColor = new ColorUIResource(0xFF0000);
	
	private final ColorUIResource painter_selectionColor = new ColorUIResource(0xC0D5F3);
	
	private final ColorUIResource painter_highlightColor = new ColorUIResource(0xF3FF0F);
	
	private final ColorUIResource painter_occurrenceColor = new ColorUIResource(0xECEBA3);
	
	private final ColorUIResource painter_bgColor = new ColorUIResource(0xFFFFFF);
	
	private final ColorUIResource painter_fgColor = new ColorUIResource(0x000000);
	
	private final ColorUIResource painter_lineHighlightColor = new ColorUIResource(0xE9EFF8);
	
	
	/**
	 * Gutter colours. gutter_sideBarColor uses the same value as bar_bgColor, so both become
	 * "#f0f0f0", but they remain two separate settings.
	 */
	private final ColorUIResource gutter_bgColor = new ColorUIResource(0xE9E8E2);
	
	private final ColorUIResource gutter_fgColor = new ColorUIResource(0x000000);
	
	private final ColorUIResource gutter_highlightColor = new ColorUIResource(0x990066);
	
	private final ColorUIResource gutter_sideBarColor = new ColorUIResource(0xf0f0f0);
	
	private final ColorUIResource gutter_defaultTextColor = new ColorUIResource(0x000000);
	
	private final ColorUIResource gutter_currentLineColor = new ColorUIResource(0xff0033);
	
	private final ColorUIResource gutter_focusBorderColor = new ColorUIResource(0xB8B8B8);
	
	private final ColorUIResource gutter_noFocusBorderColor = new ColorUIResource(0xFFFFFF);
	
	
	/**
	 * Token colours. Some values repeat, for example style_literal4 and style_comment3 are both
	 * 0x6600CC, and style_markup and css_attribute are both 0x0000FF. Each is still set on its
	 * own.
	 */
	private final ColorUIResource style_digit = new ColorUIResource(0xFF0000);
	
	private final ColorUIResource style_markup = new ColorUIResource(0x0000FF);
	
	private final ColorUIResource style_invalid = new ColorUIResource(0xff0066);
	
	private final ColorUIResource style_label = new ColorUIResource(0x02b902);
	
	private final ColorUIResource style_operator = new ColorUIResource(0x000000);
	
	private final ColorUIResource style_function = new ColorUIResource(0x9966FF);
	
	private final ColorUIResource style_literal1 = new ColorUIResource(0xCC0000);

	private final ColorUIResource style_literal2 = new ColorUIResource(0xcc00cc);

	private final ColorUIResource style_literal3 = new ColorUIResource(0x9900CC);

	private final ColorUIResource style_literal4 = new ColorUIResource(0x6600CC);

	private final ColorUIResource style_comment1 = new ColorUIResource(0x3F5FBF);

	private final ColorUIResource style_comment2 = new ColorUIResource(0x3F7F5F);

	private final ColorUIResource style_comment3 = new ColorUIResource(0x6600CC);

	private final ColorUIResource style_comment4 = new ColorUIResource(0xCC6600);

	private final ColorUIResource style_keyword1 = new ColorUIResource(0x7F0055);

	private final ColorUIResource style_keyword2 = new ColorUIResource(0x009966);

	private final ColorUIResource style_keyword3 = new ColorUIResource(0x5F7F9F);

	private final ColorUIResource style_keyword4 = new ColorUIResource(0x40A0C0);
	
	private final ColorUIResource css_selector = new ColorUIResource(0x000080);
	
	private final ColorUIResource css_attribute = new ColorUIResource(0x0000FF);
	
	private final ColorUIResource css_value = new ColorUIResource(0x008000);
	
	
	/**
	 * Field initialisers run after the implicit super() call and before this body, so every field
	 * is already set when it is read here. Each line sets a different property, so their order
	 * does not matter. A new colour needs a field here, a property in EditorTheme and
	 * IEditorTheme, and one more line in this constructor.
	 */
	public DefaultEditorTheme() {
		this.setBar_bgColor(convertToString(this.bar_bgColor));
		this.setBar_occurrenceColor(convertToString(this.bar_occurrenceColor));
		this.setPainter_eolMarkerColor(convertToString(this.painter_eolMarkerColor));
		this.setPainter_caretColor(convertToString(this.painter_caretColor));
		this.setPainter_selectionColor(convertToString(this.painter_selectionColor));
		this.setPainter_highlightColor(convertToString(this.painter_highlightColor));
		this.setPainter_occurrenceColor(convertToString(this.painter_occurrenceColor));
		this.setPainter_bgColor(convertToString(this.painter_bgColor));
		this.setPainter_fgColor(convertToString(this.painter_fgColor));
		this.setPainter_lineHighlightColor(convertToString(this.painter_lineHighlightColor));
		this.setGutter_bgColor(convertToString(this.gutter_bgColor));
		this.setGutter_fgColor(convertToString(this.gutter_fgColor));
		this.setGutter_sideBarColor(convertToString(this.gutter_sideBarColor));
		this.setGutter_defaultTextColor(convertToString(this.gutter_defaultTextColor));
		this.setGutter_highlightColor(convertToString(this.gutter_highlightColor));
		this.setGutter_currentLineColor(convertToString(this.gutter_currentLineColor));
		this.setGutter_focusBorderColor(convertToString(this.gutter_focusBorderColor));
		this.setGutter_noFocusBorderColor(convertToString(this.gutter_noFocusBorderColor));
		this.setStyle_digit(convertToString(this.style_digit));
		this.setStyle_markup(convertToString(this.style_markup));
		this.setStyle_invalid(convertToString(this.style_invalid));
		this.setStyle_label(convertToString(this.style_label));
		this.setStyle_operator(convertToString(this.style_operator));
		this.setStyle_function(convertToString(this.style_function));
		this.setStyle_literal1(convertToString(this.style_literal1));
		this.setStyle_literal2(convertToString(this.style_literal2));
		this.setStyle_literal3(convertToString(this.style_literal3));
		this.setStyle_literal4(convertToString(this.style_literal4));
		this.setStyle_comment1(convertToString(this.style_comment1));
		this.setStyle_comment2(convertToString(this.style_comment2));
		this.setStyle_comment3(convertToString(this.style_comment3));
		this.setStyle_comment4(convertToString(this.style_comment4));
		this.setStyle_keyword1(convertToString(this.style_keyword1));
		this.setStyle_keyword2(convertToString(this.style_keyword2));
		this.setStyle_keyword3(convertToString(this.style_keyword3));
		this.setStyle_keyword4(convertToString(this.style_keyword4));
		this.setCss_selector(convertToString(this.css_selector));
		this.setCss_attribute(convertToString(this.css_attribute));
		this.setCss_value(convertToString(this.css_value));
	}
	
	/**
	 * Builds "#rrggbb" from the colour's ARGB int. For these opaque colours getRGB puts 0xff in
	 * the top byte, so toHexString always yields eight digits starting "ff", and substring(2)
	 * leaves exactly six. Example: 0x000000 gives getRGB 0xFF000000, then hex "ff000000", then
	 * "000000", then "#000000". The leading zeros survive only because the alpha digits keep the
	 * string at full length. Output is lowercase, so 0xFF0000 becomes "#ff0000".
	 */
	private String convertToString(ColorUIResource color) {
		return "#" + Integer.toHexString(color.getRGB()).substring(2);
	}

}
