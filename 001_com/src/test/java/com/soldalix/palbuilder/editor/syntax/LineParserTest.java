/*
 * Builds rule sets by hand and tokenizes lines with LineParser. Each line is parsed from the
 * LineContext the previous line returned, so spans can continue across lines. mark writes each
 * token as id:text| and ends each line with a newline. One expected string therefore shows token
 * ids, token boundaries and line breaks together.
 */
package com.soldalix.palbuilder.editor.syntax;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.text.Segment;

import org.junit.jupiter.api.Test;

class LineParserTest {

    /** Marks the lines one after the other, each from the context the line before ended in. */
    private static String mark(ParserRuleSet main, String... lines) {
        StringBuilder result = new StringBuilder();
        LineContext context = new LineContext(main, null, null);
        for (String line : lines) {
            DefaultTokenHandler handler = new DefaultTokenHandler();
            context = new LineParser(new Segment(line.toCharArray(), 0, line.length()), handler, context).parse();
            // The handler's tokens form a linked list that ends at a token whose id is END.
            for (Token t = handler.getTokens(); t.id != Token.END; t = t.next) {
                result.append(t.id).append(':').append(line, t.offset, t.offset + t.length).append('|');
            }
            result.append('\n');
        }
        return result.toString();
    }

    @Test
    void spansCarryOverLinesUnlessTheyMayNotBreak() {
        ParserRuleSet main = new ParserRuleSet("T", "MAIN");
        main.addRule(ParserRule.createSpanRule(0, "/*", 0, "*/", null, (byte) 1, (byte) -2, false, false, null));
        main.addRule(ParserRule.createSpanRule(0, "\"", 0, "\"", null, (byte) 13, (byte) -2, true, false, "\\"));
        assertEquals("0:a|0: |1:/*|1: b|\n1:c |1:*/|0: |13:\"|13:x\\\"|\n0:d|\n",
                mark(main, "a /* b", "c */ \"x\\\"", "d"));
    }

    @Test
    void keywordsMatchWholeWords() {
        ParserRuleSet main = new ParserRuleSet("T", "MAIN");
        KeywordMap keywords = new KeywordMap(false);
        keywords.add("for", (byte) 8);
        main.setKeywords(keywords);
        // Keywords match only whole words: format and my_for stay 0. For stays 0 as well until a
        // KeywordMap that ignores case is set.
        assertEquals("8:for|0: |0:format|0: |0:For|0: |0:my_for|0: |8:for|\n", mark(main, "for format For my_for for"));

        KeywordMap ignoringCase = new KeywordMap(true);
        ignoringCase.add("for", (byte) 8);
        main.setKeywords(ignoringCase);
        assertEquals("8:For|\n", mark(main, "For"));
    }

    @Test
    void firstMatchingRuleWinsAndMarkPreviousMarksTheWordBefore() {
        ParserRuleSet main = new ParserRuleSet("T", "MAIN");
        main.setIgnoreCase(false);
        KeywordMap keywords = new KeywordMap(false);
        keywords.add("if", (byte) 8);
        main.setKeywords(keywords);
        main.addRule(ParserRule.createSpanRule(0, "/*", 0, "*/", null, (byte) 1, (byte) -2, false, false, null));
        main.addRule(ParserRule.createSequenceRule(0, "/", null, (byte) 18));
        main.addRule(ParserRule.createSequenceRule(0, ">=", null, (byte) 18));
        main.addRule(ParserRule.createSequenceRule(0, ">", null, (byte) 9));
        main.addRule(ParserRule.createMarkPreviousRule(0, "(", (byte) 6, (byte) -1));
        assertEquals("8:if|0:(|0:a|0: |18:>=|0: |0:b|0: |18:/|0: |6:f|0:(|0:c|0: |9:>|0:)|0: |1:/*|1:x|1:*/|\n",
                mark(main, "if(a >= b / f(c >) /*x*/"));
    }

    @Test
    void sequenceDelegateLastsUntilTheSpanAroundItEnds() {
        ParserRuleSet main = new ParserRuleSet("T", "MAIN");
        ParserRuleSet attributes = new ParserRuleSet("T", "ATTRIBUTES");
        ParserRuleSet style = new ParserRuleSet("T", "STYLE");
        attributes.setDefault((byte) 11);
        style.setDefault((byte) 21);
        attributes.addRule(ParserRule.createSequenceRule(0, " style=", style, (byte) 11));
        // The span opens where <[a-z]+ matches and hands its inside to attributes. There, "
        // style=" switches to style, whose default 21 carries into the next line until ">" closes
        // the outer span.
        main.addRule(ParserRule.createRegexpSpanRule(0, new char[] { '<' }, "<[a-z]+", 0, ">", attributes,
                (byte) 10, (byte) -2, false, false, true, null));
        assertEquals("10:<p|11: |11:id|11: style=|21:x|\n21:y|10:>|0:text|\n", mark(main, "<p id style=x", "y>text"));
    }
}
