/*
 * Modal-style dialog that collects Pal search criteria into a PalSearch for the caller to read
 * back. The constructor builds and lays out the widgets, then copies any earlier search into them
 * so the user starts from the previous criteria. OK builds a fresh PalSearch from the current
 * field values and disposes the dialog. Cancel, Escape and the window close button all dispose it
 * with no result. The caller reads getSearch() once the dialog has closed, and a null result means
 * no search was chosen.
 */
package com.soldalix.palbuilder.webstart.ui.webservices;

import com.veldalor.pal.PalSearch;
import com.soldalix.palbuilder.webstart.ui.dialogs.EscapeSupportDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;

/**
 * Dialog for entering Pal search terms.
 */
public class PalSearchDialog extends EscapeSupportDialog {

	/**
	 * Result of the dialog: null until OK is pressed, and set back to null by Cancel or Escape.
	 * The constructor argument is only copied into the widgets and never stored here, so closing
	 * the window by its frame also leaves null.
	 */
	private PalSearch search;

	private JButton cancelButton;
	private JLabel catLabel;
	private JTextField categoryTextField;
	private JLabel descrLabel;
	private JTextField descriptionTextField;
	private JCheckBox exactCategoryCheckBox;
	private JCheckBox exactDescriptionCheckBox;
	private JCheckBox exactNameCheckBox;
	private JLabel nameLabel;
	private JTextField nameTextField;
	private JButton okButton;
	private JPanel panel;
	private JCheckBox testPalsCheckBox;

	public PalSearchDialog(JFrame parent, PalSearch search) {
		super(parent, true);
		// Must run before the fields are filled below, because every widget field stays null until
		// initComponents creates it.
		this.initComponents();
		// With a null search the defaults stay: empty text fields, unchecked exact boxes and a
		// checked development Pals box.
		if (null != search) {
			this.nameTextField.setText(search.getName());
			this.descriptionTextField.setText(search.getDescription());
			this.categoryTextField.setText(search.getCategory());
			this.testPalsCheckBox.setSelected(search.isIncludeTest());
			this.exactNameCheckBox.setSelected(search.isExactName());
			this.exactCategoryCheckBox.setSelected(search.isExactCategory());
			this.exactDescriptionCheckBox.setSelected(search.isExactDescription());
		}
		// Runs after pack() in initComponents, so the dialog already has its final size when it is
		// placed relative to the parent.
		this.setLocationRelativeTo(parent);
		// Pressing Enter in any text field fires OK, so a search can be submitted without the
		// mouse.
		this.getRootPane().setDefaultButton(this.okButton);
	}

