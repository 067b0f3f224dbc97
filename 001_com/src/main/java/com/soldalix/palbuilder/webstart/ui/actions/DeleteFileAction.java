/*
 * Deletes a single pal file after the user confirms in a shared dialog. The action is bound to the
 * Delete key and does nothing unless the model is in edit mode.
 */
package com.soldalix.palbuilder.webstart.ui.actions;

import com.veldalor.pal.PalFile;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.ui.dialogs.DeleteFileConfirmDialog;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.KeyStroke;

public class DeleteFileAction extends SwingSupportAction {

	private static DeleteFileAction action = new DeleteFileAction();

	public static DeleteFileAction getInstance() {
		return action;
	}

	private DeleteFileAction() {

		putValue(Action.NAME, "Delete");
		putValue(Action.SHORT_DESCRIPTION, "Delete file");
		KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0);
		putValue(Action.ACCELERATOR_KEY, keyStroke);
		setIcon("delete");
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (!PalbuilderModel.getInstance().isEdit()) {
			return;
		}

		PalFile file;
		// If the event source's class name contains JToolBar, the active editor's file is deleted.
		// Any other event, including a null one, deletes the file selected in the explorer.
		if (null != e && e.getSource().getClass().getName().contains("JToolBar")) {
			file = PalbuilderModel.getInstance().getWorkbench().getEditorsView().getCurrentFile();
		}
		else {
			file = PalbuilderModel.getInstance().getExplorer().getSelectedFile();
		}
		if (file != null) {
			DeleteFileConfirmDialog dialog = DeleteFileConfirmDialog.getInstance();
			// The trash choice is read only after a confirmed open. A null file or a cancelled
			// dialog leaves everything unchanged.
			if (dialog.open(file)) {
				PalbuilderModel.getInstance().getPalManager().deleteFile(file, dialog.isTrash());
			}
		}
	}
}
