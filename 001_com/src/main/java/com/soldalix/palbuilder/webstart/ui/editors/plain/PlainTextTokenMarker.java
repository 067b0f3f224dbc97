/*
 * Supplies the plain-text highlighting rules: a token marker on the given text area whose only
 * rule set is MAIN under the PLAIN name, with no rules added to it, so no part of the text is
 * matched as a special token.
 */
package com.soldalix.palbuilder.webstart.ui.editors.plain;

import com.soldalix.palbuilder.editor.syntax.ParserRuleSet;
import com.soldalix.palbuilder.editor.syntax.TokenMarker;
import com.soldalix.palbuilder.editor.textarea.EditorTextArea;

import java.util.ArrayList;
import java.util.List;

public class PlainTextTokenMarker extends TokenMarker
{
    public PlainTextTokenMarker(EditorTextArea textArea)
    {
        super(textArea);
    }

    @Override
    protected List<ParserRuleSet> createRuleSets()
    {
        List<ParserRuleSet> synRuleSets = new ArrayList<ParserRuleSet>();

        ParserRuleSet main = new ParserRuleSet("PLAIN", "MAIN");

        synRuleSets.add(main);
        return synRuleSets;
    }
}
