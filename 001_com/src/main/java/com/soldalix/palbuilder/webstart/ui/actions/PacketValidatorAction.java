package com.soldalix.palbuilder.webstart.ui.actions;

import com.soldalix.palbuilder.webstart.ui.dialogs.PacketValidator;

import java.awt.event.ActionEvent;

/**
 * The Class PacketValidatorAction.
 */
public class PacketValidatorAction extends SwingSupportAction {

  /** The instance. */
  private static PacketValidatorAction instance;

  static {
    instance = new PacketValidatorAction();
  }

  /**
   * Gets the single instance of PacketValidatorAction.
   *
   * @return single instance of PacketValidatorAction
   */
  public static PacketValidatorAction getInstance() {
    return instance;
  }

  /**
   * Instantiates a new packet validator action.
   */
  PacketValidatorAction() {
    super("Packet Validator");
    putValue("ShortDescription", "Packet Validator");
    setIcon("packet_validator");
  }

  /**
   * {@inheritDoc}
   *
   */
  @Override
  public void actionPerformed(ActionEvent e) {
    // A new dialog is created on every invocation; no earlier instance is reused.
    PacketValidator dialog = new PacketValidator();
    dialog.setVisible(true);
  }

}
