/*
 * Turns named editor actions and typed characters into calls on an EditorTextArea and its Buffer,
 * while subclasses supply the key-binding table and key handling through the abstract methods. The
 * String form of invokeAction is one long name match that runs at most one text-area operation and
 * skips edit actions whenever the text area reports editing disabled. On macOS a second name match
 * afterwards handles application-level commands. Two pieces of state are shared across calls:
 * repeatCount, which userInput uses and then resets to 1, and the prefix code stored by
 * readNextChar.
 */
package com.soldalix.palbuilder.editor.gui;

import com.soldalix.palbuilder.editor.EditAction;
import com.soldalix.palbuilder.editor.Registers;
import com.soldalix.palbuilder.editor.api.IAPISelector;
import com.soldalix.palbuilder.editor.buffer.Buffer;
import com.soldalix.palbuilder.editor.textarea.EditorTextArea;
import com.soldalix.palbuilder.webstart.util.OSDetector;

public abstract class InputHandler {
	/**
	 * Text area this input handler was created for.
	 */
	protected final EditorTextArea textArea;
	
	/**
	 * Buffer this input handler was created for.
	 */
	protected Buffer buffer;

	/**
	 * Repeat counter for key actions.
	 */
	int repeatCount;

	/**
	 * In "prefix read" mode?
	 */
	String readNextChar;

	/**
	 * Creates a new input handler.
	 * 
	 * @param textArea
	 *            the text area the input handler is for
	 * @param buffer
	 *            the buffer the input handler is for
	 */
	InputHandler(EditorTextArea textArea, Buffer buffer) {
		// The text area is final, but the buffer is not, so the buffer used for undo, redo and
		// compound edits can differ from the one given at construction.
		this.textArea = textArea;
		this.buffer = buffer;
		// Starting at 1 means a plain keystroke inserts its character once; userInput puts this
		// value back after every call.
		repeatCount = 1;
	}

	/**
	 * Adds a new key binding.
	 * 
	 * @param keyStrokes
	 *            The key strokes
	 * @param action
	 *            The action
	 */
	public abstract void addKeyBinding(String keyStrokes, String action);

	/**
	 * Removes a key binding.
	 * 
	 * @param keyBinding
	 *            The key binding
	 */
	public abstract void removeKeyBinding(String keyBinding);

	/**
	 * Removes all key bindings.
	 */
	public abstract void removeAllKeyBindings();

	/**
	 * Returns true when a prefix has been set through
	 * {@link #readNextChar(String, String)}.
	 */
	public boolean isPrefixActive() {
		// Any non-null code counts as an active prefix, and within this class only passing null to
		// readNextChar clears it.
		return readNextChar != null;
	}

	/**
	 * Handles a key press.
	 * 
	 * @param key
	 *            The key event
	 * @return true if the key event should be consumed
	 */
	public abstract boolean handleKey(KeyEventTranslator.Key key);

	/**
	 * Returns the number of times an action will be repeated.
	 */
	public int getRepeatCount() {
		return repeatCount;
	}

	/**
	 * Sets the number of times the next action will be repeated.
	 * 
	 * @param repeatCount
	 *            The repeat count
	 */
	public void setRepeatCount(int repeatCount) {
		// No range check is made. In userInput any value other than 1 takes the compound-edit
		// path, so 0 or a negative count inserts nothing but still opens and closes a compound
		// edit.
		this.repeatCount = repeatCount;
	}

	/**
	 * Stores the given code as the active prefix; the message is ignored.
	 */
	public void readNextChar(String msg, String code) {
		this.readNextChar = code;
	}

	/**
	 * The selector is looked up from the text area on every call rather than kept in a field, so
	 * the branches below always ask the text area's current selector.
	 */
	private IAPISelector getObjectAPISelector() {
		return textArea.getAPISelector();
	}

