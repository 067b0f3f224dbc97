/*
 * Builds a modal bug/feature report form with a one-line description, a word-wrapped text area and
 * an "Attach this Pal" checkbox, and reports whether the user submitted it. showDialog first
 * builds and lays out the components, then clears them, wires the buttons and shows the dialog,
 * which blocks until it is hidden. Submit sets the shared result to true, while Cancel, closing
 * the window and Escape leave it false. After showDialog returns, the caller reads the entered
 * values through the getters.
 */
package com.soldalix.palbuilder.webstart.ui.dialogs;

import com.soldalix.palbuilder.webstart.model.PalbuilderModel;

import java.awt.Container;
import java.awt.Font;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.WindowConstants;

public class ReportBugFeatureDialog extends EscapeSupportDialog {

	private static ReportBugFeatureDialog instance = null;
	/**
	 * Static, so every instance shares it; init resets it to false before the dialog is shown.
	 */
	private static Boolean result;

	private JTextField fDescription;
	private JTextArea fText;
	private JCheckBox fAttachPal;
	private JButton fSubmitButton;
	private JButton fCancelButton;

	/**
	 * The third argument true asks for a modal dialog owned by the application's top frame, so
	 * setVisible(true) in init does not return until the dialog is hidden.
	 */
	public ReportBugFeatureDialog() {
		super(PalbuilderModel.getInstance().getTopFrame(),
				"Report a Bug/Feature", true);
	}

	private void initComponents() {
		SpringLayout sl = new SpringLayout();
		Container pane = getContentPane();
		pane.setLayout(sl);

		fDescription = new JTextField(30);
		JLabel fDescriptionLabel = new JLabel();
		JLabel fTextLabel = new JLabel();
		JScrollPane scrollPane = new JScrollPane();
		fText = new JTextArea(10, 30);
		fAttachPal = new JCheckBox();
		fSubmitButton = new JButton();
		fCancelButton = new JButton();

		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setAlwaysOnTop(true);
		setResizable(false);

		fDescriptionLabel.setText("Description:");
		fDescriptionLabel.setToolTipText("");

		fDescription.setFont(new Font("Georgia", 0, 12));

		fTextLabel.setText("Text:");

		fText.setFont(new Font("Georgia", 0, 12));
		fText.setLineWrap(true);
		fText.setWrapStyleWord(true);
		scrollPane.setViewportView(fText);

		fAttachPal.setText("Attach this Pal");
		fAttachPal.setToolTipText("");

		fSubmitButton.setText("Submit");

		fCancelButton.setText("Cancel");

		pane.add(fDescriptionLabel);
		pane.add(fDescription);
		pane.add(fTextLabel);
		pane.add(scrollPane);
		pane.add(fAttachPal);
		pane.add(fSubmitButton);
		pane.add(fCancelButton);

		// Constraints chain down from the description label: the text label sits 12 px below it
		// and shares its right edge, the scroll pane starts 8 px below the description field, and
		// the checkbox sits 10 px below the scroll pane.
		sl.putConstraint(SpringLayout.NORTH, fDescriptionLabel, 10,
				SpringLayout.NORTH, pane);
		sl.putConstraint(SpringLayout.WEST, fDescriptionLabel, 10,
				SpringLayout.WEST, pane);
		sl.putConstraint(SpringLayout.NORTH, fDescription, 8,
				SpringLayout.NORTH, pane);
		sl.putConstraint(SpringLayout.WEST, fDescription, 8,
				SpringLayout.EAST, fDescriptionLabel);
		sl.putConstraint(SpringLayout.NORTH, fTextLabel, 12,
				SpringLayout.SOUTH, fDescriptionLabel);
		sl.putConstraint(SpringLayout.EAST, fTextLabel, 0,
				SpringLayout.EAST, fDescriptionLabel);
		sl.putConstraint(SpringLayout.NORTH, scrollPane, 8,
				SpringLayout.SOUTH, fDescription);
		sl.putConstraint(SpringLayout.WEST, scrollPane, 10,
				SpringLayout.EAST, fTextLabel);
		sl.putConstraint(SpringLayout.NORTH, fAttachPal, 10,
				SpringLayout.SOUTH, scrollPane);
		sl.putConstraint(SpringLayout.WEST, fAttachPal, 10,
				SpringLayout.WEST, pane);
		sl.putConstraint(SpringLayout.NORTH, fCancelButton, 10,
				SpringLayout.SOUTH, fAttachPal);
		sl.putConstraint(SpringLayout.EAST, fCancelButton, 0,
				SpringLayout.EAST, scrollPane);
		// Submit shares Cancel's top edge and ends 5 px left of it, so the two buttons form a
		// right-aligned pair under the scroll pane.
		sl.putConstraint(SpringLayout.NORTH, fSubmitButton, 0,
				SpringLayout.NORTH, fCancelButton);
		sl.putConstraint(SpringLayout.EAST, fSubmitButton, -5,
				SpringLayout.WEST, fCancelButton);
		// Tying the pane's bottom and right edges to Cancel gives the content pane a preferred
		// size with a 10 px margin, which pack() below uses to size the window.
		sl.putConstraint(SpringLayout.SOUTH, pane, 10,
				SpringLayout.SOUTH, fCancelButton);
		sl.putConstraint(SpringLayout.EAST, pane, 10,
				SpringLayout.EAST, fCancelButton);
		pack();
	}

	private void init() {
		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				setVisible(false);
			}
		});

		result = false;

		// Clears the fields so the form opens empty each time it is shown.
		fDescription.setText("");
		fText.setText("");
		fAttachPal.setSelected(false);

		fSubmitButton.addActionListener(e -> {
			try {
				result = true;
				setVisible(false);
			} catch (Exception ex) {
				throw new RuntimeException(ex);
			}
		});
		fCancelButton.addActionListener(e -> setVisible(false));

		// Blocks here until a listener above has set result and hidden the dialog.
		setVisible(true);
	}

	/**
	 * initComponents must run first, because init writes to the fields it creates.
	 */
	public Boolean showDialog() {
		initComponents();
		init();
		return result;
	}

	/**
	 * Returns whatever was typed, possibly empty, and works only after showDialog has created the
	 * fields.
	 */
	public String getDescription() {
		return fDescription.getText();
	}

	public String getMessage() {
		return fText.getText();
	}

	public Boolean isPalAttached() {
		return fAttachPal.isSelected();
	}

	@Override
	protected void escapePressed() {
		result = false;
		setVisible(false);
	}
}
