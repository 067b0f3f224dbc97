/*
 * Modal dialog that asks the user for a single sign-on entry, a profile type (enterprise or
 * personal), an action text and a browser. The constructor fills the sign-on combo box from the
 * given list and shows the chosen entry's enterprise, names and email. It fills the browser combo
 * box from the local configuration, preferring the browser used last and then the one marked
 * current. Pressing OK copies the choices into fields and disposes the dialog. Cancel or Escape
 * only disposes it. Callers read the getters after the modal dialog returns. A null action and sso
 * then mean the user did not confirm.
 */
package com.soldalix.palbuilder.webstart.ui.webservices;

import com.veldalor.palbuilder.SSO;
import com.soldalix.palbuilder.webstart.model.BrowserConfiguration;
import com.soldalix.palbuilder.webstart.model.LocalConfiguration;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.ui.dialogs.EscapeSupportDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;

@SuppressWarnings("serial")
public class ConsoleSSOSelectionDialog extends EscapeSupportDialog {

	/**
	 * Kept so that a combo box index can be mapped back to its SSO object, because the box itself
	 * only holds display strings.
	 */
	private List<SSO> ssoList;
	// input/output
	private String action, sso;
	/**
	 * Set only when OK is pressed; true when the Enterprise radio button was selected.
	 */
	private boolean enterprise;
	/**
	 * The browser chosen on OK, or null if the dialog was cancelled or the list was empty.
	 */
	private BrowserConfiguration selectedBrowser;

