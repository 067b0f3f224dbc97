package com.soldalix.palbuilder.webstart.ui.actions;

import com.soldalix.palbuilder.webstart.ui.dialogs.DialogUtil;

import java.awt.event.ActionEvent;

/**
 * The Class PalbuilderPropertiesAction.
 */
@SuppressWarnings("serial")
public class PalbuilderPropertiesAction extends SwingSupportAction {

  /** The action. */
  private static PalbuilderPropertiesAction action;

  static {
    action = new PalbuilderPropertiesAction();
  }

  /**
   * Gets the single instance of PalbuilderPropertiesAction.
   *
   * @return single instance of PalbuilderPropertiesAction
   */
  public static PalbuilderPropertiesAction getInstance() {
    return action;
  }

  /**
   * Instantiates a new palbuilder properties action.
   */
  private PalbuilderPropertiesAction() {
    super("Preferences");
    putValue("ShortDescription", "Pal Builder Preferences");
    setIcon("preferences");
  }

  /**
   * {@inheritDoc}
   *
   */
  @Override
  public void actionPerformed(ActionEvent e) {
    DialogUtil.getInstance().editPalbuilderProperties();
  }


  /**
   * Invoke macos.
   */
  public void invokeMacOS() {
    // Lets callers with no ActionEvent trigger the action; actionPerformed never reads the event,
    // so null is fine.
    this.actionPerformed(null);
  }

}
