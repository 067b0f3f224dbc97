/*
 * Modal editor for a Data object's name and its name/value records, shown as a two-column table.
 * openDialog copies the given Data into a working copy, fills the table from its sorted keys,
 * decides which controls are enabled, and then blocks in setVisible until OK, Cancel or Escape
 * closes the window. Add, Edit and Remove can be reached through the buttons, the popup menu, the
 * F2/Delete/Insert keys, a double-click or typing a character in the grid. Each opens the shared
 * DataValueDialog or a confirmation, then updates the working copy and the table model together.
 * OK runs validate, stores the name and clears cancel; openDialog then returns the copy, unless a
 * needed team-file lock fails.
 */
package com.soldalix.palbuilder.webstart.ui.dialogs;

import com.veldalor.NameValue;
import com.veldalor.pal.Data;
import com.soldalix.palbuilder.webstart.model.PalManager;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.ui.explorer.Explorer;

import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;

public class DataDialog extends EscapeSupportDialog {

	private JButton editButton;

	private JTextField nameTextField;

	private JButton newButton;

	private JButton okButton;

	private JButton removeButton;

	private JTable valuesTable;

	/**
	 * Set to true each time the dialog is shown and cleared only by a successful OK, so closing
	 * the window any other way makes openDialog return null.
	 */
	private boolean cancel;

	/**
	 * The Data passed to openDialog, or null when creating; validate compares lookups against this
	 * object to tell the edited entry apart from another one with the same name.
	 */
	private Data orig;

	/**
	 * Working copy that openDialog fills from orig; every record edit and the final name go here,
	 * and this object is what openDialog returns.
	 */
	private Data data;

	/**
	 * A single value dialog, created with this dialog as its parent and reused for every add and
	 * edit.
	 */
	private DataValueDialog dialog;

	/**
	 * Matches one typed character: a letter in any script, a digit, a space or one of the listed
	 * punctuation marks. Such a key in the grid starts an edit seeded with that character.
	 */
	private Pattern charPattern = Pattern.compile("[\\p{L}0-9 \\-_.,@+=*/'`!$%:;?(){}\\[\\]]");

	/**
	 * Current table model; reloadModel rebuilds it, and the add, edit and remove handlers then
	 * change it row by row.
	 */
	private DefaultTableModel model;

	/**
	 * Computed in openDialog. When false, the key and mouse handlers ignore input, so the popup
	 * never shows, and the action buttons are disabled.
	 */
	private boolean enabled;

