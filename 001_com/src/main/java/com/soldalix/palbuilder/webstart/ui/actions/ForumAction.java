/*
 * Action that opens the URL set through setForumUrl, either in an internal browser view or in the
 * system browser. It starts disabled. Its setEnabled override turns any enable request into a
 * disable while the model is offline, so it is enabled only online with a non-empty URL.
 */
package com.soldalix.palbuilder.webstart.ui.actions;

import com.soldalix.core.util.UrlUtil;
import com.soldalix.palbuilder.editor.Log;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.ui.MainFrame;
import com.soldalix.palbuilder.webstart.ui.icons.IconCache;
import com.soldalix.palbuilder.webstart.util.OSDetector;
import com.soldalix.palbuilder.webstart.util.PalbuilderUtil;

import java.awt.event.ActionEvent;
import java.net.MalformedURLException;

/**
 * "Forum" action. Disabled if there is no Forum URL or the offline mode is on.
 * Opens {@link #forumUrl} in an internal browser view or in the system browser.
 */
public class ForumAction extends SwingSupportAction {
    private static ForumAction action = new ForumAction();
    
    private String forumUrl;

    public static ForumAction getInstance() {
        return action;
    }

    private ForumAction() {
        putValue(NAME, "Forum");
        putValue(SHORT_DESCRIPTION, "Forum");
        setIcon("forum");
        setEnabled(false);
    }

    /**
     * Synchronized on the action, so overlapping invocations open the page one at a time; a null
     * or empty URL does nothing.
     */
    public synchronized void actionPerformed(ActionEvent e) {
        if (null == forumUrl || forumUrl.isEmpty()) {
            return;
        }
        // The internal browser is used only when all three hold: Windows, the "forum in window"
        // property is true, and the app is not running under Java Web Start. Otherwise the system
        // browser is launched.
        if (OSDetector.isWindows() 
                && PalbuilderModel.getInstance().getLocalConfiguration().getBooleanProperty("forum in window")
                && !MainFrame.getInstance().isRunningJavaWebStart()) {
            try {
                // A URL that cannot be converted is logged and nothing opens.
                PalbuilderModel.getInstance().getWorkbench().getEditorsView().openDistinctBrowser(UrlUtil.toURL(forumUrl), "Forum", 
                        IconCache.getInstance().get("forum-small"), PalbuilderModel.getInstance().getDefaultInternalBrowser());
            } catch (MalformedURLException ex) {
                Log.error(ex);
            }
        } else {
        	// Any failure to launch the system browser is silently dropped.
        	try {
        		PalbuilderUtil.launchBrowser(forumUrl);           
        	} catch (Exception e1) {
        		// ignore
        	}
        }
    }
    
    public String getForumUrl() {
        return forumUrl;
    }

    /**
     * Recomputes the enabled state on every call, so a null or empty value disables the action.
     */
    public void setForumUrl(String wikiUrl) {
        this.forumUrl = wikiUrl;
        setEnabled(null != forumUrl && forumUrl.length() > 0);
    }

	@Override
	public void setEnabled(boolean newValue) {
		// For example, setEnabled(true) while offline reaches super as false, while
		// setEnabled(false) always passes through unchanged.
		if (newValue && PalbuilderModel.getInstance().isOfflineMode())
			newValue = false;
		super.setEnabled(newValue);
	}
}
