/*
 * Opens one reusable ConsolePane in the workbench editor area and decides when the action may be
 * enabled. setEnabled(true) turns it on only when online and either the workflow check is off in
 * the local configuration or a console web service workflow exists in the current Pal or, for a
 * shadow, in its parent. setEnabled(false) passes straight through.
 */
package com.soldalix.palbuilder.webstart.ui.actions;

import com.veldalor.pal.PalFile;
import com.veldalor.pal.Workflow;
import com.soldalix.palbuilder.webstart.model.FileType;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.ui.webservices.ConsolePane;

import javax.swing.Action;

/**
 * Action class for showing console web services view in Pal Builder
 * 
 * 
 */
public class ConsoleWebServicesAction extends WebServiceMediatorAction {
	private static final ConsoleWebServicesAction instance = new ConsoleWebServicesAction();

	/**
	 * Gets singleton
	 * 
	 * @return singleton
	 */
	public static ConsoleWebServicesAction getInstance() {
		return instance;
	}

	/**
	 * Created in the constructor and reused each time the action opens it.
	 */
	private ConsolePane consolePane;

	private ConsoleWebServicesAction() {
		putValue(Action.NAME, "Console Web Services");
		putValue(Action.SHORT_DESCRIPTION, "Console Web Services");
		setIcon("webservice_cnsl");
		this.consolePane = new ConsolePane();
	}

	/**
	 * @see com.soldalix.palbuilder.webstart.ui.actions.WebServiceMediatorAction#actionPerformed()
	 */
	@Override
	protected void actionPerformed() {
		PalbuilderModel.getInstance().getWorkbench().getEditorsView().openEditorView(consolePane);
	}

	@Override
	public void setEnabled(boolean newValue) {
		if (newValue) {
			if (PalbuilderModel.getInstance().isOfflineMode()) {
				super.setEnabled(false);
				return;
			}

			if (!PalbuilderModel.getInstance().getLocalConfiguration().isWebserviceWorkflowCheck()) {
				super.setEnabled(true);
				return;
			}

			// Each WORKFLOW file is cast to Workflow; the first one flagged as a console web
			// service enables the action and ends the search.
			for (PalFile f : FileType.getFilesFromPal(PalbuilderModel.getInstance().getPal(), FileType.WORKFLOW)) {
				if (((Workflow) f).isConsoleWebService()) {
					super.setEnabled(true);
					return;
				}
			}

			// Only a shadow Pal also checks its parent's workflows.
			if (PalbuilderModel.getInstance().isShadow()) {
				for (PalFile f : FileType.getFilesFromPal(PalbuilderModel.getInstance().getParentPal(), FileType.WORKFLOW)) {
					if (((Workflow) f).isConsoleWebService()) {
						super.setEnabled(true);
						return;
					}
				}
			}

			// Reached when no console web service workflow was found in either Pal.
			super.setEnabled(false);
		} else {
			super.setEnabled(newValue);
		}
	}
}
