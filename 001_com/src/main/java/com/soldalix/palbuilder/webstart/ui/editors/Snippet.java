/*
 * Acts as a Swing action that inserts a code template into a text editor, either at the caret or
 * over the selection. insert first checks isApplicable, then takes name-value options from
 * showOptionsDialog, where null cancels. It substitutes $V{key} values, repeats $[key]…$[/key]
 * blocks, places ${selection}, and uses "|" markers to set the caret or selection. The text is
 * inserted and the affected lines are re-indented. Subclasses supply isApplicable and
 * useSelection, and may supply a dialog and an abbreviation.
 */
package com.soldalix.palbuilder.webstart.ui.editors;

import com.soldalix.palbuilder.editor.syntax.Token;
import com.soldalix.palbuilder.editor.textarea.EditorTextArea;
import com.soldalix.palbuilder.editor.textarea.Selection;

import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Snippet.
 * 
 *
 */
public abstract class Snippet extends AbstractAction
{

	protected TextEditor textEditor;

	protected String code;

	/**
	 * Null when the two-argument constructor is used, in which case supportsAbbreviation always
	 * returns false.
	 */
	protected String abbreviation;

	public Snippet(final TextEditor textEditor, final String code)
	{
		this.textEditor = textEditor;
		this.code = code;
	}

	public Snippet(final TextEditor textEditor, final String code, final String abbreviation)
	{
		this(textEditor, code);
		this.abbreviation = abbreviation;
	}

	protected abstract boolean isApplicable();

	protected abstract boolean useSelection();

	protected EditorTextArea getEditorTextArea()
	{
		return textEditor.getEditorTextArea();
	}

	protected Token getToken(final int offset)
	{
		return getEditorTextArea().getTokenForOffset(offset);
	}

	protected Token getCurrentToken()
	{
		return getToken(getEditorTextArea().getCaretPosition());
	}

	protected boolean isSelected()
	{
		return getEditorTextArea().getSelectionCount() > 0;
	}

