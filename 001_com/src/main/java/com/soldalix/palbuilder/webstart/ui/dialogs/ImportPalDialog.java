/*
 * Copies the open Pal into another environment. The constructor fills the name, description and
 * category from the open Pal's layout. The first setVisible(true) logs on through
 * EnvironmentLogonDialog, builds a service manager on the returned connector and loads the
 * profiles. Choosing a profile reloads that profile's groups. Import checks the form, sends the
 * open Pal with the chosen group ids, and closes the dialog on success. Every server call goes
 * through run, which shows progress and turns a failure into an error message and null.
 */
package com.soldalix.palbuilder.webstart.ui.dialogs;

import com.soldalix.palbuilder.editor.Log;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.services.PalServiceManager;
import com.soldalix.palbuilder.webstart.services.PalbuilderTaskConnector;
import com.soldalix.palbuilder.webstart.ui.Operation;
import com.soldalix.palbuilder.webstart.ui.OperationCallback;
import com.soldalix.palbuilder.webstart.ui.ProgressMonitor;
import com.soldalix.palbuilder.webstart.ui.dialogs.environments.EnvironmentLogonDialog;
import com.veldalor.pal.GroupInfo;
import com.veldalor.pal.Layout;
import com.veldalor.pal.ProfileInfo;
import com.veldalor.palbuilder.PalInfoEx;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

/**
 * Imports the open Pal into another environment. The user logs on to the target environment
 * first, then picks the profile and the groups of the new Pal and gives its name, description
 * and category.
 */
public class ImportPalDialog extends EscapeSupportDialog {

	private final JComboBox<String> profileComboBox = new JComboBox<>();
	private final JList<String> groupsList = new JList<>();
	private final JTextField nameTextField = new JTextField(30);
	private final JTextField descriptionTextField = new JTextField(30);
	private final JTextField categoryTextField = new JTextField(30);
	/**
	 * Both stay null until a logon succeeds in setVisible; once manager is set, later calls to
	 * setVisible(true) skip the logon.
	 */
	private PalbuilderTaskConnector connector;
	private PalServiceManager manager;
	// The combo and list indexes are the indexes in these lists.
	private List<ProfileInfo> profiles;
	private List<GroupInfo> groups;

	public ImportPalDialog() {
		super(PalbuilderModel.getInstance().getTopFrame(), "Import this Pal", true);
		Layout layout = PalbuilderModel.getInstance().getPal().getLayout();
		nameTextField.setText(layout.getName());
		descriptionTextField.setText(layout.getDescription());
		categoryTextField.setText(layout.getCategory());

		profileComboBox.addActionListener(e -> loadGroups());
		groupsList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		groupsList.setVisibleRowCount(6);

		JPanel form = new JPanel(new GridBagLayout());
		form.setBorder(BorderFactory.createEtchedBorder());
		addRow(form, 0, "Profile:", profileComboBox);
		addRow(form, 1, "Name:", nameTextField);
		addRow(form, 2, "Description:", descriptionTextField);
		addRow(form, 3, "Category:", categoryTextField);
		addRow(form, 4, "Groups:", new JScrollPane(groupsList));

		getContentPane().add(form, BorderLayout.CENTER);
		addButtonBar(button("Import", this::importButtonActionPerformed), button("Cancel", this::dispose));
		pack();
	}

