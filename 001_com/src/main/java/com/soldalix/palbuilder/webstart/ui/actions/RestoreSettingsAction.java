package com.soldalix.palbuilder.webstart.ui.actions;

import com.soldalix.palbuilder.editor.Log;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.ui.dialogs.RestoreSettingsDialog;

import java.awt.event.ActionEvent;

/**
 * Action that opens the dialog for restoring the PalBuilder settings.
 */
public class RestoreSettingsAction extends SwingSupportAction {

  /**
   * The single shared instance, created in the static block below.
   */
  private static final RestoreSettingsAction action;

  static {
    action = new RestoreSettingsAction();
  }

  /**
   * Gets the single instance of RestoreSettingsAction.
   *
   * @return single instance of RestoreSettingsAction
   */
  public static RestoreSettingsAction getInstance() {
    return action;
  }

  /**
   * Instantiates a new restore settings action.
   */
  private RestoreSettingsAction() {
    putValue("Name", "Restore PalBuilder Settings");
    putValue("ShortDescription", "Restore PalBuilder Settings");
  }

  /**
   * {@inheritDoc}
   *
   */
  @Override
  public void actionPerformed(ActionEvent e) {

    // A NullPointerException while creating or showing the dialog is logged, not propagated, so
    // the action ends without a visible error.
    try {
      RestoreSettingsDialog dialog =
          new RestoreSettingsDialog(PalbuilderModel.getInstance().getTopFrame());
      dialog.showDialog();
    } catch (NullPointerException ex) {
      Log.error(ex);
    }
  }

}
