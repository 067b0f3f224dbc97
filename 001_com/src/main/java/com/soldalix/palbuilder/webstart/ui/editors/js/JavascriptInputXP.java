package com.soldalix.palbuilder.webstart.ui.editors.js;

import com.soldalix.palbuilder.editor.TextUtilities;
import com.soldalix.palbuilder.editor.syntax.Token;
import com.soldalix.palbuilder.editor.textarea.EditorTextArea;
import com.soldalix.palbuilder.editor.textarea.InputListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Custom behaviour for Javascript editor.
 *
 */
public class JavascriptInputXP implements InputListener {

	/**
	 * Openers that get their closer inserted automatically. Only round and square brackets are
	 * handled here; curly braces are closed on Enter instead.
	 */
	private static final Map<Character, Character> open = new HashMap<Character, Character>();
	private static final Map<Character, Character> close = new HashMap<Character, Character>();
	
	/**
	 * Read once in the constructor, so changing the property later does not affect this listener.
	 */
	private boolean closeMatch;
	
	
	static {
		open.put('(', ')');
		open.put('[', ']');
		
		close.put(')', '(');
		close.put(']', '[');
	}
	
	public JavascriptInputXP(EditorTextArea area) {
		closeMatch = area.getEditorProperties().getBooleanProperty("editor.closeMatches", true);
	}
	
