/*
 * Collects an address and a note and checks the form of the address. It then hides the dialog and
 * hands the send to a PalbuilderTask run on a new thread, whose result goes to the messages view.
 * The fields keep their contents between showings: the address stays and only the note is cleared
 * after a send.
 */
package com.soldalix.palbuilder.webstart.ui.dialogs;

import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.services.PalbuilderTask;
import com.soldalix.palbuilder.webstart.ui.MessagesView;
import com.veldalor.composer.ComposerResult;
import com.veldalor.palbuilder.Endpoint;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Asks for an e-mail address and a note, then has the server send the open Pal to that address.
 * The dialog is built once and shown again for each use.
 */
public class SendPalByEmailDialog extends EscapeSupportDialog {

	private final JTextField addressTextField = new JTextField(30);
	private final JTextArea noteTextArea = new JTextArea(5, 30);

	public SendPalByEmailDialog() {
		super(PalbuilderModel.getInstance().getTopFrame(), "Email Pal", true);
		JPanel address = new JPanel(new BorderLayout(6, 0));
		address.add(new JLabel("Email address:"), BorderLayout.WEST);
		address.add(addressTextField, BorderLayout.CENTER);
		JPanel note = new JPanel(new BorderLayout(0, 4));
		note.add(new JLabel("Note:"), BorderLayout.NORTH);
		noteTextArea.setLineWrap(true);
		noteTextArea.setWrapStyleWord(true);
		note.add(new JScrollPane(noteTextArea), BorderLayout.CENTER);
		JPanel form = new JPanel(new BorderLayout(0, 8));
		form.setBorder(BorderFactory.createEmptyBorder(8, 8, 0, 8));
		form.add(address, BorderLayout.NORTH);
		form.add(note, BorderLayout.CENTER);

		getContentPane().add(form, BorderLayout.CENTER);
		addButtonBar(button("Send", this::sendButtonActionPerformed), button("Cancel", () -> setVisible(false)));
		pack();
	}

	private void sendButtonActionPerformed() {
		String address = addressTextField.getText().trim();
		// Only the rough form is checked: a single @ with non-blank text on each side. For example
		// "a@b" passes, while "a@b@c" and "a b@c" fail.
		if (!address.matches("[^@\\s]+@[^@\\s]+")) {
			error("Please enter a valid email address");
			return;
		}
		// Hiding first lets the modal show return before the request starts; if the check above
		// fails, the dialog stays open and unchanged.
		setVisible(false);
		PalbuilderTask sendTask = new PalbuilderTask(Endpoint.ACTION_SEND_PAL_TO_EMAIL, address,
				noteTextArea.getText(), "Sending Pal", "Pal sent") {
			@Override
			public void processResult(ComposerResult result) {
				MessagesView.getInstance().processResult(result);
			}
		};
		// The request runs on its own thread; its messages go to the messages view.
		new Thread(sendTask).start();
		// The note has already been read into the task, so clearing it here does not affect the
		// request.
		noteTextArea.setText("");
	}

	@Override
	protected void escapePressed() {
		setVisible(false);
	}
}
