package com.soldalix.palbuilder.webstart.ui.webservices;

import com.veldalor.pal.DataList;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.ui.dialogs.EscapeSupportDialog;
import com.soldalix.palbuilder.webstart.ui.editors.datalist.DatalistEditor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Modal editor for one DataList: a name field above a DatalistEditor, with OK and Cancel below.
 * open shows the dialog, waits until it is closed and returns the edited list, or null when closed
 * without a successful OK, because the result field is assigned only in okPressed.
 */
class DatalistDialog extends EscapeSupportDialog {

	/**
	 * Stays null until OK passes check; the constructor argument is only handed to the editor and
	 * the name field.
	 */
	private DataList datalist;
	private DatalistEditor editor;

	private JTextField name;
	
	public DatalistDialog(final DataList datalist) {
		super(PalbuilderModel.getInstance().getTopFrame(), true);
		setTitle("DataList editor");
		
		final JPanel content = new JPanel(new BorderLayout());
		setContentPane(content);
		
		final JPanel namePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		final JLabel label = new JLabel("Name:");
		namePanel.add(label);
		name = new JTextField(datalist.getName());
		name.setPreferredSize(new Dimension(200, 21));
		namePanel.add(name);
		
		content.add(namePanel, BorderLayout.NORTH);
		
		editor = new DatalistEditor(datalist, true);
		content.add(editor, BorderLayout.CENTER);
		
		final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		final JButton ok = new JButton("OK");
		ok.addActionListener(new ActionListener(){
			public void actionPerformed(final ActionEvent e) {
				okPressed();
			}
		});
		buttons.add(ok);
		final JButton cancel = new JButton("Cancel");
		cancel.addActionListener(new ActionListener(){
			public void actionPerformed(final ActionEvent e) {
				escapePressed();
			}
		});
		buttons.add(cancel);
		content.add(buttons, BorderLayout.SOUTH);
		
		pack();
		// pack computes the layout, then the fixed size of 800 by 600 replaces the packed size.
		setSize(800, 600);
		setLocationRelativeTo(PalbuilderModel.getInstance().getTopFrame());
	}
	
	/**
	 * When check rejects the name the dialog stays open and nothing is stored.
	 */
	private void okPressed() {
		// check validity
		if (check(name.getText())) {
			datalist = editor.getContent();
			datalist.setName(name.getText());
			dispose();
		}
	}
	
	/**
	 * Always accepts here; a subclass can override it to keep the dialog open for a rejected name.
	 */
	protected boolean check(final String name) {
		return true;
	}

	/**
	 * setVisible blocks until the dialog is disposed, so editorOpened and editorClosed bracket the
	 * whole editing session.
	 */
	public DataList open() {
		editor.editorOpened();
		setVisible(true);
		editor.editorClosed();
		return datalist;
	}
	
	/** {@inheritDoc} */
	@Override
	protected void escapePressed() {
		dispose();
	}
}
