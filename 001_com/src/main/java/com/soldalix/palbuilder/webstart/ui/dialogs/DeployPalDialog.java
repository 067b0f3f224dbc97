/*
 * Collects deployment options from the user and sends one deployment request through the session's
 * PalServiceManager. The static open builds a fresh modal dialog each time, fills the activation
 * key list from the given DeploymentParameters and blocks until the dialog is disposed. Deploy and
 * Commit/Deploy both go through deployPal, which builds a new DeploymentParameters from the
 * current controls, runs the request under ProgressMonitor and reports success or failure. After a
 * successful deployment with the inactivate option set, the open Pal is closed in PalbuilderModel.
 * Every path through deployPal ends by disposing the dialog.
 */
package com.soldalix.palbuilder.webstart.ui.dialogs;

import com.veldalor.Message;
import com.veldalor.NameValue;
import com.veldalor.composer.ComposerResult;
import com.veldalor.palbuilder.DeploymentParameters;
import com.soldalix.palbuilder.editor.Log;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.services.PalServiceManager;
import com.soldalix.palbuilder.webstart.ui.MessagesView;
import com.soldalix.palbuilder.webstart.ui.Operation;
import com.soldalix.palbuilder.webstart.ui.OperationCallback;
import com.soldalix.palbuilder.webstart.ui.ProgressMonitor;

import java.awt.Component;
import java.util.List;
import java.util.Objects;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;

/**
 * Dialog for deploying the Pal
 */
public class DeployPalDialog extends EscapeSupportDialog {
    /**
     * Service manager captured at construction from PalbuilderModel; deployPal sends the
     * deployment request through it.
     */
    private final PalServiceManager manager;
    private JCheckBox deleteTestTxCheckBox;
    private JCheckBox inactivateCheckBox;
    /**
     * Holds NameValue entries: the renderer shows each entry's name, while deployPal sends its
     * value.
     */
    private JComboBox keysComboBox;