	public DataDialog() {
		super(PalbuilderModel.getInstance().getTopFrame(), true);
		initComponents();
		dialog = new DataValueDialog(this);
		valuesTable.getTableHeader().setReorderingAllowed(false);
		// Single selection keeps getSelectedRow pointing at exactly one record for edit and
		// remove.
		valuesTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		valuesTable.addKeyListener(new KeyAdapter() {

			@Override
			public void keyPressed(KeyEvent e) {
				if (enabled) {
					switch (e.getKeyCode()) {
					case KeyEvent.VK_F2:
						editButtonActionPerformed(null);
						break;
					case KeyEvent.VK_DELETE:
						removeButtonActionPerformed();
						break;
					case KeyEvent.VK_INSERT:
						newButtonActionPerformed();
						break;
					}

					// The switch does not return, so every key also reaches this pattern test;
					// keys whose character fails the pattern do nothing more here.
					String ch = new String(new char[] { e.getKeyChar() });

					if (charPattern.matcher(ch).matches()) {
						// The source "GRID" and the character as action command tell
						// editButtonActionPerformed to seed the name or value field, chosen by the
						// selected column.
						editButtonActionPerformed(new ActionEvent("GRID", 0, ch));
					}
				}

			}
		});

		JPopupMenu popup = new JPopupMenu();
		popup.add(new AbstractAction("New Record") {

			@Override
			public void actionPerformed(ActionEvent e) {
				newButtonActionPerformed();
			}
		});
		popup.add(new AbstractAction("Edit Record") {

			@Override
			public void actionPerformed(ActionEvent e) {
				editButtonActionPerformed(e);
			}
		});
		popup.add(new AbstractAction("Remove Record") {

			@Override
			public void actionPerformed(ActionEvent e) {
				removeButtonActionPerformed();
			}
		});

		valuesTable.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (enabled) {
					if (SwingUtilities.isLeftMouseButton(e) && e.getClickCount() == 2) {
						editButtonActionPerformed(null);
					} else if (SwingUtilities.isRightMouseButton(e)) {
						int row = valuesTable.rowAtPoint(e.getPoint());
						int col = valuesTable.columnAtPoint(e.getPoint());
						if (col != -1 && row != -1) {
							// Right-click first moves the selection to the cell under the pointer,
							// so the popup's Edit and Remove act on that row.
							valuesTable.setRowSelectionInterval(row, row);
							valuesTable.setColumnSelectionInterval(col, col);
							popup.show(valuesTable, e.getX(), e.getY());
						}
					}
				}
			}
		});
		this.setLocationRelativeTo(PalbuilderModel.getInstance().getTopFrame());
	}

	/**
	 * 
	 * @param inherited
	 *            can be null - no value or boolean array whose first value, if true, opens the dialog read-only.
	 */
	public Data openDialog(Data orig, boolean... inherited) {
		// Edits go to a fresh Data filled from orig key by key; nothing in this dialog writes to
		// orig itself.
		this.orig = orig;
		data = new Data();
		if (null != orig) {
			data.setName(orig.getName());
			for (String key : orig.getValues().keySet()) {
				data.getValues().put(key, orig.getValue(key));
			}
		}

		reloadModel();

		nameTextField.setText(data.getName());
		nameTextField.requestFocusInWindow();
		getRootPane().setDefaultButton(okButton);

		if (orig == null) {
			// Editing needs edit mode and a first inherited flag that is absent or false. For
			// example, openDialog(d, true) opens read-only, while openDialog(d) and openDialog(d,
			// false) follow isEdit(data).
			enabled = PalbuilderModel.getInstance().isEdit() && (inherited == null || inherited.length <= 0 || inherited[0] == false);
		} else {
			enabled = PalbuilderModel.getInstance().isEdit(data) && (inherited == null || inherited.length <= 0 || inherited[0] == false);
		}
		nameTextField.setEditable(enabled);
		// In team mode the name of an existing entry stays fixed even when editing is otherwise
		// enabled.
		if (orig != null && PalbuilderModel.getInstance().isTeam()) {
			nameTextField.setEditable(false);
		}
		newButton.setEnabled(enabled);
		editButton.setEnabled(enabled);
		removeButton.setEnabled(enabled);
		okButton.setEnabled(enabled);

		// Modal call: it blocks until the dialog is disposed, and setVisible(true) resets cancel
		// first.
		setVisible(true);
		if (cancel == false) {
			// A new entry in team mode must first get a team-file lock. If that fails, the user is
			// told and null is returned as if the dialog had been cancelled.
			if (orig == null && PalbuilderModel.getInstance().isTeam()) {
				boolean added = PalbuilderModel.getInstance().getPalManager().lockTeamFile(data).isSuccess();
				if (added == false) {
					JOptionPane.showMessageDialog(this, "Failed adding Data", "Failed", JOptionPane.ERROR_MESSAGE);
					return null;
				}
			}
			return data;
		} else {
			return null;
		}
	}

	/**
	 * Rebuilds the table from data with keys in sorted order and restores the previously selected
	 * cell if it is still in range. For example, if row 3 was selected and only 3 keys remain, the
	 * row selection is dropped.
	 */
	private void reloadModel() {
		// The selection is read before setModel replaces the model.
		int row = valuesTable.getSelectedRow();
		int col = valuesTable.getSelectedColumn();

		model = new DefaultTableModel(new String[] { "Name", "Value" }, 0) {

			// All cells are read-only; every change goes through DataValueDialog.
			@Override
			public boolean isCellEditable(int row, int column) {
				return false;
			}

		};

		List<String> sortedKeys = new ArrayList<String>(data.getValues().keySet());
		Collections.sort(sortedKeys);

		for (String key : sortedKeys) {
			model.addRow(new Object[] { key, data.getValue(key) });
		}
		valuesTable.setModel(model);

		if (row != -1 && row < data.getValues().size()) {
			valuesTable.setRowSelectionInterval(row, row);
		}
		// The table has only two columns, so an index of 2 or more is skipped.
		if (col != -1 && col < 2) {
			valuesTable.setColumnSelectionInterval(col, col);
		}

	}

	@Override
	protected void escapePressed() {
		cancelButtonActionPerformed();
	}

	/**
	 * Showing the dialog resets cancel to true.
	 */
	public void setVisible(boolean b) {
		if (b) {
			cancel = true;
		}
		super.setVisible(b);
	}

	public boolean isCancel() {
		return cancel;
	}

	/**
	 * Creates and lays out the name field, the table with Add/Edit/Remove beside it, and
	 * Export/OK/Cancel along the bottom, then packs the window.
	 */
	private void initComponents() {

		JPanel mainPanel = new JPanel();
		newButton = new JButton();
		editButton = new JButton();
		removeButton = new JButton();
		JScrollPane scrollPane = new JScrollPane();
		valuesTable = new JTable();
		JLabel nameLabel = new JLabel();
		nameTextField = new JTextField();
		JButton cancelButton = new JButton();
		okButton = new JButton();
		JButton exportButton = new JButton();

		// Whenever the dialog window gains focus, focus is passed on to the name field.
		addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent evt) {
				nameTextField.requestFocusInWindow();
			}
		});

		// Disposing the window ends the blocking setVisible call in openDialog.
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Data");

		mainPanel.setBorder(BorderFactory.createEtchedBorder());

		newButton.setText("Add");
		newButton.addActionListener(evt -> newButtonActionPerformed());

		editButton.setText("Edit");
		editButton.addActionListener(this::editButtonActionPerformed);

		removeButton.setText("Remove");
		removeButton.addActionListener(evt -> removeButtonActionPerformed());

		// Cell selection lets the selected column decide whether a typed character seeds the name
		// or the value.
		valuesTable.setCellSelectionEnabled(true);
		scrollPane.setViewportView(valuesTable);

		nameLabel.setText("Name");

		GroupLayout mainPanelLayout = new GroupLayout(mainPanel);
		mainPanel.setLayout(mainPanelLayout);
		mainPanelLayout.setHorizontalGroup(
			mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(mainPanelLayout.createSequentialGroup()
				.addContainerGap()
				.addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(GroupLayout.Alignment.TRAILING, mainPanelLayout.createSequentialGroup()
						.addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 397, Short.MAX_VALUE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
							.addComponent(removeButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
							.addComponent(editButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
							.addComponent(newButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
					.addGroup(mainPanelLayout.createSequentialGroup()
						.addComponent(nameLabel)
						.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
						.addComponent(nameTextField, GroupLayout.DEFAULT_SIZE, 439, Short.MAX_VALUE)))
				.addContainerGap())
		);
		mainPanelLayout.setVerticalGroup(
			mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(GroupLayout.Alignment.TRAILING, mainPanelLayout.createSequentialGroup()
				.addContainerGap()
				.addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(nameLabel)
					.addComponent(nameTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
					.addGroup(GroupLayout.Alignment.LEADING, mainPanelLayout.createSequentialGroup()
						.addComponent(newButton)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(editButton)
						.addGap(18, 18, 18)
						.addComponent(removeButton))
					.addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 246, Short.MAX_VALUE))
				.addContainerGap())
		);

		cancelButton.setText("Cancel");
		cancelButton.addActionListener(evt -> cancelButtonActionPerformed());

		okButton.setText("OK");
		okButton.addActionListener(evt -> okButtonActionPerformed());

		exportButton.setText("Export");
		exportButton.addActionListener(this::exportButtonActionPerformed);

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
				.addContainerGap()
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
					.addComponent(mainPanel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addGroup(layout.createSequentialGroup()
						.addComponent(exportButton)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 311, Short.MAX_VALUE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(okButton)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(cancelButton)))
				.addContainerGap())
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
				.addContainerGap()
				.addComponent(mainPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(cancelButton)
					.addComponent(okButton)
					.addComponent(exportButton))
				.addContainerGap())
		);

		pack();
	}

	/**
	 * Close dialog
	 */
	private void cancelButtonActionPerformed() {
		dispose();
	}

	/**
	 * Add new record after the selected row.
	 */
	private void newButtonActionPerformed() {
		// A null record opens the value dialog empty; passing data lets it reject names already
		// present.
		NameValue record = dialog.openDialog(null, data, null, null);
		if (null != record) {
			// The record goes into data, and its row goes into the model directly after the
			// selected row, or at the end when nothing is selected. The table order can therefore
			// differ from the sorted order that reloadModel uses.
			data.setValue(record.getName(), record.getValue());			
			int row = valuesTable.getSelectedRow();
			if (-1 == row) {
				model.addRow(new Object[] { record.getName(), record.getValue() });
			} else {
				model.insertRow(row + 1, new Object[] { record.getName(), record.getValue() });
			}
			valuesTable.repaint();
			valuesTable.getSelectionModel().clearSelection();
			valuesTable.getSelectionModel().addSelectionInterval(row+1, row+1);
			valuesTable.requestFocusInWindow();
		}
	}

	/**
	 * Edit selected record. A typed character from the grid is passed as the initial name or value.
	 */
	private void editButtonActionPerformed(ActionEvent evt) {
		// A row and a column must both be selected. The key is read from column 0 of that row, and
		// its value from data.
		int row = valuesTable.getSelectedRow();
		int col = valuesTable.getSelectedColumn();
		if (row != -1 && col != -1) {
			String key = (String) valuesTable.getValueAt(row, 0);
			String value = data.getValue(key);
			NameValue origRecord = new NameValue(key, value);
			NameValue record;
			// Only a grid keystroke carries the source "GRID". For example, typing "x" with the
			// Value column selected calls openDialog(origRecord, data, null, "x").
			if (null != evt && "GRID".equals(evt.getSource()) && null != evt.getActionCommand()) {
				String ch = evt.getActionCommand();
				record = dialog.openDialog(origRecord, data, 0 == col ? ch : null, 1 == col ? ch : null);
			} else {
				record = dialog.openDialog(origRecord, data, null, null);
			}
			if (null != record) {
				// The old key is removed before the new one is set, so a rename leaves no stale
				// entry; the table row is then updated in place at the same index.
				data.removeValue(key);
				data.setValue(record.getName(), record.getValue());
				valuesTable.setValueAt(record.getName(), row, 0);
				valuesTable.setValueAt(record.getValue(), row, 1);
				valuesTable.requestFocusInWindow();
			}
		}
	}

	/**
	 * Remove record from data (if selected one).
	 */
	private void removeButtonActionPerformed() {
		int row = valuesTable.getSelectedRow();
		if (row != -1) {
			// The key comes from the table row, so data and the model lose the same record at the
			// same index.
			String key = (String) valuesTable.getValueAt(row, 0);
			if (JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(this, "Are you sure you want to remove record " + key + " ?", "Remove record",
					JOptionPane.YES_NO_OPTION)) {
				data.removeValue(key);
				model.removeRow(row);
				valuesTable.repaint();
				valuesTable.requestFocusInWindow();
			}
		}
	}

	/**
	 * Validate the data name. If everything is ok - close dialog.
	 */
	private void okButtonActionPerformed() {
		String name = nameTextField.getText();
		// Only after validation passes is the name stored in the working copy and cancel cleared;
		// on failure the dialog stays open.
		if (validate(orig, data, name)) {
			data.setName(name);
			cancel = false;
			dispose();
		}
	}

	/**
	 * validate dialog before closing (name is well-formed and not used by other data).
	 * 
	 * @return true if all fields validated
	 */
	protected boolean validate(Data original, Data edited, String name) {

		// The checks run in order, and the first failure shows a message and returns false.
		if (!validName(name)) {
			JOptionPane.showMessageDialog(this, "Please specify correct name. Only a-z,A-Z,0-9, ,-,_ allowed.", "Invalid name",
					JOptionPane.ERROR_MESSAGE);
			return false;
		}

		// Looks the name up in this pal first, then in the parent pal when shadow mode is on.
		Data check = PalbuilderModel.getInstance().getPal().getData().get(name);
		if (null == check && PalbuilderModel.getInstance().isShadow()) {
			check = PalbuilderModel.getInstance().getParentPal().getData().get(name);
		}

		// A match is a conflict unless it is the very Data being edited (same object) or the name
		// equals what PalManager.findOldName returns for orig's name.
		String oldName = orig != null ? PalManager.findOldName("data", orig.getName()) : "";
		if (null != check && (null == orig || check != orig) && !oldName.equals(name)) {
			JOptionPane.showMessageDialog(this, "Data with such name already exist in pal", "Invalid name", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		// In team mode, renaming existing data renames its file through PalManager during
		// validation, before OK stores the name. A returned name that differs from the requested
		// one is treated as a name already taken.
		if (PalbuilderModel.getInstance().isTeam() && orig != null && !orig.getName().equals(name)) {
			String newName = PalbuilderModel.getInstance().getPalManager().renameFile(orig, name);
			if (!newName.equals(name)) {
				JOptionPane.showMessageDialog(this, "Data with such name already exist in team pal", "Invalid name", JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}
		return true;
	}

	private void exportButtonActionPerformed(ActionEvent evt) {

		// Passes the working copy, so edits not yet confirmed with OK are exported as well.
		Explorer.ExportDataAction actionCommands = new Explorer.ExportDataAction(data);
		actionCommands.actionPerformed(evt);

	}

	private boolean validName(String name) {

		// The first character must be an ASCII letter or underscore; the rest may be letters,
		// digits, underscore, hyphen or space. For example, "my-data 1" passes, while "1data" and
		// "a.b" fail.
		String urlRegEx = "^[a-zA-Z_]([a-zA-Z0-9_\\- ]*)$";

		Pattern pattern = Pattern.compile(urlRegEx);
		return pattern.matcher(name).matches();
	}

}
