/*
 * Lets the user pick local files to add to the pal, edit per-file details in a table, and validate
 * them before returning. showDialog builds the table columns, editors and file filter for the
 * given file type, resets state and shows the dialog. Browse appends a table row and a
 * PalFileDescriptor for each new file, and Remove deletes both, so row i of the table and entry i
 * of uploads always describe the same file. Upload copies the edited cells into the descriptors,
 * stops at the first invalid row, and otherwise saves the last directory and hides the dialog.
 * Callers then read the result code and getUploads().
 */
package com.soldalix.palbuilder.webstart.ui.dialogs;

import com.soldalix.palbuilder.webstart.model.FileType;
import com.soldalix.palbuilder.webstart.model.PalFileDescriptor;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.model.WorkflowType;

import java.awt.Color;
import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 *
 * Dialog allows selection files to upload to pal.
 */
public class UploadDialog extends EscapeSupportDialog {

	public static final int OK = 1;
	public static final int CANCEL = 0;
	/**
	 * File type passed to showDialog; it picks the columns, editors, filter extensions and which
	 * descriptor fields are filled.
	 */
	private short type;
	/**
	 * Set to CANCEL when the dialog is shown and to OK by Upload; showDialog returns it after
	 * setVisible returns.
	 */
	private int result;
	/**
	 * Kept parallel to the table rows by index; browse and delete change both together, and upload
	 * pairs them by position.
	 */
	private List<PalFileDescriptor> uploads = new ArrayList<PalFileDescriptor>();
	private JFileChooser chooser;
	/**
	 * Number of columns for the current type; the last column always holds the file path.
	 */
	private int columnCount;
	/**
	 * Row the Name column paints in red after a validation error; -1 means none.
	 */
	private int invalidRow;
	/**
	 * Starts from the stored upload directory, becomes the parent of the first file picked, and is
	 * saved back only when Upload succeeds.
	 */
	private String lastDir;
	/**
	 * Pal folder the files go into; it prefixes the names used in existence checks, as in
	 * "img/logo.png".
	 */
	private String folder;
	private JButton browseButton;
	private JButton cancelButton;
	private JButton deleteButton;
	private JLabel errorLabel;
	private JTable filesTable;
	private JLabel label;
	private JScrollPane scrollPane;
	private JButton uploadButton;

