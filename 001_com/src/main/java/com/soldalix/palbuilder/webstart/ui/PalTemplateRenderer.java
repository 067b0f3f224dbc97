/*
 * Draws each row of a list of Pal templates with one reused panel: an icon on the left, a bold
 * line with the name, version and publisher, and the description beneath it, coloured to match the
 * list's selection.
 */
package com.soldalix.palbuilder.webstart.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

/**
 * Shows a Pal template in the create dialog's list: its icon, then its name with version and
 * publisher, and its description below.
 */
public class PalTemplateRenderer extends JPanel implements ListCellRenderer<PalTemplate> {

	private final JLabel iconLabel = new JLabel();
	private final JLabel nameLabel = new JLabel();
	private final JLabel descriptionLabel = new JLabel();

	public PalTemplateRenderer() {
		super(new BorderLayout(6, 0));
		setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
		nameLabel.setFont(nameLabel.getFont().deriveFont(Font.BOLD));
		JPanel text = new JPanel(new BorderLayout());
		// The text panel is left transparent so that the row background set for selection shows
		// behind both labels.
		text.setOpaque(false);
		text.add(nameLabel, BorderLayout.NORTH);
		text.add(descriptionLabel, BorderLayout.CENTER);
		add(iconLabel, BorderLayout.WEST);
		add(text, BorderLayout.CENTER);
	}

	@Override
	public Component getListCellRendererComponent(JList<? extends PalTemplate> list, PalTemplate value, int index,
			boolean isSelected, boolean cellHasFocus) {
		// Each call overwrites every label because the same panel is stamped for every row; for
		// example, name "Orders", version "2" and publisher "Sales" read "Orders 2 - Sales", and a
		// null version gives "Orders - Sales".
		iconLabel.setIcon(value.getIcon());
		String name = value.getPalName();
		if (null != value.getVersion()) {
			name += " " + value.getVersion();
		}
		if (null != value.getPubName()) {
			name += " - " + value.getPubName();
		}
		nameLabel.setText(name);
		descriptionLabel.setText(null == value.getDescription() ? "" : value.getDescription());
		setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
		nameLabel.setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
		descriptionLabel.setForeground(nameLabel.getForeground());
		return this;
	}
}
