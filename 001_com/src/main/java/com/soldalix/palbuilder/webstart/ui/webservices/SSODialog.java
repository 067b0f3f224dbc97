/*
 * Collects an email address, and optionally a first and last name, and asks the session's
 * enterprise facade to either invite or create an SSO from them. A successful call yields a token,
 * which is passed to the model's service manager to lock the SSO, and the locked SSO is kept in
 * the field 'added'. The caller opens the modal dialog and, once it closes, reads getAdded(),
 * which is null if the user cancelled or no SSO was locked. A separate "Check Registration" button
 * asks the facade whether the typed email is already registered and reports the answer in a
 * message box without closing the dialog.
 */
package com.soldalix.palbuilder.webstart.ui.webservices;

import com.veldalor.palbuilder.SSO;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.ui.dialogs.EscapeSupportDialog;
import com.soldalix.palbuilder.webstart.webservices.Session;
import com.soldalix.palbuilder.webstart.webservices.WebServiceException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.WindowConstants;

/**
 * Dialog for creating or inviting a new SSO.
 */
public class SSODialog extends EscapeSupportDialog {
    /**
     * Facade source for every remote call; it is read only from button handlers, so assigning it
     * after initComponents() is enough.
     */
    private Session session;
    /**
     * Result of the dialog; it is set only when lockSSO returns a non-null SSO and otherwise stays
     * null.
     */
    private SSO added;

    /**
     * Modal constructor; initComponents() must run first because the buttons it creates are used
     * by setDefaultButton below.
     */
    public SSODialog(JFrame parent, Session session) {
        super(parent, true);
        initComponents();
        this.session = session;
        setLocationRelativeTo(parent);
        // Enter triggers the registration check, not OK, so the user has to click OK to create or
        // invite.
        getRootPane().setDefaultButton(checkButton);
    }

    @Override
    protected void escapePressed() {
        // Closes the dialog the same way Cancel does, so 'added' keeps its current value.
        cancelButtonActionPerformed(null);
    }

    /**
     * Returns the locked SSO, or null when the dialog was cancelled or closed before any lock
     * succeeded.
     */
    public SSO getAdded() {
        return added;
    }

