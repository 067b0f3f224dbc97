package com.soldalix.palbuilder.webstart.ui.editors.css;

import com.soldalix.palbuilder.webstart.ui.editors.js.JavascriptHighlightMatcher;

/**
 * Custom highlight matcher for CSS
 */
public class CSSHighlightMatcher extends JavascriptHighlightMatcher {
}
