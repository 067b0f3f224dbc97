/*
 * Plugs datalist table search into the shared find/replace dialog by overriding its find, replace
 * and replaceAll hooks. find walks the searchable cells from the selection and selects the first
 * match. replace and replaceAll rewrite matching cell text through setValueAt between
 * beginCompoundEdit and endCompoundEdit, and set a flag the caller can read after the dialog
 * closes.
 */
package com.soldalix.palbuilder.webstart.ui.editors.datalist;

import com.soldalix.palbuilder.editor.search.FindReplaceDialog;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JTable;

/**
 * Find and replace over the cells of a datalist. View column 0 holds row numbers and is not
 * searched; replacements go through the spreadsheet model inside one compound edit, so Undo
 * restores them.
 */
public class DatalistSearchReplaceDialog extends FindReplaceDialog {

	private final JTable spreadsheet;
	/**
	 * Reset each time the dialog is shown and set by any cell replacement, so it tells whether
	 * this session changed the table.
	 */
	private boolean replacePerformed;

	public DatalistSearchReplaceDialog(JTable spreadsheet) {
		super(PalbuilderModel.getInstance().getTopFrame(), "Find / Replace");
		this.spreadsheet = spreadsheet;
	}

	@Override
	public void showDialog(String text) {
		replacePerformed = false;
		// A cell still being edited is committed first, so the search sees the text that was typed
		// into it.
		if (spreadsheet.isEditing()) {
			spreadsheet.getCellEditor().stopCellEditing();
		}
		super.showDialog(text);
	}

	public boolean isReplacePerformed() {
		return replacePerformed;
	}

	@Override
	protected boolean find(Pattern pattern) {
		int rows = spreadsheet.getRowCount();
		// Number of searchable columns, view column 0 excluded.
		int cols = spreadsheet.getColumnCount() - 1;
		if (rows == 0 || cols < 1) {
			return false;
		}
		int row = Math.max(spreadsheet.getSelectedRow(), 0);
		int col = Math.max(spreadsheet.getSelectedColumn(), 1);
		// Cell by cell, row after row, starting after the selected cell and wrapping round to it
		int current = spreadsheet.getSelectedRow() < 0 ? -1 : row * cols + col - 1;
		for (int i = 1; i <= rows * cols; i++) {
			int cell = (current + i) % (rows * cols);
			int r = cell / cols;
			int c = cell % cols + 1;
			if (matcher(pattern, r, c).find()) {
				spreadsheet.changeSelection(r, c, false, false);
				return true;
			}
		}
		return false;
	}

	@Override
	protected boolean replace(Pattern pattern, String replacement) {
		int row = spreadsheet.getSelectedRow();
		int col = spreadsheet.getSelectedColumn();
		// Only the selected cell is replaced, and only if it is editable and still matches.
		if (row < 0 || col < 1 || !spreadsheet.isCellEditable(row, col) || !matcher(pattern, row, col).find()) {
			return false;
		}
		SpreadsheetModel model = (SpreadsheetModel) spreadsheet.getModel();
		model.beginCompoundEdit();
		replaceCell(pattern, replacement, row, col);
		model.endCompoundEdit();
		return true;
	}

	@Override
	protected int replaceAll(Pattern pattern, String replacement) {
		int count = 0;
		SpreadsheetModel model = (SpreadsheetModel) spreadsheet.getModel();
		model.beginCompoundEdit();
		for (int r = 0; r < spreadsheet.getRowCount(); r++) {
			for (int c = 1; c < spreadsheet.getColumnCount(); c++) {
				// Counts replaced cells, not occurrences; every match inside a cell is replaced.
				if (spreadsheet.isCellEditable(r, c) && matcher(pattern, r, c).find()) {
					replaceCell(pattern, replacement, r, c);
					count++;
				}
			}
		}
		model.endCompoundEdit();
		return count;
	}

	private Matcher matcher(Pattern pattern, int row, int col) {
		Object value = spreadsheet.getValueAt(row, col);
		// An empty cell is searched as the empty string.
		return pattern.matcher(value == null ? "" : value.toString());
	}

	private void replaceCell(Pattern pattern, String replacement, int row, int col) {
		// The replacement is quoted, so $ and backslash are inserted literally rather than read as
		// group references.
		String value = matcher(pattern, row, col).replaceAll(Matcher.quoteReplacement(replacement));
		spreadsheet.setValueAt(value, row, col);
		replacePerformed = true;
	}
}
