package com.soldalix.palbuilder.webstart.ui.actions;

import com.veldalor.pal.PalFile;
import com.soldalix.palbuilder.webstart.model.SCMContentFolder;
import com.soldalix.palbuilder.webstart.model.SCMContentPalFile;
import com.soldalix.palbuilder.webstart.ui.dialogs.DiffTextEditor;
import com.soldalix.palbuilder.webstart.ui.icons.IconCache;

import javax.swing.Action;

/**
 * The Class ParentDiffAction.
 */
@SuppressWarnings("serial")
public class ParentDiffAction extends AbstractDiffAction {

  /**
   * Instantiates a new parent diff action.
   *
   * @param file the file
   */
  public ParentDiffAction(PalFile file) {
    // The file form passes "Parent" and the folder form passes "Parent.Folder", so the two are
    // told apart by this key.
    super(new SCMContentPalFile(file), "Parent");
    putValue(Action.NAME, "Compare with Parent");
    putValue(Action.SHORT_DESCRIPTION,
        "Compare content with parent Pal");
    putValue(Action.SMALL_ICON, IconCache.getInstance()
        .get("compare-parent"));
  }

  /**
   * Instantiates a new parent diff action.
   *
   * @param folder the folder
   * @param subfolder the subfolder
   */
  public ParentDiffAction(String folder, String subfolder) {
    super(new SCMContentFolder(folder, subfolder), "Parent.Folder");
    putValue(Action.NAME, "Compare with Parent");
    putValue(Action.SHORT_DESCRIPTION,
        "Compare folder content with parent Pal");
    putValue(Action.SMALL_ICON, IconCache.getInstance()
        .get("compare-parent"));
  }

  /**
   * Creates the file action.
   *
   * @param file the file
   * @return the abstract diff action
   */
  @Override
  public AbstractDiffAction createFileAction(PalFile file) {
    // Always returns the file form, even when this instance was built for a folder.
    return new ParentDiffAction(file);
  }

  /**
   * {@inheritDoc}
   *
   */
  @Override
  protected DiffTextEditor.Settings getSettings() {
    return new DiffTextEditor.Settings() {
      @Override
      public String getTitle() {
        return "Parent Comparison";
      }

      @Override
      public String getCompareTitle() {
        return "Parent File";
      }

      @Override
      public String getActiveTitle() {
        // file is read each time the title is requested, not when the settings object is created.
        return file.getFilename();
      }
    };
  }
}
