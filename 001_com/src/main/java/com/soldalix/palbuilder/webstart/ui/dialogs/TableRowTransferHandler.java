/*
 * Handles a drag within one JTable as a move of the selected row. createTransferable wraps the
 * selected row index. canImport accepts only drops on the same table that carry that flavor, and
 * it sets the drag cursor. importData moves the row in the DefaultTableModel and selects it at its
 * new place, and exportDone restores the default cursor.
 */
package com.soldalix.palbuilder.webstart.ui.dialogs;

import java.awt.Cursor;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DragSource;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.TransferHandler;
import javax.swing.table.DefaultTableModel;

import com.veldalor.pal.Dataset;
import com.soldalix.palbuilder.webstart.ui.LocalObjectTransferable;

/**
 * Moves a row of a {@link DefaultTableModel} table to the drop position by drag and drop. The
 * dragged row index travels in a {@link LocalObjectTransferable}; only drops on the same table are
 * accepted.
 */
public class TableRowTransferHandler extends TransferHandler {

	private static final String ROW_MIME_TYPE = DataFlavor.javaJVMLocalObjectMimeType + ";class=java.lang.Integer";

	/**
	 * The flavor is taken from a throwaway transferable, so it matches exactly the one
	 * createTransferable builds with the same MIME type.
	 */
	private final DataFlavor rowFlavor = new LocalObjectTransferable(Integer.valueOf(0), ROW_MIME_TYPE)
			.getTransferDataFlavors()[0];

	private final JTable table;

	/**
	 * @param dataset not used here: callers read their own working copy in {@link #exportDone}
	 */
	public TableRowTransferHandler(JTable table, Dataset dataset) {
		this.table = table;
	}

	@Override
	protected Transferable createTransferable(JComponent c) {
		// With no selection the index is -1, which importData then rejects.
		return new LocalObjectTransferable(Integer.valueOf(table.getSelectedRow()), ROW_MIME_TYPE);
	}

	@Override
	public int getSourceActions(JComponent c) {
		return MOVE;
	}

	@Override
	public boolean canImport(TransferSupport support) {
		boolean ok = support.getComponent() == table && support.isDrop()
				&& support.isDataFlavorSupported(rowFlavor);
		table.setCursor(ok ? DragSource.DefaultMoveDrop : DragSource.DefaultMoveNoDrop);
		return ok;
	}

	@Override
	public boolean importData(TransferSupport support) {
		if (!canImport(support)) {
			return false;
		}
		try {
			int from = (Integer) support.getTransferable().getTransferData(rowFlavor);
			int to = ((JTable.DropLocation) support.getDropLocation()).getRow();
			DefaultTableModel model = (DefaultTableModel) table.getModel();
			// The drop row may equal the row count, which means a drop below the last row;
			// negative indexes are rejected.
			if (from < 0 || to < 0 || to > model.getRowCount()) {
				return false;
			}
			// The drop row counts the dragged row itself; once it is taken out, the rows below it
			// move up by one.
			if (to > from) {
				// Example with five rows: dragging row 1 to drop row 4 gives index 3, just above
				// the old row 4. Dragging row 3 to drop row 1 keeps index 1.
				to--;
			}
			model.moveRow(from, from, to);
			table.getSelectionModel().setSelectionInterval(to, to);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	protected void exportDone(JComponent c, Transferable t, int act) {
		if (act == MOVE || act == NONE) {
			table.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}
}
