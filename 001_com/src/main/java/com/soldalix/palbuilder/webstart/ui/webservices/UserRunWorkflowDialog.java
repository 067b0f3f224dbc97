/*
 * Builds a modal dialog in which a user assembles a web service call for a workflow: an action
 * name, a workflow, an SSO entry, a payload of flat name/value pairs, named data maps and named
 * data lists, plus paging and size limits. The single payload field is the shared state. Each add,
 * edit, delete and import handler changes it and then calls the matching reload method, which
 * rebuilds a table model from it. OK records the workflow name, action and SSO token hash, sets
 * the submit flag and disposes. The caller then reads those through the getters and calls
 * getRequest, which turns the text fields and the payload into a ServiceRequest. Export and Import
 * write and read the whole form as XML through PalXStreamUtil, so a prepared request can be
 * reused.
 */
package com.soldalix.palbuilder.webstart.ui.webservices;

import com.veldalor.pal.Pal;
import com.veldalor.pal.PalFile;
import com.veldalor.pal.Workflow;
import com.veldalor.palbuilder.PalXStreamUtil;
import com.veldalor.palbuilder.SSO;
import com.cp.webservice.Data;
import com.cp.webservice.DataList;
import com.cp.webservice.Payload;
import com.cp.webservice.ServiceRequest;
import com.soldalix.framework.util.MimeTypes;
import com.soldalix.palbuilder.editor.Log;
import com.soldalix.palbuilder.webstart.model.FileType;
import com.soldalix.palbuilder.webstart.model.LocalConfiguration;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.ui.GUIUtil;
import com.soldalix.palbuilder.webstart.ui.dialogs.DataDialog;
import com.soldalix.palbuilder.webstart.ui.dialogs.EscapeSupportDialog;
import com.soldalix.palbuilder.webstart.util.PalbuilderUtil;
import com.soldalix.palbuilder.webstart.util.StreamReader;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;

/**
 * Modal dialog owned by the application's top frame. Each call to setVisible(true) refreshes the
 * combo boxes and clears the submit flag before the dialog blocks.
 */
public class UserRunWorkflowDialog extends EscapeSupportDialog {

	/**
	 * Pal whose user web service workflows are offered. It is read at construction and can be
	 * swapped through setPal before the next show.
	 */
	private Pal pal;
	/**
	 * Optional parent pal whose workflows are listed ahead of the pal's own. A null value simply
	 * skips that source.
	 */
	private Pal parentPal;
	/**
	 * Chooser for content files that become base64 data maps. It is restricted by the inner
	 * FileFilter's extension list.
	 */
	private JFileChooser chooser = new JFileChooser();
	/**
	 * Chooser for export and import files, limited to xml. It opens in the tests export directory
	 * prepared in the constructor.
	 */
	private JFileChooser exportChooser = new JFileChooser();
	/**
	 * Table model that mirrors payload.getData() one row per name. It is rebuilt by
	 * reloadDataTable and written back by the cell editor listener.
	 */
	private DefaultTableModel formModel;
	/**
	 * Single source of truth for the request content. Import replaces the whole object, so every
	 * listener reads this field at event time rather than keeping its own reference.
	 */
	private Payload payload = new Payload();
	private String action;
	private String workflow;
	/**
	 * SSO entries shown in the combo box in list order. Index i in the combo box is assumed to be
	 * ssos.get(i) by the OK and export handlers.
	 */
	private List<SSO> ssos;
	/**
	 * Token hash of the chosen SSO, set only by the OK handler.
	 */
	private String sso;
	/**
	 * True only after OK passed validation. It is reset on every show, so a caller that gets false
	 * knows the dialog was cancelled or closed.
	 */
	private boolean submit;
	private DefaultTableModel dataMapsModel;
	private DefaultTableModel dataListsModel;
	private JLabel actionLabel;
	private JTextField actionTextField;
	private JButton addDataMapButton;
	private JButton addFromFileButton;
	private JButton addListButton;
	private JButton addNameValueButton;
	private JButton cancelButton;
	private JButton deleteButton;
	private JButton deleteListButton;
	private JButton deteteDataMapButton;
	private JButton exportButton;
	private JPanel formPanel;
	private JScrollPane formScrollPane;
	private JTable formTable;
	private JButton importButton;
	private JPanel limitsPanel;
	private JPanel listsPanel;
	private JScrollPane listsScrollPane;
	private JTable listsTable;
	private JPanel mapsPanel;
	private JScrollPane mapsScrollPane;
	private JTable mapsTable;
	private JLabel maxEntriesLabel;
	private JTextField maxEntriesTextField;
	private JLabel maxResponseLabel;
	private JTextField maxResponseTextField;
	private JLabel nameLabel;
	private JTextField nameTextField;
	private JButton okButton;
	private JLabel pageNumLabel;
	private JTextField pageNumTextField;
	private JLabel pageSizeLabel;
	private JTextField pageSizeTextField;
	private JCheckBox pagingCheckBox;
	private JPanel pagingPanel;
	private JComboBox ssoComboBox;
	private JLabel ssoLabel;
	private JLabel unlimLabel1;
	private JLabel unlimLabel2;
	private JLabel valueLabel;
	private JTextField valueTextField;
	private JComboBox workflowComboBox;
	private JLabel workflowLabel;

