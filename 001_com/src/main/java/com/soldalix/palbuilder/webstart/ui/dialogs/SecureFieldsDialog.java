/*
 * Lets the user review and change a list of secure field names in a table dialog and returns the
 * edited list. open copies the given names into edited, builds the components, sets which buttons
 * work, and shows the dialog; the list it returns is null unless OK was pressed. Add, Edit and
 * Remove each change edited and then call reload, which rebuilds the table from that list, so a
 * row's index always matches its position in edited. Names are trimmed, blank entries are ignored
 * and duplicates are refused with a message.
 */
package com.soldalix.palbuilder.webstart.ui.dialogs;

import com.soldalix.palbuilder.webstart.model.PalbuilderModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

public class SecureFieldsDialog extends JDialog {
	
	private JFrame parent;
	/**
	 * Set to edited only by OK; Cancel and closing the window leave it null.
	 */
	private List<String> result;
	/**
	 * Working copy that every action changes; the caller's list is not touched.
	 */
	private List<String> edited;
	private JPanel secureFieldsPanel;
	private JTable table;
	private DefaultTableModel tableModel;
	
	private JButton editButton;
	private JButton okButton;
	private JButton addButton;
	private JButton removeButton;
	
	public SecureFieldsDialog(JFrame parent) {
		super();
		this.parent = parent;
		setTitle("Secure Fields");
        setModal(true); 		
	}
	
	public List<String> open(List<String> fields, boolean edit) {
		// fields must not be null; its contents are copied, so changes stay local until OK hands
		// back this copy.
		edited = new ArrayList<String>();
		if(fields.size() > 0) {
			edited.addAll(fields);
		}
		createContents();
		reload();
		editButton.setEnabled(edit);
		// In team mode the list can be changed but OK stays disabled, so changes cannot be
		// returned.
		okButton.setEnabled(edit && !PalbuilderModel.getInstance().isTeam());
		addButton.setEnabled(edit);
		removeButton.setEnabled(edit);
		pack();
		this.setLocationRelativeTo(parent);
        this.setVisible(true);
		return result;
	}
	
	private void reload() {
		// Removes rows from the front until none are left, then re-adds every name in list order.
		while(tableModel.getRowCount() > 0) {
			tableModel.removeRow(0);
		}
		for(String s : edited) {
			tableModel.addRow(new Object[] {s});
		}
	}
	
	private void add() {
		String value = JOptionPane.showInputDialog(secureFieldsPanel, 
				"Enter field name:",
				"Field Name", JOptionPane.PLAIN_MESSAGE);
		// null means the input dialog was cancelled.
		if(value != null) {
			value = value.trim();
			if(!value.isEmpty()) {
				if(edited.contains(value)) {
					JOptionPane.showMessageDialog(secureFieldsPanel, "Field " + value + " already exists in the list");
				} else {
					edited.add(value);
					reload();
				}
			}
		}
	}
	
	private void edit() {
		// A double-click reaches here without going through the button, so the disabled state is
		// checked again to keep read-only mode.
		if(!editButton.isEnabled()) {
			return;
		}
		int[] sel = table.getSelectedRows();
		if(sel.length > 0) {
			// Only the first selected row is edited.
			String val = edited.get(sel[0]);
			Object input = JOptionPane.showInputDialog(secureFieldsPanel, "Enter field name:", "Field Name", JOptionPane.PLAIN_MESSAGE, null, null, val);
			String value = input != null ? input.toString() : null;
			if(value != null) {
				value = value.trim();
				// An empty or unchanged name does nothing.
				if(value.length() > 0 && !value.equals(val)) {
					int i = edited.indexOf(value);
					// Refuses a name that some other row already holds.
					if(i >= 0 && i != sel[0]) {
						JOptionPane.showMessageDialog(secureFieldsPanel, "Field " + value + " already exists in the list");
					} else {
						edited.set(sel[0], value);
						reload();
					}
				}
			}
		}
	}
	