    private DeployPalDialog() {
        super(PalbuilderModel.getInstance().getTopFrame(), true);
        // The components must exist before the renderer and the listener below are attached to
        // them.
        initComponents();
        manager = PalbuilderModel.getInstance().getServiceManager();
        keysComboBox.setRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                // Values that are not NameValue, including the null shown for an empty selection,
                // are rendered unchanged.
                if (value instanceof NameValue) {
                    value = ((NameValue) value).getName();
                }
                return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            }
        });
        inactivateCheckBox.addActionListener(e -> {
            // Checking the box asks for confirmation, and only an explicit No unchecks it again,
            // so closing the question window leaves it checked; unchecking asks nothing.
            if (inactivateCheckBox.isSelected() && JOptionPane.showConfirmDialog(this, "This will close current Pal in Pal Builder upon deployment. Are you sure?", "Inativate Pal", JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION) {
                inactivateCheckBox.setSelected(false);
            }
        });
        setLocationRelativeTo(PalbuilderModel.getInstance().getTopFrame());
    }

    /**
     * Any exception thrown while filling the controls or while the modal dialog is shown is logged
     * and shown in an error box instead of reaching the caller.
     */
    private void openDialog(DeploymentParameters parameters) {
        try {
            init(parameters);
            setVisible(true);
        } catch (Exception ex) {
            Log.error(ex);
            error(ex);
        }
    }

    public static void open(DeploymentParameters parameters) {
        // A new dialog for each call, so checkbox states do not carry over from one deployment to
        // the next.
        DeployPalDialog dialog = new DeployPalDialog();
        dialog.openDialog(parameters);
    }

    private void init(DeploymentParameters parameters) {
        // In internal mode no activation key can be chosen: the list is empty and disabled, so
        // deployPal sends a null key.
        if (PalbuilderModel.getInstance().isInternal()) {
            keysComboBox.setModel(new DefaultComboBoxModel<>());
            keysComboBox.setEnabled(false);
        } else {
            int idx = -1;
            String sel = parameters.getActivationKey();
            List<NameValue> keys = parameters.getActivationKeys();
            // Finds the key whose name equals the preselected activation key: with keys A, B and C
            // and a preselected B, idx becomes 1. A null preselection or no match leaves idx at
            // -1.
            if (sel != null) {
                int len = keys.size();
                for (int i = 0; i < len; i++) {
                    if (sel.equals(keys.get(i).getName())) {
                        idx = i;
                        break;
                    }
                }
            }
            // A DefaultComboBoxModel built from a non-empty array selects its first item, so with
            // no match the first key stays selected; an empty list leaves nothing selected.
            keysComboBox.setModel(new DefaultComboBoxModel<>(keys.toArray(new NameValue[0])));
            if (idx >= 0) {
                keysComboBox.setSelectedIndex(idx);
            }
            keysComboBox.setEnabled(true);
        }
    }

    @Override
    protected void escapePressed() {
        cancelButtonActionPerformed();
    }

    private void initComponents() {
        JButton cancelButton = new JButton();
        JButton deployButton = new JButton();
        JButton commitDeployButton = new JButton();
        JPanel panel = new JPanel();
        JLabel keyLabel = new JLabel();
        keysComboBox = new JComboBox<>();
        inactivateCheckBox = new JCheckBox();
        deleteTestTxCheckBox = new JCheckBox();

        // Closing through the title bar disposes the dialog, which ends the modal wait in
        // openDialog.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Deploy Pal");
        setResizable(false);

        cancelButton.setText("Cancel");
        cancelButton.addActionListener(evt -> cancelButtonActionPerformed());

        deployButton.setText("Deploy");
        deployButton.addActionListener(evt -> deployButtonActionPerformed());

        commitDeployButton.setText("Commit/Deploy");
        commitDeployButton.addActionListener(evt -> commitDeployButtonActionPerformed());

        panel.setBorder(BorderFactory.createEtchedBorder());

        keyLabel.setText("Activation Key");

        inactivateCheckBox.setText("Inactivate Pal upon deployment");

        deleteTestTxCheckBox.setText("Delete test transactions");

        GroupLayout panelLayout = new GroupLayout(panel);
        panel.setLayout(panelLayout);
        panelLayout.setHorizontalGroup(
                panelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(panelLayout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(deleteTestTxCheckBox)
                                        .addGroup(panelLayout.createSequentialGroup()
                                                .addComponent(keyLabel)
                                                .addGap(18, 18, 18)
                                                .addComponent(keysComboBox, 0, 310, Short.MAX_VALUE))
                                        .addComponent(inactivateCheckBox))
                                .addContainerGap())
        );
        panelLayout.setVerticalGroup(
                panelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(panelLayout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(keyLabel)
                                        .addComponent(keysComboBox, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                                .addGap(18, 18, 18)
                                .addComponent(inactivateCheckBox)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(deleteTestTxCheckBox)
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                                .addComponent(deployButton)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(commitDeployButton)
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
                                        .addComponent(deployButton)
                                        .addComponent(commitDeployButton))
                                .addContainerGap())
        );
        // Commit/Deploy is hidden unless the session has source enabled, which leaves only Deploy
        // and Cancel.
        if( ! PalbuilderModel.getInstance().getSession().isSourceEnabled() ) {
            commitDeployButton.setVisible(false);
        }
        pack();
    }

    private void cancelButtonActionPerformed() {
        // Cancel and Escape only dispose the dialog; nothing is deployed.
        dispose();
    }

    private void deployButtonActionPerformed() {
        deployPal(false);
    }

    private void commitDeployButtonActionPerformed() {
        deployPal(true);
    }

    /**
     * isCommit is true only when called from the Commit/Deploy button, and it is passed on
     * unchanged in the request.
     */
    private void deployPal(boolean isCommit) {
        String key = null;

        // Index -1 means no key is selected, as with an empty or internal-mode list, and key stays
        // null.
        if (keysComboBox.getSelectedIndex() >= 0) {
            key = ((NameValue) Objects.requireNonNull(keysComboBox.getSelectedItem())).getValue();
        }

        // A fresh parameter object is sent, not the one given to open; only the key, the two
        // checkbox values, a fixed upgrade reason and the commit flag are set here.
        DeploymentParameters params = new DeploymentParameters();

        params.setActivationKey(key);
        params.setInactivatePal(inactivateCheckBox.isSelected());
        params.setDeleteTestTransactions(deleteTestTxCheckBox.isSelected());
        params.setUpgradeReason("Initial Deploy");
        params.setCommit(isCommit);

        try {
            // The deployment call runs under ProgressMonitor with the description below; an
            // exception from performDeployment reaches the catch block further down.
            ComposerResult requestResult = ProgressMonitor.run(new Operation<ComposerResult>() {
                @Override
                public String getDescription() {
                    return "Deploying the Pal";
                }

                @Override
                public ComposerResult run(OperationCallback callback) throws Exception {
                    return manager.performDeployment(params);
                }
            });

            if (requestResult.isSuccess()) {
                List<Message> messages = requestResult.getMessages();
                String other = "";

                // Only the first returned message is appended to the success text, after a period
                // and a line break; any further messages are not shown.
                if (messages.size() > 0) {
                    other = ".\n" + messages.get(0).getMessage();
                }

                info("Pal Deployed", "Pal successfully deployed" + other);

                if (params.isInactivatePal()) {
                    // The Pal is marked not dirty before closePal is called, and this happens only
                    // after a successful deployment with Inactivate checked.
                    PalbuilderModel.getInstance().setDirty(false);
                    PalbuilderModel.getInstance().closePal();
                }
            } else {
                // On failure the full result goes to the messages view, and only a short pointer
                // to it is shown here.
                MessagesView.getInstance().processResult(requestResult);
                error("There were errors deploying the Pal. Check messages view for more information");
            }
        } catch (Exception ex) {
            Log.error(ex);
            error(ex);
        }

        // Reached after success, failure or an exception, so the dialog closes once the user has
        // dismissed the message box.
        dispose();
    }
}
