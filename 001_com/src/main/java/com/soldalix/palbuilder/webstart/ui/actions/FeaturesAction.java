/*
 * Singleton Swing action that fetches feature data from the service manager and opens it in a
 * FeaturesPane editor view. It also keeps the active-feature id and label in EventTracker and in
 * the main frame's label. getFeatures clears that state through clearValues before each call and
 * sets it from the payload's data map only on success. addToolItem and removeToolItem queue their
 * toolbar changes on the event dispatch thread. They find this action's button by checking whether
 * the button's action is a FeaturesAction.
 */
package com.soldalix.palbuilder.webstart.ui.actions;

import com.veldalor.composer.ComposerResult;
import com.cp.webservice.Payload;
import com.soldalix.palbuilder.editor.EventTracker;
import com.soldalix.palbuilder.editor.Log;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.ui.FeaturesPane;
import com.soldalix.palbuilder.webstart.ui.MainFrame;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

public class FeaturesAction extends SwingSupportAction {
    /**
     * Created eagerly; the private constructor leaves getInstance as the way other code reaches
     * this action.
     */
    private static FeaturesAction action = new FeaturesAction();
    private FeaturesPane view;

    public static FeaturesAction getInstance() {
        return action;
    }

    private FeaturesAction() {
        super("Features");
        putValue(SHORT_DESCRIPTION, "Get Features");
        setIcon("features");
    }

    public void actionPerformed(ActionEvent e) {
        // Asks for features with an empty feature id. The pane is built even when the payload is
        // null, but features are loaded only for a non-null payload.
        Payload payload = getFeatures("", "getFeatures");
        view = new FeaturesPane(payload);
        if (payload != null) {
            view.loadFeatures(payload);
        }

        PalbuilderModel.getInstance().getWorkbench().getEditorsView().openEditorView(view);
    }

    public Payload getFeatures(String featureId, String action) {
        try {
            // Clearing before the call means a failed or throwing request leaves the id and label
            // empty instead of holding the previous feature's values.
            clearValues();

            // call web service
            ComposerResult result = PalbuilderModel.getInstance().getServiceManager().getFeatures(featureId, action);
            if (result.isSuccess() && result.getPayload() != null) {
                // Reads the "activeFeature" and "activeFeatureLabel" keys from the payload's data
                // map into the shared tracker.
                EventTracker.getInstance().setActiveFeatureId(result.getPayload().getData().get("activeFeature"));
                EventTracker.getInstance().setActiveFeatureLabel(result.getPayload().getData().get("activeFeatureLabel"));
                return result.getPayload();
            } else {
                clearValues();
            }
        } catch (Exception ex) {
            Log.error(ex);
        }
        // Reached on an unsuccessful result, a null payload or an exception; the exception is only
        // logged and callers get null.
        return null;
    }

    public void removeToolItem() {
        SwingUtilities.invokeLater(() -> {
            JToolBar toolBar = MainFrame.getInstance().getToolBar();
            if (null != toolBar) {
                for (Component item : toolBar.getComponents()) {
                    // Matches by action type, so every toolbar button bound to a FeaturesAction is
                    // removed.
                    if (item instanceof AbstractButton btn) {
                            if (btn.getAction() instanceof FeaturesAction) {
                                toolBar.remove(btn);
                            }
                    }
                }
                toolBar.revalidate();
                toolBar.repaint();
            }
            // Runs whether or not a toolbar exists, so the label is always cleared.
            updateActiveFeatureLabel("");
        });
    }

    public void addToolItem() {
        SwingUtilities.invokeLater(() -> {
            boolean found = false;
            JToolBar toolBar = MainFrame.getInstance().getToolBar();
            for (Component item : toolBar.getComponents()) {
                if (item instanceof AbstractButton btn) {
                        if (btn.getAction() instanceof FeaturesAction) {
                            found = true;
                            break;
                        }
                }
            }
            // The found check makes repeated calls add at most one button for this action.
            if (!found) {
                toolBar.add(this);
                toolBar.revalidate();
                toolBar.repaint();
            }
        });
    }

    public void updateActiveFeatureLabel(String text) {
        MainFrame.getInstance().updateActiveFeatureLabel(text);
    }

    /**
     * Resets both tracker fields and the visible label to empty strings.
     */
    public void clearValues() {
        EventTracker eventTracker = EventTracker.getInstance();
        eventTracker.setActiveFeatureId("");
        eventTracker.setActiveFeatureLabel("");
        updateActiveFeatureLabel("");
    }
}
