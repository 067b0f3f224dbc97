/*
 * Menu action that unlocks the pal by forwarding the click to LockUnlockAction. It is disabled in
 * offline mode.
 */
package com.soldalix.palbuilder.webstart.ui.actions;

import com.soldalix.palbuilder.webstart.model.PalbuilderModel;

import java.awt.event.ActionEvent;

public class UnlockPalAction extends SwingSupportAction {
	private static UnlockPalAction action = new UnlockPalAction();
	
	public static UnlockPalAction getInstance()
	{
		return action;
	}
	
	private UnlockPalAction()
	{
		putValue(NAME, "Unlock Pal");
        putValue(SHORT_DESCRIPTION, "Unlock Pal");
        setIcon("unlock");
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The event is passed on unchanged, so LockUnlockAction's own logic decides what happens.
		LockUnlockAction.getInstance().actionPerformed(e);
	}
	
	@Override
    public void setEnabled(boolean newValue) {
        // Offline mode turns enable requests into disables.
        if (newValue && PalbuilderModel.getInstance().isOfflineMode()) {
            newValue = false;
        }
        super.setEnabled(newValue);
    }
}
