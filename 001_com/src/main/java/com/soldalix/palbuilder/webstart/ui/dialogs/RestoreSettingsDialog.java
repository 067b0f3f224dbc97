/*
 * Lets the user pick a backup file with a .bak filter from the configured backup directory and
 * hands it to the local configuration to restore. The dialog is only the owner of the file
 * chooser. On success the main frame is flagged that settings were restored, and the user is told
 * to restart. Cancelling, or choosing a file that cannot be read, ends silently.
 */
package com.soldalix.palbuilder.webstart.ui.dialogs;

import com.soldalix.palbuilder.editor.Log;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.ui.MainFrame;
import com.soldalix.palbuilder.webstart.util.OSDetector;

import java.awt.Component;
import java.io.File;

import javax.swing.Action;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

public class RestoreSettingsDialog extends EscapeSupportDialog {

    /**
     * Fetched when the dialog is created and used for the backup directory and the restore.
     */
    private PalbuilderModel model = PalbuilderModel.getInstance();
    private final Component parent;

    /**
     * Creates a new instance of RestoreSettingsDialog with reference to the frame.
     *
     * @param parent Contains a reference to the main parent window for centering.
     */
    public RestoreSettingsDialog(JFrame parent) {
        super(parent, true);
        this.parent = parent;
    }

    @Override
    protected void escapePressed() {
        dispose();
    }

    /**
     * Displays a file selection dialog for chosing which file to restore.
     */
    public void showDialog() {
        File backUpDir = new File(model.getLocalConfiguration().getBackupDir());
        // Only the last directory level is created, and a failed mkdir is not reported.
        if(!backUpDir.exists()){
            backUpDir.mkdir();
        }
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setDialogTitle("Open Backup File");
        fileChooser.setCurrentDirectory(backUpDir);
        // On Windows the chooser is switched to its details view by calling its "viewTypeDetails"
        // action.
        if(OSDetector.isWindows()) {
            Action details = fileChooser.getActionMap().get("viewTypeDetails");
            details.actionPerformed(null);
        }
        fileChooser.setFileFilter(new FileNameExtensionFilter("Backup Files", "bak"));
        if (JFileChooser.APPROVE_OPTION == fileChooser.showOpenDialog(this)) {
            File file = fileChooser.getSelectedFile();
            // Cancelling, getting no file, or choosing a file that cannot be read shows no message
            // at all.
            if (null != file && file.canRead()) {
                if(model.getLocalConfiguration().restoreConfigFile(file)){
                    try {
                        // Any failure while setting the flag or showing the success message gives
                        // the same message as a failed restore.
                        MainFrame.getInstance().setRestoreSettings(true);
                        JOptionPane.showMessageDialog(parent, "PalBuilder settings have been restored.\nPlease restart PalBuilder to load changes.");
                    }catch(Exception ex){
                        Log.error(ex);
                        JOptionPane.showMessageDialog(parent, "Failed to restore Palbuilder settings!");
                    }
                }else{
                    JOptionPane.showMessageDialog(parent, "Failed to restore Palbuilder settings!");
                }
            }
        }
    }
}
