package com.soldalix.palbuilder.webstart.ui.dialogs;

import com.soldalix.palbuilder.editor.Log;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.util.OSDetector;

import java.awt.Component;
import java.io.File;

import javax.swing.Action;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Dialog to let the user select where to store a backup of settings
 */
public class BackupSettingsDialog extends EscapeSupportDialog {

	private Component parent;
	
	/**
	 * Taken once from the shared model when the dialog is built.
	 */
	private PalbuilderModel model = PalbuilderModel.getInstance();
	
	/**
	 * Construct a new instance
	 * @param owner	The owner Frame
	 */
	public BackupSettingsDialog(JFrame owner) {
		super(owner, true);
		// Kept for the result messages, so they are centred on the frame.
		parent = owner;
	}
	
	/**
	 * ESCAPE closes this dialog
	 */
	@Override
	protected void escapePressed() {
		dispose();		
	}

	/**
	 * Lets the user choose a backup file and creates the backup
	 */
	public void showDialog() {
		JFileChooser fileChooser = new JFileChooser();
		fileChooser.setDialogTitle("Save Backup File");
    	// On Windows the chooser is switched to its detail view through the action named
    	// "viewTypeDetails".
    	if (OSDetector.isWindows()) {
    		Action details = fileChooser.getActionMap().get("viewTypeDetails");
    		details.actionPerformed(null);
    	}
		fileChooser.setFileFilter(new FileNameExtensionFilter("Backup Files", "bak"));
		if (JFileChooser.APPROVE_OPTION==fileChooser.showSaveDialog(this)) {
			File file = fileChooser.getSelectedFile();
			// The check is case-sensitive. For example, "conf" becomes "conf.bak" and "conf.BAK"
			// becomes "conf.BAK.bak". The backup is written to the chooser's selected file, not to
			// the local file.
			if (!file.getName().endsWith(".bak")) {
				fileChooser.setSelectedFile(new File(file.getPath()+".bak"));
			}
			if (model.getLocalConfiguration().backUpConfigFile(0L, fileChooser.getSelectedFile())) {
				try {
					JOptionPane.showMessageDialog(parent, "Backup created!");
				} catch (Exception ex) {
					Log.error(ex);
					JOptionPane.showMessageDialog(parent, "Failed to create backup!");
				}
			} else {
				// Shown when the backup call reports false.
				JOptionPane.showMessageDialog(parent, "Failed to create backup!");
			}
		}
	}
}
