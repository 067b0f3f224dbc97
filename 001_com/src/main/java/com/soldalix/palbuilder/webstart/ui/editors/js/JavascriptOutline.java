package com.soldalix.palbuilder.webstart.ui.editors.js;

import com.soldalix.palbuilder.editor.syntax.Token;
import com.soldalix.palbuilder.editor.textarea.EditorTextArea;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.ui.editors.Outline;
import com.soldalix.palbuilder.webstart.ui.editors.OutlineItem;
import com.soldalix.palbuilder.webstart.ui.editors.TextEditor;

import java.util.ArrayList;
import java.util.List;

/**
 * Javascript editor page outline, scanning is done by
 * identifying function tokens
 *
 */
public class JavascriptOutline extends Outline {

	/**
	 * Holds the result of the last reparse and stays null until reparse has run.
	 */
	private List<OutlineItem> list;
	
	public JavascriptOutline(TextEditor editor) {
		super(editor);
	}

	@Override
	protected List<OutlineItem> reparse() {
		list = new ArrayList<OutlineItem>();
		EditorTextArea area = getTextArea();
		int linesTotal = area.getLineCount();
		
		// Brace depth counted from the start of the text.
		int braces = 0;
		// Brace depth at the keyword of the latest listed item.
		int itemDepth = 0;
		
		for (int line = 0; line < linesTotal; line++) {
			int lineStart = area.getLineStartOffset(line);
			Token token = area.getTokenForLine(line);
			// Non-blank token texts of this line, in order. Spaces and tabs never get in.
			List<String> syntaxParts = new ArrayList<String>();
			int found = -1;
			int foundDepth = 0;
			
			// Working token by token
			
			while (token.id != Token.END) {
				String text = area.getText(lineStart + token.offset, token.length);
				if (text.trim().length() > 0) {
					syntaxParts.add(text);
				}
				// KEYWORD1 is the id the token marker gives "function".
				if (token.id == Token.KEYWORD1 && text.equals("function")) {
					found = syntaxParts.size() - 1; // found function
					foundDepth = braces; // depth before its body
				}
				if (token.id == Token.OPERATOR) {
					if (text.equals("{")) {
						braces++;
					} else if (text.equals("}")) {
						braces--;
						// When the depth returns to that of the latest item's keyword, the latest
						// item whose end is still 0 is closed at this line.
						if (braces == itemDepth) {
							if (list.size() > 0) {
								OutlineItem prev = list.get(list.size() - 1);
								if (prev.getEnd() == 0) {
									prev.setEnd(line);
								}
							}
						}
					}
				}
				token = token.next;
			}
			
			// found a "function" followed by at least one more part
			
			if (found != -1 && found + 1 < syntaxParts.size()) {
				StringBuilder args = new StringBuilder();
				String name;
				// In the named form "function foo(a, b)" the name is the part after the keyword.
				// The args are the parts up to ')', without '(', which gives "a,b".
				if (!syntaxParts.get(found + 1).equals("(")) {
					
					// using the name after the function definition
					
					name = syntaxParts.get(found + 1);
					for (int i = found + 2; i < syntaxParts.size(); i++) {
						if (syntaxParts.get(i).equals(")")) {
							break;
						}
						if (!syntaxParts.get(i).equals("(")) {
							args.append(syntaxParts.get(i));
						}
					}
					
				} else {
					
					/*
					 * No name after the function keyword
					 * Check if there is a name before the keyword
					 */
					
					name = "";
					// Joins parts right to left from just before the keyword and stops at "=". For
					// "a = function(" the name stays empty, so nothing is listed.
					for (int i = found - 1; i >= 0; i--) {
						if (syntaxParts.get(i).equals(" ") ||
							syntaxParts.get(i).equals("\t") ||
							syntaxParts.get(i).equals("=")) {
							break;
						}
						name = syntaxParts.get(i) + name;
					}
					for (int i = found + 1; i < syntaxParts.size(); i++) {
						if (syntaxParts.get(i).equals(")")) {
							break;
						}
						if (!syntaxParts.get(i).equals("(")) {
							args.append(syntaxParts.get(i));
						}
					}
				}
				
				// Functions defined with no name will not be displayed
				
				if (null != name && name.trim().length() > 0) {
					
					// Read again for every line that holds a named function.
					boolean showAnonFunctions = PalbuilderModel.getInstance().getLocalConfiguration().getBooleanProperty("showAnonymousFunctions", false);
					
					// A line starting with "function" is always listed; any other line only when
					// showAnonymousFunctions is true.
					if (syntaxParts.get(0).equals("function") || 
						(!syntaxParts.get(0).equals("function") && showAnonFunctions)) {
						// The end starts at 0 and is set once the braces balance again.
						JavascriptOutlineItem item = new JavascriptOutlineItem(name + "(" + args + ")", line, 0, name);
						list.add(item);
						itemDepth = foundDepth;
					}
				}
			}
		}
		return list;
	}

	/**
	 * @return the list
	 */
	public List<OutlineItem> getList() {
		return list;
	}

}
