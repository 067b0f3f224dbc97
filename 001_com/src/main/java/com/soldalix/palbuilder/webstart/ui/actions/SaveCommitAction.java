package com.soldalix.palbuilder.webstart.ui.actions;

import com.soldalix.palbuilder.webstart.model.PalbuilderModel;

import java.awt.event.ActionEvent;

/**
 * The Class SaveCommitAction.
 */
@SuppressWarnings("serial")
public class SaveCommitAction extends SwingSupportAction {

  /** The action. */
  private static SaveCommitAction action;

  static {
    action = new SaveCommitAction();
  }

  /**
   * Gets the single instance of SaveCommitAction.
   *
   * @return single instance of SaveCommitAction
   */
  public static SaveCommitAction getInstance() {
    return action;
  }

  /**
   * Instantiates a new save commit action.
   */
  private SaveCommitAction() {
    putValue("Name", "Save and Commit");
    putValue("ShortDescription", "Save and Commit Pal");
    setIcon("commit");
  }

  /**
   * {@inheritDoc}
   *
   */
  @Override
  public void actionPerformed(ActionEvent e) {

    // commit set to true makes the save run even when the Pal is not dirty, and a commit message
    // is asked for first.
    new SaveWrapper(null, false, true).start();
  }

  /**
   * {@inheritDoc}
   *
   */
  @Override
  public void setEnabled(boolean newValue) {
    // Enabling is refused while offline mode is on; disabling always passes through.
    if (newValue && PalbuilderModel.getInstance().isOfflineMode()) {
      newValue = false;
    }
    super.setEnabled(newValue);
  }
}
