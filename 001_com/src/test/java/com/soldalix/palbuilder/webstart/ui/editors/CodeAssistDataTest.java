/*
 * Loads the code-assist tables and checks a sample from each: an XHTML element's attribute, a CSS
 * property and one of its values, and return types from the JavaScript global tables.
 */
package com.soldalix.palbuilder.webstart.ui.editors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldalix.palbuilder.editor.api.APIItem;
import com.soldalix.palbuilder.webstart.ui.editors.css.CSSAssistant;
import com.soldalix.palbuilder.webstart.ui.editors.js.lexer.JavaScript;
import com.soldalix.palbuilder.webstart.ui.editors.xml.Schemas;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class CodeAssistDataTest {

    @Test
    void htmlCssAndScriptTablesLoadFromTheirDataFiles() {
        Schemas.Element input = Schemas.getXhtmlSchema().getElement("input");
        assertTrue(input.getAttributes().stream().anyMatch(a -> a.getName().equals("type")));

        CSSAssistant css = CSSAssistant.getInstance();
        assertTrue(Arrays.stream(css.getCssFields().getOrderedList())
                .anyMatch(item -> item.getListDisplayString().equals("font-weight")));
        APIItem[] display = css.getCssValues().get("display").getOrderedList();
        assertTrue(Arrays.stream(display).anyMatch(item -> item.getListDisplayString().equals("block")));

        // Built with a null argument; only its global tables are read.
        JavaScript js = new JavaScript(null);
        // Follows the document global's type to its getElementById method and that method's return
        // type.
        assertEquals("Element", js.getGlobalProperties().get("document").getType().findMethod("getElementById")
                .getReturnType().getName());
        assertEquals("Number", js.getGlobalFunctions().get("parseInt").getReturnType().getName());
    }
}
