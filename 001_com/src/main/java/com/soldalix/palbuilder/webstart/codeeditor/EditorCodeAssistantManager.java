/*
 * Drives the code-completion popup for an editor text area. Each keystroke enters through
 * manageAPISelector, which chooses to open, refilter or cancel the popup. Subclasses supply the
 * candidate list to doOpenAPISelector; it narrows the list to the word at the caret with
 * getFilterString and getFilteredList, converts it into field and method entries, and shows it
 * near the caret. The popup instance lives in apiSelector and is rebuilt through ensureAPISelector
 * whenever its dialog is gone. The subclasses' isApiInputChar and getExtraWordChars decide which
 * characters trigger the popup and which count as part of a word.
 */
package com.soldalix.palbuilder.webstart.codeeditor;

import com.soldalix.palbuilder.editor.TextUtilities;
import com.soldalix.palbuilder.editor.api.APIItem;
import com.soldalix.palbuilder.editor.api.APIItemList;
import com.soldalix.palbuilder.editor.api.IAPISelectionManager;
import com.soldalix.palbuilder.editor.api.IAPISelector;
import com.soldalix.palbuilder.editor.textarea.EditorTextArea;

import java.awt.Point;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Responsible for managing the api selector in code editors.
 * 
 */
public abstract class EditorCodeAssistantManager implements IAPISelectionManager {

	/** The api selector. */
	protected EditorCodeAssistant apiSelector;

	/** The delay. */
	private long delay;
	
	/** The area. */
	protected EditorTextArea area;

	/** The main frame. */
	protected JFrame mainFrame;

	/**
	 * Instantiates a new api selection manager.
	 *
	 * @param area the area
	 * @param mainFrame the main frame
	 */
	public EditorCodeAssistantManager(EditorTextArea area, JFrame mainFrame) {	
		this.area = area;
		this.mainFrame = mainFrame;
		// area and mainFrame are assigned before this call because the default factory passes both
		// to the selector. An override runs before any subclass field initializers, so it can rely
		// on only these two fields.
		apiSelector = createApiSelector();
		// Defaults to 1000 when the property is absent; doOpenAPISelector uses it only when
		// opening with delayed set to true.
		this.delay = area.getEditorProperties().getIntegerProperty("editor.completionPopupDelay", 1000);
	}
	
	/**
	 * Can create a new api selector instance.
	 *
	 * @return the edit area code comp selector
	 */
	protected EditorCodeAssistant createApiSelector() {
		return new EditorCodeAssistant(mainFrame, area);
	}

	/**
	 * Manage api selector. This is where the "magic" happens ;)
	 *
	 * @param inputChar the typed character, or null
	 */
	@Override
	public void manageAPISelector(Character inputChar) {

		// While the popup is visible, a null char, a letter, a digit or an extra word char
		// refilters it with the flags (false, true), and anything else closes it. While it is
		// hidden, only a trigger char accepted by isApiInputChar(c, true) opens it, with the flags
		// (true, false). Any other input cancels both the popup and the search rollover.
		if (apiSelector.isSelectorVisible()) {
			if (inputChar == null || Character.isLetterOrDigit(inputChar) || getExtraWordChars().indexOf(inputChar) != -1) {
				openAPISelector(false, true);
			} else {
				cancelAPISelector();
			}
		} else if (inputChar != null && isApiInputChar(inputChar, true)) {
			openAPISelector(true, false);
		} else {
			cancelAPISelector();
			area.cancelSearchRollover();
		}
	}

	/**
	 * Opens the codecompletion selector window.
	 *
	 * @param list List with the data objects for the selector.
	 * @param delayed open the selector after the configured delay
	 * @param doFiltering filter the list by the word at the caret
	 */
	protected void doOpenAPISelector(APIItemList list,  boolean delayed, boolean doFiltering) {
		// A null list is ignored, so the popup keeps whatever state it had.
		if (list != null) {

			if (!apiSelector.isSelectorVisible()) {

				// The caret point is converted to screen coordinates, and the popup is placed 5
				// pixels below it.
				Point cursorPos = area.getCursorPosition();
				SwingUtilities.convertPointToScreen(cursorPos, area);
				int posX = (int) cursorPos.getX();
				int posY = (int) cursorPos.getY() + 5;

				// When doFiltering is false, the filter is null and getFilteredList returns the
				// whole list unchanged.
				String filterString = doFiltering ? getFilterString() : null;
				APIItemList toApply = getFilteredList(list, filterString);
	
				// The selector is looked up again here because its dialog may have been disposed
				// since the last use.
				EditorCodeAssistant selector = ensureAPISelector();
				selector.setFilterString(filterString);
				selector.update(convert(toApply));

				Toolkit.getDefaultToolkit().getScreenSize();
	
				if (delayed) {
					selector.open(posX, posY, delay);
				} else {
					selector.open(posX, posY);
				}
			} else {
				// When the popup is already visible, the list is always filtered by the current
				// word whatever the flags say, and the open popup is updated in place without
				// being reopened.
				String filterString = getFilterString();
				APIItemList toApply = getFilteredList(list, filterString);

				apiSelector.setFilterString(filterString);
				apiSelector.update(convert(toApply));
			}
		}
	}

