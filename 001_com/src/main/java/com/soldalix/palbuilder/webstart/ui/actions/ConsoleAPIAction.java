/*
 * Looks up the console API location in a background task and opens it inside the application.
 * actionPerformed builds a PalbuilderTask named GetConsoleAPIUrl and starts it on a new thread.
 * Its processResult turns the returned token into a URL and passes it to showAPI, which opens it
 * through the model with a title and a small icon. The shared instance takes its accelerator from
 * the user's shortcut settings and stays disabled offline.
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
 * Action class for showing Console API in Pal Builder
 * 
 * 
 */
public class ConsoleAPIAction extends SwingSupportAction {
    private static ConsoleAPIAction action = new ConsoleAPIAction();

    public static ConsoleAPIAction getInstance() {
        return action;
    }

    private ConsoleAPIAction() {
        putValue(Action.NAME, "Console API");
        putValue(Action.SHORT_DESCRIPTION, "Show Console API");
        // The keystroke comes from the user's global console-api shortcut; a null keystroke leaves
        // the action with no accelerator.
        KeyStroke keyStroke = ShortCuts.getInstance().getUserGlobalShortcut("console-api");
        putValue(ACCELERATOR_KEY, keyStroke);
        setIcon("api-console");
    }

    @Override
    public synchronized void actionPerformed(ActionEvent e) {
        PalbuilderTask task = new PalbuilderTask("GetConsoleAPIUrl", null, null, "Retreiving API location...",
                "API location retreived") {

            @Override
            public void processResult(ComposerResult result) {
                // A null token opens nothing; a token that cannot become a URL, or a failure while
                // opening, goes to the messages view.
                if (result.getToken() != null) {
                    try {
                        showAPI(UrlUtil.toURL(result.getToken()));
                    } catch (Exception ex) {
                        MessagesView.getInstance().processResult(ex);
                    }
                }
            }

        };

        // Each invocation starts its own thread, so the calling thread is not held while the
        // location is fetched; synchronized covers only creating and starting the task.
        new Thread(task).start();

    }

    /**
     * Method showAPI
     * 
     * @param url
     */
    private void showAPI(URL url) {
        PalbuilderModel.getInstance().openApi(url, "Console API",
                IconCache.getInstance().get("small-api-console"));
    }

    @Override
    public void setEnabled(boolean newValue) {
        if (newValue == true && PalbuilderModel.getInstance().isOfflineMode()) {
            newValue = false;
        }
        super.setEnabled(newValue);

    }
}
