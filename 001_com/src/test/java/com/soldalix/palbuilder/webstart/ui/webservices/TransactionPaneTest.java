/*
 * Fills the Transactions grid of a new TransactionPane with one TransactionInfo on the event
 * thread. It then reads row 0 of the table model by header name, checking that the system and web
 * service statuses land in their own columns and that Test shows "no" when no test flag was set.
 */
package com.soldalix.palbuilder.webstart.ui.webservices;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.soldalix.palbuilder.editor.textarea.EditorFixture;
import com.veldalor.transaction.TransactionInfo;

import java.awt.Container;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The transactions grid of the web services view, as a search fills it. Needs a display (Xvfb in
 * CI).
 */
class TransactionPaneTest {

	@Test
	void everyValueShowsUnderItsOwnHeader() throws Exception {
		TransactionInfo info = new TransactionInfo();
		info.setName("order 7");
		info.setStatus("open");
		info.setSystemStatus("running");
		info.setWebServiceStatus("called");
		AtomicReference<JTable> table = new AtomicReference<>();
		SwingUtilities.invokeAndWait(() -> {
			AbstractGrid<TransactionInfo> grid = transactionsGrid(new TransactionPane());
			List<TransactionInfo> found = new ArrayList<>();
			found.add(info);
			// update takes the whole search result, here one row; the grid's JTable is copied out
			// so it can be read after invokeAndWait.
			grid.update(found);
			table.set(grid.table);
		});
		assertEquals("running", cell(table.get(), "Sys.status"));
		assertEquals("called", cell(table.get(), "WS status"));
		assertEquals("no", cell(table.get(), "Test"));
	}

	private static Object cell(JTable table, String header) {
		// getColumnIndex gives a view index, which is used here as a model index; that matches
		// only while no column has been moved. An unknown header throws IllegalArgumentException.
		return table.getModel().getValueAt(0, table.getColumnModel().getColumnIndex(header));
	}

	@SuppressWarnings("unchecked")
	private static AbstractGrid<TransactionInfo> transactionsGrid(Container container) {
		for (AbstractGrid<?> grid : EditorFixture.components(container, AbstractGrid.class)) {
			// Grids are told apart by their title label text; the method returns null if no grid
			// has this title.
			if ("Transactions:".equals(grid.titleLabel.getText())) {
				return (AbstractGrid<TransactionInfo>) grid;
			}
		}
		return null;
	}
}