	/**
	 * Creates every widget, wires both buttons to their handlers and builds two GroupLayouts: an
	 * inner bordered panel holding the three label, field and exact rows plus the development Pals
	 * box, and the content pane with that panel above right-aligned OK and Cancel buttons.
	 */
	@SuppressWarnings("unchecked")
	private void initComponents() {

		this.cancelButton = new JButton();
		this.okButton = new JButton();
		this.panel = new JPanel();
		this.nameLabel = new JLabel();
		this.nameTextField = new JTextField();
		this.descrLabel = new JLabel();
		this.catLabel = new JLabel();
		this.exactNameCheckBox = new JCheckBox();
		this.exactDescriptionCheckBox = new JCheckBox();
		this.exactCategoryCheckBox = new JCheckBox();
		this.descriptionTextField = new JTextField();
		this.categoryTextField = new JTextField();
		this.testPalsCheckBox = new JCheckBox();

		// Closing from the title bar only disposes the dialog, so the search field stays null and
		// the caller sees the same result as Cancel.
		this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		this.setTitle("Pal Search");
		this.setResizable(false);

		this.cancelButton.setText("Cancel");
		this.cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				PalSearchDialog.this.cancelButtonActionPerformed(evt);
			}
		});

		this.okButton.setText("OK");
		this.okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				PalSearchDialog.this.okButtonActionPerformed(evt);
			}
		});

		this.panel.setBorder(BorderFactory.createEtchedBorder());

		this.nameLabel.setText("Name:");

		this.descrLabel.setText("Description:");

		this.catLabel.setText("Category:");

		this.exactNameCheckBox.setText("exact");

		this.exactDescriptionCheckBox.setText("exact");

		this.exactCategoryCheckBox.setText("exact");

		// Checked by default, so a new search includes development Pals unless the user clears it
		// or an earlier search turned it off.
		this.testPalsCheckBox.setSelected(true);
		this.testPalsCheckBox.setText("Include development Pals");

		final GroupLayout panelLayout = new GroupLayout(panel);
		this.panel.setLayout(panelLayout);
		// Columns run left to right: labels, then text fields, then exact boxes. Each text field
		// has its default minimum, a preferred width of 234 and can grow up to Short.MAX_VALUE, so
		// extra width goes to the fields. The description and category fields share one
		// trailing-aligned column with their exact boxes, while the name row is built as its own
		// sequence.
		panelLayout
				.setHorizontalGroup(panelLayout
						.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(
								panelLayout
										.createSequentialGroup()
										.addContainerGap()
										.addGroup(
												panelLayout
														.createParallelGroup(
																GroupLayout.Alignment.LEADING)
														.addGroup(
																panelLayout
																		.createSequentialGroup()
																		.addGroup(
																				panelLayout
																						.createParallelGroup(
																								GroupLayout.Alignment.LEADING)
																						.addComponent(
																								this.descrLabel)
																						.addComponent(
																								this.catLabel)
																						.addComponent(
																								this.nameLabel))
																		.addPreferredGap(
																				LayoutStyle.ComponentPlacement.RELATED)
																		.addGroup(
																				panelLayout
																						.createParallelGroup(
																								GroupLayout.Alignment.LEADING)
																						.addGroup(
																								panelLayout
																										.createSequentialGroup()
																										.addGroup(
																												panelLayout
																														.createParallelGroup(
																																GroupLayout.Alignment.TRAILING)
																														.addComponent(
																																this.categoryTextField,
																																GroupLayout.DEFAULT_SIZE,
																																234,
																																Short.MAX_VALUE)
																														.addComponent(
																																this.descriptionTextField,
																																GroupLayout.DEFAULT_SIZE,
																																234,
																																Short.MAX_VALUE))
																										.addPreferredGap(
																												LayoutStyle.ComponentPlacement.RELATED)
																										.addGroup(
																												panelLayout
																														.createParallelGroup(
																																GroupLayout.Alignment.TRAILING)
																														.addComponent(
																																this.exactCategoryCheckBox)
																														.addComponent(
																																this.exactDescriptionCheckBox)))
																						.addGroup(
																								panelLayout
																										.createSequentialGroup()
																										.addComponent(
																												this.nameTextField,
																												GroupLayout.DEFAULT_SIZE,
																												234,
																												Short.MAX_VALUE)
																										.addPreferredGap(
																												LayoutStyle.ComponentPlacement.RELATED)
																										.addComponent(
																												this.exactNameCheckBox))))
														.addComponent(
																this.testPalsCheckBox))
										.addContainerGap()));
		// Each label, field and exact box row is baseline-aligned, and the fields are held at
		// their preferred height. A fixed 18-pixel gap separates the category row from the
		// development Pals box, and the final container gap takes up any extra height.
		panelLayout
				.setVerticalGroup(panelLayout
						.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(
								panelLayout
										.createSequentialGroup()
										.addContainerGap()
										.addGroup(
												panelLayout
														.createParallelGroup(
																GroupLayout.Alignment.BASELINE)
														.addComponent(
																this.nameLabel)
														.addComponent(
																this.exactNameCheckBox)
														.addComponent(
																this.nameTextField,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE))
										.addPreferredGap(
												LayoutStyle.ComponentPlacement.RELATED)
										.addGroup(
												panelLayout
														.createParallelGroup(
																GroupLayout.Alignment.BASELINE)
														.addComponent(
																this.descrLabel)
														.addComponent(
																this.exactDescriptionCheckBox)
														.addComponent(
																this.descriptionTextField,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE))
										.addPreferredGap(
												LayoutStyle.ComponentPlacement.RELATED)
										.addGroup(
												panelLayout
														.createParallelGroup(
																GroupLayout.Alignment.BASELINE)
														.addComponent(
																this.catLabel)
														.addComponent(
																this.exactCategoryCheckBox)
														.addComponent(
																this.categoryTextField,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE))
										.addGap(18, 18, 18)
										.addComponent(this.testPalsCheckBox)
										.addContainerGap(
												GroupLayout.DEFAULT_SIZE,
												Short.MAX_VALUE)));

		// The content pane stacks the panel, which stretches both ways, above the OK and Cancel
		// pair. The pair is right-aligned horizontally and baseline-aligned vertically.
		final GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(layout
				.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(
						layout.createSequentialGroup()
								.addContainerGap()
								.addGroup(
										layout.createParallelGroup(
												GroupLayout.Alignment.LEADING)
												.addGroup(
														GroupLayout.Alignment.TRAILING,
														layout.createSequentialGroup()
																.addComponent(
																		this.okButton)
																.addPreferredGap(
																		LayoutStyle.ComponentPlacement.RELATED)
																.addComponent(
																		this.cancelButton))
												.addComponent(
														this.panel,
														GroupLayout.DEFAULT_SIZE,
														GroupLayout.DEFAULT_SIZE,
														Short.MAX_VALUE))
								.addContainerGap()));
		layout.setVerticalGroup(layout.createParallelGroup(
				GroupLayout.Alignment.LEADING).addGroup(
				GroupLayout.Alignment.TRAILING,
				layout.createSequentialGroup()
						.addContainerGap()
						.addComponent(this.panel, GroupLayout.DEFAULT_SIZE,
								GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.addPreferredGap(
								LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(
								layout.createParallelGroup(
										GroupLayout.Alignment.BASELINE)
										.addComponent(this.cancelButton)
										.addComponent(this.okButton))
						.addContainerGap()));

		// Sizes the dialog to the preferred sizes set up above. This is needed before the
		// constructor calls setLocationRelativeTo.
		this.pack();
	}

	private void cancelButtonActionPerformed(ActionEvent evt) {
		// A null search is how getSearch reports that no criteria were accepted.
		this.search = null;
		this.dispose();
	}

	private void okButtonActionPerformed(ActionEvent evt) {
		// A new object each time, so nothing from the constructor's search carries over except
		// what is still shown in the widgets.
		this.search = new PalSearch();
		// A blank or whitespace-only field leaves its criterion unset. Non-blank text is stored
		// untrimmed, so " foo " is passed on as " foo ".
		if (this.nameTextField.getText().trim().length() > 0) {
			this.search.setName(this.nameTextField.getText());
		}
		if (this.descriptionTextField.getText().trim().length() > 0) {
			this.search.setDescription(this.descriptionTextField.getText());
		}
		if (this.categoryTextField.getText().trim().length() > 0) {
			this.search.setCategory(this.categoryTextField.getText());
		}
		// Checkbox states are always copied, even when the matching text field was left blank.
		this.search.setIncludeTest(this.testPalsCheckBox.isSelected());
		this.search.setExactName(this.exactNameCheckBox.isSelected());
		this.search.setExactDescription(this.exactDescriptionCheckBox
				.isSelected());
		this.search.setExactCategory(this.exactCategoryCheckBox.isSelected());
		// Every search made through this dialog begins at record 1, whatever start record the
		// earlier search had.
		this.search.setStartRecord(1);
		this.dispose();
	}

	@Override
	protected void escapePressed() {
		// Escape goes down the Cancel path, and passing null as the event is fine because that
		// handler never reads it.
		this.cancelButtonActionPerformed(null);
	}

	/**
	 * @return the search
	 */
	public PalSearch getSearch() {
		// Meant to be read after the dialog has closed. It is null after Cancel, Escape or a frame
		// close, and otherwise holds the search built by OK.
		return this.search;
	}

}
