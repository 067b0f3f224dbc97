/*
 * Swing action that fetches the Transaction REST Service URL from the composer and opens it in the
 * API viewer. Each click creates a "GetTransactionRestAPIUrl" task and starts it on a new thread.
 * The task's processResult converts the token with UrlUtil and calls the model's openApi, sending
 * conversion errors to MessagesView. There is no accelerator key, and the action is unavailable in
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

public class TransactionRestAPIAction extends SwingSupportAction {

    private static TransactionRestAPIAction action = new TransactionRestAPIAction();

    public static TransactionRestAPIAction getInstance() {
        return action;
    }

    private TransactionRestAPIAction() {
        putValue(NAME, "Transaction REST Service");
        putValue(SHORT_DESCRIPTION, "Show Transaction REST Service");
        setIcon("transaction_rest");
    }

    @Override
    public synchronized void actionPerformed(ActionEvent e) {
        // A fresh task per click, with its progress and completion messages fixed at construction.
        PalbuilderTask task = new PalbuilderTask("GetTransactionRestAPIUrl", null, null, "Retreiving URL...", "URL retreived") {
            @Override
            public void processResult(ComposerResult result) {
                // Only a non-null token opens the viewer. A null token ends the click without any
                // message.
                if (result.getToken() != null) {
                    try {
                        showAPI(UrlUtil.toURL(result.getToken()));
                    } catch (Exception ex) {
                        MessagesView.getInstance().processResult(ex);
                    }
                }
            }
        };
        // Started on its own thread, so the event thread is free while the URL is fetched.
        new Thread(task).start();
    }

    private void showAPI(URL url) {
        PalbuilderModel.getInstance().openApi(url, "Transaction REST Service", IconCache.getInstance().get("transaction-rest-small"));
    }

    @Override
    public void setEnabled(boolean newValue) {
        // While offline, enable requests become disables, and explicit disables pass through.
        if (newValue && PalbuilderModel.getInstance().isOfflineMode()) {
            newValue = false;
        }
        super.setEnabled(newValue);
    }
}
