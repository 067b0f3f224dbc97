/*
 * Reloads parent Pal information on demand. One PalbuilderTask is built in the constructor, and
 * every click runs that same task object on a fresh thread. When the result carries a parent, it
 * is passed to the model together with the result's branch name and profile enterprise name.
 * Offline mode keeps the action disabled.
 */
package com.soldalix.palbuilder.webstart.ui.actions;

import com.veldalor.composer.ComposerResult;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.services.PalbuilderTask;

import java.awt.event.ActionEvent;

/**
 * The Class RefreshParentAction.
 */
public class RefreshParentAction extends SwingSupportAction {

  /** The action. */
  private static RefreshParentAction action;

  /** The task. */
  private PalbuilderTask task;

  static {
    action = new RefreshParentAction();
  }

  /**
   * Gets the single instance of RefreshParentAction.
   *
   * @return single instance of RefreshParentAction
   */
  public static RefreshParentAction getInstance() {
    return action;
  }

  /**
   * Instantiates a new refresh parent action.
   */
  private RefreshParentAction() {
    putValue("Name", "Refresh Parent Pal Information");
    putValue("ShortDescription", "Refresh Parent Pal Information");
    setIcon("refresh-parent");
    task = new PalbuilderTask("GetShadowInfo", null, null, "Refreshing...",
        "Finished") {
      @Override
      public void processResult(ComposerResult result) {
        // A result with no parent leaves the model untouched.
        if (null != result.getParent()) {
          PalbuilderModel.getInstance().setPal(result.getParent(), true,
              result.getBranchName(), result.getProfileEnterpriseName());
        }
      }
    };
  }

  /**
   * {@inheritDoc}
   *
   */
  @Override
  public synchronized void actionPerformed(ActionEvent e) {
    new Thread(task).start();
  }

  /**
   * {@inheritDoc}
   *
   */
  @Override
  public void setEnabled(boolean newValue) {
    // Requests to disable pass through unchanged; a request to enable becomes a disable while
    // offline.
    if (newValue && PalbuilderModel.getInstance().isOfflineMode()) {
      newValue = false;
    }
    super.setEnabled(newValue);
  }
}
