/*
 * A modal Swing dialog for adding or editing a dataview. A dataview has a name, a map from dataset
 * aliases to dataset names, a list of fields that each point at an alias and a dataset field, a
 * list of join relations, and a distinct flag. openDialog copies the given dataview into a working
 * instance and fills the four views: the dataset combo box, the view's datasets table, the view
 * fields table and the joins table. It then blocks on the modal setVisible until the dialog is
 * disposed. Each button handler changes the working copy and calls the matching reload method, so
 * the tables always mirror it. The cancel flag, set on every show and cleared only by a successful
 * OK, decides whether openDialog returns the working copy or null.
 */
package com.soldalix.palbuilder.webstart.ui.dialogs;

import com.veldalor.pal.Dataset;
import com.veldalor.pal.DatasetField;
import com.veldalor.pal.Dataview;
import com.veldalor.pal.DataviewField;
import com.veldalor.pal.DataviewRelation;
import com.soldalix.palbuilder.webstart.model.PalManager;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

/**
 * Every edit is made on a private copy of the dataview, so the caller's object is untouched unless
 * it takes the returned copy.
 */
public class DataviewDialog extends EscapeSupportDialog {

    private JButton addButton;
    private JButton addFieldButton;
    private JButton addJoinButton;
    private JTable availableFieldsTable;
    private JLabel avalColumnsLabel;
    private JScrollPane avalScrollPane;
    private JButton cancelButton;
    private JComboBox datasetComboBox;
    private JLabel datasetLabel;
    private JTable datasetsTable;
    private JCheckBox distinctCheckBox;
    private JScrollPane dsScrollPane;
    private JLabel joinsLabel;
    private JScrollPane joinsScrollPane;
    private JTable joinsTable;
    private JPanel mainPanel;
    private JLabel nameLabel;
    private JTextField nameTextField;
    private JButton okButton;
    private JButton removeDsButton;
    private JButton removeFieldButton;
    private JButton removeJoinButton;
    private JLabel viewFieldsLabel;
    private JScrollPane viewFieldsScrollPane;
    private JTable viewFieldsTable;

    /**
     * Working copy that every handler edits. openDialog replaces it with a new instance each time,
     * so nothing from an earlier opening carries over.
     */
    private Dataview dataview;
    /**
     * The dataview passed to openDialog, or null when adding. Only the duplicate-name check in
     * okButtonActionPerformed reads it, comparing by identity so a dataview can keep its own name.
     */
    private Dataview original;
    /**
     * True from the moment the dialog is shown until OK passes every check. openDialog reads it
     * after the modal setVisible returns; Escape, Cancel and closing the window all leave it true.
     */
    private boolean cancel;
    /**
     * One join editor, created once with this dialog as owner and reused for both new and existing
     * joins.
     */
    private DataviewJoinDialog joinDialog;

    /**
     * Components must exist before the join dialog and listeners are attached. Header reordering
     * is turned off because handlers read cells by view column index, such as column 0 for aliases
     * and field objects and column 1 for the Dataset. Moving a column would make those reads
     * return the wrong objects.
     */
    public DataviewDialog() {
        super(PalbuilderModel.getInstance().getTopFrame(), true);
        initComponents();
        joinDialog = new DataviewJoinDialog(this, true);
        datasetsTable.getTableHeader().setReorderingAllowed(false);
        availableFieldsTable.getTableHeader().setReorderingAllowed(false);
        viewFieldsTable.getTableHeader().setReorderingAllowed(false);
        // Any selection change in the datasets table refills the available fields table.
        // reloadViewDatasets selecting row 0 also goes through this listener.
        datasetsTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                reloadFields();
            }
        });
        // Allows several available fields to be selected, which sends
        // addFieldButtonActionPerformed into its bulk branch.
        availableFieldsTable.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // make joins table single selection
        joinsTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // A left double-click on a join row opens the join editor on the relation with the same
        // index. This works because reloadJoins adds one row per relation in list order and the
        // table is never sorted. The table is rebuilt only when the editor returns a non-null
        // result.
        joinsTable.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                int row = joinsTable.getSelectedRow();
                if (-1 != row && SwingUtilities.isLeftMouseButton(e) && e.getClickCount() == 2) {
                    DataviewRelation rel = dataview.getRelations().get(row);
                    if (null != joinDialog.openDialog(rel, dataview)) {
                        reloadJoins();
                    }
                }
            }
        });
        // Centers the dialog over the application's top frame.
        setLocationRelativeTo(PalbuilderModel.getInstance().getTopFrame());
    }

