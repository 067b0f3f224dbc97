/*
 * Builds the single JavaScript rule set that the editor's tokenizer uses to split each line into
 * typed tokens. The keyword map sorts reserved words, built-in type names and global values into a
 * few token ids, and the parser rules mark operators, comments, strings and the word before a call
 * bracket. JavascriptInputXP, JavascriptOccurrenceMatcher and JavascriptOutline all walk these
 * tokens, so changing an id or an operator rule changes brace auto-closing, occurrence
 * highlighting and the outline.
 */
package com.soldalix.palbuilder.webstart.ui.editors.js;

import com.soldalix.palbuilder.editor.syntax.KeywordMap;
import com.soldalix.palbuilder.editor.syntax.ParserRule;
import com.soldalix.palbuilder.editor.syntax.ParserRuleSet;
import com.soldalix.palbuilder.editor.syntax.TokenMarker;
import com.soldalix.palbuilder.editor.textarea.EditorTextArea;

import java.util.ArrayList;
import java.util.List;

/**
 * Javascript token marker, with integrated keyword (token) map.
 *
 */
public class JavascriptTokenMarker extends TokenMarker {

	/**
	 * The area goes to the superclass, and createRuleSets later reads its editor properties
	 * through the inherited area field.
	 */
	public JavascriptTokenMarker(EditorTextArea area) {
		super(area);
	}

