/*
 * Shared action that runs the console test of the open pal and opens the resulting test URL when
 * validation passes and the server returns a token. The task sends the parent id as its message
 * when a shadow pal is set to test its parent. A validated result shows the validation dialog. The
 * action chosen there, the dialog's testing profile and workflow, and the inherited packet flags
 * become query parameters on the authorised token before processToken opens it. Enabling depends
 * on a console workflow being configured, unless the local setting testAlways is true.
 */
package com.soldalix.palbuilder.webstart.ui.actions;

import com.veldalor.composer.ComposerResult;
import com.veldalor.pal.Workflow;
import com.soldalix.palbuilder.editor.Log;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.model.ShortCuts;
import com.soldalix.palbuilder.webstart.model.WorkflowType;
import com.soldalix.palbuilder.webstart.services.PalbuilderTask;
import com.soldalix.palbuilder.webstart.ui.MessagesView;
import com.soldalix.palbuilder.webstart.ui.icons.IconCache;

import java.awt.event.ActionEvent;

import javax.swing.KeyStroke;

public class TestConsoleAction extends AbstractTestAction {
	/**
	 * Built when the class loads, so the accelerator is read from the user's shortcuts only once,
	 * at that time.
	 */
	private static TestConsoleAction action = new TestConsoleAction();

	private PalbuilderTask task;

	public static TestConsoleAction getInstance(){
		return action;
	}

	private TestConsoleAction(){
		super();
		putValue(NAME, "Test Console");
		putValue(SHORT_DESCRIPTION, "Test Console");
		setIcon("test-console");
		KeyStroke keyStroke = ShortCuts.getInstance().getUserGlobalShortcut(
				"test-console");
		putValue(ACCELERATOR_KEY, keyStroke);

		task = new PalbuilderTask("TestConsole", null, null, "Testing Console...", "Testing Completed") {
			@Override
			public void perform() throws Exception {
				PalbuilderModel model = PalbuilderModel.getInstance();
				// The message carries the parent id only for a shadow pal that tests its parent.
				// Otherwise it is set to null, so the shared task does not reuse a value from an
				// earlier run.
				if(model.isShadow() && ToggleShadowTestAction.getInstance().testParent()){
					setMessage(model.getParentId());
					super.perform();
				}
				else{
					setMessage(null);
					super.perform();
				}
			}

			@Override
			public void processResult(final ComposerResult composerResult) {
				if(!composerResult.isValidated()){
					MessagesView.getInstance().processResult(composerResult);
					showValidationResultsDialog(composerResult, false, false, true);
				}
				else {
					MessagesView.getInstance().processResult(composerResult);
					if(null != composerResult.getToken()) {
						String action = showValidationResultsDialog(
							composerResult, false, false, true);
						String token = composerResult.getToken();
						// A null action or token ends here without opening anything.
						if(action == null || token == null) {
							return;
						}
						try {
							token = PalbuilderModel.getInstance().getConnector().addAuth(token);
							// Each parameter starts with ? when the URL has no query yet and with
							// & otherwise. For a token without a query, a testing profile P and
							// recreateUserPacket set, the result is
							// token?nxProfileId=P&recreateUserPacket=true.
							StringBuffer urlBuffer = new StringBuffer(token);
							if (validationDialog.getTestingProfile() != null) {
								urlBuffer.append( token.contains("?") ? "&": "?");
								urlBuffer.append("nxProfileId=");
								urlBuffer.append(validationDialog.getTestingProfile().getProfileId());
							}

							if (recreateUserPacket) {
								urlBuffer.append(urlBuffer.toString().contains("?") ? "&": "?");
								urlBuffer.append("recreateUserPacket=true");
							}
							if (recreateSystemPacket) {
								urlBuffer.append(urlBuffer.toString().contains("?") ? "&": "?");
								urlBuffer.append("recreateConsolePacket=true");
							}
							if (validationDialog.getWorkflowName() != null) {
								urlBuffer.append(urlBuffer.toString().contains("?") ? "&": "?");
								urlBuffer.append("cp-workflow=");
								urlBuffer.append(validationDialog.getWorkflowName());
							}
							// The action is trimmed, and a blank one adds no parameter.
							if (action.trim().length() > 0) {
								urlBuffer.append(urlBuffer.toString().contains("?") ? "&": "?");
								urlBuffer.append("cp-ws-doaction=");
								urlBuffer.append(action.trim());
							}
							processToken(urlBuffer.toString(), "Test Console", IconCache.getInstance().get("small-testconsole"));
						} catch (Exception ex) {
							Log.error(ex);
						}
					}
				}
			}
		};
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(final ActionEvent e) {
		// The shared task is handed to a new SaveWrapper, which is started on each click.
		new SaveWrapper(task).start();
	}

	/* (non-Javadoc)
	 * @see javax.swing.AbstractAction#setEnabled(boolean)
	 */
	@Override
	public void setEnabled(final boolean newValue) {
		if(newValue){
			PalbuilderModel model = PalbuilderModel.getInstance();
			// parseBoolean gives false for a missing property, so only an explicit true forces
			// enabling.
			boolean always = Boolean.parseBoolean(model.getLocalConfiguration().getProperty("testAlways"));
			String wk = null;
			if(model.getPal() != null){
				wk = model.getPal().getLayout().getConsoleWorkflow();
			}
			// A shadow pal falls back to its parent's console workflow only when its own is blank.
			if((wk == null || wk.trim().length() == 0) && model.isShadow() && model.getParentPal() != null){
				wk = model.getParentPal().getLayout().getConsoleWorkflow();
			}
			// The pal's own name is not trimmed here, so a name made only of spaces still enables.
			// A repository console workflow also enables.
			super.setEnabled(always || (null != wk && !wk.equals("")) || model.hasRepoConsoleWorkflow());
		}
		else{
			super.setEnabled(newValue);
		}
	}

	/* (non-Javadoc)
	 * @see com.soldalix.palbuilder.webstart.ui.actions.AbstractTestAction#getWorkflowType()
	 */
	@Override
	protected WorkflowType getWorkflowType() {
		return WorkflowType.CONSOLE;
	}

	/* (non-Javadoc)
	 * @see com.soldalix.palbuilder.webstart.ui.actions.AbstractTestAction#acceptWorkflow(com.veldalor.pal.Workflow)
	 */
	@Override
	protected boolean acceptWorkflow(final Workflow workflow) {
		return super.acceptWorkflow(workflow);
	}
}
