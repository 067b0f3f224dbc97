/*
 * Asks for a screenshot name in a small dialog and returns the accepted name, or null when the
 * user cancels. The constructor builds the SpringLayout content and calls setVisible(true) last.
 * showDialog reads result as soon as construction returns, so the answer is only there if that
 * call blocks until the dialog hides. Create checks the name's format with PalbuilderUtil and
 * rejects a name that an image file already uses under folder with extension; either failure shows
 * a red message and a yellow field and keeps the dialog open. The field and Create are enabled
 * only in edit mode.
 */
package com.soldalix.palbuilder.webstart.ui.dialogs;

import com.soldalix.palbuilder.webstart.model.FileType;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.ui.ILimitedSizeDocument;
import com.soldalix.palbuilder.webstart.util.PalbuilderUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

public class ScreenshotDialog extends EscapeSupportDialog implements ActionListener, ILimitedSizeDocument {
	private String folder;
	private String extension;
	
	private JLabel errorLabel;
	private JPanel content;
	private JTextField name;
	
	private SpringLayout layout;
	/**
	 * Stays false until buildContent finishes, so isMaxCheckEnabled reports false while the
	 * default text is put in the field and true for everything typed afterwards.
	 */
	private boolean maxCheck;
	
	/**
	 * Name accepted by Create, without folder or extension; null after Cancel, Escape or a failed
	 * check.
	 */
	private String result;
	
	private ScreenshotDialog(String title, String folder, String extension) {
		super(PalbuilderModel.getInstance().getTopFrame(), title, true);
		this.folder = folder;
		this.extension = extension;
		
		layout = new SpringLayout();
		content = new JPanel(layout);
		
		name = new JTextField(20);
		
		
		buildContent();
		
		setResizable(false);
		getContentPane().add(content);
		content.setVisible(true);
		setLocationRelativeTo(PalbuilderModel.getInstance().getTopFrame());
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setVisible(true);
	}
	
	public static String showDialog(String title, String folder, String extension) {
		ScreenshotDialog dialog = new ScreenshotDialog(title, folder, extension);
		return dialog.result;
	}
	
	private void buildContent() {
	    Component prev = content;
	    
	    prev = addName("screenshot", prev);
	    int windowWidth = 250;
	    addButtons(windowWidth);
	    setSize(windowWidth, 120);
	    
	    maxCheck = true;
    }

	private Component addName(String nameStr, Component prev) {
		errorLabel = new JLabel();
		errorLabel.setVisible(false);
		
	    JLabel nameLabel = new JLabel("Name: ");
	    layout.putConstraint(SpringLayout.WEST, nameLabel, 10, SpringLayout.WEST, prev);
	    layout.putConstraint(SpringLayout.NORTH, nameLabel, 20, SpringLayout.NORTH, prev);
	    layout.putConstraint(SpringLayout.WEST, name, 50, SpringLayout.WEST, nameLabel);
	    layout.putConstraint(SpringLayout.NORTH, name, -2, SpringLayout.NORTH, nameLabel);
	    
	    // The error label sits 3 pixels above the name row, inside its 20-pixel top margin, and
	    // stays hidden until displayNameError shows it.
	    layout.putConstraint(SpringLayout.SOUTH, errorLabel, -3, SpringLayout.NORTH, nameLabel);
	    layout.putConstraint(SpringLayout.WEST, errorLabel, 10, SpringLayout.WEST, name);
	    content.add(nameLabel);
	    name.setText(nameStr);
	    content.add(name);
	    content.add(errorLabel);
	    
	    name.setEnabled(PalbuilderModel.getInstance().isEdit());
	    // This dialog is passed in as the ILimitedSizeDocument, which is what isMaxCheckEnabled
	    // implements, with 80 as the size argument.
	    ILimitedSizeDocument.LimitedSizeDocument.setup(this, name, 80);
	    return nameLabel;
    }
	
	private void addButtons(int width) {
	    JButton cancelButton = new JButton("Cancel");
	    cancelButton.addActionListener(this);
	    // Cancel gets no explicit command, so its command is its label and it falls to the else
	    // branch of actionPerformed.
	    JButton setButton = new JButton("Create");
	    setButton.setActionCommand("Create");
	    setButton.addActionListener(this);
	    
	    // Enter in the field triggers Create.
	    this.getRootPane().setDefaultButton(setButton);
	    
	    // With width 250, Create starts at 250 / 2 - 80 = 45 pixels from the left edge, and Cancel
	    // follows 15 pixels to its right.
	    layout.putConstraint(SpringLayout.WEST, setButton, width / 2 - 80, SpringLayout.WEST, content);
	    layout.putConstraint(SpringLayout.SOUTH, setButton, -10, SpringLayout.SOUTH, content);
	    layout.putConstraint(SpringLayout.WEST, cancelButton, 15, SpringLayout.EAST, setButton);
	    layout.putConstraint(SpringLayout.NORTH, cancelButton, 0, SpringLayout.NORTH, setButton);
	    content.add(setButton);
	    content.add(cancelButton);
	    
	    setButton.setEnabled(PalbuilderModel.getInstance().isEdit());
    }
	
	private String getComponentName() {
		return name.getText();
    }

	@Override
	public void actionPerformed(ActionEvent e) {
		// Cleared first so that a rejected Create or a Cancel never leaves an earlier name behind.
		result = null;
		String command = e.getActionCommand();
		try {
			if(command.equals("Create")) {
				String fileName = name.getText();
				String nameMessage = PalbuilderUtil.checkFileName(fileName);
				if(null != nameMessage) {
					displayNameError(nameMessage);
					return;
				}
				
				// Example: folder "img", name "shot" and extension ".png" give "img/shot.png"; a
				// null or empty folder gives "shot.png".
				String checkName = folder != null && !"".equals(folder) ? folder + "/" + fileName + extension : fileName + extension;
				if(PalbuilderModel.getInstance().getPalManager().isFileExistsDeep(checkName, FileType.IMAGE)) {
					String message = "Duplicate name not allowed";
					displayNameError(message);
					return;
				}
				
				result = getComponentName();
				setVisible(false);
			} else {
				setVisible(false);
			}
		} catch(Exception ex) {
			throw new RuntimeException(ex);
		}
	}
	
	private void displayNameError(String message) {
	    errorLabel.setText(message);
	    errorLabel.setForeground(Color.RED);
	    errorLabel.setVisible(true);
	    name.setBackground(Color.YELLOW);
    }
	
	@Override
	protected void escapePressed() {
		// Escape behaves like Cancel.
		result = null;
		setVisible(false);
	}

	@Override
	public boolean isMaxCheckEnabled() {
		return maxCheck;
	}
}