	/**
	 * Unknown names and edit actions attempted while editing is disabled fall through every branch
	 * and do nothing, apart from cancelling the search rollover. The repeat count is not consulted
	 * here.
	 */
	void invokeAction(String action) {

		// Editing permission is read once, so every branch below is gated on the same value.
		boolean pass = textArea.isEditEnabled();

		// Every action except stepping between occurrences ends the search rollover, so repeated
		// next and previous steps keep it alive. This runs before the name match, even for names
		// that match nothing.
		if (!action.equals("find-next-occurrence")
				&& !action.equals("find-prev-occurrence"))
			textArea.cancelSearchRollover();

		if (action.equals("insert-newline-indent") && pass) {
			// While the suggestion list is showing, Enter commits the chosen item with true, and
			// tab at the insert-tab-indent branch commits it with false. Otherwise a real newline
			// or tab is inserted.
			if (getObjectAPISelector().isSelectorVisible())
				getObjectAPISelector().invokeInsertItemAction(true);
			else
				textArea.insertEnterAndIndent();
		} else if (action.equals("delete") && pass)
			textArea.delete();
		else if (action.equals("backspace") && pass) {
			textArea.backspace();
			// The guard keeps charAt from being called at index -1 when the caret is at the start.
			// For example, backspacing "foo b" to "foo " leaves a space before the caret, so the
			// suggestion list is closed.
			if (textArea.getCaretPosition() > 0) {
				String text = textArea.getText();
				char charBeforeCaret = text.charAt(textArea.getCaretPosition() - 1);
				if (charBeforeCaret == ' ') {
					getObjectAPISelector().cancelShow();
				}
			}
		} else if (action.equals("next-char")) {
			// Moving sideways closes the suggestion list before the caret moves, so the list never
			// stays open for a different position.
			getObjectAPISelector().cancelShow();
			textArea.goToNextCharacter(false);
		} else if (action.equals("prev-char")) {
			getObjectAPISelector().cancelShow();
			textArea.goToPrevCharacter(false);
		} else if (action.equals("copy") || action.equals("copy-2")) {
			// The String form copies through the text area itself, while paste goes through
			// register '$'. The EditAction form below uses Registers for copy and cut as well.
			textArea.copy();
		} else if ((action.equals("paste") || action.equals("paste-2")) && pass) {
			Registers.paste(textArea, '$', false);
		} else if (action.equals("undo") && pass) {
			buffer.undo(textArea);
		} else if (action.equals("redo") && pass) {
			buffer.redo(textArea);
		} else if ((action.equals("cut") || action.equals("cut-2")) && pass) {
			textArea.cut();
		} else if (action.equals("insert-tab-indent") && pass) {
			if (getObjectAPISelector().isSelectorVisible())
				getObjectAPISelector().invokeInsertItemAction(false);
			else
				textArea.insertTabAndIndent();
		} else if (action.equals("shift-left") && pass)
			textArea.shiftIndentLeft();
		else if (action.equals("open-apiselector") && pass)
			textArea.openAPISelector(false, true);
		else if (action.equals("abbreviation") && pass) {
			textArea.processAbbreviation();
		} else if (action.equals("select-word")) {
			textArea.selectWord(false);
		} else if (action.equals("unselect-word"))
			textArea.escape();
		else if (action.equals("select-all"))
			textArea.selectAll();
		else if (action.equals("delete-line") && pass)
			textArea.deleteLine();
		else if (action.equals("find")) {
			// Find is ignored while the suggestion list is visible, but replace below is not.
			if (!getObjectAPISelector().isSelectorVisible())
				textArea.showSearchDialog();
		} else if (action.equals("replace"))
			textArea.showReplaceDialog();
		else if (action.equals("find-next-occurrence"))
			textArea.selectNextTextOccurrence();
		else if (action.equals("find-prev-occurrence"))
			textArea.selectPrevTextOccurrence();
		else if (action.equals("find-selected-text"))
			textArea.searchForSelectedText();
		else if (action.equals("duplicate-line") && pass)
			textArea.duplicateLine();
		else if (action.equals("next-line")) {
			// With the list showing, up and down move the highlighted item by one instead of
			// moving the caret between lines.
			if (getObjectAPISelector().isSelectorVisible())
				getObjectAPISelector().navigateDown(1, true);
			else
				textArea.goToNextLine(false);
		} else if (action.equals("prev-line")) {
			if (getObjectAPISelector().isSelectorVisible())
				getObjectAPISelector().navigateUp(1, true);
			else
				textArea.goToPrevLine(false);
		} else if (action.equals("end"))
			textArea.goToEndOfWhiteSpace(false);
		else if (action.equals("home"))
			textArea.goToStartOfWhiteSpace(false);
		else if (action.equals("goto-line"))
			textArea.showGoToLineDialog();
		else if (action.equals("line-comment") && pass)
			textArea.lineComment();
		else if (action.equals("range-comment") && pass)
			textArea.rangeComment();
		else if (action.equals("select-prev-char"))
			textArea.goToPrevCharacter(true);
		else if (action.equals("select-next-char"))
			textArea.goToNextCharacter(true);
		else if (action.equals("select-next-line"))
			textArea.goToNextLine(true);
		else if (action.equals("select-prev-line"))
			textArea.goToPrevLine(true);
		else if (action.equals("next-page")) {
			// Paging in the list moves by the list size, so one page key jumps a full list length
			// instead of one item.
			if (getObjectAPISelector().isSelectorVisible())
				getObjectAPISelector().navigateDown(
						getObjectAPISelector().getListSize(), false);
			else
				textArea.goToNextPage(false);
		} else if (action.equals("prev-page")) {
			if (getObjectAPISelector().isSelectorVisible())
				getObjectAPISelector().navigateUp(
						getObjectAPISelector().getListSize(), false);
			else
				textArea.goToPrevPage(false);
		} else if (action.equals("select-end"))
			textArea.goToEndOfWhiteSpace(true);
		else if (action.equals("indent-lines") && pass)
			textArea.indentCurrentLine();
		else if (action.equals("select-line"))
			textArea.selectLine();
		else if (action.equals("select-block")
				|| action.equals("select-block-2"))
			textArea.selectBlock();
		else if (action.equals("select-none")) {
			// The suggestion list is cancelled before escape runs, so one select-none both closes
			// the popup and clears the selection.
			textArea.cancelAPISelector();
			textArea.escape();
		} else if (action.equals("overwrite") && pass)
			textArea.toggleOverwriteEnabled();
		else if (action.equals("delete-word-behind") && pass)
			textArea.deleteWordAfter();
		else if (action.equals("delete-word-before") && pass)
			textArea.backspaceWord(false);
		else if (action.equals("document-end"))
			textArea.goToBufferEnd(false);
		else if (action.equals("select-document-end"))
			textArea.goToBufferEnd(true);
		else if (action.equals("line-end"))
			textArea.goToEndOfLine(false);
		else if (action.equals("select-home"))
			textArea.goToStartOfWhiteSpace(true);
		else if (action.equals("document-home"))
			textArea.goToBufferStart(false);
		else if (action.equals("select-document-home"))
			textArea.goToBufferStart(true);
		else if (action.equals("line-home"))
			textArea.goToStartOfLine(false);
		else if (action.equals("select-next-page"))
			textArea.goToNextPage(true);
		else if (action.equals("visible-end"))
			textArea.goToLastVisibleLine(false);
		else if (action.equals("select-visible-end"))
			textArea.goToLastVisibleLine(true);
		else if (action.equals("select-prev-page"))
			textArea.goToPrevPage(true);
		else if (action.equals("visible-home"))
			textArea.goToFirstVisibleLine(false);
		else if (action.equals("select-visible-home"))
			textArea.goToFirstVisibleLine(true);
		else if (action.equals("next-word"))
			textArea.goToNextWord(false, false);
		else if (action.equals("select-next-word"))
			textArea.goToNextWord(true, false);
		else if (action.equals("prev-word"))
			textArea.goToPrevWord(false, false);
		else if (action.equals("select-prev-word"))
			textArea.goToPrevWord(true, false);
		else if (action.equals("select-line-home"))
			textArea.goToStartOfLine(true);
		else if (action.equals("select-line-end"))
			textArea.goToEndOfLine(true);
		else if (action.equals("indent") && pass)
			textArea.beautify();
		else if (action.equals("switch-mode") && pass)
			textArea.switchMode();
		else if (action.equals("goto-declaration"))
			textArea.gotoDeclaration();
		else if (action.equals("quick-doc"))
			textArea.showQuickDoc();
		else if (action.equals("external-doc"))
			textArea.showExternal();
		else if (action.equals("toggle-bookmark"))
			textArea.toggleBookmark(false);
		else if (action.equals("toggle-mnemonic-bookmark"))
			textArea.toggleBookmark(true);
		else if (action.equals("next-bookmark"))
			textArea.nextBookmark(true);
		else if (action.equals("previous-bookmark"))
			textArea.nextBookmark(false);
		else if (action.equals("show-snippets"))
			textArea.getEditorModel().showSnippets();

		// Application-level shortcuts are routed through the editor on macOS
		if (OSDetector.isMacOS()) {
			// This match runs after the main one and independently of it. Only save and open-pal
			// are gated on editing permission; the rest run even when editing is disabled.
			if (action.equals("save") && pass) {
				textArea.saveScript();
			} else if (action.equals("open-pal") && pass) {
				textArea.openPal();
			} else if (action.equals("reload-pal")) {
				textArea.reloadPal();
			} else if (action.equals("global-search")) {
				textArea.globalSearchPal();
			} else if (action.equals("test-transaction")) {
				textArea.testTransaction();
			} else if (action.equals("test-console")) {
				textArea.testConsole();
			} else if (action.equals("test-web")) {
				textArea.testWeb();
			} else if (action.contains("goto-bookmark")) {
				// The bookmark name follows a '+'. For example, "goto-bookmark+ 3" splits into
				// "goto-bookmark" and " 3", and trimming gives "3". A name with no '+' makes
				// split[1] throw ArrayIndexOutOfBoundsException.
				String[] split = action.split("\\+");
				String value = split[1].trim();
				textArea.gotoBookmark(value);
			} else if (action.equals("open-bookmark-nav")) {
				textArea.openBookmarkNavigator();
			} else if (action.equals("transaction-api")) {
				textArea.openTransactionAPI();
			} else if (action.equals("console-api")) {
				textArea.openConsoleAPI();
			} else if (action.equals("web-api")) {
				textArea.openWebAPI();
			} else if (action.equals("online-help")) {
				textArea.openOnlineHelp();
			}
		}
	}

