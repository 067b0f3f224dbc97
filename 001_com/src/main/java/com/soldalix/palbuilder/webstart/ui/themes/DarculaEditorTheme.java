/*
 * Builds a dark colour scheme for the editor. Each colour is kept in a final ColorUIResource
 * field, turned into a "#rrggbb" string by convertToString, and passed in the constructor to the
 * inherited setter of the same name. Field initialisers run before the constructor body, so every
 * field already holds its colour when the setters are called. The fields are final, so this class
 * sets each colour once per instance and changes none of them afterwards.
 */
package com.soldalix.palbuilder.webstart.ui.themes;

import javax.swing.plaf.ColorUIResource;

/**
 * Dark editor colour scheme; each colour is passed to the theme as a "#rrggbb" string.
 */
public class DarculaEditorTheme extends EditorTheme
{
	/**
	 * Colours are given as 0xRRGGBB ints. The ColorUIResource int constructor reads red, green and
	 * blue from bits 16-23, 8-15 and 0-7 and makes the colour fully opaque, which convertToString
	 * relies on when it strips the alpha byte.
	 */
	private final ColorUIResource bar_bgColor = new ColorUIResource(0x323232);
	private final ColorUIResource bar_occurrenceColor = new ColorUIResource(0xabab73);
	private final ColorUIResource painter_eolMarkerColor = new ColorUIResource(0xff6633);
	private final ColorUIResource painter_caretColor = new ColorUIResource(0xe5dd8b);
	private final ColorUIResource painter_selectionColor = new ColorUIResource(0x214283);
	private final ColorUIResource painter_highlightColor = new ColorUIResource(0x214283);
	private final ColorUIResource painter_occurrenceColor = new ColorUIResource(0x344134);
	/**
	 * The main text area uses background 0x2b2b2b and foreground 0xa9b7c6. The line highlight
	 * repeats bar_bgColor's 0x323232.
	 */
	private final ColorUIResource painter_bgColor = new ColorUIResource(0x2b2b2b);
	private final ColorUIResource painter_fgColor = new ColorUIResource(0xa9b7c6);
	private final ColorUIResource painter_lineHighlightColor = new ColorUIResource(0x323232);
	
	/**
	 * Colours for the gutter: its background and text, the side bar, highlighted and current
	 * lines, and the border with and without focus.
	 */
	private final ColorUIResource gutter_bgColor = new ColorUIResource(0xe9e8e2);
	private final ColorUIResource gutter_fgColor = new ColorUIResource(0x000000);
	private final ColorUIResource gutter_sideBarColor = new ColorUIResource(0x323232);
	private final ColorUIResource gutter_defaultTextColor = new ColorUIResource(0x808080);
	private final ColorUIResource gutter_highlightColor = new ColorUIResource(0x990066);
	private final ColorUIResource gutter_currentLineColor = new ColorUIResource(0xffc66d);
	private final ColorUIResource gutter_focusBorderColor = new ColorUIResource(0x808080);
	private final ColorUIResource gutter_noFocusBorderColor = new ColorUIResource(0xffffff);
	
	/**
	 * Token colours come in numbered slots 1 to 4 for literals, comments and keywords. Several
	 * slots reuse 0xa9b7c6, the same value as painter_fgColor.
	 */
	private final ColorUIResource style_digit = new ColorUIResource(0x6897bb);
	private final ColorUIResource style_markup = new ColorUIResource(0x0000FF);
	private final ColorUIResource style_invalid = new ColorUIResource(0xd25252);
	private final ColorUIResource style_label = new ColorUIResource(0xa5c25c);
	private final ColorUIResource style_operator = new ColorUIResource(0xa9b7c6);
	private final ColorUIResource style_function = new ColorUIResource(0xffc66d);
	private final ColorUIResource style_literal1 = new ColorUIResource(0xa5c25c);
	private final ColorUIResource style_literal2 = new ColorUIResource(0xcb772f);
	private final ColorUIResource style_literal3 = new ColorUIResource(0x9900cc);
	private final ColorUIResource style_literal4 = new ColorUIResource(0x6600cc);
	private final ColorUIResource style_comment1 = new ColorUIResource(0x619647);
	private final ColorUIResource style_comment2 = new ColorUIResource(0x808080);
	private final ColorUIResource style_comment3 = new ColorUIResource(0xa9b7c6);
	private final ColorUIResource style_comment4 = new ColorUIResource(0xa9b7c6);
	private final ColorUIResource style_keyword1 = new ColorUIResource(0xcb772f);
	private final ColorUIResource style_keyword2 = new ColorUIResource(0xa9b7c6);
	private final ColorUIResource style_keyword3 = new ColorUIResource(0xffc66d);
	private final ColorUIResource style_keyword4 = new ColorUIResource(0xa9b7c6);
	
