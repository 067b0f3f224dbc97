/*
 * Swing action that runs the "TestWeb" composer task and, after validation passes, opens the
 * returned token as a web test page. A click starts the single shared task through SaveWrapper.
 * perform chooses between parent and current pal the same way the transaction test does.
 * processResult reports to MessagesView, shows the validation dialog and, if the user confirms,
 * appends the dialog's workflow name before calling processToken. setEnabled looks for a web
 * workflow in the pal or, for a shadow pal, its parent.
 */
package com.soldalix.palbuilder.webstart.ui.actions;

import com.veldalor.composer.ComposerResult;
import com.soldalix.palbuilder.editor.Log;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.model.ShortCuts;
import com.soldalix.palbuilder.webstart.model.WorkflowType;
import com.soldalix.palbuilder.webstart.services.PalbuilderTask;
import com.soldalix.palbuilder.webstart.ui.MessagesView;
import com.soldalix.palbuilder.webstart.ui.icons.IconCache;

import java.awt.event.ActionEvent;

import javax.swing.KeyStroke;

public class TestWebAction extends AbstractTestAction {

	private static TestWebAction action = new TestWebAction();

	public static TestWebAction getInstance() {
		return action;
	}

	private PalbuilderTask task;

	private TestWebAction() {
		putValue(NAME, "Test Web");
		putValue(SHORT_DESCRIPTION, "Test Web");
		setIcon("test-web");
		KeyStroke keyStroke = ShortCuts.getInstance().getUserGlobalShortcut("test-web");
		putValue(ACCELERATOR_KEY, keyStroke);
		task = new PalbuilderTask("TestWeb", null, null, "Testing Web...", "Testing Completed") {
			@Override
			public void perform() throws Exception {
				PalbuilderModel model = PalbuilderModel.getInstance();
				// For a shadow pal with parent testing toggled on, the parent id becomes the
				// message. Otherwise the message is reset so the reused task carries nothing over.
				if (model.isShadow() && ToggleShadowTestAction.getInstance().testParent()) {
					setMessage(model.getParentId());
					super.perform();
				} else {
					setMessage(null);
					super.perform();
				}
			}

			@Override
			public void processResult(ComposerResult composerResult) {
				// With failed validation the dialog is shown only for information, and its return
				// value is ignored.
				if (!composerResult.isValidated()) {
					MessagesView.getInstance().processResult(composerResult);
					showValidationResultsDialog(composerResult, false, false, false);
				} else {
					MessagesView.getInstance().processResult(composerResult);
					// The dialog is shown only when a token came back. A validated result without
					// one is just reported to MessagesView.
					if (null != composerResult.getToken()) {
						// Any non-null choice opens the token. The label itself is not examined,
						// unlike in the transaction test.
						String action = showValidationResultsDialog(composerResult, false, false, false);
						if (action != null) {
							try {
								String url = composerResult.getToken();
								
								StringBuilder urlBuffer = new StringBuilder(url);
								if (validationDialog.getWorkflowName() != null) {
	                                urlBuffer.append(url.contains("?") ? "&" : "?");
	                                urlBuffer.append("cp-workflow=");
	                                urlBuffer.append(validationDialog.getWorkflowName());
	                            }
								processToken(urlBuffer.toString(), "Test Web", IconCache.getInstance().get("small-testweb"));
							} catch (Exception ex) {
								Log.error(ex);
							}
						}
					}
				}
			}
		};
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Starts the shared task through SaveWrapper, so no new task object is created per click.
		new SaveWrapper(task).start();
	}

	@Override
	public void setEnabled(boolean newValue) {
		if (newValue) {
			PalbuilderModel model = PalbuilderModel.getInstance();
			boolean always = Boolean.parseBoolean(model.getLocalConfiguration().getProperty("testAlways"));
			// wk stays null when no pal is loaded, which leaves the parent fallback and the other
			// two conditions to decide.
			String wk = null;
			if (model.getPal() != null) {
				wk = model.getPal().getLayout().getWebWorkflow();
			}
			// A blank or missing web workflow on a shadow pal is replaced by the parent pal's web
			// workflow.
			if ((wk == null || wk.trim().length() == 0) && model.isShadow() && model.getParentPal() != null) {
				wk = model.getParentPal().getLayout().getWebWorkflow();
			}
			// Enabled if testAlways is true, if wk is non-null and not "", or if the repository
			// has a web workflow.
			super.setEnabled(always || null != wk && !wk.equals("") || model.hasRepoWebWorkflow());
		} else {
			super.setEnabled(newValue);
		}
	}

	@Override
	protected WorkflowType getWorkflowType() {
		return WorkflowType.WEB;
	}
}
