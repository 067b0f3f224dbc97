/*
 * Edits one index of the dataset held in the owning DatasetDialog's clone. open splits the
 * dataset's columns between two lists: the index's own columns in their order, and every other
 * column. The user moves names between the lists, reorders the index list and confirms. OK checks
 * the name, its uniqueness and the column count, then writes into the given index or a new one and
 * hides the modal dialog, which lets open return.
 */
package com.soldalix.palbuilder.webstart.ui.dialogs;

import com.veldalor.pal.DatasetField;
import com.veldalor.pal.DatasetIndex;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

/**
 * Edits an index of the dataset being edited in the owner: its name and the ordered list of its
 * columns, picked from the dataset's columns.
 */
public class DatasetIndexDialog extends EscapeSupportDialog {

	private final DatasetDialog owner;
	private final JTextField nameTextField = new JTextField(25);
	private final DefaultListModel<String> availableModel = new DefaultListModel<>();
	private final DefaultListModel<String> indexModel = new DefaultListModel<>();
	private final JList<String> availableList = new JList<>(availableModel);
	private final JList<String> indexList = new JList<>(indexModel);
	private DatasetIndex index;
	/**
	 * Set only by a successful OK, and cleared by open first, so Cancel, Escape or closing the
	 * window makes open return null.
	 */
	private DatasetIndex result;

	public DatasetIndexDialog(DatasetDialog owner) {
		super(owner, "Dataset index", true);
		this.owner = owner;
		availableList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		indexList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		JPanel name = new JPanel(new FlowLayout(FlowLayout.LEFT));
		name.add(new JLabel("Name:"));
		name.add(nameTextField);

		JPanel moves = new JPanel();
		moves.setLayout(new BoxLayout(moves, BoxLayout.Y_AXIS));
		moves.add(Box.createVerticalGlue());
		moves.add(button("Add >", () -> move(availableList, indexModel)));
		moves.add(button("< Remove", () -> move(indexList, availableModel)));
		moves.add(button("Up", () -> shift(-1)));
		moves.add(button("Down", () -> shift(1)));
		moves.add(Box.createVerticalGlue());

		JPanel lists = new JPanel(new BorderLayout(6, 0));
		lists.setBorder(BorderFactory.createEmptyBorder(0, 6, 0, 6));
		JPanel both = new JPanel(new GridLayout(1, 2, 6, 0));
		both.add(titled(availableList, "Dataset columns"));
		both.add(titled(indexList, "Index columns"));
		lists.add(both, BorderLayout.CENTER);
		lists.add(moves, BorderLayout.EAST);

		getContentPane().add(name, BorderLayout.NORTH);
		getContentPane().add(lists, BorderLayout.CENTER);
		addButtonBar(button("OK", this::okButtonActionPerformed), button("Cancel", () -> setVisible(false)));
		setSize(520, 360);
	}

	private static JScrollPane titled(JList<String> list, String title) {
		JScrollPane pane = new JScrollPane(list);
		pane.setBorder(BorderFactory.createTitledBorder(title));
		return pane;
	}

	/**
	 * @param index the index to edit, or null for a new one
	 * @return the edited or new index, or null when cancelled
	 */
	public DatasetIndex open(DatasetIndex index) {
		this.index = index;
		result = null;
		List<String> columns = null == index || null == index.getColumns() ? Collections.emptyList()
				: Arrays.asList(index.getColumns());
		nameTextField.setText(null == index ? "" : index.getName());
		indexModel.clear();
		availableModel.clear();
		columns.forEach(indexModel::addElement);
		// A dataset column that is already in the index is left out of the available list, so no
		// name appears in both lists; index columns that the dataset lacks stay in the index list.
		for (DatasetField field : owner.clone.getFields()) {
			if (!columns.contains(field.getFieldName())) {
				availableModel.addElement(field.getFieldName());
			}
		}
		// The dialog is modal, so this call blocks until OK or Cancel hides it.
		setVisible(true);
		return result;
	}

	/**
	 * Removes the selected name from the source list's model and appends it to the end of the
	 * other model; with no selection it does nothing.
	 */
	private void move(JList<String> from, DefaultListModel<String> to) {
		String column = from.getSelectedValue();
		if (null != column) {
			((DefaultListModel<String>) from.getModel()).removeElement(column);
			to.addElement(column);
		}
	}

	/**
	 * With three index columns and the second one selected, shift(-1) removes it and reinserts it
	 * at 0, keeping it selected; moving the first column up or the last column down does nothing.
	 */
	private void shift(int by) {
		int i = indexList.getSelectedIndex();
		if (i >= 0 && i + by >= 0 && i + by < indexModel.size()) {
			indexModel.add(i + by, indexModel.remove(i));
			indexList.setSelectedIndex(i + by);
		}
	}

	private void okButtonActionPerformed() {
		String name = nameTextField.getText().trim();
		if (name.isEmpty()) {
			error("Index name required");
			return;
		}
		if (null != owner.clone.getIndexes()) {
			for (DatasetIndex other : owner.clone.getIndexes()) {
				// The index being edited is skipped by identity, so it may keep its own name;
				// names are compared ignoring case, so "ByDate" clashes with "bydate".
				if (other != index && name.equalsIgnoreCase(other.getName())) {
					error("Index \"" + name + "\" already exists");
					return;
				}
			}
		}
		if (indexModel.isEmpty()) {
			error("Please add at least one column");
			return;
		}
		// When an existing index is edited, that same object is changed, so the caller sees the
		// new name and columns on the index it passed in.
		result = null == index ? new DatasetIndex() : index;
		result.setName(name);
		result.setColumns(Collections.list(indexModel.elements()).toArray(new String[0]));
		setVisible(false);
	}

	@Override
	protected void escapePressed() {
		setVisible(false);
	}
}
