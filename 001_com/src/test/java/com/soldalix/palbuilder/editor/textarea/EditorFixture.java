package com.soldalix.palbuilder.editor.textarea;

import com.soldalix.palbuilder.webstart.model.LocalPalCopy;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.services.PalbuilderTaskConnector;
import com.soldalix.palbuilder.webstart.ui.AppMain;
import com.soldalix.palbuilder.webstart.ui.IEditorsView;
import com.soldalix.palbuilder.webstart.ui.IWorkbench;
import com.soldalix.palbuilder.webstart.ui.MainFrame;
import com.soldalix.palbuilder.webstart.ui.editors.AbstractEditor;
import com.veldalor.pal.Pal;

import java.awt.Component;
import java.awt.Container;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * What the editors find of the main window when tests build them off screen: a frame, and an
 * editors view whose current editor the test sets. Needs a display (Xvfb in CI).
 */
public class EditorFixture {

	public static AbstractEditor currentEditor;

	public static void install() throws Exception {
		Field theme = AppMain.class.getDeclaredField("currentTheme");
		theme.setAccessible(true);
		theme.set(null, "Default");
		JFrame frame = new JFrame();
		IEditorsView editors = (IEditorsView) Proxy.newProxyInstance(IEditorsView.class.getClassLoader(),
				new Class<?>[] { IEditorsView.class }, (proxy, method, args) -> {
					if (method.getName().equals("getCurrentEditor")) {
						return currentEditor;
					}
					return method.getName().equals("getCurrentFile") && currentEditor != null ? currentEditor.getFile() : null;
				});
		PalbuilderModel.getInstance().setMainWindow((IWorkbench) Proxy.newProxyInstance(
				IWorkbench.class.getClassLoader(), new Class<?>[] { IWorkbench.class }, (proxy, method, args) -> {
					if (method.getName().equals("getTopWindowComponent")) {
						return frame;
					}
					return method.getName().equals("getEditorsView") ? editors : null;
				}));
	}

	/**
	 * Opens the main window on the pal, as the program keeps a local copy of it, named on the
	 * connector as a start from the platform names it, and waits until the explorer shows it.
	 */
	public static void openInMainWindow(Pal pal, String palId) throws Exception {
		PalbuilderModel model = PalbuilderModel.getInstance();
		Path sessions = Files.createTempDirectory("sessions");
		model.getLocalConfiguration().setProperty("sessionPath", sessions.toString());
		LocalPalCopy.write(pal, palId, sessions);
		PalbuilderTaskConnector connector = new PalbuilderTaskConnector(model.getLocalConfiguration());
		connector.setPalId(palId);
		connector.setOfflineOpen(palId);
		model.setConnector(connector);
		SwingUtilities.invokeAndWait(MainFrame::getInstance);
		for (int i = 0; i < 200 && (model.getPal() == null || !model.getExplorer().isEnabled()); i++) {
			Thread.sleep(50);
		}
	}

	public static <T> List<T> components(Container parent, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Component c : parent.getComponents()) {
			if (type.isInstance(c)) {
				found.add(type.cast(c));
			}
			if (c instanceof Container) {
				found.addAll(components((Container) c, type));
			}
		}
		return found;
	}

	public static AbstractButton button(Container parent, String text) {
		for (AbstractButton b : components(parent, AbstractButton.class)) {
			if (text.equals(b.getText())) {
				return b;
			}
		}
		return null;
	}
}
