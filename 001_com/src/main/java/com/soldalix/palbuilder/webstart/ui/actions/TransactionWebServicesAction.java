/*
 * Mediator action that opens the single Transaction Web Services pane in the editor area.
 * setEnabled keeps it off in offline mode. When the local configuration asks for a web-service
 * workflow check, it also requires a workflow marked as a web service in the pal or, for a shadow
 * pal, in its parent.
 */
package com.soldalix.palbuilder.webstart.ui.actions;

import com.veldalor.pal.PalFile;
import com.veldalor.pal.Workflow;
import com.soldalix.palbuilder.webstart.model.FileType;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.ui.webservices.TransactionPane;

public class TransactionWebServicesAction extends WebServiceMediatorAction {

	private static final TransactionWebServicesAction instance = new TransactionWebServicesAction();

	public static TransactionWebServicesAction getInstance() {
		return instance;
	}

	/**
	 * Created once with the action and reopened on every click, so its state survives between
	 * openings.
	 */
	private TransactionPane txPane;

	private TransactionWebServicesAction() {
		putValue(NAME, "Transaction Web Services");
		putValue(SHORT_DESCRIPTION, "Transaction Web Services");
		setIcon("webservice_tx");
		txPane = new TransactionPane();
	}

	@Override
	protected void actionPerformed() {
		// Hands the same pane to the editors view each time rather than building a new one.
		PalbuilderModel.getInstance().getWorkbench().getEditorsView().openEditorView(txPane);
	}

	@Override
	public void setEnabled(boolean newValue) {
		if (newValue) {
			// The offline check comes first, overriding the configuration switch below.
			if (PalbuilderModel.getInstance().isOfflineMode()) {
				super.setEnabled(false);
				return;
			}            

			// if no check for webservice workflows is necessary
			if (!PalbuilderModel.getInstance().getLocalConfiguration().isWebserviceWorkflowCheck()) { 
				super.setEnabled(true);
				return;
			}
			// Returns at the first web-service workflow. Each file of type WORKFLOW is cast to
			// Workflow.
			for (PalFile f : FileType.getFilesFromPal(PalbuilderModel.getInstance().getPal(), FileType.WORKFLOW)) {
				if (((Workflow) f).isWebService()) {
					super.setEnabled(true);
					return;
				}
			}
			// The parent pal's workflows are searched only for shadow pals.
			if (PalbuilderModel.getInstance().isShadow()) {
				for (PalFile f : FileType.getFilesFromPal(PalbuilderModel.getInstance().getParentPal(), FileType.WORKFLOW)) {
					if (((Workflow) f).isWebService()) {
						super.setEnabled(true);
						return;
					}
				}
			}
			// No web-service workflow was found in either pal, so the request to enable is turned
			// into a disable.
			super.setEnabled(false);
		} else {
			super.setEnabled(newValue);
		}
	}
}