	private static void addRow(JPanel form, int row, String label, JComponent field) {
		Insets insets = new Insets(4, 6, 4, 6);
		form.add(new JLabel(label), new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, insets, 0, 0));
		form.add(field, new GridBagConstraints(1, row, 1, 1, 1, row == 4 ? 1 : 0, GridBagConstraints.WEST,
				GridBagConstraints.BOTH, insets, 0, 0));
	}

	/**
	 * The dialog shows only after a logon to the target environment and the loading of its
	 * profiles; a cancelled logon or a failure leaves it closed.
	 */
	@Override
	public void setVisible(boolean b) {
		// Only a request to show, made while there is no manager yet, starts the logon; hiding, or
		// showing again later, goes straight to the superclass.
		if (b && null == manager) {
			connector = EnvironmentLogonDialog.openDialog(PalbuilderModel.getInstance().getConnector());
			if (null == connector) {
				// Returning without calling the superclass leaves the dialog hidden when the logon
				// is cancelled.
				return;
			}
			manager = new PalServiceManager(connector);
			profiles = run("Retrieving list of profiles", () -> manager.getProfiles());
			if (null == profiles) {
				return;
			}
			// Adding the first item to the empty combo selects it and fires its action event, so
			// the first profile's groups are loaded before the dialog appears.
			profiles.forEach(profile -> profileComboBox.addItem(profile.getProfileName()));
		}
		super.setVisible(b);
	}

	/**
	 * Groups belong to a profile, so they are loaded again for each profile chosen.
	 */
	private void loadGroups() {
		int i = profileComboBox.getSelectedIndex();
		// The list is cleared first, so the groups of the profile chosen before never stay listed
		// under a new profile, even if loading fails.
		groupsList.setListData(new String[0]);
		if (i >= 0) {
			// The chosen profile's id is set on the shared connector that the manager was built
			// with, before the manager asks for groups.
			connector.setProfileId(profiles.get(i).getProfileId());
			groups = run("Retrieving list of groups", () -> manager.getGroups());
			if (null != groups) {
				// Rows follow the order of groups, so a selected row index is also an index into
				// groups; a group with developer permission reads, for example, "Editors
				// (develop)".
				groupsList.setListData(groups.stream()
						.map(group -> group.getName() + (group.isPalDeveloperPermission() ? " (develop)" : ""))
						.toArray(String[]::new));
			}
		}
	}

	private void importButtonActionPerformed() {
		if (profileComboBox.getSelectedIndex() < 0) {
			error("Please select a profile");
			return;
		}
		String name = nameTextField.getText();
		String description = descriptionTextField.getText();
		String category = categoryTextField.getText();
		// Text made only of whitespace counts as empty, but the values are sent untrimmed.
		if (name.trim().length() == 0 || description.trim().length() == 0 || category.trim().length() == 0) {
			error("Pal name, description and category required");
			return;
		}
		int[] rows = groupsList.getSelectedIndices();
		if (rows.length == 0) {
			error("Please select at least one group");
			return;
		}
		boolean palDeveloper = false;
		String[] groupIds = new String[rows.length];
		for (int i = 0; i < rows.length; i++) {
			// palDeveloper ends up true if any selected group has developer permission; for
			// example, with rows 0 and 2 selected and only group 2 having the permission, it is
			// true.
			palDeveloper |= groups.get(rows[i]).isPalDeveloperPermission();
			groupIds[i] = groups.get(rows[i]).getGroupId();
		}
		if (!palDeveloper) {
			error("You need to specify at least one group with \"Develop Pals\" permission");
			return;
		}

		final PalInfoEx request = new PalInfoEx();
		request.setName(name);
		request.setDescription(description);
		request.setCategory(category);
		request.setGroupIds(groupIds);
		request.setImportPal(PalbuilderModel.getInstance().getPal());
		// A null result, from a failure or from a null reply, leaves the dialog open so the user
		// can change the form and try again.
		PalInfoEx result = run("Importing pal...", () -> manager.importPal(request));
		if (null != result) {
			info("Import this Pal", "Pal imported into " + connector.getEnvironmentUrl() + "\nNew Pal id: " + result.getId());
			dispose();
		}
	}

	/**
	 * Runs a server call behind a progress monitor; a failure is shown and gives null.
	 */
	private <T> T run(final String description, final Callable<T> call) {
		try {
			return ProgressMonitor.run(new Operation<T>() {
				@Override
				public String getDescription() {
					return description;
				}

				@Override
				public T run(OperationCallback callback) throws Exception {
					return call.call();
				}
			});
		} catch (Exception e) {
			// Unwraps one level, so a wrapped exception is logged and shown by its cause's
			// message; an exception without a cause is used as it is.
			Throwable cause = null == e.getCause() ? e : e.getCause();
			Log.error(cause);
			error(cause.getMessage());
			return null;
		}
	}

	@Override
	protected void escapePressed() {
		dispose();
	}
}
