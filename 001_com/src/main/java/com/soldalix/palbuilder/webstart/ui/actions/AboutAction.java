/*
 * Singleton Swing action that opens the about dialog over the model's top frame. It passes a logo
 * image that is loaded once from the classpath when the single instance is created.
 */
package com.soldalix.palbuilder.webstart.ui.actions;

import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.ui.dialogs.AboutDialog;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

public class AboutAction extends SwingSupportAction
{
    private static final AboutAction action = new AboutAction();

    private final ImageIcon logo;

    public static AboutAction getInstance() {
        return action;
    }

    private AboutAction()
    {
        super("About");
        putValue(SHORT_DESCRIPTION, "About");
        logo = new ImageIcon(getClass().getResource("/com/soldalix/palbuilder/webstart/ui/icons/splash.jpg"));
        setIcon("empty");
    }

    public void actionPerformed(ActionEvent e)
    {
        AboutDialog.showDialog(PalbuilderModel.getInstance().getTopFrame(), logo);
    }

    public void invokeMacOS() {
        // Passes a null event, which actionPerformed never reads.
        actionPerformed(null);
    }
}
