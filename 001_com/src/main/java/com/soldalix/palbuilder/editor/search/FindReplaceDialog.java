/*
 * Builds a fixed-size dialog with find and replace fields, two options and four buttons. Each
 * button press compiles the find text into a literal pattern and hands it to the abstract find,
 * replace or replaceAll of a subclass, whose result the status label reports. An empty find field
 * makes every button do nothing.
 */
package com.soldalix.palbuilder.editor.search;

import com.soldalix.palbuilder.webstart.ui.dialogs.EscapeSupportDialog;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Modal find and replace dialog; subclasses search and change their own content. Find selects the
 * next match, Replace changes the selected match and finds the next one, Replace All changes every
 * match as one undoable edit.
 */
public abstract class FindReplaceDialog extends EscapeSupportDialog {

	private final JTextField findField = new JTextField(24);
	private final JTextField replaceField = new JTextField(24);
	private final JCheckBox caseCheckBox = new JCheckBox("Match case");
	private final JCheckBox wordsCheckBox = new JCheckBox("Whole words");
	/**
	 * Starts as a single space so the packed layout reserves a line of height for later messages.
	 */
	private final JLabel status = new JLabel(" ");

	protected FindReplaceDialog(JFrame parent, String title) {
		super(parent, title, true);
		JPanel fields = new JPanel(new GridLayout(0, 2, 4, 4));
		fields.add(new JLabel("Text to find"));
		fields.add(findField);
		fields.add(new JLabel("Replace with"));
		fields.add(replaceField);
		fields.add(caseCheckBox);
		fields.add(wordsCheckBox);

		JButton findButton = new JButton("Find");
		findButton.addActionListener(e -> doFind());
		JButton replaceButton = new JButton("Replace");
		replaceButton.addActionListener(e -> doReplace());
		JButton replaceAllButton = new JButton("Replace All");
		replaceAllButton.addActionListener(e -> doReplaceAll());
		JButton closeButton = new JButton("Close");
		closeButton.addActionListener(e -> escapePressed());
		JPanel buttons = new JPanel(new GridLayout(0, 1, 4, 4));
		buttons.add(findButton);
		buttons.add(replaceButton);
		buttons.add(replaceAllButton);
		buttons.add(closeButton);

		JPanel panel = new JPanel(new BorderLayout(10, 10));
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		panel.add(fields, BorderLayout.CENTER);
		panel.add(buttons, BorderLayout.EAST);
		panel.add(status, BorderLayout.SOUTH);
		getContentPane().add(panel);
		// Enter in either field runs Find.
		getRootPane().setDefaultButton(findButton);
		setResizable(false);
		pack();
	}

	/**
	 * Shows the dialog; a non-blank text becomes the text to find.
	 */
	public void showDialog(String text) {
		if (text != null && text.trim().length() > 0) {
			findField.setText(text);
		}
		status.setText(" ");
		findField.selectAll();
		setVisible(true);
	}

	/**
	 * The pattern of a literal text, optionally case-sensitive and bounded by non-word characters.
	 */
	public static Pattern pattern(String text, boolean caseSensitive, boolean wholeWords) {
		// Quoting makes regex characters in the text literal, so "a.b" matches only "a.b".
		String regex = Pattern.quote(text);
		if (wholeWords) {
			// The lookarounds reject a match next to a letter, digit, underscore or dollar sign:
			// with whole words, "foo" matches in "foo(bar)" but not in "foo_bar" or "$foo".
			regex = "(?<![\\w$])" + regex + "(?![\\w$])";
		}
		// The flags bind as caseSensitive ? 0 : (CASE_INSENSITIVE | UNICODE_CASE), so a
		// case-insensitive search also folds non-ASCII letters.
		return Pattern.compile(regex, caseSensitive ? 0 : Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
	}

	/**
	 * Selects the next match after the current one, from the start when none follows.
	 */
	protected abstract boolean find(Pattern pattern);

	/**
	 * Replaces the selected match, if one is selected; returns whether it did.
	 */
	protected abstract boolean replace(Pattern pattern, String replacement);

	/**
	 * Replaces every match; returns how many.
	 */
	protected abstract int replaceAll(Pattern pattern, String replacement);

	private Pattern currentPattern() {
		String text = findField.getText();
		return text.isEmpty() ? null : pattern(text, caseCheckBox.isSelected(), wordsCheckBox.isSelected());
	}

	private void doFind() {
		Pattern p = currentPattern();
		if (p != null) {
			status.setText(find(p) ? " " : "Text not found");
		}
	}

	private void doReplace() {
		Pattern p = currentPattern();
		if (p != null) {
			replace(p, replaceField.getText());
			// Runs even when nothing was replaced, which is how a first Replace press with no
			// match selected only selects the first match.
			status.setText(find(p) ? " " : "Text not found");
		}
	}

	private void doReplaceAll() {
		Pattern p = currentPattern();
		if (p != null) {
			// The status shows the count, "0 replaced" when the text holds no match.
			status.setText(replaceAll(p, replaceField.getText()) + " replaced");
		}
	}

	@Override
	protected void escapePressed() {
		// Only hides the dialog, so its fields and options keep their values for the next
		// showDialog.
		setVisible(false);
	}
}
