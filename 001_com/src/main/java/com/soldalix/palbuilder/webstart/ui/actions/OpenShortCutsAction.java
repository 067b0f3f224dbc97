/*
 * Registers one eagerly created Swing action that opens the keyboard shortcuts dialog. The action
 * is bound to the platform's menu shortcut modifier plus K. The dialog is built on the event
 * dispatch thread and parented to the model's top frame.
 */
package com.soldalix.palbuilder.webstart.ui.actions;

import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.ui.dialogs.ShortCutsDialog;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * The Class OpenShortCutsAction.
 */
public class OpenShortCutsAction extends SwingSupportAction {

  /** The action. */
  private static OpenShortCutsAction action;

  static {
    action = new OpenShortCutsAction();
  }

  /**
   * Gets the single instance of OpenShortCutsAction.
   *
   * @return single instance of OpenShortCutsAction
   */
  public static OpenShortCutsAction getInstance() {
    return action;
  }

  /**
   * Instantiates a new open short cuts action.
   */
  private OpenShortCutsAction() {
    putValue("Name", "Keyboard Shortcuts");
    putValue("ShortDescription", "Keyboard Shortcuts");

    // getMenuShortcutKeyMaskEx gives Ctrl on Windows and Linux and Command on macOS, so the
    // accelerator follows each platform's convention.
    KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_K,
        Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx());
    putValue(ACCELERATOR_KEY, keyStroke);
  }

  /**
   * {@inheritDoc}
   *
   */
  @Override
  public void actionPerformed(ActionEvent e) {
    // Deferred with invokeLater so the dialog is created on the event dispatch thread even when
    // the action is fired from another thread.
    SwingUtilities.invokeLater(() -> {
          ShortCutsDialog shortCutsDialog =
              new ShortCutsDialog(PalbuilderModel.getInstance().getTopFrame());
          shortCutsDialog.showDialog();
        }
    );
  }
}