	/** Creates new form ConsoleSSOSelectionDialog */
	public ConsoleSSOSelectionDialog(final JFrame parent, boolean showAction, List<SSO> ssoList, boolean showBrowser) {
		// Modal, so setVisible blocks the caller until dispose is called by OK, Cancel or Escape.
		super(parent, true);
		// Components must exist before the lines below can set the default button and visibility.
		initComponents();
		setLocationRelativeTo(parent);
		// Makes Enter trigger OK anywhere in the dialog.
		getRootPane().setDefaultButton(okButton);
		// When the action is not wanted, its label and field are hidden, and OK then records
		// whatever text the field holds, normally empty.
		actLabel1.setVisible(showAction);
		actionTextField.setVisible(showAction);

		this.ssoList = ssoList;
		
		DefaultComboBoxModel model = (DefaultComboBoxModel) ssoComboBox.getModel();
		// The listener is registered before the model is filled, so the selection made while
		// adding entries already updates the detail labels. Index i in the box equals index i in
		// ssoList because both follow the list's order.
		ssoComboBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int i = ssoComboBox.getSelectedIndex();
				if (i >= 0) {
					SSO sso = ConsoleSSOSelectionDialog.this.ssoList.get(i);
					enterpriseLabel.setText(sso.getEnterpriseName());
					firstNameLabel.setText(sso.getFirstName());
					lastNameLabel.setText(sso.getLastName());
					emailLabel.setText(sso.getEmail());
				} else {
					enterpriseLabel.setText("");
					firstNameLabel.setText("");
					lastNameLabel.setText("");
					emailLabel.setText("");
				}
			}
		});
		// A null or empty list leaves the box empty, the details blank and sso null after OK.
		if (null != ssoList && ssoList.size() > 0) {
			for (SSO s : ssoList) {
				model.addElement(SSOSelectionDialog.getSSOString(s));
			}
			ssoComboBox.setSelectedIndex(0);
		}

		// get list of browsers and desired selection
		DefaultComboBoxModel browsersModel = new DefaultComboBoxModel();
		LocalConfiguration config = PalbuilderModel.getInstance().getLocalConfiguration();
		// def is the first browser whose description matches the last one confirmed in any SSO
		// dialog; cur is the last one flagged as current.
		BrowserConfiguration def = null;
		BrowserConfiguration cur = null;
		for (BrowserConfiguration bc : config.getBrowserConfigurations()) {
			browsersModel.addElement(bc);
			// Only the first match is taken, so a duplicate description later in the list does not
			// replace it.
			if (null == def) {
				if (null != SSOSelectionDialog.lastUsedBrowser) {
					if (SSOSelectionDialog.lastUsedBrowser.equals(bc.getDescription())) {
						def = bc;
					}
				}
			}
			if (bc.isCurrent()) {
				cur = bc;
			}
		}
		browserComboBox.setModel(browsersModel);
		// The last-used browser wins over the current one. For example, browsers A (current) and B
		// with last used "B" select B, and with no last-used value they select A. If neither
		// applies, the model's own default selection stays.
		if (null != def) {
			browserComboBox.setSelectedItem(def);
		} else if (null != cur) {
			browserComboBox.setSelectedItem(cur);
		}
		// A disabled box still reports its selected item, so OK records the preselected browser
		// even when the user cannot change it.
		browserComboBox.setEnabled(showBrowser);
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	// <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
	private void initComponents() {
		// Creates each component before any is configured or laid out.
		buttonGroup = new ButtonGroup();
		ssoLabel = new JLabel();
		ssoComboBox = new JComboBox<>();
		separator = new JSeparator();
		entLabel = new JLabel();
		fnameLabel = new JLabel();
		lnameLabel = new JLabel();
		emlLabel = new JLabel();
		enterpriseLabel = new JLabel();
		firstNameLabel = new JLabel();
		lastNameLabel = new JLabel();
		emailLabel = new JLabel();
		actLabel1 = new JLabel();
		actionTextField = new JTextField();
		cancelButton = new JButton();
		okButton = new JButton();
		profileTypeLabel = new JLabel();
		enterpriseRadioButton = new JRadioButton();
		personalRadioButton = new JRadioButton();
		browserLabel = new JLabel();
		browserComboBox = new JComboBox<>();

		// Disposing, rather than hiding, ends the modal wait and returns control to the caller.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Select SSO");
		setResizable(false);

		ssoLabel.setText("Single Sign-On:");

		// Bold captions for the detail rows, each paired with a value label that starts as a
		// single space.
		entLabel.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 11));
		entLabel.setText("Enterprise:");

		fnameLabel.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 11));
		fnameLabel.setText("First Name:");

		lnameLabel.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 11));
		lnameLabel.setText("Last Name:");

		emlLabel.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 11));
		emlLabel.setText("Email:");

		// A space instead of empty text keeps each value label at text height before a selection
		// fills it.
		enterpriseLabel.setText(" ");

		firstNameLabel.setText(" ");

		lastNameLabel.setText(" ");

		emailLabel.setText(" ");

		actLabel1.setText("Action:");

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

		profileTypeLabel.setText("Profile Type:");

		// The group makes the two radio buttons exclusive, with Enterprise chosen until the user
		// changes it.
		buttonGroup.add(enterpriseRadioButton);
		enterpriseRadioButton.setSelected(true);
		enterpriseRadioButton.setText("Enterprise");

		buttonGroup.add(personalRadioButton);
		personalRadioButton.setText("Personal");

		browserLabel.setText("Browser:");

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		// Horizontal layout: OK and Cancel are right-aligned, captions sit in a left column, and
		// the value labels, combo boxes, radio buttons and text field stretch in a right column.
		layout
			.setHorizontalGroup(layout
				.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(
					layout
						.createSequentialGroup()
						.addContainerGap()
						.addGroup(
							layout
								.createParallelGroup(GroupLayout.Alignment.LEADING)
								.addGroup(
									GroupLayout.Alignment.TRAILING,
									layout.createSequentialGroup().addComponent(okButton).addPreferredGap(ComponentPlacement.RELATED)
										.addComponent(cancelButton))
								.addGroup(
									layout
										.createSequentialGroup()
										.addGroup(
											layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(entLabel).addComponent(fnameLabel)
												.addComponent(lnameLabel).addComponent(emlLabel))
										.addPreferredGap(ComponentPlacement.RELATED)
										.addGroup(
											layout
												.createParallelGroup(GroupLayout.Alignment.LEADING)
												.addComponent(lastNameLabel, GroupLayout.DEFAULT_SIZE, 277, Short.MAX_VALUE)
												.addComponent(firstNameLabel, GroupLayout.DEFAULT_SIZE, 277, Short.MAX_VALUE)
												.addComponent(enterpriseLabel, GroupLayout.DEFAULT_SIZE, 277, Short.MAX_VALUE)
												.addComponent(emailLabel, GroupLayout.DEFAULT_SIZE, 277, Short.MAX_VALUE)))
								.addComponent(separator, GroupLayout.DEFAULT_SIZE, 346, Short.MAX_VALUE)
								.addGroup(
									layout
										.createSequentialGroup()
										.addGroup(
											layout.createParallelGroup(GroupLayout.Alignment.LEADING, false).addComponent(ssoLabel, GroupLayout.DEFAULT_SIZE,
												GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(profileTypeLabel, GroupLayout.DEFAULT_SIZE,
												GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addPreferredGap(ComponentPlacement.RELATED)
										.addGroup(
											layout
												.createParallelGroup(GroupLayout.Alignment.LEADING)
												.addGroup(
													layout.createSequentialGroup().addComponent(enterpriseRadioButton).addPreferredGap(ComponentPlacement.RELATED)
														.addComponent(personalRadioButton))
												.addComponent(ssoComboBox, 0, 269, Short.MAX_VALUE)))
								.addGroup(
									layout
										.createSequentialGroup()
										.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(actLabel1).addComponent(browserLabel))
										.addGap(34, 34, 34)
										.addGroup(
											layout
												.createParallelGroup(GroupLayout.Alignment.LEADING)
												.addComponent(browserComboBox, 0, 269, Short.MAX_VALUE)
												.addComponent(actionTextField, GroupLayout.DEFAULT_SIZE, 269, Short.MAX_VALUE))))
						.addContainerGap()));
		// Vertical order: sign-on, profile type, action, browser, a flexible gap, the separator,
		// the four detail rows, then the buttons.
		layout
			.setVerticalGroup(layout
				.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(
					layout
						.createSequentialGroup()
						.addContainerGap()
						.addGroup(
							layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(ssoLabel)
								.addComponent(ssoComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(ComponentPlacement.UNRELATED)
						.addGroup(
							layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(profileTypeLabel).addComponent(enterpriseRadioButton)
								.addComponent(personalRadioButton)).addPreferredGap(ComponentPlacement.RELATED)
						.addGroup(
							layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
								.addComponent(actionTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.addComponent(actLabel1)).addPreferredGap(ComponentPlacement.UNRELATED)
						.addGroup(
							layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(browserLabel)
								.addComponent(browserComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.addComponent(separator, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE).addPreferredGap(ComponentPlacement.RELATED)
						.addGroup(
							layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(entLabel).addComponent(enterpriseLabel))
						.addPreferredGap(ComponentPlacement.RELATED)
						.addGroup(
							layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(fnameLabel).addComponent(firstNameLabel))
						.addPreferredGap(ComponentPlacement.RELATED)
						.addGroup(
							layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(lnameLabel).addComponent(lastNameLabel))
						.addPreferredGap(ComponentPlacement.RELATED)
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(emlLabel).addComponent(emailLabel))
						.addPreferredGap(ComponentPlacement.RELATED)
						.addGroup(
							layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(cancelButton).addComponent(okButton)).addContainerGap()));

		// Sizes the dialog to the layout's preferred size; it is not resizable, so this size is
		// final.
		pack();
	}// </editor-fold>//GEN-END:initComponents

	/**
	 * Leaves the result fields unset, so the caller sees null for sso, action and browser.
	 */
	private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt) { // GEN-FIRST:event_cancelButtonActionPerformed
		dispose();
	}// GEN-LAST:event_cancelButtonActionPerformed

	/** {@inheritDoc} */
	@Override
	protected void escapePressed() {
		// Escape behaves exactly like Cancel.
		cancelButtonActionPerformed(null);
	}

	public String getAction() {
		return action;
	}

	public String getSso() {
		return sso;
	}

	public boolean isEnterprise() {
		return enterprise;
	}

	/**
	 * @return the selectedBrowser
	 */
	public BrowserConfiguration getSelectedBrowser() {
		return selectedBrowser;
	}

	private void okButtonActionPerformed(java.awt.event.ActionEvent evt) { // GEN-FIRST:event_okButtonActionPerformed
		// The token comes from ssoList at the selected index; with nothing selected sso stays
		// null.
		int i = ssoComboBox.getSelectedIndex();
		sso = i >= 0 ? ssoList.get(i).getToken() : null;

		// Read even when the field is hidden, so a confirmed dialog returns an empty string rather
		// than null.
		action = actionTextField.getText();

		enterprise = enterpriseRadioButton.isSelected();

		selectedBrowser = (BrowserConfiguration) browserComboBox.getSelectedItem();
		if (null != selectedBrowser) {
			// Stored in a static field of SSOSelectionDialog, so the next dialog of either kind
			// preselects this browser.
			SSOSelectionDialog.lastUsedBrowser = selectedBrowser.getDescription();
		}

		dispose();
	}// GEN-LAST:event_okButtonActionPerformed

	// Variables declaration - do not modify//GEN-BEGIN:variables
	private JLabel actLabel1;
	private JTextField actionTextField;
	private JComboBox browserComboBox;
	private JLabel browserLabel;
	private ButtonGroup buttonGroup;
	private JButton cancelButton;
	private JLabel emailLabel;
	private JLabel emlLabel;
	private JLabel entLabel;
	private JLabel enterpriseLabel;
	private JRadioButton enterpriseRadioButton;
	private JLabel firstNameLabel;
	private JLabel fnameLabel;
	private JLabel lastNameLabel;
	private JLabel lnameLabel;
	private JButton okButton;
	private JRadioButton personalRadioButton;
	private JLabel profileTypeLabel;
	private JSeparator separator;
	private JComboBox ssoComboBox;
	private JLabel ssoLabel;
	// End of variables declaration//GEN-END:variables
}
