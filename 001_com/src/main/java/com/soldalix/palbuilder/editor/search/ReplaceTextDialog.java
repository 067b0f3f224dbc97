/*
 * Implements the dialog's search over the whole text of one EditorTextArea, selecting matches and
 * changing them through its Buffer.
 */
package com.soldalix.palbuilder.editor.search;

import com.soldalix.palbuilder.editor.buffer.Buffer;
import com.soldalix.palbuilder.editor.textarea.EditorTextArea;
import com.soldalix.palbuilder.editor.textarea.Selection;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFrame;

/**
 * Find and replace in the text of an editor.
 */
public class ReplaceTextDialog extends FindReplaceDialog {

	private final EditorTextArea textArea;

	public ReplaceTextDialog(JFrame parent, EditorTextArea textArea) {
		super(parent, "Replace text");
		this.textArea = textArea;
	}

	@Override
	protected boolean find(Pattern pattern) {
		Matcher m = pattern.matcher(textArea.getText());
		// The caret sits at the end of the last match, so the search continues after it and wraps
		// to the start when nothing follows; example: with matches at 3 and 10 and the caret at
		// 13, find(13) fails and find(0) selects the one at 3.
		if (m.find(textArea.getCaretPosition()) || m.find(0)) {
			textArea.moveCaretPosition(m.end());
			textArea.setSelection(new Selection.Range(m.start(), m.end()));
			return true;
		}
		return false;
	}

	@Override
	protected boolean replace(Pattern pattern, String replacement) {
		Selection[] selection = textArea.getSelection();
		if (selection.length == 0 || !textArea.isEditEnabled()) {
			return false;
		}
		int start = selection[0].getStart();
		int end = selection[0].getEnd();
		Matcher m = pattern.matcher(textArea.getText()).region(start, end);
		// The whole selection must be one match, so a selection the user changed since the last
		// find is left alone.
		if (!m.matches()) {
			return false;
		}
		Buffer buffer = textArea.getBuffer();
		buffer.beginCompoundEdit();
		buffer.remove(start, end - start);
		buffer.insert(start, replacement);
		buffer.endCompoundEdit();
		// Placing the caret after the replacement makes the following find skip the inserted text.
		textArea.setCaretPosition(start + replacement.length());
		return true;
	}

	@Override
	protected int replaceAll(Pattern pattern, String replacement) {
		if (!textArea.isEditEnabled()) {
			return 0;
		}
		// Matches are collected on one snapshot of the text before any edit.
		List<int[]> matches = new ArrayList<>();
		Matcher m = pattern.matcher(textArea.getText());
		while (m.find()) {
			matches.add(new int[] { m.start(), m.end() });
		}
		Buffer buffer = textArea.getBuffer();
		buffer.beginCompoundEdit();
		// From the last match back, so the earlier offsets stay valid
		for (int i = matches.size() - 1; i >= 0; i--) {
			int[] match = matches.get(i);
			buffer.remove(match[0], match[1] - match[0]);
			buffer.insert(match[0], replacement);
		}
		buffer.endCompoundEdit();
		return matches.size();
	}
}
