/*
 * Base dialog that routes the Escape key to the abstract escapePressed hook and places subclass
 * content in an inner panel. Every constructor calls bindEscape, which registers a theme listener,
 * requests focus when the window opens, installs an outer panel as the real content pane and binds
 * Escape in the root pane's window-wide input map. getContentPane returns the inner panel, so the
 * layouts and components that subclasses add go there. Showing the dialog centers it on the top
 * frame, and hiding it also disposes it. Helpers build buttons and a bottom button bar and show
 * info, error and yes/no message boxes.
 */
package com.soldalix.palbuilder.webstart.ui.dialogs;

import com.soldalix.palbuilder.editor.Log;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.ui.themes.ThemeSwitchListener;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

public abstract class EscapeSupportDialog extends JDialog {

    /**
     * Key that links the Escape keystroke in the input map to the action in the action map.
     */
    private static final String ESCAPE_ACTION = "com.soldalix.palbuilder.actions.ESCAPE";
    private JPanel contentPane;

    public EscapeSupportDialog(JDialog owner, String title, boolean modal) {
        super(owner, title, modal);
        bindEscape();
    }

    public EscapeSupportDialog(JDialog owner, String title) {
        super(owner, title);
        bindEscape();
    }

    public EscapeSupportDialog(JDialog owner, boolean modal) {
        super(owner, modal);
        bindEscape();
    }

    public EscapeSupportDialog(JFrame owner, String title, boolean modal) {
        super(owner, title, modal);
        bindEscape();
    }

    public EscapeSupportDialog(JFrame owner, boolean modal) {
        super(owner, modal);
        bindEscape();
    }

    @Override
    public void setVisible(boolean b) {
        if(b) {
            // Re-centered on the current top frame every time it is shown, not only at
            // construction.
            setLocationRelativeTo(PalbuilderModel.getInstance().getTopFrame());
        }
        super.setVisible(b);
        // Hiding the dialog also disposes it, releasing its native resources; a later
        // setVisible(true) can still show it again.
        if(!b) {
            super.dispose();
        }
    }

    @Deprecated
    public void showSync() {
        setVisible(true);
    }

    private void bindEscape() {
        UIManager.addPropertyChangeListener(new ThemeSwitchListener(rootPane));
        addWindowListener( new WindowAdapter() {
            @Override
            public void windowActivated(WindowEvent e) {
            }

            @Override
            public void windowOpened(WindowEvent e) {
                requestFocusInWindow();
            }
        });

        JPanel panel = new JPanel(new BorderLayout());
        panel.setBackground(SystemColor.window);
        // The outer panel becomes the real content pane, but getContentPane below returns the
        // inner panel instead.
        setContentPane(panel);

        contentPane = new JPanel(new BorderLayout());
        contentPane.setOpaque(true);

        panel.add(contentPane);

        getRootPane().getActionMap().put(ESCAPE_ACTION, new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                escapePressed();
            }
        });
        // WHEN_IN_FOCUSED_WINDOW fires this binding whichever component in the dialog has focus,
        // unless that component consumes Escape itself.
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), ESCAPE_ACTION);
    }

    /**
     * Returns the inner panel created in bindEscape; a subclass that calls
     * getContentPane().setLayout, as the GroupLayout-based dialogs do, replaces the panel's
     * BorderLayout.
     */
    @Override
    public Container getContentPane() {
        return contentPane;
    }

    protected abstract void escapePressed();

    protected static JButton button(String text, Runnable action) {
        JButton button = new JButton(text);
        button.addActionListener(e -> action.run());
        return button;
    }

    /**
     * Puts the buttons in a row at the bottom right. The first one is the default button.
     */
    protected void addButtonBar(JButton... buttons) {
        // buttons must hold at least one button, because buttons[0] becomes the default button
        // that Enter triggers.
        JPanel bar = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        for (JButton button : buttons) {
            bar.add(button);
        }
        // Added to the south region of the inner panel, so this relies on that panel still using
        // its BorderLayout.
        getContentPane().add(bar, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(buttons[0]);
    }

    protected final void startTask(Runnable task) {
        // Runs the task synchronously on the calling thread.
        task.run();
    }

    private void error(Throwable t, String _message) {
        // With a null or empty message the box has no text, so the throwable is logged instead.
        if( (_message == null || _message.equals("")) && t != null) {
            Log.error( t );
        }
        JOptionPane.showMessageDialog(this, _message, "Error", JOptionPane.ERROR_MESSAGE);
    }

    protected void info(String title, String message) {
        JOptionPane.showMessageDialog(this, message, title, JOptionPane.INFORMATION_MESSAGE);
    }

    protected void error(Throwable t) {
        // The stack trace is logged here only when the trace property is set; error(t, message)
        // logs it anyway when the message is null or empty.
        if (System.getProperty("com.soldalix.palbuilder.trace") != null) { //NON-NLS
            Log.error(t);
        }
        error(t, t.getMessage());
    }

    protected void error(String message) {
        if( message == null || message.equals("")) {
            error(new RuntimeException("No message"), null);
        }
        error(null, message);
    }


    protected boolean confirm(String title, String question) {
        // True only for Yes; No or closing the box gives false.
        return JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(this, question, title, JOptionPane.YES_NO_OPTION);
    }

    @Override
    public void dispose() {
        super.dispose();
    }
}
