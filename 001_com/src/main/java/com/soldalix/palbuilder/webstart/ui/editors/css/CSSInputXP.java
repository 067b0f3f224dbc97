/*
 * Reuses the JavaScript input handling for CSS text areas without changing it, passing the text
 * area on.
 */
package com.soldalix.palbuilder.webstart.ui.editors.css;

import com.soldalix.palbuilder.editor.textarea.EditorTextArea;
import com.soldalix.palbuilder.webstart.ui.editors.js.JavascriptInputXP;

public class CSSInputXP extends JavascriptInputXP {
    public CSSInputXP(EditorTextArea textArea) {
        super(textArea);
    }
}
