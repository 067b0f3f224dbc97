/*
 * Read-only popup that shows a pal template's publisher, name, description and icon. The
 * constructor reads these values from the PalTemplate once and keeps them. Each call to showDialog
 * builds a new modal JDialog from the kept values and blocks until the user closes it.
 */
package com.soldalix.palbuilder.webstart.ui.dialogs;

import com.soldalix.palbuilder.webstart.ui.PalTemplate;

import java.awt.Color;
import java.awt.Component;

import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.WindowConstants;

public class TemplateDialog
{
	private String title;
	private String publisher;
	private String palName;
	private String palDescription;
	private Icon icon;
	/**
	 * Component the popup is centred on; if it is null, the popup is centred on the screen.
	 */
	private Component parent;

	public TemplateDialog(Component parent, String title, PalTemplate template)
	{
		this.parent = parent;
		this.title = title;
		this.publisher = template.getPubName();
		this.palName = template.getPalName();
		this.palDescription = template.getDescription();
		this.icon = template.getIcon();		
	}

	public void showDialog()
	{
		// A fresh window is built on each call and disposed when closed, so showDialog can be
		// called again. The popup is created without an owner.
		JDialog popup = new JDialog();
		popup.setTitle(title);
		// The fixed 530x185 size is set before positioning, because setLocationRelativeTo centres
		// using the current size.
		popup.setSize(530, 185);
		popup.setModal(true);
		popup.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		popup.setLocationRelativeTo(parent);
		
		JPanel mainPanel = new JPanel();
		popup.add(mainPanel);

		JPanel subPanel = new JPanel();

		JLabel publisherLabel = new JLabel("Publisher: ");
		JLabel publisherText = new JLabel(publisher);
		JLabel palNameLabel = new JLabel("Pal Name: ");
		JLabel palNameText = new JLabel(palName);
		JLabel palDescriptionLabel = new JLabel("Pal Description: ");
		// A disabled text area with black text and the panel background reads like a label but
		// wraps long descriptions. The scroll pane offers only a vertical bar, which is needed
		// once the wrapped text is taller than 55 pixels.
		JTextArea palDecriptionText = new JTextArea(palDescription);
		palDecriptionText.setBackground(mainPanel.getBackground());
		palDecriptionText.setLineWrap(true);
		palDecriptionText.setEnabled(false);
		palDecriptionText.setDisabledTextColor(Color.BLACK);
		palDecriptionText.setFont(palDecriptionText.getFont());
		JScrollPane scrollPane = new JScrollPane(palDecriptionText, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		JLabel palIcon = new JLabel(icon);

		GroupLayout subLayout = new GroupLayout(subPanel);
		subPanel.setLayout(subLayout);
		subLayout.setAutoCreateGaps(true);
		subLayout.setAutoCreateContainerGaps(true);
		// The text rows stack in one column: label and value side by side for publisher and for
		// name, then the description label above its 300x55 scrolling area.
		subLayout.setHorizontalGroup(subLayout.createSequentialGroup()
				.addGroup(subLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(subLayout.createSequentialGroup().addComponent(publisherLabel).addComponent(publisherText))
					.addGroup(subLayout.createSequentialGroup().addComponent(palNameLabel).addComponent(palNameText))
					.addComponent(palDescriptionLabel, GroupLayout.Alignment.LEADING)
					.addComponent(scrollPane, GroupLayout.PREFERRED_SIZE, 300, GroupLayout.PREFERRED_SIZE)));
		subLayout.setVerticalGroup(subLayout.createSequentialGroup()
				.addGroup(subLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(publisherLabel)
					.addComponent(publisherText))
				.addGroup(subLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(palNameLabel)
					.addComponent(palNameText))
				.addGroup(subLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(palDescriptionLabel))
				.addComponent(scrollPane, GroupLayout.PREFERRED_SIZE, 55, GroupLayout.PREFERRED_SIZE));

		GroupLayout layout = new GroupLayout(mainPanel);
		mainPanel.setLayout(layout);
		layout.setAutoCreateGaps(true);
		layout.setAutoCreateContainerGaps(true);
		// The icon sits to the left of the text column, and both are aligned to the top.
		layout.setHorizontalGroup(layout.createSequentialGroup()
				.addComponent(palIcon)
				.addComponent(subPanel));
		layout.setVerticalGroup(layout.createSequentialGroup()
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addComponent(palIcon)
						.addComponent(subPanel)));
		// The popup is modal, so this call returns only after it is closed.
		popup.setVisible(true);		
	}
}
