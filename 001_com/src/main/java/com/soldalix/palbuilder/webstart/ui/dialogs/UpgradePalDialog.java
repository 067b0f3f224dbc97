/*
 * Shows a modal form for upgrading a deployed pal, then sends the chosen settings to the
 * deployment service. The static open method builds a dialog and init fills the activation-key
 * list and five option combos from the given DeploymentParameters before the dialog is shown.
 * Upgrade and Commit/Upgrade both call upgradeDeployedPal, which checks each combo through
 * getOption, reads the reason text and the selected key into a new DeploymentParameters, and runs
 * performDeployment under a ProgressMonitor. selectOption and getOption share one index mapping: 0
 * is blank, 1 override, 2 no change and 3 append, so the combo item order must stay in step with
 * both.
 */
package com.soldalix.palbuilder.webstart.ui.dialogs;

import com.veldalor.Message;
import com.veldalor.NameValue;
import com.veldalor.composer.ComposerResult;
import com.veldalor.palbuilder.DeploymentParameters;
import com.soldalix.palbuilder.editor.Log;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.ui.ILimitedSizeDocument;
import com.soldalix.palbuilder.webstart.ui.MessagesView;
import com.soldalix.palbuilder.webstart.ui.Operation;
import com.soldalix.palbuilder.webstart.ui.OperationCallback;
import com.soldalix.palbuilder.webstart.ui.ProgressMonitor;

import java.awt.Font;
import java.util.List;
import java.util.Objects;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;

public class UpgradePalDialog extends EscapeSupportDialog implements ILimitedSizeDocument {
    /**
     * Each option combo's selected index is turned into an upgrade-type constant by getOption, so
     * these boxes are read by position, not by their shown text.
     */
    private JComboBox consolePropertiesComboBox;
    private JComboBox consoleUserPropertiesComboBox;
    private JComboBox dataComboBox;
    private JComboBox datalistComboBox;
    private JComboBox keysComboBox;
    private JTextArea reasonTextArea;
    private JComboBox txPropertiesComboBox;
    /**
     * Set only when an upgrade is submitted, and holds the reason text exactly as typed, before
     * any trimming.
     */
    private String reasonMsg;

    /**
     * Private, so callers get instances only through open, which builds a new dialog on every
     * call.
     */
    private UpgradePalDialog() {
        super(PalbuilderModel.getInstance().getTopFrame(), true);
        initComponents();
        // Passes 255 as the size limit for the reason area; isMaxCheckEnabled returning true
        // belongs to the same ILimitedSizeDocument contract.
        ILimitedSizeDocument.LimitedSizeDocument.setup(this, reasonTextArea, 255);
        // Runs after initComponents, whose pack call has already set the window size that centring
        // over the top frame depends on.
        setLocationRelativeTo(PalbuilderModel.getInstance().getTopFrame());
    }

    /**
     * If init throws, the exception is logged and reported, and setVisible is never reached, so no
     * half-filled dialog appears.
     */
    private void openDialog(DeploymentParameters parameters) {
        try {
            init(parameters);
            setVisible(true); // modal: blocks until the dialog is closed
        } catch (Exception ex) {
            Log.error(ex);
            error(ex);
        }
    }

    /**
     * Public entry point; the DeploymentParameters passed here only seed the form, and the upgrade
     * later sends a separate new instance.
     */
    public static void open(DeploymentParameters parameters) {
        UpgradePalDialog dialog = new UpgradePalDialog();
        dialog.openDialog(parameters);
    }

    /**
     * Fills the form from the incoming parameters; the key combo is handled first, then the five
     * option combos, each on its own.
     */
    private void init(DeploymentParameters parameters) {
        // In internal mode the key combo is left empty and disabled, so its selected index is -1
        // and upgradeDeployedPal sends a null activation key.
        if (PalbuilderModel.getInstance().isInternal()) {
            keysComboBox.setModel(new DefaultComboBoxModel<>());
            keysComboBox.setEnabled(false);
        } else {
            int idx = -1;
            String sel = parameters.getActivationKey();
            List<NameValue> keys = parameters.getActivationKeys();
            // Finds the first key whose name equals the stored activation key; idx stays -1 when
            // there is no stored key or no name matches.
            if (sel != null) {
                for (int i = 0, len = keys.size(); i < len; i++) {
                    if (sel.equals(keys.get(i).getName())) {
                        idx = i;
                        break;
                    }
                }
            }
            // A DefaultComboBoxModel built from a non-empty array selects its first item, so when
            // no name matched the first key is still chosen.
            keysComboBox.setModel(new DefaultComboBoxModel<>(keys.toArray(new NameValue[0])));
            // Selection is matched by getName, but upgradeDeployedPal later sends getValue of the
            // selected item.
            if (idx >= 0) {
                keysComboBox.setSelectedIndex(idx);
            }
            keysComboBox.setEnabled(true);
        }

        // Each box is set from its own upgrade type; a null or unknown value leaves the box on the
        // blank first entry.
        selectOption(txPropertiesComboBox, parameters.getTransactionPacketUpgrade());
        selectOption(consoleUserPropertiesComboBox, parameters.getConsoleUserPacketUpgrade());
        selectOption(consolePropertiesComboBox, parameters.getConsolePacketUpgrade());
        selectOption(dataComboBox, parameters.getDataUpgrade());
        selectOption(datalistComboBox, parameters.getDatalistsUpgrade());

    }

