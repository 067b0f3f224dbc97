/*
 * Singleton action that asks the service for the mobile REST discovery URL in a background
 * PalbuilderTask. It opens the returned URL through the model's API view and stays disabled in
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

public class MobileRestAPIAction extends SwingSupportAction {
    private static MobileRestAPIAction action = new MobileRestAPIAction();

    public static MobileRestAPIAction getInstance() {
        return action;
    }

    private MobileRestAPIAction() {
        putValue(NAME, "Mobile REST Service");
        putValue(SHORT_DESCRIPTION, "Show Mobile Discovery REST Service");
        setIcon("rest_mobile");
    }

    /**
     * A new task and thread are created on each call; the synchronized block covers only starting
     * the thread, not the request.
     */
    public synchronized void actionPerformed(ActionEvent e) {
        PalbuilderTask task = new PalbuilderTask("GetMobileRestAPIUrl", null, null, "Retreiving URL...", "URL retreived") {
            public void processResult(ComposerResult result) {
                // The URL comes back as the result token; a null token opens nothing. Conversion
                // or opening errors are sent to the Messages view.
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

    /**
     * Opens the URL under the "Mobile REST Service" title with the small rest icon.
     */
    private void showAPI(URL url) {
        PalbuilderModel.getInstance().openApi(url, "Mobile REST Service", IconCache.getInstance().get("rest_mobile_small"));
    }

    @Override
    public void setEnabled(boolean newValue) {
        // Offline mode turns an enable request into a disable.
        if (newValue && PalbuilderModel.getInstance().isOfflineMode())
        	newValue = false;
        super.setEnabled(newValue);
    }
}
