/*
 * Modal logon dialog that yields a PalbuilderTaskConnector for an environment registered in the
 * local configuration. openDialog remembers the caller's connector as original when it has both a
 * URL and a login, fills the environment list, shows the dialog and returns connector, which stays
 * null on Cancel, Escape or window close. Selecting the original's environment locks the user
 * fields and makes Logon clone the original connector. Any other environment needs a user name and
 * password, which are sent through ProgressMonitor to a newly built connector, and that connector
 * is kept only when authorization returns true.
 */
package com.soldalix.palbuilder.webstart.ui.dialogs.environments;

import com.soldalix.palbuilder.webstart.model.Environment;
import com.soldalix.palbuilder.webstart.model.LocalConfiguration;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.services.PalbuilderTaskConnector;
import com.soldalix.palbuilder.webstart.ui.Operation;
import com.soldalix.palbuilder.webstart.ui.OperationCallback;
import com.soldalix.palbuilder.webstart.ui.ProgressMonitor;
import com.soldalix.palbuilder.webstart.ui.dialogs.EscapeSupportDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;

public class EnvironmentLogonDialog extends EscapeSupportDialog {

    /**
     * Connector the caller already has; non-null only when it carries both an environment URL and
     * a login, which lets init call equals on its URL without a null check.
     */
    private PalbuilderTaskConnector original;
    /**
     * Result handed back by openDialog; written only by a successful Logon, so it stays null when
     * the dialog is dismissed any other way.
     */
    private PalbuilderTaskConnector connector;
    
    private JButton cancelButton;
    private JComboBox envComboBox;
    private JLabel envLabel;
    private JButton logonButton;
    private JPanel panel;
    private JLabel passLabel;
    private JPasswordField passwordField;
    private JLabel userLabel;
    private JTextField usernameTextField;

