package com.soldalix.palbuilder.webstart.ui.actions;

import com.veldalor.composer.ComposerResult;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.services.PalbuilderTask;
import com.soldalix.palbuilder.webstart.ui.MessagesView;
import com.soldalix.palbuilder.webstart.ui.dialogs.EscapeSupportDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The Class SaveWrapper.
 */
public class SaveWrapper extends PalbuilderTask {

  /** The task. */
  private Runnable task;

  /** The confirm. */
  private boolean confirm;

  /** The commit. */
  private boolean commit;

  /** The dialog. */
  private SvnCommentDialog dialog;

  /** The force. */
  private boolean force;

  /**
   * Instantiates a new save wrapper.
   *
   * @param task the task
   * @param confirm the confirm
   * @param commit the commit
   */
  public SaveWrapper(Runnable task, boolean confirm, boolean commit) {
    this(task, confirm, commit, false, false);
  }

  /**
   * Instantiates a new save wrapper.
   *
   * @param task the task
   * @param confirm the confirm
   * @param commit the commit
   * @param force the force
   * @param clearCache the clear cache
   */
  public SaveWrapper(Runnable task, boolean confirm, boolean commit,
      boolean force, boolean clearCache) {
    // The Pal sent with UpdatePal is the one loaded when the wrapper is constructed, not when
    // start runs.
    super("UpdatePal", PalbuilderModel.getInstance().getPal(), null,
        "Saving Pal...", "Pal Saved");
    this.task = task;
    this.confirm = confirm;
    this.commit = commit;
    // The commit dialog is built for every wrapper, even when commit is false.
    this.dialog = new SvnCommentDialog();
    this.force = force;
    // clearCache is not declared here; it is inherited from PalbuilderTask.
    this.clearCache = clearCache;
  }

  /**
   * Instantiates a new save wrapper.
   *
   * @param task the task
   */
  public SaveWrapper(Runnable task) {
    // Asks for confirmation and does not commit; task runs after the save, or directly if the user
    // says No.
    this(task, true, false);
  }

  /**
   * Process result.
   *
   * @param result the result
   */
  @Override
  public void processResult(ComposerResult result) {
    // The session is cleared and the dirty flag reset no matter what the result reports; the
    // follow-up task then runs on its own thread.
    MessagesView.getInstance().processResult(result);
    PalbuilderModel model = PalbuilderModel.getInstance();
    model.clearSession();
    model.setDirty(false);
    if (null != task) {
      new Thread(task).start();
    }
  }

  /**
   * Start.
   *
   * @return the thread
   */
  public Thread start() {

    PalbuilderModel model = PalbuilderModel.getInstance();
    // Editors are flushed and content types fixed before the dirty check, so the check sees their
    // effect.
    model.flushEditors();
    model.fixContentTypes();
    if (model.isDirty()) {
      // The session is persisted even if the save is later declined or cancelled.
      model.persistSession();
    }
    // Stays NO_OPTION unless the prompt is shown, which lets the else branch run the task when no
    // prompt appeared.
    int result = JOptionPane.NO_OPTION;
    // Saves only when not offline and when dirty, committing or forced; with confirm set, only
    // after Yes. Example: confirm true and No runs task without saving, Cancel runs nothing and
    // returns null, offline runs task directly.
    if (!model.isOfflineMode() && (model.isDirty() || commit || force)
        && (!confirm || JOptionPane.YES_OPTION == (result =
            JOptionPane.showConfirmDialog(model.getTopFrame(),
                "The Pal was changed after last save."
                    + " Do you want to save Pal?",
                "Save Pal", JOptionPane.YES_NO_CANCEL_OPTION)))) {
      // The thread is created before the commit prompt but started only after a message is
      // accepted; cancelling the prompt returns null, and neither the save nor the follow-up task
      // runs.
      Thread t = new Thread(this);
      if (commit) {
        // ask for the commit message
        String lastMessage = model.getLastCommitMessage();
        String commitMessage =
            dialog.showDialog(null == lastMessage ? "" : lastMessage);
        if (dialog.isCanceled()) {
          return null;
        }

        // The commit message becomes the request message, and is stored and persisted so the next
        // commit prompt is pre-filled with it.
        setMessage(commitMessage);
        model.setLastCommitMessage(commitMessage);
        model.persistSession();
      }
      t.start();

      return t;
    } else if (null != task && result != JOptionPane.CANCEL_OPTION) {
      Thread t = new Thread(task);
      t.start();
      return t;
    }
    return null;
  }

  /**
   * The Class SvnCommentDialog.
   */
  private class SvnCommentDialog extends EscapeSupportDialog
      implements ActionListener {
    private JTextArea area;

    /** The result. */
    private String result;

    /** The ok. */
    private JButton ok;

    /** The canceled. */
    private boolean canceled;

    /**
     * Instantiates a new svn comment dialog.
     */
    SvnCommentDialog() {
      // true makes the dialog modal, so setVisible in showDialog blocks until the dialog is
      // hidden.
      super(PalbuilderModel.getInstance().getTopFrame(), true);
      area = new JTextArea();
      JPanel pane = new JPanel();
      pane.setLayout(new BorderLayout());

      JScrollPane scroll = new JScrollPane(area);
      pane.add(scroll, BorderLayout.CENTER);
      JLabel label = new JLabel("Please enter commit message");
      pane.add(label, BorderLayout.NORTH);

      // create buttons panel
      JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
      ok = new JButton("OK");
      ok.addActionListener(this);
      JButton cancel = new JButton("Cancel");
      cancel.addActionListener(this);
      buttons.add(ok);
      buttons.add(cancel);

      pane.add(buttons, BorderLayout.SOUTH);

      pane.setPreferredSize(new Dimension(400, 250));
      getContentPane().add(pane);
      area.setFont(label.getFont());
      setTitle("Commit Message");
      pack();

      setLocationRelativeTo(PalbuilderModel.getInstance().getTopFrame());
    }

    /**
     * Show dialog.
     *
     * @param lastMessage the last message
     * @return the string
     */
    public String showDialog(String lastMessage) {
      // State is reset on each show so an earlier cancel or yellow warning does not carry over.
      this.result = null;
      area.setBackground(Color.WHITE);
      area.setText(lastMessage);
      // The previous message is pre-selected so typing replaces it.
      area.selectAll();
      area.requestFocusInWindow();
      // Enter triggers OK.
      getRootPane().setDefaultButton(ok);
      canceled = false;
      // Returns only after OK with a non-blank message or a cancel hides the dialog; result is
      // null when cancelled.
      setVisible(true);
      return result;
    }

    /**
     * {@inheritDoc}
     *
     */
    @Override
    protected void escapePressed() {
      result = null;
      canceled = true;
      setVisible(false);
    }

    /**
     * {@inheritDoc}
     *
     */
    @Override
    public void actionPerformed(ActionEvent e) {
      // Buttons are told apart by their action command, which for a JButton defaults to its label,
      // so renaming a label changes what it does.
      if (e.getActionCommand().equals("Cancel")) {
        escapePressed();
      } else if (e.getActionCommand().equals("OK")) {
        this.result = area.getText();
        // A blank or whitespace-only message is refused: a beep, a yellow background, and the
        // dialog stays open.
        if (result.trim().length() == 0) {
          Toolkit.getDefaultToolkit().beep();
          area.setBackground(Color.YELLOW);
          this.result = null;
        } else {
          setVisible(false);
        }
      }
    }

    /**
     * Checks if is canceled.
     *
     * @return true, if is canceled
     */
    public boolean isCanceled() {
      return canceled;
    }
  }
}
