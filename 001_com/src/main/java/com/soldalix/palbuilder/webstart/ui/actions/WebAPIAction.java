/*
 * Fetches the Web API location from the server in a background task and opens it in the
 * application's API view. The action is disabled while offline.
 */
package com.soldalix.palbuilder.webstart.ui.actions;

import com.veldalor.composer.ComposerResult;
import com.soldalix.core.util.UrlUtil;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.model.ShortCuts;
import com.soldalix.palbuilder.webstart.services.PalbuilderTask;
import com.soldalix.palbuilder.webstart.ui.MessagesView;
import com.soldalix.palbuilder.webstart.ui.icons.IconCache;

import java.awt.event.ActionEvent;
import java.net.URL;

import javax.swing.Action;
import javax.swing.KeyStroke;

/**
 * Action class for web api.
 * 
 */
@SuppressWarnings("serial")
public class WebAPIAction extends SwingSupportAction {

	private static WebAPIAction action = new WebAPIAction();

	public static WebAPIAction getInstance() {
		return action;
	}

	private WebAPIAction() {
		putValue(Action.NAME, "Web API");
		putValue(Action.SHORT_DESCRIPTION, "Show Web API");
		setIcon("api-web");
		KeyStroke keyStroke = ShortCuts.getInstance().getUserGlobalShortcut("web-api");
		putValue(Action.ACCELERATOR_KEY, keyStroke);
	}

	@Override
	public synchronized void actionPerformed(ActionEvent e) {

		// Each click builds a fresh task whose processResult receives the server's token, which is
		// read as the URL.
		PalbuilderTask task = new PalbuilderTask("GetWebAPIUrl", null, null, "Retreiving API location...",
				"API location retreived") {
			@Override
			public void processResult(ComposerResult result) {
				// A null token leaves nothing to open and nothing is reported.
				if (result.getToken() != null) {
					try {
						showAPI(UrlUtil.toURL(result.getToken()));
					} catch (Exception ex) {
						// A token that UrlUtil cannot turn into a URL, or a failure to open it, is
						// sent to the messages view.
						MessagesView.getInstance().processResult(ex);
					}
				}
			}
		};

		// Each click starts a new thread. The synchronized modifier only guards creating and
		// starting the task, not its run.
		new Thread(task).start();
	}

	private void showAPI(URL url) {
		PalbuilderModel.getInstance().openApi(url, "Web API", IconCache.getInstance().get("small-api-web"));
	}

	@Override
	public void setEnabled(boolean newValue) {

		// A request to enable becomes false in offline mode, and a request to disable passes
		// through unchanged.
		if (newValue) {
			// determine if offline
			newValue = PalbuilderModel.getInstance().isOfflineMode() ? false : true;
		}

		super.setEnabled(newValue);

	}

}