    EnvironmentLogonDialog() {
        super(PalbuilderModel.getInstance().getTopFrame(), true);
        initComponents();
        envComboBox.setModel(new DefaultComboBoxModel());
        // Adding the first item in init selects it, which fires this listener, so the user fields
        // are set up before the dialog appears.
        envComboBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                Environment env = (Environment) envComboBox.getSelectedItem();
                // When the chosen environment is the original's, the fields show its login and a
                // fixed mask instead of a real password and are disabled;
                // logonButtonActionPerformed uses the disabled user field as the signal to reuse
                // the original connector.
                if (original != null && env != null && env.getUrl().equals(original.getEnvironmentUrl())) {
                    usernameTextField.setText(original.getLogin());
                    usernameTextField.setEnabled(false);
                    passwordField.setText("********");
                    passwordField.setEnabled(false);
                }
                else {
                    // Any other environment, or no original at all, clears and re-enables both
                    // fields, so switching away from the original's entry discards the shown
                    // login.
                    usernameTextField.setText("");
                    usernameTextField.setEnabled(true);
                    passwordField.setText("");
                    passwordField.setEnabled(true);
                }
            }
        });
        setLocationRelativeTo(PalbuilderModel.getInstance().getTopFrame());
    }

    public static PalbuilderTaskConnector openDialog(PalbuilderTaskConnector current) {
        EnvironmentLogonDialog dialog = new EnvironmentLogonDialog();
        // A connector lacking a URL or login is ignored, and the dialog behaves as if there were
        // none.
        if (current != null && current.getEnvironmentUrl() != null && current.getLogin() != null) {
            dialog.original = current;
        }
        dialog.init();
        dialog.setVisible(true);
        // Read after setVisible(true) returns, which relies on the dialog being modal; null means
        // no connector was produced.
        return dialog.connector;
    }

    /**
     * Selects the entry whose URL equals the original's; if several match, the last one wins, and
     * with no original or no match the first entry is selected.
     */
    private void init() {
        LocalConfiguration config = PalbuilderModel.getInstance().getLocalConfiguration();
        List<Environment> envs = config.getRegisteredEnvironments();
        DefaultComboBoxModel model = (DefaultComboBoxModel) envComboBox.getModel();
        int sel = 0;
        int len = envs.size();
        for (int i = 0; i < len; i++) {
            Environment env = envs.get(i);
            if (original != null && original.getEnvironmentUrl().equals(env.getUrl())) {
                sel = i;
            }
            model.addElement(env);
        }
        // When sel is not 0 this changes the selection and fires the item listener again; for
        // example, an original matching the third of three environments gives sel 2, and the
        // fields lock on that entry.
        envComboBox.setSelectedIndex(sel);
    }

    protected void escapePressed() {
        cancelButtonActionPerformed(null);
    }

    private void initComponents() {
        cancelButton = new JButton();
        logonButton = new JButton();
        panel = new JPanel();
        envLabel = new JLabel();
        envComboBox = new JComboBox();
        userLabel = new JLabel();
        usernameTextField = new JTextField();
        passLabel = new JLabel();
        passwordField = new JPasswordField();

        // Closing the window disposes the dialog just as Cancel does, leaving connector untouched.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Environment login");
        setResizable(false);

        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        logonButton.setText("Logon");
        logonButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                logonButtonActionPerformed(evt);
            }
        });

        panel.setBorder(BorderFactory.createEtchedBorder());

        envLabel.setText("Environment:");

        userLabel.setText("User name:");

        passLabel.setText("Password:");

        // Labels form the left column and inputs the right, with each label and its input aligned
        // on one baseline row.
        GroupLayout panelLayout = new GroupLayout(panel);
        panel.setLayout(panelLayout);
        panelLayout.setHorizontalGroup(
            panelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(panelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(envLabel)
                    .addComponent(userLabel)
                    .addComponent(passLabel))
                .addGap(18, 18, 18)
                .addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(envComboBox, 0, 269, Short.MAX_VALUE)
                    .addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                        .addComponent(passwordField, GroupLayout.Alignment.LEADING)
                        .addComponent(usernameTextField, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 177, Short.MAX_VALUE)))
                .addContainerGap())
        );
        panelLayout.setVerticalGroup(
            panelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(panelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(envLabel)
                    .addComponent(envComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(userLabel)
                    .addComponent(usernameTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(passLabel)
                    .addComponent(passwordField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // The button row is right-aligned beneath the bordered panel, with Logon before Cancel.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(logonButton)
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
                    .addComponent(logonButton))
                .addContainerGap())
        );

        pack();
    }

    /**
     * Disposing without setting connector makes openDialog return null.
     */
    private void cancelButtonActionPerformed(ActionEvent evt) {
        dispose();
    }

    private void logonButtonActionPerformed(ActionEvent evt) {
        // The user field is disabled only when the original's environment is selected, so this
        // branch handles a fresh logon.
        if (usernameTextField.isEnabled()) {
            final String login = usernameTextField.getText();
            final char[] password = passwordField.getPassword();
            // A blank or whitespace-only user name is rejected, but the password is only checked
            // for being empty; each failure reports an error and leaves the dialog open.
            if (login.trim().length() == 0) {
                error("User name required");
                return;
            }
            if (password.length == 0) {
                error("Password required");
                return;
            }
            // With an empty environment list the selection is null, which is caught here before a
            // connector is built.
            Environment env = (Environment) envComboBox.getSelectedItem();
            if (env == null) {
                error("No environment selected");
                return;
            }
            final PalbuilderTaskConnector newConnector = new PalbuilderTaskConnector(PalbuilderModel.getInstance().getLocalConfiguration());
            newConnector.setConnectionInfo(new String[] { env.getUrl() + "/cpbuilder/", null, null });
            // login and password are final so the anonymous Operation can capture them.
            Operation<Boolean> op = new Operation<Boolean>() {
                public String getDescription() {
                    return "Sending logon request";
                }
                public Boolean run(final OperationCallback callback) {
                    return newConnector.authorize(login, password, 0, EnvironmentLogonDialog.this);
                }
            };
            try {
                // Only a true result stores the new connector and closes; false leaves the dialog
                // open for another attempt, and an exception is reported through error with the
                // dialog still open.
                if (ProgressMonitor.run(op)) {
                    connector = newConnector;
                    dispose();
                }
            }
            catch (Exception ex) {
                error(ex);
            }
        }
        else {
            // Reuses the original's session through original.cloneConnector(), so no logon request
            // is sent.
            connector = original.cloneConnector();
            dispose();
        }
    }
}
