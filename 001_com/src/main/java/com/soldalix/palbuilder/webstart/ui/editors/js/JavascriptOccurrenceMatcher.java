package com.soldalix.palbuilder.webstart.ui.editors.js;

import com.soldalix.palbuilder.editor.TextUtilities;
import com.soldalix.palbuilder.editor.syntax.Token;
import com.soldalix.palbuilder.editor.textarea.EditorTextArea;
import com.soldalix.palbuilder.editor.textarea.hightlight.HighlightPosition;
import com.soldalix.palbuilder.editor.textarea.hightlight.IOccurrenceHighlightMatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * Javascript occurence matcher based on matching variables with same names
 *
 */
public class JavascriptOccurrenceMatcher implements IOccurrenceHighlightMatcher {

	/**
	 * Returns every position of the word under the caret, or null when the caret is not on a word
	 * or there are fewer than two matches.
	 */
	@Override
	public List<HighlightPosition> getOccurrences(EditorTextArea area) {
		int caret = area.getCaretPosition();
		int line = area.getCaretLine();
		int lineStart = area.getLineStartOffset(line);
		// A character must follow the caret, so nothing is highlighted at the last buffer
		// position.
		if (caret + 1 < area.getBuffer().getLength()) {
			String ch = area.getText(caret, 1);
			// Only letters, digits and '_' can start a match.
			if (ch.replaceAll("[a-zA-Z0-9_]", "").length() == 0) {
				List<HighlightPosition> result = new ArrayList<HighlightPosition>();
				Token currentToken = area.getTokenForOffset(caret);
				// Only FUNCTION tokens (the word the token marker marks before "(") or NULL tokens
				// are matched. Every match must have the same id as the caret token.
				if (currentToken.id == Token.FUNCTION || currentToken.id == Token.NULL) {
					byte id = currentToken.id;
					String occurence = area.getText(lineStart + currentToken.offset, currentToken.length);
					String prefix = null;
					
					// find a "prefix" in call-stack like: structure.<occurrence> or variable.<occurrence>
					// by finding the first plain token to the left of the token
					
					if (id == Token.FUNCTION && currentToken.offset > 0) {
						Token lineToken = area.getTokenForLine(line);
						// Walks left to the first NULL token that does not start with a bracket.
						// The text from there to the word is the prefix: in "obj.run(" the prefix
						// is "obj.".
						for (int p = currentToken.offset - 1; p >= 0; p--) {
							Token fullToken = TextUtilities.getTokenAtOffset(lineToken, p);
							if (fullToken.id == Token.NULL) {
								prefix = area.getText(lineStart + fullToken.offset, (currentToken.offset - fullToken.offset)) + occurence;
								if (prefix.startsWith("(") || prefix.startsWith(")")) {
									continue; // disregards brackets
								} else {
									break;
								}
							} else {
								continue;
							}
						}
						// A prefix made only of whitespace counts as no prefix.
						if (null != prefix && prefix.trim().equals(occurence)) {
							prefix = null; // has no prefix
						} else if (prefix != null) {
							prefix = prefix.substring(0, prefix.length() - occurence.length()); // clears out occurrence
						}
					}
						
					for (line = 0; line < area.getLineCount(); line++) {
						Token token = area.getTokenForLine(line);
						lineStart = area.getLineStartOffset(line);
						while (token.id != Token.END) {
							if (token.id == id) {
								int start = lineStart + token.offset;
								String match = area.getText(start, token.length);
								if (match.equals(occurence)) {
									
									// find if we need to check the previous call-stack (variable.stack)
									
									boolean add = true;
									if (id == 6 && prefix != null) {
										// A token starting closer to the line start than the
										// prefix length cannot carry the prefix.
										if (token.offset < prefix.length()) {
											add = false;
										} else {
											add = area.getText(start - prefix.length(), prefix.length()).equals(prefix);
										}
									}
									
									// building response
									
									if (add) {
										HighlightPosition pos = new HighlightPosition(start, token.length);
										result.add(pos);
									}
								}
							}
							token = token.next;
						}
					}
				}
				// A single match is just the caret word itself, so null is returned.
				if (result.size() > 1) {
					return result;
				}
			}
		}
		return null;
	}

}
