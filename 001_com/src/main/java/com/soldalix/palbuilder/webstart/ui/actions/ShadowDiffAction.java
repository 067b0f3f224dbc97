/*
 * Builds diff actions that compare either a single pal or an SCM folder on a branch against
 * related Shadow content. Each constructor wraps its target in a content object and passes it,
 * with a label, to AbstractDiffAction.
 */
package com.soldalix.palbuilder.webstart.ui.actions;

import com.veldalor.pal.PalFile;
import com.soldalix.palbuilder.webstart.model.SCMContentFolder;
import com.soldalix.palbuilder.webstart.model.SCMContentPalFile;
import com.soldalix.palbuilder.webstart.ui.icons.IconCache;

public class ShadowDiffAction extends AbstractDiffAction {

    public ShadowDiffAction(PalFile pal) {
        super(new SCMContentPalFile(pal), "Shadow");

        putValue(NAME, "Compare with Shadow");
        putValue(SHORT_DESCRIPTION, "Compare content with related Shadow Pal");
        putValue(SMALL_ICON, IconCache.getInstance().get("compare-shadow"));
    }

    public ShadowDiffAction(String scmPath, String branch) {
        // The folder variant passes the label "Shadow.Folder" and a folder-specific description,
        // unlike the single-pal constructor.
        super(new SCMContentFolder(scmPath, branch), "Shadow.Folder");

        putValue(NAME, "Compare with Shadow");
        putValue(SHORT_DESCRIPTION, "Compare folder content with related Shadow Pal");
        putValue(SMALL_ICON, IconCache.getInstance().get("compare-shadow"));
    }

    /**
     * Each call returns a new single-pal shadow action, so the result carries the "Shadow" label
     * even when called on a folder action.
     */
    @Override
    public AbstractDiffAction createFileAction(PalFile pal) {
        return new ShadowDiffAction(pal);
    }

}
