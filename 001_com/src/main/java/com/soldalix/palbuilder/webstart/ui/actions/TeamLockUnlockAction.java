/*
 * Toolbar action that shows who holds the edit lock on one pal file and toggles that lock.
 * setLocked reads the shared model to choose the icon and label. Each click runs the lock or
 * unlock task on a new thread, and the tasks report back through refresh. refresh redraws this
 * action and updates the current editor. Enabling is refused while the model is offline.
 */
package com.soldalix.palbuilder.webstart.ui.actions;

import com.veldalor.composer.ComposerResult;
import com.veldalor.pal.ProfileInfo;
import com.veldalor.pal.TeamInfo;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.services.PalbuilderTask;
import com.soldalix.palbuilder.webstart.ui.MessagesView;
import com.soldalix.palbuilder.webstart.ui.editors.AbstractEditor;
import com.soldalix.palbuilder.webstart.ui.editors.TextEditor;
import com.soldalix.palbuilder.webstart.ui.icons.IconCache;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.ImageIcon;

public class TeamLockUnlockAction extends SwingSupportAction {
	private ImageIcon lockedIcon, unlockedIcon;
	private PalbuilderTask lockTask, unlockTask;
	private boolean locked;
	private ImageIcon lockedImage;
	private ImageIcon unlockedImage;
	private final Object palFile;

	public TeamLockUnlockAction(final Object palFile){
		super();
		this.palFile = palFile;
		this.lockedIcon = IconCache.getInstance().get("lock");
		this.unlockedIcon = IconCache.getInstance().get("unlock");

		lockedImage = IconCache.getInstance().get("lock");
		unlockedImage = IconCache.getInstance().get("unlock");

		// Runs before the tasks exist; it reads only the file and the shared model, so the label
		// is right from the start.
		setLocked();

		// Both results and failures of a lock attempt call refresh, so a rejected lock still
		// redraws the holder shown.
		lockTask = new PalbuilderTask("LockObject", palFile, null,
				"Attempt to lock...", "Finished") {
			@Override
			public void processResult(final ComposerResult result) {
				TeamLockUnlockAction.this.refresh(result);
			}

			@Override
			public void processFailure(final ComposerResult result) {
				TeamLockUnlockAction.this.refresh(result);
			}
		};
		// For unlocking, only processResult is overridden to call refresh.
		unlockTask = new PalbuilderTask("UnlockObject", palFile, null,
				"Unlocking ...", "Finished") {
			@Override
			public void processResult(final ComposerResult result) {
				TeamLockUnlockAction.this.refresh(result);
			}
		};
	}

	private void refresh(final ComposerResult result) {
		MessagesView.getInstance().clearMessages();
		AbstractEditor editor = PalbuilderModel.getInstance().getWorkbench()
				.getEditorsView().getCurrentEditor();
		// With no editor open nothing is redrawn, not even this action's own state.
		if (null != editor) {
			setLocked();
			boolean edit = PalbuilderModel.getInstance().isEdit(palFile);
			if(editor instanceof TextEditor){
				((TextEditor)editor).pushUpdate(result);
			}
			editor.setEditEnabled(edit);
		}
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		// The choice rests on the flag from the last setLocked call, so it reflects the model as
		// it was at that call.
		if (!locked) {
			new Thread(lockTask).start();
		} else {
			new Thread(unlockTask).start();
		}
	}

	public final void setLocked(){
		TeamInfo locker = null;
		ProfileInfo info = null;
		List<TeamInfo> list = null;
		if(palFile != null){
			list = PalbuilderModel.getInstance().getTeamInfo();
			// Locked means the current user is editing the file. Otherwise the first team entry
			// editing it is taken as the holder.
			locked = PalbuilderModel.getInstance().isEdit(palFile);
			if (!locked) {
				if (list != null) {
					for (TeamInfo tinfo : list) {
						if (tinfo.isFile(palFile)) {
							if (tinfo.isEdit()) {
								locker = tinfo;
								break;
							}
						}
					}
				}
			} else {
				info = PalbuilderModel.getInstance().getProfile();
			}
		}

		if(locker != null || info != null){
			if(info == null){
				info = locker.getProfile();
			}
			// A holder without a loaded profile is matched by profile id to another entry that has
			// one.
			if (info == null && list != null) {
				for (TeamInfo item : list) {
					if (item.getProfileId().equals(locker.getProfileId())) {
						if (item.getProfile() != null) {
							info = item.getProfile();
							break;
						}
					}
				}
			}
		}

		// Example: another member with an avatar holds the file, so locked stays false but info is
		// set. Their avatar and first name are shown, and a click still runs the lock task. With
		// no holder at all, the unlock icon and the "Lock" label appear.
		if (!locked && info == null) {
			setIcon("unlock");
			putValue(NAME, "Lock");
			putValue(SHORT_DESCRIPTION, "Lock");
		}
		else{
			if (info != null && info.getAvatar() != null) {
				ImageIcon icon = new ImageIcon(info.getAvatar());
				putValue(SMALL_ICON, icon);
				putValue(NAME, info.getFirstName());
				putValue(SHORT_DESCRIPTION, info.getFirstName());
			}
			else{
				setIcon("lock");
				putValue(NAME, "Unlock");
				putValue(SHORT_DESCRIPTION, "Unlock");
			}
		}
	}

	@Override
	public void setEnabled(boolean newValue) {
		// Offline mode turns any request to enable into a disable.
		if(newValue && PalbuilderModel.getInstance().isOfflineMode()){
			newValue = false;
		}
		super.setEnabled(newValue);
	}
}
