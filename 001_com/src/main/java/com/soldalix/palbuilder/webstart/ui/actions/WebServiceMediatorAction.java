package com.soldalix.palbuilder.webstart.ui.actions;

import com.veldalor.composer.ComposerResult;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.services.PalbuilderTask;
import com.soldalix.palbuilder.webstart.ui.webservices.WebServiceLogonDialog;
import com.soldalix.palbuilder.webstart.webservices.ServiceType;
import com.soldalix.palbuilder.webstart.webservices.Session;

import java.awt.event.ActionEvent;

/**
 * Abstract class to mediate web services
 * 
 */
public abstract class WebServiceMediatorAction extends SwingSupportAction {

	/**
	 * Carries the logon dialog's session from actionPerformed to the task's processResult.
	 */
	private Session session;

	@Override
	public void actionPerformed(ActionEvent e) {
		// Held locally so the shared field is only set when a new logon task is started.
		Session logon = null;
		PalbuilderModel model = PalbuilderModel.getInstance();

		// A session with a user name counts as logged on, so the logon is skipped.
		if ((null != model.getWebserviceSession()) && (null != model.getWebserviceSession().getUserName())) {
			actionPerformed();
		} else if (isRequireAthorization()) {
			WebServiceLogonDialog dialog = new WebServiceLogonDialog(model.getTopFrame(),
					model.getConnector().getEnvironmentUrl());
			dialog.setVisible(true);

			logon = dialog.getSession();

			// No session from the dialog means no logon, so nothing runs.
			if (null == logon) {
				return;
			}

			// Do the task here
			session = logon;
			new Thread(task).start();

		} else {
			// A session is created only when none exists; an existing one is kept as is.
			if (null == model.getWebserviceSession()) {
				logon = new Session();
				logon.setType(ServiceType.REST_XML);
				logon.setEnvironmentUrl(model.getConnector().getEnvironmentUrl());
				model.setWebserviceSession(logon);
			}
			actionPerformed();
		}

	}

	/**
	 * Fetches the SSO list after logon, stores the session and then runs the action.
	 */
	private PalbuilderTask task = new PalbuilderTask("GetSsoList", null, null, "Getting SSO list", "Completed") {

		@Override
		public void processResult(ComposerResult result) {
			PalbuilderModel model = PalbuilderModel.getInstance();

			if (null == model.getWebserviceSession()) {
				model.setWebserviceSession(session);
			} else {
				// The new logon session keeps the product token and SSO of the current one, so
				// they are not fetched again.
				Session current = model.getWebserviceSession();
				session.setProductToken(current.getProductToken());
				session.setSso(current.getSso());
				model.setWebserviceSession(session);
			}

			// The SSO list is stored before the subclass action runs, so that action can rely on
			// it.
			model.setSsoList(result.getSingleSignOns());
			WebServiceMediatorAction.this.actionPerformed();

		}

	};

	/**
	 * The Actual task, must be implemented in subclass
	 */
	protected abstract void actionPerformed();

	/**
	 * Whether a logon is required before running the action
	 * 
	 * @return true if a logon is required
	 */
	protected boolean isRequireAthorization() {
		return true;
	}

}
