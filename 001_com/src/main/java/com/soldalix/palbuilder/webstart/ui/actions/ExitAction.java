/*
 * Asks the model to exit the application.
 */
package com.soldalix.palbuilder.webstart.ui.actions;

import com.soldalix.palbuilder.webstart.model.PalbuilderModel;

import java.awt.event.ActionEvent;

import javax.swing.Action;

public class ExitAction extends SwingSupportAction {

	private static ExitAction action = new ExitAction();

	public static ExitAction getInstance() {
		return action;
	}

	private ExitAction() {
		putValue(Action.NAME, "Exit");
		putValue(Action.SHORT_DESCRIPTION, "Exit");
		setIcon("exit");
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		PalbuilderModel.getInstance().exitApplication();
	}

	/**
	 * Lets macOS-specific code trigger the same exit. Passing null is harmless because
	 * actionPerformed never reads its event.
	 */
	public void invokeMacOS() {
		actionPerformed(null);
	}
}
