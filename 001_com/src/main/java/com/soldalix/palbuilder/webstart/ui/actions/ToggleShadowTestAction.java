/*
 * Two-state toggle that records whether test actions should run against the parent pal rather than
 * the shadow pal. The test actions read it through testParent(). Each click flips the flag, and
 * setTestParent swaps the icon key, the name and the tooltip text. It then queues a refresh of the
 * registered toolbar buttons on the event thread. The toggle is disabled in offline mode.
 */
package com.soldalix.palbuilder.webstart.ui.actions;

import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.ui.icons.IconCache;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.SwingUtilities;

public class ToggleShadowTestAction extends SwingSupportAction {

	private static ToggleShadowTestAction action = new ToggleShadowTestAction();

	public static ToggleShadowTestAction getInstance() {
		return action;
	}

	/**
	 * Read by the test tasks from their worker threads and written from the event thread.
	 */
	private boolean _testParent;
	/**
	 * Instance field initializers run before the constructor body, so both icons are loaded when
	 * setTestParent(false) refreshes buttons.
	 */
	private ImageIcon parentImage = IconCache.getInstance().get("test_parent_trigger_on");
	private ImageIcon shadowImage = IconCache.getInstance().get("test_parent_trigger_off");

	private ToggleShadowTestAction() {
		// Starts in shadow mode, with the "off" icon and the "Test Shadow Pal" labels.
		setTestParent(false);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (!testParent()) {
			setTestParent(true);
		} else {
			setTestParent(false);
		}
	}

	/**
	 * Declared final so subclasses cannot change what the constructor calls.
	 */
	public final void setTestParent(boolean testParent) {
		_testParent = testParent;
		if (testParent) {
			setIcon("test_parent_trigger_on");
			putValue(NAME, "Test Parent Pal");
			putValue(SHORT_DESCRIPTION, "Test Parent Pal");
		} else {
			setIcon("test_parent_trigger_off");
			putValue(NAME, "Test Shadow Pal");
			putValue(SHORT_DESCRIPTION, "Test Shadow Pal");
		}
		changeIcon();
	}

	private void changeIcon() {
		// Nothing is scheduled until menu or toolbar items exist. The refresh itself updates only
		// toolbar buttons.
		if (menuItems != null || toolbarItems != null) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {

					if (toolbarItems != null) {
						for (JButton i : toolbarItems) {
							// testParent() is read when the runnable runs, so quick successive
							// toggles all show the latest state.
							i.setIcon(testParent() ? parentImage : shadowImage);
							i.setToolTipText(testParent() ? "Test Parent Pal" : "Test Shadow Pal");
						}
					}

				}
			});
		}
	}

	public boolean testParent() {
		return _testParent;
	}

	@Override
	public void setEnabled(boolean newValue) {
		// Offline mode turns any enable request into a disable, and a request to disable passes
		// through unchanged.
		if (newValue && PalbuilderModel.getInstance().isOfflineMode()) {
			newValue = false;
		}
		super.setEnabled(newValue);
	}
}
