/*
 * Holds editor colours as 39 mutable String properties, each with a plain getter and setter, and
 * implements IEditorTheme so code can read them through that interface. Nothing is parsed or
 * checked: each setter stores the given reference as is, and each getter returns it unchanged. A
 * new instance has every property null until it is set. DefaultEditorTheme fills them all in its
 * constructor with "#rrggbb" strings, so that is the format its values take, while other callers
 * may store any text.
 */
package com.soldalix.palbuilder.webstart.ui.themes;

/**
 * Not abstract, so an instance can be created empty and filled one property at a time.
 * DefaultEditorTheme also fills its values this way, by calling these setters from its
 * constructor.
 */
public class EditorTheme implements IEditorTheme {
	
	/**
	 * Private storage for the bar group; subclasses reach these fields only through the accessors.
	 */
	private String bar_bgColor;
	
	private String bar_occurrenceColor;
	
	/**
	 * Painter group of eight colours. Each field is independent: nothing links, derives or
	 * defaults one from another.
	 */
	private String painter_eolMarkerColor;
	
	private String painter_caretColor;
	
	private String painter_selectionColor;
	
	private String painter_highlightColor;
	
	private String painter_occurrenceColor;
	
	private String painter_bgColor;
	
	private String painter_fgColor;
	
	private String painter_lineHighlightColor;
	
	/**
	 * Gutter group of eight fields. focusBorder and noFocusBorder are separate values, and nothing
	 * here chooses between them.
	 */
	private String gutter_bgColor;
	
	private String gutter_fgColor;
	
	private String gutter_sideBarColor;
	
	private String gutter_defaultTextColor;
	
	private String gutter_highlightColor;
	
	private String gutter_currentLineColor;
	
	private String gutter_focusBorderColor;
	
	private String gutter_noFocusBorderColor;
	
	/**
	 * Style group: six single colours, then three numbered sets (literal, comment, keyword) of
	 * four each. The numbers are only part of the names; no logic here orders or indexes them.
	 */
	private String style_digit;
	
	private String style_markup;
	
	private String style_invalid;
	
	private String style_label;
	
	private String style_operator;
	
	private String style_function;
	
	private String style_literal1;
	
	private String style_literal2;
	
	private String style_literal3;
	
	private String style_literal4;
	
	private String style_comment1;
	
	private String style_comment2;
	
	private String style_comment3;
	
	private String style_comment4;
	
	private String style_keyword1;
	
	private String style_keyword2;
	
	private String style_keyword3;
	
	private String style_keyword4;
	
	/**
	 * CSS colours, the last three of the 39 properties.
	 */
	private String css_selector;
	
	private String css_attribute;
	
	private String css_value;
	
	/**
	 * Each getter returns the stored reference, or null if its setter has not run yet. Callers
	 * using a bare EditorTheme should expect null.
	 */
	public String getBar_bgColor() {
		return this.bar_bgColor;
	}

	public String getBar_occurrenceColor() {
		return this.bar_occurrenceColor;
	}

	public String getPainter_eolMarkerColor() {
		return this.painter_eolMarkerColor;
	}

	public String getPainter_caretColor() {
		return this.painter_caretColor;
	}

	public String getPainter_selectionColor() {
		return this.painter_selectionColor;
	}

	public String getPainter_highlightColor() {
		return this.painter_highlightColor;
	}

	public String getPainter_occurrenceColor() {
		return this.painter_occurrenceColor;
	}

	public String getPainter_bgColor() {
		return this.painter_bgColor;
	}

	public String getPainter_fgColor() {
		return this.painter_fgColor;
	}

	public String getPainter_lineHighlightColor() {
		return this.painter_lineHighlightColor;
	}

	public String getGutter_bgColor() {
		return this.gutter_bgColor;
	}

	public String getGutter_fgColor() {
		return this.gutter_fgColor;
	}

	public String getGutter_sideBarColor() {
		return this.gutter_sideBarColor;
	}

	public String getGutter_defaultTextColor() {
		return this.gutter_defaultTextColor;
	}

	public String getGutter_highlightColor() {
		return this.gutter_highlightColor;
	}

	public String getGutter_currentLineColor() {
		return this.gutter_currentLineColor;
	}

	public String getGutter_focusBorderColor() {
		return this.gutter_focusBorderColor;
	}

	public String getGutter_noFocusBorderColor() {
		return this.gutter_noFocusBorderColor;
	}

	/**
	 * Style getters follow the same rule: an unset property does not fall back to another one.
	 */
	public String getStyle_digit() {
		return this.style_digit;
	}

	public String getStyle_markup() {
		return this.style_markup;
	}

	public String getStyle_invalid() {
		return this.style_invalid;
	}

	public String getStyle_label() {
		return this.style_label;
	}

	public String getStyle_operator() {
		return this.style_operator;
	}

	public String getStyle_function() {
		return this.style_function;
	}

	public String getStyle_literal1() {
		return this.style_literal1;
	}

	public String getStyle_literal2() {
		return this.style_literal2;
	}

	public String getStyle_literal3() {
		return this.style_literal3;
	}

	public String getStyle_literal4() {
		return this.style_literal4;
	}

	public String getStyle_comment1() {
		return this.style_comment1;
	}

	public String getStyle_comment2() {
		return this.style_comment2;
	}

	public String getStyle_comment3() {
		return this.style_comment3;
	}

	public String getStyle_comment4() {
		return this.style_comment4;
	}

	public String getStyle_keyword1() {
		return this.style_keyword1;
	}

	public String getStyle_keyword2() {
		return this.style_keyword2;
	}

