/*
 * Shows the keyboard shortcuts in a table, lets the user change hotkeys, and stores the changes in
 * the local configuration under "userShortcuts". The constructor fills the table from the
 * ShortCuts defaults and then overlays the stored user values. showDialog must run next, since it
 * creates newShortcuts, the map that editShortcut fills. Closing the window by Close, Escape or
 * the frame calls saveNewShortcuts, which merges the edits into the stored map, refreshes
 * ShortCuts and saves. Restore Defaults empties the stored map and reloads the default table, and
 * after a save or a restore the user is told to restart.
 */
package com.soldalix.palbuilder.webstart.ui.dialogs;

import com.soldalix.palbuilder.webstart.model.LocalConfiguration;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.model.ShortCuts;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

public class ShortCutsDialog extends EscapeSupportDialog {
	private final Component parent;
	private final JTable table;
	/**
	 * Key-to-row map from ShortCuts; each row is Command, HotKey, Scope, and editShortcut uses the
	 * keys to file changes.
	 */
	private HashMap<String, Object[]> defaultShortcuts;
	/**
	 * Edits made during this showing, keyed like defaultShortcuts with values {command, hotkey};
	 * null until showDialog runs.
	 */
	private HashMap<String, Object[]> newShortcuts;
	/**
	 * Set by a save or a restore and read once the window has closed.
	 */
	private boolean rebootSuggested = false;

