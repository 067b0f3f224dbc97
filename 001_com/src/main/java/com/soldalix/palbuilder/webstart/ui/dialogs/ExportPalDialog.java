/*
 * Shows a modal dialog where the user picks a target .pal file and two extract options, then hands
 * the export to PalToFileSystem and closes. Callers use openDialog, which seeds the path from the
 * last export directory in the local configuration and the current pal layout name. openDialog
 * then blocks in setVisible until the dialog is disposed. The path field is read-only, so it
 * changes only through openDialog or the Browse chooser, and both run the name through
 * fixFileName. The Export click wraps the field and check-box reads in a Runnable passed to
 * startTask, then disposes the dialog.
 */
package com.soldalix.palbuilder.webstart.ui.dialogs;

import com.soldalix.palbuilder.webstart.model.LocalConfiguration;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.util.PalToFileSystem;
import com.soldalix.palbuilder.webstart.util.PalbuilderUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

public class ExportPalDialog extends EscapeSupportDialog {
    /**
     * One chooser is kept for the dialog's whole life, so its current directory and selection
     * carry over between Browse clicks. Both openDialog and Browse seed it before it is shown.
     */
    private JFileChooser chooser;

    /**
     * The chooser is created after initComponents. Nothing in initComponents uses it, but every
     * handler that does needs it to be non-null.
     */
    public ExportPalDialog() {
        super(PalbuilderModel.getInstance().getTopFrame(), true);
        initComponents();
        chooser = new JFileChooser();
        setLocationRelativeTo(PalbuilderModel.getInstance().getTopFrame());
    }

    @Override
    protected void escapePressed() {
        // cancelButtonActionPerformed ignores its event, so passing null is fine, and Escape
        // disposes the dialog just as Cancel does.
        cancelButtonActionPerformed(null);
    }

    /**
     * Sets up the field and button state and shows the dialog. Because the dialog is modal, the
     * call returns only after Cancel, Escape or Export disposes it.
     */
    public void openDialog() {
        LocalConfiguration config = PalbuilderModel.getInstance().getLocalConfiguration();
        String lastDir = config.getLastExportDirectory();
        boolean lastSet = false;
        // There are three cases. A null last directory leaves the field text as it was. A last
        // directory that no longer exists or is not a directory clears the field. A valid one
        // fills in '<dir>/<layout name>.pal'.
        if (null != lastDir) {
            File dir = new File(lastDir);
            if (dir.exists() && dir.isDirectory()) {
                chooser.setCurrentDirectory(dir);
                File file = new File(dir + "/" + PalbuilderModel.getInstance().getPal().getLayout().getName() + ".pal");
                // The default name is normalized the same way a browsed name is. For example,
                // layout 'Plan' with last directory /exports gives /exports/Plan.pal.
                file = new File(fixFileName(file.getAbsolutePath()));
                chooser.setSelectedFile(file);
                fileNameTextField.setText(file.getAbsolutePath());
                lastSet = true;
            }
            if (!lastSet) {
                fileNameTextField.setText("");
            }
        }
        // Export can only be used once some path is set. An empty field keeps it disabled until a
        // Browse choice is approved.
        okButton.setEnabled(fileNameTextField.getText().length() > 0);
        // Cancel and Browse are re-enabled here because okButtonActionPerformed disables all three
        // buttons before it disposes the dialog.
        cancelButton.setEnabled(true);
        browseButton.setEnabled(true);
        setVisible(true);
    }

    /**
     * Returns an absolute path whose file name has passed through PalbuilderUtil.cleanFilename and
     * ends in a lower-case '.pal', keeping the input's parent directory. The suffix check ignores
     * case, so 'Plan.PAL' gets no second suffix, while 'Plan' becomes 'Plan.pal'. After cleaning,
     * the last four characters are cut off and '.pal' is appended, so a cleaned 'Plan.PAL' ends up
     * as 'Plan.pal'.
     */
    private String fixFileName(String path) {
        File file = new File(path);
        String filename = file.getName();
        if (!filename.toLowerCase().endsWith(".pal")) {
            filename = filename + ".pal";
        }
        filename = PalbuilderUtil.cleanFilename(filename);
        filename = filename.substring(0, filename.length() - 4) + ".pal";
        return new File(file.getParentFile(), filename).getAbsolutePath();
    }

