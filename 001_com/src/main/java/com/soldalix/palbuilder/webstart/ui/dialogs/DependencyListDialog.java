/*
 * Shows a modal, read-only table of dependencies and reports whether the user chose to delete
 * them. One shared dialog is built when the class is initialized. open refills the table, blocks
 * in setVisible(true) until a button or Escape hides the dialog, and then returns the flag those
 * handlers set. Each row keeps the Dependency itself in the first column, the referenced PalFile
 * or null in the second, and its details text in the third. Custom renderers turn the first two
 * columns into readable text, and the Open button hands the selected row's file to
 * PalbuilderModel.openInEditor.
 */
package com.soldalix.palbuilder.webstart.ui.dialogs;

import com.veldalor.pal.ConsoleSettings;
import com.veldalor.pal.Layout;
import com.veldalor.pal.PalFile;
import com.veldalor.pal.StoreSettings;
import com.soldalix.palbuilder.webstart.model.FileType;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.model.dependency.Dependency;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.LayoutStyle;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

/**
 * Dialog listing the dependencies of an object
 */
public class DependencyListDialog extends EscapeSupportDialog {

    /**
     * One shared dialog, created during class initialization, so its owner is whatever top frame
     * PalbuilderModel reports at that moment; every call to open reuses this one table.
     */
    private static DependencyListDialog instance = new DependencyListDialog();
    private JButton cancelButton;
    private JButton deleteButton;
    private JTable dependencyTable;
    private JButton openButton;
    private JScrollPane scrollPane;
    /**
     * Outcome read by open after the modal dialog closes: true only when the Delete button was
     * pressed, and reset to false at the start of each open.
     */
    private boolean result;

    private DependencyListDialog() {
        super(PalbuilderModel.getInstance().getTopFrame(), true);
        initComponents();
        setLocationRelativeTo(PalbuilderModel.getInstance().getTopFrame());
        // Table model with three columns and no rows yet; isCellEditable returns false for every
        // cell, so no cell editor ever starts.
        DefaultTableModel model = new DefaultTableModel(
                new String[]{"Object", "Type", "Details"}, 0) {
            @Override
            public boolean isCellEditable(int row, int column) {
                return false;
            }

            @Override
            public Class<?> getColumnClass(int columnIndex) {
                // The declared column classes let JTable pick the two class-specific renderers
                // below: column 0 uses the Dependency renderer and column 1 the PalFile renderer,
                // while column 2 and any other index fall back to the superclass's Object class.
                switch (columnIndex) {
                    case 0:
                        return Dependency.class;
                    case 1:
                        return PalFile.class;
                    case 2:
                        return String.class;
                    default:
                        return super.getColumnClass(columnIndex);
                }
            }
        };
        dependencyTable.setModel(model);
        // Single selection keeps getSelectedRow in the Open handler to one unambiguous row.
        dependencyTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        dependencyTable.setDefaultRenderer(Dependency.class, new DefaultTableCellRenderer() {
            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                // Replaces the cell value with a label: fixed names for layout, store-settings and
                // console-settings objects, otherwise the object's toString.
                Dependency d = (Dependency) value;

                if (d.getPalObject() instanceof Layout) {
                    value = "Pal layout";
                } else if (d.getPalObject() instanceof StoreSettings) {
                    value = "Store settings";
                } else if (d.getPalObject() instanceof ConsoleSettings) {
                    value = "Console settings";
                } else {
                    value = d.getPalObject().toString();
                }
                return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            }
        });
        dependencyTable.setDefaultRenderer(PalFile.class, new DefaultTableCellRenderer() {
            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                PalFile d = (PalFile) value;
                // A null file renders as a blank cell; otherwise the column shows the type name
                // that FileType derives from the file.
                return super.getTableCellRendererComponent(table, null == d ? null : FileType.getFileType(d).getTypeName(), isSelected, hasFocus, row, column);
            }
        });
    }

    public static DependencyListDialog getInstance() {
        return instance;
    }

    /**
     * @return true if user pressed "Delete" button
     */
    public boolean open(List<Dependency<?>> dependencies) {
        // Cleared first, so a dialog closed by Cancel, Escape or the window's close button returns
        // false even after an earlier Delete.
        result = false;
        DefaultTableModel model = (DefaultTableModel) dependencyTable.getModel();
        // Drops the rows from the previous call before the new list is added.
        model.setRowCount(0);
        for (Dependency d : dependencies) {
            // Column 1 gets the dependency's object only when it is a PalFile, so Open can act on
            // that row; for any other object the cell is null and Open only beeps.
            model.addRow(new Object[]{d, d.getPalObject() instanceof PalFile ? d.getPalObject() : null, d.getDetails()});
        }
        // The dialog is modal, so this call blocks until a button handler or Escape hides it; the
        // handlers set result before hiding.
        setVisible(true);

        return result;
    }

    @Override
    protected void escapePressed() {
        // Escape behaves exactly like Cancel, leaving result false.
        cancelButtonActionPerformed(null);
    }

    private void initComponents() {
        cancelButton = new JButton();
        openButton = new JButton();
        scrollPane = new JScrollPane();
        dependencyTable = new JTable();
        deleteButton = new JButton();
        setTitle("Dependencies");
        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });
        openButton.setText("Open in editor");
        openButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                openButtonActionPerformed(evt);
            }
        });
        scrollPane.setViewportView(dependencyTable);
        deleteButton.setText("Delete");
        deleteButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                deleteButtonActionPerformed(evt);
            }
        });
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING).addComponent(scrollPane, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 547, Short.MAX_VALUE).addGroup(layout.createSequentialGroup().addComponent(openButton).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 312, Short.MAX_VALUE).addComponent(deleteButton).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(cancelButton))).addContainerGap()));
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addContainerGap().addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 220, Short.MAX_VALUE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(cancelButton).addComponent(openButton).addComponent(deleteButton)).addContainerGap()));
        pack();
    }

    private void cancelButtonActionPerformed(ActionEvent evt) {
        // Hiding also disposes the window through EscapeSupportDialog.setVisible; open then
        // returns false.
        setVisible(false);
    }

    private void deleteButtonActionPerformed(ActionEvent evt) {
        result = true;
        setVisible(false);
    }

    private void openButtonActionPerformed(ActionEvent evt) {
        // With no row selected, getSelectedRow returns -1 and the click does nothing.
        int row = dependencyTable.getSelectedRow();
        if (row >= 0) {
            DefaultTableModel model = (DefaultTableModel) dependencyTable.getModel();
            PalFile file = (PalFile) model.getValueAt(row, 1);
            if (null != file) {
                result = false;
                // The dialog is hidden before the file is opened in the editor, and open returns
                // false.
                setVisible(false);
                PalbuilderModel.getInstance().openInEditor(file, false);
            } else {
                Toolkit.getDefaultToolkit().beep();
            }
        }
    }
}