	public ShortCutsDialog(JFrame parent) {
		super(parent, true);
		this.parent = parent;
		table = getDefaultShortcuts();

		table.setDefaultEditor(Object.class, null);
		table.setColumnSelectionAllowed(false);
		table.setRowSelectionAllowed(true);
	
		loadUserShortcuts();
		
		// windowClosed fires after dispose, so every way of closing saves first and then checks
		// whether a restart message is due.
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent e) {
				saveNewShortcuts();
				if(rebootSuggested) {
					JOptionPane.showMessageDialog(PalbuilderModel.getInstance().getTopFrame(), "Restart Palbuilder to initialize new shortcuts!","New Shortcuts", JOptionPane.INFORMATION_MESSAGE);
				}
			}
		});
	}

	public void showDialog() {
		// Starts a fresh change set for each showing.
		newShortcuts = new HashMap<String, Object[]>();

		this.setTitle("Keyboard Shortcuts");
		this.setModal(true);
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		this.setLocationRelativeTo(parent);

		JPanel mainPanel = new JPanel();
		this.add(mainPanel);

		JScrollPane scrollPane = new JScrollPane(table, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,	JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

		JButton editButton = new JButton("Edit");
		editButton.addActionListener(e -> editShortcut());

		JButton restoreDefaultsButton = new JButton("Restore Defaults");
		restoreDefaultsButton.addActionListener(e -> loadDefaultShortcuts());

		JButton closeButton = new JButton("Close");
		closeButton.addActionListener(e -> dispose());

		JPanel buttonsPanel = new JPanel();
		GroupLayout buttonLayout = new GroupLayout(buttonsPanel);
		buttonsPanel.setLayout(buttonLayout);
		buttonLayout.setAutoCreateGaps(true);
		buttonLayout.setAutoCreateContainerGaps(true);
		buttonLayout.setHorizontalGroup(
				buttonLayout.createSequentialGroup()
				.addComponent(editButton)
				.addComponent(restoreDefaultsButton)
				.addComponent(closeButton)
				);
		buttonLayout.setVerticalGroup(
				buttonLayout.createSequentialGroup()
				.addGroup(buttonLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
						.addComponent(editButton)
						.addComponent(restoreDefaultsButton)
						.addComponent(closeButton)
						)
				);

		GroupLayout layout = new GroupLayout(mainPanel);
		mainPanel.setLayout(layout);
		layout.setAutoCreateGaps(true);
		layout.setAutoCreateContainerGaps(true);
		layout.setHorizontalGroup(
				layout.createSequentialGroup()
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
						.addComponent(scrollPane)
						.addComponent(buttonsPanel)
						)
				);
		layout.setVerticalGroup(
				layout.createSequentialGroup()
				.addComponent(scrollPane)
				.addComponent(buttonsPanel)
				);

		this.pack();
		this.setVisible(true);
	}

	private void loadUserShortcuts() {
		@SuppressWarnings("unchecked")
		HashMap<String, Object[]> userShortcuts = (HashMap<String, Object[]>) PalbuilderModel.getInstance().getLocalConfiguration().getObject("userShortcuts");
		TableModel model = table.getModel();
		if(userShortcuts != null && userShortcuts.size() > 0) {
			for (Map.Entry<String, Object[]> entry : userShortcuts.entrySet()) {
				// For each stored entry, finds the row whose trimmed command equals the entry's
				// first element and puts its second element in the HotKey column; e.g. {"Save",
				// "ctrl S"} sets the HotKey of the "Save" row to "ctrl S".
				for (int row = 0; row < table.getRowCount(); row++) {
					String shortCutName = model.getValueAt(row, 0).toString();
					shortCutName = shortCutName.trim();
					Object[] entryValue = entry.getValue();
					// An entry with a null value matches no row and is skipped.
					if(entryValue == null){
						break;
					}
					if(shortCutName.equals(entryValue[0])) {
						model.setValueAt(entryValue[1], row, 1);
						break;
					}
				}
			}
		}		
	}

	private void loadDefaultShortcuts() {
		int n = JOptionPane.showConfirmDialog(this, "Restore default shortcuts?", "Restore Defaults", JOptionPane.YES_NO_OPTION);
		if (n == JOptionPane.YES_OPTION) {
			LocalConfiguration localConfig = PalbuilderModel.getInstance().getLocalConfiguration();
			@SuppressWarnings("unchecked")
            HashMap<String, String> userShortCuts = (HashMap<String, String>) localConfig.getObject("userShortcuts");
			// The stored map is rewritten, as an empty map, only when it holds something.
			if (userShortCuts != null && userShortCuts.size() > 0) {
				localConfig.setObject("userShortcuts", new HashMap<String, Object>());
				localConfig.save();
			}
			// Builds a fresh default table and takes its model, which also replaces
			// defaultShortcuts; edits already in newShortcuts are kept and still saved on close.
			table.setModel(getDefaultShortcuts().getModel());
			rebootSuggested = true;
		}
	}

	private void editShortcut() {
		int selectedRow = table.getSelectedRow();
		if (selectedRow > -1) {
			String shortCutName = table.getModel().getValueAt(selectedRow, 0).toString();
			shortCutName = shortCutName.trim();
			String shortCutValue = table.getModel().getValueAt(selectedRow, 1).toString();
			shortCutValue = shortCutValue.trim();			
			String newShortValue = JOptionPane.showInputDialog("Enter new shortcut combination for '" + shortCutName + "':",shortCutValue);
			if(newShortValue != null) {
				boolean error = false;
				// Compares trimmed, lower-cased hotkeys against every row, the selected one
				// included, so "Ctrl+S" clashes with "ctrl+s" and re-entering the current hotkey
				// is refused too.
				for (int row = 0; row < table.getRowCount(); row++) {
					if (table.getModel().getValueAt(row, 1).toString().trim().toLowerCase().equals(newShortValue.trim().toLowerCase())) {
						JOptionPane.showMessageDialog(PalbuilderModel.getInstance().getTopFrame(), "\"" + newShortValue + "\" shortcut value is already in use!", "Error!!!", JOptionPane.INFORMATION_MESSAGE);
						error = true;
						break;
					}
				}
				if(!error) {
					table.getModel().setValueAt(""+newShortValue, selectedRow, 1);
					// Every default entry whose command matches gets the new hotkey recorded under
					// its key, untrimmed as typed.
					for (Map.Entry<String, Object[]> entry : defaultShortcuts.entrySet()) {
						if (entry.getValue()[0].equals(shortCutName)) {
							newShortcuts.put(entry.getKey(), new Object[] {	shortCutName, newShortValue	});
						}
					}
				}
			}
		} else {
			JOptionPane.showMessageDialog(this, "You must select a row to edit!");
		}
	}

	private void saveNewShortcuts() {
		if(newShortcuts != null && newShortcuts.size() > 0) {
			LocalConfiguration localConfig = PalbuilderModel.getInstance().getLocalConfiguration();
			@SuppressWarnings("unchecked")
			HashMap<String, Object[]> userShortCuts = (HashMap<String, Object[]>) localConfig.getObject("userShortcuts");
			if (userShortCuts != null) {
				// New edits overwrite stored ones that have the same key.
				userShortCuts.putAll(newShortcuts);
				localConfig.setObject("userShortcuts", userShortCuts);
			} else {
				localConfig.setObject("userShortcuts", newShortcuts);
			}
			// ShortCuts is refreshed before the save, but the restart message is still shown.
			ShortCuts.getInstance().updateShortCuts();
			localConfig.save();
			rebootSuggested = true;
		}
	}
	
	private JTable getDefaultShortcuts() {
		JTable table = new JTable();
		table.setGridColor(Color.GRAY);
		table.setShowGrid(true);
		table.getTableHeader().setBackground(Color.GRAY);
		table.getTableHeader().setForeground(Color.WHITE);
		table.getTableHeader().setOpaque(false);
		DefaultTableModel tableModel = new DefaultTableModel(0, 0);
		tableModel.setColumnIdentifiers(new Object[] { "Command", "HotKey", "Scope" });
		table.setModel(tableModel);
		defaultShortcuts = ShortCuts.getInstance().getTableDefaultShortcuts();
		// Rows follow HashMap iteration order, which is not a defined sort.
		for(Object[] obj : defaultShortcuts.values()) {
			tableModel.addRow(obj);
		}
		
		return table;
	}

	@Override
	protected void escapePressed() {
		// dispose fires windowClosed, so Escape saves edits just like Close.
		this.dispose();
	}
}
