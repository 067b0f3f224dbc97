/*
 * Adds a right-click popup with "Copy Cell" and "Copy Row" items to a JTable, putting cell text on
 * the system clipboard. The mouse listener records the clicked row and column in a shared
 * two-element array, optionally selects that row, and then shows the menu. The menu actions later
 * read that array to learn what to copy. A right click outside any cell resets both entries to -1,
 * which makes both actions return without copying.
 */
package com.soldalix.palbuilder.webstart.ui;

import com.soldalix.palbuilder.webstart.ui.icons.IconCache;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

public class GUIUtil {

	/**
	 * 
	 * Attaches default popup menu to the passed table.
	 * 
	 * @param table
	 *            the JTable to attach to
	 * @param enableRowSelection
	 *            if set to true mouse clicking will select the row where the
	 *            cursor is positioned. Useful only when row selection is valid
	 */
	public static void attachDefaultPopup(final JTable table,
			final boolean enableRowSelection) {

		// Losing clipboard ownership needs no handling, so this owner ignores it; one instance
		// serves both actions.
		ClipboardOwner clipboardOwner = new ClipboardOwner() {
			public void lostOwnership(Clipboard clip, Transferable trans) {
			}
		};

		// Shared by the listener and both actions: index 0 is the row, index 1 the column, and -1
		// means no cell. A final array lets the anonymous classes write to it.
		final int[] point = { -1, -1 };
		final JPopupMenu menu = new JPopupMenu();

		menu.add(new AbstractAction("Copy Cell", IconCache.getInstance().get(
				"copy")) {
			public void actionPerformed(ActionEvent e) {
				if (point[0] == -1 || point[1] == -1)
					return;
				Object o = table.getValueAt(point[0], point[1]);
				// A null cell copies nothing and leaves the clipboard as it was.
				if (o != null)
					Toolkit
							.getDefaultToolkit()
							.getSystemClipboard()
							.setContents(new StringSelection(o.toString()),
									clipboardOwner);
			}
		});
		menu.add(new AbstractAction("Copy Row", IconCache.getInstance().get(
				"copy")) {
			public void actionPerformed(ActionEvent e) {
				// Only the row is needed here; the recorded column is ignored.
				if (point[0] == -1)
					return;
				StringBuilder sb = new StringBuilder();
				int len = table.getColumnCount();
				// Values are tab-separated and a null cell gives an empty field, so a row "a",
				// null, "c" copies "a\t\tc".
				for (int i = 0; i < len; i++) {
					if (i > 0)
						sb.append("\t");
					Object o = table.getValueAt(point[0], i);
					if (o != null)
						sb.append(o.toString());
				}

				Toolkit.getDefaultToolkit().getSystemClipboard().setContents(
						new StringSelection(sb.toString()), clipboardOwner);

			}
		});

		table.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(final MouseEvent e) {
				// Only right clicks record a cell; other clicks leave the last recorded cell in
				// place.
				if (SwingUtilities.isRightMouseButton(e)) {
					int col = table.columnAtPoint(e.getPoint());
					int row = table.rowAtPoint(e.getPoint());

					// rowAtPoint and columnAtPoint return -1 when the point is outside the table's
					// cells.
					if (row >= 0 && col >= 0) {
						// When enabled, the clicked row replaces any existing selection.
						if (enableRowSelection)
							table.getSelectionModel().setSelectionInterval(row,
									row);

						// Stored before the menu is shown, so the actions see this click's cell.
						point[0] = row;
						point[1] = col;

						// Showing is queued on the event thread to run after this click event has
						// been handled, at the click's coordinates.
						SwingUtilities.invokeLater(new Runnable() {

							public void run() {
								menu.show(table, e.getX(), e.getY());
							}

						});
					} else {
						point[0] = -1;
						point[1] = -1;
					}
				}
			}
		});

	}
}
