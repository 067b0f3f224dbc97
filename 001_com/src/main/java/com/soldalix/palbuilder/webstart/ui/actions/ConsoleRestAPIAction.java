/*
 * Fetches the console REST service URL in a background task and opens it inside the application.
 * It follows the same pattern as the console API action, with the task name GetConsoleRestAPIUrl,
 * its own title and icon, and no keyboard shortcut. A single shared instance is used, disabled in
 * offline mode.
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

public class ConsoleRestAPIAction extends SwingSupportAction {
	private static ConsoleRestAPIAction action = new ConsoleRestAPIAction();

	public static ConsoleRestAPIAction getInstance() {
		return action;
	}

	private ConsoleRestAPIAction() {
		putValue(Action.NAME, "Console REST Service");
		putValue(Action.SHORT_DESCRIPTION, "Show Console REST Service");
		setIcon("console_rest");
	}

	@Override
	public synchronized void actionPerformed(ActionEvent e) {
		PalbuilderTask task = new PalbuilderTask("GetConsoleRestAPIUrl", null, null, "Retreiving URL...",
			"URL retreived") {
			@Override
			public void processResult(ComposerResult result) {
				// Without a token nothing opens; URL conversion or opening errors are reported in
				// the messages view.
				if (result.getToken() != null) {
					try {
						showAPI(UrlUtil.toURL(result.getToken()));
					} catch (Exception ex) {
						MessagesView.getInstance().processResult(ex);
					}
				}
			}
		};
		// Each click gets a new thread; the lookup runs outside the synchronized method.
		new Thread(task).start();
	}

	/**
	 * Method showAPI
	 * 
	 * @param url
	 */
	private void showAPI(URL url) {
		PalbuilderModel.getInstance().openApi(url, "Console REST Service",
			IconCache.getInstance().get("console-rest-small"));
	}

	@Override
	public void setEnabled(boolean newValue) {
		// Only a request to enable is checked against offline mode.
		if (newValue == true) {
			if (PalbuilderModel.getInstance().isOfflineMode()) {
				newValue = false;
			}
		}
		super.setEnabled(newValue);

	}
}