//** PUBLIC METHODS */
    /**
     * Opens dialog for adding/editing Dataview.
     *
     * @param view Dataview to edit, <code>null</code> for adding.
     * @return Dataview object or <code>null</code> if cancel was pressed.
     */
    public Dataview openDialog(Dataview view,boolean... parent) {
        // A new Dataview for every opening. When editing, the fields and relations are copied
        // property by property into new objects, so edits and removals in this dialog cannot reach
        // the caller's lists. Only the finally returned copy carries changes.
        dataview = new Dataview();

        // don't alter dataview here, make copy!
        // in case "cancel" user must not see changes
        if (null != view) {
            original = view;
            dataview.setName(view.getName());

            // Each field is rebuilt with its alias, dataset alias and dataset field name. These
            // three properties are all this dialog reads or writes.
            for (DataviewField field : view.getFields()) {
                DataviewField newField = new DataviewField();
                newField.setAlias(field.getAlias());
                newField.setDatasetAlias(field.getDatasetAlias());
                newField.setDatasetFieldName(field.getDatasetFieldName());
                dataview.getFields().add(newField);
            }

            // Each relation is rebuilt with its join type and both sides' aliases and field names,
            // keeping list order so table rows match list indexes.
            for (DataviewRelation rel : view.getRelations()) {
                DataviewRelation newRel = new DataviewRelation();
                newRel.setJoinType(rel.getJoinType());
                newRel.setLeftDatasetAlias(rel.getLeftDatasetAlias());
                newRel.setRightDatasetAlias(rel.getRightDatasetAlias());
                newRel.setLeftDatasetFieldName(rel.getLeftDatasetFieldName());
                newRel.setRightDatasetFieldName(rel.getRightDatasetFieldName());
                dataview.getRelations().add(newRel);
            }

            // Alias-to-name entries go into the copy's own map, so adding or removing aliases here
            // leaves the source map unchanged.
            for (String alias : view.getDatasets().keySet()) {
                dataview.getDatasets().put(alias, view.getDatasets().get(alias));
            }
            dataview.setDistinct(view.isDistinct());
        } else {
        	// Cleared so the duplicate-name check in OK cannot compare against a dataview from an
        	// earlier editing session.
        	original = null;
        }
        // Loads the views in a fixed order: first the combo box of all datasets, then this view's
        // datasets (which also selects row 0 and fills available fields), then view fields, then
        // joins. OK becomes the default button so Enter submits.
        nameTextField.setText(dataview.getName());

        // populate datasets
        reloadDatasets();

        // populate Dataview datasets
        reloadViewDatasets();

        // populate Dataview fields
        reloadViewFields();

        // populate Dataview joins
        reloadJoins();

        // set default button
        getRootPane().setDefaultButton(okButton);
        // Editing is allowed only when the model is in edit mode and the optional first flag is
        // absent or false. For example, openDialog(v, true) opens read-only even in edit mode.
        // Team mode additionally locks the name field. With OK disabled, cancel stays true and
        // null is returned.
        boolean enabled = PalbuilderModel.getInstance().isEdit() && (parent == null || parent.length <= 0 || !parent[0]);
        nameTextField.setEditable(enabled);
        if (PalbuilderModel.getInstance().isTeam()) nameTextField.setEditable(false);
        datasetComboBox.setEnabled(enabled);
        addButton.setEnabled(enabled);
        removeDsButton.setEnabled(enabled);
        addFieldButton.setEnabled(enabled);
        removeFieldButton.setEnabled(enabled);
        addJoinButton.setEnabled(enabled);
        removeJoinButton.setEnabled(enabled);
        distinctCheckBox.setSelected(dataview.isDistinct());
        distinctCheckBox.setEnabled(enabled);
        okButton.setEnabled(enabled);

        // Blocks here because the dialog is modal; the overridden setVisible first sets cancel to
        // true. After disposal, cancel tells whether OK completed.
        setVisible(true);
        if (!cancel) {
            return dataview;
        }
        return null;
    }

