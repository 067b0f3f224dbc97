/*
 * Shows the log contents in a dialog, converting what Log.read returns into a String, or using
 * empty text when there is no log.
 */
package com.soldalix.palbuilder.webstart.ui.actions;

import com.soldalix.palbuilder.editor.Log;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.ui.dialogs.ViewLogsDialog;

import java.awt.event.ActionEvent;
import java.util.Objects;

import javax.swing.Action;

/**
 * Action class for view Log.
 */
@SuppressWarnings("serial")
public class ViewLogsAction extends SwingSupportAction {

	private static final ViewLogsAction action = new ViewLogsAction();

	public static ViewLogsAction getInstance() {
		return action;
	}

	private ViewLogsAction() {
		putValue(Action.NAME, "View Log File");
		putValue(Action.SHORT_DESCRIPTION, "View Log File");
	}

	@Override
	public void actionPerformed(ActionEvent e) {

		try {
			String logs;
			// Log.read is called twice. If the second call returns null, requireNonNull throws,
			// the catch below logs it, and no dialog is shown.
			if (Log.read() != null) {
				logs = new String(Objects.requireNonNull(Log.read()));
			} else {
				logs = "";
			}
			ViewLogsDialog dialog = new ViewLogsDialog(PalbuilderModel.getInstance().getTopFrame(), logs);
			dialog.showDialog();

		} catch (NullPointerException ex) {
			Log.error(ex);
		}

	}

}
