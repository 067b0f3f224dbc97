/*
 * Shows the registered environments of a LocalConfiguration and changes that list in place. New
 * adds an entry; Edit, also reached by a double click, renames or repoints one; Delete removes
 * one; and Set Default marks a single one. After each change, reload refills the list from the
 * configuration. Hiding the dialog saves the configuration, so changes are written only on close.
 */
package com.soldalix.palbuilder.webstart.ui.dialogs.environments;

import com.soldalix.palbuilder.webstart.model.Environment;
import com.soldalix.palbuilder.webstart.model.LocalConfiguration;
import com.soldalix.palbuilder.webstart.ui.dialogs.EscapeSupportDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Edits the list of registered server environments: add, edit, delete, mark one as the default,
 * and whether lists of environments are sorted. The configuration is saved on close.
 */
public class EnvironmentsDialog extends EscapeSupportDialog {

	private final LocalConfiguration config;
	private final JList<Environment> environmentList = new JList<>();
	private final JCheckBox sortCheckBox = new JCheckBox("Sort environments by name");

	public EnvironmentsDialog(JDialog owner, LocalConfiguration config) {
		super(owner, "Environments", true);
		this.config = config;
		environmentList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		environmentList.setCellRenderer(new DefaultListCellRenderer() {
			@Override
			public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
					boolean cellHasFocus) {
				Environment env = (Environment) value;
				// A row shows the URL alone when there is no friendly name, otherwise "name
				// (url)", with " - default" appended for the default entry.
				String name = null == env.getFriendlyName() || env.getFriendlyName().isEmpty() ? env.getUrl()
						: env.getFriendlyName() + " (" + env.getUrl() + ")";
				return super.getListCellRendererComponent(list, env.isDefault() ? name + " - default" : name, index,
						isSelected, cellHasFocus);
			}
		});
		environmentList.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					edit();
				}
			}
		});
		// The stored object is compared through its string form, so both a Boolean true and the
		// string "true" check the box; toggling writes a Boolean at once.
		Object sort = config.getObject(LocalConfiguration.SORT_ENV_BUTTON);
		sortCheckBox.setSelected(null != sort && sort.toString().equals("true"));
		sortCheckBox.addActionListener(e -> config.setObject(LocalConfiguration.SORT_ENV_BUTTON, sortCheckBox.isSelected()));

		JPanel actions = new JPanel(new GridLayout(0, 1, 0, 4));
		actions.add(button("New...", this::add));
		actions.add(button("Edit...", this::edit));
		actions.add(button("Delete", this::delete));
		actions.add(button("Set Default", this::setDefault));
		JPanel east = new JPanel(new BorderLayout());
		east.add(actions, BorderLayout.NORTH);

		JPanel center = new JPanel(new BorderLayout(6, 6));
		center.setBorder(BorderFactory.createEmptyBorder(8, 8, 0, 8));
		center.add(new JScrollPane(environmentList), BorderLayout.CENTER);
		center.add(east, BorderLayout.EAST);
		center.add(sortCheckBox, BorderLayout.SOUTH);
		getContentPane().add(center, BorderLayout.CENTER);
		addButtonBar(button("Close", () -> setVisible(false)));
		reload();
		setSize(520, 320);
	}

	private void reload() {
		environmentList.setListData(config.getRegisteredEnvironments().toArray(new Environment[0]));
	}

	private void add() {
		EnvironmentDialog dialog = new EnvironmentDialog(this);
		if (EnvironmentDialog.OK == dialog.showNewDialog()) {
			// A URL that is already registered is refused, and the dialog's input is then dropped.
			if (null != config.getEnvironment(dialog.getEnvironment())) {
				error("Environment " + dialog.getEnvironment() + " is already registered");
				return;
			}
			Environment env = new Environment();
			env.setUrl(dialog.getEnvironment());
			env.setFriendlyName(dialog.getFriendlyName());
			config.getRegisteredEnvironments().add(env);
			reload();
		}
	}

	private void edit() {
		Environment env = environmentList.getSelectedValue();
		if (null != env) {
			EnvironmentDialog dialog = new EnvironmentDialog(this);
			if (EnvironmentDialog.OK == dialog.showEditDialog(env.getFriendlyName(), env.getUrl())) {
				// For the default entry, the configuration's default moves to the new URL before
				// the entry itself changes.
				if (env.isDefault()) {
					config.setDefaultEnvironment(dialog.getEnvironment());
				}
				env.setUrl(dialog.getEnvironment());
				env.setFriendlyName(dialog.getFriendlyName());
				reload();
			}
		}
	}

	private void delete() {
		Environment env = environmentList.getSelectedValue();
		if (null != env && confirm("Delete environment", "Are you sure you want to delete " + env.getUrl() + "?")) {
			config.getRegisteredEnvironments().remove(env);
			// Deleting the default leaves no default at all; none of the remaining entries takes
			// its place.
			if (env.isDefault()) {
				config.setDefaultEnvironment(null);
			}
			reload();
		}
	}

	private void setDefault() {
		Environment selected = environmentList.getSelectedValue();
		if (null != selected) {
			for (Environment env : config.getRegisteredEnvironments()) {
				// Entries are compared by identity, so afterwards exactly the selected one is the
				// default, and the configuration also records its URL.
				env.setDefault(env == selected);
			}
			config.setDefaultEnvironment(selected.getUrl());
			// A repaint is enough, since the list holds the same objects with only their flags
			// changed.
			environmentList.repaint();
		}
	}

	@Override
	public void setVisible(boolean b) {
		if (!b) {
			// Saving happens on every hide, whether by Close or by Escape, before the modal show
			// returns to the caller.
			config.save();
		}
		super.setVisible(b);
	}

	@Override
	protected void escapePressed() {
		setVisible(false);
	}
}
