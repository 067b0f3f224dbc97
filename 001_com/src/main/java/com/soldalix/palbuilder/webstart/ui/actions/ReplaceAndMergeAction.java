package com.soldalix.palbuilder.webstart.ui.actions;

import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.ui.dialogs.LocalMergeDialog;

import java.awt.event.ActionEvent;

/**
 * The Class ReplaceAndMergeAction.
 */
public class ReplaceAndMergeAction extends SwingSupportAction {

  /** The instance. */
  private static ReplaceAndMergeAction instance;

  static {
    instance = new ReplaceAndMergeAction();
  }

  /**
   * Gets the single instance of ReplaceAndMergeAction.
   *
   * @return single instance of ReplaceAndMergeAction
   */
  public static ReplaceAndMergeAction getInstance() {
    return instance;
  }

  /**
   * Instantiates a new replace and merge action.
   */
  private ReplaceAndMergeAction() {
    putValue("Name", "Replace/Merge from local copy");
    putValue("ShortDescription", "Replace/Merge from local copy");
    setIcon("merge");
  }

  /**
   * {@inheritDoc}
   *
   */
  @Override
  public void actionPerformed(ActionEvent e) {
    // A new dialog is created on every invocation.
    new LocalMergeDialog().setVisible(true);
  }

  /**
   * {@inheritDoc}
   *
   */
  @Override
  public void setEnabled(boolean newValue) {
    // Enabling is refused in offline mode; turning the action back on after leaving offline mode
    // needs another call.
    if (newValue && PalbuilderModel.getInstance().isOfflineMode()) {
      newValue = false;
    }
    super.setEnabled(newValue);
  }

}