    /**
     * Maps an upgrade-type constant to a combo index, the reverse of getOption. Append needs a
     * fourth item: the data-list box has only three, so for it Append falls back to index 0, and
     * the user must choose again before submitting.
     */
    private void selectOption(JComboBox box, String option) {
        if (DeploymentParameters.UPGRADE_TYPE_APPEND.equals(option)) {
            // For example, Append on the four-item transaction box selects index 3, and on the
            // three-item data-list box selects index 0.
            box.setSelectedIndex(box.getItemCount() > 3 ? 3 : 0);
        } else if (DeploymentParameters.UPGRADE_TYPE_NO_CHANGE.equals(option)) {
            box.setSelectedIndex(2);
        } else if (DeploymentParameters.UPGRADE_TYPE_OVERRIDE.equals(option)) {
            box.setSelectedIndex(1);
        } else {
            box.setSelectedIndex(0);
        }
    }

    /**
     * Index 0 (blank) and -1 (nothing selected) both give null, which upgradeDeployedPal treats as
     * a missing choice.
     */
    private String getOption(JComboBox box) {
        switch (box.getSelectedIndex()) {
            case 1:
                return DeploymentParameters.UPGRADE_TYPE_OVERRIDE;
            case 2:
                return DeploymentParameters.UPGRADE_TYPE_NO_CHANGE;
            case 3:
                return DeploymentParameters.UPGRADE_TYPE_APPEND;
            default:
                return null;
        }
    }

    /**
     * Escape behaves the same as Cancel: the dialog is disposed and nothing is sent.
     */
    @Override
    protected void escapePressed() {
        cancelButtonActionPerformed();
    }

    @Override
    public boolean isMaxCheckEnabled() {
        return true;
    }

