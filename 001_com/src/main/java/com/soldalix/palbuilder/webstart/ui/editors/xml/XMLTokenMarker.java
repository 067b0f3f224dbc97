/*
 * Builds the highlighting rule sets for XML. MAIN covers comments, <style> elements whose body
 * goes to the CSS rule set, tags that switch to ATTRIBUTES until '>', and ${...} expressions. In
 * ATTRIBUTES, quoted values move to EXPRESSIONS, which hands ${...} on to EXPLITERALS. Style and
 * stylesheet attributes switch to STYLEATTR, whose quoted values use CSS style rule sets.
 */
package com.soldalix.palbuilder.webstart.ui.editors.xml;

import com.soldalix.palbuilder.editor.syntax.ParserRule;
import com.soldalix.palbuilder.editor.syntax.ParserRuleSet;
import com.soldalix.palbuilder.editor.syntax.TokenMarker;
import com.soldalix.palbuilder.editor.textarea.EditorTextArea;
import com.soldalix.palbuilder.webstart.ui.editors.css.CSSTokenMarker;

import java.util.ArrayList;
import java.util.List;

/**
 * XML token marker.
 *
 */
public class XMLTokenMarker extends TokenMarker {

    /**
     * Creates a new XMLTokenMarker.
     *
     * @param textArea The text area
     */
    public XMLTokenMarker(final EditorTextArea textArea) {

        super(textArea);
    }

    /**
     * create XML rule set.
     */
    @Override
    protected List<ParserRuleSet> createRuleSets() {

        List<ParserRuleSet> ruleSets = new ArrayList<ParserRuleSet>();

        ParserRuleSet rules = new ParserRuleSet("XML", "MAIN");

        ParserRuleSet attributesRules = new ParserRuleSet("XML", "ATTRIBUTES");

        ParserRuleSet expLiteralsRules = new ParserRuleSet("XML", "EXPLITERALS");

        ParserRuleSet expressionRules = new ParserRuleSet("XML", "EXPRESSIONS");

        // Used for the body of <style> elements by the style span rule in MAIN.
        ParserRuleSet cssRules = CSSTokenMarker.createCSSRuleSet("CSS_MAIN");

        // rules for style attributes
        ParserRuleSet styleAttribute = new ParserRuleSet("XML", "STYLEATTR");

        attributesRules.addRule(ParserRule.createSequenceRule(0, "=", null, (byte) 18));

        // A slash inside a tag gets type 10, the same type as the tag span itself.
        attributesRules.addRule(ParserRule.createSequenceRule(0, "/", null, (byte) 10));

        styleAttribute.addRule(ParserRule.createSequenceRule(0, "=", null, (byte) 18));

        ParserRuleSet styleRuleSet1 = CSSTokenMarker.addStyleRuleSet(styleAttribute, attributesRules, "\"");

        ParserRuleSet styleRuleSet2 = CSSTokenMarker.addStyleRuleSet(styleAttribute, attributesRules, "\'");

        // Each quote character opens the CSS style rule set that was built for that same quote.
        styleAttribute.addRule(ParserRule.createSequenceRule(0, "\"", styleRuleSet1, (byte) 14));
        styleAttribute.addRule(ParserRule.createSequenceRule(0, "\'", styleRuleSet2, (byte) 14));

        // ' stylesheet' is added before ' style', which is its prefix, and both come before the
        // general name pattern, which matches them too.
        attributesRules.addRule(ParserRule.createSequenceRule(0, " stylesheet", styleAttribute, (byte) 11));
        attributesRules.addRule(ParserRule.createSequenceRule(0, " style", styleAttribute, (byte) 11));
        // Attribute names are whitespace followed by letters, colons, underscores or hyphens;
        // digits are not included.
        attributesRules.addRule(ParserRule.createRegexpSequenceRule(0,
                new char[] { ' ', "\t".charAt(0) }, "\\s+[a-zA-Z:_-]+", null,
                (byte) 11, true));

        // Quoted values are handed to EXPRESSIONS so that ${...} inside a value is still
        // recognised.
        attributesRules.addRule(ParserRule.createSpanRule(0, "\"", 0,
                "\"", expressionRules, (byte) 14, (byte) -2, true, false, null));

        attributesRules.addRule(ParserRule.createSpanRule(0, "\'", 0, "\'",
                expressionRules, (byte) 14, (byte) -2, true, false, null));
        // Other text inside a tag gets the same type 11 as attribute names.
        attributesRules.setDefault((byte) 11);

        expLiteralsRules.addRule(ParserRule.createSequenceRule(0, "=", null,
                (byte) 18));

        // String literals inside an expression allow backslash escapes.
        expLiteralsRules.addRule(ParserRule.createSpanRule(0, "\"", 0, "\"",
                null, (byte) 13, (byte) -2, true, false, "\\"));

        expLiteralsRules.addRule(ParserRule.createSpanRule(0, "\'", 0, "\'",
                null, (byte) 13, (byte) -2, true, false, "\\"));

        expLiteralsRules.setDefault((byte) 8);

        // inner expression
        expressionRules.addRule(ParserRule.createSpanRule(0, "${", 0, "}", expLiteralsRules,
                (byte) 9, (byte) -2, true, false, null));
        // Plain value text shares type 13 with strings inside expressions.
        expressionRules.setDefault((byte) 13);

        // build rules:

        // create rule for comment
        rules.addRule(ParserRule.createSpanRule(0, "<!--", 0,
                "-->", null, (byte) 1, (byte) -2, false, false, null));

        // create <style span rule
        rules.addRule(ParserRule.createRegexpSpanRule(0,
                new char[] { '<' }, "<style[^>]*>", 0, "</style>",
                cssRules, (byte) 10, (byte) -2, false, false, true, null));

        // create <xyz tag span rule
        rules.addRule(ParserRule.createRegexpSpanRule(0,
                new char[] { '<' }, "<[a-zA-Z0-9:/_-]+", 0, ">",
                attributesRules, (byte) 10, (byte) -2, false, false, true, null));

        // Catches ${...} in text outside tags.
        rules.addRule(ParserRule.createSpanRule(0, "${", 0, "}", expLiteralsRules,
                (byte) 9, (byte) -2, true, false, null));

        // Matching in MAIN is case-sensitive.
        rules.setIgnoreCase(false);
        rules.setHighlightDigits(false);

        // Every set is returned, including those that are reached only through other rules.
        ruleSets.add(rules);
        ruleSets.add(attributesRules);
        ruleSets.add(expLiteralsRules);
        ruleSets.add(expressionRules);
        ruleSets.add(cssRules);
        ruleSets.add(styleAttribute);

        return ruleSets;
    }
}
