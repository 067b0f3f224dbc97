/*
 * Saves the model's workbench, then installs a dynamic proxy whose getTopWindowComponent returns a
 * new JFrame and whose other methods return null; close restores the saved workbench and disposes
 * the frame. Tests open it in try-with-resources around the dialog.
 */
package com.soldalix.palbuilder.webstart.ui.dialogs;

import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.ui.IWorkbench;

import java.lang.reflect.Proxy;

import javax.swing.JFrame;

/**
 * Test helper: a frame that stands for the main window while a dialog is tested on its own, since
 * dialogs centre on the main window's frame. Closing it puts the model's main window back.
 */
public final class TopFrame implements AutoCloseable {

	private final PalbuilderModel model = PalbuilderModel.getInstance();
	/**
	 * Captured before the constructor replaces it, so close can put it back.
	 */
	private final IWorkbench mainWindow = model.getWorkbench();
	private final JFrame frame = new JFrame();

	public TopFrame() {
		model.setMainWindow((IWorkbench) Proxy.newProxyInstance(IWorkbench.class.getClassLoader(),
				new Class<?>[] { IWorkbench.class },
				(proxy, method, args) -> "getTopWindowComponent".equals(method.getName()) ? frame : null));
	}

	@Override
	public void close() {
		model.setMainWindow(mainWindow);
		frame.dispose();
	}
}
