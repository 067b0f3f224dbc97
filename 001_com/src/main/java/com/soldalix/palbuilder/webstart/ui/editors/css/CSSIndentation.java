package com.soldalix.palbuilder.webstart.ui.editors.css;

import com.soldalix.palbuilder.webstart.ui.editors.js.JavascriptIndentation;

/**
 * Custom indentation for CSS
 */
public class CSSIndentation extends JavascriptIndentation {
}
