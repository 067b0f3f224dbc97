/*
 * Turns text into tokens one line at a time, passing a LineContext from each line to the next so
 * that state left open at a line's end carries into the following line. A subclass builds the rule
 * sets on the first request, and they are kept after that. markTokens starts the first line in the
 * main rule set and leaves the scanning to a LineParser.
 */
package com.soldalix.palbuilder.editor.syntax;

import com.soldalix.palbuilder.editor.textarea.EditorTextArea;

import java.util.List;

import javax.swing.text.Segment;

/**
 * Splits lines into tokens by the rule sets of a language. A subclass gives the rule sets, the
 * first of them being the one a text starts in.
 */
public abstract class TokenMarker {

	protected EditorTextArea area;

	private List<ParserRuleSet> ruleSets;

	protected TokenMarker(EditorTextArea area) {
		this.area = area;
	}

	protected abstract List<ParserRuleSet> createRuleSets();

	/**
	 * Synchronized so that concurrent first calls build the rule sets only once; createRuleSets
	 * must return a non-empty list, because the first entry is read.
	 */
	public synchronized ParserRuleSet getMainRuleSet() {
		if (ruleSets == null) {
			ruleSets = createRuleSets();
		}
		return ruleSets.get(0);
	}

	/**
	 * Hands the tokens of a line to the handler, the last one of id END.
	 *
	 * @param prev the context at the end of the line before, or null for the first line
	 * @param line the text of the line, without its line break
	 * @return the context at the end of the line
	 */
	public LineContext markTokens(LineContext prev, TokenHandler handler, Segment line) {
		LineContext context = prev != null ? prev : new LineContext(getMainRuleSet(), null, null);
		return new LineParser(line, handler, context).parse();
	}
}
