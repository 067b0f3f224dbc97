/*
 * Shows a table of file conflicts and lets the user pick a resolution for each before reporting
 * back through a callback. The constructor builds the table from the given ConflictInfo list, and
 * reloadTable redraws it after every change. The resolution buttons write their choice straight
 * into the selected ConflictInfo, so the caller's list holds the results. Merge opens a
 * DiffTextEditor between the parent and local content and locks this dialog until the editor
 * reports back. Every way of closing ends in dispose, which hands the resolved and proceed flags
 * to the Listener.
 */
package com.soldalix.palbuilder.webstart.ui.dialogs;

import com.veldalor.composer.ComposerResult;
import com.soldalix.palbuilder.editor.Log;
import com.soldalix.palbuilder.webstart.model.ConflictInfo;
import com.soldalix.palbuilder.webstart.model.FileType;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.model.SCMContentPalFile;
import com.soldalix.palbuilder.webstart.ui.GUIUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.util.BitSet;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

public class ConflictsDialog extends EscapeSupportDialog {

    /**
     * Shared application model, used for the top frame and for the service manager that the merge
     * checkout uses.
     */
    private PalbuilderModel model;

    /**
     * The caller's list, kept as passed; resolutions are set on its ConflictInfo objects in place,
     * so the caller sees them after the dialog closes.
     */
    private List<ConflictInfo> conflicts;

    /**
     * Set only by the two apply buttons; cancel, Escape and closing the window leave it false.
     */
    private boolean resolved;

    /**
     * True only for "Apply to Parent Pal", false for "Apply to this Shadow" and for cancelling.
     */
    private boolean proceed;

    /**
     * Most recently opened merge editor; the focus listener forwards focus to it.
     */
    private DiffTextEditor diffEditor;

    /**
     * May be null, in which case dispose reports to no one.
     */
    private Listener listener;

    /**
     * Becomes true once any resolution is changed, so that cancelling then asks for confirmation
     * first.
     */
    private boolean warn;

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton applyButton;

    private javax.swing.JButton cancelButton;

    private javax.swing.JButton mergeButton;

    private javax.swing.JButton okButton;

    private javax.swing.JPanel panel;

    private javax.swing.JButton parentButton;

    private javax.swing.JButton replaceAllButton;

    private javax.swing.JButton replaceButton;

    private javax.swing.JScrollPane scrollPane;

    /**
     * Column 0 holds the ConflictInfo itself, not a string, so getSelectedInfo and replace-all can
     * cast it back.
     */
    private javax.swing.JTable table;

    // End of variables declaration//GEN-END:variables

