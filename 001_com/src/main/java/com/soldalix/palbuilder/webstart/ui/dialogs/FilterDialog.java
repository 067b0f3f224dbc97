/*
 * Shows a modal grid for editing which roles each field is filtered for, with one row per field id
 * and one check-box column per role name. The edited role lists come back as space-separated
 * strings. The static show method builds the dialog, whose constructor calls setVisible(true) and
 * so blocks until Save, Cancel or Escape hides it; show then returns result. TableData parses each
 * field's role string into a list at construction, the table edits those lists in place, and
 * getResults joins them back on Save. Cancel and Escape leave result null.
 */
package com.soldalix.palbuilder.webstart.ui.dialogs;

import com.veldalor.pal.Field;
import com.soldalix.framework.util.NameValueMap;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SpringLayout;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class FilterDialog extends EscapeSupportDialog {
    /**
     * Holds the editable role lists, which getResults reads on Save.
     */
    private TableData tableData;
    /**
     * Stays null unless Save is pressed, which is how show reports a cancel.
     */
    private List<String> result;

    private FilterDialog(JFrame owner, List<Field> fieldList, List<String> allRoles) {
        super(owner, "Filter", true);
        tableData = new TableData(fieldList, allRoles);
        JTable table = new JTable(tableData);
        table.setColumnSelectionAllowed(false);
        table.setRowSelectionAllowed(false);
        int width = 0;
        int height = 250;
        SpringLayout layout = new SpringLayout();
        JPanel panel = new JPanel(layout);

        JTableHeader tableHeader = table.getTableHeader();
        Dimension preferredSize = tableHeader.getPreferredSize();
        // Forces the header to be at least 16 pixels tall.
        if (preferredSize.height < 16) {
            preferredSize.height = 16;
        }
        tableHeader.setPreferredSize(preferredSize);
        JScrollPane scrollPane = new JScrollPane(table);

        panel.add(scrollPane);
        scrollPane.setVisible(true);
        getContentPane().add(panel);
        layout.putConstraint(SpringLayout.NORTH, scrollPane, 2, SpringLayout.NORTH, panel);
        layout.putConstraint(SpringLayout.WEST, scrollPane, 2, SpringLayout.WEST, panel);

        TableColumnModel columnModel = table.getColumnModel();
        // Column 0 (field ids) is a fixed 100 pixels, and each role column is its header text
        // width plus 20. width sums these and later sizes the scroll pane, the dialog and the
        // button position.
        for (int i = 0; i < columnModel.getColumnCount(); i++) {
            TableColumn column = columnModel.getColumn(i);
            TableColumn headerColumn = tableHeader.getColumnModel().getColumn(i);
            int columnWidth;
            if (i == 0) {
                columnWidth = 100;
            } else {
                FontMetrics fontMetrics = tableHeader.getFontMetrics(tableHeader.getFont());
                columnWidth = fontMetrics.stringWidth((String) headerColumn.getHeaderValue());
                columnWidth += 20;
            }
            width += columnWidth;
            column.setPreferredWidth(columnWidth);
            headerColumn.setPreferredWidth(columnWidth);
        }
        // With auto-resize off, the columns keep the widths set above, and a horizontal scroll bar
        // appears when they do not fit.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        Dimension size = table.getPreferredScrollableViewportSize();
        // Caps the viewport width at the dialog's own preferred width.
        table.setPreferredScrollableViewportSize(new Dimension(Math.min(getPreferredSize().width, size.width), size.height));
        table.getTableHeader().setResizingAllowed(false);

        JButton save = new JButton("Save");
        save.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                result = getResults();
                setVisible(false);
            }
        });
        panel.add(save);

        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
            }
        });
        panel.add(cancel);
        // The combined width of both buttons plus the 10-pixel gap set between them below.
        int buttonSpace = (int) save.getPreferredSize().getWidth() + (int) cancel.getPreferredSize().getWidth() + 10;

        layout.putConstraint(SpringLayout.SOUTH, save, -10, SpringLayout.SOUTH, panel);
        // Centers the button pair within the dialog width of width + 25. For example, width 300
        // with buttons of 70 and 80 gives buttonSpace 160 and pos (325 - 160) / 2 = 82.
        int pos = (width + 25 - buttonSpace) / 2;
        layout.putConstraint(SpringLayout.WEST, save, pos, SpringLayout.WEST, panel);

        layout.putConstraint(SpringLayout.NORTH, cancel, 0, SpringLayout.NORTH, save);
        layout.putConstraint(SpringLayout.WEST, cancel, 10, SpringLayout.EAST, save);

        scrollPane.setPreferredSize(new Dimension(width + 20, height));
        // The dialog is 25 pixels wider and 75 taller than the 250-pixel table area, which leaves
        // room for the buttons.
        setSize(width + 25, height + 75);
        setLocationRelativeTo(owner);
        setResizable(false);
        // The dialog is modal, so this blocks inside the constructor until it is hidden; show
        // reads result only after that.
        setVisible(true);
    }

    /**
     * Returns one string per field on Save, or null on Cancel or Escape.
     */
    public static List<String> show(JFrame frame, List<Field> fieldList, List<String> allRoles) {
        FilterDialog filterDialog = new FilterDialog(frame, fieldList, allRoles);
        return filterDialog.result;
    }

    /**
     * Row order follows tableData.fields.getValues(), and each list is joined with single spaces.
     * For example, ['user', 'admin'] gives 'user admin', and an empty list gives ''. Roles that
     * have no column in the table stay in their lists and so appear in the output.
     */
    private List<String> getResults() {
        ArrayList<List<String>> values = tableData.fields.getValues();
        ArrayList<String> results = new ArrayList<String>(values.size());
        StringBuffer buf = new StringBuffer();
        for (List<String> value : values) {
            buf.setLength(0);
            for (String s : value) {
                buf.append(s).append(" ");
            }
            results.add(buf.toString().trim());
        }
        return results;
    }

    private class TableData extends AbstractTableModel {
        NameValueMap<String, List<String>> fields;
        List<String> roles;

        /**
         * Splits each field's role string on single spaces, so 'admin user' gives ['admin',
         * 'user'], and a null role string gives an empty list. Each list is a new ArrayList, so
         * the table can add to and remove from it.
         */
        public TableData(List<Field> fields, List<String> roles) {
            this.fields = new NameValueMap<String, List<String>>(fields.size());
            for (Field field : fields) {
                String id = field.getId();
                String roleString = field.getRoles();
                List<String> allowRoles;
                if (roleString != null) {
                    String[] strings = roleString.split(" ");
                    allowRoles = new ArrayList<String>(strings.length);
                    for (String s : strings) {
                        allowRoles.add(s);
                    }
                } else {
                    allowRoles = new ArrayList<String>(0);
                }
                this.fields.put(id, allowRoles);
            }
            this.roles = roles;
        }

        public int getRowCount() {
            return fields.size();
        }

        public int getColumnCount() {
            // The extra column is column 0, which shows the field id.
            return roles.size() + 1;
        }

        public String getColumnName(int columnIndex) {
            // Role columns index into roles counting from 1. Column 0 and out-of-range indexes get
            // an empty header.
            if (columnIndex > 0 && columnIndex <= roles.size()) {
                return roles.get(columnIndex - 1);
            }
            return "";
        }

        public Class<?> getColumnClass(int columnIndex) {
            if (columnIndex == 0) {
                return String.class;
            }
            return Boolean.class;
        }

        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return columnIndex != 0;
        }

        /**
         * Row i is read from fields.getNames() and fields.getValues() at the same index. A role
         * cell is ticked when that field's list contains the column's role name.
         */
        public Object getValueAt(int rowIndex, int columnIndex) {
            if (columnIndex == 0) {
                return fields.getNames().get(rowIndex);
            } else {
                List<String> roles = fields.getValues().get(rowIndex);
                String columnName = getColumnName(columnIndex);
                return roles.contains(columnName);
            }
        }

        /**
         * Ticking appends the column's role to the row's list, and unticking removes one
         * occurrence of it. So a role that is unticked and ticked again moves to the end of the
         * joined string.
         */
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
            if (aValue instanceof Boolean) {
                boolean filtered = (Boolean) aValue;
                List<String> roles = fields.getValues().get(rowIndex);
                String columnName = getColumnName(columnIndex);
                if (filtered) {
                    roles.add(columnName);
                } else {
                    roles.remove(columnName);
                }
            }
            fireTableCellUpdated(rowIndex, columnIndex);
        }
    }

    /**
     * Hides the dialog without setting result, so show returns null.
     */
    protected void escapePressed() {
        setVisible(false);
    }
}
