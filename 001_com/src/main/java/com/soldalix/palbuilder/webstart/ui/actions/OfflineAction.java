/*
 * Action with a public constructor that flips the model's offline flag and then asks the main
 * frame to enable the Pal actions again. The offline checks in those actions' setEnabled overrides
 * read the new flag.
 */
package com.soldalix.palbuilder.webstart.ui.actions;

import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.ui.MainFrame;

import java.awt.event.ActionEvent;

public class OfflineAction extends SwingSupportAction {

	public OfflineAction() {
		putValue(NAME, "Toggle Offline Mode");
		putValue(SHORT_DESCRIPTION, "Toggle Offline Mode");
		setIcon("offline");
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// Reads and inverts the current flag, so each call toggles between online and offline.
		PalbuilderModel.getInstance().setOfflineMode(!PalbuilderModel.getInstance().isOfflineMode());
		MainFrame.getInstance().enablePalActions();
	}

}
