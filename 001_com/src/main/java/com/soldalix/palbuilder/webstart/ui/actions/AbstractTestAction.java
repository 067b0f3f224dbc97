/*
 * Base for test actions that run after validation. The validation dialog is shown on the event
 * thread; a caller on another thread blocks until it is done. The dialog's packet-recreation
 * choices are copied into fields and its result is returned. The workflows offered in the dialog
 * come from the current pal, merged in shadow mode with the parent pal, and are filtered by the
 * subclass's workflow type. processToken then opens the test URL as chosen in that dialog, so a
 * showValidationResultsDialog call must come before it, and setEnabled keeps the action disabled
 * while offline.
 */
package com.soldalix.palbuilder.webstart.ui.actions;

import com.veldalor.composer.ComposerResult;
import com.veldalor.pal.PalFile;
import com.veldalor.pal.Workflow;
import com.soldalix.core.util.UrlUtil;
import com.soldalix.palbuilder.webstart.model.BrowserConfiguration;
import com.soldalix.palbuilder.webstart.model.FileType;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.model.WorkflowType;
import com.soldalix.palbuilder.webstart.ui.dialogs.DialogUtil;
import com.soldalix.palbuilder.webstart.ui.dialogs.ValidationDialog;
import com.soldalix.palbuilder.webstart.util.PalbuilderUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public abstract class AbstractTestAction extends SwingSupportAction {
    /**
     * The last dialog shown, kept so processToken can read the user's test choices from it.
     */
    ValidationDialog validationDialog;
    /**
     * Copies of the dialog's console-packet choices, refreshed on each showValidationResultsDialog
     * call.
     */
    boolean recreateUserPacket;
    boolean recreateSystemPacket;

    /**
     * The profile list is passed only when needsProfiles is true, otherwise null. The results are
     * read right after the dialog call, so they come from the same dialog.
     */
    String showValidationResultsDialog(final ComposerResult composerResult,
                                       final boolean hasLastTransaction,
                                       final boolean needsChoice, final boolean needsProfiles) {
        if (SwingUtilities.isEventDispatchThread())
            validationDialog = DialogUtil.getInstance().showValidationDialog(composerResult.getValidationResults(),
                composerResult.isValidated(), hasLastTransaction, needsChoice,
                needsProfiles? composerResult.getProfileList(): null, getWorkflowType(), getWorkflows());
        else {
            try
            {
                // invokeAndWait keeps this thread waiting until the dialog call has finished, so
                // validationDialog is assigned before its values are read below.
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        validationDialog = DialogUtil.getInstance().showValidationDialog(composerResult.getValidationResults(),
                                composerResult.isValidated(), hasLastTransaction, needsChoice,
                                needsProfiles? composerResult.getProfileList(): null, getWorkflowType(), getWorkflows());
                    }
                });
            }
            catch (Exception ex)
            {
            }
        }
        recreateUserPacket = validationDialog.isRecreateUserConsolePacket();
        recreateSystemPacket = validationDialog.isRecreateSystemConsolePacket();
        return validationDialog.getResult();
    }

    /**
     * Shorter form without last-transaction, choice or profile options; it follows the same thread
     * handling.
     */
    String showValidationResultsDialog(final ComposerResult composerResult) {
        if (SwingUtilities.isEventDispatchThread())
            validationDialog = DialogUtil.getInstance().showValidationDialog(composerResult.getValidationResults(),
                    composerResult.isValidated(), getWorkflowType(), getWorkflows());
        else {
            try
            {
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        validationDialog = DialogUtil.getInstance().showValidationDialog(composerResult.getValidationResults(),
                                composerResult.isValidated(), getWorkflowType(), getWorkflows());
                    }
                });
            }
            catch (Exception ex)
            {
            }
        }
        recreateUserPacket = validationDialog.isRecreateUserConsolePacket();
        recreateSystemPacket = validationDialog.isRecreateSystemConsolePacket();
        return validationDialog.getResult();
    }

    /**
     * Chooses which workflows acceptWorkflow keeps and which type the dialog is shown for.
     */
    protected abstract WorkflowType getWorkflowType();

    /**
     * Default filter keeps workflows whose type equals getWorkflowType; subclasses may override
     * it.
     */
    protected boolean acceptWorkflow(Workflow workflow) {
        return (WorkflowType.getWorkflowType(workflow) == getWorkflowType());
    }

    private List<Workflow> getWorkflows() {
        List<Workflow> list;
        // In shadow mode with testParent set, the list starts empty, so only the parent pal's
        // workflows are offered.
        if (PalbuilderModel.getInstance().isShadow() && ToggleShadowTestAction.getInstance().testParent())
            list = new ArrayList<Workflow>();
        else
            list = new ArrayList(Objects.requireNonNull(FileType.getFilesFromPal(PalbuilderModel.getInstance().getPal(), FileType.WORKFLOW)));
        if (PalbuilderModel.getInstance().isShadow()) {
            List<Workflow> parentList = new ArrayList(Objects.requireNonNull(FileType.getFilesFromPal(PalbuilderModel.getInstance().getParentPal(), FileType.WORKFLOW)));
            boolean exists;
            // A parent workflow is added only when no workflow with the same name is already
            // present, so the shadow's own version wins; for example, own [B, A] and parent [A, C]
            // give A (own), B and C.
            for (Workflow pw: parentList) {
                exists = false;
                for (Workflow w: list) {
                    if (w.getName().equals(pw.getName())) {
                        exists = true;
                        break;
                    }
                }
                if (exists == false)
                    list.add(pw);
            }
        }
        list.removeIf(w -> !acceptWorkflow(w));
        // Filtering runs after the merge so parent workflows are filtered too; the result is
        // sorted by name.
        list.sort(Comparator.comparing(w -> w.getName()));
        return list;
    }

    /**
     * Order of precedence is QR code, then copied link, then the dialog's browser configuration,
     * then the model's configurable browser; any exception is shown as an error dialog with its
     * message.
     */
    protected void processToken(String url, String title, ImageIcon icon) {
        try {
            if (validationDialog.showTestQRCode()) {
                byte[] qrCodeImage = PalbuilderModel.getInstance().getServiceManager().requestQRCode(url);
                // When the service returns no image, nothing is shown.
                if (qrCodeImage != null) {
                    JOptionPane.showMessageDialog(PalbuilderModel.getInstance().getTopFrame(), "Scan the QR Code to test on mobile device.", "QR Code",
                        JOptionPane.INFORMATION_MESSAGE, new ImageIcon(qrCodeImage));
                }
            } else if (validationDialog.showTestLink()) {
                PalbuilderUtil.showBrowserLink(url, "Link was copied to the clipboard!");
            } else {
                BrowserConfiguration browserConfiguration = validationDialog.getBrowserConfiguration();
                if (browserConfiguration != null)
                    browserConfiguration.launch(url);
                else
                    PalbuilderModel.getInstance().openConfigurableBrowser(UrlUtil.toURL(url), title, true, icon);
            }
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(PalbuilderModel.getInstance().getTopFrame(), ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    @Override
    public void setEnabled(boolean newValue) {
        // override this to force disabled state when server offline
        if (newValue && PalbuilderModel.getInstance().isOfflineMode()) {
            // Enabling is turned into disabling in offline mode; disabling always passes through.
            newValue = false;
        }
        super.setEnabled(newValue);
    }

}