	/**
	 * Convert.
	 *
	 * @param list the list
	 * @return the list
	 */
	private List<CodeAssistant.FieldEntry> convert(APIItemList list) {
		List<CodeAssistant.FieldEntry> result = new ArrayList<CodeAssistant.FieldEntry>();

		// Keeps the order of getOrderedList. Constants and variables become field entries; every
		// other item type becomes a method entry that carries its deprecated flag.
		for (APIItem i : list.getOrderedList()) {

			if (i.getItemType() == APIItem.API_ITEM_TYPE_CONSTANT ||
				i.getItemType() == APIItem.API_ITEM_TYPE_VARIABLE) {

						result.add(new CodeAssistant.FieldEntry(i.getListDisplayString(), i.getReturnType(), i.getDescription(), i.getInsertionText(true)));
			} else {
				CodeAssistant.MethodEntry methodEntry = new CodeAssistant.MethodEntry(i.getListDisplayString(), i.getReturnType(), i.getDescription(), i.getInsertionText(true));
				methodEntry.setDeprecated(i.isDeprecated());
				result.add(methodEntry);
			}
		}
		return result;
	}

	/**
	 * This function can be used to cancel the code completion. This function is
	 * asynchronous.
	 */
	@Override
	public void cancelAPISelector() {
		apiSelector.cancelShow();
	}

	/**
	 * Gets the api selector.
	 *
	 * @return the api selector
	 */
	@Override
	public IAPISelector getAPISelector() {
		return apiSelector;
	}

	/**
	 * Ensure api selector.
	 *
	 * @return the edit area code comp selector
	 */
	protected EditorCodeAssistant ensureAPISelector() {
		// A missing popup dialog means the old selector can't be shown again, so a new one is
		// built through the createApiSelector factory and replaces the field.
		if (apiSelector.getPopupDialog() == null) {
			apiSelector = createApiSelector();
		}
		return apiSelector;
	}

	/**
	 * Gets the filter string.
	 *
	 * @return the filter string
	 */
	protected String getFilterString() {
		try {
			// The caret column is its document offset minus the line's start offset. The result is
			// the text from the word start, found with the extra word chars, up to the caret.
			int line = area.getCaretLine();
			String txt = area.getLineText(line);
			int col = area.getCaretPosition() - area.getLineStartOffset(line);

			int ws = TextUtilities.findWordStart(txt, col - 1, getExtraWordChars());
			String result = txt.substring(ws, col);

			// An empty or whitespace-only word gives null, which means no filtering. A word whose
			// last char passes isApiInputChar(c, false) also gives null, so the full list is shown
			// right after a trigger such as '('.
			if (result.equals("") || result.trim().length() == 0) {
				result = null;
			} else {
				// this check is inserted to see if we are just behind an api input char
				// such as '(' - displaying field content as completion selection there
				// is a bit confusing...
				if (result.length() >= 1 && isApiInputChar(result.charAt(result.length() - 1), false)) {
					result = null;
				}
			}
			return result;
		} catch (Throwable t /* NOPMD */) {
			return null;
		}
	}
	
	/**
	 * Checks if is api input char.
	 *
	 * @param inputChar the input char
	 * @param firstChar the first char
	 * @return true, if is api input char
	 */
	// determines which chars can trigger the api selector
	protected abstract boolean isApiInputChar(char inputChar, boolean firstChar);
	
	/**
	 * Gets the extra word chars.
	 *
	 * @return the extra word chars
	 */
	protected abstract String getExtraWordChars();
	
	/**
	 * Returns list for current filter string (or complete original list if filterstring is null).
	 *
	 * @param origList the orig list
	 * @param filterString the filter string
	 * @return the filtered list
	 */
	private APIItemList getFilteredList(APIItemList origList, String filterString) {

		// return original list if there is no filter string
		if (filterString == null) {
			// getFilterString never returns "", so the empty-filter branch below is reached only
			// by other callers.
			return origList;
		}

		if (filterString.equals("")) {
			return new APIItemList();
		}

		APIItem origItems[] = origList.getOrderedList();
		
		ArrayList<APIItem> newItemsMatchesStartString = new ArrayList<APIItem>();
		ArrayList<APIItem> newItemsContainsString = new ArrayList<APIItem>();
		ArrayList<APIItem> newItemsMatchesStartStringWithPrefix = new ArrayList<APIItem>();

		// Matching ignores case. Items that neither start with nor contain the filter are dropped.
		for (APIItem i : origItems) {			
			// Constants go into the first group whether they start with the filter or only contain
			// it. With filter "get", a constant TARGET lands in group one, a method getName in
			// group two and a method forget in group three.
			if (i.getItemType() == APIItem.API_ITEM_TYPE_CONSTANT) {
				if (i.getComparableItemName().toLowerCase().startsWith(filterString.toLowerCase())) {
					newItemsMatchesStartString.add(i);
				} else if (i.getComparableItemName().toLowerCase().contains(filterString.toLowerCase())) {
					newItemsMatchesStartString.add(i);
				}
			} else {
				if (i.getComparableItemName().toLowerCase().startsWith(filterString.toLowerCase())) {
					newItemsMatchesStartStringWithPrefix.add(i);
				} else if (i.getComparableItemName().toLowerCase().contains(filterString.toLowerCase())) {
					newItemsContainsString.add(i);
				}
			}
		}

		// Each group is sorted on its own by APIItem's natural order. Turning off sorting on the
		// new list keeps the group order: constants, then prefix matches, then substring matches.
		Collections.sort(newItemsMatchesStartString);
		Collections.sort(newItemsContainsString);
		Collections.sort(newItemsMatchesStartStringWithPrefix);

		APIItemList newList = new APIItemList();
		newList.setSort(false);
		newList.addAll(newItemsMatchesStartString);
		newList.addAll(newItemsMatchesStartStringWithPrefix);
		newList.addAll(newItemsContainsString);

		return newList;
	}
}
