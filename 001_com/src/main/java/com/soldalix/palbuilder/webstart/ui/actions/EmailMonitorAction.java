/*
 * Opens one shared email monitoring editor pane, which is created when the eagerly built singleton
 * is constructed. Each invocation first resets the pane if a pal has closed since the last reset,
 * then has the workbench's editors view open it. Among its pal change listener callbacks, only
 * palClosed does anything, by setting the refresh flag; the rest are empty. The action cannot be
 * enabled while the model is offline.
 */
package com.soldalix.palbuilder.webstart.ui.actions;

import com.veldalor.pal.Data;
import com.veldalor.pal.DataList;
import com.veldalor.pal.Dataset;
import com.veldalor.pal.Dataview;
import com.veldalor.pal.Folder;
import com.veldalor.pal.Pal;
import com.veldalor.pal.PalFile;
import com.soldalix.palbuilder.webstart.model.PalChangeListener;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.ui.email.EmailMonitorEditorPane;

import java.awt.event.ActionEvent;

import javax.swing.Action;

public class EmailMonitorAction extends SwingSupportAction implements PalChangeListener {
    /**
     * True at start so the first invocation resets the pane. Each reset clears it, and palClosed
     * sets it again, so a pane that still reflects a closed pal is reset before it is next shown.
     */
    private boolean needsRefresh;
    /**
     * Constructed at class load, which also builds the editor pane held below.
     */
    private static EmailMonitorAction instance = new EmailMonitorAction();

    public static EmailMonitorAction getInstance() {
        return instance;
    }

    /**
     * The same pane instance is reused for every invocation. It is reset rather than rebuilt.
     */
    private EmailMonitorEditorPane pane;

    private EmailMonitorAction() {
        putValue(Action.NAME, "Email Monitoring");
        putValue(Action.SHORT_DESCRIPTION, "Email Monitoring");
        setIcon("email-monitor");
        needsRefresh = true;
        pane = new EmailMonitorEditorPane();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The reset is deferred from palClosed to here, so closing a pal does no pane work until
        // monitoring is opened again.
        if (needsRefresh) {
            pane.reset();
            needsRefresh = false;
        }
        PalbuilderModel.getInstance().getWorkbench().getEditorsView().openEditorView(pane);
    }

    @Override
    public void palFileAdded(PalFile file, boolean parent) {
    }

    @Override
    public void palFileRemoved(PalFile file, boolean trash) {
    }

    @Override
    public void palFileChanged(PalFile file, String oldName) {
    }

    @Override
    public void palFileOpened(PalFile file) {
    }

    @Override
    public void palFolderAdded(Folder folder, boolean parent) {
    }

    @Override
    public void palFolderRemoved(Folder folder) {
    }

    @Override
    public void palFolderRenamed(Folder folder, String oldName) {
    }

    @Override
    public void palDatasetAdded(Dataset dataset, boolean parent) {
    }

    @Override
    public void palDatasetRemoved(Dataset dataset, boolean trash) {
    }

    @Override
    public void palDatasetChanged(Dataset oldDataset, Dataset newDataset) {
    }

    @Override
    public void palDataviewAdded(Dataview dataview, boolean parent) {
    }

    @Override
    public void palDataviewRemoved(Dataview dataview) {
    }

    @Override
    public void palDataviewChanged(Dataview oldDataview, Dataview newDataview) {
    }

    @Override
    public void palDataAdded(Data data, boolean parent) {
    }

    @Override
    public void palDataRemoved(Data data) {
    }

    @Override
    public void palDataChanged(Data oldData, Data newData) {
    }

    @Override
    public void palDataListAdded(DataList datalist, boolean parent) {
    }

    @Override
    public void palDataListRemoved(DataList datalist, boolean trash) {
    }

    @Override
    public void palDataListChanged(DataList datalist, String oldName) {
    }

    @Override
    public void palClosed(Pal pal) {
        // Only marks the pane as stale. The actual reset waits for the next actionPerformed.
        needsRefresh = true;
    }

    @Override
    public void palOpened(Pal pal) {
    }

    @Override
    public void parentUpdated(Pal parent) {
    }

    @Override
    public void palReadmeAdded(boolean parent) {
    }

    @Override
    public void palSecureFieldsAdded(boolean parent) {
    }

    @Override
    public void setEnabled(boolean newValue) {
        // Only enabling is overridden. In offline mode setEnabled(true) ends up as
        // super.setEnabled(false), while setEnabled(false) always passes through.
        if (newValue && PalbuilderModel.getInstance().isOfflineMode()) {
            newValue = false;
        }
        super.setEnabled(newValue);
    }
}
