/*
 * Provides one shared Swing action that opens a pal-emailing dialog. It refuses to become enabled
 * while the model reports offline mode.
 */
package com.soldalix.palbuilder.webstart.ui.actions;

import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.ui.dialogs.SendPalByEmailDialog;

import java.awt.event.ActionEvent;

import javax.swing.Action;

public class SendToEmailAction extends SwingSupportAction {

    /**
     * Built eagerly when the class loads, so the dialog below is created then and every caller of
     * getInstance shares it.
     */
    private static SendToEmailAction action = new SendToEmailAction();

    public static SendToEmailAction getInstance() {
        return action;
    }

    private SendPalByEmailDialog dialog;

    private SendToEmailAction() {
        super();

        putValue(Action.NAME, "Email Pal");
        putValue(Action.SHORT_DESCRIPTION, "Email Pal");
        setIcon("email_pal");

        // One dialog is created here and reused by every actionPerformed call, rather than built
        // anew each time.
        dialog = new SendPalByEmailDialog();
    }

    public void actionPerformed(ActionEvent e) {
        dialog.setVisible(true);
    }

    // Emailing is unavailable while working offline
    public void setEnabled(boolean newValue) {
        // Only requests to enable are overridden. Offline mode is read at call time, so a later
        // switch back online has no effect until setEnabled is called again.
        if (newValue && PalbuilderModel.getInstance().isOfflineMode()) {
            newValue = false;
        }
        super.setEnabled(newValue);
    }
}
