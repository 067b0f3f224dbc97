/*
 * Modal chooser that lists profile names and, on OK, maps the selected index back to the profile
 * id at the same place in the list. getProfile reads the result after the dialog closes.
 */
package com.soldalix.palbuilder.webstart.ui.webservices;

import com.soldalix.palbuilder.webstart.ui.dialogs.EscapeSupportDialog;
import com.veldalor.pal.ProfileInfo;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Picks the profile for which a user SSO is created.
 */
public class UserProfileDialog extends EscapeSupportDialog {

	private final List<ProfileInfo> profiles;
	private final JComboBox<String> profileComboBox = new JComboBox<>();
	/**
	 * Null until OK is pressed; Cancel and Escape leave it as it was, so a reused dialog keeps an
	 * earlier choice.
	 */
	private String profile;

	public UserProfileDialog(JFrame owner, List<ProfileInfo> profiles) {
		super(owner, "Select profile", true);
		this.profiles = profiles;
		// The combo index is the list index, so the chosen name maps back to its profile.
		profiles.forEach(info -> profileComboBox.addItem(info.getProfileName()));
		JPanel form = new JPanel(new BorderLayout(6, 0));
		form.setBorder(BorderFactory.createEmptyBorder(8, 8, 0, 8));
		form.add(new JLabel("Profile:"), BorderLayout.WEST);
		form.add(profileComboBox, BorderLayout.CENTER);
		getContentPane().add(form, BorderLayout.CENTER);
		addButtonBar(button("OK", this::okButtonActionPerformed), button("Cancel", () -> setVisible(false)));
		pack();
	}

	private void okButtonActionPerformed() {
		int i = profileComboBox.getSelectedIndex();
		// An index of -1, as with an empty list, also gives null.
		profile = i < 0 ? null : profiles.get(i).getProfileId();
		setVisible(false);
	}

	/**
	 * @return the id of the chosen profile, or null when the dialog was cancelled
	 */
	public String getProfile() {
		return profile;
	}

	@Override
	protected void escapePressed() {
		setVisible(false);
	}
}
