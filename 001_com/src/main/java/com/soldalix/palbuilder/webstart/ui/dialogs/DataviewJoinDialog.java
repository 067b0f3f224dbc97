/*
 * A modal Swing dialog for editing one join between two datasets of a Dataview. It picks a dataset
 * alias and a field on each side, plus a join type, and writes them into a DataviewRelation.
 * openDialog fills the dataset combos from the view's alias map. Choosing an alias fires that
 * combo's listener, which rebuilds the matching field combo from the Pal's dataset. The cancel
 * flag is set on every show and cleared only by an OK that passes validation. Because of this,
 * openDialog returns the edited relation, or null when the dialog closes any other way.
 */
package com.soldalix.palbuilder.webstart.ui.dialogs;

import com.veldalor.pal.Dataset;
import com.veldalor.pal.DatasetField;
import com.veldalor.pal.Dataview;
import com.veldalor.pal.DataviewRelation;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;

public class DataviewJoinDialog extends EscapeSupportDialog {

    /**
     * True from each setVisible(true) until okButtonActionPerformed passes every check. openDialog
     * reads it after the dialog closes and returns null while it is still true.
     */
    private boolean cancel;
    /**
     * The relation being edited, as passed to openDialog or created there. It is changed in place,
     * and only by a successful OK, so a cancel leaves it untouched.
     */
    private DataviewRelation rel;
    /**
     * Supplies the alias-to-dataset-name map used by getDatasets and the field reloads. It must be
     * set before any of them run, which openDialog does first.
     */
    private Dataview view;