	/**
	 * Widgets must exist before anything below touches them, so initComponents runs first. The
	 * pals are taken from the shared model at this point.
	 */
	public UserRunWorkflowDialog(List<SSO> ssos) {
		super(PalbuilderModel.getInstance().getTopFrame(), true);
		this.ssos = ssos;
		initComponents();
		
		setLocationRelativeTo(PalbuilderModel.getInstance().getTopFrame());
		// Pressing Enter anywhere in the dialog triggers OK.
		getRootPane().setDefaultButton(okButton);
		
		pal = PalbuilderModel.getInstance().getPal();
		parentPal = PalbuilderModel.getInstance().getParentPal();
		// Only the Value column is editable. A name is the payload key, so changing a name means
		// deleting the row and adding it again.
		formModel = new DefaultTableModel(new String[] { "Name", "Value" }, 0) {
			@Override
			public boolean isCellEditable(int row, int column) {
				return column == 1;
			}
		};
		formTable.setModel(formModel);
		formTable.getTableHeader().setReorderingAllowed(false);
		// When a String cell edit commits, the listener copies every row back into the payload
		// data, keyed by the unchanged name column. Because of this, edited values reach the
		// payload without a reload.
		TableCellEditor editor = formTable.getDefaultEditor(String.class);
		if (null != editor) {
			editor.addCellEditorListener(new CellEditorListener() {
				@Override
				public void editingStopped(ChangeEvent e) {
					for (int r = 0; r < formTable.getRowCount(); r++) {
						String key = (String) formModel.getValueAt(r, 0);
						String value = (String) formModel.getValueAt(r, 1);
						payload.getData().put(key, value);
					}
				}
				
				@Override
				public void editingCanceled(ChangeEvent e) {
				}
			});
		}
		// Moving focus, for example by clicking OK or Export, ends an edit in progress. That fires
		// editingStopped, so the payload holds the typed value before it is read.
		formTable.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
		GUIUtil.attachDefaultPopup(formTable, true);
		listsTable.getTableHeader().setReorderingAllowed(false);
		// Both choosers drop the "All files" option, so only files their filters accept can be
		// picked. Directories stay visible for navigation.
		chooser.setFileFilter(new FileFilter());
		chooser.setAcceptAllFileFilterUsed(false);
		exportChooser.setFileFilter(new ExportFileFilter());
		exportChooser.setAcceptAllFileFilterUsed(false);
		LocalConfiguration config = PalbuilderModel.getInstance().getLocalConfiguration();
		// The export folder comes from the "testsExportHome" property and falls back to the config
		// directory plus "/tests". It is created when missing so the chooser can open inside it.
		String exportPath = config.getProperty("testsExportHome");
		if (null == exportPath) {
			exportPath = LocalConfiguration.getConfigDir() + "/tests";
		}
		File defaultExportDir = new File(exportPath);
		if (!defaultExportDir.exists()) {
			defaultExportDir.mkdirs();
		}
		exportChooser.setCurrentDirectory(defaultExportDir);
		// The maps table is read-only. Entries are changed through the dialog opened by a
		// double-click, and the second column only shows the entry count.
		dataMapsModel = new DefaultTableModel(new String[] { "Name", "Entries count" }, 0) {
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};
		mapsTable.setModel(dataMapsModel);
		mapsTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		mapsTable.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// Only a left double-click with a selected row opens the editor. The row's name is
				// looked up in the current payload to get the Data object to edit.
				if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e)) {
					int r = mapsTable.getSelectedRow();
					if (r >= 0) {
						String name = (String) dataMapsModel.getValueAt(r, 0);
						Data data = payload.getDataMaps().get(name);
						editDataMap(data);
					}
				}
			}
		});
		GUIUtil.attachDefaultPopup(mapsTable, true);
		
		// Same arrangement as the maps table, with the second column showing how many rows each
		// data list holds.
		dataListsModel = new DefaultTableModel(new String[] { "Name", "Rows count" }, 0) {
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};
		listsTable.setModel(dataListsModel);
		listsTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		listsTable.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e)) {
					int r = listsTable.getSelectedRow();
					if (r >= 0) {
						String name = (String) dataListsModel.getValueAt(r, 0);
						DataList data = payload.getDataLists().get(name);
						editDataList(data);
					}
				}
			}
		});
		GUIUtil.attachDefaultPopup(listsTable, true);
	}
	
	/**
	 * The reloads run before super.setVisible, because showing a modal dialog blocks until it
	 * closes. Re-showing the same dialog picks up pal or SSO changes made through the setters.
	 */
	@Override
	public void setVisible(boolean b) {
		if (b) {
			reloadWorkflows();
			reloadSSOs();
			submit = false;
		}
		super.setVisible(b);
	}
	
	/**
	 * Lists the file names of workflows marked as user web services, parent pal first, then the
	 * pal, skipping names already present. Example: parent workflows a, b and pal workflows b, c
	 * give a, b, c. The previously selected name is put back afterwards.
	 */
	private void reloadWorkflows() {
		DefaultComboBoxModel model = (DefaultComboBoxModel) workflowComboBox.getModel();
		String sel = (String) model.getSelectedItem();
		model.removeAllElements();
		List<String> wkNames = new ArrayList<String>();
		if (null != parentPal) {
			for (PalFile file : FileType.getFilesFromPal(parentPal, FileType.WORKFLOW)) {
				Workflow wk = (Workflow) file;
				if (wk.isUserWebService()) {
					wkNames.add(wk.getFilename());
				}
			}
		}
		for (PalFile file : FileType.getFilesFromPal(pal, FileType.WORKFLOW)) {
			Workflow wk = (Workflow) file;
			if (wk.isUserWebService() && !wkNames.contains(wk.getFilename())) {
				wkNames.add(wk.getFilename());
			}
		}
		for (String w : wkNames) {
			model.addElement(w);
		}
		if (null != sel) {
			model.setSelectedItem(sel);
		}
	}
	
	/**
	 * Fills the combo box with enterprise names in the same order as ssos, which keeps combo
	 * indices aligned with list indices. A null list leaves the combo box empty, and the previous
	 * selection is put back by name.
	 */
	private void reloadSSOs() {
		DefaultComboBoxModel model = (DefaultComboBoxModel) ssoComboBox.getModel();
		String sel = (String) model.getSelectedItem();
		model.removeAllElements();
		if (null != ssos) {
			for (SSO s : ssos) {
				model.addElement(s.getEnterpriseName());
			}
		}
		if (null != sel) {
			model.setSelectedItem(sel);
		}
	}

	/**
	 * Clears the table, then adds one row per payload data key. Row order follows the key
	 * iteration order of the payload data.
	 */
	private void reloadDataTable() {
		formModel.setNumRows(0);
		for (String key : payload.getData().keySet()) {
			formModel.addRow(new String[] { key, payload.getData().get(key) });
		}
	}

	/**
	 * Rebuilds the maps table with each map's name and the size of its entries. A map loaded from
	 * a file shows three entries: filename, base64 and contentType.
	 */
	private void reloadDataMaps() {
		dataMapsModel.setNumRows(0);
		for (String name : payload.getDataMaps().keySet()) {
			dataMapsModel.addRow(new String[] { name, Integer.toString(payload.getDataMaps().get(name).getEntries().size()) });
		}
	}

	/**
	 * Rebuilds the lists table with each list's name and row count. A list whose rows are null is
	 * shown with 0.
	 */
	private void reloadDataLists() {
		dataListsModel.setNumRows(0);
		for (String name : payload.getDataLists().keySet()) {
			String[][] rows = payload.getDataLists().get(name).getRows();
			dataListsModel.addRow(new String[] { name, Integer.toString((null != rows) ? rows.length : 0) });
		}
	}
	
	/**
	 * Creates every widget, wires each button to its handler method and arranges the panels with
	 * GroupLayout. The final pack sizes the dialog to the preferred sizes set here.
	 */
	private void initComponents() {

		formPanel = new JPanel();
		formScrollPane = new JScrollPane();
		formTable = new JTable();
		nameLabel = new JLabel();
		nameTextField = new JTextField();
		valueLabel = new JLabel();
		valueTextField = new JTextField();
		addNameValueButton = new JButton();
		deleteButton = new JButton();
		listsPanel = new JPanel();
		listsScrollPane = new JScrollPane();
		listsTable = new JTable();
		addListButton = new JButton();
		deleteListButton = new JButton();
		cancelButton = new JButton();
		okButton = new JButton();
		actionLabel = new JLabel();
		actionTextField = new JTextField();
		workflowLabel = new JLabel();
		workflowComboBox = new JComboBox<>();
		ssoLabel = new JLabel();
		ssoComboBox = new JComboBox<>();
		exportButton = new JButton();
		importButton = new JButton();
		mapsPanel = new JPanel();
		mapsScrollPane = new JScrollPane();
		mapsTable = new JTable();
		addFromFileButton = new JButton();
		addDataMapButton = new JButton();
		deteteDataMapButton = new JButton();
		pagingPanel = new JPanel();
		pagingCheckBox = new JCheckBox();
		pageSizeLabel = new JLabel();
		pageSizeTextField = new JTextField();
		pageNumLabel = new JLabel();
		pageNumTextField = new JTextField();
		limitsPanel = new JPanel();
		maxResponseLabel = new JLabel();
		maxResponseTextField = new JTextField();
		maxEntriesLabel = new JLabel();
		maxEntriesTextField = new JTextField();
		unlimLabel1 = new JLabel();
		unlimLabel2 = new JLabel();

		// Closing the window disposes it without setting submit, which has the same effect as
		// Cancel.
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setTitle("Workflow Content");
		setResizable(false);

		formPanel.setBorder(BorderFactory.createTitledBorder("Payload Data "));

		formScrollPane.setViewportView(formTable);

		nameLabel.setText("Name:");

		valueLabel.setText("Value:");

		addNameValueButton.setText("Add");
		addNameValueButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				addNameValueButtonActionPerformed(evt);
			}
		});

		deleteButton.setText("Delete");
		deleteButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				deleteButtonActionPerformed(evt);
			}
		});

		GroupLayout formPanelLayout = new GroupLayout(formPanel);
		formPanel.setLayout(formPanelLayout);
		formPanelLayout.setHorizontalGroup(formPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(formPanelLayout.createSequentialGroup()
				.addContainerGap()
				.addGroup(formPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(formScrollPane, GroupLayout.DEFAULT_SIZE, 625, Short.MAX_VALUE)
					.addGroup(formPanelLayout.createSequentialGroup()
						.addComponent(nameLabel)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(nameTextField, GroupLayout.PREFERRED_SIZE, 106, GroupLayout.PREFERRED_SIZE)
						.addGap(18, 18, 18)
						.addComponent(valueLabel)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(valueTextField, GroupLayout.PREFERRED_SIZE, 112, GroupLayout.PREFERRED_SIZE)
						.addGap(18, 18, 18)
						.addComponent(addNameValueButton)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 188, Short.MAX_VALUE)
						.addComponent(deleteButton)
					)
				)
				.addContainerGap()
			)
		);
		formPanelLayout.setVerticalGroup(formPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(formPanelLayout.createSequentialGroup()
				.addComponent(formScrollPane, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
				.addGroup(formPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(nameLabel)
					.addComponent(nameTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addComponent(valueLabel)
					.addComponent(valueTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addComponent(addNameValueButton)
					.addComponent(deleteButton)
				)
			)
		);

		listsPanel.setBorder(BorderFactory.createTitledBorder("Payload Data Lists"));

		listsScrollPane.setViewportView(listsTable);

		addListButton.setText("Add");
		addListButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				addListButtonActionPerformed(evt);
			}
		});

		deleteListButton.setText("Delete");
		deleteListButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				deleteListButtonActionPerformed(evt);
			}
		});

		GroupLayout listsPanelLayout = new GroupLayout(listsPanel);
		listsPanel.setLayout(listsPanelLayout);
		listsPanelLayout.setHorizontalGroup(listsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(listsPanelLayout.createSequentialGroup()
				.addContainerGap()
				.addGroup(listsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(listsScrollPane, GroupLayout.DEFAULT_SIZE, 296, Short.MAX_VALUE)
					.addGroup(GroupLayout.Alignment.TRAILING, listsPanelLayout.createSequentialGroup()
						.addComponent(addListButton)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(deleteListButton)
					)
				)
				.addContainerGap()
			)
		);
		listsPanelLayout.setVerticalGroup(listsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(listsPanelLayout.createSequentialGroup()
				.addComponent(listsScrollPane, GroupLayout.PREFERRED_SIZE, 121, GroupLayout.PREFERRED_SIZE)
				.addGap(6, 6, 6)
				.addGroup(listsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(deleteListButton)
					.addComponent(addListButton)
				)
			)
		);

		cancelButton.setText("Cancel");
		cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				cancelButtonActionPerformed(evt);
			}
		});

		okButton.setText("OK");
		okButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				okButtonActionPerformed(evt);
			}
		});

		actionLabel.setText("Action:");

		workflowLabel.setText("Workflow:");

		ssoLabel.setText("SSO:");

		exportButton.setText("Export...");
		exportButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				exportButtonActionPerformed(evt);
			}
		});

		importButton.setText("Import");
		importButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				importButtonActionPerformed(evt);
			}
		});

		mapsPanel.setBorder(BorderFactory.createTitledBorder("Payload Data Maps"));

		mapsScrollPane.setViewportView(mapsTable);

		addFromFileButton.setText("From file...");
		addFromFileButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				addFromFileButtonActionPerformed(evt);
			}
		});

		addDataMapButton.setText("Add");
		addDataMapButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				addDataMapButtonActionPerformed(evt);
			}
		});

		deteteDataMapButton.setText("Delete");
		deteteDataMapButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				deteteDataMapButtonActionPerformed(evt);
			}
		});

		GroupLayout mapsPanelLayout = new GroupLayout(mapsPanel);
		mapsPanel.setLayout(mapsPanelLayout);
		mapsPanelLayout.setHorizontalGroup(mapsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(mapsPanelLayout.createSequentialGroup()
				.addContainerGap(90, Short.MAX_VALUE)
				.addComponent(addDataMapButton)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(addFromFileButton)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(deteteDataMapButton)
				.addContainerGap()
			)
			.addGroup(mapsPanelLayout.createSequentialGroup()
				.addContainerGap()
				.addComponent(mapsScrollPane, GroupLayout.PREFERRED_SIZE, 291, GroupLayout.PREFERRED_SIZE)
				.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
			)
		);
		mapsPanelLayout.setVerticalGroup(mapsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(mapsPanelLayout.createSequentialGroup()
				.addComponent(mapsScrollPane, GroupLayout.PREFERRED_SIZE, 121, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(mapsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(deteteDataMapButton)
					.addComponent(addFromFileButton)
					.addComponent(addDataMapButton)
				)
			)
		);

		pagingPanel.setBorder(BorderFactory.createTitledBorder("Paging"));

		// Paging starts enabled with page size 100 and page 1. Both values pass getRequest's
		// requirement of being at least 1.
		pagingCheckBox.setSelected(true);
		pagingCheckBox.setText("enable paging");

		pageSizeLabel.setText("Page size:");

		pageSizeTextField.setText("100");

		pageNumLabel.setText("Page number:");

		pageNumTextField.setText("1");

		GroupLayout pagingPanelLayout = new GroupLayout(pagingPanel);
		pagingPanel.setLayout(pagingPanelLayout);
		pagingPanelLayout.setHorizontalGroup(pagingPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(pagingPanelLayout.createSequentialGroup()
				.addContainerGap()
				.addGroup(pagingPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(pagingCheckBox)
					.addGroup(pagingPanelLayout.createSequentialGroup()
						.addGroup(pagingPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
							.addComponent(pageNumLabel)
							.addComponent(pageSizeLabel)
						)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(pagingPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
							.addComponent(pageSizeTextField, 0, 0, Short.MAX_VALUE)
							.addComponent(pageNumTextField, GroupLayout.PREFERRED_SIZE, 45, GroupLayout.PREFERRED_SIZE)
						)
					)
				)
				.addContainerGap(185, Short.MAX_VALUE)
			)
		);
		pagingPanelLayout.setVerticalGroup(pagingPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(pagingPanelLayout.createSequentialGroup()
				.addContainerGap()
				.addComponent(pagingCheckBox)
				.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
				.addGroup(pagingPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(pageSizeLabel)
					.addComponent(pageSizeTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(pagingPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(pageNumLabel)
					.addComponent(pageNumTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				)
				.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
			)
		);

		limitsPanel.setBorder(BorderFactory.createTitledBorder("Limits"));

		maxResponseLabel.setText("Max response size:");

		// The limits start at 0, which getRequest accepts and the labels describe as unlimited.
		maxResponseTextField.setText("0");

		maxEntriesLabel.setText("Max entries per data list:");

		maxEntriesTextField.setText("0");

		unlimLabel1.setText("(0 - unlimited)");

		unlimLabel2.setText("(0 - unlimited)");

		GroupLayout limitsPanelLayout = new GroupLayout(limitsPanel);
		limitsPanel.setLayout(limitsPanelLayout);
		limitsPanelLayout.setHorizontalGroup(limitsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(limitsPanelLayout.createSequentialGroup()
				.addContainerGap()
				.addGroup(limitsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(maxEntriesLabel)
					.addComponent(maxResponseLabel)
				)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(limitsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(limitsPanelLayout.createSequentialGroup()
						.addComponent(maxResponseTextField, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(unlimLabel1)
					)
					.addGroup(limitsPanelLayout.createSequentialGroup()
						.addComponent(maxEntriesTextField, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(unlimLabel2)
					)
				)
				.addContainerGap(42, Short.MAX_VALUE)
			)
		);
		limitsPanelLayout.setVerticalGroup(limitsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(limitsPanelLayout.createSequentialGroup()
				.addContainerGap()
				.addGroup(limitsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(maxResponseLabel)
					.addComponent(maxResponseTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addComponent(unlimLabel1)
				)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(limitsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(maxEntriesLabel)
					.addComponent(maxEntriesTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addComponent(unlimLabel2)
				)
				.addContainerGap(37, Short.MAX_VALUE)
			)
		);

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addContainerGap()
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(layout.createSequentialGroup()
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
							.addComponent(actionLabel)
							.addComponent(workflowLabel)
							.addComponent(ssoLabel)
						)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
							.addComponent(ssoComboBox, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
							.addComponent(workflowComboBox, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
							.addComponent(actionTextField, GroupLayout.DEFAULT_SIZE, 276, Short.MAX_VALUE)
						)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 328, Short.MAX_VALUE)
					)
					.addGroup(layout.createSequentialGroup()
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
							.addComponent(formPanel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
							.addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
								.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
									.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
										.addComponent(pagingPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
										.addComponent(mapsPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
									)
									.addGroup(layout.createSequentialGroup()
										.addComponent(exportButton)
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(importButton)
									)
								)
								.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
								.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
									.addComponent(limitsPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
									.addComponent(listsPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
									.addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
										.addComponent(okButton)
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(cancelButton)
									)
								)
							)
						)
						.addGap(5, 5, 5)
					)
				)
				.addContainerGap()
			)
		);
		layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
				.addContainerGap()
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(actionLabel)
					.addComponent(actionTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(workflowComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addComponent(workflowLabel)
				)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(ssoLabel)
					.addComponent(ssoComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(formPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(layout.createSequentialGroup()
						.addComponent(mapsPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
						.addComponent(pagingPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					)
					.addGroup(layout.createSequentialGroup()
						.addComponent(listsPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
						.addComponent(limitsPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					)
				)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(cancelButton)
						.addComponent(okButton)
					)
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(exportButton)
						.addComponent(importButton)
					)
				)
				.addContainerGap()
			)
		);

		pack();
	}
	
	/**
	 * Escape is handled as Cancel.
	 */
	@Override
	protected void escapePressed() {
		cancelButtonActionPerformed(null);
	}

	public Pal getPal() {
		return pal;
	}

	/**
	 * Takes effect at the next setVisible(true), when reloadWorkflows reads it. An open dialog's
	 * combo box is not refreshed.
	 */
	public void setPal(Pal pal) {
		this.pal = pal;
	}

	public Pal getParentPal() {
		return parentPal;
	}

	public void setParentPal(Pal parentPal) {
		this.parentPal = parentPal;
	}
	
	public List<SSO> getSsos() {
		return ssos;
	}

	public void setSsos(List<SSO> ssos) {
		this.ssos = ssos;
	}

	/**
	 * Parses the four numeric fields in order and stops at the first bad one: it shows an error
	 * and returns null. Text that does not parse leaves -1, which fails the check. Example: "abc"
	 * as max response size gives -1 and "Invalid max response size". Both limits accept 0, while
	 * page size and page number must be 1 or more. Callers must handle the null result.
	 */
	public ServiceRequest getRequest() {
		int maxSize = -1;
		try {
			maxSize = Integer.parseInt(maxResponseTextField.getText());
		} catch (NumberFormatException e) {
			
		}
		if (maxSize < 0) {
			error("Invalid max response size");
			return null;
		}
		int maxDl = -1;
		try {
			maxDl = Integer.parseInt(maxEntriesTextField.getText());
		} catch (NumberFormatException e) {
			
		}
		if (maxDl < 0) {
			error("Invalid max datalist size");
			return null;
		}
		int pageSize = -1;
		try {
			pageSize = Integer.parseInt(pageSizeTextField.getText());
		} catch (NumberFormatException e) {
			
		}
		if (pageSize <= 0) {
			error("Invalid page size");
			return null;
		}
		int pageNum = -1;
		try {
			pageNum = Integer.parseInt(pageNumTextField.getText());
		} catch (NumberFormatException e) {
			
		}
		if (pageNum <= 0) {
			error("Invalid page number");
			return null;
		}
		ServiceRequest request = new ServiceRequest();
		// The request is given the dialog's current payload field.
		request.setPayload(payload);
		request.setListLimit(maxDl);
		request.setPage(pageNum);
		request.setPageSize(pageSize);
		request.setPaging(pagingCheckBox.isSelected());
		request.setSizeLimit(maxSize);
		return request;
	}

	/**
	 * Disposes without touching submit, so isSubmit keeps the false value set when the dialog was
	 * shown.
	 */
	private void cancelButtonActionPerformed(ActionEvent evt) {
		dispose();
	}

	/**
	 * Name and value are trimmed and both must be non-empty. On success the table is rebuilt and
	 * the inputs are cleared, ready for the next pair.
	 */
	private void addNameValueButtonActionPerformed(ActionEvent evt) {
		String name = nameTextField.getText().trim();
		String value = valueTextField.getText().trim();
		if (name.length() > 0 && value.length() > 0) {
			payload.getData().put(name, value);
			reloadDataTable();
			nameTextField.setText("");
			valueTextField.setText("");
			// Focus returns to the name field so pairs can be typed one after another.
			nameTextField.requestFocusInWindow();
		} else {
			error("Both name and value required");
		}
	}

	/**
	 * Removes the selected row's name from the payload without asking for confirmation. No row
	 * sorter is installed, so the view row index is also the model row index.
	 */
	private void deleteButtonActionPerformed(ActionEvent evt) {
		int r = formTable.getSelectedRow();
		if (r >= 0) {
			String key = (String) formTable.getValueAt(r, 0);
			payload.getData().remove(key);
			reloadDataTable();
		}
	}
	
	/**
	 * Reuses FileFilter's matching but narrows it to xml. The super constructor fills the full
	 * list first, so it is cleared before xml is added.
	 */
	private class ExportFileFilter extends FileFilter {

		public ExportFileFilter() {
			super();
			exts.clear();
			exts.add("xml");
		}
		
		@Override
		public String getDescription() {
			return "Content export files";
		}
		
	}

	/**
	 * This inner class has the same simple name as the Swing filter class it extends. Inside this
	 * class an unqualified FileFilter therefore means this one, which is why the superclass is
	 * written out in full.
	 */
	private class FileFilter extends javax.swing.filechooser.FileFilter {

		/**
		 * Lower-case extensions without the dot. They are protected so ExportFileFilter can
		 * replace them.
		 */
		protected List<String> exts = new ArrayList<String>();
		
		public FileFilter() {
			exts.add("htm");
			exts.add("html");
			exts.add("pdf");
			exts.add("css");
			exts.add("gif");
			exts.add("jpg");
			exts.add("png");
			exts.add("doc");
			exts.add("docx");
			exts.add("xls");
			exts.add("xlsx");
			exts.add("ppt");
			exts.add("pptx");
			exts.add("ods");
			exts.add("odt");
			exts.add("odp");
			exts.add("txt");
			exts.add("rtf");
			exts.add("xml");
			exts.add("mp3");
			exts.add("wav");
			exts.add("m4a");
		}
		
		@Override
		public boolean accept(File f) {
			if (f.isDirectory()) {
				return true;
			}
			String name = f.getName().toLowerCase();
			int i = name.lastIndexOf('.');
			if (i > 0 && i < name.length() - 1) {
				String ext = name.substring(i + 1);
				return exts.contains(ext);
			}
			return false;
		}

		@Override
		public String getDescription() {
			return "Workflow content files";
		}
		
	}
	
	/**
	 * Copies the map into the editor's data type and opens it. Afterwards it looks the result up
	 * by its new name: if the name is unchanged, the existing object's entries are replaced. If
	 * the map was renamed, the old key is removed and a new Data is stored under the new name.
	 * Example: renaming "m1" to "m2" finds nothing under "m2", removes "m1" and adds "m2".
	 */
	private void editDataMap(Data data) {
		// maps loaded from a file hold base64 content and are not edited here
		if (data.getEntries().containsKey("base64")) {
			return;
		}
		com.veldalor.pal.Data dto = new com.veldalor.pal.Data();
		dto.setName(data.getName());
		dto.setValues(data.getEntries());
		DataDialog dialog = new DataDialog() {
			@Override
			protected boolean validate(com.veldalor.pal.Data original, com.veldalor.pal.Data edited, String name) {
				if (name.trim().length() == 0) {
					error("Name required");
					return false;
				}
				// The identity comparison lets the map keep its own name, but rejects a name used
				// by any other map.
				if (payload.getDataMaps().get(name) != null && payload.getDataMaps().get(name) != data) {
					error("Payload already contains data named " + name);
					return false;
				}
				return true;
			}
		};
		com.veldalor.pal.Data result = dialog.openDialog(dto);
		if (result != null) {
			Data wsData = payload.getDataMaps().get(result.getName());
			if (wsData == null) {
				payload.getDataMaps().remove(data.getName());
				wsData = new Data();
				wsData.setName(result.getName());
				payload.getDataMaps().put(wsData.getName(), wsData);
			}
			wsData.setEntries(result.getValues());
			reloadDataMaps();
		}
	}

	/**
	 * Same flow as editDataMap for lists. Columns and rows go into the editor's data list, and the
	 * result replaces them in place when the name is kept, or moves the list under the new key
	 * when it is renamed.
	 */
	private void editDataList(DataList list) {
		com.veldalor.pal.DataList dto = new com.veldalor.pal.DataList();
		dto.setName(list.getName());
		dto.setColumns(list.getColumns());
		dto.setRecords(list.getRows());
		DatalistDialog dialog = new DatalistDialog(dto) {
			@Override
			protected boolean check(String name) {
				if (name.trim().length() == 0) {
					error("Name required");
					return false;
				}
				// Keeping the list's own name passes, because the stored object is the one being
				// edited.
				if (payload.getDataLists().get(name) != null && payload.getDataLists().get(name) != list) {
					error("Payload already contains data list named " + name);
					return false;
				}
				return true;
			}
		};
		com.veldalor.pal.DataList result = dialog.open();
		if (result != null) {
			DataList wsData = payload.getDataLists().get(result.getName());
			if (wsData == null) {
				payload.getDataLists().remove(list.getName());
				wsData = new DataList();
				wsData.setName(result.getName());
				payload.getDataLists().put(wsData.getName(), wsData);
			}
			wsData.setColumns(result.getColumns());
			wsData.setRows(result.getRecords());
			reloadDataLists();
		}
	}

	/**
	 * Set only by OK. It holds the raw text, not trimmed.
	 */
	public String getAction() {
		return action;
	}

	/**
	 * Selected workflow name from the last OK. It is null if the combo box was empty.
	 */
	public String getWorkflow() {
		return workflow;
	}

	/**
	 * The token hash of the selected SSO, not the enterprise name shown in the combo box.
	 */
	public String getSso() {
		return sso;
	}

	public boolean isSubmit() {
		return submit;
	}

	/**
	 * Opens the list editor on an empty list. The name check rejects any name already in the
	 * payload, because no existing list is being edited.
	 */
	private void addListButtonActionPerformed(ActionEvent evt) {
		DatalistDialog dialog = new DatalistDialog(new com.veldalor.pal.DataList()) {
			@Override
			protected boolean check(String name) {
				if (name.trim().length() == 0) {
					error("Name required");
					return false;
				}
				if (payload.getDataLists().get(name) != null) {
					error("Payload already contains data list named " + name);
					return false;
				}
				return true;
			}
		};
		com.veldalor.pal.DataList list = dialog.open();
		if (list != null) {
			DataList wsList = new DataList();
			wsList.setColumns(list.getColumns());
			wsList.setRows(list.getRecords());
			wsList.setName(list.getName());
			payload.getDataLists().put(wsList.getName(), wsList);
			reloadDataLists();
		}
	}

	/**
	 * Only the action is validated. The workflow can be null, and the numeric fields are checked
	 * later when the caller calls getRequest. When no SSO is selected, the sso field keeps its
	 * previous value.
	 */
	private void okButtonActionPerformed(ActionEvent evt) {
		workflow = (String) workflowComboBox.getSelectedItem();
		action = actionTextField.getText();
		if (action.trim().length() == 0) {
			error("Action required");
			return;
		}
		int i = ssoComboBox.getSelectedIndex();
		if (i >= 0) {
			// Relies on the combo box index matching the ssos index set up by reloadSSOs.
			sso = ssos.get(i).getTokenHash();
		}
		submit = true;
		dispose();
	}
	
	private void exportButtonActionPerformed(ActionEvent evt) {
		ServiceRequest request = getRequest();
		// getRequest runs first, so invalid numbers show their error and the save chooser never
		// opens.
		if (request != null && exportChooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
			File file = exportChooser.getSelectedFile();
			String filename = file.getAbsolutePath();
			// A missing ".xml" is appended. Example: "run1" is saved as "run1.xml".
			if (!filename.endsWith(".xml")) {
				filename = filename + ".xml";
			}
			ServiceRequestExport export = new ServiceRequestExport();
			export.setRequest(request);
			// The workflow is stored only when one is selected. The SSO is stored by enterprise
			// name rather than token hash, so import can match it against the current list by
			// name.
			export.setWorkflow((workflowComboBox.getSelectedIndex() >= 0) ? (String) workflowComboBox.getSelectedItem() : null);
			export.setAction(actionTextField.getText());
			int s = ssoComboBox.getSelectedIndex();
			if (s >= 0) {
				export.setSso(ssos.get(s).getEnterpriseName());
			}
			byte[] exportContent = PalXStreamUtil.getInstance().toByteArray(export);
			try {
				FileOutputStream os = new FileOutputStream(filename);
				os.write(exportContent);
				os.flush();
				os.close();
			} catch (Throwable t) {
				// Any failure while writing is reported with the exception message, and the dialog
				// stays open.
				JOptionPane.showMessageDialog(this, t.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			}
		}
	}
	
	/**
	 * Loads an export and spreads it back over the form. The payload is replaced, or reset to an
	 * empty one when the file has no request or payload, and all three tables are rebuilt. Fields
	 * set before a failure keep their new values, because every failure ends in the same generic
	 * message.
	 */
	private void importButtonActionPerformed(ActionEvent evt) {
		if (exportChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			File file = exportChooser.getSelectedFile();
			try {
				ServiceRequestExport export = (ServiceRequestExport) PalXStreamUtil.getInstance().read(new FileInputStream(file));
				if (export.getRequest() != null && export.getRequest().getPayload() != null) {
					payload = export.getRequest().getPayload();
				} else {
					payload = new Payload();
				}
				reloadDataTable();
				reloadDataMaps();
				reloadDataLists();
				// A blank or missing action leaves the current text in place, and a missing
				// workflow leaves the current selection.
				if (null != export.getAction() && export.getAction().trim().length() > 0) {
					actionTextField.setText(export.getAction());
				}
				if (null != export.getWorkflow()) {
					workflowComboBox.setSelectedItem(export.getWorkflow());
				}
				// The SSO is matched by enterprise name against the current list, and its position
				// becomes the combo index. With no match, the selection is not changed.
				if (null != export.getSso()) {
					int i = 0;
					for (SSO s : ssos) {
						if (export.getSso().equals(s.getEnterpriseName())) {
							ssoComboBox.setSelectedIndex(i);
							break;
						}
						i++;
					}
				}
				// The numbers are written back as text so the next getRequest parses them like
				// typed values.
				maxEntriesTextField.setText(Integer.toString(export.getRequest().getListLimit()));
				maxResponseTextField.setText(Integer.toString(export.getRequest().getSizeLimit()));
				pageSizeTextField.setText(Integer.toString(export.getRequest().getPageSize()));
				pageNumTextField.setText(Integer.toString(export.getRequest().getPage()));
				pagingCheckBox.setSelected(export.getRequest().isPaging());
			} catch (Throwable t) {
				JOptionPane.showMessageDialog(this, "Error reading exported data", "Error", JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	 * Asks for confirmation, then removes the list by the name shown in the selected row.
	 */
	private void deleteListButtonActionPerformed(ActionEvent evt) {
		int r = listsTable.getSelectedRow();
		if (r >= 0 && confirm("Delete data list", "Are you sure you want to delete the selected data list?")) {
			String name = (String) dataListsModel.getValueAt(r, 0);
			payload.getDataLists().remove(name);
			reloadDataLists();
		}
	}
	
	/**
	 * Turns any file accepted by the content filter into a data map holding its name, base64 bytes
	 * and MIME type. Files over 5 * 1024 * 1024 = 5,242,880 bytes are refused before anything is
	 * read.
	 */
	private void addFromFileButtonActionPerformed(ActionEvent evt) {
		if (JFileChooser.APPROVE_OPTION == chooser.showOpenDialog(this)) {
			File file = chooser.getSelectedFile();
			if (file.length() > 5 * 1024 * 1024) {
				error("File is too big");
				return;
			}
			boolean nameAccepted = false;
			// The suggested map name is the file name without its last extension. Example:
			// "report.v2.pdf" suggests "report.v2". A name starting with its only dot, such as
			// ".notes", is kept whole.
			String name = file.getName();
			int i = name.lastIndexOf('.');
			if (i > 0) {
				name = name.substring(0, i);
			}
			// Prompts again until the name is unused or the user cancels. Cancelling returns null,
			// which ends the loop and adds nothing.
			do {
				name = JOptionPane.showInputDialog(this, "Please enter data map name", name);
				if (name != null) {
					if (payload.getDataMaps().get(name) == null) {
						nameAccepted = true;
					} else {
						error("Payload already contains data map named " + name);
					}
				} else {
					nameAccepted = true;
				}
			} while (!nameAccepted);
			if (name != null) {
				try {
					FileInputStream is = new FileInputStream(file);
					byte[] bytes = StreamReader.readStreamAsBytes(is);
					is.close();
					Data data = new Data();
					data.setName(name);
					data.getEntries().put("filename", file.getName());
					data.getEntries().put("base64", PalbuilderUtil.encodeBytes(bytes));
					// The content type comes from the file name, with "application/octet-stream"
					// when MimeTypes finds none. The "base64" entry is what makes editDataMap skip
					// this map.
					data.getEntries().put("contentType", MimeTypes.getContentType(file.getName(), "application/octet-stream"));
					payload.getDataMaps().put(name, data);
					reloadDataMaps();
				} catch (IOException ex) {
					// A read failure is logged and shown, and no map is added.
					Log.error(ex);
					error(ex);
					return;
				}
			}
		}
	}

	/**
	 * Opens the map editor with nothing loaded. Any name already in the payload is refused, and
	 * the new map's entries are taken from the editor's values.
	 */
	private void addDataMapButtonActionPerformed(ActionEvent evt) {
		DataDialog dialog = new DataDialog() {
			@Override
			protected boolean validate(com.veldalor.pal.Data original, com.veldalor.pal.Data edited, String name) {
				if (name.trim().length() == 0) {
					error("Name required");
					return false;
				}
				if (payload.getDataMaps().get(name) != null) {
					error("Payload already contains data named " + name);
					return false;
				}
				return true;
			}
		};
		com.veldalor.pal.Data data = dialog.openDialog(null);
		if (data != null) {
			Data wsData = new Data();
			wsData.setName(data.getName());
			wsData.setEntries(data.getValues());
			payload.getDataMaps().put(data.getName(), wsData);
			reloadDataMaps();
		}
	}

	/**
	 * Asks for confirmation, then removes the map named in the selected row, including maps loaded
	 * from a file.
	 */
	private void deteteDataMapButtonActionPerformed(ActionEvent evt) {
		int r = mapsTable.getSelectedRow();
		if (r >= 0 && confirm("Delete data map", "Are you sure you want to delete the selected data map?")) {
			String name = (String) dataMapsModel.getValueAt(r, 0);
			payload.getDataMaps().remove(name);
			reloadDataMaps();
		}
	}
	
}
