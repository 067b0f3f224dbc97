/*
 * Editor view pane that shows one RestTesterPanel, created along with the pane and returned for
 * every UI content request. It is listed as "Rest Tester" with the small REST icon and reports
 * itself distinct but not recreated. Requests to enable or disable editing are ignored.
 */
package com.soldalix.palbuilder.webstart.ui.webservices;

import com.soldalix.palbuilder.webstart.ui.SwingEditorViewPane;
import com.soldalix.palbuilder.webstart.ui.dialogs.RestTesterPanel;
import com.soldalix.palbuilder.webstart.ui.icons.IconCache;

import javax.swing.Icon;
import javax.swing.JPanel;

public class RestTesterEditorPane extends SwingEditorViewPane {

	private RestTesterPanel panel = new RestTesterPanel();

	@Override
	public String getViewName() {
		return "Rest Tester";
	}

	@Override
	public Icon getViewIcon() {
		return IconCache.getInstance().get("enterprise-rest-small");
	}

	@Override
	public boolean isDistinct() {
		return true;
	}

	@Override
	public boolean isRecreateForDistinct() {
		return false;
	}

	@Override
	public JPanel getUIContent() {
		return this.panel;
	}

	@Override
	public void setEditEnabled(boolean enabled) {}

}
