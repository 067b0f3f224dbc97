/*
 * Extends the plain-text marker so that ${...} expressions stand out inside otherwise plain text.
 * The MAIN set holds one span from "${" to "}", typed 9, whose contents go to the EXPLITERALS set.
 * In that set "=" and quoted strings get their own token types and all other text takes the
 * default type 8.
 */
package com.soldalix.palbuilder.webstart.ui.editors.plain;

import com.soldalix.palbuilder.editor.syntax.ParserRule;
import com.soldalix.palbuilder.editor.syntax.ParserRuleSet;
import com.soldalix.palbuilder.editor.textarea.EditorTextArea;

import java.util.ArrayList;
import java.util.List;

public class PlainTextWithJexlTokenMarker extends PlainTextTokenMarker
{
    public PlainTextWithJexlTokenMarker(EditorTextArea textArea)
    {
        super(textArea);
    }

    @Override
    protected List<ParserRuleSet> createRuleSets()
    {
        List<ParserRuleSet> ruleSets = new ArrayList<ParserRuleSet>();

        ParserRuleSet expressions = new ParserRuleSet("PLAIN", "MAIN");
        ParserRuleSet expLiteralsRules = new ParserRuleSet("PLAIN", "EXPLITERALS");
        // Inside "${a = 'x'}" the "=" gets token type 18, the quoted 'x' type 13 and the remaining
        // text the default type 8 set below.
        expLiteralsRules.addRule(ParserRule.createSequenceRule(0, "=", null, (byte) 18));
        expLiteralsRules.addRule(ParserRule.createSpanRule(0, "\"", 0, "\"", null, (byte) 13, (byte) -2,
                true, false, "\\"));
        expLiteralsRules.addRule(ParserRule.createSpanRule(0, "'", 0, "'", null, (byte) 13, (byte) -2,
                true, false, "\\"));
        expLiteralsRules.setDefault((byte) 8);
        expressions.addRule(ParserRule.createSpanRule(0, "${", 0, "}", expLiteralsRules, (byte) 9, (byte) -2,
                true, false, null));
        ruleSets.add(expressions);
        ruleSets.add(expLiteralsRules);
        return ruleSets;
    }

}
