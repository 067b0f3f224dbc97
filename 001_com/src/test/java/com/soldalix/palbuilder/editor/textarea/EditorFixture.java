/*
 * Lets tests build editors without the real main window. install sets AppMain's theme, then gives
 * PalbuilderModel a proxy workbench whose top window is a plain frame and whose editors view is a
 * proxy that reads currentEditor. install must run before any editor is built, and tests set
 * currentEditor themselves. components and button search a container tree by component type or
 * button text.
 */
package com.soldalix.palbuilder.editor.textarea;

import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.ui.AppMain;
import com.soldalix.palbuilder.webstart.ui.IEditorsView;
import com.soldalix.palbuilder.webstart.ui.IWorkbench;
import com.soldalix.palbuilder.webstart.ui.editors.AbstractEditor;

import java.awt.Component;
import java.awt.Container;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JFrame;

/**
 * What the editors find of the main window when tests build them off screen: a frame, and an
 * editors view whose current editor the test sets. Needs a display (Xvfb in CI).
 */
public class EditorFixture {

	/**
	 * Read on every call to the editors view proxy, so a change here is seen at once.
	 */
	public static AbstractEditor currentEditor;

	public static void install() throws Exception {
		// currentTheme is reached by reflection, and null is passed as the target because the
		// field is static.
		Field theme = AppMain.class.getDeclaredField("currentTheme");
		theme.setAccessible(true);
		theme.set(null, "Default");
		JFrame frame = new JFrame();
		IEditorsView editors = (IEditorsView) Proxy.newProxyInstance(IEditorsView.class.getClassLoader(),
				new Class<?>[] { IEditorsView.class }, (proxy, method, args) -> {
					if (method.getName().equals("getCurrentEditor")) {
						return currentEditor;
					}
					// getCurrentFile follows the current editor and is null when no editor is set;
					// every other method of this view returns null.
					return method.getName().equals("getCurrentFile") && currentEditor != null ? currentEditor.getFile() : null;
				});
		PalbuilderModel.getInstance().setMainWindow((IWorkbench) Proxy.newProxyInstance(
				IWorkbench.class.getClassLoader(), new Class<?>[] { IWorkbench.class }, (proxy, method, args) -> {
					if (method.getName().equals("getTopWindowComponent")) {
						return frame;
					}
					// Every method other than these two returns null.
					return method.getName().equals("getEditorsView") ? editors : null;
				}));
	}

	public static <T> List<T> components(Container parent, Class<T> type) {
		List<T> found = new ArrayList<>();
		// Depth first: a matching container is added before the matches inside it, so results come
		// in tree order.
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
		// Null when no button has exactly that text.
		return null;
	}
}
