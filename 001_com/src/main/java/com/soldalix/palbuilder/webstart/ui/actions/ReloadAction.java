/*
 * Discards local state and reloads the current Pal on a background thread. A dirty model first
 * needs the user's confirmation. The task may then ask whether to save changed files or open
 * editors. It saves the editor state, clears the session, closes and reloads the Pal, and finally
 * clears the explorer's shadow information. A call with a null event skips the save prompt.
 */
package com.soldalix.palbuilder.webstart.ui.actions;

import com.soldalix.palbuilder.webstart.model.AbstractTask;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.model.ShortCuts;
import com.soldalix.palbuilder.webstart.ui.explorer.Explorer;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

/**
 * The Class ReloadAction.
 */
public class ReloadAction extends SwingSupportAction {

  /** The action. */
  private static final ReloadAction action;
  
  static {
    action = new ReloadAction();
  }

  /** The null event. */
  private boolean nullEvent;

  /**
   * Gets the single instance of ReloadAction.
   *
   * @return single instance of ReloadAction
   */
  public static ReloadAction getInstance() {
    return action;
  }

  /**
   * Instantiates a new reload action.
   */
  private ReloadAction() {
    putValue("Name", "Reload");
    putValue("ShortDescription", "Reload Pal");
    setIcon("reload");
    KeyStroke keyStroke =
        ShortCuts.getInstance().getUserGlobalShortcut("reload-pal");
    putValue(ACCELERATOR_KEY, keyStroke);
  }

  /**
   * {@inheritDoc}
   *
   */
  @Override
  public void actionPerformed(ActionEvent e) {

    // Stored on the shared instance and also passed to AbstractTask; perform reads this field to
    // decide whether to ask about saving.
    nullEvent = (e == null);
    // A clean model reloads without asking; a dirty one reloads only on Yes, so No or closing the
    // dialog leaves everything as it is.
    if (!PalbuilderModel.getInstance().isDirty()
        || JOptionPane.YES_OPTION == JOptionPane
            .showConfirmDialog(PalbuilderModel.getInstance().getTopFrame(),
                "This will discard all local changes. "
                    + "Are you sure you want to reload Pal?",
                "Reload Pal", JOptionPane.YES_NO_OPTION)) {

      AbstractTask task = new AbstractTask("Reloading Pal...", "Pal reloaded",
          nullEvent) {
        @Override
        public void perform() {
          PalbuilderModel model = PalbuilderModel.getInstance();
          // check if there are changed files or open editors
          if ((model.getChangedFiles().size() > 0
              || model.getEditors().size() > 0) && !nullEvent) {

            int result = JOptionPane.showConfirmDialog(PalbuilderModel
                .getInstance().getTopFrame(),
                "Before reloading the Pal,"
                    + " do you want to save the content of the open editors"
                    + " locally?",
                "Save Open Editors", JOptionPane.YES_NO_CANCEL_OPTION);
            // Cancel abandons the whole reload before anything has been closed or cleared.
            if (result == JOptionPane.CANCEL_OPTION) {
              return;
            }
            if (result == JOptionPane.YES_OPTION) {
              model.saveChangedFiles();
            } else {
              model.clearChangedFile();
            }
          }
          model.saveEditorState();
          model.clearSession();
          model.closePal();
          model.loadPal();
          Explorer explorer = PalbuilderModel.getInstance().getExplorer();
          explorer.clearShadowInfo();
        }
      };

      new Thread(task).start();
    }
  }

  /**
   * {@inheritDoc}
   *
   */
  @Override
  public void setEnabled(boolean newValue) {
    if (newValue && PalbuilderModel.getInstance().isOfflineMode()) {
      newValue = false;
    }
    super.setEnabled(newValue);
  }

}
