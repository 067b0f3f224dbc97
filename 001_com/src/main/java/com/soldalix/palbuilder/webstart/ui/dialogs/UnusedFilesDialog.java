/*
 * Modal dialog that lists the files of one FileType from the current pal that have no reported
 * dependencies, and lets the user delete the selected ones. The constructor gathers, sorts and
 * filters the files once. setVisible shows a message instead of an empty list. Delete Selected
 * asks for confirmation, deletes each selected file through the pal manager and closes the dialog.
 */
package com.soldalix.palbuilder.webstart.ui.dialogs;

import com.veldalor.pal.PalFile;
import com.soldalix.palbuilder.webstart.model.FileType;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.model.dependency.DependencyResolver;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;

public class UnusedFilesDialog extends EscapeSupportDialog 
{
	/**
	 * List item that shows a file by its filename through toString while keeping the PalFile for
	 * deletion.
	 */
	class PalFileWrapper 
	{
	    private final PalFile file;
	    
	    public PalFileWrapper(PalFile file) {this.file = file;}
	    
	    public PalFile getFile() {return file;}
	    
	    @Override
		public String toString() {return file.getFilename();}
    }
    
	public UnusedFilesDialog(FileType type) 
	{
		super (PalbuilderModel.getInstance().getTopFrame(), true);
        initComponents();
        
        setLocationRelativeTo(PalbuilderModel.getInstance().getTopFrame());
        // The files are copied into a new list because the iterator below removes entries. They
        // are sorted by PalFile's natural ordering, which is the order the list shows.
        List<PalFile> list = new ArrayList<PalFile>(FileType.getFilesFromPal(PalbuilderModel.getInstance().getPal(), type));
        Collections.sort(list);
        
        // keep only files nothing depends on
        Iterator<PalFile> i = list.iterator();
        // Removes each file for which DependencyResolver returns a non-empty collection. For
        // example, of files A, B and C where only B has dependencies, A and C remain.
        while (i.hasNext()) {
            if (!DependencyResolver.getDependencies(i.next()).isEmpty()) {
                i.remove();
            }
        }
        
        DefaultListModel model = new DefaultListModel();
        for (PalFile file : list) {
            model.addElement(new PalFileWrapper(file));
        }
        fileList.setModel(model);
        
        // The heading is set before pack() below, so the window is sized for both the heading and
        // the list.
        label.setText("List of potentially unused files of type " + type.getTypeName() + ". Double-check before deleting.");
        pack();
        // Centred again after the final pack. The earlier call used the size of the form before
        // the list and heading were filled.
        setLocationRelativeTo(PalbuilderModel.getInstance().getTopFrame());
    }
    
	/**
	 * Escape closes the dialog like Cancel without deleting anything.
	 */
	protected void escapePressed()
	{
		cancelButtonActionPerformed(null);
	}

    /**
     * An empty list shows an information message and returns without calling super, so the dialog
     * never appears and, although modal, does not block. The dialog is not disposed here. Hiding
     * (visible false) always passes through.
     */
    @Override
	public void setVisible(boolean visible) 
    {
        if (visible && fileList.getModel().getSize()==0) {
            JOptionPane.showMessageDialog(PalbuilderModel.getInstance().getTopFrame(),
                    "No unused files found",
                    "No files found", JOptionPane.INFORMATION_MESSAGE);
            
            return;
        }
        super.setVisible(visible);
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {                                   

        scrollPane = new JScrollPane();
        fileList = new JList();
        cancelButton = new JButton();
        deleteButton = new JButton();
        label = new JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Unused files");

        scrollPane.setViewportView(fileList);

        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        deleteButton.setText("Delete Selected");
        deleteButton.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent evt) {
                deleteButtonActionPerformed(evt);
            }
        });

        // A single space gives the label a height at the first pack, before the constructor sets
        // the real heading.
        label.setText(" ");

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The heading, the list and the right-aligned button row share one column. The list grows
        // with the window in both directions.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(scrollPane, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 396, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(deleteButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(cancelButton))
                    .addComponent(label, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 396, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(label)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 166, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(cancelButton)
                    .addComponent(deleteButton))
                .addContainerGap())
        );

        pack();
    }                                

    private void cancelButtonActionPerformed(ActionEvent evt) {                                             
        dispose();
    }                                            

    /**
     * An empty selection, or any answer other than Yes, beeps and returns with the dialog still
     * open. The condition stops at the first true test, so the confirmation is not shown when
     * nothing is selected.
     */
    private void deleteButtonActionPerformed(ActionEvent evt) {                                             
        Object[] values = fileList.getSelectedValuesList().toArray();
        if (null==values || values.length<=0 || 
                JOptionPane.showConfirmDialog(this, 
                        "Are you sure you want to delete selected files?",
                        "Delete Files",
                        JOptionPane.YES_NO_OPTION,
                        JOptionPane.QUESTION_MESSAGE)!=JOptionPane.YES_OPTION) 
        {
            Toolkit.getDefaultToolkit().beep();
            return;
        }
        
        // Each value is a PalFileWrapper because the model holds only those. Files are deleted one
        // at a time in list order, and the dialog closes after the last one.
        for (Object o : values) {
            PalFile file = ((PalFileWrapper) o).getFile();
            PalbuilderModel.getInstance().getPalManager().deleteFile(file, true);
        }
        
        dispose();
    }                                            

    // Variables declaration
    private JButton cancelButton;
    private JButton deleteButton;
    /**
     * Holds the PalFileWrapper items set by the constructor. JList's default selection mode allows
     * several files to be selected for deletion at once.
     */
    private JList fileList;
    private JLabel label;
    private JScrollPane scrollPane;
    // End of variables declaration                   
}