	private void delete() {
		int[] sel = table.getSelectedRows();
		// The question is asked even with nothing selected; nothing is removed unless rows are
		// selected and Yes is chosen.
		int result = JOptionPane.showConfirmDialog(secureFieldsPanel, "Are you sure you want to delete selected field(s)?", "Delete fields", JOptionPane.YES_NO_OPTION);
		if(sel.length > 0 && result == JOptionPane.YES_OPTION) {
			// Removing from the highest index down keeps the lower indices valid; e.g. with rows 1
			// and 3 selected among five names, index 3 goes first, then 1.
			Arrays.sort(sel);
			for(int i = sel.length-1; i >= 0; i--) {
				// sel[i] is an int, so this is List.remove(int), removing by position rather than
				// by value.
				edited.remove(sel[i]);
			}
			reload();
		}
	}
	
	private void createContents() {
		secureFieldsPanel = new JPanel();
		secureFieldsPanel.setPreferredSize(new Dimension(450, 300));
		secureFieldsPanel.setLayout(new BorderLayout());
		secureFieldsPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		add(secureFieldsPanel, BorderLayout.CENTER);
		
		table = new JTable();
		// Single selection means at most one row is selected, though delete can handle several.
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setBounds(0, 0, 18, 34);
        table.setShowGrid(true);
        table.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
            	if(e.getClickCount() == 2) {
            		edit();
            	}
            }
        });
        tableModel = new DefaultTableModel(0, 0);
        tableModel.setColumnIdentifiers(new Object[] { "Field Name" });
        table.setModel(tableModel);
        
        table.getColumnModel().getColumn(0).setPreferredWidth(320);
        
        ((DefaultTableCellRenderer)table.getTableHeader().getDefaultRenderer()).setHorizontalAlignment(JLabel.LEFT);
        // No default editor, so cells cannot be edited in place; changes go through the Edit
        // prompt.
        table.setDefaultEditor(Object.class, null);
        table.setColumnSelectionAllowed(false);
        table.setRowSelectionAllowed(true);
		
		JScrollPane tableScrollPane = new JScrollPane(table);
		secureFieldsPanel.add(tableScrollPane, BorderLayout.CENTER);
		
		JPanel actionButtonsPanel = new JPanel();
		actionButtonsPanel.setLayout(new BoxLayout(actionButtonsPanel, BoxLayout.Y_AXIS));
        actionButtonsPanel.setBounds(0, 0, 64, 64);
        
    	// Remove is created first because its preferred size is copied to Add and Edit, giving the
    	// three stacked buttons the same size.
    	removeButton = new JButton("Remove");
		removeButton.setAlignmentX(Component.CENTER_ALIGNMENT);
		removeButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
		        delete();
		     }
		});
    	
        addButton = new JButton("Add");
        addButton.setAlignmentX(Component.CENTER_ALIGNMENT);
        addButton.setPreferredSize(new Dimension(removeButton.getPreferredSize()));
        addButton.setMinimumSize(new Dimension(removeButton.getPreferredSize()));
        // The maximum size stops BoxLayout from stretching the button wider than Remove.
        addButton.setMaximumSize(new Dimension(removeButton.getPreferredSize()));
        addButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
            	add();
            }
        });
        
        editButton = new JButton("Edit");
        editButton.setAlignmentX(Component.CENTER_ALIGNMENT);
        editButton.setPreferredSize(new Dimension(removeButton.getPreferredSize()));
        editButton.setMinimumSize(new Dimension(removeButton.getPreferredSize()));
        editButton.setMaximumSize(new Dimension(removeButton.getPreferredSize()));
        editButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
            	edit();
            }
        });
        
        actionButtonsPanel.add(addButton);
        actionButtonsPanel.add(editButton);
        actionButtonsPanel.add(removeButton);
        
        secureFieldsPanel.add(actionButtonsPanel, BorderLayout.EAST);
        
        JPanel buttonsPanel = new JPanel();
        buttonsPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        
        okButton = new JButton("OK");
        okButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
            	// Hands back the working list itself, so the caller receives the same object that
            	// was edited.
            	result = edited;
                dispose();
            }
        });
        
        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Closing without OK leaves result null, so open returns null.
                dispose();
            }
        });
        
        buttonsPanel.add(okButton);
        buttonsPanel.add(cancelButton);
        
        secureFieldsPanel.add(buttonsPanel, BorderLayout.SOUTH);
	}
}
