/*
 * Builds the parser rule sets for CSS highlighting as a small state machine. An opening brace
 * switches from the selector set to the property set, a colon switches properties to values, a
 * semicolon switches values back to properties, and the closing brace ends the span.
 * addStyleRuleSet reuses the same declaration rules for a style attribute, where the closing quote
 * returns to the attributes' rules instead of a brace.
 */
package com.soldalix.palbuilder.webstart.ui.editors.css;

import com.soldalix.palbuilder.editor.syntax.ParserRule;
import com.soldalix.palbuilder.editor.syntax.ParserRuleSet;
import com.soldalix.palbuilder.editor.syntax.TokenMarker;
import com.soldalix.palbuilder.editor.textarea.EditorTextArea;

import java.util.ArrayList;
import java.util.List;

/**
 * CSS token marker: selectors get id 19, property names with their colon 20, values 21, braces
 * and semicolons 18, comments 1 and strings 13.
 */
public class CSSTokenMarker extends TokenMarker {

	public CSSTokenMarker(EditorTextArea area) {
		super(area);
	}

	@Override
	protected List<ParserRuleSet> createRuleSets() {
		// Only one set is returned; the property and value sets are reached through the rules that
		// delegate to them.
		List<ParserRuleSet> ruleSets = new ArrayList<ParserRuleSet>();
		ruleSets.add(createCSSRuleSet("MAIN"));
		return ruleSets;
	}

	/**
	 * The rules of a style sheet: selectors, and the declarations between braces.
	 */
	public static ParserRuleSet createCSSRuleSet(String setName) {
		ParserRuleSet selectors = new ParserRuleSet("CSS", setName);
		ParserRuleSet properties = new ParserRuleSet("CSS", setName + "_PROPERTIES");
		ParserRuleSet values = new ParserRuleSet("CSS", setName + "_VALUES");
		addCommonRules(selectors);
		// a selector such as "a.menu:hover" is one token
		selectors.addRule(ParserRule.createRegexpSequenceRule(null, 0, "[^\\s{}/\"']+", null, (byte) 19, false));
		// The span's delegate makes the declarations between the braces use the property rules.
		selectors.addRule(ParserRule.createSpanRule(0, "{", 0, "}", properties, (byte) 18, (byte) -2, false, false,
				null));
		selectors.setDefault((byte) 19);
		addDeclarationRules(properties, values);
		return selectors;
	}

	/**
	 * The rules of the declarations in a style attribute, up to the closing quote; after it the
	 * attributes' rules go on.
	 */
	public static ParserRuleSet addStyleRuleSet(ParserRuleSet styleAttribute, ParserRuleSet attributesRules,
			String quote) {
		ParserRuleSet properties = new ParserRuleSet("CSS", "STYLE_PROPERTIES");
		ParserRuleSet values = new ParserRuleSet("CSS", "STYLE_VALUES");
		ParserRule close = ParserRule.createSequenceRule(0, quote, attributesRules, (byte) 14);
		// The quote rule sits in both sets, so the attribute ends at the quote whether it falls in
		// a property name or in a value.
		properties.addRule(close);
		values.addRule(close);
		addDeclarationRules(properties, values);
		return properties;
	}

	/** Property names up to a colon, values up to a semicolon. */
	private static void addDeclarationRules(ParserRuleSet properties, ParserRuleSet values) {
		addCommonRules(properties);
		properties.addRule(ParserRule.createSequenceRule(0, ":", values, (byte) 20));
		// A stray semicolon in the property set keeps parsing in that set, with no change of set.
		properties.addRule(ParserRule.createSequenceRule(0, ";", null, (byte) 18));
		properties.setDefault((byte) 20);
		addCommonRules(values);
		values.addRule(ParserRule.createSequenceRule(0, ";", properties, (byte) 18));
		values.setDefault((byte) 21);
	}

	private static void addCommonRules(ParserRuleSet rules) {
		rules.setIgnoreCase(true);
		// Hyphen and underscore count as word characters, so a property such as font-size is not
		// split.
		rules.setNoWordSep("-_");
		rules.addRule(ParserRule.createSpanRule(0, "/*", 0, "*/", null, (byte) 1, (byte) -2, false, false, null));
		rules.addRule(ParserRule.createSpanRule(0, "\"", 0, "\"", null, (byte) 13, (byte) -2, true, false, "\\"));
		rules.addRule(ParserRule.createSpanRule(0, "'", 0, "'", null, (byte) 13, (byte) -2, true, false, "\\"));
	}
}