	/**
	 * Runs after the typed character is already in the buffer, so it sits just before the caret;
	 * that is why pos is the caret minus one below.
	 */
	@Override
	public void inputPerformed(char ch, EditorTextArea area) {
		
		int currentLine = area.getCaretLine();
		String prevLine = null;
		
		// Indents previous line
		
		if (currentLine > 0) {
			prevLine = area.getLineText(currentLine - 1);
			// Re-indents the line above whenever it contains "case ". This happens on every
			// keystroke and even when closeMatch is off.
			if (prevLine.indexOf("case ") >= 0) {
				area.getBuffer().indentLine(currentLine - 1, true);
			}
		}
		
		// Auto-closing is only done when enabled in the editor properties
		
		if (!closeMatch) {
			return;
		}
		
		if ('\n' == ch) {
			if (currentLine > 0) {
				
				// get previous line
				
				if (prevLine == null) {
					prevLine = area.getLineText(currentLine - 1);
				}
				
				// Check if there's an open brace in the last line:
				
				if (prevLine.trim().endsWith("{")) {
					
					// Get the offset for the last open-brace
					
					int bracePosition = -1;
					// Scans the line from its end backwards, so bracePosition is the last '{' on
					// the previous line.
					for (int i = area.getLineEndOffset(currentLine - 1); i >= area.getLineStartOffset(currentLine - 1); i--) {
						if ("{".equals(area.getText(i, 1))) {
							bracePosition = i;
							break;
						}
					}
						
					/*
					 * Look up the current scope, start from here and iterate backwards until we
					 * find a line where a function was defined.
					 */
					
					int startSearch = -1;
					// The brace count starts at the nearest line, at or above the previous line,
					// that holds a "function" keyword.
					for (int i = currentLine - 1; i >= 0; i--) {
						int lineStart = area.getLineStartOffset(i);
						Token token = area.getTokenForLine(i);
						while (token.id != Token.END) {
							if (token.isKeyword() && "function".equals(area.getText(lineStart + token.offset, token.length))) {
								startSearch = i;
								break;
							}
							token = token.next;
						}
						if (startSearch > -1) {
							break;
						}
					}
					
					// if no previous functions, select only the previous line
					
					if (startSearch == -1) {
						startSearch = currentLine - 1;
						if (startSearch < 0) {
							startSearch = 0;
						}
					}
					
					// Only continue if the last open brace is not inside a comment or a literal string
					
					if (-1 != bracePosition && area.getTokenForOffset(bracePosition).id == Token.OPERATOR) {
						int openBraces = 0, closedBraces = 0;
						boolean eof = false;
						
						// Counts braces from the function's line up to the next line with another
						// "function" keyword, or to the end of the buffer. With 2 '{' and 1 '}',
						// one block is still open and a '}' is added.
						for (int i = startSearch; i < area.getLineCount(); i++) {
							int lineStart = area.getLineStartOffset(i);
							Token token = area.getTokenForLine(i);
							while (token.id != Token.END) {
								if (token.id == Token.OPERATOR) {
									if ("{".equals(area.getText(lineStart + token.offset, 1))) {
										openBraces++;
									} else if ("}".equals(area.getText(lineStart + token.offset, 1))) {
										closedBraces++;
									}
								} else if (i != startSearch && token.isKeyword() && "function".equals(area.getText(lineStart + token.offset, token.length))) {
									eof = true;
									break;
								}
								token = token.next;
							}
							if (eof) {
								break;
							}
						}
						
						// if the total braces open outweights the close braces, add another one
						if (openBraces > closedBraces) {
							// A compound edit lets one undo remove the inserted brace.
							area.getBuffer().beginCompoundEdit();
							int pos = area.getCaretPosition();
							StringBuilder closing = new StringBuilder("\n");
							
							// Copies the previous line's leading spaces and tabs so the '}' lines
							// up with the line holding the '{'.
							for (int j = 0; j < prevLine.length(); j++) {
								if (prevLine.charAt(j) == ' ' || prevLine.charAt(j) == '\t') {
									closing.append(prevLine.charAt(j));
								} else {
									break;
								}
							}
							
							closing.append("}");
							
							area.insertText(closing.toString());
							// Puts the caret back on the new line, above the inserted '}'.
							area.setCaretPosition(pos);
							area.getBuffer().endCompoundEdit();
						}
					}
				}
			}
		} else if ('"' == ch || '\'' == ch) {
			
			// Manage closing string
			
			int pos = area.getCaretPosition() - 1;
			int line = area.getLineOfOffset(pos);
			int lineStart = area.getLineStartOffset(line);
			
			// If the character before the quote is already in a literal, or the typed quote is not
			// a literal, the only possible action is stepping over. Otherwise the quote opens a
			// string and a matching quote is inserted.
			Token lineToken = area.getTokenForLine(line);
			
			// check the string literals matching
			
			if (pos != 0 && TextUtilities.getOneTokenAtOffset(lineToken, (pos - lineStart) - 1).isLiteral() ||
				!TextUtilities.getOneTokenAtOffset(lineToken, pos - lineStart).isLiteral()) {
			
				// check if the caret value and the next char are the same, meaning we don't need this one
			
				if (TextUtilities.getOneTokenAtOffset(lineToken, pos - lineStart).isLiteral() &&
					TextUtilities.getOneTokenAtOffset(lineToken, pos - lineStart + 1).isLiteral() &&
					Character.toString(ch).equalsIgnoreCase(area.getText(pos + 1, 1))) {
					// A quote typed in front of the same closing quote steps over it. The typed
					// one is removed and the caret moves past the existing one.
					area.backspace();
					area.setCaretPosition(pos + 1);
				}
			} else {
				
				// insert auto-closing string literal
					
				area.getBuffer().beginCompoundEdit();
				area.insertText(Character.toString(ch));
				area.getBuffer().endCompoundEdit();
				// Leaves the caret between the two quotes.
				area.setCaretPosition(pos + 1);
				
			}	
		} else if (open.containsKey(ch) || close.containsKey(ch)) {
				
			/*
			 * Matches parantheses and brackets insofar it only
			 * adds the matching one if the quantities can be matched
			 */
				
			int pos = area.getCaretPosition() - 1;
			
			// Both the opener and the closer are known whichever of the two was typed.
			char openChar = open.containsKey(ch) ? ch : close.get(ch);
			char closeChar = close.containsKey(ch) ? ch : open.get(ch);
			
			int line = area.getLineOfOffset(pos);
			int lineStart = area.getLineStartOffset(line);
			int lineEnd = area.getLineEndOffset(line);
			
			Token lineToken = area.getTokenForLine(line);
			Token typeToken = TextUtilities.getOneTokenAtOffset(lineToken, pos - lineStart);
			int openCount = 0;
			int closeCount = 0;
			
			// Escape if the character is inside a literal string or a comment
			
			if (typeToken.isLiteral() || typeToken.isComment()) {
				return;
			}
			
			// Only brackets on this line with the same token id as the typed one are counted, so
			// brackets in strings or comments are ignored.
			for (int i = lineStart; i <= lineEnd; i++) {
				Token token = TextUtilities.getOneTokenAtOffset(lineToken, i - lineStart);
				if (token.id == typeToken.id) {
					if (Character.toString(openChar).equals(area.getText(i, 1))) {
						openCount++;
					} else if (Character.toString(closeChar).equals(area.getText(i, 1))) {
						closeCount++;
					}
				}
			}
			
			// The count includes the opener just typed. Typing '(' in "foo" gives 1 against 0, so
			// ')' is added; typing it in front of an existing ')' gives 1 against 1, so nothing is
			// added.
			if (ch == openChar && openCount > closeCount) {
				area.getBuffer().beginCompoundEdit();
				area.insertText(Character.toString(closeChar));
				area.getBuffer().endCompoundEdit();
				area.setCaretPosition(pos + 1);
			} else if (ch == closeChar && Character.toString(closeChar).equals(area.getText(pos + 1, 1)) 
					&& openCount <= closeCount &&
					TextUtilities.getOneTokenAtOffset(lineToken, (pos + 1) - lineStart).id == typeToken.id) {
				// When the line is already balanced, a closer typed in front of an identical
				// closer of the same token type steps over it.
				area.backspace();
				area.setCaretPosition(pos + 1);
			}
		}
	}
}
