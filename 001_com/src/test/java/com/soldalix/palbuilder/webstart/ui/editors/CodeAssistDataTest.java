package com.soldalix.palbuilder.webstart.ui.editors;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldalix.palbuilder.editor.api.APIItem;
import com.soldalix.palbuilder.webstart.ui.editors.css.CSSAssistant;
import com.soldalix.palbuilder.webstart.ui.editors.xml.Schemas;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class CodeAssistDataTest {

    @Test
    void htmlAndCssTablesLoadFromTheirDataFiles() {
        Schemas.Element input = Schemas.getXhtmlSchema().getElement("input");
        assertTrue(input.getAttributes().stream().anyMatch(a -> a.getName().equals("type")));

        CSSAssistant css = CSSAssistant.getInstance();
        assertTrue(Arrays.stream(css.getCssFields().getOrderedList())
                .anyMatch(item -> item.getListDisplayString().equals("font-weight")));
        APIItem[] display = css.getCssValues().get("display").getOrderedList();
        assertTrue(Arrays.stream(display).anyMatch(item -> item.getListDisplayString().equals("block")));
    }
}
