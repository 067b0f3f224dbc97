/*
 * Shows a saved component template read-only in a modal dialog that is built once. The constructor
 * lays out labels for the name, type and workflow type above a monospaced text area. showDialog
 * fills them from one template and blocks until Close or Escape hides the dialog, so the same
 * dialog can be reused for other templates.
 */
package com.soldalix.palbuilder.webstart.ui.dialogs;

import com.soldalix.palbuilder.webstart.model.ComponentTemplate;
import com.soldalix.palbuilder.webstart.model.LocalConfiguration;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Read-only preview of a component template saved from an editor: its name, type, workflow type
 * and text.
 */
public class ComponentTemplateDialog extends EscapeSupportDialog {

	private final JLabel nameLabel = new JLabel();
	private final JLabel typeLabel = new JLabel();
	private final JLabel workflowTypeLabel = new JLabel();
	private final JTextArea textArea = new JTextArea(20, 70);

	/**
	 * @param config the configuration the template belongs to; the preview does not change it
	 */
	public ComponentTemplateDialog(JDialog owner, LocalConfiguration config) {
		super(owner, "Component template", true);
		JPanel header = new JPanel(new GridLayout(3, 2, 6, 2));
		header.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
		header.add(new JLabel("Name:"));
		header.add(nameLabel);
		header.add(new JLabel("Type:"));
		header.add(typeLabel);
		header.add(new JLabel("Workflow type:"));
		header.add(workflowTypeLabel);
		textArea.setEditable(false);
		textArea.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
		getContentPane().add(header, BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(textArea), BorderLayout.CENTER);
		addButtonBar(button("Close", () -> setVisible(false)));
		pack();
	}

	/**
	 * Every field is overwritten on each call, so nothing from an earlier template remains; a null
	 * property just leaves its label empty.
	 */
	public void showDialog(ComponentTemplate template) {
		nameLabel.setText(template.getName());
		typeLabel.setText(template.getType());
		workflowTypeLabel.setText(template.getWorkflowType());
		textArea.setText(template.getText());
		// Puts the caret at the start so that the area shows the template from its first line
		// rather than its end.
		textArea.setCaretPosition(0);
		setVisible(true);
	}

	@Override
	protected void escapePressed() {
		setVisible(false);
	}
}
