/*
 * Asks the user to choose which SSO to use, an optional action string and a browser configuration,
 * then exposes the choices through getters after the modal dialog closes. The SSO combo box always
 * starts with an "auto" entry followed by one entry per SSO in the caller's list, so combo index i
 * stands for list element i-1, and selecting an entry fills the detail labels from that SSO. OK
 * turns the selected entry into either the literal "auto" or that SSO's token. The browser combo
 * box lists the local configuration's browsers and preselects the one whose description was chosen
 * on the last OK in any instance, falling back to the configuration marked current. Cancel or
 * Escape closes the dialog without setting any result, so all three getters return null.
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

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.WindowConstants;

/**
 * Dialog for selecting the sso, action and browser to use.
 */
public class SSOSelectionDialog extends EscapeSupportDialog {
    /**
     * Text of the action field captured on OK; null if the dialog was cancelled.
     */
    private String action;
    /**
     * Either "auto" or the token of the chosen SSO, set on OK; null if cancelled.
     */
    private String sso;
    /**
     * Browser selected when OK was pressed; null if cancelled or if the combo box had no
     * selection.
     */
    private BrowserConfiguration selectedBrowser;
    /**
     * The caller's list, indexed in step with the combo box entries after "auto"; it may be null,
     * in which case only "auto" is offered.
     */
    private List<SSO> ssoList;
    /**
     * Static, so it is shared by all instances: it holds the description of the browser chosen on
     * the most recent OK and is used to preselect that browser in the next dialog.
     */
    static String lastUsedBrowser;

    /**
     * 'anonymous' shows or hides the action row; 'browser' enables or disables the browser combo
     * box, whose selection is still read on OK either way.
     */
    public SSOSelectionDialog(JFrame parent, boolean anonymous, List<SSO> ssos, boolean browser) {
        super(parent, true);
        initComponents();
        setLocationRelativeTo(parent);
        getRootPane().setDefaultButton(okButton);
        // When hidden, the action field keeps its initial empty text, so OK stores "" as the
        // action.
        actLabel1.setVisible(anonymous);
        actionTextField.setVisible(anonymous);
        ssoList = ssos;
        // Relies on JComboBox's default model being a DefaultComboBoxModel, which is what the
        // no-argument constructor provides.
        DefaultComboBoxModel model = (DefaultComboBoxModel) ssoComboBox.getModel();
        // First field is auto
        model.addElement("auto");
        // The listener is registered before the SSO entries are added, so setSelectedIndex(1)
        // below fires it and fills the detail labels for the preselected SSO.
        ssoComboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                int i = ssoComboBox.getSelectedIndex();
                // Index 0 is "auto" and index -1 means nothing is selected; both clear the labels.
                // With i == 2, the labels show ssoList.get(1).
                if (i > 0) {
                    SSO sso = ssoList.get(i - 1);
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
        // With a non-empty list, the first real SSO is preselected rather than "auto"; with a null
        // or empty list, "auto" remains the only entry.
        if (null != ssoList && ssoList.size() > 0) {
            for (SSO s : ssoList) {
                model.addElement(getSSOString(s));
            }
            ssoComboBox.setSelectedIndex(1);
        }

        // A fresh model replaces the combo box's default one, and the configurations are added in
        // the order the local configuration returns them.
        DefaultComboBoxModel browsersModel = new DefaultComboBoxModel<BrowserConfiguration>();
        LocalConfiguration config = PalbuilderModel.getInstance().getLocalConfiguration();
        BrowserConfiguration def = null;
        BrowserConfiguration cur = null;
        for (BrowserConfiguration bc : config.getBrowserConfigurations()) {
            browsersModel.addElement(bc);
            // Only the first configuration whose description equals the remembered one is taken,
            // so duplicate descriptions resolve to the earliest entry.
            if (null == def && null != lastUsedBrowser && lastUsedBrowser.equals(bc.getDescription())) {
                def = bc;
            }
            // If several configurations report isCurrent(), the last of them wins.
            if (bc.isCurrent()) {
                cur = bc;
            }
        }
        browserComboBox.setModel(browsersModel);
        // The remembered browser takes priority over the current one; if neither exists, the model
        // keeps its default selection, which is the first element added.
        if (null != def) {
            browserComboBox.setSelectedItem(def);
        } else if (null != cur) {
            browserComboBox.setSelectedItem(cur);
        }
        browserComboBox.setEnabled(browser);

    }

    /**
     * Builds the combo box text as the enterprise name and a space, followed by the email in angle
     * brackets. Enterprise "Sales" and email "x@y" give "Sales <x@y>", a null enterprise gives
     * "<x@y>", and both null give "".
     */
    static String getSSOString(SSO sso) {
        StringBuilder sb = new StringBuilder();
        if (sso.getEnterpriseName() != null) {
            sb.append(sso.getEnterpriseName());
            sb.append(" ");
        }
        if (sso.getEmail() != null) {
            sb.append("<").append(sso.getEmail()).append(">");
        }
        return sb.toString();
    }

    /**
     * Builds the widgets and one GroupLayout: three label-and-input rows at the top, then a
     * separator, four caption-and-value rows showing the SSO details, and OK and Cancel at the
     * bottom right.
     */
    private void initComponents() {
        ssoLabel = new JLabel();
        ssoComboBox = new JComboBox<String>();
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
        browserLabel = new JLabel();
        browserComboBox = new JComboBox<BrowserConfiguration>();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Select SSO");
        setResizable(false);

        ssoLabel.setText("Single Sign-On:");

        // The caption labels are bold Tahoma 11.
        entLabel.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 11)); // NOI18N
        entLabel.setText("Enterprise:");