    /** Creates new form DataviewJoinDialog */
    public DataviewJoinDialog(final JDialog parent, final boolean modal) {
        super(parent, modal);
        this.initComponents();

        final Font normalFont = this.leftDsLabel.getFont();
        final Font boldFont = new Font(normalFont.getName(),
                                       Font.BOLD,
                                       normalFont.getSize());

        // Any selection on the left dataset combo rebuilds the left field list. This includes the
        // programmatic setSelectedItem in openDialog, which relies on it to fill the field combo
        // before selecting a field in it.
        this.leftDsComboBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                DataviewJoinDialog.this.reloadLeftFields();
            }
        });

        this.rightDsComboBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                DataviewJoinDialog.this.reloadRightFields();
            }
        });

        this.setLocationRelativeTo(parent);

        // no full join...
        this.fullRadioButton.setVisible(false);
    }


    /**
     * Seeds the controls from rel (or a new relation when rel is null) and shows the dialog. For a
     * modal dialog, setVisible blocks until dispose. The result is the same relation instance,
     * edited in place, or null if the user did not confirm.
     */
    public DataviewRelation openDialog(DataviewRelation rel, final Dataview view) {
        this.view = view;
        if (null == rel) {
            rel = new DataviewRelation();
        }
        this.rel = rel;

        // Order matters here. Each dataset model is built, then its alias is selected, and the
        // combo listener reloads the field list. Only after both sides are loaded can the stored
        // field names be selected in the field combos.
        this.reloadLeftDatasets();
        this.leftDsComboBox.setSelectedItem(rel.getLeftDatasetAlias());
        this.reloadRightDatasets();
        this.rightDsComboBox.setSelectedItem(rel.getRightDatasetAlias());
        this.leftFieldComboBox.setSelectedItem(rel.getLeftDatasetFieldName());
        this.rightFieldComboBox.setSelectedItem(rel.getRightDatasetFieldName());
        // Join types without a case fall to default and show as INNER. A stored FULL selects the
        // hidden full button, so OK keeps FULL unless the user picks another type.
        switch (rel.getJoinType()) {

            case DataviewRelation.JOIN_LEFT_OUTER:
                this.leftRadioButton.setSelected(true);
                break;

            case DataviewRelation.JOIN_RIGHT_OUTER:
                this.rightRadioButton.setSelected(true);
                break;

            case DataviewRelation.JOIN_FULL:
                this.fullRadioButton.setSelected(true);
                break;

            default:
                this.innerRadioButton.setSelected(true);
                break;
        }

        // Pressing Enter triggers OK and its validation.
        this.getRootPane().setDefaultButton(this.okButton);

        // Outside edit mode, every input and OK are disabled. Cancel, Escape and the window close
        // stay available, and each of them makes openDialog return null.
        final boolean enabled = PalbuilderModel.getInstance().isEdit();
        this.leftDsComboBox.setEnabled(enabled);
        this.leftFieldComboBox.setEnabled(enabled);
        this.rightDsComboBox.setEnabled(enabled);
        this.rightFieldComboBox.setEnabled(enabled);
        this.innerRadioButton.setEnabled(enabled);
        this.leftRadioButton.setEnabled(enabled);
        this.rightRadioButton.setEnabled(enabled);
        this.fullRadioButton.setEnabled(enabled);
        this.okButton.setEnabled(enabled);

        // The overridden setVisible resets cancel to true before the dialog is shown.
        this.setVisible(true);

        return this.cancel ? null : rel;
    }


    /**
     * DefaultComboBoxModel built from a non-empty array starts with its first alias selected. Both
     * sides get the same alias list, so choosing one alias twice is possible and is rejected in
     * OK.
     */
    private void reloadLeftDatasets() {
        final DefaultComboBoxModel model = new DefaultComboBoxModel(this.getDatasets().toArray());
        this.leftDsComboBox.setModel(model);
    }


    private void reloadRightDatasets() {
        final DefaultComboBoxModel model = new DefaultComboBoxModel(this.getDatasets().toArray());
        this.rightDsComboBox.setModel(model);
    }


    /**
     * Resolves the selected alias to a dataset name through the view, then to the Dataset in the
     * current Pal. It lists every field except those of type "Encrypted" and file fields. For
     * example, fields id, secret (Encrypted) and a file field photo give a list with only id. With
     * no alias selected, the model stays empty.
     */
    private void reloadLeftFields() {
        final DefaultComboBoxModel model = new DefaultComboBoxModel();

        final String alias = (String) this.leftDsComboBox.getSelectedItem();
        if (null != alias) {
            final String name = this.view.getDatasets().get(alias);
            final Dataset ds = PalbuilderModel.getInstance().getPal().getDatasets().get(name);

            for (final Object element : ds.getFields()) {
                final DatasetField elem = (DatasetField) element;
                if (("Encrypted".equals(elem.getFieldType())) ||
                    (elem.isFile())) {
                    continue;
                }

                model.addElement(elem.getFieldName());
            }
        }

        this.leftFieldComboBox.setModel(model);
    }


    /**
     * Same as reloadLeftFields, but reads the right dataset combo and fills the right field combo.
     */
    private void reloadRightFields() {
        final DefaultComboBoxModel model = new DefaultComboBoxModel();

        final String alias = (String) this.rightDsComboBox.getSelectedItem();
        if (null != alias) {
            final String name = this.view.getDatasets().get(alias);
            final Dataset ds = PalbuilderModel.getInstance().getPal().getDatasets().get(name);

            for (final Object element : ds.getFields()) {
                final DatasetField elem = (DatasetField) element;
                if (("Encrypted".equals(elem.getFieldType())) ||
                    (elem.isFile())) {
                    continue;
                }

                model.addElement(elem.getFieldName());
            }
        }

        this.rightFieldComboBox.setModel(model);
    }


    /**
     * Copies the view's alias keys into a new list and sorts it in natural String order, which is
     * case-sensitive. For example, "Orders" sorts before "customers" because uppercase letters
     * come first.
     */
    private List<String> getDatasets() {
        final List<String> result = new ArrayList<>();

        for (final Object element : this.view.getDatasets().keySet()) {
            final String name = (String) element;
            result.add(name);
        }

        Collections.sort(result);
        return result;
    }


    /**
     * Resetting cancel on every show keeps an OK from an earlier openDialog from leaking into the
     * next one. Hiding leaves the flag as it is.
     */
    @Override
    public void setVisible(final boolean b) {
        if (b) {
            this.cancel = true;
        }
        super.setVisible(b);
    }


    /**
     * Escape behaves like Cancel: the dialog is disposed with cancel still true, so openDialog
     * returns null.
     */
    @Override
    protected void escapePressed() {
        this.cancelButtonActionPerformed(null);
    }


    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
    
        // The group makes the four join-type buttons mutually exclusive, so at most one of the
        // checks in okButtonActionPerformed sets the type.
        typebuttonGroup = new ButtonGroup();
        leftPanel = new JPanel();
        leftDsLabel = new JLabel();
        leftDsComboBox = new JComboBox();
        leftFieldLabel = new JLabel();
        leftFieldComboBox = new JComboBox();
        rightPanel = new JPanel();
        rightDsLabel = new JLabel();
        rightDsComboBox = new JComboBox();
        rightFieldLabel = new JLabel();
        rightFieldComboBox = new JComboBox();
        innerRadioButton = new JRadioButton();
        leftRadioButton = new JRadioButton();
        rightRadioButton = new JRadioButton();
        fullRadioButton = new JRadioButton();
        cancelButton = new JButton();
        okButton = new JButton();

        // Closing the window disposes it without clearing cancel, which has the same effect as
        // Cancel.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Join");
        setResizable(false);
        leftPanel.setBorder(BorderFactory.createTitledBorder("Left"));
        leftDsLabel.setText("Dataset");

        leftFieldLabel.setText("Field");

        // Lays the labels out in one column and the combos in a second column. The combos have a
        // minimum of 0, a preferred width of 152, and grow with the panel.
        GroupLayout leftPanelLayout = new GroupLayout(leftPanel);
        leftPanel.setLayout(leftPanelLayout);
        leftPanelLayout.setHorizontalGroup(
            leftPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(leftPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(leftPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(leftDsLabel)
                    .addComponent(leftFieldLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(leftPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(leftFieldComboBox, 0, 152, Short.MAX_VALUE)
                    .addComponent(leftDsComboBox, 0, 152, Short.MAX_VALUE))
                .addContainerGap())
        );
        leftPanelLayout.setVerticalGroup(
            leftPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(leftPanelLayout.createSequentialGroup()
                .addGroup(leftPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(leftDsLabel)
                    .addComponent(leftDsComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(leftPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(leftFieldLabel)
                    .addComponent(leftFieldComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // Same layout as the left panel, with the border title placed on the right.
        rightPanel.setBorder(BorderFactory.createTitledBorder(null, "Right", TitledBorder.RIGHT, TitledBorder.DEFAULT_POSITION));
        rightDsLabel.setText("Dataset");

        rightFieldLabel.setText("Field");

        GroupLayout rightPanelLayout = new GroupLayout(rightPanel);
        rightPanel.setLayout(rightPanelLayout);
        rightPanelLayout.setHorizontalGroup(
            rightPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(rightPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(rightDsLabel)
                    .addComponent(rightFieldLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(rightFieldComboBox, 0, 152, Short.MAX_VALUE)
                    .addComponent(rightDsComboBox, 0, 152, Short.MAX_VALUE))
                .addContainerGap())
        );
        rightPanelLayout.setVerticalGroup(
            rightPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(rightPanelLayout.createSequentialGroup()
                .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(rightDsLabel)
                    .addComponent(rightDsComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(rightPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(rightFieldLabel)
                    .addComponent(rightFieldComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // INNER is the default selection, but openDialog always selects a button from the
        // relation's join type.
        typebuttonGroup.add(innerRadioButton);
        innerRadioButton.setSelected(true);
        innerRadioButton.setText("Matching records from Left and Right (INNER)");

        typebuttonGroup.add(leftRadioButton);
        leftRadioButton.setText("All records from Left and matching from Right (LEFT)");

        typebuttonGroup.add(rightRadioButton);
        rightRadioButton.setText("All records from Right and matching from Left (RIGHT)");

        typebuttonGroup.add(fullRadioButton);
        fullRadioButton.setText("All records from Left and Right, matching are joined (FULL)");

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

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The two panels sit side by side above the radio buttons. OK and Cancel are pushed to the
        // trailing edge by a gap of at least 358.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(leftPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(rightPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addComponent(innerRadioButton)
                    .addComponent(leftRadioButton)
                    .addComponent(rightRadioButton)
                    .addComponent(fullRadioButton))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap(358, Short.MAX_VALUE)
                .addComponent(okButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(cancelButton)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(rightPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(leftPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(innerRadioButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(leftRadioButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(rightRadioButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(fullRadioButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 27, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(cancelButton)
                    .addComponent(okButton))
                .addContainerGap())
        );
        // Sizes the window to the preferred layout, since the dialog is not resizable.
        pack();
    }


    /**
     * Only disposes the dialog. rel keeps its earlier values and cancel stays true.
     */
    private void cancelButtonActionPerformed(final ActionEvent evt) {
        this.dispose();
    }


    /**
     * Checks run in this order: left dataset, right dataset, left field, right field, then
     * distinct aliases. The first failure shows an error and returns with the dialog still open
     * and cancel still true. For example, choosing alias "a" on both sides ends at "Can't join
     * dataset to itself".
     */
    private void okButtonActionPerformed(final ActionEvent evt) {
        final String leftDs = (String) this.leftDsComboBox.getSelectedItem();
        final String rightDs = (String) this.rightDsComboBox.getSelectedItem();
        final String leftField = (String) this.leftFieldComboBox.getSelectedItem();
        final String rightField = (String) this.rightFieldComboBox.getSelectedItem();

        if (null == leftDs) {
            JOptionPane.showMessageDialog(this,
                                          "No left dataset specified",
                                          "Error",
                                          JOptionPane.ERROR_MESSAGE);
            return;
        }

        if (null == rightDs) {
            JOptionPane.showMessageDialog(this,
                                          "No right dataset specified",
                                          "Error",
                                          JOptionPane.ERROR_MESSAGE);
            return;
        }

        if (null == leftField) {
            JOptionPane.showMessageDialog(this,
                                          "No left field specified",
                                          "Error",
                                          JOptionPane.ERROR_MESSAGE);
            return;
        }

        if (null == rightField) {
            JOptionPane.showMessageDialog(this,
                                          "No right field specified",
                                          "Error",
                                          JOptionPane.ERROR_MESSAGE);
            return;
        }

        // Compares aliases, not the dataset names they map to. Two different aliases for the same
        // dataset therefore pass this check.
        if (leftDs.equals(rightDs)) {
            JOptionPane.showMessageDialog(this,
                                          "Can't join dataset to itself",
                                          "Error",
                                          JOptionPane.ERROR_MESSAGE);
            return;
        }

        if (this.innerRadioButton.isSelected()) {
            this.rel.setJoinType(DataviewRelation.JOIN_INNER);
        }
        if (this.fullRadioButton.isSelected()) {
            this.rel.setJoinType(DataviewRelation.JOIN_FULL);
        }
        if (this.leftRadioButton.isSelected()) {
            this.rel.setJoinType(DataviewRelation.JOIN_LEFT_OUTER);
        }
        if (this.rightRadioButton.isSelected()) {
            this.rel.setJoinType(DataviewRelation.JOIN_RIGHT_OUTER);
        }

        // rel is written only here, after every check has passed.
        this.rel.setLeftDatasetAlias(leftDs);
        this.rel.setLeftDatasetFieldName(leftField);
        this.rel.setRightDatasetAlias(rightDs);
        this.rel.setRightDatasetFieldName(rightField);

        // Clearing the flag before dispose makes the blocked openDialog return rel.
        this.cancel = false;
        this.dispose();
    }

    private JButton cancelButton;
    private JRadioButton fullRadioButton;
    private JRadioButton innerRadioButton;
    private JComboBox leftDsComboBox;
    private JLabel leftDsLabel;
    private JComboBox leftFieldComboBox;
    private JLabel leftFieldLabel;
    private JPanel leftPanel;
    private JRadioButton leftRadioButton;
    private JButton okButton;
    private JComboBox rightDsComboBox;
    private JLabel rightDsLabel;
    private JComboBox rightFieldComboBox;
    private JLabel rightFieldLabel;
    private JPanel rightPanel;
    private JRadioButton rightRadioButton;
    private ButtonGroup typebuttonGroup;

}
