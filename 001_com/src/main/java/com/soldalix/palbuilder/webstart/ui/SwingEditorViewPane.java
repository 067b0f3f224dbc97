/*
 * Base panel for editor views that keeps the controller and cookie given by setViewController;
 * close() hands both back to that controller, so setViewController must come first.
 */
package com.soldalix.palbuilder.webstart.ui;

import javax.swing.JPanel;

public abstract class SwingEditorViewPane extends JPanel implements EditorViewPane {
	@Override
	public void close() {
		viewController.closeEditorView(this, cookie);
	}

	@Override
	public void setViewController(IEditorsView view, Object cookie) {
		this.viewController = view;
		this.cookie = cookie;
	}

	@Override
	public Object getCookie() {
		return this.cookie;
	}

	private IEditorsView viewController;
	private Object cookie;

	@Override
	public JPanel getUIContent() {
		return this;
	}

}
