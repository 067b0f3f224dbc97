package com.soldalix.palbuilder.webstart.ui.actions;

import com.veldalor.pal.PalFile;
import com.soldalix.palbuilder.webstart.model.SCMContentFolder;
import com.soldalix.palbuilder.webstart.model.SCMContentPalFile;
import com.soldalix.palbuilder.webstart.ui.icons.IconCache;

import javax.swing.Action;

/**
 * The Class SCMDiffAction.
 */
@SuppressWarnings("serial")
public class SCMDiffAction extends AbstractDiffAction {

  /**
   * Instantiates a new SCM diff action.
   *
   * @param file the file
   */
  public SCMDiffAction(PalFile file) {
    // The file form passes "SCM" and the folder form passes "SCM.Folder", so the two are told
    // apart by this key.
    super(new SCMContentPalFile(file), "SCM");
    putValue(Action.NAME, "Compare with SCM");
    putValue(Action.SHORT_DESCRIPTION,
        "Compare content with source control");
    putValue(Action.SMALL_ICON, IconCache.getInstance()
        .get("compare-scm"));
  }

  /**
   * Instantiates a new SCM diff action.
   *
   * @param folder the folder
   * @param subfolder the subfolder
   */
  public SCMDiffAction(String folder, String subfolder) {
    super(new SCMContentFolder(folder, subfolder), "SCM.Folder");
    putValue(Action.NAME, "Compare with SCM");
    putValue(Action.SHORT_DESCRIPTION,
        "Compare folder content with source control");
    putValue(Action.SMALL_ICON, IconCache.getInstance()
        .get("compare-scm"));
  }

  /**
   * Creates the file action.
   *
   * @param file the file
   * @return the abstract diff action
   */
  @Override
  public AbstractDiffAction createFileAction(PalFile file) {
    // Always returns the file form, even for a folder instance; the inherited settings apply
    // because getSettings is not overridden.
    return new SCMDiffAction(file);
  }
}
