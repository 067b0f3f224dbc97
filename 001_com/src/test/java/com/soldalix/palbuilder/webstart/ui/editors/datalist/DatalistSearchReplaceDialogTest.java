/*
 * Opens a DatalistEditor on three cities, wraps its JTable in a DatalistSearchReplaceDialog, and
 * drives the dialog through its text fields and buttons on the event thread. Find moves the table
 * selection to the matching cell. Replace All rewrites every matching cell, and a single undo on
 * the table's SpreadsheetModel brings all of them back.
 */
package com.soldalix.palbuilder.webstart.ui.editors.datalist;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.veldalor.pal.DataList;
import com.soldalix.palbuilder.editor.textarea.EditorFixture;

import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Find and replace over the cells of a datalist open in its editor.
 */
class DatalistSearchReplaceDialogTest {

	@BeforeAll
	static void workbench() throws Exception {
		EditorFixture.install();
	}

	/**
	 * Clicks every button in the dialog whose text equals the label exactly.
	 */
	private static void click(DatalistSearchReplaceDialog dialog, String text) {
		for (AbstractButton b : EditorFixture.components(dialog.getContentPane(), AbstractButton.class)) {
			if (text.equals(b.getText())) {
				b.doClick();
			}
		}
	}

	@Test
	void replaceAllChangesTheMatchingCellsAsOneUndoStep() throws Exception {
		DataList list = new DataList();
		list.setName("cities");
		list.setColumns(new String[] { "name", "country" });
		list.setRecords(new String[][] { { "Paris", "France" }, { "Lyon", "France" }, { "Bern", "Swiss" } });
		SwingUtilities.invokeAndWait(() -> {
			DatalistEditor editor = new DatalistEditor(list, true);
			editor.editorOpened();
			JTable table = EditorFixture.components(editor, JTable.class).get(0);
			DatalistSearchReplaceDialog dialog = new DatalistSearchReplaceDialog(table);
			// The find field and the replace field are taken as the first and second text fields
			// in component order.
			JTextField find = EditorFixture.components(dialog.getContentPane(), JTextField.class).get(0);
			JTextField replace = EditorFixture.components(dialog.getContentPane(), JTextField.class).get(1);

			// A lowercase "lyon" still finds "Lyon", selecting row 1 in name's table column 1.
			find.setText("lyon");
			click(dialog, "Find");
			assertEquals(1, table.getSelectedRow());
			assertEquals(1, table.getSelectedColumn());

			find.setText("France");
			replace.setText("FR");
			click(dialog, "Replace All");
			assertTrue(dialog.isReplacePerformed());
			assertEquals("FR", table.getValueAt(0, 2));
			assertEquals("FR", table.getValueAt(1, 2));
			// Bern's country "Swiss" does not match, so it keeps its value.
			assertEquals("Swiss", table.getValueAt(2, 2));

			((SpreadsheetModel) table.getModel()).undo();
			assertEquals("France", table.getValueAt(0, 2));
			assertEquals("France", table.getValueAt(1, 2));
			dialog.dispose();
		});
	}
}
