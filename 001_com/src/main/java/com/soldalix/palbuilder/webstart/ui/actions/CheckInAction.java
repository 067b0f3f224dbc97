/*
 * Checks the shadow Pal's changes into its parent Pal after the user picks Commit or Save in a
 * dialog. actionPerformed stops while the model has unsaved changes. Otherwise it records the
 * choice in the inherited checkInOption field and runs ShadowSyncAction's actionPerformed; the
 * overrides below supply the files, data and readme/secure-field choices. finishAction reads
 * checkInOption to call either checkInChanges or commitChanges on the service manager, so the
 * field must be set before the superclass call. A single shared instance is used, and it stays
 * disabled in offline mode.
 */
package com.soldalix.palbuilder.webstart.ui.actions;

import com.veldalor.composer.ComposerResult;
import com.veldalor.pal.Data;
import com.veldalor.pal.PalFile;
import com.soldalix.palbuilder.webstart.model.FileType;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.ui.MessagesView;
import com.soldalix.palbuilder.webstart.ui.explorer.ReadmeUserObject;
import com.soldalix.palbuilder.webstart.ui.explorer.SecureFieldsUserObject;

import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import javax.swing.Action;
import javax.swing.JOptionPane;

/**
 * Action class for manually checking in shadow changes
 * 
 * 
 */
public class CheckInAction extends ShadowSyncAction {
	/**
	 * Built once at class load; getInstance always returns this same object.
	 */
	private static CheckInAction action = new CheckInAction();

	public static CheckInAction getInstance() {
		return action;
	}

	protected CheckInAction() {
		putValue(Action.NAME, "Check-In Shadow Changes");
		putValue(Action.SHORT_DESCRIPTION, "Check-In Shadow Changes");

		setIcon("check-in");

	}

	@Override
	public synchronized void actionPerformed(ActionEvent e) {
		// A check-in needs a saved Pal, so the action ends with a message while the model is
		// dirty.
		if(PalbuilderModel.getInstance().isDirty()) {
			JOptionPane.showMessageDialog(PalbuilderModel.getInstance().getTopFrame(), "Pal has been changed since last save. Please save Pal before you check in your changes.");
			return;
		}

		String[] options = new String[] { "Commit", "Save", "Cancel" };

		// Index 0 is Commit, 1 is Save and 2 is Cancel, which is also the default button; closing
		// the dialog returns -1, which falls to the default branch like Cancel.
		int optionResult = JOptionPane.showOptionDialog(PalbuilderModel.getInstance().getTopFrame(), "Commit: check-in changes to parent and release lock(s).\n" +
				"Save: check-in changes to parent and keep lock(s).", "Check-In Changes", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[2]);

		switch (optionResult) {
			case 0:
				// Set before the superclass call because finishAction reads it to choose
				// commitChanges or checkInChanges.
				checkInOption = CheckInOption.COMMIT;
				super.actionPerformed(e);
				break;
			case 1:
				checkInOption = CheckInOption.SAVE;
				super.actionPerformed(e);
				break;
			default:

				break;
		}
	}

	/**
	 * Gathers all files for this check-in.
	 * 
	 * @see com.soldalix.palbuilder.webstart.ui.actions.ShadowSyncAction#getFilesToSync()
	 */
	@Override
	protected Collection<PalFile> getFilesToSync() {
		// A set keeps a PalFile once even if it is returned under more than one FileType.
		Set<PalFile> allFiles = new HashSet<PalFile>();
		// add our standard collection of pal files
		PalbuilderModel model = PalbuilderModel.getInstance();

		for (FileType type : FileType.values()) {
			Collection<? extends PalFile> files = FileType.getFilesFromPal(model.getPal(), type);
			// getFilesFromPal can give null for a type; that type is skipped.
			if (null != files) {
				allFiles.addAll(files);
			}
		}

		return allFiles;
	}

	@Override
	protected Collection<Data> getDataToSync() {
		PalbuilderModel model = PalbuilderModel.getInstance();
		// Every Data value of the current Pal is synced.
		return model.getPal().getData().values();
	}

	@Override
	protected boolean syncReadme() {
		// The readme is synced only when its explorer node is not marked as parent; the node's
		// user object must be a ReadmeUserObject or the cast fails.
		ReadmeUserObject o = (ReadmeUserObject) PalbuilderModel.getInstance().getExplorer().readmeNode.getUserObject();
		if (o.isParent()) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	protected boolean syncSecureFields() {
		// Same rule as the readme: a secure-fields node marked as parent is not synced.
		SecureFieldsUserObject uo = (SecureFieldsUserObject) PalbuilderModel.getInstance().getExplorer().secureFieldsNode
				.getUserObject();
		if (uo.isParent()) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	protected void finishAction() {
		try {
			ComposerResult res;

			// SAVE checks changes in and keeps the locks; any other value, in practice COMMIT,
			// commits and releases them, as the dialog text describes.
			if (checkInOption == CheckInOption.SAVE) {
				res = PalbuilderModel.getInstance().getServiceManager()
					.checkInChanges(PalbuilderModel.getInstance().getShadowPal(), false);
			} else {
				// now check-in the changes to the parent pal
				res = PalbuilderModel.getInstance().getServiceManager()
					.commitChanges(PalbuilderModel.getInstance().getShadowPal(), false);
			}

			if (res.isSuccess()) {
				// After a successful commit the model is marked clean and ReloadAction runs with a
				// null event; a successful save only reports the result.
				if (checkInOption == CheckInOption.COMMIT) {
					PalbuilderModel.getInstance().setDirty(false);

					ReloadAction.getInstance().actionPerformed(null);

				} else {
					MessagesView.getInstance().processResult(res);
				}
			} else {
				MessagesView.getInstance().processResult(res);
			}
		} catch (Throwable t) {
			MessagesView.getInstance().processResult(t);
		}

	}

	@Override
	public void setEnabled(boolean newValue) {
		// Offline mode turns any request to enable into disable; disabling always passes through.
		if (newValue == true && PalbuilderModel.getInstance().isOfflineMode()) {
			newValue = false;
		}
		super.setEnabled(newValue);

	}

	@Override
	protected boolean isMergeToParentSupported() {
		// Returns true, where CheckOutAction returns false.
		return true;
	}
}