    /** Creates new form ConflictsDialog */
    public ConflictsDialog(List<ConflictInfo> conflicts, Listener listener, boolean changeSelected) {
        // initComponents must run before anything below, because the table and buttons it creates
        // are used right away.
        super(PalbuilderModel.getInstance().getTopFrame(), false);
        this.listener = listener;
        initComponents();
        model = PalbuilderModel.getInstance();
        setLocationRelativeTo(model.getTopFrame());

        this.conflicts = conflicts;
        // Cells are read-only; resolutions change only through the buttons.
        table.setModel(new DefaultTableModel(new Object[] {"File name", "File type", "Last Modified",
                "Modified date", "Resolution"}, 0) {

            public boolean isCellEditable(int row, int column) {
                return false;
            }
        });
        // Column reordering is turned off so that view column 0 always holds the ConflictInfo that
        // the casts rely on.
        table.getTableHeader().setReorderingAllowed(false);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Merge is enabled only for text-like types; a DOCUMENT counts only if its name has no
        // ".pdf" anywhere, case-insensitively, so "Report.PDF" disables it. Any type not listed
        // disables it. When the selection becomes empty, the button keeps its last state.
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent e) {
                boolean enable = false;
                ConflictInfo info = getSelectedInfo();
                if (null != info) {
                    switch (FileType.getFileType(info.getPalFile())) {
                    case DOCUMENT:
                        if (info.getPalFile().getFilename().toLowerCase().indexOf(".pdf") == -1) {
                            enable = true;
                        }
                        break;
                    case EMAIL:
                    case FRAGMENT:
                    case PAGE:
                    case SCRIPT:
                    case STYLE:
                    case WIZARD:
                    case WORKFLOW:
                        enable = true;
                    }
                    mergeButton.setEnabled(enable);
                }
            }
        });
        GUIUtil.attachDefaultPopup(table, true);
        // The initial load also sets the apply buttons' enabled state from the incoming
        // resolutions.
        reloadTable();

        // While a merge editor exists, regaining focus passes it to the editor, so it stays in
        // front of this dialog.
        addWindowFocusListener(new WindowFocusListener() {

            public void windowGainedFocus(WindowEvent e) {
                if (diffEditor != null)
                    diffEditor.requestFocusInWindow();
            }

            public void windowLostFocus(WindowEvent e) {
            }
        });

        // When changeSelected is false, only the parent and merge choices and "Apply to this
        // Shadow" remain visible.
        this.okButton.setVisible(changeSelected);
        this.replaceButton.setVisible(changeSelected);
        this.replaceAllButton.setVisible(changeSelected);
    }

    @Override
    public void dispose() {
        // Every exit path (the buttons, Escape, the window close box) ends here, so the listener
        // is the single place that learns the outcome.
        super.dispose();
        if (listener != null) {
            listener.dialogFinished(resolved, proceed);
        }
    }

    /**
     * Rebuilds every row from conflicts so that changed resolutions show up. It also gates both
     * apply buttons: they are enabled only if no conflict has a null resolution. For example, with
     * three conflicts and one still unresolved, both stay disabled. An empty list leaves both
     * enabled.
     */
    private void reloadTable() {
        DefaultTableModel tableModel = (DefaultTableModel) table.getModel();
        tableModel.setRowCount(0);
        boolean res = true;
        for (ConflictInfo info : conflicts) {
            String type;
            // The first six object types get fixed labels; any other type gets its label from the
            // file's FileType.
            switch (info.getObjectType()) {
            case DATA:
                type = "Data";
                break;
            case DATALIST:
                type = "Datalist";
                break;
            case DATASET:
                type = "Dataset";
                break;
            case DATAVIEW:
                type = "Dataview";
                break;
            case README:
                type = "Readme";
                break;
            case SECURE_FIELDS:
                type = "Secure Fields";
                break;
            default:
                type = FileType.getFileType(info.getPalFile()).getTypeName();
            }

            tableModel.addRow(new Object[] {
                info, type, info.getAuthor(), info.getDate(), info.getResolution()
            });

            if (info.getResolution() == null) {
                res = false;
            }
        }
        // okButton is updated even while hidden, so showing it later would reflect the current
        // state.
        okButton.setEnabled(res);
        applyButton.setEnabled(res);
    }

    /**
     * Returns null when no row is selected, and every button handler checks for that case.
     */
    private ConflictInfo getSelectedInfo() {
        int row = table.getSelectedRow();
        if (row != -1) {
            return (ConflictInfo) table.getValueAt(row, 0);
        }
        return null;
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents

    private void initComponents() {

        panel = new JPanel();
        scrollPane = new JScrollPane();
        table = new JTable();
        parentButton = new JButton();
        replaceButton = new JButton();
        mergeButton = new JButton();
        replaceAllButton = new JButton();
        cancelButton = new JButton();
        okButton = new JButton();
        applyButton = new JButton();

        // Closing the window disposes the dialog, so the listener gets (false, false). Merge
        // switches this off while its editor is open.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Conflicts");

        panel.setBorder(BorderFactory.createEtchedBorder());

        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        scrollPane.setViewportView(table);

        parentButton.setText("Use From Parent");
        parentButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                parentButtonActionPerformed(evt);
            }
        });

        replaceButton.setText("Replace with Yours");
        replaceButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                replaceButtonActionPerformed(evt);
            }
        });

        mergeButton.setText("Merge");
        // Disabled until the selection listener finds a row whose type can be merged.
        mergeButton.setEnabled(false);
        mergeButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                mergeButtonActionPerformed(evt);
            }
        });

        replaceAllButton.setText("Replace All with Yours");
        replaceAllButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                replaceAllButtonActionPerformed(evt);
            }
        });

        GroupLayout panelLayout = new GroupLayout(panel);
        panel.setLayout(panelLayout);
        // The table takes the extra width, and the resolution buttons share one column to its
        // right.
        panelLayout.setHorizontalGroup(
            panelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, panelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 543, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(replaceAllButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(replaceButton, GroupLayout.DEFAULT_SIZE, 139, Short.MAX_VALUE)
                    .addComponent(parentButton, GroupLayout.DEFAULT_SIZE, 139, Short.MAX_VALUE)
                    .addComponent(mergeButton, GroupLayout.DEFAULT_SIZE, 139, Short.MAX_VALUE))
                .addContainerGap())
        );
        panelLayout.setVerticalGroup(
            panelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(panelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 276, Short.MAX_VALUE)
                    .addGroup(panelLayout.createSequentialGroup()
                        .addComponent(parentButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(replaceButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(replaceAllButton)
                        .addGap(18, 18, 18)
                        .addComponent(mergeButton)))
                .addContainerGap())
        );

        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        // Note the label mismatch: okButton applies to the parent pal (proceed true), while
        // applyButton applies to the shadow (proceed false).
        okButton.setText("Apply to Parent Pal");
        okButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });

        applyButton.setText("Apply to this Shadow");
        applyButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                applyButtonActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(applyButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(okButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(cancelButton))
                    .addComponent(panel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(panel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(cancelButton)
                    .addComponent(okButton)
                    .addComponent(applyButton))
                .addContainerGap())
        );

        pack();
    }

    // </editor-fold>//GEN-END:initComponents

    private void cancelButtonActionPerformed(ActionEvent evt) {
        // Without any resolution change, cancel closes at once; otherwise it closes only if
        // confirm returns true.
        if (!warn
                || confirm("Cancel changes", "This will reject all conflict resolutions you made.\nAre you sure you want to cancel?")) {
            dispose();
        }
    }

    private void okButtonActionPerformed(ActionEvent evt) {
        // Reports the resolutions as done and asks the caller to go on to the parent pal.
        this.resolved = true;
        this.proceed = true;
        dispose();
    }

    private void parentButtonActionPerformed(ActionEvent evt) {
        ConflictInfo info = getSelectedInfo();
        if (null != info) {
            info.setResolution(ConflictInfo.Resolution.PARENT);
            // reloadTable runs after each change so the Resolution column and the apply buttons
            // stay current.
            reloadTable();
            warn = true;
        }
    }

    private void replaceButtonActionPerformed(ActionEvent evt) {
        ConflictInfo info = getSelectedInfo();
        if (null != info) {
            info.setResolution(ConflictInfo.Resolution.REPLACE);
            reloadTable();
            warn = true;
        }
    }

    private void mergeButtonActionPerformed(ActionEvent evt) {
        final ConflictInfo info = getSelectedInfo();
        if (null != info) {
            // parent content missing: try the repository first, then the parent pal
            if (info.getParentFile().getContent() == null) {
                try {
                    // On success the repository content is copied into the parent file; failures
                    // are only logged, so the parent checkout below still gets its try.
                    ComposerResult result = PalbuilderModel.getInstance().getServiceManager().checkOutRepositoryFile(null,
                            null, null);
                    if (result.isSuccess()) {
                        info.getParentFile().setContent(result.getPalFile().getContent());
                    }
                } catch (Exception ex) {
                    Log.error(ex);
                }
            }

            // Tried only if the parent content is still missing. An error here shows a message and
            // returns before any button is disabled, so the dialog stays usable.
            if (null == info.getParentFile().getContent()) {
                try {
                    ComposerResult r = model.getServiceManager().checkOutParentFile(info.getParentFile().getFilename(),
                            FileType.getFileType(info.getParentFile()).getTypeName(), null);
                    info.getParentFile().setContent(r.getPalFile().getContent());
                } catch (Exception ex) {
                    JOptionPane.showMessageDialog(this, ex.getMessage(), "Error",
                            JOptionPane.ERROR_MESSAGE);
                    return;
                }
            }
            // Bits 0 to 6 keep the enabled state of parent, replace, replace-all, merge, apply, ok
            // and cancel, in that order. The callback reads the same indices to put them back.
            final BitSet buttonStates = new BitSet();
            // Compares the parent content with the user's file. The callback below runs when the
            // editor finishes and holds this same BitSet, so it sees the states recorded after
            // this statement.
            diffEditor = new DiffTextEditor(new SCMContentPalFile(info.getParentFile()),
                    new SCMContentPalFile(info.getPalFile()), new DiffTextEditor.ResultListener() {

                        // Puts the buttons back first. On accept, the merged text is stored and
                        // the row is marked MERGE. reloadTable then recomputes the apply buttons,
                        // because this one change may have resolved the last conflict.
                        public void diffEditorFinished(boolean accept, String content) {
                            parentButton.setEnabled(buttonStates.get(0));
                            replaceButton.setEnabled(buttonStates.get(1));
                            replaceAllButton.setEnabled(buttonStates.get(2));
                            mergeButton.setEnabled(buttonStates.get(3));
                            applyButton.setEnabled(buttonStates.get(4));
                            okButton.setEnabled(buttonStates.get(5));
                            cancelButton.setEnabled(buttonStates.get(6));
                            if (accept) {
                                info.setResolution(ConflictInfo.Resolution.MERGE);
                                info.setMergeResult(content);
                                reloadTable();
                                warn = true;
                            }
                            // Makes the close box dispose the dialog again once the editor is
                            // done.
                            setDefaultCloseOperation(DISPOSE_ON_CLOSE);
                            toFront();
                        }
                    });

            // Saved before the buttons are disabled below; recording them afterwards would restore
            // every button as disabled. For example, if apply was off because one row was
            // unresolved, bit 4 is false and apply stays off unless the merge resolves that row.
            buttonStates.set(0, parentButton.isEnabled());
            buttonStates.set(1, replaceButton.isEnabled());
            buttonStates.set(2, replaceAllButton.isEnabled());
            buttonStates.set(3, mergeButton.isEnabled());
            buttonStates.set(4, applyButton.isEnabled());
            buttonStates.set(5, okButton.isEnabled());
            buttonStates.set(6, cancelButton.isEnabled());

            // All buttons are disabled so no other resolution or exit can be started while the
            // merge editor is open.
            parentButton.setEnabled(false);
            replaceButton.setEnabled(false);
            replaceAllButton.setEnabled(false);
            mergeButton.setEnabled(false);
            applyButton.setEnabled(false);
            okButton.setEnabled(false);
            cancelButton.setEnabled(false);

            // Ignores the close box while the editor is open; the callback restores
            // DISPOSE_ON_CLOSE.
            setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
            diffEditor.setVisible(true);
            diffEditor.requestFocusInWindow();
        }
    }

    private void applyButtonActionPerformed(ActionEvent evt) {
        // Keeps the resolutions but tells the caller not to go on to the parent pal.
        this.resolved = true;
        this.proceed = false;
        dispose();
    }

    private void replaceAllButtonActionPerformed(ActionEvent evt) {
        // Works on the table rows, which reloadTable builds one per conflict, so every conflict
        // becomes REPLACE. With no rows, warn stays false.
        int rowCount = table.getRowCount();
        for (int i = 0; i < rowCount; i++) {
            ConflictInfo info = (ConflictInfo) table.getValueAt(i, 0);
            info.setResolution(ConflictInfo.Resolution.REPLACE);
            warn = true;
        }
        // A single reload after the loop turns on both apply buttons, since every row now has a
        // resolution.
        reloadTable();
    }

    @Override
    protected void escapePressed() {
        // Escape goes through the same path as the Cancel button, including the confirmation.
        cancelButtonActionPerformed(null);
    }

    /**
     * The caller gets resolved and proceed together: (false, false) for cancel or close, (true,
     * false) for "Apply to this Shadow", (true, true) for "Apply to Parent Pal".
     */
    public interface Listener {

        void dialogFinished(boolean resolved, boolean proceed);
    }
}
