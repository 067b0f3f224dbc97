/*
 * Starts a SaveWrapper with a null first argument and the flags false, false, true, true. When the
 * wrapper reports its result, a warning dialog appears if the Pal failed validation and the local
 * validationPopUp property is true. A single shared instance is used.
 */
package com.soldalix.palbuilder.webstart.ui.actions;

import com.veldalor.composer.ComposerResult;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.JOptionPane;

/**
 * Action class for clearing cache and saving
 */
public class ClearSaveAction extends SwingSupportAction {
    private static ClearSaveAction action = new ClearSaveAction();

    public static ClearSaveAction getInstance() {
        return action;
    }

    private ClearSaveAction() {
        putValue(Action.NAME, "Force Full Save and Clear Cache");
        putValue(Action.SHORT_DESCRIPTION, "Force Full Save and Clear Cache");
        setIcon("full-save-clear");

    }

    /**
     * @see com.soldalix.palbuilder.webstart.ui.actions.SwingSupportAction#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public void actionPerformed(ActionEvent e) {

        // start() runs the wrapper. Its processResult is overridden so that the normal handling
        // runs first, through super, before the validation check.
        new SaveWrapper(null, false, false, true, true) {
            @Override
            public void processResult(ComposerResult result) {
                super.processResult(result);
                // The popup appears only when both conditions hold; otherwise the details appear
                // only in the Messages view, as the dialog text notes.
                if (!result.isValidated()
                        && PalbuilderModel.getInstance().getLocalConfiguration().getBooleanProperty("validationPopUp")) {
                    JOptionPane.showMessageDialog(PalbuilderModel.getInstance().getTopFrame(),
                            "Pal didn't pass validation. See \"Messages\" view for details", "Validation failed",
                            JOptionPane.WARNING_MESSAGE);
                }
            }
        }.start();
    }

}
