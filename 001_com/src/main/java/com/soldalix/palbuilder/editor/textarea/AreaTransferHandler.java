package com.soldalix.palbuilder.editor.textarea;

import com.soldalix.palbuilder.editor.EditorModel;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

/**
 * Telling Java how we would like this TextArea to interact with data
 * transferred between applications
 */
public class AreaTransferHandler extends TransferHandler {

    protected EditorTextArea area;
    /**
     * Model doing the actual import work
     *
     * @see EditorModel
     */
    protected EditorModel editorModel;

    /**
     * The editor model is captured once here. Later imports keep using this model even if the
     * area's model changes.
     */
    public AreaTransferHandler(EditorTextArea area) {
        this.area = area;
        this.editorModel = area.getEditorModel();
    }

    /**
     * Return true if the provided datatypes are supported for insertion.
     *
     * @param comp
     * @param transferFlavors
     * @return
     */
    @Override
    public boolean canImport(JComponent comp, DataFlavor[] transferFlavors) {
        // Check the data format
        if (editorModel.canImport(comp, transferFlavors)) {

            // Make sure the area has focus before import
            if (!area.isFocusOwner()) {
                // Asking whether data can be imported also pulls focus into the area, so the drop
                // or paste lands here. This side effect happens only for supported flavors.
                area.requestFocusInWindow();
            }

            return true;
        }

        // Unsupported flavors are refused without touching focus.
        return false;
    }

    /**
     * Transfer a Transferable to the Buffer
     * This calls method in EditorModel to do the actual work.
     */
    @Override
    public boolean importData(JComponent comp, Transferable t) {

        // Method in model
        return editorModel.importData(comp, t);
    }

}
