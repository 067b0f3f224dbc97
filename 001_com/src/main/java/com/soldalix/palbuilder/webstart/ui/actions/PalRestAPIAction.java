/*
 * Fetches a REST service URL with a background PalbuilderTask and opens it through the model as an
 * API view with a small icon. Each click starts a new thread for a fresh task. The task's
 * processResult callback turns the returned token into a URL and hands it to showAPI. While the
 * model is in offline mode, the action cannot be enabled.
 */
package com.soldalix.palbuilder.webstart.ui.actions;

import com.veldalor.composer.ComposerResult;
import com.soldalix.core.util.UrlUtil;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.services.PalbuilderTask;
import com.soldalix.palbuilder.webstart.ui.MessagesView;
import com.soldalix.palbuilder.webstart.ui.icons.IconCache;

import java.awt.event.ActionEvent;
import java.net.URL;

/**
 * The Class PalRestAPIAction.
 */
public class PalRestAPIAction extends SwingSupportAction {

  /** The action. */
  private static PalRestAPIAction action;

  static {
    action = new PalRestAPIAction();
  }

  /**
   * Gets the single instance of PalRestAPIAction.
   *
   * @return single instance of PalRestAPIAction
   */
  public static PalRestAPIAction getInstance() {
    return action;
  }

  /**
   * Instantiates a new pal rest API action.
   */
  private PalRestAPIAction() {
    putValue("Name", "Pal REST Service");
    putValue("ShortDescription", "Show Pal REST Service");
    setIcon("pal_rest");
  }

  /**
   * {@inheritDoc}
   *
   */
  @Override
  public synchronized void actionPerformed(ActionEvent e) {
    PalbuilderTask task = new PalbuilderTask("GetPalRestAPIUrl", null, null,
        "Retreiving URL...", "URL retreived") {

      /**
       * {@inheritDoc}
       *
       */
      @Override
      public void processResult(ComposerResult result) {
        // A null token means no URL came back, so nothing opens and nothing is reported.
        if (result.getToken() != null) {
          try {
            showAPI(UrlUtil.toURL(result.getToken()));
          } catch (Exception ex) {
            MessagesView.getInstance().processResult(ex);
          }
        }
      }
    };
    new Thread(task).start();
  }

  /**
   * Show API.
   *
   * @param url the url
   */
  private void showAPI(URL url) {
    PalbuilderModel.getInstance().openApi(url, "Pal REST Service",
        IconCache.getInstance().get("pal-rest-small"));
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