	/**
	 * Colours for CSS selectors, attributes and values. They reuse values from the style group:
	 * 0xffc66d, 0xa5c25c and 0xcb772f.
	 */
	private final ColorUIResource css_selector = new ColorUIResource(0xffc66d);
	private final ColorUIResource css_attribute = new ColorUIResource(0xa5c25c);
	private final ColorUIResource css_value = new ColorUIResource(0xcb772f);
	
	/**
	 * Each setter receives the string form, not the ColorUIResource, so everything handed to the
	 * superclass is text such as "#2b2b2b". Adding a colour means adding both a field and its
	 * setter call here.
	 */
	public DarculaEditorTheme()
	{
		setBar_bgColor(convertToString(bar_bgColor));
		setBar_occurrenceColor(convertToString(bar_occurrenceColor));
		setPainter_eolMarkerColor(convertToString(painter_eolMarkerColor));
		setPainter_caretColor(convertToString(painter_caretColor));
		setPainter_selectionColor(convertToString(painter_selectionColor));
		setPainter_highlightColor(convertToString(painter_highlightColor));
		setPainter_occurrenceColor(convertToString(painter_occurrenceColor));
		setPainter_bgColor(convertToString(painter_bgColor));
		setPainter_fgColor(convertToString(painter_fgColor));
		setPainter_lineHighlightColor(convertToString(painter_lineHighlightColor));
		
		setGutter_bgColor(convertToString(gutter_bgColor));
		setGutter_fgColor(convertToString(gutter_fgColor));
		setGutter_sideBarColor(convertToString(gutter_sideBarColor));
		setGutter_defaultTextColor(convertToString(gutter_defaultTextColor));
		setGutter_highlightColor(convertToString(gutter_highlightColor));
		setGutter_currentLineColor(convertToString(gutter_currentLineColor));
		setGutter_focusBorderColor(convertToString(gutter_focusBorderColor));
		setGutter_noFocusBorderColor(convertToString(gutter_noFocusBorderColor));
		
		setStyle_digit(convertToString(style_digit));
		setStyle_markup(convertToString(style_markup));
		setStyle_invalid(convertToString(style_invalid));
		
		setStyle_label(convertToString(style_label));
		setStyle_operator(convertToString(style_operator));
		setStyle_function(convertToString(style_function));
		
		setStyle_literal1(convertToString(style_literal1));
		setStyle_literal2(convertToString(style_literal2));
		setStyle_literal3(convertToString(style_literal3));
		setStyle_literal4(convertToString(style_literal4));
		
		setStyle_comment1(convertToString(style_comment1));
		setStyle_comment2(convertToString(style_comment2));
		setStyle_comment3(convertToString(style_comment3));
		setStyle_comment4(convertToString(style_comment4));
		
		setStyle_keyword1(convertToString(style_keyword1));
		setStyle_keyword2(convertToString(style_keyword2));
		setStyle_keyword3(convertToString(style_keyword3));
		setStyle_keyword4(convertToString(style_keyword4));
		
		setCss_selector(convertToString(css_selector));
		setCss_attribute(convertToString(css_attribute));
		setCss_value(convertToString(css_value));
	}

	/**
	 * Works from getRGB, which returns the packed ARGB int. For the opaque colours built in this
	 * class the alpha byte is 0xff, so toHexString always gives eight digits and substring(2)
	 * removes exactly the alpha pair. Example: 0x000000 gives getRGB 0xff000000, then hex
	 * "ff000000", then "#000000"; the leading zeros survive because the alpha byte keeps the
	 * string at full length.
	 */
	private String convertToString(ColorUIResource color)
	{
		return "#" + Integer.toHexString(color.getRGB()).substring(2);
	}
	
}
