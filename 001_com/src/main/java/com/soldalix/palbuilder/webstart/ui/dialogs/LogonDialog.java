package com.soldalix.palbuilder.webstart.ui.dialogs;

import com.soldalix.palbuilder.webstart.model.PalbuilderModel;

import java.awt.Toolkit;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * A modal dialog box for entering login credentials
 */
public class LogonDialog extends EscapeSupportDialog {

    /**
     * Creates new form LogonDialog
     */
    public LogonDialog(javax.swing.JFrame parent) {
        super(parent, true);
        initComponents();
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        // center on the parent frame
        setLocationRelativeTo(parent);
    }

    public int showDialog(char[] login) {
        getRootPane().setDefaultButton(logonButton);
        if(login != null && login.length > 0) {
            loginTextField.setText(new String(login));
            passwordField.requestFocusInWindow();
        }
        otpLabel.setVisible(showOtp);
        otpTextField.setVisible(showOtp);
        otpTextField.setText("");  // Clear the otp field from a previous attempt.
        setVisible(true);
        return result;
    }
    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {

        mailPanel = new javax.swing.JPanel();
        loginLabel = new javax.swing.JLabel();
        loginTextField = new javax.swing.JTextField();

        loginTextField.addKeyListener(new KeyListener() {

            @Override
            public void keyTyped(KeyEvent keyEvent) {
                if(keyEvent.getKeyChar() == '\n') {
                    if (otpTextField.isEnabled() && otpTextField.isVisible()) {
                        otpTextField.requestFocusInWindow();
                    } else {
                        logonButton.requestFocusInWindow();
                        logonButton.doClick();
                    }
                }
            }

            @Override
            public void keyPressed(KeyEvent keyEvent) {

            }

            @Override
            public void keyReleased(KeyEvent keyEvent) {

            }
        });
        passwordLabel = new javax.swing.JLabel();
        passwordField = new javax.swing.JPasswordField();

        otpLabel = new javax.swing.JLabel("OTP:");
        otpTextField = new javax.swing.JTextField( "");

        cancelButton = new javax.swing.JButton();
        logonButton = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle("Logon dialog");
        setResizable(false);

        mailPanel.setBorder(javax.swing.BorderFactory.createEtchedBorder());

        loginLabel.setText("Login:");

        passwordLabel.setText("Password:");
        passwordField.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                logonButton.doClick();
            }
        });
        passwordField.addKeyListener(new KeyListener() {

            @Override
            public void keyTyped(KeyEvent keyEvent) {
                Toolkit toolkit = Toolkit.getDefaultToolkit();
                if (toolkit.getLockingKeyState(KeyEvent.VK_CAPS_LOCK)) {
                    final JLabel component = new JLabel("    Caps lock is on");
                    BalloonManager.show(passwordField, component, null, null, 10);
                }
            }

            @Override
            public void keyPressed(KeyEvent keyEvent) {
            }

            @Override
            public void keyReleased(KeyEvent keyEvent) {
            }
        });
        passwordField.addFocusListener(new FocusListener() {

            @Override
            public void focusGained(FocusEvent e) {
            }

            @Override
            public void focusLost(FocusEvent e) {
                if (e.getOppositeComponent() != otpTextField) {
                    logonButton.requestFocusInWindow();
                }
            }
        });

        otpTextField.addKeyListener(new KeyAdapter() {

            @Override
            public void keyTyped(KeyEvent e) {
                String s = otpTextField.getText();
                    if (e.getKeyChar() == '\n') {
                        logonButton.requestFocusInWindow();
                        logonButton.doClick();
                    } else if(Character.isDigit(e.getKeyChar()) || e.getKeyChar() == '\u0008' ){
                        if(otpTextField.getText().length()<6){
                            s=s+e.getKeyChar();
                        }else
                            e.consume();
                    }else
                        e.consume();
            }
        });

        javax.swing.GroupLayout mailPanelLayout = new javax.swing.GroupLayout(mailPanel);
        mailPanel.setLayout(mailPanelLayout);
        mailPanelLayout.setHorizontalGroup(
                mailPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(mailPanelLayout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(mailPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                                        .addComponent(loginLabel)
                                        .addComponent(passwordLabel)
                                        .addComponent(otpLabel))
                                .addGap(10, 10, 10)
                                .addGroup(mailPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                        .addComponent(passwordField, javax.swing.GroupLayout.DEFAULT_SIZE, 187, Short.MAX_VALUE)
                                        .addComponent(loginTextField, javax.swing.GroupLayout.DEFAULT_SIZE, 187, Short.MAX_VALUE)
                                        .addComponent(otpTextField, javax.swing.GroupLayout.DEFAULT_SIZE, 50, 50))

                                .addContainerGap())
        );
        mailPanelLayout.setVerticalGroup(
                mailPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(mailPanelLayout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(mailPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                        .addComponent(loginLabel)
                                        .addComponent(loginTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                )
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(mailPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                        .addComponent(passwordLabel)
                                        .addComponent(passwordField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(mailPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                        .addComponent(otpLabel)
                                        .addComponent(otpTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                )
                                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        )
        );

        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        logonButton.setText("Logon");
        logonButton.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                logonButtonActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                        .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                                .addComponent(logonButton)
                                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(cancelButton))
                                        .addComponent(mailPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                .addContainerGap())
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(mailPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                        .addComponent(cancelButton)
                                        .addComponent(logonButton))
                                .addContainerGap())
        );

        pack();
    }

    private void logonButtonActionPerformed(java.awt.event.ActionEvent evt) {
        try {

            result = LOGON_ACCEPTED;
            setVisible(false);

        } catch (Exception e) {

            JOptionPane.showMessageDialog(null, "Failed to authorize with specified credentials.\n"+PalbuilderModel.getInstance().getMessage(e.getMessage()) + "\n\n" + "If you continue to see this warning, contact support. \nYour account might be locked out. ", "Logon error", JOptionPane.WARNING_MESSAGE);
        }
    }

    private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt) {
        try{
            result = LOGON_CANCELED;
            setVisible(false);
        }catch(Exception e){
            JOptionPane.showMessageDialog(null, "Failed to authorize with specified credentials.\n" + PalbuilderModel.getInstance().getMessage(e.getMessage())  + "\n\n" + "If you continue to see this warning, contact support. \nYour account might be locked out. ", "Logon error", JOptionPane.WARNING_MESSAGE);

        }
    }

    private void passwordFieldActionPerformed(java.awt.event.ActionEvent evt) {
    }

    public String getLogin() {
        return loginTextField.getText();
    }

    public void setLogin(String login) {
        loginTextField.setText(login);
    }

    public char[] getPassword() {
        return passwordField.getPassword();
    }

    public void setPassword(char[] password) {
        passwordField.setText(null == password ? "" : new String(password));
    }

    public String getOtpTextFieldText() {
        return otpTextField.getText();
    }

    public void setOtpTextField(String text) {
        otpTextField.setText(text);
    }

    public void showOtpField(boolean show) {
        otpTextField.setText("");
        otpTextField.setVisible(show);
    }

    private javax.swing.JButton cancelButton;
    private javax.swing.JLabel loginLabel;
    private javax.swing.JTextField loginTextField;
    private javax.swing.JButton logonButton;
    private javax.swing.JPanel mailPanel;
    private javax.swing.JPasswordField passwordField;
    private javax.swing.JLabel passwordLabel;
    private javax.swing.JLabel otpLabel;
    private javax.swing.JTextField otpTextField;
    public static final int LOGON_ACCEPTED = 1;
    public static final int LOGON_CANCELED = 0;
    private int result = LOGON_CANCELED;
    private boolean showOtp=true;

    @Override
    protected void escapePressed() {
        cancelButtonActionPerformed(null);
    }
}
