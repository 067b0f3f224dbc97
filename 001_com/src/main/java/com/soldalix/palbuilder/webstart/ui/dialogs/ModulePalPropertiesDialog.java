/*
 * Shows a modal form for editing a pal's layout name, description and category, and hands the
 * edited values back as a three-element array. The static entry point builds the dialog, and its
 * constructor lays out the form and then blocks in setVisible until Save, Cancel or Escape hides
 * it. Only then does the caller read the properties field. Save fills that field only when the
 * name is non-empty, while Cancel and Escape leave it null.
 */
package com.soldalix.palbuilder.webstart.ui.dialogs;

import com.veldalor.pal.Pal;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.util.OSDetector;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;

public class ModulePalPropertiesDialog extends EscapeSupportDialog implements ActionListener {
    private JTextField nameTextField;
    private JTextField descriptionTextField;
    private JComboBox categoryComboBox;
    private final Pal pal;
    /**
     * Stays null unless Save succeeds; when set it holds name, description and category, in that
     * order.
     */
    private String[] properties;


    /**
     * Because the dialog is modal, showDialog does not return until the dialog is hidden, so
     * construction itself blocks for the whole edit.
     */
    private ModulePalPropertiesDialog(JFrame parent, Pal pal) {
        super(parent, "Module Pal Properties", true);
        this.pal = pal;
        showDialog();

    }

    /**
     * Returns null when the user cancels or escapes, otherwise the array filled by Save.
     */
    static String[] showModulePalProperties(JFrame parent,Pal pal){
        ModulePalPropertiesDialog modulePalPropertiesDialog=new ModulePalPropertiesDialog(parent,pal);
        return modulePalPropertiesDialog.properties;
    }


    private void showDialog() {
        Dimension labelDimension = new Dimension(120, 15);
        // Height is fixed at 200, and the width is 550 on macOS or 520 elsewhere.
        int width=OSDetector.isMacOS()?550:520;
        int height=200;

        setResizable(false);

        SpringLayout springLayout = new SpringLayout();
        JPanel mainPanel = new JPanel(springLayout);

        JLabel nameLabel = new JLabel("Name:", SwingConstants.RIGHT);
        JLabel descriptionLabel = new JLabel("Description (Folder):", SwingConstants.RIGHT);
        JLabel categoryLabel = new JLabel("Category (Target):", SwingConstants.RIGHT);

        nameTextField = new JTextField(pal.getLayout().getName(), 30);
        descriptionTextField = new JTextField(pal.getLayout().getDescription(), 30);
        // The description cannot be edited, so Save returns the layout's description as loaded.
        descriptionTextField.setEnabled(false);
        categoryComboBox = new JComboBox(PalbuilderModel.getInstance().getSession().getModuleOptions());
        // This preselects the category of the model's current pal; for a non-editable combo box,
        // an item not in the options leaves the selection unchanged.
        categoryComboBox.setSelectedItem(PalbuilderModel.getInstance().getPal().getLayout().getCategory());

        JButton saveButton = new JButton("Save");
        saveButton.addActionListener((ActionEvent e) -> {
            // An empty name turns the field yellow and keeps the dialog open; a name of only
            // spaces passes, since isEmpty does not trim.
            if (nameTextField.getText() == null || nameTextField.getText().isEmpty()) {
                nameTextField.setBackground(Color.yellow);
            } else {
                // This needs the combo box to have a selected item, because toString is called on
                // it.
                properties = new String[]{nameTextField.getText(), descriptionTextField.getText(), categoryComboBox.getSelectedItem().toString()};
                setVisible(false);
            }
        });

        JButton cancelButton = new JButton("Cancel");
        // Hiding without setting properties makes the caller receive null.
        cancelButton.addActionListener((ActionEvent e) -> {
            setVisible(false);
        });

        nameLabel.setPreferredSize(labelDimension);
        // Each label sits 15 px from the left edge and is 120 px wide, and its field starts 15 px
        // to the right of it.
        springLayout.putConstraint(SpringLayout.WEST, nameLabel, 15, SpringLayout.WEST, mainPanel);
        springLayout.putConstraint(SpringLayout.NORTH, nameLabel, 20, SpringLayout.NORTH, mainPanel);

        springLayout.putConstraint(SpringLayout.WEST, nameTextField, 15, SpringLayout.EAST, nameLabel);
        springLayout.putConstraint(SpringLayout.NORTH, nameTextField, 18, SpringLayout.NORTH, mainPanel);


        descriptionLabel.setPreferredSize(labelDimension);
        springLayout.putConstraint(SpringLayout.WEST, descriptionLabel, 15, SpringLayout.WEST, mainPanel);
        springLayout.putConstraint(SpringLayout.NORTH, descriptionLabel, 14, SpringLayout.SOUTH, nameLabel);

        springLayout.putConstraint(SpringLayout.WEST, descriptionTextField, 15, SpringLayout.EAST, descriptionLabel);
        springLayout.putConstraint(SpringLayout.NORTH, descriptionTextField, 10, SpringLayout.SOUTH, nameTextField);


        categoryLabel.setPreferredSize(labelDimension);
        springLayout.putConstraint(SpringLayout.WEST, categoryLabel, 15, SpringLayout.WEST, mainPanel);
        springLayout.putConstraint(SpringLayout.NORTH, categoryLabel, 16, SpringLayout.SOUTH, descriptionLabel);

        springLayout.putConstraint(SpringLayout.WEST, categoryComboBox, 15, SpringLayout.EAST, categoryLabel);
        springLayout.putConstraint(SpringLayout.NORTH, categoryComboBox, 10, SpringLayout.SOUTH, descriptionTextField);

        // Both buttons are anchored 10 px above the bottom edge, with Cancel at the right and Save
        // 10 px to its left.
        springLayout.putConstraint(SpringLayout.EAST, cancelButton, -10, SpringLayout.EAST, mainPanel);
        springLayout.putConstraint(SpringLayout.SOUTH, cancelButton, -10, SpringLayout.SOUTH, mainPanel);

        springLayout.putConstraint(SpringLayout.EAST, saveButton, -10, SpringLayout.WEST, cancelButton);
        springLayout.putConstraint(SpringLayout.SOUTH, saveButton, -10, SpringLayout.SOUTH, mainPanel);

        mainPanel.add(nameLabel);
        mainPanel.add(descriptionLabel);
        mainPanel.add(categoryLabel);

        mainPanel.add(nameTextField);
        mainPanel.add(descriptionTextField);
        mainPanel.add(categoryComboBox);

        saveButton.setEnabled(true);

        // In team mode Save is disabled, so the user can only leave without returning values.
        if (PalbuilderModel.getInstance().isTeam()) {
            saveButton.setEnabled(false);
        }
        mainPanel.add(saveButton);
        mainPanel.add(cancelButton);


        getContentPane().add(mainPanel);
        setSize(width, height);
        // Blocks here while the modal dialog is shown.
        setVisible(true);
    }

    @Override
    public void actionPerformed(ActionEvent e) {

    }

    @Override
    protected void escapePressed() {
        setVisible(false);
    }
}
