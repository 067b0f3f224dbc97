/*
 * Holds the snippet actions offered in CSS editors. The only one is a comment snippet that wraps
 * the selection, or inserts an empty comment at the caret. insert expands the template with dialog
 * options, repeat blocks and the selected text, and replaces the selection or inserts at the caret
 * as one compound edit. The inserted lines are then re-indented.
 */
package com.soldalix.palbuilder.webstart.ui.editors.css;

import com.soldalix.palbuilder.editor.syntax.Token;
import com.soldalix.palbuilder.editor.textarea.EditorTextArea;
import com.soldalix.palbuilder.editor.textarea.Selection;
import com.soldalix.palbuilder.webstart.ui.editors.Snippet;
import com.soldalix.palbuilder.webstart.ui.editors.TextEditor;
import com.soldalix.palbuilder.webstart.ui.icons.IconCache;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

import javax.swing.Action;

/**
 * CSS code snippets.
 */
public class CSSSnippets {

	private final TextEditor editor;
	private final List<Snippet> snippets;
	/**
	 * Returned to callers, but nothing here adds to it, so it stays empty.
	 */
	private final List<Integer> separators;

	public CSSSnippets(final TextEditor editor) {
		this.editor = editor;
		this.snippets = new ArrayList<Snippet>();
		this.separators = new ArrayList<Integer>();
		snippets.add(new CommentSnippet());
	}

	public List<Snippet> getSnippets() {
		return snippets;
	}

	public List<Integer> getSeparators() {
		return separators;
	}

	private class CommentSnippet extends Snippet {
		CommentSnippet() {
			super(CSSSnippets.this.editor, "/*${selection}*/", "*");
			putValue(Action.NAME, "Comment");
			putValue(Action.SHORT_DESCRIPTION, "Insert comment");
			putValue(Action.SMALL_ICON, IconCache.getInstance().get("snip-js-comment"));
		}

		@Override
		public boolean isApplicable() {
			// With a selection, both of its ends must lie outside comments and literals.
			if (isSelected()) {
				final Selection sel = getEditorTextArea().getSelection()[0];
				final Token token1 = getToken(sel.getStart());
				final Token token2 = getToken(sel.getEnd());
				return !token1.isComment() && !token2.isComment() && !token1.isLiteral() && !token2.isLiteral();
			}
			final Token token = getCurrentToken();
			return !token.isComment() && !token.isLiteral();
		}

		@Override
		protected boolean useSelection() {
			return isSelected();
		}

		@Override
		public void insert() {
			final EditorTextArea textArea = textEditor.getEditorTextArea();
			if (isApplicable()) {
				// A null result ends insert without any edit.
				final Map<String, String> options = showOptionsDialog();
				if (null != options) {
					final boolean useSelection = useSelection();
					int start = -1;
					int end = -1;
					final int caret = textArea.getCaretPosition();
					String selectionText = "";
					String replacement = "" + code;
					
					boolean selectionSupported = code.contains("${selection}");
					
					if (useSelection && selectionSupported) {
						selectionText = textArea.getSelectedText();
						if (null != selectionText) {
							start = textArea.getSelection()[0].getStart();
							end = textArea.getSelection()[0].getEnd();
						}
						else {
							selectionText = "";
						}
					}

					for (final String key : options.keySet()) {
						// Each $V{key} becomes the option's value; that value goes to replaceAll
						// unquoted, so "$" and "\" in it are read as replacement syntax.
						replacement = replacement.replaceAll("\\$V\\{" + key + "\\}", options.get(key));
					}

					for (final String key : options.keySet()) {
				        final String startMarker = "$[" + key + "]";
				        int loopStart = replacement.indexOf(startMarker);
				        final String endMarker = "$[/" + key + "]";
				        int loopEnd = replacement.indexOf(endMarker);
				        
				        // Only the first $[key]…$[/key] block per key is expanded, repeating its
				        // body as many times as the option's value. For example, a count of 3 and
				        // a body of "x" give "xxx", and a value that is not a number throws
				        // NumberFormatException.
				        if (-1 != loopStart && -1 != loopEnd && loopEnd > loopStart) {
				        	final int count = Integer.parseInt(options.get(key));
				            final String value = replacement.substring(loopStart + startMarker.length(), loopEnd);
				            final StringBuilder repl = new StringBuilder();
				            for (int i = 0; i < count; i++) {
				            	repl.append(value);
				            }
			            	replacement = replacement.substring(0, loopStart)
			            			+ repl.toString()
			            			+ replacement.substring(loopEnd + endMarker.length());
				        }
					}
					
					// The pipe offsets are taken before ${selection} is expanded.
					final int selStart = replacement.indexOf("|");
					final int selEnd = replacement.lastIndexOf("|");
					
					replacement = replacement.replaceAll("\\$\\{selection\\}", Matcher.quoteReplacement(selectionText));
					
					// Grouping the removal and the insertion lets a single undo revert the whole
					// snippet.
					textArea.getBuffer().beginCompoundEdit();
					// Without a usable selection, both ends fall back to the caret, so nothing is
					// removed.
					if (start == -1) {
						start = caret;
					}

					if (end == -1) {
						end = caret;
					}
					if (end > start) {
						textArea.getBuffer().remove(start, (end - start));
					}
					textArea.getBuffer().insert(start, replacement);
					textArea.getBuffer().endCompoundEdit();

					if (selStart != -1) {
						textArea.moveCaretPosition(selStart + start);
						if (selEnd > selStart + 1) {
							// The selection runs from the first pipe to one character before the
							// last; it is set only when the pipes are more than one apart.
							final Selection sel = new Selection.Range(selStart + start, selEnd + start - 1);
							textArea.setSelection(sel);
						}
					}
					
					// Re-indents every line from the insertion point to the end of the inserted
					// text.
					final int lineStart = textArea.getLineOfOffset(start);
					final int lineEnd = textArea.getLineOfOffset(start + replacement.length());
					for (int i = lineStart; i <= lineEnd; i++) {
						textArea.getBuffer().indentLine(i, true);
					}
				}
			}
			// Focus returns to the text area even when the snippet did not apply.
			textArea.requestFocusInWindow();
		}
	}
}
