package com.soldalix.palbuilder.webstart.ui.dialogs;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SpringLayout;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A dialog to let the user enter a comment (maximum 100 characters)
 * Returns the comment entered or null if user cancelled the dialog
 */
public class CommentDialog extends EscapeSupportDialog {

	/**
	 * New instance
	 * @param owner	Parent dialog
	 */
	private CommentDialog(JDialog owner) {
		super(owner, "Comment", true);
	}

	/**
	 * New instance
	 * @param owner	Parent frame
	 */
	private CommentDialog(JFrame owner) {
		super(owner, "Comment", true);
	}

	// The result of the dialog
	private static String result;
	
	// The document to collect the comment
	private PlainDocument doc;
	
	/**
	 * Initialize this window
	 * @param owner	The parent window
	 */
	private void init(Window owner) {
		
		// The close box only hides the dialog, leaving result null, the same as Cancel.
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				setVisible(false);
			}
		});
		
		result = null;
		
		doc = new PlainDocument();
		
		JLabel label = new JLabel("Enter your comment:");
		
		JTextArea comment = new JTextArea(doc);
		comment.setFont(label.getFont());
		comment.setWrapStyleWord(true);
		comment.setLineWrap(true);
		JScrollPane scrollPane = new JScrollPane(comment);
		scrollPane.setPreferredSize(new Dimension(280, 150));
		
		JButton ok = new JButton("OK");
		JButton cancel = new JButton("Cancel");

		Container contentPane = getContentPane();
		SpringLayout layout = new SpringLayout();
		contentPane.setLayout(layout);
		
		contentPane.add(label);
		contentPane.add(scrollPane);
		contentPane.add(ok);
		contentPane.add(cancel);
		
		ok.addActionListener((ActionEvent e)->{
			try {
				// Input is not limited while typing; longer text is cut here. For example, 130
				// characters keep the first 100.
				if (doc.getLength()>100) {
					result = doc.getText(0, 100);
				} else {
					result = doc.getText(0, doc.getLength());
				}
				setVisible(false);
			} catch (BadLocationException e1) {
				throw new RuntimeException(e1);
			}
		});
		
		cancel.addActionListener((ActionEvent e)->{
			setVisible(false);
		});
		
		// Constraints
		layout.putConstraint(SpringLayout.NORTH, label, 10, SpringLayout.NORTH, contentPane);
		layout.putConstraint(SpringLayout.WEST, label, 10, SpringLayout.WEST, contentPane);

		layout.putConstraint(SpringLayout.NORTH, scrollPane, 5, SpringLayout.SOUTH, label);
		layout.putConstraint(SpringLayout.WEST, scrollPane, 10, SpringLayout.WEST, contentPane);

		layout.putConstraint(SpringLayout.EAST, cancel, 0, SpringLayout.EAST, scrollPane);
		layout.putConstraint(SpringLayout.NORTH, cancel, 10, SpringLayout.SOUTH, scrollPane);
		layout.putConstraint(SpringLayout.NORTH, ok, 10, SpringLayout.SOUTH, scrollPane);
		layout.putConstraint(SpringLayout.EAST, ok, -10, SpringLayout.WEST, cancel);

		// The content pane's edges hang off the Cancel button so pack() can size the window.
		// Cancel is aligned to the scroll pane, so the width is 10 + 280 + 10 = 300 px.
		layout.putConstraint(SpringLayout.EAST, contentPane, 10, SpringLayout.EAST, cancel);
		layout.putConstraint(SpringLayout.SOUTH, contentPane, 10, SpringLayout.SOUTH, cancel);
		
		pack();
		setLocationRelativeTo(owner);
		setResizable(false);
		comment.requestFocusInWindow();
		getRootPane().setDefaultButton(ok);

		// This must come last and block until the dialog is hidden, since showDialog returns
		// result right after init.
		setVisible(true);
	}
	
	/**
	 * Show the dialog and get a comment
	 * @param owner	The parent window
	 * @return	String	The comment (Max. 100) or null
	 */
	public static String showDialog(Window owner) {
		// Any Dialog owner is cast to JDialog, and every other owner, null included, goes through
		// the JFrame cast. A Window of neither kind throws ClassCastException.
		CommentDialog d = (owner instanceof Dialog) ? new CommentDialog((JDialog)owner) : new CommentDialog((JFrame)owner);
		d.init(owner);
		return result;
	}
	
	@Override
	protected void escapePressed() {
		// Escape clears any result, the same as Cancel.
		result = null;
		setVisible(false);
	}
}
