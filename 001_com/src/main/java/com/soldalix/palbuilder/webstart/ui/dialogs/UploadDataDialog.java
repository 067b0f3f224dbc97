/*
 * Lets the user pick a .dat properties file, shows its name and value pairs sorted by name, and
 * turns them into a new Data item under a chosen name. openDialog resets every field, points the
 * chooser at the last explorer directory and blocks in the modal show. Browse reads the file into
 * values, and OK checks the name and fills result; openDialog returns result once the dialog is
 * hidden. values and result are the state shared between these steps, and each stays null until
 * Browse or OK succeeds.
 */
package com.soldalix.palbuilder.webstart.ui.dialogs;

import com.soldalix.palbuilder.webstart.model.LocalConfiguration;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.util.PalbuilderUtil;
import com.veldalor.pal.Data;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.DefaultTableModel;

/**
 * Uploads a Pal data item from a .dat file, the properties file that "Save As..." of a data item
 * writes. The name defaults to the file's base name.
 */
public class UploadDataDialog extends EscapeSupportDialog {

	private final JTextField pathTextField = new JTextField(30);
	private final JTextField nameTextField = new JTextField(30);
	/**
	 * Cells are read-only; the uploaded values come from the values map, not from this table.
	 */
	private final DefaultTableModel valuesModel = new DefaultTableModel(new String[] { "Name", "Value" }, 0) {
		@Override
		public boolean isCellEditable(int row, int column) {
			return false;
		}
	};
	private final JFileChooser chooser = new JFileChooser();
	private Map<String, String> values;
	private Data result;

	public UploadDataDialog() {
		super(PalbuilderModel.getInstance().getTopFrame(), "Data upload", true);
		chooser.setFileFilter(new FileNameExtensionFilter("Pal Data", "dat"));
		chooser.setAcceptAllFileFilterUsed(false);
		pathTextField.setEditable(false);
		JButton browseButton = button("Browse...", this::browseButtonActionPerformed);

		JPanel form = new JPanel(new GridBagLayout());
		Insets insets = new Insets(4, 6, 4, 6);
		form.add(new JLabel("File:"), new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));
		form.add(pathTextField, new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, insets, 0, 0));
		form.add(browseButton, new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));
		form.add(new JLabel("Name:"), new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));
		form.add(nameTextField, new GridBagConstraints(1, 1, 2, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, insets, 0, 0));
		JScrollPane valuesPane = new JScrollPane(new JTable(valuesModel));
		valuesPane.setBorder(BorderFactory.createTitledBorder("Values"));
		form.add(valuesPane, new GridBagConstraints(0, 2, 3, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, insets, 0, 0));

		getContentPane().add(form, BorderLayout.CENTER);
		addButtonBar(button("OK", this::okButtonActionPerformed), button("Cancel", () -> setVisible(false)));
		setSize(520, 400);
	}

	/**
	 * @return the new data item, or null after Cancel, Escape or closing the window
	 */
	public Data openDialog() {
		// Every showing starts from scratch, so a result or file from an earlier use cannot carry
		// over into this one.
		result = null;
		values = null;
		pathTextField.setText("");
		nameTextField.setText("");
		valuesModel.setRowCount(0);
		String lastDir = PalbuilderModel.getInstance().getLocalConfiguration().getLastExplorerDirectory();
		// A stored directory that no longer exists is ignored, and the chooser keeps its current
		// directory.
		if (null != lastDir && new File(lastDir).isDirectory()) {
			chooser.setCurrentDirectory(new File(lastDir));
		}
		setVisible(true);
		return result;
	}

	private void browseButtonActionPerformed() {
		if (JFileChooser.APPROVE_OPTION != chooser.showOpenDialog(this)) {
			return;
		}
		File file = chooser.getSelectedFile();
		LocalConfiguration config = PalbuilderModel.getInstance().getLocalConfiguration();
		// The folder is remembered and saved even if the file then fails to read.
		config.setLastExplorerDirectory(file.getParentFile().getAbsolutePath());
		config.save();
		try {
			values = readValues(file);
		} catch (Exception e) {
			// On a read error values is cleared, so OK asks for a file again until a read
			// succeeds.
			values = null;
			error("Error reading file.\n" + e.getMessage());
			return;
		}
		pathTextField.setText(file.getAbsolutePath());
		String name = file.getName();
		// Only the last extension is dropped: "sales.v2.dat" gives "sales.v2", and a name without
		// a dot is kept whole.
		nameTextField.setText(name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
		valuesModel.setRowCount(0);
		values.forEach((key, value) -> valuesModel.addRow(new Object[] { key, value }));
	}

	/**
	 * Reads the names and values of a .dat file, sorted by name.
	 */
	static Map<String, String> readValues(File file) throws Exception {
		// Properties.load reads the stream as ISO 8859-1 with its escape rules, and a duplicate
		// key keeps its last value.
		Properties p = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			p.load(in);
		}
		Map<String, String> values = new TreeMap<>();
		p.stringPropertyNames().forEach(key -> values.put(key, p.getProperty(key)));
		return values;
	}

	private void okButtonActionPerformed() {
		String name = nameTextField.getText().trim();
		if (null == values) {
			error("Please select a data file");
		} else if (name.isEmpty() || !PalbuilderUtil.validSQLName(name)) {
			error("Data name invalid");
		} else if (null != PalbuilderModel.getInstance().getPalManager().getData(name)) {
			error("Data already exists");
		} else {
			result = new Data();
			result.setName(name);
			// The values are copied into the new item, and result is set only here, so any other
			// way of closing returns null.
			result.getValues().putAll(values);
			setVisible(false);
		}
	}

	@Override
	protected void escapePressed() {
		setVisible(false);
	}
}
