/*
 * Asks the server for the wizard schema URL in a background task and opens it in the system
 * browser. The action is disabled offline.
 */
package com.soldalix.palbuilder.webstart.ui.actions;

import com.veldalor.composer.ComposerResult;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.services.PalbuilderTask;
import com.soldalix.palbuilder.webstart.ui.MessagesView;
import com.soldalix.palbuilder.webstart.util.PalbuilderUtil;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 * Action class for wizard schema.
 * 
 */
@SuppressWarnings("serial")
public class WizardSchemaAction extends SwingSupportAction {

	private static WizardSchemaAction action = new WizardSchemaAction();

	public static WizardSchemaAction getInstance() {
		return action;
	}

	private WizardSchemaAction() {
		putValue(Action.NAME, "Wizard Schema");
		putValue(Action.SHORT_DESCRIPTION, "Wizard Schema");
		setIcon("wizard_xsd");
	}

	@Override
	public synchronized void actionPerformed(ActionEvent e) {

		// Each click creates a new task, and its processResult treats the returned token as the
		// URL.
		PalbuilderTask task = new PalbuilderTask("GetWizardSchemaUrl", null, null, "Retreiving URL...",
				"URL retreived") {
			@Override
			public void processResult(ComposerResult result) {
				// When no token comes back, no browser is launched and nothing is shown.
				if (result.getToken() != null) {
					try {
						PalbuilderUtil.launchBrowser(result.getToken());
					} catch (Exception ex) {
						// A browser launch failure is reported in the messages view instead of
						// being thrown.
						MessagesView.getInstance().processResult(ex);
					}
				}
			}
		};

		// This runs on a new thread for each click, and synchronized covers only the task's
		// creation and start.
		new Thread(task).start();
	}

	@Override
	public void setEnabled(boolean newValue) {

		// Offline mode turns an enable request into false, while a disable request is passed on as
		// it is.
		if (newValue) {
			// determine if offline
			newValue = PalbuilderModel.getInstance().isOfflineMode() ? false : true;
		}

		super.setEnabled(newValue);

	}

}
