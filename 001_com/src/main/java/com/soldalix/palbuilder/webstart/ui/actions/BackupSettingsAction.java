/*
 * Singleton action that opens the settings backup dialog over the model's top frame; a
 * NullPointerException while building or showing it is logged rather than thrown.
 */
package com.soldalix.palbuilder.webstart.ui.actions;

import com.soldalix.palbuilder.editor.Log;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.ui.dialogs.BackupSettingsDialog;

import java.awt.event.ActionEvent;

public class BackupSettingsAction extends SwingSupportAction {
	/**
	 * Created eagerly when the class loads; getInstance returns this same object.
	 */
	public static final BackupSettingsAction action = new BackupSettingsAction();

	public static BackupSettingsAction getInstance() {
		return action;
	}

	private BackupSettingsAction() {
		this.putValue(NAME, "Backup PalBuilder Settings");
		this.putValue(SHORT_DESCRIPTION, "Backup PalBuilder Settings");
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			BackupSettingsDialog dialog = new BackupSettingsDialog(PalbuilderModel.getInstance().getTopFrame());
			dialog.showDialog();
		} catch (NullPointerException ex) {
			Log.error(ex);
		}
	}
}