	public String getStyle_keyword3() {
		return this.style_keyword3;
	}

	public String getStyle_keyword4() {
		return this.style_keyword4;
	}

	/**
	 * The CSS getters are independent of the style getters, even where DefaultEditorTheme gives
	 * them equal values.
	 */
	public String getCss_selector() {
		return this.css_selector;
	}

	public String getCss_attribute() {
		return this.css_attribute;
	}

	public String getCss_value() {
		return this.css_value;
	}

	/**
	 * Each setter overwrites its field without any check. Null, an empty string or a malformed
	 * colour are all accepted and later returned exactly as given.
	 */
	public void setBar_bgColor(String bar_bgColor) {
		this.bar_bgColor = bar_bgColor;
	}

	public void setBar_occurrenceColor(String bar_occurrenceColor) {
		this.bar_occurrenceColor = bar_occurrenceColor;
	}

	public void setPainter_eolMarkerColor(String painter_eolMarkerColor) {
		this.painter_eolMarkerColor = painter_eolMarkerColor;
	}

	public void setPainter_caretColor(String painter_caretColor) {
		this.painter_caretColor = painter_caretColor;
	}

	public void setPainter_selectionColor(String painter_selectionColor) {
		this.painter_selectionColor = painter_selectionColor;
	}

	public void setPainter_highlightColor(String painter_highlightColor) {
		this.painter_highlightColor = painter_highlightColor;
	}

	public void setPainter_occurrenceColor(String painter_occurrenceColor) {
		this.painter_occurrenceColor = painter_occurrenceColor;
	}

	public void setPainter_bgColor(String painter_bgColor) {
		this.painter_bgColor = painter_bgColor;
	}

	public void setPainter_fgColor(String painter_fgColor) {
		this.painter_fgColor = painter_fgColor;
	}

	public void setPainter_lineHighlightColor(String painter_lineHighlightColor) {
		this.painter_lineHighlightColor = painter_lineHighlightColor;
	}

	/**
	 * Each gutter setter changes exactly one field. There is no bulk setter, so a full theme
	 * change needs one call per property.
	 */
	public void setGutter_bgColor(String gutter_bgColor) {
		this.gutter_bgColor = gutter_bgColor;
	}

	public void setGutter_fgColor(String gutter_fgColor) {
		this.gutter_fgColor = gutter_fgColor;
	}

	public void setGutter_sideBarColor(String gutter_sideBarColor) {
		this.gutter_sideBarColor = gutter_sideBarColor;
	}

	public void setGutter_defaultTextColor(String gutter_defaultTextColor) {
		this.gutter_defaultTextColor = gutter_defaultTextColor;
	}

	public void setGutter_highlightColor(String gutter_highlightColor) {
		this.gutter_highlightColor = gutter_highlightColor;
	}

	public void setGutter_currentLineColor(String gutter_currentLineColor) {
		this.gutter_currentLineColor = gutter_currentLineColor;
	}

	public void setGutter_focusBorderColor(String gutter_focusBorderColor) {
		this.gutter_focusBorderColor = gutter_focusBorderColor;
	}

	public void setGutter_noFocusBorderColor(String gutter_noFocusBorderColor) {
		this.gutter_noFocusBorderColor = gutter_noFocusBorderColor;
	}

	/**
	 * Setting the same value twice has no further effect. Nothing is notified of a change, so
	 * anything that already read a colour keeps the old value.
	 */
	public void setStyle_digit(String style_digit) {
		this.style_digit = style_digit;
	}

	public void setStyle_markup(String style_markup) {
		this.style_markup = style_markup;
	}

	public void setStyle_invalid(String style_invalid) {
		this.style_invalid = style_invalid;
	}

	public void setStyle_label(String style_label) {
		this.style_label = style_label;
	}

	public void setStyle_operator(String style_operator) {
		this.style_operator = style_operator;
	}

	public void setStyle_function(String style_function) {
		this.style_function = style_function;
	}

	public void setStyle_literal1(String style_literal1) {
		this.style_literal1 = style_literal1;
	}

	public void setStyle_literal2(String style_literal2) {
		this.style_literal2 = style_literal2;
	}

	public void setStyle_literal3(String style_literal3) {
		this.style_literal3 = style_literal3;
	}

	public void setStyle_literal4(String style_literal4) {
		this.style_literal4 = style_literal4;
	}

	public void setStyle_comment1(String style_comment1) {
		this.style_comment1 = style_comment1;
	}

	public void setStyle_comment2(String style_comment2) {
		this.style_comment2 = style_comment2;
	}

	public void setStyle_comment3(String style_comment3) {
		this.style_comment3 = style_comment3;
	}

	public void setStyle_comment4(String style_comment4) {
		this.style_comment4 = style_comment4;
	}

	public void setStyle_keyword1(String style_keyword1) {
		this.style_keyword1 = style_keyword1;
	}

	public void setStyle_keyword2(String style_keyword2) {
		this.style_keyword2 = style_keyword2;
	}

	public void setStyle_keyword3(String style_keyword3) {
		this.style_keyword3 = style_keyword3;
	}

	public void setStyle_keyword4(String style_keyword4) {
		this.style_keyword4 = style_keyword4;
	}

	/**
	 * The fields are not volatile and the methods are not synchronized. A value set on one thread
	 * is only guaranteed to be visible on another after some outside synchronization.
	 */
	public void setCss_selector(String css_selector) {
		this.css_selector = css_selector;
	}

	public void setCss_attribute(String css_attribute) {
		this.css_attribute = css_attribute;
	}

	public void setCss_value(String css_value) {
		this.css_value = css_value;
	}

}
