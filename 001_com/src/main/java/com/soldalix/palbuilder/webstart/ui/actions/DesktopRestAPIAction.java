/*
 * Fetches the desktop discovery REST service URL through a PalbuilderTask running on a new thread,
 * then opens it as an API view in the model. The action is kept disabled in offline mode.
 */
package com.soldalix.palbuilder.webstart.ui.actions;

import com.veldalor.composer.ComposerResult;
import com.soldalix.core.util.UrlUtil;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.services.PalbuilderTask;
import com.soldalix.palbuilder.webstart.ui.MessagesView;
import com.soldalix.palbuilder.webstart.ui.icons.IconCache;

import java.awt.event.ActionEvent;
import java.net.URL;

import javax.swing.Action;

public class DesktopRestAPIAction extends SwingSupportAction {

	private static DesktopRestAPIAction action = new DesktopRestAPIAction();

	public static DesktopRestAPIAction getInstance() {
		return action;
	}

	private DesktopRestAPIAction() {
		putValue(Action.NAME, "Desktop REST Service");
		putValue(Action.SHORT_DESCRIPTION, "Show Desktop Discovery REST Service");
		setIcon("user_rest");
	}

	@Override
	synchronized public void actionPerformed(ActionEvent e) {
		PalbuilderTask task = new PalbuilderTask("GetDesktopRestAPIUrl", null, null, "Retreiving URL...", "URL retreived") {
			@Override
			public void processResult(ComposerResult result) {
				// Nothing happens when the result has no token. A token that UrlUtil cannot turn
				// into a URL, or a failure while opening the view, is reported in the messages
				// view.
				if (result.getToken() != null) {
					try {
						showAPI(UrlUtil.toURL(result.getToken()));
					} catch (Exception ex) {
						MessagesView.getInstance().processResult(ex);
					}
				}
			}
		};
		new Thread(task).start();
	}

	private void showAPI(URL url) {
		// The title and small icon given here label the opened API view.
		PalbuilderModel.getInstance().openApi(url, "Desktop REST Service", IconCache.getInstance().get("user_rest_small"));
	}

	@Override
	public void setEnabled(boolean newValue) {
		if (newValue && PalbuilderModel.getInstance().isOfflineMode()) {
			newValue = false;
		}
		super.setEnabled(newValue);
	}
}