	/**
	 * Moves the caret to the buffer start without extending a selection.
	 */
	public void doDocumentStart() {
		textArea.goToBufferStart(false);
	}

	/**
	 * Runs the clipboard and search actions identified by the action's name.
	 */
	public void invokeAction(EditAction action) {
		// This form handles only five names and does not cancel the search rollover or check the
		// suggestion list. Paste and cut are gated on editing permission, and copy, find and
		// replace are not.
		String actionName = action.getName();
		if(actionName.equals("paste") && textArea.isEditEnabled()) {
			Registers.paste(textArea, '$', false);
		}
		else if (actionName.equals("copy")) {
			Registers.copy(textArea, '$');
		} else if(actionName.equals("cut") && textArea.isEditEnabled()) {
			Registers.cut(textArea, '$');
		}else if(actionName.equals("find")) {
			textArea.showSearchDialog();
		} else if(actionName.equals("replace")) {
			textArea.showReplaceDialog();
		}
	}

	/**
	 * Inserts a character, repeated according to the repeat count.
	 * 
	 * @param ch
	 *            The character
	 */
	void userInput(char ch) {
		// When editing is disabled the character is dropped, but the repeat count is still reset
		// below.
		if (textArea.isEditEnabled()) {
			if (repeatCount == 1)
				textArea.userInput(ch);
			else {
				try {
					// Grouping the repeated inserts makes them one compound edit; for example,
					// with a count of 3 typing 'x' inserts "xxx" as a single compound edit. The
					// finally block pairs endCompoundEdit with beginCompoundEdit even if an insert
					// throws.
					buffer.beginCompoundEdit();
					for (int i = 0; i < repeatCount; i++)
						textArea.userInput(ch);
				} finally {
					if (repeatCount != 1)
						buffer.endCompoundEdit();
				}
			}
		}

		// The count applies to a single character only, so the next input inserts once unless
		// setRepeatCount is called again.
		repeatCount = 1;
	}

}
