/*
 * Collects a bug or feature report from a dialog and sends it in the background as a SendToGuru
 * task, then shows the outcome in the Messages view. A fresh dialog is created and stored in the
 * field on every click. Nothing is sent when showDialog returns false.
 */
package com.soldalix.palbuilder.webstart.ui.actions;

import com.veldalor.composer.ComposerResult;
import com.soldalix.palbuilder.webstart.services.PalbuilderTask;
import com.soldalix.palbuilder.webstart.ui.MessagesView;
import com.soldalix.palbuilder.webstart.ui.dialogs.ReportBugFeatureDialog;

import java.awt.event.ActionEvent;

/**
 * The Class ReportBugFeatureAction.
 */
public class ReportBugFeatureAction extends SwingSupportAction {

  /** The action. */
  private static ReportBugFeatureAction action;

  static {
    action = new ReportBugFeatureAction();
  }

  /** The dialog. */
  private ReportBugFeatureDialog dialog;

  /**
   * Gets the single instance of ReportBugFeatureAction.
   *
   * @return single instance of ReportBugFeatureAction
   */
  public static ReportBugFeatureAction getInstance() {
    return action;
  }

  /**
   * Instantiates a new report bug feature action.
   */
  private ReportBugFeatureAction() {
    putValue("Name", "Report a Bug/Feature");
    putValue("ShortDescription", "Report a Bug/Feature");
  }

  /**
   * {@inheritDoc}
   *
   */
  @Override
  public void actionPerformed(ActionEvent e) {
    dialog = new ReportBugFeatureDialog();
    if (dialog.showDialog()) {

      String description = dialog.getDescription();
      final String message = dialog.getMessage();
      Boolean isPalAttached = dialog.isPalAttached();
      // The payload holds the description, the attachment flag as text and a fixed request kind,
      // for example {"Crash on save", "true", "reportBugFeature"}; the message body is passed
      // separately as the task's own argument.
      final String[] dataObject =
          {description, isPalAttached.toString(), "reportBugFeature"};

      PalbuilderTask sendTask = new PalbuilderTask(
          "SendToGuru", dataObject, message, "Sending request",
          "Request sent") {

        /**
         * {@inheritDoc}
         *
         */
        @Override
        public void processResult(ComposerResult result) {
          MessagesView.getInstance().processResult(result);
        }
      };
      // The request runs on its own thread, so actionPerformed returns as soon as the send starts.
      new Thread(sendTask).start();
    }
  }

}
