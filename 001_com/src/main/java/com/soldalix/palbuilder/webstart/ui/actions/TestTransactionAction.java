/*
 * Swing action that runs the "TestPal" composer task for the open pal and, once validation passes,
 * opens the chosen transaction URL. A click hands the one shared task to SaveWrapper. The task's
 * perform override decides whether the parent pal or the current one is tested. Its processResult
 * override reports the outcome and asks the validation dialog which action to take. It then builds
 * the URL from the result's links plus the dialog's testing profile and workflow name, and passes
 * it to processToken. setEnabled limits the action to pals that have a transaction workflow,
 * unless configuration says otherwise.
 */
package com.soldalix.palbuilder.webstart.ui.actions;

import com.veldalor.composer.ComposerResult;
import com.veldalor.pal.Pal;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.model.ShortCuts;
import com.soldalix.palbuilder.webstart.model.WorkflowType;
import com.soldalix.palbuilder.webstart.services.PalbuilderTask;
import com.soldalix.palbuilder.webstart.ui.MessagesView;
import com.soldalix.palbuilder.webstart.ui.icons.IconCache;

import java.awt.event.ActionEvent;

import javax.swing.KeyStroke;

/**
 * Reached only through getInstance, because the constructor is private and the single instance is
 * built when the class loads.
 */
public class TestTransactionAction extends AbstractTestAction {
	private static TestTransactionAction action = new TestTransactionAction();

	public static TestTransactionAction getInstance() {
		return action;
	}

	/**
	 * Built once in the constructor and reused by every click, so any state set on it, such as the
	 * message, persists between runs.
	 */
	private PalbuilderTask task;

	private TestTransactionAction() {
		putValue(NAME, "Test Transaction");
		putValue(SHORT_DESCRIPTION, "Test Transaction");
		setIcon("test-tx");
		KeyStroke keyStroke = ShortCuts.getInstance().getUserGlobalShortcut("test-transaction");
		putValue(ACCELERATOR_KEY, keyStroke);
		task = new PalbuilderTask("TestPal", null, null, "Testing Transaction...", "Testing Completed") {
			@Override
			public void perform() throws Exception {
				PalbuilderModel model = PalbuilderModel.getInstance();
				// The parent id is set as the message only for a shadow pal while the toggle asks
				// to test the parent. Otherwise the message is cleared, so a parent id from an
				// earlier run of this reused task is not sent again.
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
				PalbuilderModel model = PalbuilderModel.getInstance();
				// When validation fails, the dialog is shown with every choice flag off except the
				// last, so no URL is built and nothing is opened.
				if (!composerResult.isValidated()) {
					MessagesView.getInstance().processResult(composerResult);
					showValidationResultsDialog(composerResult, false, false, true);
				} else {
					MessagesView.getInstance().processResult(composerResult);
					String token = composerResult.getToken();
					// The new-transaction URL always goes through the connector's addAuth. The
					// last-transaction URL is only passed through it when the result has one.
					String newTransactionUrl = model.getConnector().addAuth(composerResult.getNewTransactionUrl());
					String lastTransactionUrl = composerResult.getLastTransactionUrl();
					if (lastTransactionUrl != null) {
						lastTransactionUrl = model.getConnector().addAuth(lastTransactionUrl);
					}
					// The second flag is true only when a last-transaction URL exists, and the
					// dialog returns the label of the choice the user made. Null means nothing is
					// opened.
					String action = showValidationResultsDialog(composerResult, lastTransactionUrl != null, true, true);
					if (action != null) {
						String url;
						// "New" and "Continue" pick one of the prepared URLs, and "Login" uses the
						// raw token.
						switch (action) {
						case "New":
							url = newTransactionUrl;
							break;
						case "Continue":
							url = lastTransactionUrl;
							break;
						case "Login":
							url = token;
							break;
						default:
							// Any other label becomes a dialog action on the last transaction. For
							// example, label "Approve" gives lastTransactionUrl +
							// "&cp-ws-doaction=Approve".
							url = lastTransactionUrl + "&cp-ws-doaction=" + action;
							break;
						}
						
						if (null != url) {
							StringBuilder urlBuffer = new StringBuilder(url);
							if (validationDialog.getTestingProfile() != null) {
	                            urlBuffer.append(url.contains("?") ? "&" : "?");
	                            urlBuffer.append("nxProfileId=");
	                            urlBuffer.append(validationDialog.getTestingProfile().getProfileId());
	                        }
							if (validationDialog.getWorkflowName() != null) {
	                            // This checks the buffer rather than url, so a "?" just added for
	                            // the profile makes the workflow parameter use "&". Continuing the
	                            // example with workflow W gives "...?nxProfileId=7&cp-workflow=W".
	                            urlBuffer.append(urlBuffer.toString().contains("?") ? "&" : "?");
	                            urlBuffer.append("cp-workflow=");
	                            urlBuffer.append(validationDialog.getWorkflowName());
	                        }
							processToken(urlBuffer.toString(), "Test Transaction", IconCache.getInstance().get("small-testtx"));
						}
					}
				}
			}
		};
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Starts the shared task through SaveWrapper instead of running it on the event thread.
		new SaveWrapper(task).start();
	}

	@Override
	public void setEnabled(boolean newValue) {
		if (newValue) {
			PalbuilderModel model = PalbuilderModel.getInstance();
			// The "testAlways" property enables the action whatever workflows exist. A missing
			// property parses to false.
			boolean always = Boolean.parseBoolean(model.getLocalConfiguration().getProperty("testAlways"));
			Pal pal = model.getPal();
			String wk = pal != null ? pal.getLayout().getTransactionWorkflow() : null;
			// A shadow pal whose own transaction workflow is null or blank falls back to its
			// parent pal's transaction workflow.
			if ((wk == null || wk.trim().length() == 0) && model.isShadow() && model.getParentPal() != null) {
				wk = model.getParentPal().getLayout().getTransactionWorkflow();
			}
			// Reads as always || (wk non-null and not "") || hasRepoUserWorkflow(). Disabling is
			// never checked and passes straight through.
			super.setEnabled(always || null != wk && !wk.equals("") || model.hasRepoUserWorkflow());
		} else {
			super.setEnabled(newValue);
		}
	}

	@Override
	protected WorkflowType getWorkflowType() {
		return WorkflowType.TRANSACTION;
	}
}
