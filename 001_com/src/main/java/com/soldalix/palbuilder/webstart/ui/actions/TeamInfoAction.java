/*
 * Action named after one team member that shows their avatar or, if they have none, a cached image
 * for a letter. Running it opens a lock pane editor for that member's team entry.
 */
package com.soldalix.palbuilder.webstart.ui.actions;

import com.veldalor.pal.ProfileInfo;
import com.veldalor.pal.TeamInfo;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.ui.TeamLockPane;
import com.soldalix.palbuilder.webstart.ui.icons.IconCache;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.ImageIcon;

public class TeamInfoAction extends SwingSupportAction {

	private TeamLockPane view;

	public static TeamInfoAction newInstance(final ProfileInfo info){
		return new TeamInfoAction(info);
	}

	protected TeamInfoAction(final ProfileInfo info){
		super();
		// Only the profile id is kept. The first name must be non-empty, because its first letter
		// picks the fallback image.
		this.profileId = info.getProfileId();
		putValue(NAME, info.getFirstName());
		putValue(SHORT_DESCRIPTION, info.getFirstName());

		if(info.getAvatar() == null){
			ImageIcon icon = IconCache.getInstance().getAvatar("avatar/" +
					String.valueOf(info.getFirstName().toLowerCase().charAt(0)));
			// When no image exists for that letter, the image for "a" is used instead.
			if(icon == null)
				setIcon("avatar/a");
			else
				setIcon("avatar/" + String.valueOf(info.getFirstName().toLowerCase().charAt(0)));
		}
		else{
			ImageIcon icon = new ImageIcon(info.getAvatar());
			putValue(SMALL_ICON, icon);
		}
	}

	private String profileId;

	@Override
	public synchronized void actionPerformed(final ActionEvent e) {

		// Every team entry that has a loaded profile and this id opens its own pane; the field
		// keeps the last one opened.
		List<TeamInfo> list = PalbuilderModel.getInstance().getTeamInfo();
		for(TeamInfo info: list){
			if(info.getProfile() != null && info.getProfileId().equals(profileId)){
				view = new TeamLockPane(info.getProfile());
				view.loadFeatures();
				PalbuilderModel.getInstance().getWorkbench().getEditorsView().openEditorView(view);
			}
		}
	}
}
