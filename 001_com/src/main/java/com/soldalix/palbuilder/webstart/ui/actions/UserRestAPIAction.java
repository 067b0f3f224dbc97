/*
 * Swing action that retrieves the User REST Service URL from the composer and shows it in the API
 * viewer. Every click builds a "GetUserRestAPIUrl" task and runs it on a new thread. The task
 * converts the returned token with UrlUtil and passes it to the model's openApi, reporting
 * conversion failures to MessagesView. The action is disabled in offline mode.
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

public class UserRestAPIAction extends SwingSupportAction {

    private static UserRestAPIAction action = new UserRestAPIAction();

    public static UserRestAPIAction getInstance() {
        return action;
    }

    private UserRestAPIAction() {
        putValue(NAME, "User REST Service");
        putValue(SHORT_DESCRIPTION, "Show User REST Service");
        setIcon("user_rest");
    }

    @Override
    public synchronized void actionPerformed(ActionEvent e) {
        // A separate task is built per click, and the synchronized method holds its lock only
        // while the thread is created and started.
        PalbuilderTask task = new PalbuilderTask("GetUserRestAPIUrl", null, null, "Retreiving URL...", "URL retreived") {
            @Override
            public void processResult(ComposerResult result) {
                // A missing token ends the request quietly, without opening anything.
                if (result.getToken() != null) {
                    try {
                        showAPI(UrlUtil.toURL(result.getToken()));
                    } catch (Exception ex) {
                        MessagesView.getInstance().processResult(ex);
                    }
                }
            }
        };
        // Runs outside the event thread, so the UI stays responsive while the URL is fetched.
        new Thread(task).start();
    }

    private void showAPI(URL url) {
        PalbuilderModel.getInstance().openApi(url, "User REST Service", IconCache.getInstance().get("user_rest_small"));
    }

    @Override
    public void setEnabled(boolean newValue) {
        // Forces the action off while offline, and explicit disables go through unchanged.
        if (newValue && PalbuilderModel.getInstance().isOfflineMode()) {
            newValue = false;
        }
        super.setEnabled(newValue);
    }
}