//** PRIVATE METHODS */
    /**
     * Reloads Pal Datasets into combobox.
     */
    private void reloadDatasets() {
        // The combo box holds Dataset objects, so addButtonActionPerformed can cast the selected
        // item. The map values are copied into a list so sorting, which uses Dataset's natural
        // ordering, does not touch the Pal's map.
        DefaultComboBoxModel model = new DefaultComboBoxModel();
        ArrayList<Dataset> values = new ArrayList<Dataset>(PalbuilderModel.getInstance().getPal().getDatasets().values());
        Collections.sort(values);
        for (Dataset ds : values) {
            model.addElement(ds);
        }
        datasetComboBox.setModel(model);
    }

    /**
     * Reload datasets belonging to dataview into table.
     */
    private void reloadViewDatasets() {
        // A read-only table with one row per alias. Column 0 holds the alias string, read by the
        // remove and add-field handlers. Column 1 holds the Dataset object, or null, which
        // reloadFields casts.
        DefaultTableModel model = new DefaultTableModel(new String[]{"Alias", "Name", "Accessibility"}, 0) {

            @Override
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        };
        Map<String, Dataset> map = PalbuilderModel.getInstance().getPal().getDatasets();
        for (String alias : dataview.getDatasets().keySet()) {
            String name = dataview.getDatasets().get(alias);
            Dataset ds = map.get(name);
            // "N/A" marks an alias whose dataset name is not in the current Pal's dataset map. Its
            // Dataset cell is null, and reloadFields then shows no fields.
            String vis = "N/A";
            if (null != ds) {
                vis = "Pal";
            }
            model.addRow(new Object[]{alias, ds, vis});
        }
        datasetsTable.setModel(model);
        // Selecting row 0 fires the selection listener and fills the available fields. With no
        // aliases, the fields table is replaced by an empty model so fields of a removed dataset
        // don't linger.
        if (model.getRowCount() > 0) {
            datasetsTable.getSelectionModel().addSelectionInterval(0, 0);
        } else {
            DefaultTableModel fmodel = new DefaultTableModel(new String[]{"Name", "Type", "Size"}, 0);
            availableFieldsTable.setModel(fmodel);
        }
    }

    /**
     * Displays available fields for selected dataset.
     */
    private void reloadFields() {
        // With no selected row the method does nothing, leaving the previous available fields
        // model in place.
        int row = datasetsTable.getSelectedRow();
        if (-1 != row) {
            Dataset ds = (Dataset) datasetsTable.getValueAt(row, 1);
            DefaultTableModel model = new DefaultTableModel(new String[]{"Name", "Type", "Size"}, 0) {

                @Override
                public boolean isCellEditable(int row, int column) {
                    return false;
                }
            };
            // A null Dataset (an "N/A" row) yields an empty table. File fields are skipped, so
            // they can never be added to a view. Column 0 stores the DatasetField itself, which
            // addFieldButtonActionPerformed turns into a field name.
            if (null != ds) {
                for (DatasetField field : ds.getFields()) {
                    // cannot use file fields!
                    if (!field.isFile()) {
                        model.addRow(new Object[]{field, field.getTypeName(), field.getFieldSize()});
                    }
                }
            }
            availableFieldsTable.setModel(model);
        }
    }

    /**
     * Displays dataview's dataset joins.
     */
    private void reloadJoins() {
        // Builds a read-only table with one row per relation, in list order. The double-click
        // editor and removeJoinButtonActionPerformed both depend on row index equalling list
        // index.
        DefaultTableModel model = new DefaultTableModel(new String[]{"Type", "Left Dataset", "Left Field", "Right Dataset", "Right Field"}, 0) {

            @Override
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        };
        for (DataviewRelation rel : dataview.getRelations()) {
            String name;
            // Known outer and full join types get their labels. Any other join type value is shown
            // as "Inner".
            switch (rel.getJoinType()) {
                case DataviewRelation.JOIN_LEFT_OUTER:
                    name = "Left";
                    break;
                case DataviewRelation.JOIN_RIGHT_OUTER:
                    name = "Right";
                    break;
                case DataviewRelation.JOIN_FULL:
                    name = "Full";
                    break;
                default:
                    name = "Inner";
            }
            String leftCol = rel.getLeftDatasetFieldName();
            String rightCol = rel.getRightDatasetFieldName();
            model.addRow(new Object[]{name, rel.getLeftDatasetAlias(), leftCol, rel.getRightDatasetAlias(), rightCol});
        }
        joinsTable.setModel(model);
    }

    /**
     * Reload Dataview fields into table.
     */
    private void reloadViewFields() {
        DefaultTableModel model = new DefaultTableModel(new String[]{"Alias", "Dataset", "Name", "Type", "Size"}, 0) {

            @Override
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        };
        // Each field resolves its alias to a dataset name, then to a Dataset in the current Pal.
        // In shadow mode, a miss is retried through the PalManager's parent lookup. If the dataset
        // or field is still not found, the Type and Size cells stay null.
        Map<String, Dataset> map = PalbuilderModel.getInstance().getPal().getDatasets();
        for (DataviewField field : dataview.getFields()) {
            String dsName = dataview.getDatasets().get(field.getDatasetAlias());
            Dataset ds = map.get(dsName);
            if (ds == null && PalbuilderModel.getInstance().isShadow())
            	ds = PalbuilderModel.getInstance().getPalManager().checkDatasetInParent(dsName);
            DatasetField dsField = getField(ds, field.getDatasetFieldName());
            // Column 0 stores the DataviewField object itself, so removeFieldButtonActionPerformed
            // can remove by object instead of by row index.
            model.addRow(new Object[]{field, field.getDatasetAlias(), field.getDatasetFieldName(), null == dsField ? null : dsField.getTypeName(), null == dsField ? null : dsField.getFieldSize()});
        }
        viewFieldsTable.setModel(model);
    }

    /**
     * Retrieves DatasetField object from Dataset, searching by name.
     *
     * @param ds Dataset to search field from
     * @param fieldName field name
     * @return <code>DatasetField</code> object or <code>null</code> if field not
     * found.
     */
    private DatasetField getField(Dataset ds, String fieldName) {
        // Linear, case-sensitive search on the field name. A null dataset returns null at once,
        // and fieldName must be non-null because equals is called on it.
        if (null == ds) {
            return null;
        }
        for (DatasetField field : ds.getFields()) {
            if (fieldName.equals(field.getFieldName())) {
                return field;
            }
        }
        return null;
    }

    /**
     * {@inheritDoc }
     */
    @Override
    public void setVisible(boolean b) {
        // Resetting cancel on every show means every close path except a successful OK yields
        // null. Hiding does not touch the flag, so the false set by OK survives the dispose that
        // follows it.
        if (b) {
            cancel = true;
        }
        super.setVisible(b);
    }

    /**
     * {@inheritDoc }
     */
    @Override
    protected void escapePressed() {
        // Escape behaves exactly like the Cancel button. The null event is harmless because the
        // handler does not read it.
        cancelButtonActionPerformed(null);
    }

    /**
     * Helper method for retrieving auto-generated name for dataset alias.
     *
     * @param name original name (dataset name)
     * @param number number to start from
     * @return auto-generated alias that is not in use.
     */
    private String suggestDsAlias(String name, int number) {
        // Number 0 tries the bare name, and any other number appends "_" and the number. For
        // example, with "orders" and "orders_1" already taken, the calls try "orders", then
        // "orders_1", and return "orders_2". Each taken candidate adds one level of recursion.
        String checkName = name + (0 == number ? "" : "_" + number);
        if (null == dataview.getDatasets().get(checkName)) {
            return checkName;
        }
        return suggestDsAlias(name, number + 1);
    }

    /**
     * Helper method for retrieving auto-generated name for dataview field
     * alias.
     *
     * @param name original name (dataset field name)
     * @param number start number
     * @return auto-generated field alias that is not currently in use.
     */
    private String suggestFieldAlias(String name, int number) {
        // Same numbering scheme as suggestDsAlias, checked against field aliases. With "id" taken
        // it returns "id_1".
        String checkName = name + (0 == number ? "" : "_" + number);
        if (!checkFieldExists(checkName)) {
            return checkName;
        }
        return suggestFieldAlias(name, number + 1);
    }

    /**
     * Helper method for checking if alias already exists for a field.
     *
     * @param checkName field alias to check
     * @return <code>true</code> if field alias already exists.
     */
    private boolean checkFieldExists(String checkName) {
        // Exact, case-sensitive comparison against each field alias, stopping at the first match.
        // Every field needs a non-null alias because equals is called on it.
        boolean exists = false;
        for (DataviewField field : dataview.getFields()) {
            if (field.getAlias().equals(checkName)) {
                exists = true;
                break;
            }
        }
        return exists;
    }

    /**
     * Helper method for validating alias name input by user.
     *
     * @param name alias to validate
     * @return <code>true</code> if alias is valid.
     */
    private boolean validName(String name) {
    	// The first character must be a letter or underscore. The rest may be letters, digits,
    	// underscores, hyphens or spaces. An empty string fails because the first character is
    	// required. For example, "my view-2" passes, while "2view" and " view" fail. The pattern
    	// is compiled on every call.
    	String urlRegEx = "^[a-zA-Z_]([a-zA-Z0-9_\\- ]*)$";
        Pattern pattern = Pattern.compile(urlRegEx);
        return pattern.matcher(name).matches();
    }

