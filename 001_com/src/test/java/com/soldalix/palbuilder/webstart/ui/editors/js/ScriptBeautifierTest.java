/*
 * Formats a one-line script with braces on new lines and two-space indentation: each opening brace
 * moves to its own line at its statement's indent, and each level adds two spaces.
 */
package com.soldalix.palbuilder.webstart.ui.editors.js;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * Beautify formats a script with the editor's settings.
 */
class ScriptBeautifierTest {

    @Test
    void formatsWithBracesOnNewLines() {
        ScriptBeautifier.Options options = new ScriptBeautifier.Options();
        options.setBracesOnNewLine(true);
        options.setIndentSize(2);
        assertEquals("function run(c)\n{\n  if (c)\n  {\n    return 1;\n  }\n}",
            new ScriptBeautifier(options).format("function run(c){if(c){return 1;}}"));
    }
}
