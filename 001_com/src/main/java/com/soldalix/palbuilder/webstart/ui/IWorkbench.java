/*
 * Declares what other UI code calls on the main window: the frame and editors view, pal action
 * enabling, commit, shadow and team support, title, status, busy state, the outline view, saving
 * state and exit.
 */
package com.soldalix.palbuilder.webstart.ui;

import com.soldalix.palbuilder.webstart.ui.editors.AbstractEditor;
import com.soldalix.palbuilder.webstart.ui.editors.Outline;

import javax.swing.JFrame;

public interface IWorkbench {
	public JFrame getTopWindowComponent();

	public void enablePalActions();

	public void disablePalActions();

	public void updateLockInfo();

	public void saveState();

	void setCommitSupport(boolean oldShadowSupported);

	void setShadowSupport(boolean oldShadowSupported);

	void setTeamSupport(boolean oldTeamSupported);

	public void openEditor(AbstractEditor ae);

	public IEditorsView getEditorsView();

	void setTitle(String title);

	public void setBusy();
	
	public void setAvailable();

	public void setStatus(String msg, boolean addTimeTime);
	
	public void hideOutlineView();
	
	void showOutlineView(final Outline oc);
	
	public void sizeChanged();
	
	public void exit();
}
