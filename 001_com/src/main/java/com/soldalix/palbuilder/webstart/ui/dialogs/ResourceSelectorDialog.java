/*
 * Lets the user pick one image by file name, from the current Pal and, for a shadow Pal, also from
 * its parent, and returns the matching PalFile. The constructor builds the layout once. open
 * clears the previous result, refills the combo box with an icon for each image, shows the modal
 * dialog and returns result after it closes. OK resolves the chosen name against the current Pal,
 * falling back to the parent Pal when the model is a shadow, then stores the file and disposes.
 * Cancel and Escape dispose without storing, so open returns null.
 */
package com.soldalix.palbuilder.webstart.ui.dialogs;

import com.veldalor.pal.Image;
import com.veldalor.pal.PalFile;
import com.soldalix.palbuilder.webstart.model.FileType;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;

import java.awt.Component;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;

public class ResourceSelectorDialog extends EscapeSupportDialog {
	/**
	 * Null until OK resolves a file; open resets it on every call.
	 */
	private PalFile result;
	private javax.swing.JButton cancelButton;
	private javax.swing.JLabel label;
	private javax.swing.JButton okButton;
	private javax.swing.JPanel panel;
	private javax.swing.JComboBox resourceComboBox;

	/**
	 * Modal under the given dialog, so open blocks in setVisible until dispose is called.
	 */
	public ResourceSelectorDialog(JDialog parent) {
		super(parent, true);
		initComponents();
	}

	public PalFile open() {
		result = null;
		createImageCombo(null, resourceComboBox);
		setVisible(true);
		return result;
	}

	private void initComponents() {

		cancelButton = new javax.swing.JButton();
		okButton = new javax.swing.JButton();
		panel = new javax.swing.JPanel();
		label = new javax.swing.JLabel();
		resourceComboBox = new javax.swing.JComboBox();

		setDefaultCloseOperation(javax.swing.JDialog.DISPOSE_ON_CLOSE);
		setTitle("Select resource");
		setResizable(false);

		cancelButton.setText("Cancel");
		cancelButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cancelButtonActionPerformed(evt);
			}
		});

		okButton.setText("OK");
		okButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				okButtonActionPerformed(evt);
			}
		});

		panel.setBorder(javax.swing.BorderFactory.createEtchedBorder());

		label.setText("Resource:");

		javax.swing.GroupLayout panelLayout = new javax.swing.GroupLayout(panel);
		panel.setLayout(panelLayout);
		// The combo box may shrink to 0, prefers 281 px and can grow without limit, while the
		// label keeps its own size.
		panelLayout.setHorizontalGroup(
				panelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(panelLayout
						.createSequentialGroup().addContainerGap().addComponent(label)
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
						.addComponent(resourceComboBox, 0, 281, Short.MAX_VALUE).addContainerGap()));
		panelLayout.setVerticalGroup(panelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(panelLayout.createSequentialGroup().addContainerGap()
						.addGroup(panelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
								.addComponent(label).addComponent(resourceComboBox,
										javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE,
										javax.swing.GroupLayout.PREFERRED_SIZE))
						.addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		// OK and Cancel form a right-aligned pair under the bordered panel and share one baseline.
		layout.setHorizontalGroup(
				layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(layout
						.createSequentialGroup().addContainerGap()
						.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
								.addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
										.addComponent(okButton)
										.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(cancelButton))
								.addComponent(panel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE,
										Short.MAX_VALUE))
						.addContainerGap()));
		layout.setVerticalGroup(
				layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(
						javax.swing.GroupLayout.Alignment.TRAILING, layout
						.createSequentialGroup().addContainerGap()
						.addComponent(panel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE,
								Short.MAX_VALUE)
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
								.addComponent(cancelButton).addComponent(okButton))
						.addContainerGap()));

		pack();
	}

	private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt) {
		dispose();
	}

	private void okButtonActionPerformed(java.awt.event.ActionEvent evt) {
		String name = (String) resourceComboBox.getSelectedItem();
		// This is null only when nothing is selected; the blank first entry is a String and passes
		// this check.
		if (name == null) {
			error("Please make selection");
			return;
		}
		PalFile file = FileType.getFileFromPal(PalbuilderModel.getInstance().getPal(), FileType.IMAGE, name);
		// Entries taken from the parent Pal are not in the current Pal, so the name is looked up
		// there as a fallback.
		if (file == null && PalbuilderModel.getInstance().isShadow()) {
			file = FileType.getFileFromPal(PalbuilderModel.getInstance().getParentPal(), FileType.IMAGE, name);
		}
		// Both error paths return without disposing, which leaves the dialog open for another
		// choice.
		if (file == null) {
			error("Please make selection");
			return;
		}
		result = file;
		dispose();
	}

	@Override
	protected void escapePressed() {
		cancelButtonActionPerformed(null);
	}

	/**
	 * Model index 0 holds a blank entry, so images start at index 1. i tracks the model index of
	 * the next image, and icons keeps their icons in the same order. Example: current images a.png
	 * with content and b.png without, plus parent c.png with content, give model [" ", "a.png",
	 * "c.png"] and icons [a, c]. With sel "C.PNG", the case-insensitive match gives selIndex 2.
	 * Entries follow the order of getImages().values().
	 */
	private void createImageCombo(String sel, JComboBox box) {
		DefaultComboBoxModel model = new DefaultComboBoxModel();
		model.addElement(" ");
		int selIndex = -1;
		final java.util.ArrayList<Icon> icons = new java.util.ArrayList<Icon>();
		int i = 1;

		com.veldalor.pal.Pal pal = PalbuilderModel.getInstance().getPal();

		// Runs only when a selection is passed and the model is a repository; open passes null, so
		// this never runs from open.
		if (null != sel && PalbuilderModel.getInstance().isRepository()) {
			Image current = (Image) FileType.getFileFromPal(pal, FileType.IMAGE, sel);
			if (current != null) {
				// fetch the selected image's content before the list is built
				current.getContent();
			}
		}

		for (Image image : pal.getImages().values()) {
			// Images without content get neither an entry nor an icon, which keeps the model and
			// the icon list aligned.
			if (image.hasContent()) {
				ImageIcon icon = new ImageIcon(image.getContent());
				model.addElement(image.getFilename());
				if (null != sel && sel.equalsIgnoreCase(image.getFilename())) {
					selIndex = i;
				}
				i++;
				icons.add(icon);
			}
		}
		if (pal instanceof com.veldalor.pal.ShadowPal) {
			com.veldalor.pal.Pal parentPal = PalbuilderModel.getInstance().getParentPal();
			if (null != parentPal) {
				for (Image image : parentPal.getImages().values()) {
					if (image.hasContent()) {
						ImageIcon icon = new ImageIcon(image.getContent());
						model.addElement(image.getFilename());
						if (null != sel && sel.equalsIgnoreCase(image.getFilename())) {
							selIndex = i;
						}
						i++;
						icons.add(icon);
					}
				}
			}
		}
		box.setRenderer(new DefaultListCellRenderer() {
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
					boolean cellHasFocus) {
				JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected,
						cellHasFocus);
				// Shifts by one to allow for the blank entry. Index 0, and index -1, which Swing
				// uses to paint the closed box, get no icon.
				if (index > 0 && index <= icons.size()) {
					label.setIcon(icons.get(index - 1));
				} else {
					label.setIcon(null);
				}
				return label;
			}
		});
		box.setModel(model);
		// selIndex stays -1 when sel is null or matches no file name, so no selection is forced.
		if (-1 != selIndex) {
			box.setSelectedIndex(selIndex);
		}
	}
}
