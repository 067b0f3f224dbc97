/*
 * Saves the current Pal through a SaveWrapper with no follow-up task, no confirmation prompt and
 * no commit. It then warns the user when the result reports failed validation. The singleton's
 * accelerator comes from the user's global shortcut named save.
 */
package com.soldalix.palbuilder.webstart.ui.actions;

import com.veldalor.composer.ComposerResult;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.model.ShortCuts;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

/**
 * The Class SaveAction.
 */
@SuppressWarnings("serial")
public class SaveAction extends SwingSupportAction {

  /** The action. */
  private static SaveAction action;

  static {
    action = new SaveAction();
  }

  /**
   * Gets the single instance of SaveAction.
   *
   * @return single instance of SaveAction
   */
  public static SaveAction getInstance() {
    return action;
  }

  /**
   * Instantiates a new save action.
   */
  private SaveAction() {
    putValue("Name", "Save");
    putValue("ShortDescription", "Save Pal");
    KeyStroke keyStroke = ShortCuts.getInstance().getUserGlobalShortcut("save");
    putValue(ACCELERATOR_KEY, keyStroke);
    setIcon("save");
  }

  /**
   * {@inheritDoc}
   *
   */
  @Override
  public void actionPerformed(ActionEvent e) {

    // With commit and force off, SaveWrapper.start launches the save only when the model is dirty
    // and online; otherwise it returns null and no result is processed.
    new SaveWrapper(null, false, false) {
      /**
       * {@inheritDoc}
       *
       */
      @Override
      public void processResult(ComposerResult result) {
        super.processResult(result);
        // super runs first, so messages are shown and the session is cleared before any warning;
        // the popup appears only if the local validationPopUp property is true.
        if (!result.isValidated()
            && PalbuilderModel.getInstance().getLocalConfiguration()
            .getBooleanProperty("validationPopUp")) {
          JOptionPane.showMessageDialog(PalbuilderModel.getInstance()
              .getTopFrame(), "Pal didn't pass validation."
              + " See \"Messages\" view for details", // message
              "Validation failed", // title
              JOptionPane.WARNING_MESSAGE);
        }
      }
    }.start();
  }

}
