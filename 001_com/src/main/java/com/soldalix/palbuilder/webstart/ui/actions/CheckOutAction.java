/*
 * Updates the shadow Pal with changes from its parent after the user confirms. actionPerformed
 * stops while the model is dirty; otherwise it sets the inherited checkInOption to COMMIT and runs
 * ShadowSyncAction's actionPerformed. The overrides supply every file of each FileType and all Pal
 * data, always sync the readme and secure fields, report no merge to parent and do nothing when
 * finishing. The single shared instance stays disabled in offline mode.
 */
package com.soldalix.palbuilder.webstart.ui.actions;

import com.veldalor.pal.Data;
import com.veldalor.pal.PalFile;
import com.soldalix.palbuilder.webstart.model.FileType;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;

import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import javax.swing.Action;
import javax.swing.JOptionPane;

/**
 * Action for updating shadow from parent.
 * 
 */
public class CheckOutAction extends ShadowSyncAction {
    private static CheckOutAction action = new CheckOutAction();

    public static CheckOutAction getInstance() {
        return action;
    }

    protected CheckOutAction() {
        putValue(Action.NAME, "Update Shadow from Parent");
        putValue(Action.SHORT_DESCRIPTION, "Update Shadow from Parent");

        setIcon("check-out");

    }

    /**
     * @see com.soldalix.palbuilder.webstart.ui.actions.ShadowSyncAction#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public synchronized void actionPerformed(ActionEvent e) {
        // The update is refused with a message while local changes are unsaved.
        if (PalbuilderModel.getInstance().isDirty()) {
            JOptionPane.showMessageDialog(PalbuilderModel.getInstance().getTopFrame(),
                    "Pal has been changed since last save. Please save your Pal before updating the Shadow Pal.");
            return;
        }

        // No or closing the dialog leaves the shadow untouched.
        if (JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(PalbuilderModel.getInstance().getTopFrame(),
                "Do you want to update your Shadow Pal with parent Pal changes?", "Update Shadow Pal",
                JOptionPane.YES_NO_OPTION)) {
            // The inherited field is set to COMMIT before the superclass runs, as CheckInAction
            // does for its Commit choice.
            checkInOption = CheckInOption.COMMIT;
            super.actionPerformed(e);
        }
    }

    /**
     * @see com.soldalix.palbuilder.webstart.ui.actions.ShadowSyncAction#finishAction()
     */
    @Override
    protected void finishAction() {
        // no finishing necessary
    }

    /**
     * Check out files to sync.
     * 
     * @see com.soldalix.palbuilder.webstart.ui.actions.ShadowSyncAction#getFilesToSync()
     */
    @Override
    protected Collection<PalFile> getFilesToSync() {
        // A set includes a PalFile once even when several FileTypes return it; a type that returns
        // null is skipped.
        Set<PalFile> allFiles = new HashSet<PalFile>();
        // add our standard collection of pal files
        PalbuilderModel model = PalbuilderModel.getInstance();

        for (FileType type : FileType.values()) {
            Collection<? extends PalFile> files = FileType.getFilesFromPal(model.getPal(), type);
            if (null != files) {
                allFiles.addAll(files);
            }
        }

        return allFiles;
    }

    @Override
    protected Collection<Data> getDataToSync() {
        PalbuilderModel model = PalbuilderModel.getInstance();

        // Every Data value of the current Pal, the same set CheckInAction syncs.
        return model.getPal().getData().values();
    }

    @Override
    protected boolean syncReadme() {
        // Always synced here, unlike CheckInAction, which skips a readme or secure-fields node
        // marked as parent.
        return true;
    }

    @Override
    protected boolean syncSecureFields() {
        return true;
    }

    @Override
    protected boolean isMergeToParentSupported() {
        // Returns false, where CheckInAction returns true.
        return false;
    }

    @Override
    public void setEnabled(boolean newValue) {
        // Offline mode overrides a request to enable.
        if (newValue == true && PalbuilderModel.getInstance().isOfflineMode()) {
            newValue = false;
        }
        super.setEnabled(newValue);

    }
}
