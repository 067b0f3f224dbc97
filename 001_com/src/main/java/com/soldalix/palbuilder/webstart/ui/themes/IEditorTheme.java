/*
 * Declares the read and write contract for an editor colour scheme: 39 String getters, then 39
 * setters with the same property names. EditorTheme implements every method with plain field
 * access. Code typed against this interface can therefore swap schemes or change single colours
 * without knowing the concrete class.
 */
package com.soldalix.palbuilder.webstart.ui.themes;

/**
 * An implementation must supply all 78 methods, since none has a default body. Adding a property
 * means a getter and setter here, plus a field and accessors in EditorTheme.
 */
public interface IEditorTheme {
    /**
     * The getters return text in no fixed format; DefaultEditorTheme supplies "#rrggbb" values.
     */
    String getBar_bgColor();
    String getBar_occurrenceColor();
    String getPainter_eolMarkerColor();
    String getPainter_caretColor();
    String getPainter_selectionColor();
    String getPainter_highlightColor();
    String getPainter_occurrenceColor();
    String getPainter_bgColor();
    String getPainter_fgColor();
    String getPainter_lineHighlightColor();
    String getGutter_bgColor();
    String getGutter_fgColor();
    String getGutter_sideBarColor();
    String getGutter_defaultTextColor();
    String getGutter_highlightColor();
    String getGutter_currentLineColor();
    String getGutter_focusBorderColor();
    String getGutter_noFocusBorderColor();
    /**
     * The numbered style getters (1 to 4) are distinct properties, not indexes into a list.
     */
    String getStyle_digit();
    String getStyle_markup();
    String getStyle_invalid();
    String getStyle_label();
    String getStyle_operator();
    String getStyle_function();
    String getStyle_literal1();
    String getStyle_literal2();
    String getStyle_literal3();
    String getStyle_literal4();
    String getStyle_comment1();
    String getStyle_comment2();
    String getStyle_comment3();
    String getStyle_comment4();
    String getStyle_keyword1();
    String getStyle_keyword2();
    String getStyle_keyword3();
    String getStyle_keyword4();
    String getCss_selector();
    String getCss_attribute();
    String getCss_value();
    
    /**
     * The setters mirror the getters one to one. The interface places no rule on what value may be
     * passed, null included.
     */
    void setBar_bgColor(String bar_bgColor);
    void setBar_occurrenceColor(String bar_occurrenceColor);
    void setPainter_eolMarkerColor(String painter_eolMarkerColor);
    void setPainter_caretColor(String painter_caretColor);
    void setPainter_selectionColor(String painter_selectionColor);
    void setPainter_highlightColor(String painter_highlightColor);
    void setPainter_occurrenceColor(String painter_occurrenceColor);
    void setPainter_bgColor(String painter_bgColor);
    void setPainter_fgColor(String painter_fgColor);
    void setPainter_lineHighlightColor(String painter_lineHighlightColor);
    void setGutter_bgColor(String gutter_bgColor);
    void setGutter_fgColor(String gutter_fgColor);
    void setGutter_sideBarColor(String gutter_sideBarColor);
    void setGutter_defaultTextColor(String gutter_defaultTextColor);
    void setGutter_highlightColor(String gutter_highlightColor);
    void setGutter_currentLineColor(String gutter_currentLineColor);
    void setGutter_focusBorderColor(String gutter_focusBorderColor);
    void setGutter_noFocusBorderColor(String gutter_noFocusBorderColor);
    /**
     * Each style setter is paired with the getter of the same suffix; a value set here is what
     * that getter later returns in EditorTheme.
     */
    void setStyle_digit(String style_digit);
    void setStyle_markup(String style_markup);
    void setStyle_invalid(String style_invalid);
    void setStyle_label(String style_label);
    void setStyle_operator(String style_operator);
    void setStyle_function(String style_function);
    void setStyle_literal1(String style_literal1);
    void setStyle_literal2(String style_literal2);
    void setStyle_literal3(String style_literal3);
    void setStyle_literal4(String style_literal4);
    void setStyle_comment1(String style_comment1);
    void setStyle_comment2(String style_comment2);
    void setStyle_comment3(String style_comment3);
    void setStyle_comment4(String style_comment4);
    void setStyle_keyword1(String style_keyword1);
    void setStyle_keyword2(String style_keyword2);
    void setStyle_keyword3(String style_keyword3);
    void setStyle_keyword4(String style_keyword4);
    void setCss_selector(String css_selector);
    void setCss_attribute(String css_attribute);
    void setCss_value(String css_value);	
}
