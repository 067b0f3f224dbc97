/*
 * Opens the help wiki, either as a tab in the internal browser or in the system browser. The URL
 * arrives through setWikiUrl, which also decides the enabled state. The action starts disabled and
 * stays disabled offline.
 */
package com.soldalix.palbuilder.webstart.ui.actions;

import com.soldalix.core.util.UrlUtil;
import com.soldalix.palbuilder.editor.Log;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.model.ShortCuts;
import com.soldalix.palbuilder.webstart.ui.MainFrame;
import com.soldalix.palbuilder.webstart.ui.icons.IconCache;
import com.soldalix.palbuilder.webstart.util.OSDetector;
import com.soldalix.palbuilder.webstart.util.PalbuilderUtil;

import java.awt.event.ActionEvent;
import java.net.MalformedURLException;

import javax.swing.Action;
import javax.swing.KeyStroke;

/**
 * Action class for the help wiki.
 * 
 */
@SuppressWarnings("serial")
public class WikiAction extends SwingSupportAction {

	private static WikiAction action = new WikiAction();
	private String wikiUrl;

	public static WikiAction getInstance() {
		return action;
	}

	private WikiAction() {
		putValue(Action.NAME, "Help Wiki");
		putValue(Action.SHORT_DESCRIPTION, "Help Wiki");
		setIcon("help");
		KeyStroke keyStroke = ShortCuts.getInstance().getUserGlobalShortcut("online-help");
		putValue(Action.ACCELERATOR_KEY, keyStroke);
		// This stays disabled until setWikiUrl supplies a non-empty URL.
		setEnabled(false);
	}

	@Override
	public synchronized void actionPerformed(ActionEvent e) {

		// A click with a null or empty URL does nothing.
		if ((wikiUrl != null) && !wikiUrl.isEmpty()) {
			// Open in the internal browser only on Windows, when configured and not under Java Web Start
			if (OSDetector.isWindows()
					&& PalbuilderModel.getInstance().getLocalConfiguration().getBooleanProperty("wiki in window")
					&& !MainFrame.getInstance().isRunningJavaWebStart()) {
				try {
					// This opens a separate browser view titled "Help Wiki" using the model's
					// default internal browser.
					PalbuilderModel.getInstance().getWorkbench().getEditorsView()
							.openDistinctBrowser(UrlUtil.toURL(wikiUrl), "Help Wiki",
									IconCache.getInstance().get("help-small"),
									PalbuilderModel.getInstance().getDefaultInternalBrowser());
				} catch (MalformedURLException ex) {
					// A malformed URL is only logged, and nothing opens.
					Log.error(ex);
				}
			} else {
				try {
					// Any failure to launch the system browser is swallowed, so the user gets no
					// feedback.
					PalbuilderUtil.launchBrowser(wikiUrl);
				} catch (Exception e1) {
					// ignored
				}
			}
		}

	}

	public String getWikiUrl() {
		return wikiUrl;
	}

	public void setWikiUrl(String wikiUrl) {
		this.wikiUrl = wikiUrl;
		// For example, setWikiUrl("") calls setEnabled(false). A non-empty URL still ends up
		// disabled in offline mode because of the override below.
		setEnabled((wikiUrl != null) && (wikiUrl.length() > 0));
	}

	@Override
	public void setEnabled(boolean newValue) {

		// In offline mode, true is turned into false.
		if (newValue) {
			// determine if offline
			newValue = PalbuilderModel.getInstance().isOfflineMode() ? false : true;
		}

		super.setEnabled(newValue);

	}

}
