/*
 * Checks QuickIndenter.getRecommendedIndents, given the script, its line count, an indent width of
 * 4 and 0. It returns one row per line, and the first entry of each row is that line's recommended
 * indent.
 */
package com.soldalix.palbuilder.webstart.ui.editors.js.lexer;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class QuickIndenterTest {

    private static int[] indents(String script) {
        // A limit of -1 keeps trailing empty strings, so a script ending in a newline counts its
        // empty last line.
        int lines = script.split("\n", -1).length;
        return Arrays.stream(QuickIndenter.getRecommendedIndents(script, lines, 4, 0)).mapToInt(row -> row[0])
                .toArray();
    }

    @Test
    void reindentsBlocksAndSwitchCases() {
        String script = "function f(a) {\n"
                + "var re = /[}]/; // }\n"
                + "switch (a) {\n"
                + "case 1:\n"
                + "f(1);\n"
                + "break;\n"
                + "}\n"
                + "}\n"
                + "x();";
        // A case label sits one level inside the switch, and its body two levels. The brace in the
        // regex and the one in the comment do not change the count.
        assertArrayEquals(new int[] { 0, 4, 4, 8, 12, 12, 4, 0, 0 }, indents(script));
        // the new empty line after ENTER at the end of the script
        assertArrayEquals(new int[] { 0, 4, 8 }, indents("if (a) {\nif (b) {\n"));
    }

    @Test
    void bracesInStringsCommentsAndTemplatesDoNotCount() {
        String script = "if (a) {\n"
                + "s = \"{\" + '{';\n"
                + "/* {\n"
                + "\n"
                + "*/ t = `{`;\n"
                + "}\n"
                + "y();";
        // Lines inside the block comment, the empty one included, keep the block's indent of 4.
        assertArrayEquals(new int[] { 0, 4, 4, 4, 4, 0, 0 }, indents(script));
    }
}
