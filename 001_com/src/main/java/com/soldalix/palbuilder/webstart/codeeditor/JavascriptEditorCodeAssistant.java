/*
 * Inserts a completion and then selects the first argument of an inserted call, so that typing
 * replaces it. The argument is located only by the first '(' and the first ')' in the inserted
 * text.
 */
package com.soldalix.palbuilder.webstart.codeeditor;

import com.soldalix.palbuilder.editor.textarea.EditorTextArea;
import com.soldalix.palbuilder.editor.textarea.Selection;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * The Class JavascriptEditorCodeAssistant.
 *
 * Enhanced EditorCodeAssistant that selects the first parameter of an inserted method call.
 */
public class JavascriptEditorCodeAssistant extends EditorCodeAssistant {

	/**
	 * Instantiates a new javascript editor code assistant.
	 *
	 * @param parent the parent
	 * @param editor the editor
	 */
	public JavascriptEditorCodeAssistant(JFrame parent, EditorTextArea editor) {
		super(parent, editor);
	}

	@Override
	protected void insertText(final String txt) {
		super.insertText(txt);
		final String methodPattern = txt;
		
		// first part of pattern has to be "(" and end has to be ")" otherwise it
		// wasn't a method...
		int startFirstPart = methodPattern.indexOf("(");
		// The guard requires at least one char between the parentheses, so "foo()" selects
		// nothing.
		int endFirstPart = methodPattern.indexOf(")");

		// there has to be something between "(" and ")" otherwise there are no params,
		// can be the case if user enters keyword manually...
		if (startFirstPart != -1 && endFirstPart > (startFirstPart + 1)) {

			// split drops trailing empty strings, so "f(,)" yields an empty array and the method
			// returns without selecting.
			String[] params = methodPattern.substring(startFirstPart + 1, endFirstPart).split(",");

			if (params.length <= 0) {
				return;
			}

			String firstParam = params[0].trim();
			if (!"".equals(firstParam)) {
				// For "substring(start, end)", x is 10 and y is 5, which selects "start". A first
				// argument that is blank after trimming, as in "f( )", selects nothing.
				final int x = startFirstPart + 1;
				final int y = firstParam.length();
				
				Runnable r = () -> {
					// This relies on the caret sitting just after the inserted text. Subtracting
					// the text's length gives the offset where the insertion began.
					int caretPosition = editor.getCaretPosition() - txt.length();
					editor.setSelection(new Selection.Range(caretPosition + x, caretPosition + x + y));
					editor.moveCaretPosition(caretPosition + x);	
				};
				
				// The selection is changed on the Swing event thread, directly when already on it
				// and otherwise queued with invokeLater.
				if (SwingUtilities.isEventDispatchThread()) {
					r.run();
				} else {
					SwingUtilities.invokeLater(r);
				}
			}
		}
	};

}
