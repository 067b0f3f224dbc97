/*
 * Editor view that lists the files locked by one team member, given as a ProfileInfo, in a
 * read-only three-column table. A toolbar offers Refresh and, only when that member is the profile
 * held by the model, Release Files. Both actions end in loadFeatures, which rebuilds the rows from
 * the model's team list.
 */
package com.soldalix.palbuilder.webstart.ui;

import com.veldalor.pal.ProfileInfo;
import com.veldalor.pal.TeamInfo;
import com.soldalix.palbuilder.editor.Log;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.ui.icons.IconCache;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Image;
import java.util.List;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

public class TeamLockPane extends SwingEditorViewPane {

	public TeamLockPane(ProfileInfo profile) {
		super();
		this.profile = profile;
		icon = IconCache.getInstance().get("features_sm");
		// With an avatar the tab icon is that image scaled to 16 by 16 pixels; otherwise it stays
		// the cached "features_sm" icon.
		if (profile.getAvatar() != null) {
			icon = new ImageIcon(profile.getAvatar());
			Image image = icon.getImage(); // transform it
			Image newimg = image.getScaledInstance(16, 16, java.awt.Image.SCALE_SMOOTH); // scale it the smooth way
			icon = new ImageIcon(newimg);
		}

		setLayout(new BorderLayout());
		initComponents();
	}

	private void initComponents() {
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.Y_AXIS));
		JPanel buttons1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		JToolBar toolBar = new JToolBar();
		toolBar.setFloatable(false);
		final JButton refreshButton = new JButton();
		refreshButton.setBorderPainted(false);
		refreshButton.setIcon(IconCache.getInstance().get("refresh"));
		refreshButton.setToolTipText("Refresh");
		refreshButton.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent e) {
				reloadFeatures();
			}
		});
		toolBar.add(refreshButton);

		ProfileInfo lead = PalbuilderModel.getInstance().getProfile();
		// Release is offered only when this pane shows the profile held by the model; with no such
		// profile the button is left out.
		if (lead != null && lead.getProfileId().equals(profile.getProfileId())) {
			final JButton releaseButton = new JButton();
			releaseButton.setBorderPainted(false);
			releaseButton.setIcon(IconCache.getInstance().get("clear"));
			releaseButton.setToolTipText("Release Files");
			releaseButton.addActionListener(new java.awt.event.ActionListener() {
				@Override
				public void actionPerformed(java.awt.event.ActionEvent e) {
					releaseLocks();
				}
			});
			toolBar.add(releaseButton);
		}

		buttons1.add(toolBar);
		buttonPanel.add(buttons1);
		add(buttonPanel, BorderLayout.NORTH);
		JPanel tablePanel = new JPanel();
		tablePanel.setLayout(new BorderLayout());
		tablePanel.setPreferredSize(new Dimension(640, 480));

		table = new javax.swing.JTable();
		table.setShowGrid(true);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		((DefaultTableCellRenderer) table.getTableHeader().getDefaultRenderer())
		.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
		// A null default editor for Object keeps every cell read-only.
		table.setDefaultEditor(Object.class, null);
		table.setColumnSelectionAllowed(false);
		table.setRowSelectionAllowed(true);

		tablePanel.add(new JScrollPane(table), BorderLayout.CENTER);

		add(tablePanel, BorderLayout.CENTER);
	}

	public void releaseLocks() {
		// The table is reloaded only when unlockTeamFiles returns true; otherwise the rows stay as
		// they were.
		if (PalbuilderModel.getInstance().unlockTeamFiles()) {
			loadFeatures();
		}
	}

	/**
	 * Clears the model's team data and runs the "PingTeam" task before rebuilding the rows; any
	 * Throwable is logged, not rethrown, so the button handler never fails.
	 */
	void reloadFeatures() {
		try {
			PalbuilderModel.getInstance().clearTeam();
			PalbuilderModel.getInstance().getConnector().runTask("PingTeam", null, null);
			loadFeatures();
		} catch (Throwable t) {
			Log.error(t);
		}
	}

	public void loadFeatures() {
		List<TeamInfo> list = PalbuilderModel.getInstance().getTeamInfo();
		// On the first call the table still has its initial empty model, so this loop does not run
		// while tableModel is null.
		while (table.getRowCount() > 0) {
			tableModel.removeRow(0);
		}

		if (this.tableModel == null) {
			this.tableModel = new DefaultTableModel(0, 0);
			this.table.setModel(tableModel);
		}
		// Column names and widths of 160 are set again on every load, so each reload leaves the
		// same layout.
		String[] columns = "Type,Name,Lock Date".split(",");
		this.tableModel.setColumnIdentifiers(columns);
		for (int i = 0; i < columns.length; i++) {
			this.table.getColumnModel().getColumn(i).setPreferredWidth(160);
		}

		if (list != null) {
			for (TeamInfo lock : list) {
				// The model's list covers the whole team, so only locks whose profile ID matches
				// this pane's profile become rows, in list order.
				if (lock.getProfileId().equals(profile.getProfileId())) {

					Vector v = new Vector<>();
					v.add(lock.getObjectType());
					v.add(lock.getObjectName());
					v.add(lock.getLockDate());
					this.tableModel.addRow(v);
				}
			}
		}
	}

	/**
	 * The profile whose locks are shown; its ID filters the rows and its first name is the view
	 * name.
	 */
	private final ProfileInfo profile;
	private ImageIcon icon;
	private JTable table;
	private DefaultTableModel tableModel;

	@Override
	public String getViewName() {
		return profile.getFirstName();
	}

	@Override
	public Icon getViewIcon() {
		return this.icon;
	}

	@Override
	public boolean isDistinct() {
		return true;
	}

	@Override
	public void setEditEnabled(boolean enabled) {
	}

	@Override
	public boolean isRecreateForDistinct() {
		return false;
	}
}
