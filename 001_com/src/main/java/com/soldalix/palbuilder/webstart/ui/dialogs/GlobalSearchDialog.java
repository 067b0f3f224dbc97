/*
 * Asks the user for a search pattern and two options in a modal dialog and keeps them for the
 * caller. showDialog shows the dialog and, once it is hidden, returns whether OK accepted a
 * pattern. The caller then reads getPattern, isCaseSensitive and isWholeWords. The overridden
 * setVisible clears result on each show, so a cancelled search never reports an earlier success.
 */
package com.soldalix.palbuilder.webstart.ui.dialogs;

import com.soldalix.palbuilder.webstart.model.PalbuilderModel;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

public class GlobalSearchDialog extends EscapeSupportDialog {
    /**
     * True only after okPressed accepts a pattern during the current showing.
     */
    private boolean result;
    private String pattern;
    private boolean caseSensitive;
    private boolean wholeWords;
    private final JTextField textField;
    private final JCheckBox caseCheckBox;
    private final JCheckBox wordCheckBox;
    private final JButton okButton;

    public GlobalSearchDialog() {
        super(PalbuilderModel.getInstance().getTopFrame(), true);
        setResizable(false);
        setTitle("Search");
        Container contentPane = getContentPane();
        // Each time the dialog is shown, the text is cleared, focus goes to the field, and OK
        // becomes the default button so that Enter submits.
        addComponentListener(new ComponentAdapter() {
            public void componentShown(ComponentEvent e) {
                textField.setText("");
                textField.requestFocusInWindow();
                getRootPane().setDefaultButton(okButton);
            }
        });
        // The same reset runs whenever the dialog gains focus, so text typed before switching away
        // is cleared.
        addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent e) {
                textField.setText("");
                textField.requestFocusInWindow();
                getRootPane().setDefaultButton(okButton);
            }
        });

        SpringLayout layout = new SpringLayout();
        contentPane.setLayout(layout);
        JLabel label = new JLabel("Text to find:");
        textField = new JTextField();
        textField.setPreferredSize(new Dimension(200, 22));
        caseCheckBox = new JCheckBox("case sensitive");
        wordCheckBox = new JCheckBox("whole words");
        okButton = new JButton("OK");
        okButton.addActionListener(e -> okPressed());
        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(e -> escapePressed());

        contentPane.add(label);
        contentPane.add(textField);
        contentPane.add(caseCheckBox);
        contentPane.add(wordCheckBox);
        contentPane.add(cancel);
        contentPane.add(okButton);

        layout.putConstraint(SpringLayout.WEST, label, 10, SpringLayout.WEST, contentPane);
        layout.putConstraint(SpringLayout.NORTH, label, 10, SpringLayout.NORTH, contentPane);

        layout.putConstraint(SpringLayout.WEST, textField, 10, SpringLayout.EAST, label);
        layout.putConstraint(SpringLayout.NORTH, textField, 8, SpringLayout.NORTH, contentPane);

        layout.putConstraint(SpringLayout.WEST, caseCheckBox, 10, SpringLayout.WEST, contentPane);
        layout.putConstraint(SpringLayout.NORTH, caseCheckBox, 12, SpringLayout.SOUTH, label);

        layout.putConstraint(SpringLayout.WEST, wordCheckBox, 10, SpringLayout.WEST, contentPane);
        layout.putConstraint(SpringLayout.NORTH, wordCheckBox, 12, SpringLayout.SOUTH, caseCheckBox);

        layout.putConstraint(SpringLayout.EAST, cancel, -10, SpringLayout.EAST, contentPane);
        layout.putConstraint(SpringLayout.NORTH, cancel, 10, SpringLayout.SOUTH, wordCheckBox);

        layout.putConstraint(SpringLayout.EAST, okButton, -5, SpringLayout.WEST, cancel);
        layout.putConstraint(SpringLayout.NORTH, okButton, 0, SpringLayout.NORTH, cancel);

        // Tying the pane's east and south edges to the text field and Cancel lets pack size the
        // dialog from its components, ending 10 pixels past the field and 10 below the buttons.
        layout.putConstraint(SpringLayout.EAST, contentPane, 10, SpringLayout.EAST, textField);
        layout.putConstraint(SpringLayout.SOUTH, contentPane, 10, SpringLayout.SOUTH, cancel);

        pack();
    }

    public void setVisible(boolean b) {
        if (b) {
            result = false;
        }
        super.setVisible(b);
    }

    /**
     * Trims the text and rejects any pattern shorter than 2 characters with a beep and a yellow
     * field, leaving the dialog open. For example, ' a ' trims to 'a' and is rejected. pattern is
     * assigned even when it is rejected. On success the field turns white again, both options are
     * copied and result is set before the dialog hides.
     */
    private void okPressed() {
        pattern = textField.getText().trim();
        if (pattern.length() < 2) {
            Toolkit.getDefaultToolkit().beep();
            textField.setBackground(Color.YELLOW);
            return;
        }
        textField.setBackground(Color.WHITE);
        result = true;
        caseSensitive = caseCheckBox.isSelected();
        wholeWords = wordCheckBox.isSelected();
        setVisible(false);
    }

    /**
     * Cancel also routes here, so both leave result false and keep the option fields at their
     * previous values.
     */
    protected void escapePressed() {
        result = false;
        setVisible(false);
    }

    public boolean isCaseSensitive() {
        return caseSensitive;
    }

    public String getPattern() {
        return pattern;
    }

    public boolean isWholeWords() {
        return wholeWords;
    }

    /**
     * Blocks in setVisible(true) because the dialog is modal, then returns the result set by
     * okPressed or escapePressed.
     */
    public boolean showDialog() {
        setVisible(true);
        return result;
    }

}
