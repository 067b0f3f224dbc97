/*
 * Asks the server for a data schema URL through a PalbuilderTask that runs on a new thread, then
 * opens that URL in the browser. The action is kept disabled in offline mode.
 */
package com.soldalix.palbuilder.webstart.ui.actions;

import com.veldalor.composer.ComposerResult;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.services.PalbuilderTask;
import com.soldalix.palbuilder.webstart.ui.MessagesView;
import com.soldalix.palbuilder.webstart.util.PalbuilderUtil;

import java.awt.event.ActionEvent;

import javax.swing.Action;

public class DataSchemaAction extends SwingSupportAction {

    private static DataSchemaAction action = new DataSchemaAction();

    public static DataSchemaAction getInstance() {
        return action;
    }

    private DataSchemaAction() {
        putValue(Action.NAME, "Data Schema");
        putValue(Action.SHORT_DESCRIPTION, "Data Schema");
        setIcon("data_xsd");
    }

    @Override
    synchronized public void actionPerformed(ActionEvent e) {
        // processResult does nothing when the result has no token. Otherwise the token is used as
        // the URL, and a failed browser launch is reported in the messages view instead of being
        // thrown.
        PalbuilderTask task = new PalbuilderTask("GetDataSchemaUrl", null, null, "Retreiving URL...", "URL retreived") {
            @Override
            public void processResult(ComposerResult result) {
                if (result.getToken() != null) {
                    try {
                        PalbuilderUtil.launchBrowser(result.getToken());
                    } catch (Exception ex) {
                        MessagesView.getInstance().processResult(ex);
                    }
                }
            }
        };
        // actionPerformed returns as soon as the thread starts, so the caller does not wait for
        // the server reply.
        new Thread(task).start();
    }

    @Override
    public void setEnabled(boolean newValue) {
        if (newValue && PalbuilderModel.getInstance().isOfflineMode()) {
            newValue = false;
        }
        super.setEnabled(newValue);
    }
}
