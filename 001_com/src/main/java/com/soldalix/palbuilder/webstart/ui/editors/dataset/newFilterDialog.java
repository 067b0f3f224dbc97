/*
 * Lets a user edit a dataset filter as a tree in a modal dialog and passes the result to a viewer.
 * The constructor clones the given DatasetFilter, and getTree turns the clone into
 * DefaultMutableTreeNode objects. Each node's FilterNode holds either a group (its mode name) or a
 * condition (column, operator description and two values), and a JTreeTable displays the tree. The
 * side buttons open the two inner dialogs, whose OK handlers call addNewGroup, editGroup,
 * addNewCondition or editCondition; each of these re-reads the table's current selection. Callers
 * show the dialog with open, which takes the snapshot Cancel restores; OK turns the tree back into
 * criteria with treeToFilter.
 */
package com.soldalix.palbuilder.webstart.ui.editors.dataset;

import com.veldalor.palbuilder.ConditionCriteria;
import com.veldalor.palbuilder.DatasetFilter;
import com.veldalor.palbuilder.DatasetFilterCriteria;
import com.veldalor.palbuilder.GroupFilterCriteria;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.tree.DefaultMutableTreeNode;

import org.mozilla.javascript.tools.debugger.treetable.JTreeTable;
import org.mozilla.javascript.tools.debugger.treetable.TreeTableModel;

/**
 * The node tree is the working state while the dialog is open; filter is rewritten from it only
 * when OK is pressed. OK sends the result to dataviewViewer when that field is set, and otherwise
 * to datasetViewer.
 */
public class newFilterDialog extends JDialog {
    /**
     * Holds the clone made in the constructor; treeToFilter clears and refills this same object on
     * each OK, so every applyFilter call receives this one instance.
     */
    private DatasetFilter filter;
    /**
     * Options for the column combo in ConditionDialog; a condition saved through that dialog takes
     * its column from this array by combo index.
     */
    private String[] columnNames;

    /**
     * Public so the caller can choose the target before OK; dataviewViewer takes priority over
     * this field.
     */
    public DatasetViewer datasetViewer;
    public DataviewViewer dataviewViewer;

    private JScrollPane treeTableScrollPane;
    private JTreeTable jTreeTable;
    /**
     * Tree built from filter; open wraps it in a new model each time, and Cancel replaces it with
     * backupRoot so the next open starts from the earlier state.
     */
    private DefaultMutableTreeNode root;
    /**
     * Deep copy taken by open; later edits change only the nodes under root, never this copy.
     */
    private DefaultMutableTreeNode backupRoot;
    private JButton btnNewCondition;
    private JButton btnNewGroup;
    private JButton btnEdit;
    private JButton btnDelete;

    /**
     * Modal chooser for a group's mode, AND or OR, offered at combo indexes 0 and 1.
     */
    private class GroupDialog extends JDialog {
        JComboBox jComboBox;

