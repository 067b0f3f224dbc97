/*
 * Lets the user pick XML or JSON for a shared Session in a modal dialog. The constructor
 * preselects the button that matches the session's current type. OK writes the choice back, resets
 * the session and, when reauthorize was passed, logs on again; if that fails or throws, the dialog
 * stays open with an error. Cancel and Escape only hide the dialog and leave the session
 * untouched.
 */
package com.soldalix.palbuilder.webstart.ui.webservices;

import com.soldalix.palbuilder.webstart.ui.dialogs.EscapeSupportDialog;
import com.soldalix.palbuilder.webstart.webservices.ServiceType;
import com.soldalix.palbuilder.webstart.webservices.Session;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Switches the protocol of the web-service session between XML and JSON. The session's clients
 * are fetched again for the new protocol, and where asked the session logs on again.
 */
public class WebServiceProtocolDialog extends EscapeSupportDialog {

	private final Session session;
	private final boolean reauthorize;
	private final JRadioButton xmlButton = new JRadioButton("REST XML");
	private final JRadioButton jsonButton = new JRadioButton("REST JSON");

	public WebServiceProtocolDialog(JFrame owner, Session session, boolean reauthorize) {
		super(owner, "Service Protocol", true);
		this.session = session;
		this.reauthorize = reauthorize;
		ButtonGroup group = new ButtonGroup();
		group.add(xmlButton);
		group.add(jsonButton);
		(ServiceType.REST_JSON == session.getType() ? jsonButton : xmlButton).setSelected(true);
		JPanel choice = new JPanel(new FlowLayout(FlowLayout.LEFT));
		choice.setBorder(BorderFactory.createTitledBorder("Protocol"));
		choice.add(xmlButton);
		choice.add(jsonButton);

		getContentPane().add(choice, BorderLayout.CENTER);
		addButtonBar(button("OK", this::okButtonActionPerformed), button("Cancel", () -> setVisible(false)));
		pack();
	}

	private void okButtonActionPerformed() {
		// The type has to be set before reset and login, which then act on the new protocol; with
		// two buttons in the group, anything not XML means JSON.
		session.setType(xmlButton.isSelected() ? ServiceType.REST_XML : ServiceType.REST_JSON);
		session.reset();
		try {
			// A false login and an exception both return before setVisible(false), so the dialog
			// stays open for another try; the type change is already made by then and is not
			// undone.
			if (reauthorize && !session.login()) {
				error("Logon with the new protocol failed");
				return;
			}
		} catch (Exception e) {
			error(e);
			return;
		}
		setVisible(false);
	}

	@Override
	protected void escapePressed() {
		setVisible(false);
	}
}
