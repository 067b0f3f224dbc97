package com.soldalix.palbuilder.webstart.ui.actions;

import com.soldalix.palbuilder.webstart.ui.MainFrame;
import com.soldalix.palbuilder.webstart.ui.webservices.RestTesterEditorPane;

import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;

/**
 * The Class RestTesterAction.
 */
public class RestTesterAction extends SwingSupportAction {

  /** The action. */
  private static RestTesterAction action;

  static {
    action = new RestTesterAction();
  }

  /** The dialog. */
  private RestTesterEditorPane dialog;

  /**
   * Gets the single instance of RestTesterAction.
   *
   * @return single instance of RestTesterAction
   */
  public static RestTesterAction getInstance() {
    return action;
  }

  /**
   * Instantiates a new rest tester action.
   */
  private RestTesterAction() {
    super("Rest Tester");
    putValue("ShortDescription", "Rest Tester");
    setIcon("enterprise_rest");
  }

  /**
   * {@inheritDoc}
   *
   */
  @Override
  public void actionPerformed(ActionEvent e) {
    // The pane is created on the calling thread; only opening it in the editors view moves to the
    // event dispatch thread.
    dialog = new RestTesterEditorPane();
    Runnable task = () -> MainFrame.getInstance().getEditorsView()
        .openEditorView(dialog);
    // On the event dispatch thread the editor opens before this method returns; from any other
    // thread the opening is queued.
    if (SwingUtilities.isEventDispatchThread()) {
      task.run();
    } else {
      SwingUtilities.invokeLater(task);
    }
  }
}
