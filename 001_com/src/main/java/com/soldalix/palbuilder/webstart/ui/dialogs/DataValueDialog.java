/*
 * Modal dialog that edits one name/value record belonging to a Data object. openDialog fills two
 * fields from an optional existing record and optional initial name or value text, chooses which
 * field gets focus and caret, then blocks until the dialog closes. OK requires a non-blank name
 * and rejects a name already in the Data, unless the stored value is the same object as the edited
 * record's value. It then copies both fields into the result and clears cancel. openDialog returns
 * that record, or null after Cancel, Escape or closing the window; the caller applies it to the
 * Data.
 */
package com.soldalix.palbuilder.webstart.ui.dialogs;

import com.veldalor.NameValue;
import com.veldalor.pal.Data;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;

public class DataValueDialog extends EscapeSupportDialog {
	/**
	 * True from each showing until OK succeeds; decides whether openDialog returns the record or
	 * null.
	 */
	private boolean cancel;

	/**
	 * Record being edited, or null when adding; OK uses it to let a record keep its own name.
	 */
	private NameValue orig;

	/**
	 * A new object on every openDialog call; it holds the seeded text and receives the field
	 * values on OK.
	 */
	private NameValue nameValue;

	/**
	 * Data whose existing names OK checks against; replaced on each openDialog call.
	 */
	private Data data;

	/**
	 * Field that receives focus when the dialog opens.
	 */
	private JTextField selectOn;

	private JButton cancelButton;

	private JLabel nameLabel;

	private JTextField nameTextField;

	private JButton okButton;

	private JPanel panel;

	private JLabel valueLabel;

	private JTextField valueTextField;

	public DataValueDialog(JDialog parent) {
		super(parent, true);
		initComponents();
		this.setLocationRelativeTo(parent);
	}

	/**
	 * An initial name or value overrides the record's own. For example, record ("a","1") with
	 * initialValue "x" shows name "a" and value "x", with the caret after "x" in the value field.
	 */
	public NameValue openDialog(NameValue record, Data data, String initialName, String initialValue) {
		pack();
		nameValue = new NameValue();
		orig = record;
		this.data = data;

		if (null != record) {
			nameValue.setName(orig.getName());
			nameValue.setValue(orig.getValue());
		}

		if (null != initialName) {
			nameValue.setName(initialName);
		}

		if (null != initialValue) {
			nameValue.setValue(initialValue);
		}

		nameTextField.setText(nameValue.getName());
		valueTextField.setText(nameValue.getValue());

		// A seeded field gets the caret at its end so typing continues after the seed character;
		// with no seed the whole name is selected, so typing replaces it.
		if (null != initialName) {
			nameTextField.setCaretPosition(nameTextField.getText().length());
			selectOn = nameTextField;
		} else if (null != initialValue) {
			valueTextField.setCaretPosition(valueTextField.getText().length());
			selectOn = valueTextField;
		} else {
			nameTextField.selectAll();
			selectOn = nameTextField;
		}

		getRootPane().setDefaultButton(okButton);

		selectOn.requestFocusInWindow();

		// Blocks until the dialog is disposed; setVisible(true) resets cancel to true first.
		setVisible(true);
		return cancel ? null : nameValue;
	}

	/**
	 * Showing the dialog resets cancel to true.
	 */
	public void setVisible(boolean b) {
		if (b) {
			cancel = true;
		}
		super.setVisible(b);
	}

	@Override
	protected void escapePressed() {
		cancelButtonActionPerformed(null);
	}

	private void initComponents() {
		panel = new JPanel();
		nameLabel = new JLabel();
		nameTextField = new JTextField();
		valueLabel = new JLabel();
		valueTextField = new JTextField();
		cancelButton = new JButton();
		okButton = new JButton();

		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Data record");
		setResizable(false);
		// Whenever the window gains focus, focus moves to the name field.
		addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent evt) {
				nameTextField.requestFocusInWindow();
			}
		});

		panel.setBorder(BorderFactory.createEtchedBorder());

		nameLabel.setText("Name");

		valueLabel.setText("Value");

		GroupLayout panelLayout = new GroupLayout(panel);
		panel.setLayout(panelLayout);
		panelLayout.setHorizontalGroup(
			panelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(panelLayout.createSequentialGroup()
				.addContainerGap()
				.addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(valueLabel)
					.addComponent(nameLabel))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(nameTextField, GroupLayout.DEFAULT_SIZE, 296, Short.MAX_VALUE)
					.addComponent(valueTextField, GroupLayout.DEFAULT_SIZE, 296, Short.MAX_VALUE))
				.addContainerGap())
		);
		panelLayout.setVerticalGroup(
			panelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(panelLayout.createSequentialGroup()
				.addContainerGap()
				.addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(nameLabel)
					.addComponent(nameTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
				.addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(valueLabel)
					.addComponent(valueTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);

		cancelButton.setText("Cancel");
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				cancelButtonActionPerformed(evt);
			}
		});

		okButton.setText("OK");
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				okButtonActionPerformed(evt);
			}
		});

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addContainerGap()
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
						.addComponent(okButton)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(cancelButton))
					.addComponent(panel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
				.addContainerGap())
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
				.addContainerGap()
				.addComponent(panel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(cancelButton)
					.addComponent(okButton))
				.addContainerGap())
		);

		pack();
	}

	private void cancelButtonActionPerformed(ActionEvent evt) {
		dispose();
	}

	private void okButtonActionPerformed(ActionEvent evt) {

		// A whitespace-only name is rejected, but the untrimmed text is what gets stored.
		if (nameTextField.getText().trim().length() < 1) {
			JOptionPane.showMessageDialog(this, "Please specify record name", "Invalid name", JOptionPane.ERROR_MESSAGE);
			return;
		}

		// The lookup uses the untrimmed name, so names differing only by surrounding spaces count
		// as different records.
		String check = data.getValue(nameTextField.getText());
		if (null != check && (null == orig || check != orig.getValue())) {
			JOptionPane.showMessageDialog(this, "Record with such name already exist in data", "Invalid name", JOptionPane.ERROR_MESSAGE);
			return;
		}

		// Only this path fills nameValue from the fields and clears cancel; Cancel, Escape and the
		// close button just dispose.
		nameValue.setName(nameTextField.getText());
		nameValue.setValue(valueTextField.getText());
		cancel = false;
		dispose();
	}

}
