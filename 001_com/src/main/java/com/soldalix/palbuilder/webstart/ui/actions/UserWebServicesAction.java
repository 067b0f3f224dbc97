/*
 * Opens the user web services editor pane, loading the product token and the user SSO and profile
 * lists on first use. Every click shares one instance and one reused UserPane. It is enabled only
 * when online and when the current PAL, or for a shadow its parent PAL, holds a workflow marked as
 * a user web service.
 */
package com.soldalix.palbuilder.webstart.ui.actions;

import com.veldalor.composer.ComposerResult;
import com.veldalor.pal.PalFile;
import com.veldalor.pal.Workflow;
import com.soldalix.palbuilder.webstart.model.FileType;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.ui.webservices.UserPane;

import javax.swing.Action;
import javax.swing.JOptionPane;

/**
 * Action class for User Web Services.
 * 
 */
public class UserWebServicesAction extends WebServiceMediatorAction {

	private static final UserWebServicesAction instance = new UserWebServicesAction();

	private UserPane userPane;

	public static UserWebServicesAction getInstance() {
		return instance;
	}

	private UserWebServicesAction() {
		putValue(Action.NAME, "User Web Services");
		putValue(Action.SHORT_DESCRIPTION, "User Web Services");
		setIcon("webservice_usr");
		userPane = new UserPane();
	}

	/**
	 * Reached through the mediator's event handler, which creates a REST_XML session when none
	 * exists. Because authorization is not required here, getWebserviceSession() is non-null on
	 * that path.
	 */
	protected void actionPerformed() {
		PalbuilderModel model = PalbuilderModel.getInstance();
		// Check the product token, and if null load it with the SSO and profile lists
		if (model.getWebserviceSession().getProductToken() == null) {
			try {
				String productToken = model.getServiceManager().getProductId();
				ComposerResult result = model.getServiceManager().getUserSSOAndProfiles();
				// The token is stored only after both service calls succeed, so a failure leaves
				// it null and the next click retries the load.
				model.getWebserviceSession().setProductToken(productToken);
				model.setUserSsoList(result.getSingleSignOns());
				model.setProfileList(result.getProfileList());
			} catch (Exception ex) {
				JOptionPane.showMessageDialog(model.getTopFrame(), ex.getMessage(), "Error",
						JOptionPane.ERROR_MESSAGE);
				// On failure the pane is not opened.
				return;
			}
		}
		model.getWorkbench().getEditorsView().openEditorView(userPane);
	}

	/**
	 * Returning false means the mediator never shows the logon dialog for this action.
	 */
	protected boolean isRequireAthorization() {
		return false;
	}

	@Override
	public void setEnabled(boolean newValue) {
		if (newValue) {
			if (PalbuilderModel.getInstance().isOfflineMode()) {
				super.setEnabled(false);
				return;
			}

			// The cast relies on the WORKFLOW filter returning only Workflow objects. The first
			// user web service workflow found enables the action.
			for (PalFile f : FileType.getFilesFromPal(PalbuilderModel.getInstance().getPal(), FileType.WORKFLOW)) {
				if (((Workflow) f).isUserWebService()) {
					super.setEnabled(true);
					return;
				}
			}
			// A shadow PAL also inherits user web services from its parent PAL.
			if (PalbuilderModel.getInstance().isShadow()) {
				for (PalFile f : FileType.getFilesFromPal(PalbuilderModel.getInstance().getParentPal(),
						FileType.WORKFLOW)) {
					if (((Workflow) f).isUserWebService()) {
						super.setEnabled(true);
						return;
					}
				}
			}
			// The action stays disabled when a caller asks for true but no workflow qualifies.
			super.setEnabled(false);
		} else {
			super.setEnabled(newValue);
		}
	}

}
