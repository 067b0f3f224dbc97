/*
 * Tests that markup cut short at the end is reported as a listed error instead of throwing, and
 * that line breaks inside comments and tags are counted for error lines. Each case builds a fresh
 * validator over one string and reads its error or field list.
 */
package com.soldalix.palbuilder.editor.validate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * A page's markup is checked as it is typed: faults are listed with their lines, and its form
 * fields are collected.
 */
class HtmlValidatorTest {

    /**
     * Builds a validator over the markup with the other constructor arguments fixed; the tests
     * read only its errors and fields.
     */
    private static HtmlValidator validate(String html) {
        return new HtmlValidator(html, null, (short) 5, "page.html");
    }

    @Test
    void markupCutShortAtTheEndIsReportedNotThrown() {
        assertEquals("no closing tag for: p", validate("<p>x</p").getErrors().get(0).getMessage());
        // Input that ends right after "<" or "<!" gives an empty error list and no exception.
        assertTrue(validate("a<").getErrors().isEmpty());
        assertTrue(validate("a<!").getErrors().isEmpty());
    }

    @Test
    void lineBreaksInsideACommentOrTagAreCountedAndEndTheTagName() {
        HtmlValidator validator = validate("<!--\n-->\n<input\n name='a'/>\n</b>");
        assertEquals("unmatched closing tag: b", validator.getErrors().get(0).getMessage());
        assertEquals(5, validator.getErrors().get(0).getLineNumber());
        assertEquals("a", validator.getFields().get(0).getId());
    }
}
