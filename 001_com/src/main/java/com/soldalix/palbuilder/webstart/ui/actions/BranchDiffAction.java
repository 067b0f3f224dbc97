/*
 * Diff action that compares a single pal file or a folder with the related test pal. It passes
 * "Branch" or "Branch.Folder" as the request kind to AbstractDiffAction.
 */
package com.soldalix.palbuilder.webstart.ui.actions;

import com.veldalor.pal.PalFile;
import com.soldalix.palbuilder.webstart.model.SCMContentFolder;
import com.soldalix.palbuilder.webstart.model.SCMContentPalFile;
import com.soldalix.palbuilder.webstart.ui.icons.IconCache;

public class BranchDiffAction extends AbstractDiffAction
{
    public BranchDiffAction(PalFile file)
    {
        super(new SCMContentPalFile(file), "Branch");
        putValue(NAME, "Compare with Branch");
        putValue(SHORT_DESCRIPTION, "Compare content with related test Pal");
        putValue(SMALL_ICON, IconCache.getInstance().get("compare-branch"));
    }

    public BranchDiffAction(String folder, String subfolder)
    {
        super(new SCMContentFolder(folder, subfolder), "Branch.Folder");
        putValue(NAME, "Compare with Branch");
        putValue(SHORT_DESCRIPTION, "Compare folder content with related test Pal");
        putValue(SMALL_ICON, IconCache.getInstance().get("compare-branch"));
    }

    /**
     * Gives a fresh per-file action, so a folder comparison can be narrowed to one file with
     * default flags.
     */
    @Override
    public AbstractDiffAction createFileAction(PalFile file) {
        return new BranchDiffAction(file);
    }
}