	/**
	 * Inserts the snippet at the caret.
	 */
	public void insert()
	{
		EditorTextArea textArea = textEditor.getEditorTextArea();

		if (isApplicable())
		{
			// A null map means the dialog was cancelled. Nothing is inserted, but focus still
			// returns to the text area below.
			Map<String, String> options = showOptionsDialog();
			if (null != options)
			{
				// choice made (dialog not aborted)
				boolean useSelection = useSelection();

				// selection or caret
				int start = -1;
				// The value -1 means no selection range was taken; both bounds later fall back to
				// the caret.
				int end = -1;
				int caret = textArea.getCaretPosition();
				String selectionText = "";
				String replacement = "" + code;

				// A selection replaces text only if the subclass wants it and the template
				// contains ${selection}. Otherwise the text goes in at the caret and any selection
				// is left in place.
				boolean selectionSupported = code.contains("${selection}");

				if (useSelection && selectionSupported)
				{
					// adapt selection range
					selectionText = textArea.getSelectedText();
					if (null != selectionText)
					{
						// Only the first selection range is used.
						start = textArea.getSelection()[0].getStart();
						end = textArea.getSelection()[0].getEnd();
					}
					else
					{
						selectionText = "";
					}
				}

				// replace values (1)
				for (String key : options.keySet())
				{
					// Values pass through quoteReplacement, so "$" and "\" inside an option value
					// are inserted literally. For example, $V{name} with name=foo becomes foo.
					replacement = replacement.replaceAll("\\$V\\{" + key + "\\}",
							Matcher.quoteReplacement(options.get(key)));
				}

				// replace blocks
				for (String key : options.keySet())
				{
					String startMarker = "$[" + key + "]";
					int loopStart = replacement.indexOf(startMarker);
					String endMarker = "$[/" + key + "]";
					int loopEnd = replacement.indexOf(endMarker);

					// The option value is parsed as the repeat count, so a non-integer throws
					// NumberFormatException, and 0 or less deletes the block. For example,
					// "$[n]x,$[/n]" with n=3 gives "x,x,x,". The loop repeats while a start marker
					// precedes an end marker.
					while (-1 != loopStart && -1 != loopEnd && loopEnd > loopStart)
					{
						// do replacement of looping
						int count = Integer.parseInt(options.get(key));

						String value = replacement.substring(loopStart + startMarker.length(),
								loopEnd);

						StringBuilder repl = new StringBuilder();
						for (int i = 0; i < count; i++)
						{
							repl.append(value);
						}
						replacement = replacement.substring(0, loopStart) + repl.toString()
								+ replacement.substring(loopEnd + endMarker.length());

						startMarker = "$[" + key + "]";
						loopStart = replacement.indexOf(startMarker);
						endMarker = "$[/" + key + "]";
						loopEnd = replacement.indexOf(endMarker);
					}

				}

				// selection
				int selStart = replacement.indexOf("|");
				int selEnd = replacement.lastIndexOf("|");
				// The first and last "|" mark the caret or selection. With a single "|" both
				// indices are equal, and only the caret is placed.
				if (-1 != selStart)
				{
					// Shift the markers by the selected text that replaces ${selection} before them.
					selEnd = replacement.substring(0, selEnd).replace("${selection}", selectionText)
							.length();
					selStart = replacement.substring(0, selStart).replace("${selection}", selectionText)
							.length();
				}

				// substitute values (2)
				replacement = replacement.replaceAll("\\|", "").replaceAll("\\$\\{selection\\}",
						Matcher.quoteReplacement(selectionText));

				// The removal and insertion below are grouped between beginCompoundEdit and
				// endCompoundEdit.
				textArea.getBuffer().beginCompoundEdit();

				if (start == -1)
				{
					start = caret;
				}

				if (end == -1)
				{
					end = caret;
				}

				// end > start only when a selection range was taken above; otherwise this is a
				// pure insertion at the caret.
				if (end > start)
				{
					// aka selection
					// remove old text
					textArea.getBuffer().remove(start, end - start);
				}
				textArea.getBuffer().insert(start, replacement);

				textArea.getBuffer().endCompoundEdit();

				// caret
				if (selStart != -1)
				{
					// caret/selection
					textArea.moveCaretPosition(selStart + start);
					// selEnd was measured with the first "|" still present, hence the -1. For
					// example, "a|xy|b" gives "axyb" with selStart 1 and selEnd 4, so "xy" is
					// selected from start+1 to start+3.
					if (selEnd > selStart + 1)
					{
						// selection
						Selection sel = new Selection.Range(selStart + start, selEnd + start - 1);
						textArea.setSelection(sel);
					}
				}

				// indent lines
				int lineStart = textArea.getLineOfOffset(start);
				// Every line from the insertion start through the end of the inserted text,
				// inclusive, is re-indented.
				int lineEnd = textArea.getLineOfOffset(start + replacement.length());

				for (int i = lineStart; i <= lineEnd; i++)
				{
					textArea.getBuffer().indentLine(i, true);
				}
			}
		}

		// focus on text area for editing
		textArea.requestFocusInWindow();
	}

	/**
	 * Show options dialog.
	 * 
	 * @return map of template name-value pairs
	 */
	protected Map<String, String> showOptionsDialog()
	{
		// By default returns an empty map, so no values are substituted and insertion always
		// proceeds.
		return new HashMap<String, String>();
	}

	/**
	 * Action performed.
	 * 
	 * @see javax.swing.Action#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(final ActionEvent e)
	{
		insert();
	}

	/**
	 * Method to examine, if this snippet supports the abbreviation passed as
	 * argument.
	 * 
	 * @param abbreviation
	 *            at caret in code
	 * @return {@code true} if abbreviation is supported, {@code false} otherwise
	 */
	public boolean supportsAbbreviation(final String abbreviation)
	{
		// Matching is exact and case-sensitive; a null on either side never matches.
		if (null == this.abbreviation || null == abbreviation)
		{
			return false;
		}
		return this.abbreviation.equals(abbreviation);
	}

	/**
	 * Returns the abbreviation.
	 * 
	 * @return the abbreviation
	 */
	public String getAbbreviation()
	{
		return abbreviation;
	}

	/**
	 * Returns the description.
	 * 
	 * @return the description
	 */
	public String getDescription()
	{
		// Read from the action's SHORT_DESCRIPTION value, which is null unless a subclass or
		// caller has set it.
		return (String) getValue(Action.SHORT_DESCRIPTION);
	}

}
