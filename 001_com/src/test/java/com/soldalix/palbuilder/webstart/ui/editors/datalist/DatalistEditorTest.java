/*
 * Builds a two-column DataList, opens a DatalistEditor on it on the event thread, finds the
 * editor's JTable, then feeds the table mouse and key events directly and reads the selection or
 * the cell values back. The table's columns sit one to the right of the list's columns: column 1
 * holds name and column 2 holds country.
 */
package com.soldalix.palbuilder.webstart.ui.editors.datalist;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.veldalor.pal.DataList;
import com.soldalix.palbuilder.editor.textarea.EditorFixture;

import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The cells and columns of a datalist open in its editor.
 */
class DatalistEditorTest {

	@BeforeAll
	static void workbench() throws Exception {
		// Runs once for the class, before any editor is built.
		EditorFixture.install();
	}

	private static DataList cities(String[][] records) {
		// A DataList with the two columns name and country and the given records, which may be
		// empty.
		DataList list = new DataList();
		list.setName("cities");
		list.setColumns(new String[] { "name", "country" });
		list.setRecords(records);
		return list;
	}

	private static void press(JTable table, int modifiers, int keyCode, char keyChar) {
		// A KEY_PRESSED event with the given modifiers. redispatchEvent hands it straight to the
		// table, so the table does not need keyboard focus.
		KeyEvent key = new KeyEvent(table, KeyEvent.KEY_PRESSED, 0, modifiers, keyCode, keyChar);
		KeyboardFocusManager.getCurrentKeyboardFocusManager().redispatchEvent(table, key);
	}

	@Test
	void clickingAColumnHeaderOfADatalistWithoutRowsSelectsTheColumn() throws Exception {
		// The editor is built and driven on the event thread. A failed assertion comes back out of
		// invokeAndWait and fails the test.
		SwingUtilities.invokeAndWait(() -> {
			DatalistEditor editor = new DatalistEditor(cities(new String[0][]), true);
			editor.editorOpened();
			JTable table = EditorFixture.components(editor, JTable.class).get(0);
			JTableHeader header = table.getTableHeader();
			// Header column 2 is country; the click lands one pixel inside its left edge.
			Rectangle rect = header.getHeaderRect(2);
			MouseEvent click = new MouseEvent(header, MouseEvent.MOUSE_CLICKED, 0, InputEvent.BUTTON1_DOWN_MASK,
					rect.x + 1, rect.y, 1, false, MouseEvent.BUTTON1);
			// Each header listener is called directly, so the click is handled before the
			// assertion. This holds even though the list has no rows.
			for (MouseListener l : header.getMouseListeners()) {
				l.mouseClicked(click);
			}
			assertEquals(2, table.getSelectedColumn());
		});
	}

	@Test
	void aKeyKeepsTheCellWhenTheDatalistIsReadOnlyOrTheKeyIsAShortcut() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			DatalistEditor editor = new DatalistEditor(cities(new String[][] { { "Paris", "France" } }), true);
			editor.editorOpened();
			JTable table = EditorFixture.components(editor, JTable.class).get(0);
			// Selects the cell at row 0, column 1, which holds "Paris".
			table.changeSelection(0, 1, false, false);

			editor.setEditEnabled(false);
			// With editing switched off, a typed letter leaves the cell as it was.
			press(table, 0, KeyEvent.VK_X, 'x');
			assertEquals("Paris", table.getValueAt(0, 1));

			editor.setEditEnabled(true);
			// getMenuShortcutKeyMaskEx is the platform's menu accelerator modifier. With it held,
			// C is treated as a shortcut and the cell is not edited, even though editing is on.
			press(table, Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx(), KeyEvent.VK_C, 'c');
			assertEquals("Paris", table.getValueAt(0, 1));
		});
	}
}
