/*
 * Shared action that tests the console system of the open pal. Its first task validates. When the
 * result is validated, carries a token and the dialog returns an action, a workflow name picked in
 * the dialog is wrapped in a SystemRequest. A second task then creates a system job from that
 * request and sends its result to the messages view. Both tasks send the parent id as their
 * message when a shadow pal tests its parent. Enabling needs a console system workflow on the pal
 * or, for a shadow, on its parent, unless testAlways is true.
 */
package com.soldalix.palbuilder.webstart.ui.actions;

import com.veldalor.composer.ComposerResult;
import com.veldalor.pal.Workflow;
import com.soldalix.palbuilder.editor.Log;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.model.WorkflowType;
import com.soldalix.palbuilder.webstart.services.PalbuilderTask;
import com.soldalix.palbuilder.webstart.services.SystemRequest;
import com.soldalix.palbuilder.webstart.ui.MessagesView;

import java.awt.event.ActionEvent;
import java.util.Map;

public class TestSystemAction extends AbstractTestAction {
	private static TestSystemAction action = new TestSystemAction();

	private PalbuilderTask task;

	public static TestSystemAction getInstance() {
		return action;
	}

	private TestSystemAction() {
		super();
		putValue(NAME, "Test System");
		putValue(SHORT_DESCRIPTION, "Test System");
		setIcon("test-console-system");

		task = new PalbuilderTask(
				"TestSystem",
				null,
				null,
				"Testing Console System...",
				"Testing Completed") {
			@Override
			public void perform() throws Exception {
				PalbuilderModel model = PalbuilderModel.getInstance();
				if (model.isShadow()
						&& ToggleShadowTestAction.getInstance().testParent()) {
					setMessage(model.getParentId());
					super.perform();
				} else {
					setMessage(null);
					super.perform();
				}
			}

			@Override
			public void processResult(final ComposerResult composerResult) {
				if (!composerResult.isValidated()) {
					MessagesView.getInstance().processResult(composerResult);
					// Failed validation only shows the dialog; no job is created.
					showValidationResultsDialog(composerResult);
				} else {
					MessagesView.getInstance().processResult(composerResult);
					if(null != composerResult.getToken()) {
						String action = showValidationResultsDialog(
							composerResult);
						String token = composerResult.getToken();
						// The token itself is not put into the request; it only has to be
						// non-null.
						if(action == null || token == null) {
							return;
						}
						try {
							// If no workflow was chosen in the dialog, no job is created.
							if (validationDialog.getWorkflowName() != null) {
								SystemRequest request = new SystemRequest();
								request.setWorkflow(validationDialog.getWorkflowName());
								createSystemJob(request);
							}
						} catch (Exception ex) {
							Log.error(ex);
						}
					}
				}
			}
		};
	}

	/**
	 * Calls the job task's perform directly on the calling thread instead of starting it. Any
	 * Throwable it throws is caught here and not passed on.
	 */
	protected void createSystemJob(SystemRequest request){
		PalbuilderTask task = new PalbuilderTask(
				"CreateSystemJob",
				request,
				null,
				"Testing Console System...",
				"Testing Completed") {
					@Override
					public void perform() throws Exception {
						PalbuilderModel model = PalbuilderModel.getInstance();
						if (model.isShadow()
								&& ToggleShadowTestAction.getInstance().testParent()) {
							setMessage(model.getParentId());
							super.perform();
						} else {
							setMessage(null);
							super.perform();
						}
					}

					@Override
					public void processResult(final ComposerResult composerResult) {
						MessagesView.getInstance().processResult(composerResult);
					}
				};
		try {
			task.perform();
		} catch (Throwable e) {
		}
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(final ActionEvent e) {
		new SaveWrapper(task).start();
	}

	/* (non-Javadoc)
	 * @see javax.swing.AbstractAction#setEnabled(boolean)
	 */
	@Override
	public void setEnabled(final boolean newValue) {
		if (newValue) {
			PalbuilderModel model = PalbuilderModel.getInstance();
			boolean always = Boolean.parseBoolean(model
					.getLocalConfiguration().getProperty("testAlways"));
			String wk = null;
			if (model.getPal() != null) {
				wk = model.getPal().getLayout().getConsoleSystemWorkflow();
				// Only a null layout name triggers the scan. The first workflow flagged as console
				// system enables the action at once, before testAlways is read.
				if (wk == null) {
					Map<String, Workflow> workflows = model.getPal()
							.getWorkflows();
					if (workflows != null) {
						for (Workflow w : workflows.values()) {
							if (w.isConsoleSystem()) {
								super.setEnabled(true);
								return;
							}
						}
					}
				}
			}
			// An empty name from the pal also reaches this parent check, because the name is
			// trimmed here. A parent is tried only for a shadow pal.
			if ((wk == null || wk.trim().length() == 0) && model.isShadow()
					&& model.getParentPal() != null) {
				wk = model.getParentPal().getLayout().getConsoleSystemWorkflow();
				if (wk == null) {
					Map<String, Workflow> workflows = model.getParentPal()
							.getWorkflows();
					if (workflows != null) {
						for (Workflow w : workflows.values()) {
							if (w.isConsoleSystem()) {
								super.setEnabled(true);
								return;
							}
						}
					}
				}
			}
			// Example: the pal names no system workflow, none of its workflows is flagged, and it
			// is not a shadow. wk stays null, so only testAlways set to true enables the action.
			super.setEnabled(always || (null != wk && !wk.equals("")));
		} else {
			// Disabling needs no checks.
			super.setEnabled(newValue);
		}
	}

	/* (non-Javadoc)
	 * @see com.soldalix.palbuilder.webstart.ui.actions.AbstractTestAction#getWorkflowType()
	 */
	@Override
	protected WorkflowType getWorkflowType() {
		return WorkflowType.CONSOLE_SYSTEM;
	}

	/* (non-Javadoc)
	 * @see com.soldalix.palbuilder.webstart.ui.actions.AbstractTestAction#acceptWorkflow(com.veldalor.pal.Workflow)
	 */
	@Override
	protected boolean acceptWorkflow(final Workflow workflow) {
		return super.acceptWorkflow(workflow);
	}
}
