/*
 * Asks for a shadow name and creates a shadow of the current Pal in a background task. The prompt
 * repeats while the entry is blank, and cancelling ends the action. The trimmed name goes to a
 * CreateShadow PalbuilderTask, whose processResult closes the current Pal and loads the result
 * when it has both a parent and a Pal. The action is disabled offline.
 */
package com.soldalix.palbuilder.webstart.ui.actions;

import com.veldalor.composer.ComposerResult;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.services.PalbuilderTask;
import com.soldalix.palbuilder.webstart.ui.MessagesView;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.JOptionPane;

/**
 * Action class for shadowing Pals in Pal Builder
 * 
 * 
 */
public class CreateShadowAction extends SwingSupportAction {
    private static CreateShadowAction instance = new CreateShadowAction();

    public static CreateShadowAction getInstance() {
        return instance;
    }

    private CreateShadowAction() {
        putValue(Action.NAME, "Create Shadow Pal");
        putValue(Action.SHORT_DESCRIPTION, "Create Shadow Pal");
        setIcon("shadow");
    }

    @Override
    public void actionPerformed(ActionEvent e) {

        String shadowName = null;
        // The prompt defaults to the current layout name plus Shadow. An empty or all-whitespace
        // entry asks again, while null from Cancel or closing ends the loop.
        do {
            shadowName = JOptionPane.showInputDialog(PalbuilderModel.getInstance().getTopFrame(),
                    "Please enter name for Shadow Pal", PalbuilderModel.getInstance().getPal().getLayout().getName()
                            + " Shadow");
        } while (null != shadowName && shadowName.trim().length() <= 0);

        if (null != shadowName) {
            // The name is sent trimmed, so surrounding spaces are not part of the shadow name.
            PalbuilderTask task = new PalbuilderTask("CreateShadow", null, shadowName.trim(),
                    "Creating Shadow Pal...", "Finished") {
                @Override
                public void processResult(ComposerResult result) {
                    // A result missing either the parent or the Pal leaves the loaded Pal as it
                    // was.
                    if (result.getParent() != null && result.getPal() != null) {
                        try {
                            PalbuilderModel model = PalbuilderModel.getInstance();
                            model.closePal();
                            // The repository workflow flags are read from the task's connector; a
                            // load failure is shown in the messages view.
                            model.loadPal(result, false, connector.isRepoUserWorkflow(),
                                    connector.isRepoConsoleWorkflow(), connector.isRepoWebWorkflow());
                        } catch (Exception e) {
                            MessagesView.getInstance().processResult(e);
                        }
                    }

                }
            };
            // Creation runs on its own thread rather than the calling one.
            new Thread(task).start();
        }
    }

    /**
     * Method setEnabled
     * 
     * @param newValue
     */
    @Override
    public void setEnabled(boolean newValue) {
        if (newValue == true && PalbuilderModel.getInstance().isOfflineMode()) {
            newValue = false;
        }
        super.setEnabled(newValue);
    }
}
