/*
 * Loads text into a Buffer marked by XMLTokenMarker and renders each line's tokens as id:text.
 * Each line ends with a check that its END token sits at the line's length. The expected text
 * covers a style attribute, a ${...} expression, a style element and a comment. The comment opened
 * on one line is still marked as a comment on the next, so each line's marking starts from the
 * state the previous line left.
 */
package com.soldalix.palbuilder.webstart.ui.editors.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.soldalix.palbuilder.editor.buffer.Buffer;
import com.soldalix.palbuilder.editor.syntax.DefaultTokenHandler;
import com.soldalix.palbuilder.editor.syntax.Token;

import org.junit.jupiter.api.Test;

class XMLTokenMarkerTest {

    /** The tokens of each line as id:text, from a buffer marked by the HTML marker. */
    private static String tokens(String text) {
        Buffer buffer = new Buffer(null, new XMLTokenMarker(null));
        buffer.load(text);
        // The lines come from the test's own text, so each token's offset and length can be cut
        // back out of its line.
        String[] lines = text.split("\n");
        StringBuilder result = new StringBuilder();
        for (int line = 0; line < lines.length; line++) {
            // Each line gets its own handler, so tokens from one line never reach the next.
            DefaultTokenHandler handler = new DefaultTokenHandler();
            buffer.markTokens(line, handler);
            Token t = handler.getTokens();
            for (; t.id != Token.END; t = t.next) {
                result.append(t.id).append(':').append(lines[line], t.offset, t.offset + t.length).append('|');
            }
            // A misplaced END is written into the compared string instead of failing on its own,
            // so the diff shows on which line it happened.
            result.append(t.offset == lines[line].length() ? "\n" : "END misplaced\n");
        }
        return result.toString();
    }

    @Test
    void embeddedStyleAndExpressionsSwitchRuleSets() {
        assertEquals("10:<p|11: style|18:=|14:\"|20:color|20::|21:red|14:\"|10:>|9:${|8:a|9:}|10:</p|10:>|\n"
                + "10:<style>|\n"
                + "19:b.c|19: |18:{|20: |20:margin|20::|21:0|18:;|20: |18:}|\n"
                + "10:</style>|1:<!--|1: x|\n"
                + "1:-->|\n",
                tokens("<p style=\"color:red\">${a}</p>\n<style>\nb.c { margin:0; }\n</style><!-- x\n-->"));
    }
}