	@Override
	protected List<ParserRuleSet> createRuleSets() {
		
		List<ParserRuleSet> ruleSets = new ArrayList<ParserRuleSet>();
		
		ParserRuleSet rules = new ParserRuleSet("JAVASCRIPT", "MAIN");
		// Keywords are matched case-sensitively, and the map below takes the same flag, so "Array"
		// is a type name while "array" is a plain word.
		rules.setIgnoreCase(false);
		rules.setHighlightDigits(false);
		// The separator setting comes from the editor properties with "_" as the default; the cp_
		// keywords below contain underscores.
		rules.setNoWordSep(area.getEditorProperties().getStringProperty("ruleset.no_word_sep", "_"));

		KeywordMap newKeywords = new KeywordMap(rules.getIgnoreCase());
		// "function" must stay in this map: JavascriptOutline and JavascriptInputXP both look for
		// its keyword token to find where a function starts.
		newKeywords.add("break", (byte) 8);
		newKeywords.add("continue", (byte) 8);
		newKeywords.add("delete", (byte) 8);
		newKeywords.add("else", (byte) 8);
		newKeywords.add("for", (byte) 8);
		newKeywords.add("function", (byte) 8);
		newKeywords.add("if", (byte) 8);
		newKeywords.add("in", (byte) 8);
		newKeywords.add("new", (byte) 8);
		newKeywords.add("return", (byte) 8);
		// "this", "super", the literal values, the global functions and the cp_ names share an id
		// separate from the statement words.
		newKeywords.add("this", (byte) 14);
		newKeywords.add("async", (byte) 8);
		newKeywords.add("typeof", (byte) 8);
		newKeywords.add("var", (byte) 8);
		newKeywords.add("let", (byte) 8);
		// "void" is grouped with the primitive and built-in type names, not with the statement
		// words.
		newKeywords.add("void", (byte) 10);
		newKeywords.add("while", (byte) 8);
		newKeywords.add("with", (byte) 8);
		newKeywords.add("abstract", (byte) 8);
		newKeywords.add("boolean", (byte) 10);
		newKeywords.add("byte", (byte) 10);
		newKeywords.add("case", (byte) 8);
		newKeywords.add("catch", (byte) 8);
		newKeywords.add("char", (byte) 10);
		newKeywords.add("class", (byte) 8);
		newKeywords.add("const", (byte) 8);
		newKeywords.add("debugger", (byte) 8);
		newKeywords.add("default", (byte) 8);
		newKeywords.add("do", (byte) 8);
		newKeywords.add("double", (byte) 10);
		newKeywords.add("enum", (byte) 8);
		newKeywords.add("export", (byte) 8);
		newKeywords.add("extends", (byte) 8);
		newKeywords.add("final", (byte) 8);
		newKeywords.add("finally", (byte) 8);
		newKeywords.add("float", (byte) 10);
		newKeywords.add("goto", (byte) 8);
		newKeywords.add("implements", (byte) 8);
		newKeywords.add("import", (byte) 8);
		newKeywords.add("instanceof", (byte) 8);
		newKeywords.add("int", (byte) 10);
		newKeywords.add("interface", (byte) 8);
		newKeywords.add("long", (byte) 10);
		newKeywords.add("native", (byte) 8);
		// "package" is the only word given an id of its own.
		newKeywords.add("package", (byte) 9);
		newKeywords.add("private", (byte) 8);
		newKeywords.add("protected", (byte) 8);
		newKeywords.add("public", (byte) 8);
		newKeywords.add("short", (byte) 10);
		newKeywords.add("static", (byte) 8);
		newKeywords.add("super", (byte) 14);
		newKeywords.add("switch", (byte) 8);
		newKeywords.add("synchronized", (byte) 8);
		newKeywords.add("throw", (byte) 8);
		newKeywords.add("throws", (byte) 8);
		newKeywords.add("transient", (byte) 8);
		newKeywords.add("try", (byte) 8);
		newKeywords.add("volatile", (byte) 8);
		newKeywords.add("Array", (byte) 10);
		newKeywords.add("Boolean", (byte) 10);
		newKeywords.add("Date", (byte) 10);
		newKeywords.add("Function", (byte) 10);
		newKeywords.add("Global", (byte) 10);
		newKeywords.add("Math", (byte) 10);
		newKeywords.add("Number", (byte) 10);
		newKeywords.add("Object", (byte) 10);
		newKeywords.add("RegExp", (byte) 10);
		newKeywords.add("String", (byte) 10);
		newKeywords.add("false", (byte) 14);
		newKeywords.add("null", (byte) 14);
		newKeywords.add("true", (byte) 14);
		newKeywords.add("NaN", (byte) 14);
		newKeywords.add("Infinity", (byte) 14);
		newKeywords.add("eval", (byte) 14);
		newKeywords.add("parseInt", (byte) 14);
		newKeywords.add("parseFloat", (byte) 14);
		newKeywords.add("escape", (byte) 14);
		newKeywords.add("unescape", (byte) 14);
		newKeywords.add("isNaN", (byte) 14);
		newKeywords.add("isFinite", (byte) 14);
		newKeywords.add("cp_begin", (byte) 14);
		newKeywords.add("cp_continue", (byte) 14);
		newKeywords.add("cp_endWizard", (byte) 14);
		newKeywords.add("cp_exit", (byte) 14);
		newKeywords.add("cp_completeSigning", (byte) 14);
		newKeywords.add("cp_rejectSigning", (byte) 14);
		newKeywords.add("cp_reviewDocument", (byte) 14);
		
		rules.setKeywords(newKeywords);
		// Every operator shares one id. "{" and "}" must stay in this group, because
		// JavascriptInputXP and JavascriptOutline count a brace only when its token is an
		// operator, which keeps braces inside strings and comments out of the count.
		rules.addRule(ParserRule.createSequenceRule(0, "=", null, (byte) 18));
		rules.addRule(ParserRule.createSequenceRule(0, "!", null, (byte) 18));
		// The two-character comparisons are added ahead of the single ">" and "<" rules.
		rules.addRule(ParserRule.createSequenceRule(0, ">=", null, (byte) 18));
		rules.addRule(ParserRule.createSequenceRule(0, "<=", null, (byte) 18));
		rules.addRule(ParserRule.createSequenceRule(0, "+", null, (byte) 18));
		rules.addRule(ParserRule.createSequenceRule(0, "-", null, (byte) 18));
		// Block and line comments are registered before the single "/" operator rule.
		// JavascriptInputXP leaves a typed bracket alone when its token is a comment.
		rules.addRule(ParserRule.createSpanRule(0, "/*", 0, "*/", null, (byte) 1, (byte) -2, false, false, null));
		rules.addRule(ParserRule.createEOLSpanRule(0, "//", null, (byte) 2, (byte) -2));
		rules.addRule(ParserRule.createSequenceRule(0, "/", null, (byte) 18));
		rules.addRule(ParserRule.createSequenceRule(0, "*", null, (byte) 18));
		rules.addRule(ParserRule.createSequenceRule(0, ">", null, (byte) 18));
		rules.addRule(ParserRule.createSequenceRule(0, "<", null, (byte) 18));
		rules.addRule(ParserRule.createSequenceRule(0, "%", null, (byte) 18));
		rules.addRule(ParserRule.createSequenceRule(0, "&", null, (byte) 18));
		rules.addRule(ParserRule.createSequenceRule(0, "|", null, (byte) 18));
		rules.addRule(ParserRule.createSequenceRule(0, "^", null, (byte) 18));
		rules.addRule(ParserRule.createSequenceRule(0, "~", null, (byte) 18));
		rules.addRule(ParserRule.createSequenceRule(0, ".", null, (byte) 18));
		rules.addRule(ParserRule.createSequenceRule(0, "}", null, (byte) 18));
		rules.addRule(ParserRule.createSequenceRule(0, "{", null, (byte) 18));
		rules.addRule(ParserRule.createSequenceRule(0, ",", null, (byte) 18));
		rules.addRule(ParserRule.createSequenceRule(0, ";", null, (byte) 18));
		rules.addRule(ParserRule.createSequenceRule(0, "]", null, (byte) 18));
		rules.addRule(ParserRule.createSequenceRule(0, "[", null, (byte) 18));
		rules.addRule(ParserRule.createSequenceRule(0, "?", null, (byte) 18));
		rules.addRule(ParserRule.createSequenceRule(0, ":", null, (byte) 18));
		// Double, single and back-quoted strings share one id and use a backslash as the escape.
		// JavascriptInputXP reads these literal tokens to decide whether to auto-close a typed
		// quote or step over it.
		rules.addRule(ParserRule.createSpanRule(0, "\"", 0, "\"", null, (byte) 13, (byte) -2, true, false, "\\"));
		rules.addRule(ParserRule.createSpanRule(0, "'", 0, "'", null, (byte) 13, (byte) -2, true, false, "\\"));
		rules.addRule(ParserRule.createSpanRule(0, "`", 0, "`", null, (byte) 13, (byte) -2, true, false, "\\"));
		// The word just before "(" is marked with id 6, the same id JavascriptOccurrenceMatcher
		// compares when it checks a prefix such as "obj." before a name.
		rules.addRule(ParserRule.createMarkPreviousRule(0, "(", (byte) 6, (byte) -1));
		// The word before ":" is marked with another id; this is the only rule with a nonzero
		// first argument.
		rules.addRule(ParserRule.createMarkPreviousRule(4, ":", (byte) 12, (byte) -1));
		rules.setEscapeRule(ParserRule.createEscapeRule("\\"));
		
		ruleSets.add(rules);
		
		return ruleSets;
		
	}

}