    /**
     * Builds the widgets and two GroupLayouts: an etched inner panel holding the input rows, and
     * the content pane stacking that panel above the button row.
     */
    private void initComponents() {
        cancelButton = new JButton();
        okButton = new JButton();
        panel = new JPanel();
        fnameLabel = new JLabel();
        firstNameTextFiel = new JTextField();
        lnameLabel = new JLabel();
        lastNameTextField = new JTextField();
        inviteCheckBox = new JCheckBox();
        emailLabel = new JLabel();
        emailTextField = new JTextField();
        checkButton = new JButton();

        // Closing from the title bar disposes the dialog without touching 'added', just as Cancel
        // does.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("New SSO");
        setResizable(false);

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

        panel.setBorder(BorderFactory.createEtchedBorder());

        fnameLabel.setText("First Name:");

        lnameLabel.setText("Last Name:");

        // When selected, OK calls inviteSSO with only the email, and the name fields are neither
        // checked nor sent.
        inviteCheckBox.setText("invite");

        emailLabel.setText("Email:");

        GroupLayout panelLayout = new GroupLayout(panel);
        panel.setLayout(panelLayout);
        // The labels sit in a column ahead of their fields; the email and last-name fields share
        // one parallel group, so they line up with each other. Each field prefers a width of 278
        // or 279 and may grow to Short.MAX_VALUE.
        panelLayout.setHorizontalGroup(
                panelLayout.createParallelGroup(Alignment.LEADING)
                        .addGroup(panelLayout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(panelLayout
                                        .createParallelGroup(Alignment.LEADING)
                                        .addGroup(panelLayout
                                                .createSequentialGroup()
                                                .addComponent(fnameLabel)
                                                .addPreferredGap(ComponentPlacement.RELATED)
                                                .addComponent(firstNameTextFiel, GroupLayout.DEFAULT_SIZE, 278, Short.MAX_VALUE))
                                        .addComponent(emailLabel)
                                        .addGroup(panelLayout
                                                .createSequentialGroup()
                                                .addComponent(lnameLabel)
                                                .addPreferredGap(ComponentPlacement.RELATED)
                                                .addGroup(panelLayout
                                                        .createParallelGroup(Alignment.LEADING)
                                                        .addComponent(emailTextField, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 279, Short.MAX_VALUE)
                                                        .addComponent(lastNameTextField, GroupLayout.DEFAULT_SIZE, 279, Short.MAX_VALUE)))
                                        .addComponent(inviteCheckBox))
                                .addContainerGap()
                )
        );
        // Rows run from top to bottom as first name, last name, email, then a wider UNRELATED gap
        // and the invite checkbox; each label is baseline-aligned with its field.
        panelLayout.setVerticalGroup(
                panelLayout.createParallelGroup(Alignment.LEADING)
                        .addGroup(panelLayout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(panelLayout
                                        .createParallelGroup(Alignment.BASELINE)
                                        .addComponent(fnameLabel)
                                        .addComponent(firstNameTextFiel,
                                                GroupLayout.PREFERRED_SIZE,
                                                GroupLayout.DEFAULT_SIZE,
                                                GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addGroup(
                                        panelLayout
                                                .createParallelGroup(Alignment.BASELINE)
                                                .addComponent(lnameLabel)
                                                .addComponent(lastNameTextField,
                                                        GroupLayout.PREFERRED_SIZE,
                                                        GroupLayout.DEFAULT_SIZE,
                                                        GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addGroup(
                                        panelLayout
                                                .createParallelGroup(Alignment.BASELINE)
                                                .addComponent(emailLabel)
                                                .addComponent(emailTextField,
                                                        GroupLayout.PREFERRED_SIZE,
                                                        GroupLayout.DEFAULT_SIZE,
                                                        GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(ComponentPlacement.UNRELATED)
                                .addComponent(inviteCheckBox)
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                )
        );

        checkButton.setText("Check Registration");
        checkButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                checkButtonActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The button row is right-aligned: checkButton sits at the left and is followed by a
        // stretchable gap (preferred 120) and then OK and Cancel, with the panel spanning the full
        // width above it.
        layout.setHorizontalGroup(
                layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(layout
                                        .createParallelGroup(Alignment.LEADING)
                                        .addGroup(
                                                Alignment.TRAILING,
                                                layout.createSequentialGroup()
                                                        .addComponent(checkButton)
                                                        .addPreferredGap(ComponentPlacement.RELATED, 120, Short.MAX_VALUE)
                                                        .addComponent(okButton)
                                                        .addPreferredGap(ComponentPlacement.RELATED)
                                                        .addComponent(cancelButton))
                                        .addComponent(panel,
                                                GroupLayout.DEFAULT_SIZE,
                                                GroupLayout.DEFAULT_SIZE,
                                                Short.MAX_VALUE))
                                .addContainerGap()
                )
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(panel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addGroup(
                                        layout.createParallelGroup(Alignment.BASELINE)
                                                .addComponent(cancelButton)
                                                .addComponent(okButton)
                                                .addComponent(checkButton))
                                .addContainerGap()
                )
        );
        // Sizes the non-resizable dialog to the preferred sizes set by the layouts above.
        pack();
    }

    /**
     * Only disposes the dialog; 'added' is left unchanged.
     */
    private void cancelButtonActionPerformed(ActionEvent evt) {
        dispose();
    }

    /**
     * Checks the email locally, then hands the remote lookup to startTask; the dialog stays open
     * whatever the result.
     */
    private void checkButtonActionPerformed(ActionEvent evt) {
        final String email = emailTextField.getText();
        // Rejects text that is blank after trimming or has no '@': "bob" fails, "a@b" passes, and
        // " a@b " also passes and is sent untrimmed.
        if (email.trim().length() == 0 || email.indexOf('@') == -1) {
            error("Enter correct email");
            return;
        }

        // 'email' is final, so the Runnable uses the text captured at click time even if the field
        // is edited while the task is running.
        startTask(new Runnable() {
            public void run() {
                try {
                    if (session.getEnterpriseFacade().isRegistered(email)) {
                        JOptionPane.showMessageDialog(SSODialog.this, "Email is registered");
                    } else {
                        JOptionPane.showMessageDialog(SSODialog.this, "Email is not registered");
                    }
                } catch (Exception ex) {
                    // Any failure of the lookup, including a runtime exception, is shown as its
                    // message and nothing else changes.
                    error(ex.getMessage());
                }
            }
        });

    }

    /**
     * Validates the input, calls the facade to get a token, locks the SSO with that token and
     * stores the result in 'added'; each error path returns early so the dialog stays open for
     * correction.
     */
    private void okButtonActionPerformed(ActionEvent evt) {
        String email = emailTextField.getText();
        String token = null;
        // Same email rule as the registration check; it runs before any remote call so invalid
        // input never reaches the facade.
        if (email.trim().length() == 0 || email.indexOf('@') == -1) {
            error("Enter correct email");
            return;
        }

        // The checkbox chooses between two parallel paths, and each one ends in the same
        // token-to-lock sequence.
        boolean invite = inviteCheckBox.isSelected();
        if (invite) {
            try {
                // A null token is treated as a failure and never reaches lockSSO.
                token = session.getEnterpriseFacade().inviteSSO(email);
                if (token == null) {
                    error("SSO has not been created");
                    return;
                }
                SSO locked = null;
                try {
                    // This inner catch takes every exception from lockSSO, so the outer
                    // WebServiceException catch only sees failures from the facade call.
                    locked = PalbuilderModel.getInstance().getServiceManager().lockSSO(token);
                } catch (Exception ex) {
                    error(ex.getMessage());
                    return;
                }
                // The SSO is stored only if the lock returned one; on a null result an error is
                // shown and 'added' keeps its previous value.
                if (locked != null) {
                    added = locked;
                } else {
                    error("SSO has not been created");
                }
            } catch (WebServiceException ex) {
                // A facade failure shows the message and returns, so the dialog stays open and
                // 'added' is unchanged.
                error(ex.getMessage());
                return;
            }
        } else {
            // Both names are needed only on this create path, and each is checked after trimming:
            // a name of "  " is rejected.
            String fName = firstNameTextFiel.getText();
            String lName = lastNameTextField.getText();
            if (fName.trim().length() == 0) {
                error("Enter first name");
                return;
            }
            if (lName.trim().length() == 0) {
                error("Enter last name");
                return;
            }
            try {
                // Arguments are passed in the order first name, last name, email, as raw field
                // text.
                token = session.getEnterpriseFacade().createSSO(fName, lName, email);
                if (token == null) {
                    error("SSO has not been created");
                    return;
                }
                SSO locked = null;
                try {
                    locked = PalbuilderModel.getInstance().getServiceManager().lockSSO(token);
                } catch (Exception ex) {
                    error(ex.getMessage());
                    return;
                }
                if (locked != null) {
                    added = locked;
                } else {
                    error("SSO has not been created");
                }
            } catch (WebServiceException ex) {
                error(ex.getMessage());
                return;
            }
        }
        // Reached after either path when no early return happened.
        dispose();
    }

    // Variables declaration - do not modify
    private JButton cancelButton;
    private JButton checkButton;
    private JCheckBox inviteCheckBox;
    private JLabel emailLabel;
    private JTextField emailTextField;
    /**
     * Field references shared by initComponents() and the handlers; each one is null until
     * initComponents() has run.
     */
    private JTextField firstNameTextFiel;
    private JLabel fnameLabel;
    private JTextField lastNameTextField;
    private JLabel lnameLabel;
    private JButton okButton;
    private JPanel panel;
    // End of variables declaration

}