	public UploadDialog() {
		super(PalbuilderModel.getInstance().getTopFrame(), true);
		initComponents();
		this.setLocationRelativeTo(PalbuilderModel.getInstance().getTopFrame());
		// single selection
		filesTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// selection listener (for remove list)
		filesTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				// The Remove button is usable only while a row is selected.
				boolean sel = filesTable.getSelectedRowCount() > 0;
				deleteButton.setEnabled(sel);
			}
		});
		// Code reads cells by view column index, such as 1 for the default flag and 2 for the
		// type, so letting columns be reordered would break that mapping.
		filesTable.getTableHeader().setReorderingAllowed(false);
		// Makes JTable commit a pending cell edit when focus leaves the table, so clicking Upload
		// reads the edited value, not the old one.
		filesTable.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
	}

	/**
	 * Sets dialog for type, shows dialog and returns result.
	 * @param type pal file type (from <code>FileType class</code>)
	 * @param folder selected folder (for palfile check)
	 * @return user choice (<code>OK</code> or <code>CANCEL</code>).
	 */
	public int showDialog(short type, String folder) {
		this.type = type;
		this.folder = folder;
		String[] columnNames;
		int[] columnWidths;
		// Type 2 has a default-workflow flag and a workflow type, 5 a default-error-page flag and
		// a pal type, 3 and 6 a free-text column; every layout starts with Name and ends with
		// File.
		switch (type) {
		case 2: {
			columnNames = new String[] { "Name", "Default", "Type", "File" };
			columnWidths = new int[] { 200, 80, 100, 450 };
			filesTable.getColumnModel();
			break;
		}
		case 3: {
			columnNames = new String[] { "Name", "Description", "File" };
			columnWidths = new int[] { 200, 250, 450 };
			break;
		}
		case 5: {
			columnNames = new String[] { "Name", "Default error page", "Type", "File" };
			columnWidths = new int[] { 200, 150, 150, 450 };
			break;
		}
		case 6: {
			columnNames = new String[] { "Name", "Subject", "File" };
			columnWidths = new int[] { 200, 250, 450 };
			break;
		}
		case 9:
		case 11: {
			columnNames = new String[] { "Name", "Type", "File" };
			columnWidths = new int[] { 200, 100, 450 };
			break;
		}
		default: {
			columnNames = new String[] { "Name", "File" };
			columnWidths = new int[] { 200, 450 };
			break;
		}
		}
		columnCount = columnNames.length;
		// prepare table model
		DefaultTableModel model = new DefaultTableModel(columnNames, 0) {
			@Override
			public boolean isCellEditable(int row, int column) {
				// Every column except the last one, which holds the file path, can be edited.
				return column != (columnCount - 1) ? true : false;
			}
		};
		filesTable.setModel(model);
		// Widths come from the array chosen above, which has one entry for each column name.
		for (int i = 0; i < filesTable.getColumnModel().getColumnCount(); i++) {
			TableColumn c = filesTable.getColumnModel().getColumn(i);
			c.setPreferredWidth(columnWidths[i]);
		}
		// prepare cell editor for boolean values
		JCheckBox forEditor = new JCheckBox();
		forEditor.setHorizontalAlignment(JCheckBox.CENTER);
		DefaultCellEditor checkFieldEditor = new DefaultCellEditor(forEditor);
		checkFieldEditor.addCellEditorListener(new CellEditorListener() {
			@Override
			public void editingCanceled(ChangeEvent e) {
			}

			@Override
			public void editingStopped(ChangeEvent e) {
				// The edited row is taken to be the selected row, because the table uses single
				// selection.
				int row = filesTable.getSelectedRow();
				if (-1 != row && null != filesTable.getValueAt(row, 1)
						&& filesTable.getValueAt(row, 1).toString().equals("true")) {
					// For types 5 and 2, checking the flag in column 1 clears it on every other
					// row that has the same value in column 2, so each type keeps at most one
					// checked default.
					if (type == 5) {
						// unselect entry type
						for (int i = 0; i < filesTable.getRowCount(); i++) {
							if (i != row && filesTable.getValueAt(row, 2) != null
									&& filesTable.getValueAt(row, 2).equals(filesTable.getValueAt(i, 2))) {
								filesTable.setValueAt(false, i, 1);
							}
						}
					} else if (type == 2) {
						// unselect entry type
						for (int i = 0; i < filesTable.getRowCount(); i++) {
							if (i != row && filesTable.getValueAt(row, 2) != null
									&& filesTable.getValueAt(row, 2).equals(filesTable.getValueAt(i, 2))) {
								filesTable.setValueAt(false, i, 1);
							}
						}
					}
				}
			}
		});
		// prepare combo box for workflow type
		String[] workflowTypes = WorkflowType.getNames();
		// An empty first entry means no workflow type has been chosen; Upload rejects it for type
		// 2.
		String[] wkModelData = new String[workflowTypes.length + 1];
		wkModelData[0] = "";
		System.arraycopy(workflowTypes, 0, wkModelData, 1, workflowTypes.length);
		JComboBox wkTypeCombo = new JComboBox(wkModelData);
		DefaultCellEditor workflowTypeCellEditor = new DefaultCellEditor(wkTypeCombo);
		// get PAL types for type
		String[] plTypes = FileType.getFileType(type).getPalTypes();
		// An empty first entry stands for a pal type not yet chosen; Upload rejects an empty pal
		// type.
		String[] plModelData = new String[plTypes.length + 1];
		plModelData[0] = "";
		System.arraycopy(plTypes, 0, plModelData, 1, plTypes.length);
		// prepare column combo box editor for pal type
		JComboBox plTypeCombo = new JComboBox(plModelData);
		plTypeCombo.setRenderer(new DefaultListCellRenderer() {
			@Override
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
					boolean cellHasFocus) {
				JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				// The list shows the description of each pal type code, and the empty entry stays
				// blank.
				label.setText("".equals(label.getText()) ? "" : FileType.getPalTypeDescription(label.getText()));
				return label;
			}
		});
		DefaultCellEditor palTypeCellEditor = new DefaultCellEditor(plTypeCombo);
		// check box renderer for the default flag
		CheckCellRenderer renderer = new CheckCellRenderer();
		switch (type) {
		// set editors and renderers for special cases
		case 2: {
			// For type 2 the Type column edits workflow types; if the file type also has pal
			// types, the pal type editor set below replaces it.
			filesTable.getColumn("Type").setCellEditor(workflowTypeCellEditor);
			filesTable.getColumn("Default").setCellEditor(checkFieldEditor);
			filesTable.getColumn("Default").setCellRenderer(renderer);
			break;
		}
		case 5: {
			filesTable.getColumn("Default error page").setCellEditor(checkFieldEditor);
			filesTable.getColumn("Default error page").setCellRenderer(renderer);
			break;
		}
		default:
		}
		// show pal type description in the type column
		if (FileType.getFileType(type).getPalTypes().length > 0) {
			filesTable.getColumn("Type").setCellEditor(palTypeCellEditor);
			filesTable.getColumn("Type").setCellRenderer(new DefaultTableCellRenderer() {
				@Override
				public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
						boolean hasFocus, int row, int column) {
					JLabel label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row,
							column);
					label.setText("".equals(label.getText()) ? ""
							: FileType.getPalTypeDescription(label.getText()));
					return label;
				}
			});
		}
		// The Name column turns red on the row in invalidRow after a failed Upload.
		filesTable.getColumn("Name").setCellRenderer(new ErrorCellRenderer());
		chooser = new JFileChooser();
		chooser.setFileFilter(new ComponentsFilter(type));
		chooser.setMultiSelectionEnabled(true);
		// Only the type's own filter is offered; for a type the filter does not list, only
		// directories are shown.
		chooser.setAcceptAllFileFilterUsed(false);
		lastDir = PalbuilderModel.getInstance().getLocalConfiguration().getLastUploadDirectory();
		if (null != lastDir) {
			File lastDirFile = new File(lastDir);
			// The stored directory is used only if it still exists as a directory; otherwise the
			// chooser keeps its default.
			if (lastDirFile.exists() && lastDirFile.isDirectory()) {
				chooser.setCurrentDirectory(lastDirFile);
			}
		}
		// Clears the list and the error state left from an earlier showing, because the same
		// dialog instance can be shown again.
		uploads.clear();
		uploadButton.setEnabled(false);
		deleteButton.setEnabled(false);
		invalidRow = -1;
		errorLabel.setText("");
		result = CANCEL;
		this.setVisible(true);
		return result;
	}

	private void initComponents() {

		uploadButton = new javax.swing.JButton();
		cancelButton = new javax.swing.JButton();
		browseButton = new javax.swing.JButton();
		scrollPane = new javax.swing.JScrollPane();
		filesTable = new javax.swing.JTable();
		label = new javax.swing.JLabel();
		deleteButton = new javax.swing.JButton();
		errorLabel = new javax.swing.JLabel();

		setTitle("Upload files");

		uploadButton.setText("Upload");
		uploadButton.setEnabled(false);
		uploadButton.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				uploadButtonActionPerformed(evt);
			}
		});

		cancelButton.setText("Cancel");
		cancelButton.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cancelButtonActionPerformed(evt);
			}
		});

		browseButton.setText("Browse");
		browseButton.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				browseButtonActionPerformed(evt);
			}
		});

		filesTable.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
		filesTable.setIntercellSpacing(new java.awt.Dimension(4, 4));
		filesTable.setRowHeight(20);
		scrollPane.setViewportView(filesTable);

		label.setFont(new java.awt.Font("Tahoma", 1, 11)); // NOI18N
		label.setText("Upload files");

		deleteButton.setText("Remove selected");
		deleteButton.setEnabled(false);
		deleteButton.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				deleteButtonActionPerformed(evt);
			}
		});

		errorLabel.setForeground(java.awt.Color.red);
		errorLabel.setText("jLabel1");

		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(javax.swing.GroupLayout.Alignment.TRAILING,
						layout.createSequentialGroup().addContainerGap()
								.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
										.addComponent(scrollPane, javax.swing.GroupLayout.Alignment.LEADING,
												javax.swing.GroupLayout.DEFAULT_SIZE, 539, Short.MAX_VALUE)
										.addGroup(layout.createSequentialGroup().addComponent(browseButton)
												.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
												.addComponent(deleteButton)
												.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED,
														215, Short.MAX_VALUE)
												.addComponent(uploadButton)
												.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
												.addComponent(cancelButton))
										.addComponent(label, javax.swing.GroupLayout.Alignment.LEADING)
										.addComponent(errorLabel, javax.swing.GroupLayout.Alignment.LEADING))
								.addContainerGap()));
		layout.setVerticalGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(javax.swing.GroupLayout.Alignment.TRAILING,
						layout.createSequentialGroup().addContainerGap().addComponent(label)
								.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(scrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 255, Short.MAX_VALUE)
								.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(errorLabel).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
								.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
										.addComponent(browseButton).addComponent(deleteButton)
										.addComponent(cancelButton).addComponent(uploadButton))
								.addContainerGap()));
		pack();
	}

	private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt) {
		result = CANCEL;
		setVisible(false);
	}

	/**
	 * Draws a centred check box for the flag columns, taking its background from a default
	 * renderer so selected rows keep their highlight.
	 */
	private class CheckCellRenderer extends JCheckBox implements TableCellRenderer {

		private DefaultTableCellRenderer parent = new DefaultTableCellRenderer();

		public CheckCellRenderer() {
			super();
			setHorizontalAlignment(JCheckBox.CENTER);
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int column) {
			Component c = parent.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			setBackground(c.getBackground());
			// New rows have no value in the flag column, and any non-Boolean value is drawn
			// unchecked.
			if (null == value || !(value instanceof Boolean)) {
				setSelected(false);
			} else {
				setSelected((Boolean) value);
			}
			return this;
		}
	}

	private class ErrorCellRenderer extends DefaultTableCellRenderer {

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int column) {
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			// The error row stays red even when selected; other rows get white text when selected
			// and black text otherwise.
			if (row == invalidRow) {
				setForeground(Color.RED);
			} else {
				setForeground(isSelected ? Color.WHITE : Color.BLACK);
			}
			return this;
		}
	}

	private void browseButtonActionPerformed(java.awt.event.ActionEvent evt) {
		if (JFileChooser.APPROVE_OPTION == chooser.showOpenDialog(this)) {
			DefaultTableModel model = (DefaultTableModel) filesTable.getModel();
			for (File file : chooser.getSelectedFiles()) {
				String path = file.getAbsolutePath();
				// get file name and extension
				String name = file.getName().substring(0, file.getName().lastIndexOf(".")).replaceAll("\\.", "_");
				String extension = file.getName().substring(file.getName().lastIndexOf("."));
				// check if selected already selected
				boolean skip = false;
				// The same path picked again is skipped. The same name from another path gets "_1"
				// appended, and later entries are compared with the new name.
				for (PalFileDescriptor d : uploads) {
					if (d.getName().equals(name)) {
						if (d.getFile().getAbsolutePath().equals(path)) {
							skip = true;
							break;
						} else {
							name = name + "_1";
						}
					}
				}
				if (!skip) {
					// build check name using folder name
					String check = (null == folder || folder.trim().length() == 0) ? (name + extension)
							: (folder + "/" + name + extension);
					if (null != PalbuilderModel.getInstance().getPalManager().getPalFile(check, type)) {
						name = name + "_1";
					}
					// Empty strings mark fields the user must still fill in; null means the type
					// has no such column.
					String wkType = 2 == type ? "" : null;
					String plType = FileType.getFileType(type).getPalTypes().length > 0 ? "" : null;
					// Columns the code does not set stay null; flags render unchecked and text
					// cells start blank.
					Object[] data = new Object[columnCount];
					data[0] = name;
					// The path goes in the last column, which cannot be edited.
					data[columnCount - 1] = path;
					if (null != wkType) {
						data[2] = wkType;
					}
					if (null != plType) {
						// Type 5 has its pal type in column 2, after the default flag; other types
						// with pal types have it in column 1.
						if (type == 5) {
							data[2] = plType;
						} else {
							data[1] = plType;
						}
					}
					// Row and descriptor are added together so the two keep the same index.
					model.addRow(data);
					PalFileDescriptor desc = new PalFileDescriptor();
					desc.setName(name);
					desc.setFile(file);
					desc.setWorkflowType(wkType);
					desc.setExtension(extension);
					uploads.add(desc);
				}
			}
			filesTable.repaint();
			if (chooser.getSelectedFiles().length > 0) {
				// The first chosen file sets the directory the chooser remembers.
				lastDir = chooser.getSelectedFiles()[0].getParentFile().getAbsolutePath();
			}
		}
		// Upload is enabled whenever at least one row exists, including after the chooser is
		// cancelled.
		uploadButton.setEnabled(filesTable.getRowCount() > 0);
	}

	private void deleteButtonActionPerformed(java.awt.event.ActionEvent evt) {
		DefaultTableModel model = (DefaultTableModel) filesTable.getModel();
		int idx = 0;
		int[] rows = filesTable.getSelectedRows();
		// Rows are removed in ascending order, and each removal shifts later rows up by one, so
		// row - idx hits the right entry: selections 2 and 5 remove 2, then 4.
		Arrays.sort(rows);
		for (int row : rows) {
			model.removeRow(row - idx);
			// The descriptor at the same index goes too, keeping uploads aligned with the rows.
			uploads.remove(row - idx);
			idx++;
		}
		uploadButton.setEnabled(filesTable.getRowCount() > 0);
		filesTable.repaint();
	}

	private void uploadButtonActionPerformed(java.awt.event.ActionEvent evt) {
		// Set before validation; if a check fails, the dialog stays open, and Cancel or Escape
		// later resets this to CANCEL.
		result = OK;
		int idx = 0;
		for (PalFileDescriptor d : uploads) {
			// The name comes from the table, since the user may have edited it after Browse.
			String name = (String) filesTable.getValueAt(idx, 0);
			String check = (null == folder || folder.trim().length() == 0) ? (name + d.getExtension())
					: (folder + "/" + name + d.getExtension());
			// Any name already in the pal for this file type stops the upload, with this row
			// marked.
			if (PalbuilderModel.getInstance().getPalManager().isFileExistsDeep(check, FileType.getFileType(type))) {
				errorLabel.setText("File with such name exists in pal.");
				invalidRow = idx;
				filesTable.scrollRectToVisible(filesTable.getCellRect(idx, 0, true));
				return;
			}
			int idxc = 0;
			// Earlier descriptors already hold their edited names while later ones still hold the
			// names Browse gave them; a match in any other entry marks that entry's row.
			for (PalFileDescriptor dc : uploads) {
				if (name.equals(dc.getName()) && idx != idxc) {
					errorLabel.setText("The name is used.");
					invalidRow = idxc;
					filesTable.scrollRectToVisible(filesTable.getCellRect(idxc, 0, true));
					return;
				}
				idxc++;
			}
			d.setName(name);
			if (type == 2) {
				// Column 2 holds the workflow type for type 2, and the empty first combo entry
				// counts as not chosen.
				String wkType = (String) filesTable.getValueAt(idx, 2);
				// check type value
				if ("".equals(wkType)) {
					errorLabel.setText("Please specify workflow type.");
					invalidRow = idx;
					filesTable.repaint();
					filesTable.scrollRectToVisible(filesTable.getCellRect(idx, 0, true));
					filesTable.getSelectionModel().setSelectionInterval(idx, idx);
					return;
				}
				d.setDefaultWorkflow(
						null != filesTable.getValueAt(idx, 1) && "true".equals(filesTable.getValueAt(idx, 1).toString()));
				d.setWorkflowType(wkType);
			} else if (type == 3) {
				d.setDescription((String) filesTable.getValueAt(idx, 1));
			} else if (type == 5) {
				d.setDefaultErrorPage(
						null != filesTable.getValueAt(idx, 1) && "true".equals(filesTable.getValueAt(idx, 1).toString()));
				d.setPalType((String) filesTable.getValueAt(idx, 2));
			} else if (type == 9) {
				d.setPalType((String) filesTable.getValueAt(idx, 1));
			} else if (type == 6) {
				d.setSubject((String) filesTable.getValueAt(idx, 1));
			} else if (FileType.getFileType(type).getPalTypes().length > 0) {
				d.setPalType((String) filesTable.getValueAt(idx, 1));
			}
			// check pal type for type
			if (null != d.getPalType() && "".equals(d.getPalType())) {
				errorLabel.setText("Please specify pal type.");
				invalidRow = idx;
				filesTable.repaint();
				filesTable.scrollRectToVisible(filesTable.getCellRect(idx, 0, true));
				filesTable.getSelectionModel().setSelectionInterval(idx, idx);
				return;
			}
			idx++;
		}
		// The directory is saved only after every row passes, so a cancelled or failed upload
		// leaves the stored directory unchanged.
		if (lastDir != null) {
			PalbuilderModel.getInstance().getLocalConfiguration().setLastUploadDirectory(lastDir);
			PalbuilderModel.getInstance().getLocalConfiguration().save();
		}
		setVisible(false);
	}

	/**
	 * File chooser filter whose allowed extensions and description depend on the file type; any
	 * type not handled below accepts only directories and has a null description.
	 */
	public static class ComponentsFilter extends FileFilter {

		private short type;
		private ArrayList<String> extentions = new ArrayList<String>();
		private String description;

		public ComponentsFilter(short type) {
			this.type = type;
			if (3 == type) {
				extentions.add("html");
				extentions.add("htm");
				extentions.add("xhtml");
				extentions.add("pdf");
				extentions.add("xml");
				description = "Document files";
			} else if (6 == type || 9 == type || 5 == type) {
				extentions.add("html");
				extentions.add("htm");
				extentions.add("xhtml");
				extentions.add("xml");
				if (9 == type) {
					extentions.add("xslt");
					extentions.add("svg");
				}
				description = "XHTML files";
			} else if (7 == type) {
				extentions.add("gif");
				extentions.add("jpeg");
				extentions.add("jpg");
				extentions.add("png");
				extentions.add("ico");
				extentions.add("svg");
				description = "Image files";
			} else if (8 == type) {
				extentions.add("css");
				description = "Stylesheet files";
			} else if (15 == type) {
				extentions.add("svg");
				extentions.add("ttf");
				extentions.add("otf");
				extentions.add("woff");
				extentions.add("woff2");
				extentions.add("eot");
				description = "Font files";
			} else if (4 == type) {
				extentions.add("html");
				extentions.add("xhtml");
				extentions.add("htm");
				extentions.add("xml");
				description = "Wizard files";
			} else if (2 == type) {
				extentions.add("js");
				description = "Workflow files";
			} else if (11 == type) {
				extentions.add("js");
				description = "Script files";
			} else if (12 == type) {
				// attachments
				extentions.add("doc");
				extentions.add("docx");
				extentions.add("xls");
				extentions.add("xlsx");
				extentions.add("ppt");
				extentions.add("pptx");
				extentions.add("odt");
				extentions.add("ods");
				extentions.add("odp");
				extentions.add("pdf");
				extentions.add("rtf");
				extentions.add("csv"); // simple table text-files
				extentions.add("xml"); // simple table text-files
				// sounds
				extentions.add("mp3");
				extentions.add("3gpp");
				extentions.add("m4a");
				extentions.add("wav");
				// archive
				extentions.add("zip");
				extentions.add("jar");
				// text
				extentions.add("txt");
				// pal
				extentions.add("rels");
				extentions.add("pal");
				// certificates
				extentions.add("pem");
				// images
				extentions.add("svg");
				extentions.add("png");
				extentions.add("ico");
				extentions.add("gif");
				extentions.add("jpg");
				// other
				extentions.add("json");
				extentions.add("vsd");
				extentions.add("vsdx");
				extentions.add("psd");
				extentions.add("vcf"); // vCard
				description = "Attachment files";
			}
		}

		@Override
		public boolean accept(File f) {
			// Directories are always accepted so the user can move through folders.
			if (f.isDirectory()) {
				return true;
			}
			String name = f.getName();
			// The text after the last dot is compared in lower case, so "Logo.PNG" matches "png".
			// A name without a dot yields an empty extension, which no list contains.
			String extention = name.contains(".") ? name.substring(name.lastIndexOf(".") + 1) : "";
			return extentions.contains(extention.toLowerCase());
		}

		@Override
		public String getDescription() {
			return description;
		}
	}

	/**
	 * Returns the dialog's own list; after a successful upload each entry holds the name and type
	 * fields copied from the table.
	 */
	public List<PalFileDescriptor> getUploads() {
		return uploads;
	}

	@Override
	protected void escapePressed() {
		// Escape acts like Cancel: result becomes CANCEL and the dialog is hidden.
		cancelButtonActionPerformed(null);
	}
}
