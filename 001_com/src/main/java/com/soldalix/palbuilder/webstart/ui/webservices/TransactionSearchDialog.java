/*
 * Collects transaction search criteria from a form and exposes the resulting TransactionSearch
 * through getSearch once the dialog has closed. The constructor builds the form, makes OK the
 * default button, and pre-fills the controls from an existing search when one is given. OK builds
 * a new search from the non-blank fields and the check boxes; Get All builds one with no criteria;
 * Cancel and the escape hook set the result to null. Each of these then disposes the dialog. Reset
 * only clears the form, finding the controls by reflection over this class's declared fields.
 */
package com.soldalix.palbuilder.webstart.ui.webservices;

import com.veldalor.transaction.TransactionSearch;
import com.soldalix.palbuilder.editor.Log;
import com.soldalix.palbuilder.webstart.ui.dialogs.EscapeSupportDialog;

import java.lang.reflect.Field;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Dialog for entering transaction search criteria.
 */
public class TransactionSearchDialog extends EscapeSupportDialog {

    /**
     * Result read by getSearch. It stays null until OK or Get All runs, and Cancel or the escape
     * hook sets it back to null. Closing the window from its title bar disposes the dialog without
     * touching it.
     */
    private TransactionSearch search;

    /** Creates new form, pre-filled from the given search if present. */
    TransactionSearchDialog(JFrame parent, TransactionSearch current) {
        super(parent, true);
        // Must run first: initComponents creates okButton and the text fields used below. Its
        // final pack also gives the dialog the size that setLocationRelativeTo uses to center it
        // on the parent.
        initComponents();

        setLocationRelativeTo(parent);

        // Makes Enter in any text field trigger OK, which builds the search from the current form.
        getRootPane().setDefaultButton(okButton);

        // When current is null, every text field stays empty and every check box stays unchecked.
        // Otherwise each value is copied as is. A null string from a getter clears its field,
        // because JTextComponent.setText treats null like an empty string.
        if (null != current) {
            nameTextField.setText(current.getName());
            descriptionTextField.setText(current.getDescription());
            categoryTextField.setText(current.getCategory());
            exactNameCheckBox.setSelected(current.isExactName());
            exactCategoryCheckBox.setSelected(current.isExactCategory());
            exactDescriptionCheckBox.setSelected(current.isExactDescription());
            statusTextField.setText(current.getStatus());
            systemStatusTextField.setText(current.getSystemStatus());
            webServiceTextField.setText(current.getWebServiceStatus());
            ssoTextField.setText(current.getSso());
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents()
    {

        // Only controls that are read after construction are fields: the text fields, the check
        // boxes, and okButton for the default button. Labels, the panel and the other three
        // buttons stay local.
        JButton cancelButton = new JButton();
        okButton = new JButton();
        JPanel panel = new JPanel();
        JLabel nameLabel = new JLabel();
        exactNameCheckBox = new JCheckBox();
        nameTextField = new JTextField();
        JLabel descriptionLabel = new JLabel();
        exactDescriptionCheckBox = new JCheckBox();
        descriptionTextField = new JTextField();
        JLabel categoryLabel = new JLabel();
        exactCategoryCheckBox = new JCheckBox();
        categoryTextField = new JTextField();
        JLabel statusLabel = new JLabel();
        statusTextField = new JTextField();
        JLabel systemStatusLabel = new JLabel();
        systemStatusTextField = new JTextField();
        JLabel webServiceStatusLabel = new JLabel();
        webServiceTextField = new JTextField();
        JLabel ssoLabel = new JLabel();
        ssoTextField = new JTextField();
        JLabel noteLabel = new JLabel();
        JButton resetButton = new JButton();
        JButton getAllButton = new JButton();

        // Closing from the title bar only disposes the dialog. It does not run the Cancel handler,
        // but search is still null unless another button already set it.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Search Transactions");
        setResizable(false);
        cancelButton.setText("Cancel");
        // Button listeners are lambdas that ignore the event object and call no-argument handlers.
        cancelButton.addActionListener(evt -> cancelButtonActionPerformed());

        okButton.setText("OK");
        okButton.addActionListener(evt -> okButtonActionPerformed());

        panel.setBorder(BorderFactory.createEtchedBorder());
        nameLabel.setText("Name:");

        exactNameCheckBox.setText("exact");

        descriptionLabel.setText("Description:");

        exactDescriptionCheckBox.setText("exact");

        categoryLabel.setText("Category:");

        exactCategoryCheckBox.setText("exact");

        statusLabel.setText("Status:");

        systemStatusLabel.setText("System Status:");

        webServiceStatusLabel.setText("Web Service Status:");

        ssoLabel.setText("SSO:");

        // Fixed informational text. Both OK and Get All set includeTest to true on the search they
        // build.
        noteLabel.setText("Note: This will return test transactions only");

        // Inner panel layout: a caption column, a 10-pixel gap, then the inputs. The name,
        // description and category fields prefer 254 pixels so that their exact check boxes fit
        // beside them; the other fields prefer 309. The SSO row is a separate trailing group with
        // an 84-pixel gap after its label, and the note sits below everything.
        GroupLayout panelLayout = new GroupLayout(panel);
        panel.setLayout(panelLayout);
        panelLayout.setHorizontalGroup(
                panelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(panelLayout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(panelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                        .addGroup(panelLayout.createSequentialGroup()
                                                .addGroup(panelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                                        .addComponent(webServiceStatusLabel)
                                                        .addComponent(systemStatusLabel)
                                                        .addComponent(statusLabel)
                                                        .addComponent(categoryLabel)
                                                        .addComponent(descriptionLabel)
                                                        .addComponent(nameLabel))
                                                .addGap(10, 10, 10)
                                                .addGroup(panelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                                        .addGroup(panelLayout.createSequentialGroup()
                                                                .addComponent(nameTextField, GroupLayout.DEFAULT_SIZE, 254, Short.MAX_VALUE)
                                                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                                                .addComponent(exactNameCheckBox))
                                                        .addGroup(panelLayout.createSequentialGroup()
                                                                .addComponent(descriptionTextField, GroupLayout.DEFAULT_SIZE, 254, Short.MAX_VALUE)
                                                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                                                .addComponent(exactDescriptionCheckBox))
                                                        .addGroup(panelLayout.createSequentialGroup()
                                                                .addComponent(categoryTextField, GroupLayout.DEFAULT_SIZE, 254, Short.MAX_VALUE)
                                                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                                                .addComponent(exactCategoryCheckBox))
                                                        .addComponent(statusTextField, GroupLayout.DEFAULT_SIZE, 309, Short.MAX_VALUE)
                                                        .addComponent(systemStatusTextField, javax.swing.GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 309, Short.MAX_VALUE)
                                                        .addComponent(webServiceTextField, GroupLayout.DEFAULT_SIZE, 309, Short.MAX_VALUE)))
                                        .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, panelLayout.createSequentialGroup()
                                                .addComponent(ssoLabel)
                                                .addGap(84, 84, 84)
                                                .addComponent(ssoTextField, GroupLayout.DEFAULT_SIZE, 309, Short.MAX_VALUE))
                                        .addComponent(noteLabel))
                                .addContainerGap())
        );
        // One baseline-aligned row per criterion, in the same order as the captions. An 18-pixel
        // gap separates the SSO row from the note, and the trailing gap may grow to absorb extra
        // height.
        panelLayout.setVerticalGroup(
                panelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(panelLayout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(panelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                        .addComponent(nameLabel)
                                        .addComponent(exactNameCheckBox)
                                        .addComponent(nameTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(panelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                        .addComponent(descriptionLabel)
                                        .addComponent(exactDescriptionCheckBox)
                                        .addComponent(descriptionTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(panelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                        .addComponent(categoryLabel)
                                        .addComponent(exactCategoryCheckBox)
                                        .addComponent(categoryTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(panelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                        .addComponent(statusLabel)
                                        .addComponent(statusTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(panelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                        .addComponent(systemStatusLabel)
                                        .addComponent(systemStatusTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(panelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                        .addComponent(webServiceStatusLabel)
                                        .addComponent(webServiceTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(panelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                        .addComponent(ssoTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(ssoLabel))
                                .addGap(18, 18, 18)
                                .addComponent(noteLabel)
                                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        resetButton.setText("Reset");
        resetButton.addActionListener(evt -> resetButtonActionPerformed());

        getAllButton.setText("Get All");
        getAllButton.addActionListener(evt -> getAllButtonActionPerformed());

        // Content pane layout puts the bordered panel above a button row. The gap after Reset
        // prefers 193 pixels and may stretch, which keeps Reset on the left and pushes Get All, OK
        // and Cancel to the right.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                        .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                                .addComponent(resetButton)
                                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 193, Short.MAX_VALUE)
                                                .addComponent(getAllButton)
                                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(okButton)
                                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(cancelButton))
                                        .addComponent(panel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                .addContainerGap())
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(panel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                        .addComponent(cancelButton)
                                        .addComponent(okButton)
                                        .addComponent(resetButton)
                                        .addComponent(getAllButton))
                                .addContainerGap())
        );

        // Sizes the dialog to its preferred layout. Because setResizable(false) was called above,
        // this packed size is the final size.
        pack();
    }

    /**
     * Clears any earlier result before disposing, so getSearch returns null after a cancel even if
     * the dialog had produced a search before.
     */
    private void cancelButtonActionPerformed()
    {
        search = null;
        dispose();
    }

    /**
     * Builds a new TransactionSearch each time, so criteria from the prefill object are never
     * carried over by reference. A text field is copied only when its trimmed text is non-empty,
     * but the untrimmed text is stored: " abc " is stored as " abc ", while "   " is skipped and
     * leaves that property at the TransactionSearch default.
     */
    private void okButtonActionPerformed()
    {
        search = new TransactionSearch();
        if (nameTextField.getText().trim().length() > 0) {
            search.setName(nameTextField.getText());
        }
        if (descriptionTextField.getText().trim().length() > 0) {
            search.setDescription(descriptionTextField.getText());
        }
        if (categoryTextField.getText().trim().length() > 0) {
            search.setCategory(categoryTextField.getText());
        }
        // Set to true regardless of the form; no control in this dialog changes it.
        search.setIncludeTest(true);
        // Unlike the text fields, the three exact flags are always copied, whether or not their
        // matching text field was filled.
        search.setExactName(exactNameCheckBox.isSelected());
        search.setExactDescription(exactDescriptionCheckBox.isSelected());
        search.setExactCategory(exactCategoryCheckBox.isSelected());
        if (statusTextField.getText().trim().length() > 0) {
            search.setStatus(statusTextField.getText());
        }
        if (ssoTextField.getText().trim().length() > 0) {
            search.setSso(ssoTextField.getText());
        }
        if (systemStatusTextField.getText().trim().length() > 0) {
            search.setSystemStatus(systemStatusTextField.getText());
        }
        if (webServiceTextField.getText().trim().length() > 0) {
            search.setWebServiceStatus(webServiceTextField.getText());
        }

        // Both OK and Get All start results at record 1, so a search from this dialog always
        // begins at the same record.
        search.setStartRecord(1);

        dispose();
    }

    /**
     * Clears every text field and check box declared in this dialog.
     */
    private void resetButtonActionPerformed()
    {

        // Scans the declared fields of the runtime class and matches each field's declared type
        // exactly. okButton is a JButton and search is a TransactionSearch, so neither is touched.
        // Reading private fields with f.get(this) passes the access check because the calling code
        // is in this class.
        for (Field f : getClass().getDeclaredFields()) {

            // The comparison is exact, so a field declared as a JTextField subclass or a supertype
            // would be skipped.
            if (f.getType() == JTextField.class) {
                try {
                    JTextField field = (JTextField) f.get(this);
                    field.setText("");
                } catch (Exception ex) {
                    // A failure on one field is logged and the loop moves on, so the remaining
                    // controls are still cleared. The dialog stays open and search is left as it
                    // was.
                    Log.error(ex);
                }
            } else if (f.getType() == JCheckBox.class) {
                try {
                    JCheckBox field = (JCheckBox) f.get(this);
                    field.setSelected(false);
                } catch (Exception ex) {
                    Log.error(ex);
                }
            }

        }
    }

    /**
     * Produces a search with no text criteria and no exact flags set, ignoring whatever the form
     * holds. It still sets includeTest and the start record the same way OK does.
     */
    private void getAllButtonActionPerformed()
    {
        search = new TransactionSearch();
        search.setIncludeTest(true);
        search.setStartRecord(1);
        dispose();
    }

    /**
     * Gets search.
     *
     * @return search
     */
    public TransactionSearch getSearch() {
        // Returns null after Cancel, after the escape hook, after a title-bar close, or if neither
        // OK nor Get All ran. Otherwise it returns the object built by the last of those two
        // actions.
        return search;
    }

    /**
     * Form controls read by the constructor prefill, the OK handler and the reflective reset.
     * okButton is kept as a field only so the constructor can make it the default button.
     */
    private javax.swing.JTextField categoryTextField;
    private javax.swing.JTextField descriptionTextField;
    private javax.swing.JCheckBox exactCategoryCheckBox;
    private javax.swing.JCheckBox exactDescriptionCheckBox;
    private javax.swing.JCheckBox exactNameCheckBox;
    private javax.swing.JTextField nameTextField;
    private javax.swing.JButton okButton;
    private javax.swing.JTextField ssoTextField;
    private javax.swing.JTextField statusTextField;
    private javax.swing.JTextField systemStatusTextField;
    private javax.swing.JTextField webServiceTextField;

    /**
     * Treats the escape hook exactly like Cancel: search becomes null and the dialog is disposed.
     */
    @Override
    protected void escapePressed() {
        cancelButtonActionPerformed();
    }
}
