/*
 * Compares pal content with the deployed pal, either for one file or for a folder and subfolder.
 * It wraps the target in an SCM content object and passes it to AbstractDiffAction, together with
 * a key that differs between the two forms. getSettings supplies the titles for the diff editor.
 */
package com.soldalix.palbuilder.webstart.ui.actions;

import com.veldalor.pal.PalFile;
import com.soldalix.palbuilder.webstart.model.SCMContentFolder;
import com.soldalix.palbuilder.webstart.model.SCMContentPalFile;
import com.soldalix.palbuilder.webstart.ui.dialogs.DiffTextEditor;
import com.soldalix.palbuilder.webstart.ui.icons.IconCache;

import javax.swing.Action;

public class DeployedDiffAction extends AbstractDiffAction {

    public DeployedDiffAction(PalFile file) {
        super(new SCMContentPalFile(file), "Deployed");
        putValue(Action.NAME, "Compare with Deployed");
        putValue(Action.SHORT_DESCRIPTION, "Compare content with deployed Pal");
        putValue(Action.SMALL_ICON, IconCache.getInstance().get("compare-deployed"));
    }

    public DeployedDiffAction(String folder, String subfolder) {
        super(new SCMContentFolder(folder, subfolder), "Deployed.Folder");
        putValue(Action.NAME, "Compare with Deployed");
        putValue(Action.SHORT_DESCRIPTION, "Compare folder content with deployed Pal");
        putValue(Action.SMALL_ICON, IconCache.getInstance().get("compare-deployed"));
    }

    /**
     * Returns a deployed comparison of the same kind as this action, but for a single file.
     */
    @Override
    public AbstractDiffAction createFileAction(PalFile file) {
        return new DeployedDiffAction(file);
    }

    @Override
    protected DiffTextEditor.Settings getSettings() {
        return new DiffTextEditor.Settings() {
            @Override
            public String getTitle() {
                return "Deployed Source Comparison";
            }

            @Override
            public String getCompareTitle() {
                // The inherited file field is read each time a title is requested. A folder
                // comparison is labelled "Deployed Folder" and a file comparison "Deployed File".
                if (file instanceof SCMContentFolder) {
                    return "Deployed Folder";
                } else {
                    return "Deployed File";
                }
            }

            @Override
            public String getActiveTitle() {
                return file.getFilename();
            }
        };
    }
}
