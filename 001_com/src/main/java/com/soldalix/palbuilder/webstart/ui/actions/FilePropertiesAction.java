/*
 * Singleton action bound to F2 that opens the properties dialog for a PalFile, choosing the file
 * by where the event came from.
 */
package com.soldalix.palbuilder.webstart.ui.actions;

import com.veldalor.pal.PalFile;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.ui.dialogs.DialogUtil;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class FilePropertiesAction extends SwingSupportAction {
    private static FilePropertiesAction action = new FilePropertiesAction();

    public static FilePropertiesAction getInstance() {
        return action;
    }

    private FilePropertiesAction() {
        putValue(NAME, "Properties");
        this.putValue(SHORT_DESCRIPTION, "File properties");
        KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0);
        this.putValue(ACCELERATOR_KEY, keyStroke);
        setIcon("properties");
    }

    public void actionPerformed(ActionEvent  e) {
        PalFile file;
        // A source whose class name contains "JToolBar" uses the file in the current editor. Any
        // other source, and a null event, uses the explorer's selected file. When no file is
        // found, nothing is shown.
        if (null != e && e.getSource().getClass().getName().contains("JToolBar")) {
            file = PalbuilderModel.getInstance().getWorkbench().getEditorsView().getCurrentFile();
        } else {
            file = PalbuilderModel.getInstance().getExplorer().getSelectedFile();
        }
        if (null != file) {
            DialogUtil.getInstance().editPalFileProperties(file);
        }
    }
}
