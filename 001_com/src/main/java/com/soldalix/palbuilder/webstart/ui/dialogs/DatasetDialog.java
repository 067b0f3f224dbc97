/*
 * Provides a dialog for creating or editing a dataset definition: its name, file-access mode,
 * ordered columns and indexes. openDialog makes a working copy (a clone of the given dataset, or a
 * new freeform dataset with an empty field list). Every column and index action changes that copy
 * and then rebuilds a read-only table model from it. OK checks the name, name uniqueness and the
 * single-primary-key rule, registers the copy in team mode, clears canceled and hides the dialog.
 * Synchronize and Recreate run the same OK path with a tagged event source, so callers can read
 * isSync or isRecreate next to isCanceled, getNewDataset and getOriginalDataset.
 */
package com.soldalix.palbuilder.webstart.ui.dialogs;

import com.veldalor.pal.Dataset;
import com.veldalor.pal.DatasetField;
import com.veldalor.pal.DatasetIndex;
import com.soldalix.palbuilder.editor.Log;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.ui.MainFrame;
import com.soldalix.palbuilder.webstart.ui.editors.AbstractEditor;
import com.soldalix.palbuilder.webstart.ui.editors.SwingEditorsView;
import com.soldalix.palbuilder.webstart.ui.icons.IconCache;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DropMode;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.table.DefaultTableModel;

/**
 * Pressing Escape is routed to the same handler as the Cancel button through the escapePressed
 * override, so it only disposes the dialog and leaves canceled true.
 */
public class DatasetDialog extends EscapeSupportDialog {

    /**
     * One column dialog, owned by this dialog, is created once and reused for every add and edit;
     * each call passes the field (null for a new one), the working copy and the original dataset.
     */
    private final DatasetColumnDialog columnDialog = new DatasetColumnDialog(this);

    /**
     * Set to true each time the dialog is shown and set to false only after OK passes every check,
     * so Cancel, Escape, closing the window and any failed validation all leave it true.
     */
    private boolean canceled;
    /**
     * The dataset passed to openDialog, or null when creating one; edits go to clone, while this
     * reference is used for identity checks in name validation, passed to the column dialog, and
     * used to close its editor.
     */
    private Dataset dataset;
    /**
     * Working copy that every column, index, name and access change is written to; it is replaced
     * on each openDialog and is null until the first call.
     */
    Dataset clone;
    /**
     * Set only on the OK path when the event source is the "sync" tag; reset on every show.
     */
    private boolean sync;
    /**
     * Set only on the OK path when the event source is the "recreate" tag; reset on every show,
     * and never true together with sync.
     */
    private boolean recreate;