    // This method is called from within the constructor to
    // initialize the form.
    private void initComponents() {

        // The buttons, labels and panels stay local; only the combos and the reason area are
        // fields, because only they are read later.
        JButton cancelButton = new JButton();
        JButton upgradeButton = new JButton();
        JButton upgradeCommitButton = new JButton();
        JPanel panel = new JPanel();
        JLabel keyLabel = new JLabel();
        keysComboBox = new JComboBox<>();
        JPanel propertiesPanel = new JPanel();
        JLabel txPsLabel = new JLabel();
        txPropertiesComboBox = new JComboBox<>();
        JLabel cuLabel = new JLabel();
        consoleUserPropertiesComboBox = new JComboBox<>();
        JLabel cpLabel = new JLabel();
        consolePropertiesComboBox = new JComboBox<>();
        JLabel dataLabel = new JLabel();
        dataComboBox = new JComboBox<>();
        JLabel dlLabel = new JLabel();
        datalistComboBox = new JComboBox<>();
        JLabel reasonLabel = new JLabel();
        JScrollPane scrollPane = new JScrollPane();
        reasonTextArea = new JTextArea();

        // Closing the window disposes it without sending anything, the same as Cancel.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Upgrade Pal");
        setResizable(false);

        cancelButton.setText("Cancel");
        // Each button forwards to a private handler; both upgrade buttons reach upgradeDeployedPal
        // and differ only in the commit flag.
        cancelButton.addActionListener(evt -> cancelButtonActionPerformed());

        upgradeButton.setText("Upgrade");
        upgradeButton.addActionListener(evt -> upgradeButtonActionPerformed());

        upgradeCommitButton.setText("Commit/Upgrade");
        upgradeCommitButton.addActionListener(evt -> upgradeCommitButtonActionPerformed());

        panel.setBorder(javax.swing.BorderFactory.createEtchedBorder());

        keyLabel.setText("Activation Key");

        propertiesPanel.setBorder(BorderFactory.createTitledBorder(" Custom Properties "));

        txPsLabel.setText("Transaction Packet");

        // This item order must match the index mapping in selectOption and getOption; reordering
        // the items would change which upgrade type is sent.
        txPropertiesComboBox.setModel(new DefaultComboBoxModel<>(new String[]{"", "Overwrite", "Do not overwrite", "Append"}));

        cuLabel.setText("Console User Packet");

        consoleUserPropertiesComboBox.setModel(new DefaultComboBoxModel<>(new String[]{"", "Overwrite", "Do not overwrite", "Append"}));

        cpLabel.setText("Console Packet");

        consolePropertiesComboBox.setModel(new DefaultComboBoxModel<>(new String[]{"", "Overwrite", "Do not overwrite", "Append"}));

        // Lays out the three packet rows with their combos at a fixed preferred width of 212,
        // aligned in one column.
        GroupLayout propertiesPanelLayout = new GroupLayout(propertiesPanel);
        propertiesPanel.setLayout(propertiesPanelLayout);
        propertiesPanelLayout.setHorizontalGroup(
                propertiesPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(propertiesPanelLayout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(propertiesPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addGroup(propertiesPanelLayout.createSequentialGroup()
                                                .addComponent(cpLabel)
                                                .addGap(43, 43, 43)
                                                .addComponent(consolePropertiesComboBox, GroupLayout.PREFERRED_SIZE, 212, GroupLayout.PREFERRED_SIZE))
                                        .addGroup(propertiesPanelLayout.createSequentialGroup()
                                                .addGroup(propertiesPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addComponent(cuLabel)
                                                        .addComponent(txPsLabel))
                                                .addGap(18, 18, 18)
                                                .addGroup(propertiesPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addComponent(txPropertiesComboBox, GroupLayout.PREFERRED_SIZE, 212, GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(consoleUserPropertiesComboBox, GroupLayout.PREFERRED_SIZE, 212, GroupLayout.PREFERRED_SIZE))))
                                .addContainerGap(128, Short.MAX_VALUE))
        );
        propertiesPanelLayout.setVerticalGroup(
                propertiesPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(propertiesPanelLayout.createSequentialGroup()
                                .addGroup(propertiesPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(txPsLabel)
                                        .addComponent(txPropertiesComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(propertiesPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(cuLabel)
                                        .addComponent(consoleUserPropertiesComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(propertiesPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(cpLabel)
                                        .addComponent(consolePropertiesComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        dataLabel.setText("Data Objects");

        dataComboBox.setModel(new DefaultComboBoxModel<>(new String[]{"", "Overwrite", "Do not overwrite", "Append"}));

        dlLabel.setText("Data List Objects");

        // The data-list box has no Append item, so getOption can never return Append for it.
        datalistComboBox.setModel(new DefaultComboBoxModel<>(new String[]{"", "Overwrite", "Do not overwrite"}));

        reasonLabel.setText("Update Reason:");

        reasonTextArea.setColumns(20);
        // Style 0 is Font.PLAIN.
        reasonTextArea.setFont(new Font("Tahoma", 0, 11));
        reasonTextArea.setRows(5);
        scrollPane.setViewportView(reasonTextArea);

        // Stacks the key row, the properties panel, the data rows, the reason label and the reason
        // scroll pane; only the scroll pane grows vertically.
        GroupLayout panelLayout = new GroupLayout(panel);
        panel.setLayout(panelLayout);
        panelLayout.setHorizontalGroup(
                panelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(GroupLayout.Alignment.TRAILING, panelLayout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                        .addComponent(scrollPane, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 478, Short.MAX_VALUE)
                                        .addComponent(propertiesPanel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addGroup(panelLayout.createSequentialGroup()
                                                .addComponent(keyLabel)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                                .addComponent(keysComboBox, 0, 399, Short.MAX_VALUE))
                                        .addGroup(GroupLayout.Alignment.LEADING, panelLayout.createSequentialGroup()
                                                .addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addComponent(dlLabel)
                                                        .addComponent(dataLabel))
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                                .addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addComponent(dataComboBox, GroupLayout.PREFERRED_SIZE, 212, GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(datalistComboBox, GroupLayout.PREFERRED_SIZE, 212, GroupLayout.PREFERRED_SIZE)))
                                        .addComponent(reasonLabel, GroupLayout.Alignment.LEADING))
                                .addContainerGap())
        );
        panelLayout.setVerticalGroup(
                panelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(panelLayout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(keyLabel)
                                        .addComponent(keysComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addGap(18, 18, 18)
                                .addComponent(propertiesPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addGap(18, 18, 18)
                                .addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(dataLabel)
                                        .addComponent(dataComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(dlLabel)
                                        .addComponent(datalistComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addGap(18, 18, 18)
                                .addComponent(reasonLabel)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 109, Short.MAX_VALUE)
                                .addContainerGap())
        );

        // Places the bordered panel above a right-aligned row of the three buttons.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                                .addComponent(upgradeButton)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(upgradeCommitButton)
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
                                        .addComponent(upgradeButton)
                                        .addComponent(upgradeCommitButton))
                                .addContainerGap())
        );

        // When the session does not have source enabled, the Commit/Upgrade button is hidden, so a
        // commit upgrade can be started only when it is shown.
        if (!PalbuilderModel.getInstance().getSession().isSourceEnabled()) {
            upgradeCommitButton.setVisible(false);
        }

        // Must come after every component and layout is set, because pack computes the window size
        // from their preferred sizes.
        pack();
    }

    private void cancelButtonActionPerformed() {
        dispose();
    }

    private void upgradeButtonActionPerformed() {
        upgradeDeployedPal(false);
    }

    private void upgradeCommitButtonActionPerformed() {
        upgradeDeployedPal(true);
    }

    /**
     * Checks the fields in a fixed order and stops at the first problem; these early returns
     * happen before dispose, so the dialog stays open for the user to correct the entry.
     */
    private void upgradeDeployedPal(boolean isCommit) {
        // A new instance, so any setting the form does not set keeps the DeploymentParameters
        // default and not the value passed to open.
        DeploymentParameters parameters = new DeploymentParameters();
        String opt = getOption(txPropertiesComboBox);
        if (opt == null) {
            error("Please specify transaction packet upgrade type");
            return;
        }
        parameters.setTransactionPacketUpgrade(opt);
        opt = getOption(consoleUserPropertiesComboBox);
        if (opt == null) {
            error("Please specify console user packet upgrade type");
            return;
        }
        parameters.setConsoleUserPacketUpgrade(opt);
        opt = getOption(consolePropertiesComboBox);
        if (opt == null) {
            error("Please specify console packet upgrade type");
            return;
        }
        parameters.setConsolePacketUpgrade(opt);

        opt = getOption(dataComboBox);
        if (opt == null) {
            error("Please specify data upgrade type");
            return;
        }
        parameters.setDataUpgrade(opt);

        opt = getOption(datalistComboBox);
        if (opt == null) {
            error("Please specify data list upgrade type");
            return;
        }
        parameters.setDatalistsUpgrade(opt);

        // The reason is trimmed only for the empty check; spaces-only text is rejected, but
        // accepted text is stored untrimmed.
        reasonMsg = reasonTextArea.getText();
        if (reasonMsg.trim().length() == 0) {
            error("Please specify upgrade reason");
            return;
        }
        parameters.setUpgradeReason(reasonMsg);

        // True only when the request came from the Commit/Upgrade button.
        parameters.setCommit(isCommit);

        String key = null;
        // Index -1 arises when the key combo is empty, for example in internal mode, and the key
        // is then sent as null.
        if (keysComboBox.getSelectedIndex() >= 0) {
            // Sends the value half of the NameValue pair, not the name shown for matching in init.
            key = ((NameValue) Objects.requireNonNull(keysComboBox.getSelectedItem())).getValue();
        }
        parameters.setActivationKey(key);

        try {
            // The deployment call runs inside ProgressMonitor.run, and the result it returns is
            // handled below.
            ComposerResult requestResult = ProgressMonitor.run(new Operation<ComposerResult>() {

                @Override
                public String getDescription() {
                    return "Upgrading the Pal";
                }

                @Override
                public ComposerResult run(OperationCallback callback) throws Exception {
                    // Uses the parameters built above, captured by the anonymous class because the
                    // local is never reassigned.
                    return PalbuilderModel.getInstance().getServiceManager().performDeployment(parameters);
                }
            });
            // On success only the first returned message is shown; for a message "X" the text
            // reads "Pal successfully upgraded.\nX", and with no messages only the base sentence
            // appears.
            if (requestResult.isSuccess()) {
                List<Message> messages = requestResult.getMessages();
                String other = "";
                if (messages.size() > 0) {
                    other = ".\n" + messages.get(0).getMessage();
                }
                info("Pal Upgraded", "Pal successfully upgraded" + other);
            } else {
                // On failure the full result goes to the messages view, and a short error points
                // the user there.
                MessagesView.getInstance().processResult(requestResult);
                error("There were errors upgrading the Pal. Check messages view for more information");
            }
        } catch (Exception ex) {
            Log.error(ex);
            error(ex);
        }
        // Reached after success, failure or an exception in the request, so once a request is sent
        // the dialog always closes; only the validation failures above keep it open.
        dispose();

    }


}
