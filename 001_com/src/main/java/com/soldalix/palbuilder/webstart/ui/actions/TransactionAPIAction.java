/*
 * Swing action, bound to F1, that asks the composer for the Transaction API location and opens it.
 * Each click builds a fresh "GetTransactionAPIUrl" task and runs it on a new thread. The task's
 * processResult turns the returned token into a URL and hands it to the model's openApi with a
 * fixed title and icon. Failures converting the token are reported to MessagesView. The action is
 * disabled in offline mode.
 */
package com.soldalix.palbuilder.webstart.ui.actions;

import com.veldalor.composer.ComposerResult;
import com.soldalix.core.util.UrlUtil;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.services.PalbuilderTask;
import com.soldalix.palbuilder.webstart.ui.MessagesView;
import com.soldalix.palbuilder.webstart.ui.icons.IconCache;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.net.URL;

import javax.swing.KeyStroke;

public class TransactionAPIAction extends SwingSupportAction {

    private static TransactionAPIAction action = new TransactionAPIAction();

    public static TransactionAPIAction getInstance() {
        return action;
    }

    private TransactionAPIAction() {
        putValue(NAME, "Transaction API");
        putValue(SHORT_DESCRIPTION, "Show Transaction API");
        setIcon("api-tx");
        // F1 with no modifiers, fixed in code rather than read from ShortCuts.
        KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0);
        putValue(ACCELERATOR_KEY, keyStroke);
    }

    /**
     * The lock covers only building and starting the thread, so the request itself runs outside
     * it.
     */
    @Override
    public synchronized void actionPerformed(ActionEvent e) {
        // A new task is built for each click, so concurrent clicks do not share result state.
        PalbuilderTask task = new PalbuilderTask("GetTransactionAPIUrl", null, null, "Retreiving API location...", "API location retreived") {
            @Override
            public void processResult(ComposerResult result) {
                // A null token is silently ignored, and nothing opens.
                if (result.getToken() != null) {
                    try {
                        // A malformed token goes to MessagesView instead of escaping the task's
                        // thread.
                        showAPI(UrlUtil.toURL(result.getToken()));
                    } catch (Exception ex) {
                        MessagesView.getInstance().processResult(ex);
                    }
                }
            }
        };
        // Runs the task directly on a plain thread, with no SaveWrapper step.
        new Thread(task).start();
    }

    private void showAPI(URL url) {
        PalbuilderModel.getInstance().openApi(url, "Transaction API", IconCache.getInstance().get("small-api-transaction"));
    }

    @Override
    public void setEnabled(boolean newValue) {
        // Enabling is refused while offline.
        if (newValue && PalbuilderModel.getInstance().isOfflineMode()) {
            newValue = false;
        }
        super.setEnabled(newValue);
    }
}
