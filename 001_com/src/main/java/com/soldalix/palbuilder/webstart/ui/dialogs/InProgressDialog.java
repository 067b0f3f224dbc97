/*
 * Shows a modal, non-resizable wait dialog with an indeterminate progress bar and a Cancel button
 * that can be hidden. Cancel, Escape and a worker thread all end the modal show through the
 * overridden setVisible. When the call to hide comes from a thread other than the event thread,
 * the hide is queued onto the event thread instead of run directly.
 */
package com.soldalix.palbuilder.webstart.ui.dialogs;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * Modal "please wait" dialog. The caller starts its work from windowOpened and hides the dialog
 * from its worker thread when done; setVisible(true) returns once it is hidden.
 */
public class InProgressDialog extends EscapeSupportDialog {

	/**
	 * Cancel only hides the dialog; stopping the work is up to the caller, and Escape hides the
	 * dialog only while this button is visible.
	 */
	private final JButton cancelButton = new JButton("Cancel");

	public InProgressDialog(JFrame owner) {
		super(owner, "Operation in progress...", true);
		// The window's close box does nothing, so the dialog ends only through Cancel, Escape or
		// setVisible(false).
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		setResizable(false);

		JProgressBar progressBar = new JProgressBar();
		progressBar.setIndeterminate(true);
		JPanel panel = new JPanel(new BorderLayout(0, 12));
		panel.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
		panel.add(new JLabel("Please wait..."), BorderLayout.NORTH);
		panel.add(progressBar, BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
		cancelButton.addActionListener(e -> setVisible(false));
		buttons.add(cancelButton);
		panel.add(buttons, BorderLayout.SOUTH);
		getContentPane().add(panel);
		setSize(360, 140);
	}

	public void setCancelVisible(boolean visible) {
		cancelButton.setVisible(visible);
	}

	@Override
	public void setVisible(boolean b) {
		// A worker thread hides the dialog through the event thread, which the modal show waits on.
		if (!b && !SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(() -> super.setVisible(false));
		} else {
			super.setVisible(b);
		}
	}

	@Override
	protected void escapePressed() {
		if (cancelButton.isVisible()) {
			setVisible(false);
		}
	}
}
