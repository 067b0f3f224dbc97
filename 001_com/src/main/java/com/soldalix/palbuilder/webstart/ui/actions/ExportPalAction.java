/*
 * Opens the export pal dialog.
 */
package com.soldalix.palbuilder.webstart.ui.actions;

import com.soldalix.palbuilder.webstart.ui.dialogs.ExportPalDialog;

import java.awt.event.ActionEvent;

import javax.swing.Action;

public class ExportPalAction extends SwingSupportAction {

    private static ExportPalAction instance = new ExportPalAction();
    /**
     * Created once in the constructor when the singleton is built. Every invocation reopens this
     * same dialog instance through openDialog.
     */
    private ExportPalDialog dialog;

    public static ExportPalAction getInstance() {
        return instance;
    }

    private ExportPalAction() {
        putValue(Action.NAME, "Export Pal");
        putValue(Action.SHORT_DESCRIPTION, "Export Pal");
        setIcon("export-pal");
        dialog = new ExportPalDialog();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.openDialog();
    }
}
