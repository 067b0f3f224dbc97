/*
 * Shows a list of items as a read-only, single-selection table with a bold title above it and a
 * right-click menu. Subclasses supply the column names and widths, turn each item into a row of
 * strings, and add their own menu actions, which appear above two built-in copy actions. The
 * constructor only builds the title, so a subclass must call initComponents before update or
 * getSelectedValue, which use the table and model it creates. update keeps the given list so that
 * a selected table row maps back to its item by index.
 */
package com.soldalix.palbuilder.webstart.ui.webservices;

import com.soldalix.palbuilder.webstart.ui.icons.IconCache;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

@SuppressWarnings("rawtypes")
public abstract class AbstractGrid<T> extends JPanel implements ClipboardOwner {

	/**
	 * Created in initComponents with every cell reported as non-editable, so the table is
	 * display-only.
	 */
	protected DefaultTableModel tableModel;
	protected JTable table;
	/**
	 * Holds the last list passed to update; row i of the table was built from element i, which
	 * getSelectedValue depends on.
	 */
	protected List<T> data;
	/**
	 * Fetched once in initComponents and reused by every popup.
	 */
	protected List<? extends AbstractAction> contextActions;
	protected JLabel titleLabel;

	public AbstractGrid(String title) {
		super();

		titleLabel = new JLabel(title);
		// Keeps the label's own font family and size and only switches it to bold.
		titleLabel
				.setFont(new Font(titleLabel.getFont().getName(), Font.BOLD, titleLabel.getFont().getSize()));
	}

	protected void initComponents() {
		setLayout(new BorderLayout());

		// Starts with zero rows; rows are added only by update.
		tableModel = new DefaultTableModel(getColumnNames(), 0) {

			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};

		table = new JTable();
		table.setModel(tableModel);
		// Auto-resize is off so the preferred widths below are kept and a horizontal scroll bar
		// appears when they exceed the view.
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		// Widths are matched to columns by position, so getColumnWidths must return at least as
		// many entries as getColumnNames.
		for (int i = 0; i < getColumnNames().length; i++) {
			table.getColumn(getColumnNames()[i]).setPreferredWidth(getColumnWidths()[i]);
		}
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		contextActions = getContextActions();
		// A right click selects the row under the pointer before showing the menu, so context
		// actions that call getSelectedValue act on the clicked row.
		table.addMouseListener(new MouseAdapter() {

			public void mouseClicked(final MouseEvent e) {
				// check if the right mouse button was pressed
				if (SwingUtilities.isRightMouseButton(e) && e.getClickCount() == 1) {
					// select clicked row
					int row = table.rowAtPoint(e.getPoint());
					// rowAtPoint gives -1 for a click below the last row; the selection is then
					// left as it was.
					if (row >= 0) {
						table.getSelectionModel().setSelectionInterval(row, row);
					}

					showPopup(e.getX(), e.getY(), table);
				}
			}
		});

		final JScrollPane pane = new JScrollPane(table);
		pane.getViewport().setBackground(Color.WHITE);
		// The viewport receives clicks in the empty area that the table does not cover, which can
		// still open the menu.
		pane.getViewport().addMouseListener(new MouseAdapter() {

			public void mouseClicked(final MouseEvent e) {
				// check if the right mouse button was pressed
				if (SwingUtilities.isRightMouseButton(e) && e.getClickCount() == 1) {
					showPopup(e.getX(), e.getY(), pane.getViewport());
				}
			}
		});
		
		add(pane, BorderLayout.CENTER);
		
		final JPanel titlePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		titlePanel.add(titleLabel);
		add(titlePanel, BorderLayout.NORTH);
	}

	@SuppressWarnings("serial")
	protected void showPopup(final int x, final int y, final JComponent parent) {
		JPopupMenu popup = new JPopupMenu();
		// The separator is added only when the subclass supplied at least one action.
		if (null != contextActions && contextActions.size() > 0) {
			for (AbstractAction action : contextActions) {
				popup.add(action);
			}
			popup.addSeparator();
		}

		// The row and column are looked up again from the click point when the action runs, and a
		// click outside any cell or on a null value copies nothing.
		popup.add(new AbstractAction("Copy Cell", IconCache.getInstance().get("copy")) {
			public void actionPerformed(ActionEvent e) {
				Point point = new Point(x, y);
				int row = table.rowAtPoint(point);
				int col = table.columnAtPoint(point);
				if (row != -1 && col != -1) {
					Object o = table.getValueAt(row, col);
					if (o != null) {
						Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(o.toString()), AbstractGrid.this);
					}
				}
			}
		});

		// Copies every column of the clicked row joined by tabs, with null cells left empty, so
		// cells "a", null and "c" give "a\t\tc".
		popup.add(new AbstractAction("Copy Row", IconCache.getInstance().get("copy")) {
			public void actionPerformed(ActionEvent e) {
				Point point = new Point(x, y);
				int row = table.rowAtPoint(point);
				if (row != -1) {
					StringBuilder sb = new StringBuilder();
					int len = table.getColumnCount();
					for (int i = 0; i < len; i++) {
						if (i > 0) {
							sb.append('\t');
						}
						Object o = table.getValueAt(row, i);
						if (o != null) {
							sb.append(o.toString());
						}
					}
					Toolkit.getDefaultToolkit().getSystemClipboard()
							.setContents(new StringSelection(sb.toString()), AbstractGrid.this);
				}
			}
		});
		
		popup.show(table, x, y);
	}

	/**
	 * Returns null when no row is selected; otherwise the item at the same index in the list given
	 * to update.
	 */
	protected T getSelectedValue() {
		int r = table.getSelectedRow();
		if (r >= 0) {
			return data.get(r);
		}
		return null;
	}

	protected abstract String[] getColumnNames();

	protected abstract int[] getColumnWidths();

	protected abstract String[] createRow(T instance);

	protected abstract List<? extends AbstractAction> getContextActions();

	/**
	 * Clears and rebuilds all rows from the list; a null list leaves an empty table and makes it
	 * the stored list.
	 */
	public void update(List<T> data) {
		this.data = data;
		tableModel.setRowCount(0);
		if (null != data) {
			for (T instance : data) {
				tableModel.addRow(createRow(instance));
			}
		}
		table.repaint();
	}

	/**
	 * The grid is only the clipboard owner for the copy actions, so losing ownership needs no
	 * handling.
	 */
	@Override
	public void lostOwnership(Clipboard clipboard, Transferable contents) {
	}
}