        fnameLabel.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 11)); // NOI18N
        fnameLabel.setText("First Name:");

        lnameLabel.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 11)); // NOI18N
        lnameLabel.setText("Last Name:");

        emlLabel.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 11)); // NOI18N
        emlLabel.setText("Email:");

        // A single space gives each value label a text height when pack() runs, so the detail rows
        // keep their height before any SSO is selected.
        enterpriseLabel.setText(" ");

        firstNameLabel.setText(" ");

        lastNameLabel.setText(" ");

        emailLabel.setText(" ");

        actLabel1.setText("Action:");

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

        browserLabel.setText("Browser:");

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The captions share one column and the values another, so the inputs and detail values
        // line up. The inputs prefer a width of 269, the value labels 277 and the separator 346,
        // and all of them may grow to Short.MAX_VALUE.
        layout.setHorizontalGroup(
                layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(layout
                                        .createParallelGroup(Alignment.LEADING)
                                        .addGroup(
                                                Alignment.TRAILING,
                                                layout.createSequentialGroup()
                                                        .addComponent(okButton)
                                                        .addPreferredGap(ComponentPlacement.RELATED)
                                                        .addComponent(cancelButton))
                                        .addComponent(separator,
                                                GroupLayout.DEFAULT_SIZE, 346,
                                                Short.MAX_VALUE)
                                        .addGroup(
                                                layout.createSequentialGroup()
                                                        .addGroup(
                                                                layout.createParallelGroup(Alignment.LEADING)
                                                                        .addComponent(entLabel)
                                                                        .addComponent(fnameLabel)
                                                                        .addComponent(lnameLabel)
                                                                        .addComponent(emlLabel))
                                                        .addPreferredGap(ComponentPlacement.RELATED)
                                                        .addGroup(
                                                                layout.createParallelGroup(Alignment.LEADING)
                                                                        .addComponent(lastNameLabel, GroupLayout.DEFAULT_SIZE, 277, Short.MAX_VALUE)
                                                                        .addComponent(firstNameLabel, GroupLayout.DEFAULT_SIZE, 277, Short.MAX_VALUE)
                                                                        .addComponent(enterpriseLabel, GroupLayout.DEFAULT_SIZE, 277, Short.MAX_VALUE)
                                                                        .addComponent(emailLabel, GroupLayout.DEFAULT_SIZE, 277, Short.MAX_VALUE)))
                                        .addGroup(
                                                layout.createSequentialGroup()
                                                        .addGroup(
                                                                layout.createParallelGroup(Alignment.LEADING)
                                                                        .addComponent(ssoLabel)
                                                                        .addComponent(actLabel1)
                                                                        .addComponent(browserLabel)
                                                        )
                                                        .addPreferredGap(ComponentPlacement.RELATED)
                                                        .addGroup(
                                                                layout.createParallelGroup(Alignment.LEADING)
                                                                        .addComponent(actionTextField, GroupLayout.DEFAULT_SIZE, 269, Short.MAX_VALUE)
                                                                        .addComponent(ssoComboBox, 0, 269, Short.MAX_VALUE)
                                                                        .addComponent(browserComboBox, 0, 269, Short.MAX_VALUE)
                                                        )
                                        ))
                                .addContainerGap()
                )
        );
        // A stretchable gap sits above the fixed 10-pixel separator, and a fixed 35-pixel gap
        // separates the email row from the buttons.
        layout.setVerticalGroup(
                layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(
                                        layout.createParallelGroup(Alignment.BASELINE)
                                                .addComponent(ssoLabel)
                                                .addComponent(ssoComboBox,
                                                        GroupLayout.PREFERRED_SIZE,
                                                        GroupLayout.DEFAULT_SIZE,
                                                        GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addGroup(
                                        layout.createParallelGroup(Alignment.BASELINE)
                                                .addComponent(actionTextField,
                                                        GroupLayout.PREFERRED_SIZE,
                                                        GroupLayout.DEFAULT_SIZE,
                                                        GroupLayout.PREFERRED_SIZE)
                                                .addComponent(actLabel1))
                                .addPreferredGap(ComponentPlacement.UNRELATED)
                                .addGroup(
                                        layout.createParallelGroup(Alignment.BASELINE)
                                                .addComponent(browserLabel)
                                                .addComponent(browserComboBox,
                                                        GroupLayout.PREFERRED_SIZE,
                                                        GroupLayout.DEFAULT_SIZE,
                                                        GroupLayout.PREFERRED_SIZE)
                                )
                                .addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(separator, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addGroup(
                                        layout.createParallelGroup(Alignment.BASELINE)
                                                .addComponent(entLabel)
                                                .addComponent(enterpriseLabel))
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addGroup(
                                        layout.createParallelGroup(Alignment.BASELINE)
                                                .addComponent(fnameLabel)
                                                .addComponent(firstNameLabel))
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addGroup(
                                        layout.createParallelGroup(Alignment.BASELINE)
                                                .addComponent(lnameLabel)
                                                .addComponent(lastNameLabel))
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addGroup(
                                        layout.createParallelGroup(Alignment.BASELINE)
                                                .addComponent(emlLabel)
                                                .addComponent(emailLabel))
                                .addGap(35, 35, 35)
                                .addGroup(
                                        layout.createParallelGroup(Alignment.BASELINE)
                                                .addComponent(cancelButton)
                                                .addComponent(okButton))
                                .addContainerGap()
                )
        );
        pack();
    }

    /**
     * Only disposes the dialog; action, sso and selectedBrowser keep their null initial values.
     */
    private void cancelButtonActionPerformed(ActionEvent evt) {
        dispose();
    }


    /**
     * Routes Escape through the Cancel path so that no result field is set.
     */
    @Override
    protected void escapePressed() {
        cancelButtonActionPerformed(null);
    }

    /**
     * Null after cancel; an empty string after OK when the field was hidden or left blank.
     */
    public String getAction() {
        return action;
    }

    /**
     * Null after cancel; otherwise "auto" or an SSO token.
     */
    public String getSso() {
        return sso;
    }

    /**
     * Null after cancel or when no browser entry was selected.
     */
    public BrowserConfiguration getSelectedBrowser() {
        return selectedBrowser;
    }

    /**
     * Copies the three selections into the result fields and updates the shared lastUsedBrowser
     * before disposing the dialog.
     */
    private void okButtonActionPerformed(ActionEvent evt) {
        int i = ssoComboBox.getSelectedIndex();
        // Index 0 ("auto") and -1 (no selection) both give "auto"; index 3 gives the token of
        // ssoList.get(2).
        sso = i <= 0 ? "auto" : ssoList.get(i - 1).getToken();
        action = actionTextField.getText();
        // The cast holds because the browser model is filled only with BrowserConfiguration
        // objects.
        selectedBrowser = (BrowserConfiguration) browserComboBox.getSelectedItem();
        // lastUsedBrowser is updated only on OK with a selection, so cancelling keeps the previous
        // value for the next dialog.
        if (null != selectedBrowser)
            lastUsedBrowser = selectedBrowser.getDescription();
        dispose();
    }

    // Variables declaration - do not modify
    private JLabel actLabel1;
    private JTextField actionTextField;
    private JComboBox browserComboBox;
    private JLabel browserLabel;
    private JButton cancelButton;
    private JLabel emailLabel;
    private JLabel emlLabel;
    private JLabel entLabel;
    private JLabel enterpriseLabel;
    private JLabel firstNameLabel;
    private JLabel fnameLabel;
    private JLabel lastNameLabel;
    private JLabel lnameLabel;
    private JButton okButton;
    private JSeparator separator;
    /**
     * Declared as a raw type while its model holds strings; the index mapping to ssoList depends
     * on "auto" being the first entry.
     */
    private JComboBox ssoComboBox;
    private JLabel ssoLabel;
    // End of variables declaration

}