        /**
         * An empty type puts the dialog in add mode; any other type is edit mode, and the combo
         * starts on OR only when type is exactly "OR".
         */
        private GroupDialog(String type) {
            this.setModal(true);
            this.setTitle("Group type");
            setSize(230, 120);
            setResizable(false);
            setLocationRelativeTo(null);
            setLayout(new FlowLayout());
            JPanel basic = new JPanel();
            basic.setLayout(new BoxLayout(basic, BoxLayout.Y_AXIS));
            add(basic);
            basic.add(Box.createVerticalGlue());

            JPanel body = new JPanel(new FlowLayout());
            body.setSize(new Dimension(250, 85));
            body.add(new JLabel("Group type:"));

            String[] jComboBoxOptions = {"AND", "OR"};
            int selectedIndex = 0;
            if (type.equals("OR")) selectedIndex = 1;

            jComboBox = new JComboBox(jComboBoxOptions);
            jComboBox.setSelectedIndex(selectedIndex);
            jComboBox.setPreferredSize(new Dimension(120, 20));
            body.add(jComboBox);
            basic.add(body);

            basic.add(Box.createVerticalGlue());
            basic.add(Box.createRigidArea(new Dimension(5, 5)));
            JPanel bottom = new JPanel();
            bottom.setPreferredSize(new Dimension(250, 45));
            bottom.setAlignmentY(1);
            bottom.setLayout(new BoxLayout(bottom, BoxLayout.X_AXIS));

            JButton btnOk = new JButton("OK");
            // The OK action is fixed here, so one GroupDialog instance only ever adds a group or
            // only ever edits one.
            if (type.equals("")) {
                btnOk.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent actionEvent) {
                        // The group goes under the row selected when OK is pressed; because the
                        // dialog is modal, that is still the row selected when it opened.
                        addNewGroup(jComboBox.getSelectedItem().toString());
                        close();
                    }
                });
            }
            else {
                btnOk.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent actionEvent) {
                        editGroup(jComboBox.getSelectedItem().toString());
                        close();
                    }
                });

            }

            JButton btnCancel = new JButton("Cancel");
            btnCancel.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent actionEvent) {
                    close();
                }
            });

            bottom.add(btnOk);
            bottom.add(Box.createRigidArea(new Dimension(5, 0)));
            bottom.add(btnCancel);
            bottom.add(Box.createRigidArea(new Dimension(15, 0)));
            basic.add(bottom);
            basic.add(Box.createRigidArea(new Dimension(0, 15)));
        }

        public void open() {
            this.setVisible(true);
        }

        public void close() {
            this.setVisible(false);
        }
    }

    /**
     * Modal form for one condition, with the operator choice deciding which value fields apply.
     */
    private class ConditionDialog extends JDialog {
        ConditionCriteria condition;
        Boolean isEditDialog = false;

        JComboBox columnNamesCombo;
        JComboBox operationCombo;
        JTextField value1Text;
        JTextField value2Text;

        /**
         * A null criteria creates a new ConditionCriteria, and OK adds it; a non-null one is
         * filled in place, and OK passes it to editCondition.
         */
        private ConditionDialog(ConditionCriteria criteria) {
            this.setModal(true);
            this.setTitle("Column condition");
            setSize(270, 200);
            setResizable(false);
            setLocationRelativeTo(null);
            setLayout(new FlowLayout());

            if (criteria == null) condition = new ConditionCriteria();
            else {
                condition = criteria;
                isEditDialog = true;
            }

            JPanel basic = new JPanel();
            basic.setLayout(new BoxLayout(basic, BoxLayout.Y_AXIS));
            add(basic);
            basic.add(Box.createVerticalGlue());

            // Column row
            JPanel row = new JPanel(new FlowLayout());
            row.setSize(new Dimension(270, 85));
            JLabel label = new JLabel("Column:");
            label.setPreferredSize(new Dimension(60, 20));
            label.setHorizontalAlignment(SwingConstants.RIGHT);
            row.add(label);

            int selectedIndex = 0;
            // When editing, the stored column selects its combo entry; a column not present in
            // columnNames leaves the first entry selected.
            if (isEditDialog) {
                for (int i = 0; i < columnNames.length; i++) {
                    if (columnNames[i].equals(condition.getColumn())) {
                        selectedIndex = i;
                        break;
                    }
                }
            }

            columnNamesCombo = new JComboBox(columnNames);
            columnNamesCombo.setSelectedIndex(selectedIndex);
            columnNamesCombo.setPreferredSize(new Dimension(140, 20));
            row.add(columnNamesCombo);
            basic.add(row);

            // Operation row
            row = new JPanel(new FlowLayout());
            row.setSize(new Dimension(270, 85));
            label = new JLabel("Operation:");
            label.setPreferredSize(new Dimension(60, 20));
            label.setHorizontalAlignment(SwingConstants.RIGHT);
            row.add(label);

            // The combo lists descriptions in Operator.values() order, and the OK handler and
            // refreshTextFieldEnabled map the selected index back with values()[index], so both
            // rely on that same order. An operator matching no entry leaves index 0 selected.
            DatasetFilterCriteria.Operator[] opValues = DatasetFilterCriteria.Operator.values();
            String[] operatorDescription = new String[opValues.length];
            selectedIndex = 0;
            for (int i = 0; i < opValues.length; i++) {
                operatorDescription[i] = opValues[i].getDescription();
                if (opValues[i] == condition.getOperator()) {
                    selectedIndex = i;
                }
            }

            operationCombo = new JComboBox(operatorDescription);
            operationCombo.setSelectedIndex(selectedIndex);
            operationCombo.setPreferredSize(new Dimension(140, 20));
            row.add(operationCombo);
            basic.add(row);

            // Value 1 row
            row = new JPanel(new FlowLayout());
            row.setSize(new Dimension(270, 85));
            label = new JLabel("Value 1");
            label.setPreferredSize(new Dimension(60, 20));
            label.setHorizontalAlignment(SwingConstants.RIGHT);
            row.add(label);

            value1Text = new JTextField(condition.getValue1());
            value1Text.setPreferredSize(new Dimension(140, 20));
            row.add(value1Text);
            basic.add(row);

            // Value 2 row
            row = new JPanel(new FlowLayout());
            row.setSize(new Dimension(270, 85));
            label = new JLabel("Value 2");
            label.setPreferredSize(new Dimension(60, 20));
            label.setHorizontalAlignment(SwingConstants.RIGHT);
            row.add(label);

            value2Text = new JTextField(condition.getValue2());
            value2Text.setPreferredSize(new Dimension(140, 20));
            row.add(value2Text);
            basic.add(row);

            // Runs on every operator change, and once just below, so the enabled state fits the
            // starting operator before the dialog is shown.
            operationCombo.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent actionEvent) {
                    refreshTextFieldEnabled();
                }
            });

            refreshTextFieldEnabled();

            basic.add(Box.createVerticalGlue());
            basic.add(Box.createRigidArea(new Dimension(5, 5)));
            JPanel bottom = new JPanel();
            bottom.setPreferredSize(new Dimension(250, 45));
            bottom.setAlignmentY(1);
            bottom.setLayout(new BoxLayout(bottom, BoxLayout.X_AXIS));

            JButton btnOk = new JButton("OK");
            btnOk.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent actionEvent) {
                    // Only enabled fields are validated. A disabled field is saved as null, so a
                    // value typed under another operator is dropped; for example, switching from
                    // BETWEEN to NULL saves both values as null.
                    DatasetFilterCriteria.Operator o = DatasetFilterCriteria.Operator.values()[operationCombo.getSelectedIndex()];

                    if (value1Text.isEnabled()) {
                        String v1 = value1Text.getText();
                        // Blank or whitespace-only text fails: the message is shown, the dialog
                        // stays open, and the tree is left unchanged.
                        if (v1.trim().length() == 0) {
                            JOptionPane.showMessageDialog(null, "Value 1 required", "Validation Error", JOptionPane.ERROR_MESSAGE);
                            return;
                        }

                        condition.setValue1(v1);
                    }
                    else {
                        condition.setValue1(null);
                    }

                    if (value2Text.isEnabled()) {
                        String v2 = value2Text.getText();
                        if (v2.trim().length() == 0) {
                            JOptionPane.showMessageDialog(null, "Value 2 required", "Validation Error", JOptionPane.ERROR_MESSAGE);
                            return;
                        }

                        condition.setValue2(v2);
                    }
                    else {
                        condition.setValue2(null);
                    }

                    // Operator and column are written only after both value checks pass, and only
                    // then does the condition go into the tree.
                    condition.setOperator(o);
                    condition.setColumn(columnNames[columnNamesCombo.getSelectedIndex()]);

                    if (isEditDialog) editCondition(condition);
                    else addNewCondition(condition);

                    close();
                }
            });

            JButton btnCancel = new JButton("Cancel");
            btnCancel.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent actionEvent) {
                    close();
                }
            });

            bottom.add(btnOk);
            bottom.add(Box.createRigidArea(new Dimension(5, 0)));
            bottom.add(btnCancel);
            bottom.add(Box.createRigidArea(new Dimension(15, 0)));
            basic.add(bottom);
            basic.add(Box.createRigidArea(new Dimension(0, 15)));
        }

        public void open() {
            setVisible(true);
        }

        public void close() {
            setVisible(false);
        }

        /**
         * BETWEEN is the only operator that uses value2, and NULL and NOT_NULL are the only ones
         * without value1; every other operator uses value1 alone.
         */
        private void refreshTextFieldEnabled() {
            DatasetFilterCriteria.Operator o = DatasetFilterCriteria.Operator.values()[operationCombo.getSelectedIndex()];
            value2Text.setEnabled(o == DatasetFilterCriteria.Operator.BETWEEN);
            value1Text.setEnabled(o != DatasetFilterCriteria.Operator.NULL && o != DatasetFilterCriteria.Operator.NOT_NULL);
        }
    }

    /**
     * Builds the whole layout without showing it; the tree table made here is replaced by open.
     * treeToFilter writes to the clone rather than to the argument, and a failed clone is rethrown
     * as an unchecked exception.
     */
    public newFilterDialog(DatasetFilter filter, String[] columnNames) {
        setModal(true);
        this.columnNames = columnNames;
        try { this.filter = filter.clone(); }
        catch (CloneNotSupportedException e) { throw new RuntimeException(e); }
        JPanel jWest = new JPanel();
        jWest.setBorder(new EmptyBorder(0, 0, 0, 3));
        add(jWest, BorderLayout.WEST);
        JPanel jNorth = new JPanel();
        jNorth.setBorder(new EmptyBorder(3, 0, 0, 0));
        add(jNorth, BorderLayout.NORTH);

        treeTableScrollPane = new JScrollPane();
        // Passing null asks getTree for the root node, built from filter's mode and top-level
        // criteria.
        root = getTree(null);
        TreeTableModel model = new DatasetFilterTreeTableModel(root);
        jTreeTable = new JTreeTable(model);
        treeTableScrollPane.setViewportView(jTreeTable);
        // Paints the scroll pane's viewport white; the viewport shows in the area below the last
        // row.
        jTreeTable.getParent().setBackground(Color.white);
        add(treeTableScrollPane, BorderLayout.CENTER);

        btnNewCondition = new JButton("New condition");
        btnNewCondition.setPreferredSize(new Dimension(100, 25));
        btnNewCondition.setMinimumSize(new Dimension(100, 25));
        btnNewCondition.setMaximumSize(new Dimension(100, 25));

        btnNewCondition.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                // Conditions can only be added under the root or a group, so nothing happens with
                // no selection or with a condition row selected. Column 0 of the table holds the
                // tree node itself.
                if (jTreeTable.getSelectedRow() == -1) { return; }
                DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) jTreeTable.getValueAt(jTreeTable.getSelectedRow(), 0);
                if (((FilterNode) selectedNode.getUserObject()).isLeaf) return;
                ConditionDialog newConditionDialog = new ConditionDialog(null);
                newConditionDialog.open();
            }
        });

        btnNewGroup = new JButton("New group");
        btnNewGroup.setPreferredSize(new Dimension(100, 25));
        btnNewGroup.setMinimumSize(new Dimension(100, 25));
        btnNewGroup.setMaximumSize(new Dimension(100, 25));
        btnNewGroup.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                int selectedRow = jTreeTable.getSelectedRow();
                if (selectedRow == -1) { return; }
                DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) jTreeTable.getValueAt(selectedRow, 0);
                FilterNode filterNode = (FilterNode) selectedNode.getUserObject();
                if (filterNode.isLeaf) return;
                // The empty type opens the dialog in add mode.
                GroupDialog newGroupDialog = new GroupDialog("");
                newGroupDialog.open();
            }
        });

        btnEdit = new JButton("Edit");
        btnEdit.setPreferredSize(new Dimension(100, 25));
        btnEdit.setMinimumSize(new Dimension(100, 25));
        btnEdit.setMaximumSize(new Dimension(100, 25));
        btnEdit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                int selectedRow = jTreeTable.getSelectedRow();
                if (selectedRow == -1) { return; }
                DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) jTreeTable.getValueAt(selectedRow, 0);
                FilterNode filterNode = (FilterNode) selectedNode.getUserObject();
                // The row's FilterNode is copied into a new ConditionCriteria, so the dialog edits
                // that copy, and the tree changes only when editCondition runs. The operator is
                // found by matching its description to the node's type, with NULL as the fallback
                // when nothing matches.
                ConditionCriteria criteria = new ConditionCriteria();
                criteria.setColumn(filterNode.getName());
                DatasetFilterCriteria.Operator[] opValues = DatasetFilterCriteria.Operator.values();

                DatasetFilterCriteria.Operator operator = DatasetFilterCriteria.Operator.NULL;
                for (DatasetFilterCriteria.Operator op : opValues) {
                    if (op.getDescription().equals(filterNode.getType())) {
                        operator = op;
                        break;
                    }
                }
                criteria.setOperator(operator);
                criteria.setValue1(filterNode.getValue1());
                criteria.setValue2(filterNode.getValue2());

                // Groups, including the root, reopen GroupDialog with their current mode name,
                // which puts it in edit mode; the criteria built above is then unused.
                if (filterNode.getIsLeaf()) {
                    ConditionDialog conditionDialog = new ConditionDialog(criteria);
                    conditionDialog.open();
                }
                else {
                    GroupDialog groupDialog = new GroupDialog(filterNode.getType());
                    groupDialog.open();
                }
            }
        });

        btnDelete = new JButton("Delete");
        btnDelete.setPreferredSize(new Dimension(100, 25));
        btnDelete.setMinimumSize(new Dimension(100, 25));
        btnDelete.setMaximumSize(new Dimension(100, 25));
        btnDelete.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                int selectedRow = jTreeTable.getSelectedRow();
                if (selectedRow == -1) { return; }
                // removeFromParent does nothing on the parentless root, so the root row stays;
                // deleting a group also removes all of its children.
                DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) jTreeTable.getValueAt(selectedRow, 0);
                selectedNode.removeFromParent();
                jTreeTable.updateUI();
            }
        });

        JPanel jPanel = new JPanel();
        jPanel.setLayout(new BoxLayout(jPanel, BoxLayout.Y_AXIS));

        jPanel.setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));
        jPanel.add(btnNewCondition);
        jPanel.add(Box.createRigidArea(new Dimension(0, 5)));
        jPanel.add(btnNewGroup);
        jPanel.add(Box.createRigidArea(new Dimension(0, 5)));
        jPanel.add(btnEdit);
        jPanel.add(Box.createRigidArea(new Dimension(0, 5)));
        jPanel.add(btnDelete);
        add(jPanel, BorderLayout.EAST);

        // Reset filter
        JPanel bottomPanel = new JPanel();
        bottomPanel.setLayout(new BoxLayout(bottomPanel, BoxLayout.LINE_AXIS));
        bottomPanel.setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));

        JButton btnResetFilter = new JButton("Reset filter");
        btnResetFilter.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Row 0 is taken as the root node. Clearing it removes every criterion, and its
                // mode returns to AND.
                DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode) jTreeTable.getValueAt(0, 0);
                rootNode.removeAllChildren();
                ((FilterNode) rootNode.getUserObject()).setType("AND");
                jTreeTable.updateUI();
            }
        });

        bottomPanel.add(btnResetFilter, BorderLayout.WEST);

        // OK button
        JButton btnOK = new JButton("OK");
        btnOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The filter is rebuilt from the tree at this moment. root still points at the
                // edited nodes, so the next open starts from them.
                if (dataviewViewer != null) dataviewViewer.applyFilter(treeToFilter());
                else {
                    datasetViewer.applyFilter(treeToFilter());
                }
                close();
            }
        });
        bottomPanel.add(Box.createHorizontalGlue());
        bottomPanel.add(btnOK, BorderLayout.EAST);

        // Cancel button
        JButton btnCancel = new JButton("Cancel");
        btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Discards the edits by restoring the copy taken in open. The hidden table still
                // holds the edited nodes until open builds a new model from root.
                root = backupRoot;
                close();
            }
        });
        bottomPanel.add(btnCancel, BorderLayout.EAST);

        add(bottomPanel, BorderLayout.SOUTH);

        setSize(640, 480);
        setMinimumSize(new Dimension(640, 480));
        // A null argument centres the dialog on the screen.
        setLocationRelativeTo(null);
    }

    /**
     * Rebuilds the clone's criteria from scratch: the list is cleared, the root's type becomes the
     * filter mode, and each child of the root becomes one top-level criterion in tree order. For
     * example, an AND root holding one condition and one OR group gives mode AND and two criteria,
     * the second a group holding the OR node's children.
     */
    private DatasetFilter treeToFilter() {
        DatasetFilter f = filter;
        f.getCriterias().clear();

        // The root is read from row 0 of the table, which holds the nodes the user has been
        // editing.
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) jTreeTable.getValueAt(0, 0);
        f.setMode(getModeByName(((FilterNode) root.getUserObject()).getType()));

        for (int i = 0; i < root.getChildCount(); i++) {
            f.getCriterias().add(addDatasetFilterCriteria((DefaultMutableTreeNode) root.getChildAt(i)));
        }

        return f;
    }

    /**
     * Maps one node recursively. A leaf becomes a ConditionCriteria whose operator is looked up by
     * its description; a group becomes a GroupFilterCriteria holding its mapped children in order.
     * An empty group yields a group with no criteria.
     */
    private DatasetFilterCriteria addDatasetFilterCriteria(DefaultMutableTreeNode node) {
        FilterNode filterNode = (FilterNode) node.getUserObject();
        if (filterNode.isLeaf) {
            ConditionCriteria conditionCriteria = new ConditionCriteria();
            conditionCriteria.setColumn(filterNode.getName());
            conditionCriteria.setOperator(getOperatorByDescription(filterNode.getType()));
            conditionCriteria.setValue1(filterNode.getValue1());
            conditionCriteria.setValue2(filterNode.getValue2());
            return conditionCriteria;
        }
        else {
            GroupFilterCriteria groupFilterCriteria = new GroupFilterCriteria();
            groupFilterCriteria.setMode(getModeByName(filterNode.getType()));
            List<DatasetFilterCriteria> datasetFilterCriterias = groupFilterCriteria.getCriterias();
            for (int i = 0; i < node.getChildCount(); i++) {
                datasetFilterCriterias.add(addDatasetFilterCriteria((DefaultMutableTreeNode) node.getChildAt(i)));
            }

            groupFilterCriteria.setCriterias(datasetFilterCriterias);
            return groupFilterCriteria;
        }
    }

    /**
     * Reverses getDescription: returns the first operator whose description equals the text
     * exactly, or null when none does.
     */
    private DatasetFilterCriteria.Operator getOperatorByDescription(String description) {
        for (int i = 0; i < DatasetFilterCriteria.Operator.values().length; i++) {
            if (DatasetFilterCriteria.Operator.values()[i].getDescription().equals(description)) return DatasetFilterCriteria.Operator.values()[i];
        }
        return null;
    }

    /**
     * Matches enum constant names exactly, case included, so group types such as AND and OR must
     * equal a Mode name; an unknown type gives null.
     */
    private DatasetFilterCriteria.Mode getModeByName(String name) {
        for (int i = 0; i < DatasetFilterCriteria.Mode.values().length; i++) {
            if (DatasetFilterCriteria.Mode.values()[i].name().equals(name)) return DatasetFilterCriteria.Mode.values()[i];
        }
        return null;
    }

    /**
     * Adds an empty group under the selected row. The caller must make sure that row is a group;
     * the New group button checks this before opening the dialog.
     */
    public void addNewGroup(String groupType) {
        int selectedRow = jTreeTable.getSelectedRow();
        if (selectedRow == -1) { return; }
        DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) jTreeTable.getValueAt(selectedRow, 0);

        selectedNode.add(makeRootNode("<folder>", groupType));
        jTreeTable.updateUI();

        // The loop visits each visible row and toggles it twice, collapsing then re-expanding an
        // expanded row or the reverse, so every row ends in its starting state; getRowCount is
        // re-read on each pass as rows change.
        jTreeTable.getTree().expandRow(selectedRow);
        for (int i = 0; i < jTreeTable.getTree().getRowCount(); i++) {
            if (jTreeTable.getTree().isCollapsed(i)) {
                jTreeTable.getTree().expandRow(i);
                jTreeTable.getTree().collapseRow(i);
            }
            else {
                jTreeTable.getTree().collapseRow(i);
                jTreeTable.getTree().expandRow(i);
            }
        }

        // Reselects the parent row, so further additions go to the same group.
        jTreeTable.setRowSelectionInterval(selectedRow, selectedRow);
    }

    /**
     * Adds a leaf built from the dialog's criteria under the selected row, expands that row so the
     * new leaf shows, and keeps the parent selected.
     */
    public void addNewCondition(ConditionCriteria criteria) {
        int selectedRow = jTreeTable.getSelectedRow();
        if (selectedRow == -1) { return; }
        DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) jTreeTable.getValueAt(selectedRow, 0);

        selectedNode.add(makeChildNode(criteria.getColumn(), criteria.getOperator().getDescription(), criteria.getValue1(), criteria.getValue2()));
        jTreeTable.updateUI();
        jTreeTable.getTree().expandRow(selectedRow);
        jTreeTable.setRowSelectionInterval(selectedRow, selectedRow);
    }

    /**
     * Only the group's mode name changes; its children stay where they are.
     */
    public void editGroup(String groupType) {
        int selectedRow = jTreeTable.getSelectedRow();
        if (selectedRow == -1) { return; }
        DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) jTreeTable.getValueAt(selectedRow, 0);
        FilterNode filterNode = (FilterNode) selectedNode.getUserObject();
        filterNode.setType(groupType);
        jTreeTable.updateUI();
    }

    /**
     * Overwrites the selected leaf's FilterNode in place; the operator is stored as its
     * description, the same form getTree uses.
     */
    public void editCondition(ConditionCriteria criteria) {
        int selectedRow = jTreeTable.getSelectedRow();
        if (selectedRow == -1) { return; }
        DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) jTreeTable.getValueAt(selectedRow, 0);
        FilterNode filterNode = (FilterNode) selectedNode.getUserObject();
        filterNode.setName(criteria.getColumn());
        filterNode.setType(criteria.getOperator().getDescription());
        filterNode.setValue1(criteria.getValue1());
        filterNode.setValue2(criteria.getValue2());
        jTreeTable.updateUI();
    }

    /**
     * DefaultMutableTreeNode.clone copies a node without its parent or children, so the children
     * are re-added recursively. The FilterNode user objects are copied, so later edits to the
     * original do not reach the copy.
     */
    public DefaultMutableTreeNode duplicateTreeNode(DefaultMutableTreeNode original) {
        DefaultMutableTreeNode result =(DefaultMutableTreeNode) original.clone();
        FilterNode source = (FilterNode) original.getUserObject();
        FilterNode copy = new FilterNode();
        copy.setName(source.getName());
        copy.setType(source.getType());
        copy.setValue1(source.getValue1());
        copy.setValue2(source.getValue2());
        copy.setIsLeaf(source.getIsLeaf());
        result.setUserObject(copy);
        for (int i = 0; i < original.getChildCount(); i++) {
            result.add(duplicateTreeNode((DefaultMutableTreeNode) original.getChildAt(i)));
        }
        return result;
    }

    /**
     * Snapshots root for Cancel, then builds a new model and table from root, so a Cancel since
     * the last open is reflected. The expand loop re-reads getRowCount, so rows revealed by
     * expanding are also visited and the whole tree opens. Row 0 is selected so the buttons have a
     * target straight away.
     */
    public void open() {
        backupRoot = duplicateTreeNode(root);
        TreeTableModel model = new DatasetFilterTreeTableModel(root);
        jTreeTable = new JTreeTable(model);
        for (int i = 0; i < jTreeTable.getTree().getRowCount(); i++) jTreeTable.getTree().expandRow(i);
        treeTableScrollPane.setViewportView(jTreeTable);
        jTreeTable.setRowSelectionInterval(0, 0);
        setVisible(true);
    }

    public void close() {
        setVisible(false);
    }

    /**
     * Converts criteria to nodes recursively. null stands for the filter itself and yields the
     * root node; a GroupFilterCriteria becomes a group node holding its converted children; a
     * ConditionCriteria becomes a leaf. Any other type returns null.
     */
    private DefaultMutableTreeNode getTree(Object filterNode) {
        if (filterNode == null) {
            DefaultMutableTreeNode rootNode = makeRootNode("<root folder>", filter.getMode().name());

            for (int i = 0; i < filter.getCriterias().size(); i++) {
                rootNode.add(getTree(filter.getCriterias().get(i)));
            }

            return rootNode;
        }
        else if (filterNode instanceof GroupFilterCriteria) {
            GroupFilterCriteria filterGroup = (GroupFilterCriteria) filterNode;

            DefaultMutableTreeNode folderNode = makeRootNode("<folder>", filterGroup.getMode().name());
            for (int i = 0; i < filterGroup.getCriterias().size(); i++) {
                folderNode.add(getTree(filterGroup.getCriterias().get(i)));
            }
            return folderNode;
        }
        else if (filterNode instanceof ConditionCriteria) {
            ConditionCriteria filterCondition = (ConditionCriteria) filterNode;
            String column = filterCondition.getColumn();
            String description = filterCondition.getOperator().getDescription();
            String value1 = filterCondition.getValue1();
            String value2 = filterCondition.getValue2();
            return makeChildNode(column, description, value1, value2);
        }
        return null;
    }

    /**
     * Used for both the root and groups: name is a display label and type holds the mode name,
     * while the values stay unset.
     */
    private DefaultMutableTreeNode makeRootNode(String name, String type) {
        FilterNode filterNode = new FilterNode();
        filterNode.setName(name);
        filterNode.setType(type);
        filterNode.setIsLeaf(false);
        return new DefaultMutableTreeNode(filterNode);
    }

    /**
     * A leaf keeps the column in name and the operator description in type, which
     * addDatasetFilterCriteria and the Edit button later match back to an operator.
     */
    private DefaultMutableTreeNode makeChildNode(String name, String type, String value1, String value2) {
        FilterNode filterNode = new FilterNode();
        filterNode.setName(name);
        filterNode.setType(type);
        filterNode.setValue1(value1);
        filterNode.setValue2(value2);
        filterNode.setIsLeaf(true);
        return new DefaultMutableTreeNode(filterNode);
    }
}