    private void initComponents() {
        mainPanel = new JPanel();
        label = new JLabel();
        fileNameTextField = new JTextField();
        browseButton = new JButton();
        cancelButton = new JButton();
        okButton = new JButton();
        extractPal = new JCheckBox();
        includeDependencies = new JCheckBox();

        // The window's close control does nothing. The dialog closes only through Cancel, Escape
        // or Export, each of which ends in dispose.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle("Export Pal");
        setResizable(false);

        mainPanel.setBorder(BorderFactory.createEtchedBorder());

        label.setText("Please specify location you want to export Pal to");

        // Read-only, so the path can come only from openDialog or an approved Browse choice.
        fileNameTextField.setEditable(false);

        browseButton.setText("Browse");
        browseButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                browseButtonActionPerformed(evt);
            }
        });

        extractPal.setText("Extract pal structure");

        includeDependencies.setText("Extract dependencies");

        GroupLayout mainPanelLayout = new GroupLayout(mainPanel);
        mainPanel.setLayout(mainPanelLayout);
        // The text field starts at 331 pixels wide and may grow without limit, with an 18-pixel
        // gap before Browse. The label and both check boxes share the same leading edge.
        mainPanelLayout.setHorizontalGroup(
                mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(mainPanelLayout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(label)
                                        .addGroup(GroupLayout.Alignment.TRAILING,
                                                mainPanelLayout.createSequentialGroup()
                                                        .addComponent(fileNameTextField, GroupLayout.DEFAULT_SIZE, 331, Short.MAX_VALUE)
                                                        .addGap(18, 18, 18)
                                                        .addComponent(browseButton)
                                        )
                                        .addComponent(extractPal)
                                        .addComponent(includeDependencies)
                                )
                                .addContainerGap()
                        )
        );
        // The check boxes sit below the path row. The bottom gap of at least 89 pixels leaves
        // spare height beneath them.
        mainPanelLayout.setVerticalGroup(
                mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(mainPanelLayout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(label)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(fileNameTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(browseButton)
                                )
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(extractPal)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(includeDependencies)
                                .addContainerGap(89, Short.MAX_VALUE)
                        )
        );

        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        okButton.setText("Export");
        okButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                okButtonActionPerformed(evt);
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
                                                .addComponent(okButton)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(cancelButton)
                                        )
                                        .addComponent(mainPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                )
                                .addContainerGap()
                        )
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
                                )
                                .addContainerGap()
                        )
        );

        // pack sizes the dialog from these groups. The constructor then centers it over the top
        // frame after this method returns.
        pack();
    }

    private void cancelButtonActionPerformed(ActionEvent evt) {
        dispose();
    }

    /**
     * Opens the save chooser on the current path, if one is set. Only an approved choice changes
     * state: it enables Export, moves focus there and shows the normalized path. Cancelling the
     * chooser leaves the field and buttons as they were.
     */
    private void browseButtonActionPerformed(ActionEvent evt) {
        String prevName = fileNameTextField.getText();
        if (prevName.length() > 0) {
            chooser.setSelectedFile(new File(prevName));
        }
        if (JFileChooser.APPROVE_OPTION == chooser.showSaveDialog(this)) {
            okButton.setEnabled(true);
            okButton.requestFocusInWindow();
            fileNameTextField.setText(fixFileName(chooser.getSelectedFile().getAbsolutePath()));
        }
    }

    /**
     * Disables all three buttons, hands the export to startTask, then disposes the dialog as soon
     * as startTask returns.
     */
    private void okButtonActionPerformed(ActionEvent evt) {
        browseButton.setEnabled(false);
        okButton.setEnabled(false);
        cancelButton.setEnabled(false);
        Runnable r = new Runnable() {

            public void run() {
                try {
                    // The path and both check-box states are read when the Runnable runs, not at
                    // click time.
                    String fileName = fileNameTextField.getText();
                    PalToFileSystem.export(fileName, extractPal.isSelected(), includeDependencies.isSelected());
                } catch (Throwable ex) {
                    JOptionPane.showMessageDialog(ExportPalDialog.this, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
                }
            }
        };
        startTask(r);
        dispose();
    }

    /**
     * Widgets built in initComponents. The handlers and openDialog read and toggle them after
     * construction.
     */
    private javax.swing.JButton browseButton;
    private javax.swing.JButton cancelButton;
    private javax.swing.JTextField fileNameTextField;
    private javax.swing.JLabel label;
    private javax.swing.JPanel mainPanel;
    private javax.swing.JButton okButton;
    private javax.swing.JCheckBox extractPal;
    private javax.swing.JCheckBox includeDependencies;

}
