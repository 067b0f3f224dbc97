/*
 * Opens the update-check dialog over the application's top frame. The action is one eagerly built
 * instance, and its name and tooltip use the same text.
 */
package com.soldalix.palbuilder.webstart.ui.actions;

import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.ui.updatechecker.PalBuilderUpdateDialog;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 * Simple action for showing "check for updates" dialog.
 *
 */
public class CheckUpdateAction extends SwingSupportAction {
    private static final CheckUpdateAction action = new CheckUpdateAction();

    public static CheckUpdateAction getInstance() {
        return action;
    }

    /**
     * A private constructor leaves getInstance as the only way to reach the action.
     */
    private CheckUpdateAction() {
        super("Check for updates...");
        putValue(Action.SHORT_DESCRIPTION, "Check for updates...");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        PalBuilderUpdateDialog.showDialog(PalbuilderModel.getInstance().getTopFrame());
    }
}
