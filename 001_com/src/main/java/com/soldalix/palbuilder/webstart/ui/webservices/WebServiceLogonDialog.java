/*
 * Collects a user name, password and protocol and builds a Session for the environment URL with
 * the local proxy settings. It then runs the session's login through ProgressMonitor. Only a login
 * that returns true stores the session and hides the dialog. A refusal or an exception shows an
 * error and leaves the form open for another try.
 */
package com.soldalix.palbuilder.webstart.ui.webservices;

import com.soldalix.palbuilder.webstart.model.LocalConfiguration;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.ui.Operation;
import com.soldalix.palbuilder.webstart.ui.OperationCallback;
import com.soldalix.palbuilder.webstart.ui.ProgressMonitor;
import com.soldalix.palbuilder.webstart.ui.dialogs.EscapeSupportDialog;
import com.soldalix.palbuilder.webstart.webservices.ServiceType;
import com.soldalix.palbuilder.webstart.webservices.Session;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.net.InetSocketAddress;
import java.net.Proxy;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Logs on to the web services of the current environment. The dialog stays open until the logon
 * succeeds or the user cancels.
 */
public class WebServiceLogonDialog extends EscapeSupportDialog {

	private final String environmentUrl;
	private final JTextField userTextField = new JTextField(20);
	private final JPasswordField passwordField = new JPasswordField(20);
	/**
	 * Offers every ServiceType constant, with the first one selected at the start.
	 */
	private final JComboBox<ServiceType> typeComboBox = new JComboBox<>(ServiceType.values());
	private Session session;

	public WebServiceLogonDialog(JFrame owner, String environmentUrl) {
		super(owner, "Web services logon", true);
		this.environmentUrl = environmentUrl;
		// Four rows of label and field: environment, user, password and protocol.
		JPanel form = new JPanel(new GridLayout(4, 2, 6, 4));
		form.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(8, 8, 0, 8),
				BorderFactory.createEtchedBorder()));
		form.add(new JLabel("Environment:"));
		form.add(new JLabel(environmentUrl));
		form.add(new JLabel("User name:"));
		form.add(userTextField);
		form.add(new JLabel("Password:"));
		form.add(passwordField);
		form.add(new JLabel("Protocol:"));
		form.add(typeComboBox);

		getContentPane().add(form, BorderLayout.CENTER);
		addButtonBar(button("Logon", this::logonButtonActionPerformed), button("Cancel", () -> setVisible(false)));
		pack();
	}

	/**
	 * @return the logged-on session, or null when the user cancelled
	 */
	public Session getSession() {
		return session;
	}

	private void logonButtonActionPerformed() {
		String user = userTextField.getText();
		char[] password = passwordField.getPassword();
		// A blank or whitespace-only name is refused, but an accepted name is sent untrimmed.
		if (user.trim().length() == 0) {
			error("User name required");
			return;
		}
		// Any non-empty password passes; it is not trimmed.
		if (password.length == 0) {
			error("Password required");
			return;
		}
		final Session candidate = new Session();
		candidate.setEnvironmentUrl(environmentUrl);
		candidate.setUserName(user);
		// The password becomes a String here because the session setter takes one.
		candidate.setPassword(new String(password));
		candidate.setType((ServiceType) typeComboBox.getSelectedItem());
		LocalConfiguration config = PalbuilderModel.getInstance().getLocalConfiguration();
		// The proxy is set only when the local configuration enables it, built from its host and
		// port.
		if (config.isUseProxy()) {
			candidate.setProxy(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(config.getProxyHost(), config.getProxyPort())));
		}
		try {
			// The login is wrapped as an Operation for ProgressMonitor; the value assigned here is
			// what run returns.
			boolean authorized = ProgressMonitor.run(new Operation<Boolean>() {
				@Override
				public String getDescription() {
					return "Sending logon request";
				}

				@Override
				public Boolean run(OperationCallback callback) throws Exception {
					return candidate.login();
				}
			});
			if (authorized) {
				// session is assigned only here, so getSession stays null after a cancel or after
				// failed attempts.
				session = candidate;
				setVisible(false);
			} else {
				error("Logon refused: wrong user name or password");
			}
		} catch (Exception e) {
			// Shows the exception's cause when it has one, otherwise the exception itself.
			error(null == e.getCause() ? e : e.getCause());
		}
	}

	@Override
	protected void escapePressed() {
		setVisible(false);
	}
}