//** EVENT LISTENERS FOR BUTTONS */
    private void cancelButtonActionPerformed(ActionEvent evt) {
        // Only disposes; cancel stays true, so openDialog returns null.
        dispose();
    }

    /**
     * Returns without a prompt when the combo box is empty or nothing is selected.
     */
    private void addButtonActionPerformed(ActionEvent evt) {
        // get selected ds
        if (datasetComboBox.getItemCount() == 0 ||
                datasetComboBox.getSelectedIndex() < 0) return;
        Dataset ds = (Dataset) datasetComboBox.getSelectedItem();
        // ask for alias
        // autofill the text box with ds name (+i, if alias/fieldname already in use)
        String alias;
        // Repeats the prompt, prefilled with a free alias, while the answer is already an alias or
        // fails validName. A null answer (the prompt was cancelled) ends the loop with no change.
        do {
            alias = JOptionPane.showInputDialog(this, "Please enter alias", suggestDsAlias(ds.getName(), 0));
        } while (null != alias && (null != dataview.getDatasets().get(alias) || !validName(alias)));
        if (null != alias) {
            // Stores the dataset's name, not the object. Rebuilding the table then selects row 0
            // rather than the newly added alias.
            dataview.getDatasets().put(alias, ds.getName());
            reloadViewDatasets();
        }
    }

    private void removeDsButtonActionPerformed(ActionEvent evt) {
        // get selected
        int row = datasetsTable.getSelectedRow();
        // Zero is YES_OPTION. Any other answer, or no selection, leaves the dataview unchanged.
        if (-1 != row) {
            // verify
            if (0 == JOptionPane.showConfirmDialog(this, "Are you sure you want to remove selected dataset?\nAll related fields and joins will be also removed from dataview.", "Remove dataset", JOptionPane.YES_NO_OPTION)) {
                // Reads the alias from column 0. Removing it also drops every field and every
                // relation that refers to it. Iterator.remove is used so the lists can be changed
                // while being walked.
                String alias = (String) datasetsTable.getValueAt(row, 0);
                // remove ds def
                dataview.getDatasets().remove(alias);
                // remove fields, reload fields
                Iterator<DataviewField> i = dataview.getFields().iterator();
                while (i.hasNext()) {
                    DataviewField field = i.next();
                    if (field.getDatasetAlias().equals(alias)) {
                        i.remove();
                    }
                }
                // remove joins if any, reload joins
                Iterator<DataviewRelation> i1 = dataview.getRelations().iterator();
                // A relation is removed when either side uses the alias, because a join missing
                // one side could not be resolved.
                while (i1.hasNext()) {
                    DataviewRelation join = i1.next();
                    if (join.getLeftDatasetAlias().equals(alias)
                            || join.getRightDatasetAlias().equals(alias)) {
                        i1.remove();
                    }
                }
                // reload
                reloadViewDatasets();
                reloadViewFields();
                reloadJoins();
            }
        }
    }

    /**
     * With one selected field the user picks an alias through a validated prompt. With several,
     * each alias is the field name itself, with no prompt and no validName check. No selection
     * does nothing.
     */
    private void addFieldButtonActionPerformed(ActionEvent evt) {
        // get selected dsfield
        // ask for alias
        int[] rows = availableFieldsTable.getSelectedRows();
        if (rows.length == 1) {
            int row = rows[0];
            Object o = availableFieldsTable.getValueAt(row, 0);
            // Column 0 normally holds a DatasetField. The String branch accepts a plain name if
            // the cell holds one.
            String fieldName = o instanceof DatasetField ? ((DatasetField) o).getFieldName() : (String) o;
            String alias;
            do {
                alias = JOptionPane.showInputDialog(this, "Please enter alias", suggestFieldAlias(fieldName, 0));
            } while (null != alias && (checkFieldExists(alias) || !validName(alias)));

            if (null != alias) {
                DataviewField field = new DataviewField();
                field.setAlias(alias);
                // The field's dataset alias comes from the row currently selected in the datasets
                // table. Available fields are only shown while such a row is selected.
                String ds = (String) datasetsTable.getValueAt(datasetsTable.getSelectedRow(), 0);
                field.setDatasetAlias(ds);
                field.setDatasetFieldName(fieldName);
                dataview.getFields().add(field);
                reloadViewFields();
            }
        } else if (rows.length > 1) {
            // add all right away if alias is same as field name
            List<DataviewField> toAdd = new ArrayList<DataviewField>(rows.length);
            for (int row : rows) {
                Object o = availableFieldsTable.getValueAt(row, 0);
                String fieldName = o instanceof DatasetField ? ((DatasetField) o).getFieldName() : (String) o;
                if (checkFieldExists(fieldName)) {
                    error("Field already exists: " + fieldName);
                    return;
                }
                DataviewField field = new DataviewField();
                field.setAlias(fieldName);
                String ds = (String) datasetsTable.getValueAt(datasetsTable.getSelectedRow(), 0);
                field.setDatasetAlias(ds);
                field.setDatasetFieldName(fieldName);
                toAdd.add(field);
            }
            dataview.getFields().addAll(toAdd);
            reloadViewFields();
        }
    }

    private void removeFieldButtonActionPerformed(ActionEvent evt) {
        // get selected
        // verify, remove
        int[] rows = viewFieldsTable.getSelectedRows();
        // Collects the DataviewField objects from column 0 and removes each by equality. The table
        // is rebuilt only after the loop, so row indexes stay valid while it runs.
        if (null != rows && rows.length > 0) {
            if (0 == JOptionPane.showConfirmDialog(this, "Are you sure you want to remove selected field(s)?", "Remove field", JOptionPane.YES_NO_OPTION)) {
            	for (int row : rows) {
                    DataviewField field = (DataviewField) viewFieldsTable.getValueAt(row, 0);
                    dataview.getFields().remove(field);
            	}
                reloadViewFields();
            }
        }
    }

    private void okButtonActionPerformed(ActionEvent evt) {
        // Checks run in order: name pattern, raw length (31 characters fail), at least one field,
        // joins for multi-dataset views, name uniqueness, then the team lock. The name is trimmed
        // before saving. validName already rejects a leading space, so trimming only strips
        // trailing spaces. Name and distinct are written even when a later check fails.
        if (!validName(nameTextField.getText())) {
            JOptionPane.showMessageDialog(this, "Invalid name specified. Only a-z,A-Z,0-9, ,-,_ allowed.", "Error", JOptionPane.ERROR_MESSAGE);
        } else if (nameTextField.getText().length() > 30) {
            JOptionPane.showMessageDialog(this, "Name must be <= 30 characters", "Error", JOptionPane.ERROR_MESSAGE);
        } else {
            dataview.setName(nameTextField.getText().trim());
            dataview.setDistinct(distinctCheckBox.isSelected());
            // validate
            if (dataview.getFields().size() < 1) {
                JOptionPane.showMessageDialog(this, "Dataview should contain at least one field", "Error", JOptionPane.ERROR_MESSAGE);
            } else {
                // With two or more aliases, each must appear on at least one side of some
                // relation. For example, aliases a, b and c with only an a–b join fail on c. A
                // single dataset needs no joins.
                if (dataview.getDatasets().size() > 1) {
                    for (String alias : dataview.getDatasets().keySet()) {
                        boolean exists = false;
                        for (DataviewRelation rel : dataview.getRelations()) {
                            if (rel.getLeftDatasetAlias().equals(alias)
                                    || rel.getRightDatasetAlias().equals(alias)) {
                                exists = true;
                                break;
                            }
                        }
                        if (!exists) {
                            JOptionPane.showMessageDialog(this, "Dataset alias " + alias + " has no joins in dataview", "Error", JOptionPane.ERROR_MESSAGE);
                            return;
                        }
                    }
                }
                // Looks up the name in the current Pal's dataviews; in shadow mode, a miss is also
                // checked in the parent Pal.
                Dataview check = PalbuilderModel.getInstance().getPal().getDataviews().get(dataview.getName());
                if (null == check && PalbuilderModel.getInstance().isShadow())
                	check = PalbuilderModel.getInstance().getParentPal().getDataviews().get(dataview.getName());
                // When editing, oldName comes from PalManager.findOldName for the original's name;
                // when adding, it is "", so it never excuses a clash.
                String oldName = original != null ? PalManager.findOldName("dataview", original.getName()) : "";
                // A clash is reported when a dataview with this name exists and is not the very
                // object being edited (identity comparison), or when adding. A name equal to
                // oldName is exempt. Keeping an edited dataview's own name finds the original
                // itself and passes.
                if (check != null && (check != original || original == null) && !oldName.equals(dataview.getName())) {
                    JOptionPane.showMessageDialog(this, "Pal already contains dataview with such name", "Error", JOptionPane.ERROR_MESSAGE);
                } else {
                	// The team lock on the working dataview must succeed before the dialog can
                	// close. On failure the dialog stays open with the working copy intact.
                	if (!PalbuilderModel.getInstance().getPalManager().lockTeamFile(dataview).isSuccess()) {
                        JOptionPane.showMessageDialog(this, "Pal already contains dataview with such name by another team member", "Error", JOptionPane.ERROR_MESSAGE);                	
                	} else {
	                    // This is the only place that sets cancel to false, so openDialog returns
	                    // the working copy.
	                    cancel = false;
	                    dispose();
                	}
                }
            }
        }
    }

    private void removeJoinButtonActionPerformed(ActionEvent evt) {
        // get selected
        // verify, remove

        int row = joinsTable.getSelectedRow();
        if (row != -1) {
            if (0 == JOptionPane.showConfirmDialog(this, "Are you sure you want to remove selected join?", "Remove join", JOptionPane.YES_NO_OPTION)) {
                // Removes by row index, which matches the relation list index because reloadJoins
                // adds rows in list order.
                dataview.getRelations().remove(row);
                reloadJoins();
            }
        }
    }

    private void addJoinButtonActionPerformed(ActionEvent evt) {
        // open dataviewjoin modal, add if confirmed
        DataviewRelation rel = joinDialog.openDialog(null, dataview);
        if (null != rel) {
            dataview.getRelations().add(rel);
            reloadJoins();
        }
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {
        // Creates every component before any listener or layout refers to them.
        mainPanel = new javax.swing.JPanel();
        nameLabel = new javax.swing.JLabel();
        nameTextField = new javax.swing.JTextField();
        datasetLabel = new javax.swing.JLabel();
        datasetComboBox = new javax.swing.JComboBox();
        addButton = new javax.swing.JButton();
        dsScrollPane = new javax.swing.JScrollPane();
        datasetsTable = new javax.swing.JTable();
        joinsLabel = new javax.swing.JLabel();
        joinsScrollPane = new javax.swing.JScrollPane();
        joinsTable = new javax.swing.JTable();
        removeDsButton = new javax.swing.JButton();
        avalColumnsLabel = new javax.swing.JLabel();
        avalScrollPane = new javax.swing.JScrollPane();
        availableFieldsTable = new javax.swing.JTable();
        addFieldButton = new javax.swing.JButton();
        viewFieldsLabel = new javax.swing.JLabel();
        viewFieldsScrollPane = new javax.swing.JScrollPane();
        viewFieldsTable = new javax.swing.JTable();
        removeFieldButton = new javax.swing.JButton();
        removeJoinButton = new javax.swing.JButton();
        addJoinButton = new javax.swing.JButton();
        distinctCheckBox = new javax.swing.JCheckBox();
        cancelButton = new javax.swing.JButton();
        okButton = new javax.swing.JButton();

        // Whenever the dialog gains focus, focus is passed to the name field.
        addFocusListener(new java.awt.event.FocusAdapter() {
            @Override
            public void focusGained(final java.awt.event.FocusEvent e) {
                nameTextField.requestFocusInWindow();
            }
        });

        // Closing the window disposes it like Cancel, leaving cancel true.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Data View");

        mainPanel.setBorder(javax.swing.BorderFactory.createEmptyBorder(10, 10, 0, 10));

        nameLabel.setText("Dataview name");

        datasetLabel.setText("Dataset");

        addButton.setText("Add");
        addButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addButtonActionPerformed(evt);
            }
        });

        dsScrollPane.setViewportView(datasetsTable);

        joinsLabel.setText("Dataset Joins");

        joinsScrollPane.setViewportView(joinsTable);

        removeDsButton.setText("Remove");
        removeDsButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                removeDsButtonActionPerformed(evt);
            }
        });

        avalColumnsLabel.setText("Available Fields");

        avalScrollPane.setViewportView(availableFieldsTable);

        addFieldButton.setText("Add >>");
        addFieldButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addFieldButtonActionPerformed(evt);
            }
        });

        viewFieldsLabel.setText("Dataview Fields");

        viewFieldsScrollPane.setViewportView(viewFieldsTable);

        removeFieldButton.setText("<< Remove");
        removeFieldButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                removeFieldButtonActionPerformed(evt);
            }
        });

        removeJoinButton.setText("Remove Join");
        removeJoinButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                removeJoinButtonActionPerformed(evt);
            }
        });

        addJoinButton.setText("New Join");
        addJoinButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addJoinButtonActionPerformed(evt);
            }
        });

        distinctCheckBox.setText("distinct results");

        // Vertically, the layout stacks these rows: name with the distinct box; the dataset combo
        // with Add and Remove; the datasets table; available and view fields side by side with the
        // add and remove buttons between them; the joins label and buttons; and the joins table.
        javax.swing.GroupLayout mainPanelLayout = new javax.swing.GroupLayout(mainPanel);
        mainPanel.setLayout(mainPanelLayout);
        mainPanelLayout.setHorizontalGroup(
            mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(mainPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(dsScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 705, Short.MAX_VALUE)
                    .addGroup(mainPanelLayout.createSequentialGroup()
                        .addGroup(mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(nameLabel)
                            .addComponent(datasetLabel))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(nameTextField, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 493, Short.MAX_VALUE)
                            .addComponent(datasetComboBox, javax.swing.GroupLayout.Alignment.TRAILING, 0, 493, Short.MAX_VALUE))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, mainPanelLayout.createSequentialGroup()
                                .addComponent(addButton)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(removeDsButton))
                            .addComponent(distinctCheckBox, javax.swing.GroupLayout.Alignment.TRAILING)))
                    .addGroup(mainPanelLayout.createSequentialGroup()
                        .addGroup(mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(mainPanelLayout.createSequentialGroup()
                                .addComponent(avalScrollPane, javax.swing.GroupLayout.PREFERRED_SIZE, 226, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                                    .addComponent(addFieldButton, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .addComponent(removeFieldButton, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                            .addComponent(avalColumnsLabel))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(mainPanelLayout.createSequentialGroup()
                                .addComponent(viewFieldsLabel)
                                .addGap(248, 248, 248))
                            .addComponent(viewFieldsScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 376, Short.MAX_VALUE)))
                    .addComponent(joinsScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 705, Short.MAX_VALUE)
                    .addGroup(mainPanelLayout.createSequentialGroup()
                        .addComponent(joinsLabel)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 466, Short.MAX_VALUE)
                        .addComponent(addJoinButton)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(removeJoinButton)))
                .addContainerGap())
        );
        mainPanelLayout.setVerticalGroup(
            mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(mainPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(nameLabel)
                    .addComponent(nameTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(distinctCheckBox))
                .addGap(18, 18, 18)
                .addGroup(mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(datasetLabel)
                    .addComponent(datasetComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(removeDsButton)
                    .addComponent(addButton))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(dsScrollPane, javax.swing.GroupLayout.PREFERRED_SIZE, 129, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(avalColumnsLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 10, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(viewFieldsLabel))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(viewFieldsScrollPane, 0, 0, Short.MAX_VALUE)
                    .addGroup(mainPanelLayout.createSequentialGroup()
                        .addComponent(addFieldButton)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(removeFieldButton))
                    .addComponent(avalScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 144, Short.MAX_VALUE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(joinsLabel)
                    .addGroup(mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(removeJoinButton)
                        .addComponent(addJoinButton)))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(joinsScrollPane, javax.swing.GroupLayout.PREFERRED_SIZE, 135, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        // OK and Cancel sit right-aligned below the main panel, OK first.
        final javax.swing.JPanel buttonsPanel = new javax.swing.JPanel();
        buttonsPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));

        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        okButton.setText("OK");
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });

        buttonsPanel.add(okButton);
        buttonsPanel.add(cancelButton);

        setLayout(new java.awt.BorderLayout());

        add(mainPanel, java.awt.BorderLayout.CENTER);
        add(buttonsPanel, java.awt.BorderLayout.SOUTH);

        // Fixed size; pack sizes the dialog from the preferred sizes set in the layout above.
        setResizable(false);
        pack();
    }// </editor-fold>
}
