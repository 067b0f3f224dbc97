/*
 * Singleton action that runs a SaveWrapper step and then shows the open-Pal dialog on the event
 * dispatch thread. If the open is approved, it closes the current Pal, sets the chosen connector
 * and loads the new Pal on a background thread. The loading task is built once and reused. After
 * loadPal, it may run CreateShadowAction when the local configuration asks for shadows to be
 * auto-created.
 */
package com.soldalix.palbuilder.webstart.ui.actions;

import com.soldalix.palbuilder.webstart.model.AbstractTask;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.model.ShortCuts;
import com.soldalix.palbuilder.webstart.ui.dialogs.OpenPalDialog;

import java.awt.event.ActionEvent;

import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class OpenAction extends SwingSupportAction {
    private OpenPalDialog dialog;
    private AbstractTask task;
    private static OpenAction action = new OpenAction();

    public static OpenAction getInstance() {
        return action;
    }

    private OpenAction() {
        putValue(SHORT_DESCRIPTION, "Open Pal");
        KeyStroke keyStroke = ShortCuts.getInstance().getUserGlobalShortcut("open-pal");
        putValue(ACCELERATOR_KEY, keyStroke);

        dialog = new OpenPalDialog();
        // A shadow is created only for a Pal that is not already a shadow. A repository needs
        // isShadowRepoAutoCreate and any other Pal needs isShadowAutoCreate. For example, a
        // repository with the repo flag on gets a shadow even if isShadowAutoCreate is off.
        task = new AbstractTask("Loading Pal...", "Pal loaded") {
            public void perform() {
                PalbuilderModel model = PalbuilderModel.getInstance();
                model.loadPal();
                if (!model.isShadow() && ((model.isRepository() && model.getLocalConfiguration().isShadowRepoAutoCreate()) ||
                        (!model.isRepository() && model.getLocalConfiguration().isShadowAutoCreate())))
                    CreateShadowAction.getInstance().actionPerformed(null);
            }
        };
        putValue(NAME, "Open");
        setIcon("open");
    }

    public void actionPerformed(ActionEvent e) {
        // The dialog must be shown on the event dispatch thread, so the runnable runs inline when
        // already there and is queued otherwise.
        new SaveWrapper(() -> {
            Runnable r = () -> {
                // Editor state is saved before the dialog, so it is saved even when the user
                // cancels.
                PalbuilderModel.getInstance().saveEditorState();

                // Only an approved open proceeds, and the current Pal stays open otherwise. The old Pal is
                // closed before the new connector is set. Loading then runs off the event thread.
                if (OpenPalDialog.OPEN_APPROVED == dialog.showDialog()) {
                    DebugMessageAction.getInstance().clearMessages();
                    PalbuilderModel.getInstance().closePal();
                    PalbuilderModel.getInstance().setConnector(dialog.getConnector());
                    new Thread(task).start();
                }
            };

            if (SwingUtilities.isEventDispatchThread()) {
                // run in the current thread
                r.run();
            } else {
                // run on the event dispatch thread
                SwingUtilities.invokeLater(r);
            }
        }).start();
    }

    /**
     * Exposes the shared loading task that every approved open reuses.
     */
    public AbstractTask getTask() {
        return task;
    }

    /**
     * Defers to super without an offline check, so Open stays available in offline mode.
     */
    @Override
    public void setEnabled(boolean newValue) {
        super.setEnabled(newValue);
    }
}
