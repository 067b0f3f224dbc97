/*
 * Creates a new Pal through a dialog and can then open it. If no Pal is loaded, the new one opens
 * in place at once; otherwise the user picks the current window, a new window or cancel. Opening
 * in place asks for confirmation first when the model is dirty. It then clears the session, closes
 * the current Pal, sets the connector's Pal id and loads it. Any exception is logged, not shown.
 */
package com.soldalix.palbuilder.webstart.ui.actions;

import com.veldalor.palbuilder.PalInfoEx;
import com.soldalix.palbuilder.editor.Log;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.ui.dialogs.CreatePalDialog;
import com.soldalix.palbuilder.webstart.ui.dialogs.OpenPalDialog;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.JOptionPane;

public class CreatePalAction extends SwingSupportAction {
    private static CreatePalAction instance = new CreatePalAction();

    private CreatePalAction() {
        putValue(Action.NAME, "Create New Pal");
        putValue(Action.SHORT_DESCRIPTION, "Create New Pal");

        setIcon("new_pal");
    }

    public static CreatePalAction getInstance() {
        return instance;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            PalbuilderModel model = PalbuilderModel.getInstance();

            PalInfoEx info = CreatePalDialog.open(model.getConnector());

            // A null info leaves the current state untouched.
            if (null != info) {
                boolean openInThis = null == model.getPal();

                if (!openInThis) {
                    int selection = JOptionPane
                            .showOptionDialog(
                                    model.getTopFrame(),
                                    "Pal was successfully created.\nDo you want to open it in Pal Builder?",
                                    "Pal Created",
                                    JOptionPane.YES_NO_CANCEL_OPTION,
                                    JOptionPane.QUESTION_MESSAGE,
                                    null,
                                    new String[] { "Open in current", "Open in new", "Cancel" }, "Cancel");

                    // Selection 0 opens here and 1 forks a separate window; if forkOpenInSeparate
                    // returns 1, it opens here instead. 2, or -1 from closing the dialog, does
                    // nothing.
                    openInThis = 0 == selection;
                    if (!openInThis && 1 == selection) {
                        openInThis = 1 == OpenPalDialog.forkOpenInSeparate(model.getConnector(), info.getId());
                    }
                }

                // A clean model opens without asking; a dirty one opens only on a Yes answer,
                // since its local changes are discarded.
                if (openInThis
                        && (!model.isDirty() || JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(model.getTopFrame(),
                                "This will discard all local changes. Are you sure you want to open new Pal?",
                                "Open Pal", JOptionPane.YES_NO_OPTION))) {
                    // The old session and Pal are cleared before the new id is set and loaded.
                    model.clearSession();
                    model.closePal();

                    model.getConnector().setPalId(info.getId());
                    model.loadPal();
                }
            }

        } catch (Exception ex) {
            Log.error(ex);
        }
    }

    @Override
    public void setEnabled(boolean newValue) {
        if (newValue == true && PalbuilderModel.getInstance().isOfflineMode()) {
            newValue = false;
        }
        super.setEnabled(newValue);

    }
}
