/*
 * Singleton action that passes its event to LockUnlockAction, so the lock, unlock and team
 * behaviour lives there. Its only logic of its own is the offline check on enabling.
 */
package com.soldalix.palbuilder.webstart.ui.actions;

import com.soldalix.palbuilder.webstart.model.PalbuilderModel;

import java.awt.event.ActionEvent;

public class LockPalAction extends SwingSupportAction {
    private static LockPalAction action = new LockPalAction();

    public static LockPalAction getInstance() {
        return action;
    }

    private LockPalAction() {
        this.putValue(NAME, "Lock Pal");
        this.putValue(SHORT_DESCRIPTION, "Lock Pal for editing");
        setIcon("lock");
    }

    public void actionPerformed(ActionEvent  e) {
        LockUnlockAction.getInstance().actionPerformed(e);
    }
    
	@Override
	public void setEnabled(boolean newValue) {
		// Offline mode turns an enable request into a disable.
		if (newValue && PalbuilderModel.getInstance().isOfflineMode())
			newValue = false;
		super.setEnabled(newValue);
	}
}
