/*
 * Modal form for entering an environment's friendly name and URL, used both to add a new
 * environment and to edit an existing one. A caller invokes showNewDialog or showEditDialog, which
 * fill the two text fields, show the dialog and return the result code once it is hidden; the
 * caller then reads getFriendlyName and getEnvironment. OK stores OK only when the URL text passes
 * UrlUtil.toURL, while Cancel and Escape store CANCEL.
 */
package com.soldalix.palbuilder.webstart.ui.dialogs.environments;

import com.soldalix.core.util.UrlUtil;
import com.soldalix.palbuilder.webstart.ui.dialogs.EscapeSupportDialog;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class EnvironmentDialog extends EscapeSupportDialog {

    /**
     * Result codes returned by the show methods; CANCEL equals the default int value, so result
     * reads as CANCEL before any button has set it.
     */
    public static final int OK = 1;
    public static final int CANCEL = 0;
    /**
     * Set by the button handlers just before they hide the dialog; the show methods do not reset
     * it, so it relies on those handlers writing it on each close.
     */
    private int result;
    
    private JButton cancelButton;
    private JTextField envTextField;
    private JTextField nameTextField;
    private JLabel envLabel;
    private JLabel nameLabel;
    private JLabel groupLabel;
    private JButton okButton;
    private JPanel panel;
    private JLabel sampleLabel;
    private JLabel sampleLabelText;
    
    public EnvironmentDialog(JDialog parent) {
        super(parent, true);
        initComponents();
        setLocationRelativeTo(parent);
    }

    private void initComponents() {
        panel = new JPanel(new GridBagLayout());
        envLabel = new JLabel();
        nameLabel = new JLabel();
        groupLabel = new JLabel();
        envTextField = new JTextField(30);
        nameTextField = new JTextField(30);
        sampleLabel = new JLabel();
        sampleLabelText = new JLabel();
        cancelButton = new JButton();
        okButton = new JButton();

        // Closing the window does nothing, so the title-bar close cannot hide the dialog without a
        // result being set.
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        setTitle("Environment");
        setResizable(false);

        panel.setBorder(BorderFactory.createEtchedBorder());

        envLabel.setText("Environment:");
        nameLabel.setText("Name:");
        groupLabel.setText("Group:");

        sampleLabelText.setForeground(new java.awt.Color(51, 51, 255));
        sampleLabelText.setText("https://portal.example");

        sampleLabel.setText("Sample:");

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

        // One constraints object is reused for every cell, so settings made for an earlier cell,
        // such as insets and fill, carry over unless changed.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(5, 5, 5, 5);

        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridx = 0;
        gbc.gridy = 0;
        panel.add(nameLabel, gbc);
        gbc.gridx = 1;
        panel.add(nameTextField, gbc);

        gbc.gridx = 0;
        gbc.gridy = 1;
        panel.add(envLabel, gbc);

        gbc.gridx = 1;
        panel.add(envTextField, gbc);

        gbc.gridx = 0;
        gbc.gridy = 2;
        panel.add(sampleLabel, gbc);

        gbc.gridx = 1;
        panel.add(sampleLabelText, gbc);

        JPanel buttonPanel = new JPanel();
        buttonPanel.add(cancelButton);
        buttonPanel.add(okButton);

        // Row 3 holds nothing, and GridBagLayout gives empty rows no height, so the button row
        // sits right under the sample row and spans both columns.
        gbc.gridx = 0;
        gbc.gridy = 4;
        gbc.gridwidth = 2;
        gbc.anchor = GridBagConstraints.CENTER;
        panel.add(buttonPanel, gbc);

        add(panel);
        
        pack();
    }

    /** 
     * Displays a dialog for creating a new environment
     */    
    public int showNewDialog() {
        // Clears both fields so text left from an earlier use does not appear.
        envTextField.setText("");
        nameTextField.setText("");
        // Reading result after setVisible(true) gives the button choice only because the dialog is
        // shown modally and this call blocks until it is hidden.
        setVisible(true);
        return result;
    }

    /** 
     * Displays a dialog for editing an existing environment
     */        
    public int showEditDialog(String name, String url) {
        nameTextField.setText(name);
        envTextField.setText(url);
        setVisible(true);
        return result;
    }

    /** 
     * Returns the environment
     */        
    public String getEnvironment() {
        return envTextField.getText();
    }
    
    /** 
     * Returns the friendly name
     */        
    public String getFriendlyName() {
        return nameTextField.getText();
    }
    
    /**
     * Only the environment field is validated: any exception from UrlUtil.toURL keeps the dialog
     * open and shows a message, while the name may be left empty.
     */
    private void okButtonActionPerformed(ActionEvent evt) {
        try {
            UrlUtil.toURL(envTextField.getText());
            result = OK;
            setVisible(false);
        }
        catch (Exception ex) {
            JOptionPane.showMessageDialog(this, "Invalid URL specified");
        }
    }

    private void cancelButtonActionPerformed(ActionEvent evt) {
        result = CANCEL;
        setVisible(false);
    }

    /**
     * Escape is handled exactly as Cancel.
     */
    protected void escapePressed() {
        cancelButtonActionPerformed(null);
    }
}
