/*
 * Singleton action that starts a full save through SaveWrapper with the flags (null, false, false,
 * true, false). If the result failed validation and the local "validationPopUp" setting is on, it
 * then shows a warning dialog.
 */
package com.soldalix.palbuilder.webstart.ui.actions;

import com.veldalor.composer.ComposerResult;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

public class ForceSaveAction extends SwingSupportAction {
    private static ForceSaveAction action = new ForceSaveAction();

    public static ForceSaveAction getInstance() {
        return action;
    }

    private ForceSaveAction() {
        putValue(NAME, "Force Full Save");
        putValue(SHORT_DESCRIPTION, "Force Full Save");
        setIcon("full-save");
    }

    public void actionPerformed(ActionEvent e) {
        new SaveWrapper(null, false, false, true, false) {
            public void processResult(ComposerResult result) {
                // The inherited result handling runs first, so the warning is added on top of it
                // rather than replacing it.
                super.processResult(result);
                if (!result.isValidated() && PalbuilderModel.getInstance().getLocalConfiguration().getBooleanProperty("validationPopUp"))
                    JOptionPane.showMessageDialog(PalbuilderModel.getInstance().getTopFrame(),
                            "Pal didn't pass validation. See \"Messages\" view for details", "Validation failed", JOptionPane.WARNING_MESSAGE);
            }
        }.start();
    }
}
