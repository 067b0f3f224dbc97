/*
 * Starts a pal deployment. Inside a SaveWrapper, it asks the service manager for a deployment
 * request under a progress monitor. On success it opens the upgrade dialog or the deploy dialog
 * with the returned deployment parameters. Failures are sent to the messages view and shown in an
 * error dialog. The action is kept disabled in offline mode.
 */
package com.soldalix.palbuilder.webstart.ui.actions;

import com.veldalor.composer.ComposerResult;
import com.veldalor.palbuilder.DeploymentParameters;
import com.soldalix.palbuilder.editor.Log;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.ui.MessagesView;
import com.soldalix.palbuilder.webstart.ui.Operation;
import com.soldalix.palbuilder.webstart.ui.OperationCallback;
import com.soldalix.palbuilder.webstart.ui.ProgressMonitor;
import com.soldalix.palbuilder.webstart.ui.dialogs.DeployPalDialog;
import com.soldalix.palbuilder.webstart.ui.dialogs.UpgradePalDialog;
import com.soldalix.palbuilder.webstart.util.SwingUtil;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.SwingUtilities;

public class DeployPalAction extends SwingSupportAction {

    private static final DeployPalAction instance = new DeployPalAction();

    public static DeployPalAction getInstance() {
        return instance;
    }

    private DeployPalAction() {
        putValue(Action.NAME, "Deploy Pal");
        putValue(Action.SHORT_DESCRIPTION, "Deploy Pal");
        setIcon("deploy");
    }

    // Requests a deployment and opens either the upgrade or the deploy dialog, depending on the result.
    @Override
    public void actionPerformed(ActionEvent e) {
        new SaveWrapper(() -> {
            try {
                // ProgressMonitor.run hands back the operation's ComposerResult. An exception
                // thrown out of it lands in the catch below.
                ComposerResult requestResult = ProgressMonitor.run(new Operation<ComposerResult>() {
                    @Override
                    public String getDescription() {
                        return "Verifying permissions and validating pal structure";
                    }

                    @Override
                    public ComposerResult run(OperationCallback callback) throws Exception {
                        return PalbuilderModel.getInstance().getServiceManager().requestDeployment();
                    }
                });

                // On failure, the detailed results go to the messages view first, and a short
                // error dialog points the user there. Neither deployment dialog is opened in this
                // case.
                if (!requestResult.isSuccess()) {
                    MessagesView.getInstance().processResult(requestResult);
                    error("There were errors deploying the Pal. Check messages view for more information");
                    return;
                }

                // Both dialogs cast the result's custom object to DeploymentParameters.
                // invokeLater builds each dialog on the Swing event thread.
                if (requestResult.isUpgrade()) {
                    SwingUtilities.invokeLater(() -> UpgradePalDialog.open((DeploymentParameters) requestResult.getCustomObject()));
                } else {
                    SwingUtilities.invokeLater(() -> DeployPalDialog.open((DeploymentParameters) requestResult.getCustomObject()));
                }

            } catch (Exception ex) {
                // The exception is logged, and only its message reaches the user through the error
                // dialog.
                Log.error(ex);
                error(ex.getMessage());
            }
        }).start();
    }

    private void error(String message) {
        SwingUtil.showError(message);
    }

    @Override
    public void setEnabled(boolean newValue) {
        if (newValue && PalbuilderModel.getInstance().isOfflineMode()) {
            newValue = false;
        }
        super.setEnabled(newValue);
    }
}
