/*
 * Checks that StyleValidator still reports script and forbidden characters on a line that also
 * holds an image url, first for a whole style file and then for a single attribute value.
 */
package com.soldalix.palbuilder.editor.validate;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * A style is checked line by line as it is typed.
 */
class StyleValidatorTest {

    @Test
    void aLineWithAnImageUrlIsStillCheckedForScriptAndAttributeCharacters() {
        StyleValidator validator = new StyleValidator("a {\nbackground: url(img/a.png); behavior: javascript:x;\n}", "site.css");
        assertEquals(1, validator.getErrors().size());
        assertEquals("Script not allowed in style.", validator.getErrors().get(0).getMessage());
        assertEquals(2, validator.getErrors().get(0).getLineNumber());

        // Errors build up on the validator, so without reset the attribute check's message would
        // not be at index 0.
        validator.reset();
        validator.validate("background: url(img/a.png) & x", "attributes", true);
        assertEquals("& not allowed in style attribute", validator.getErrors().get(0).getMessage());
    }
}
