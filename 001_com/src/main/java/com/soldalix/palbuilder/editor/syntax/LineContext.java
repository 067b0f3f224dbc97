/*
 * Forms a chain of open spans, one link per nesting level, that the parser returns at the end of a
 * line and uses to start the next one.
 */
package com.soldalix.palbuilder.editor.syntax;

import java.util.Objects;

/**
 * Where the token marker stands at the end of a line: the rule set in force, and the span that
 * is still open with the context to return to when it ends. The next line starts from it.
 */
public class LineContext {

	final LineContext parent;
	final ParserRuleSet rules;
	final ParserRule inRule;

	LineContext(ParserRuleSet rules, LineContext parent, ParserRule inRule) {
		this.rules = rules;
		this.parent = parent;
		this.inRule = inRule;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof LineContext)) {
			return false;
		}
		LineContext other = (LineContext) o;
		// Rule sets and rules compare by identity and the parent chain recursively, matching the
		// identity hashes in hashCode.
		return rules == other.rules && inRule == other.inRule && Objects.equals(parent, other.parent);
	}

	@Override
	public int hashCode() {
		return Objects.hash(System.identityHashCode(rules), System.identityHashCode(inRule), parent);
	}
}