    /**
     * Builds the components first, because the table setup that follows needs the table fields
     * that initComponents assigns.
     */
    public DatasetDialog() {
        super(PalbuilderModel.getInstance().getTopFrame(), true);
        initComponents();
        setLocationRelativeTo(PalbuilderModel.getInstance().getTopFrame());
        columnsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        columnsTable.setDragEnabled(true);
        // Dragging with INSERT_ROWS drop mode lets the user reorder columns by moving rows between
        // existing ones.
        columnsTable.setDropMode(DropMode.INSERT_ROWS);
        columnsTable.setTransferHandler(new TableRowTransferHandler(columnsTable, clone) {
            @Override
            protected void exportDone(JComponent c, Transferable t, int act) {
                // After a move, or a drag that ends with no action, the field order in clone is
                // rebuilt from the table rows by looking up each row's name (column 0) in clone;
                // the field clone is read here at drop time, so it is whatever working copy is
                // current. Example: fields A,B,C with C dragged to the top give rows C,A,B and
                // then setFields([C,A,B]).
                if (act == TransferHandler.MOVE || act == TransferHandler.NONE) {
                    columnsTable.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                    List<DatasetField> orderedFields = new ArrayList<>();
                    DefaultTableModel model = (DefaultTableModel) columnsTable.getModel();
                    for (Object o : model.getDataVector()) {
                        orderedFields.add(clone.getField(((Vector) o).get(0).toString()));
                    }
                    // The new order is adopted only when the row count equals clone's field count;
                    // otherwise clone keeps its old order.
                    if (orderedFields.size() == clone.getFields().size()) {
                        clone.setFields(orderedFields);
                    }
                }
            }
        });
        columnsTable.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // A left double-click takes the same path as the Edit Column button, including its
                // selection check and the read-only check done through okButton.
                if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e)) {
                    editColumnButtonActionPerformed();
                }
            }
        });
        indexesTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        indexesTable.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e)) {
                    editIndexButtonActionPerformed();
                }
            }
        });
    }

    /**
     * Only the first element of readOnlyFlags is read; extra flags are ignored and a missing flag
     * means editable unless the model is out of edit mode.
     */
    public void openDialog(Dataset dataset, boolean... readOnlyFlags) {
        this.dataset = dataset;
        // For an existing dataset the name starts locked; the unlock button is offered only
        // outside team mode.
        if (null != dataset) {
            if(PalbuilderModel.getInstance().isTeam()){
                unlockButton.setVisible(false);
            }else {
                unlockButton.setVisible(true);
            }
            nameTextField.setEditable(false);
            try {
                // If cloning fails, the error is logged and rethrown before the dialog is shown,
                // so the dialog never opens on a copy it could not make.
                clone = dataset.clone();
            } catch (CloneNotSupportedException ex) {
                Log.error(ex);
                throw new RuntimeException(ex);
            }
        } else {
            // A new dataset gets a mutable empty field list, so that adding columns can insert
            // into clone.getFields() directly.
            clone = new Dataset();
            clone.setFreeform(true);
            clone.setFields(new ArrayList<>());
            unlockButton.setVisible(false);
            nameTextField.setEditable(true);
        }

        nameTextField.setText(clone.getName());
        // Index 1 is "Enterprise" and index 0 is "Pal only"; OK maps back with selectedIndex > 0.
        fileAccessComboBox.setSelectedIndex(clone.isEnterpriseImageAccess() ? 1 : 0);
        reloadColumns();
        reloadIndexes();

        getRootPane().setDefaultButton(okButton);

        // Example: in edit mode openDialog(ds) is editable, while openDialog(ds, true) or any call
        // outside edit mode is read-only. Disabling OK also turns off column editing, because the
        // edit handler checks okButton.isEnabled().
        boolean readOnly = !PalbuilderModel.getInstance().isEdit() ||
                (readOnlyFlags != null && readOnlyFlags.length > 0 && readOnlyFlags[0]);
        nameTextField.setEnabled(!readOnly);
        addColumnButton.setEnabled(!readOnly);
        removeColumnButton.setEnabled(!readOnly);
        editColumnButton.setEnabled(!readOnly);
        syncButton.setEnabled(!readOnly);
        recreateButton.setEnabled(!readOnly);
        okButton.setEnabled(!readOnly);
        fileAccessComboBox.setEnabled(!readOnly);

        // The setVisible override resets canceled, sync and recreate before the dialog appears.
        setVisible(true);
    }

    /**
     * Builds a fresh model with one row per field, in the order of clone.getFields(), so row i of
     * the table is always field i; the add, edit and remove handlers index the list by the
     * selected row and depend on this.
     */
    private void reloadColumns() {
        String[] header = new String[]{
                "Name", "Length", "Type", "Not Null", "Not Empty", "Validation", "Default", "Description"};
        // Cells cannot be edited in place; all changes go through the column dialog so that clone
        // stays the single source of the data.
        DefaultTableModel model = new DefaultTableModel(header, 0) {
            @Override
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        };
        for (DatasetField field : clone.getFields()) {
            // Boolean flags are shown as "X" when set and as an empty string otherwise.
            String notNull = field.isNotNull() ? "X" : "";
            String notEmpty = field.isNotEmpty() ? "X" : "";
            model.addRow(new Object[]{
                    field.getFieldName(),
                    field.getFieldSize(),
                    field.getTypeName(),
                    notNull,
                    notEmpty,
                    field.getValidation(),
                    field.getDefaultValue(),
                    field.getDescription()});
        }
        columnsTable.setModel(model);
    }

    /**
     * Rebuilds the index table from clone; a null index list produces an empty table, and row i
     * maps to clone.getIndexes().get(i).
     */
    private void reloadIndexes() {
        final String[] header = new String[]{"Name", "Columns"};
        DefaultTableModel model = new DefaultTableModel(header, 0) {
            @Override
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        };
        if (clone.getIndexes() != null) {
            for (DatasetIndex idx : clone.getIndexes()) {
                model.addRow(new Object[]{idx.getName(), arrayToString(idx.getColumns())});
            }
        }
        indexesTable.setModel(model);
    }

    /**
     * Joins the parts with a bare comma and no spaces; null or empty input gives "". Example:
     * ["id","code"] becomes "id,code".
     */
    private String arrayToString(String... parts) {
        StringBuilder sb = new StringBuilder();
        if (parts != null && parts.length > 0) {
            for (int i = 0; i < parts.length; i++) {
                if (i > 0) {
                    sb.append(",");
                }
                sb.append(parts[i]);
            }
        }
        return sb.toString();
    }

    /**
     * Only showing resets the state; hiding keeps the values, so the caller can read them after OK
     * hides the dialog.
     */
    @Override
    public void setVisible(boolean b) {
        if (b) {
            canceled = true;
            recreate = false;
            sync = false;
        }
        super.setVisible(b);
    }

    /**
     * False only when the last OK, Synchronize or Recreate passed every check.
     */
    public boolean isCanceled() {
        return canceled;
    }

    public boolean isRecreate() {
        return recreate;
    }

    public boolean isSync() {
        return sync;
    }

    /**
     * Creates and wires every widget, lays them out with GroupLayout and packs. Buttons that no
     * other method touches stay local; the others are assigned to fields used by openDialog and
     * the handlers.
     */
    private void initComponents() {
        JButton cancelButton = new JButton();
        okButton = new JButton();
        JPanel mainPanel = new JPanel();
        JLabel nameLabel = new JLabel();
        nameTextField = new JTextField();

        // This preferred width is set before the layout is built, because the main layout reads it
        // as the fixed width of the name field.
        nameTextField.setPreferredSize(new Dimension(400, 20));
        JLabel fileAccessLabel = new JLabel();
        fileAccessComboBox = new JComboBox<>();
        JTabbedPane tabbedPane = new JTabbedPane();
        JPanel columnsPanel = new JPanel();
        JScrollPane tableScrollPane = new JScrollPane();
        columnsTable = new JTable();
        addColumnButton = new JButton();
        removeColumnButton = new JButton();
        editColumnButton = new JButton();
        JPanel indexesPanel = new JPanel();
        JScrollPane indexesScrollPane = new JScrollPane();
        indexesTable = new JTable();
        JButton addIndexButton = new JButton();
        JButton editIndexButton = new JButton();
        JButton removeindexButton = new JButton();
        unlockButton = new JButton();
        syncButton = new JButton();
        recreateButton = new JButton();
        // Whenever the dialog itself gains focus, focus moves to the name field.
        addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent e) {
                nameTextField.requestFocusInWindow();
            }
        });
        // Closing the window disposes the dialog without running any handler; canceled is still
        // true from the reset on show.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Dataset");
        cancelButton.setText("Cancel");
        cancelButton.addActionListener(evt -> cancelButtonActionPerformed());
        okButton.setText("OK");
        // A plain OK click passes the real event, whose source is the button, so neither sync nor
        // recreate gets set.
        okButton.addActionListener(this::okButtonActionPerformed);
        mainPanel.setBorder(BorderFactory.createEtchedBorder());
        nameLabel.setText("Name:");
        fileAccessLabel.setText("File Access:");
        // The order of these entries defines the index mapping used when the dialog loads and
        // saves enterpriseImageAccess.
        fileAccessComboBox.setModel(new DefaultComboBoxModel<>(new String[]{"Pal only", "Enterprise"}));
        tableScrollPane.setViewportView(columnsTable);
        addColumnButton.setText("New Column");
        addColumnButton.addActionListener(evt -> addColumnButtonActionPerformed());
        removeColumnButton.setText("Delete Column");
        removeColumnButton.addActionListener(evt -> removeColumnButtonActionPerformed());

        editColumnButton.setText("Edit Column");
        editColumnButton.addActionListener(evt -> editColumnButtonActionPerformed());
        GroupLayout columnsPanelLayout = new GroupLayout(columnsPanel);
        columnsPanel.setLayout(columnsPanelLayout);
        // The table takes the extra width; the three buttons form a non-resizable column on the
        // right, stretched to one shared width.
        columnsPanelLayout.setHorizontalGroup(
                columnsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(GroupLayout.Alignment.TRAILING, columnsPanelLayout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(tableScrollPane, GroupLayout.DEFAULT_SIZE, 446, Short.MAX_VALUE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(columnsPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                                        .addComponent(removeColumnButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(editColumnButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(addColumnButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                .addContainerGap())
        );
        // The Delete button sits 18 pixels below Edit, set apart from the other two.
        columnsPanelLayout.setVerticalGroup(
                columnsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(columnsPanelLayout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(columnsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(tableScrollPane, GroupLayout.DEFAULT_SIZE, 241, Short.MAX_VALUE)
                                        .addGroup(columnsPanelLayout.createSequentialGroup()
                                                .addComponent(addColumnButton)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(editColumnButton)
                                                .addGap(18, 18, 18)
                                                .addComponent(removeColumnButton)))
                                .addContainerGap())
        );
        tabbedPane.addTab("Columns", columnsPanel);

        indexesScrollPane.setViewportView(indexesTable);
        addIndexButton.setText("New Index");
        addIndexButton.addActionListener(evt -> addIndexButtonActionPerformed());
        editIndexButton.setText("Edit Index");
        editIndexButton.addActionListener(evt -> editIndexButtonActionPerformed());
        removeindexButton.setText("Delete Index");
        removeindexButton.addActionListener(evt -> removeindexButtonActionPerformed());
        GroupLayout indexesPanelLayout = new GroupLayout(indexesPanel);
        indexesPanel.setLayout(indexesPanelLayout);
        // Same arrangement as the Columns tab: the table fills the space and the buttons share one
        // width on the right.
        indexesPanelLayout.setHorizontalGroup(
                indexesPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(GroupLayout.Alignment.TRAILING, indexesPanelLayout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(indexesScrollPane)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(indexesPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                                        .addComponent(removeindexButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(editIndexButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(addIndexButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                .addContainerGap())
        );
        indexesPanelLayout.setVerticalGroup(
                indexesPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(indexesPanelLayout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(indexesPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(indexesScrollPane, GroupLayout.DEFAULT_SIZE, 241, Short.MAX_VALUE)
                                        .addGroup(indexesPanelLayout.createSequentialGroup()
                                                .addComponent(addIndexButton)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(editIndexButton)
                                                .addGap(18, 18, 18)
                                                .addComponent(removeindexButton)))
                                .addContainerGap())
        );
        tabbedPane.addTab("Indexes", indexesPanel);

        // The unlock button sits beside the name field and is only icon-sized, given a fixed width
        // of 23 in the layout.
        unlockButton.setIcon(IconCache.getInstance().get("lock_edit"));
        unlockButton.setToolTipText("Unlock renaming");
        unlockButton.addActionListener(evt -> unlockButtonActionPerformed());
        GroupLayout mainPanelLayout = new GroupLayout(mainPanel);
        mainPanel.setLayout(mainPanelLayout);
        // The labels share one column and the name field and combo box share the next, so the two
        // rows line up; the tabbed pane spans the full width.
        mainPanelLayout.setHorizontalGroup(
                mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(GroupLayout.Alignment.LEADING, mainPanelLayout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(tabbedPane, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 578, Short.MAX_VALUE)
                                        .addGroup(mainPanelLayout.createSequentialGroup()
                                                .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addGroup(mainPanelLayout.createSequentialGroup()
                                                                .addComponent(fileAccessLabel)
                                                                .addGap(10, 10, 10)
                                                        )
                                                        .addGroup(mainPanelLayout.createSequentialGroup()
                                                                .addComponent(nameLabel)
                                                                .addGap(10, 10, 10)
                                                        )
                                                )
                                                .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addGroup(mainPanelLayout.createSequentialGroup()
                                                                .addComponent(fileAccessComboBox, GroupLayout.PREFERRED_SIZE, 159, GroupLayout.PREFERRED_SIZE)
                                                                .addGap(10, 10, 10)
                                                        )
                                                        .addGroup(GroupLayout.Alignment.LEADING, mainPanelLayout.createSequentialGroup()
                                                                .addComponent(nameTextField, GroupLayout.PREFERRED_SIZE, nameTextField.getPreferredSize().width, GroupLayout.PREFERRED_SIZE)
                                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                                .addComponent(unlockButton, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                                                        )
                                                )
                                        )
                                )
                                .addContainerGap())
        );
        mainPanelLayout.setVerticalGroup(
                mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(mainPanelLayout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(nameLabel)
                                        .addComponent(nameTextField)
                                        .addComponent(unlockButton)
                                )
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(fileAccessComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(fileAccessLabel))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(tabbedPane, GroupLayout.DEFAULT_SIZE, 291, Short.MAX_VALUE)
                                .addContainerGap())
        );

        syncButton.setText("Synchronize");
        syncButton.addActionListener(this::syncButtonActionPerformed);

        recreateButton.setText("Recreate");
        recreateButton.addActionListener(this::recreateButtonActionPerformed);
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Synchronize and Recreate sit on the left, and a gap that can grow pushes OK and Cancel
        // to the right edge.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                                .addComponent(syncButton)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(recreateButton)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 310, Short.MAX_VALUE)
                                                .addComponent(okButton)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(cancelButton))
                                        .addComponent(mainPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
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
                                        .addComponent(syncButton)
                                        .addComponent(recreateButton))
                                .addContainerGap())
        );

        // Sizes the dialog to the preferred sizes set above; the constructor then centers it on
        // the top frame.
        pack();
    }

    /**
     * Escape is treated as Cancel.
     */
    @Override
    protected void escapePressed() {
        cancelButtonActionPerformed();
    }

    /**
     * Returns the working copy, which holds any edits made even when the dialog was cancelled, so
     * isCanceled decides whether the caller should use it.
     */
    public Dataset getNewDataset() {
        return clone;
    }

    /**
     * The dataset given to openDialog; null when the dialog created a new one.
     */
    public Dataset getOriginalDataset() {
        return dataset;
    }

    /**
     * Only disposes the dialog; the flags keep the values set on show, with canceled true.
     */
    private void cancelButtonActionPerformed() {
        dispose();
    }

    /**
     * Checks run in order, and the first failure shows a message and returns with the dialog still
     * open: blank name, bad characters, more than 30 characters, a duplicate dataset name, a
     * matching dataview name, and a primary-key count other than one.
     */
    private void okButtonActionPerformed(ActionEvent evt) {

        // The pattern matches one allowed character. Removing every match leaves only the
        // disallowed ones. Example: "Cust-01" leaves "" and passes, while "Cust.01" leaves "." and
        // is rejected.
        Pattern p = Pattern.compile("[A-Za-z0-9 _\\-]");
        // The name is trimmed only for this emptiness test; the character and length checks use
        // the raw text.
        if (nameTextField.getText().trim().length() == 0) {
            JOptionPane.showMessageDialog(this, "Name is required", "Invalid Dataset name",
                    JOptionPane.ERROR_MESSAGE);
            return;
        }

        if (p.matcher(nameTextField.getText()).replaceAll("").length() > 0) {
            JOptionPane.showMessageDialog(this, "Only a-z,A-Z,0-9, ,-,_ allowed as Dataset name",
                    "Invalid Dataset name", JOptionPane.ERROR_MESSAGE);
            return;
        }

        // Example: a name of 31 characters, counting any leading or trailing spaces, is rejected.
        if (nameTextField.getText().length() > 30) {
            JOptionPane.showMessageDialog(this, "Name must be <= 30 characters", "Invalid Dataset name",
                    JOptionPane.ERROR_MESSAGE);
            return;
        }

        // The uniqueness test compares the trimmed name with each stored name, ignoring case, and
        // skips the dataset being edited by identity. Example: editing "Orders" and typing
        // "orders" matches only itself, so it passes. theSame records that the edited dataset
        // belongs to the current pal.
        boolean exists = false, theSame = false;
        String checkName = nameTextField.getText();
        for (Dataset ds : PalbuilderModel.getInstance().getPal().getDatasets().values()) {
            if (checkName.trim().equalsIgnoreCase(ds.getName())) {
                if (null == dataset || dataset != ds) {
                    exists = true;
                    break;
                }
            }
            if (null != dataset && dataset == ds) {
                theSame = true;
            }
        }
        // The parent pal is searched only in shadow mode, and only when there is no clash so far
        // and the edited dataset was not found in the current pal.
        if (!exists && !theSame && PalbuilderModel.getInstance().isShadow()) {
            for (Dataset ds : PalbuilderModel.getInstance().getParentPal().getDatasets().values()) {
                if (checkName.trim().equalsIgnoreCase(ds.getName())) {
                    if (null == dataset || dataset != ds) {
                        exists = true;
                        break;
                    }
                }
            }
        }
        if (exists) {
            JOptionPane.showMessageDialog(this, "Dataset with specified name already exists in the Pal",
                    "Invalid name", JOptionPane.ERROR_MESSAGE);
            return;
        }
        // Name and access mode are written to clone here, before the dataview check, so a dataview
        // conflict returns when clone already holds them.
        clone.setName(nameTextField.getText());
        clone.setEnterpriseImageAccess(fileAccessComboBox.getSelectedIndex() > 0);

        // The dataview lookup is an exact key lookup on the trimmed name, unlike the dataset
        // check, which ignores case.
        if (null != PalbuilderModel.getInstance().getPal().getDataviews().get(checkName.trim())) {
            JOptionPane.showMessageDialog(this, "Dataview with specified name already exists in the Pal",
                    "Invalid name", JOptionPane.ERROR_MESSAGE);
            return;
        }
        // Counts fields whose type is "Primary key" and stops at two, since only zero, one or more
        // than one matters. Example: [id: Primary key, name: String] counts one and passes.
        int pkc = 0;
        for (DatasetField df : clone.getFields()) {
            if ("Primary key".equals(df.getFieldType())) {
                pkc++;
                if (pkc > 1) {
                    break;
                }
            }
        }
        if (pkc == 0) {
            error("No primary key specified for this dataset");
            return;
        } else if (pkc > 1) {
            error("More than one primary key specified for this dataset");
            return;
        }
        // In team mode the clone is registered with addTeamFile at this point, after the
        // dataview-name and primary-key checks above have passed. If registration fails, the
        // dialog stays open and canceled stays true.
        if(PalbuilderModel.getInstance().isTeam()){
            boolean added = PalbuilderModel.getInstance().getPalManager().addTeamFile(clone, null);
            if(!added){
                JOptionPane.showMessageDialog(this, "Failed adding dataset",
                        "Failed", JOptionPane.ERROR_MESSAGE);
                return;
            }
        }
        // Reached only after every check and any team registration have passed; this is the only
        // place canceled becomes false.
        canceled = false;

        // The sync and recreate handlers replace the event source with a tag string before calling
        // here, so the source tells which button started the save.
        if (evt != null) {
            if ("sync".equals(evt.getSource())) {
                sync = true;
            } else if ("recreate".equals(evt.getSource())) {
                recreate = true;
            }
        }
        // A plain OK closes any open editor for the original dataset; Synchronize and Recreate
        // leave it open.
        if (!sync && !recreate) {
            closeUnsychronizedDataset();
        }
        // The dialog is hidden, not disposed, so the caller can still read the flags and the
        // working copy.
        setVisible(false);

    }

    /**
     * Closes the editor tab using the original dataset's name, not the possibly new name in clone,
     * and removes the editors map entry keyed by the original Dataset object. It does nothing for
     * a new dataset.
     */
    private void closeUnsychronizedDataset() {
        Map<Object, AbstractEditor> editors = PalbuilderModel.getInstance().getEditors();
        if (dataset != null) {
            ((SwingEditorsView) MainFrame.getInstance().getEditorsView()).palDatasetClose(dataset.getName());
            editors.remove(dataset);
        }
    }

    /**
     * Adds a field only if the column dialog was confirmed; a cancelled dialog leaves clone and
     * the table unchanged.
     */
    private void addColumnButtonActionPerformed() {
        DatasetField field;

        columnDialog.openDialog(null, clone, dataset);
        if (!columnDialog.isCanceled()) {
            field = new DatasetField();
            field.setFieldName(columnDialog.getColumnName());
            field.setFieldType(columnDialog.getColumnType());
            // Only String and Char take a single length, and Decimal takes two lengths joined by a
            // comma. Example: lengths {10, 2} give "10,2". Other types leave the size of the new
            // field unset.
            if (field.getFieldType().equals("String") || field.getFieldType().equals("Char")) {
                field.setFieldSize(Integer.toString(columnDialog.getLength()[0]));
            }
            if (field.getFieldType().equals("Decimal")) {
                field.setFieldSize(columnDialog.getLength()[0] + "," + columnDialog.getLength()[1]);
            }

            field.setDescription(columnDialog.getDescription());
            field.setNotNull(columnDialog.isNotNull());
            field.setNotEmpty(columnDialog.isNotEmpty());
            field.setValidation(columnDialog.getValidation());
            field.setDefaultValue(columnDialog.getDefaultValue());

            // The new field goes before the selected row, or at the end if no row is selected.
            // Example: rows A,B,C with B selected become A,new,B,C. The row-to-index match holds
            // because reloadColumns builds rows in list order.
            int currentIndex = columnsTable.getSelectedRow();
            if (currentIndex > -1) {
                clone.getFields().add(currentIndex, field);
            } else {
                clone.getFields().add(field);
            }

            reloadColumns();
        }
    }

    /**
     * OK being enabled is used as the read-only test, because openDialog disables it in read-only
     * mode. The field is the object in clone's list, so the changes below apply to clone directly.
     */
    private void editColumnButtonActionPerformed() {
        int row = columnsTable.getSelectedRow();
        if (-1 != row && okButton.isEnabled()) {
            DatasetField field = clone.getFields().get(row);
            String oldName = field.getFieldName();

            columnDialog.openDialog(field, clone, dataset);
            if (!columnDialog.isCanceled()) {
                field.setFieldName(columnDialog.getColumnName());
                field.setFieldType(columnDialog.getColumnType());

                // Unlike adding, editing clears the size to null for any type other than String,
                // Char or Decimal, so a column changed from String to another type loses its old
                // length.
                switch (field.getFieldType()) {
                    case "String":
                    case "Char":
                        field.setFieldSize(Integer.toString(columnDialog.getLength()[0]));
                        break;
                    case "Decimal":
                        field.setFieldSize(columnDialog.getLength()[0] + "," + columnDialog.getLength()[1]);
                        break;
                    default:
                        field.setFieldSize(null);
                        break;
                }
                field.setDescription(columnDialog.getDescription());
                field.setNotNull(columnDialog.isNotNull());
                field.setNotEmpty(columnDialog.isNotEmpty());
                field.setValidation(columnDialog.getValidation());
                field.setDefaultValue(columnDialog.getDefaultValue());

                reloadColumns();
                // After a rename, every index entry equal to the old name is replaced in the array
                // returned by getColumns. Example: an index ["id","code"] with code renamed to sku
                // becomes ["id","sku"]. The index table is reloaded even when nothing was renamed.
                if (clone.getIndexes() != null && !oldName.equals(field.getFieldName())) {
                    for (DatasetIndex idx : clone.getIndexes()) {
                        if (idx.getColumns() != null) {
                            for (int i = 0; i < idx.getColumns().length; i++) {
                                if (idx.getColumns()[i].equals(oldName)) {
                                    idx.getColumns()[i] = field.getFieldName();
                                }
                            }
                        }
                    }
                }
                reloadIndexes();
            }
        }
    }

    /**
     * Scans the indexes before anything changes. If the field is part of a multi-column index, it
     * shows an error and returns with nothing changed; single-column indexes on the field are
     * collected so they can be removed with it.
     */
    private void removeColumnButtonActionPerformed() {
        int row = columnsTable.getSelectedRow();
        if (-1 != row) {
            List<DatasetIndex> indexesToRemove = new ArrayList<>();
            DatasetField field = clone.getFields().get(row);
            if (clone.getIndexes() != null) {
                for (DatasetIndex idx : clone.getIndexes()) {
                    if (idx.getColumns() != null) {
                        for (String col : idx.getColumns()) {
                            if (col.equals(field.getFieldName())) {
                                if (idx.getColumns().length > 1) {
                                    // Example: index ["id","code"] blocks removal of code, while
                                    // an index ["code"] is simply marked for removal.
                                    error("The selected field is used in multicolumn index " + idx.getName());
                                    return;
                                }
                                indexesToRemove.add(idx);
                            }
                        }
                    }
                }
            }
            // Nothing changes before the user confirms, and the index cleanup
            // happens only if the field is removed.
            if (JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(this, "Are you sure you want to remove selected field?",
                    "Remove field", JOptionPane.YES_NO_OPTION)) {
                clone.getFields().remove(row);
                reloadColumns();
                if (indexesToRemove.size() > 0) {
                    clone.getIndexes().removeAll(indexesToRemove);
                    reloadIndexes();
                }
            }
        }
    }

    /**
     * After confirmation, the source is replaced with the "sync" tag and the full OK path runs. If
     * any validation fails, sync stays false and the dialog stays open.
     */
    private void syncButtonActionPerformed(ActionEvent evt) {
        if (JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(this,
                "Are you sure you want to sync all dataset changes with database backend?",
                "Synchronize Dataset", JOptionPane.YES_NO_OPTION)) {
            evt.setSource("sync");
            okButtonActionPerformed(evt);
        }
    }

    /**
     * Same as Synchronize, but with the "recreate" tag, which sets the recreate flag once OK
     * succeeds.
     */
    private void recreateButtonActionPerformed(ActionEvent evt) {
        if (JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(this,
                "Are you sure you want to recreate dataset in database backend?\nWARNING: This will destroy all data in test dataset!",
                "Recreate Dataset", JOptionPane.YES_NO_OPTION)) {
            evt.setSource("recreate");
            okButtonActionPerformed(evt);
        }
    }

    /**
     * A new index dialog is created for each edit. A non-null result means the edit was accepted,
     * and the table is then rebuilt from clone's index list.
     */
    private void editIndexButtonActionPerformed() {
        int r = indexesTable.getSelectedRow();
        if (r >= 0) {
            DatasetIndex index = clone.getIndexes().get(r);
            DatasetIndexDialog dialog = new DatasetIndexDialog(this);
            index = dialog.open(index);
            if (index != null) {
                reloadIndexes();
            }
        }
    }

    /**
     * Adds the index only when the dialog returns one; the index is appended to the end of the
     * list.
     */
    private void addIndexButtonActionPerformed() {
        DatasetIndexDialog dialog = new DatasetIndexDialog(this);
        DatasetIndex index = dialog.open(null);
        if (index != null) {
            // A cloned or new dataset may have no index list at all, so it is created on first
            // use.
            if (clone.getIndexes() == null) {
                clone.setIndexes(new ArrayList<>(1));
            }
            clone.getIndexes().add(index);
            reloadIndexes();
        }
    }

    /**
     * The selected row maps directly to the list position because reloadIndexes adds rows in list
     * order.
     */
    private void removeindexButtonActionPerformed() {
        int r = indexesTable.getSelectedRow();
        if (r >= 0) {
            DatasetIndex index = clone.getIndexes().get(r);
            if (confirm("Delete index", "Are you sure you want to delete index \"" + index.getName() + "\"?")) {
                clone.getIndexes().remove(r);
                reloadIndexes();
            }
        }
    }

    /**
     * Once confirmed, the name stays editable and the button stays hidden for the rest of this
     * opening; the next openDialog sets both again.
     */
    private void unlockButtonActionPerformed() {
        if(JOptionPane.showConfirmDialog(this,
                "Renaming the dataset will orphan the deployed dataset and data.\nAre you sure you want to rename this dataset?",
                "Unlock dataset renaming",JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION){
            nameTextField.setEditable(true);
            unlockButton.setVisible(false);
        }
    }

    /**
     * Components assigned in initComponents and read by openDialog and the handlers;
     * fileAccessComboBox is used only by selected index.
     */
    private JButton addColumnButton;
    private JComboBox fileAccessComboBox;
    private JButton editColumnButton;
    private JTable columnsTable;
    private JTable indexesTable;
    private JButton recreateButton;
    private JButton removeColumnButton;
    private JTextField nameTextField;
    private JButton okButton;
    private JButton syncButton;
    private JButton unlockButton;

}
