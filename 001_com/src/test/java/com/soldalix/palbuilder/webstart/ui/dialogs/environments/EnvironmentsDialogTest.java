/*
 * Drives the environments dialog: New... opens a modal environment dialog that a separate thread
 * fills in and confirms, then the new entry is selected, made default and the dialog closed. The
 * result is checked on the live configuration and on a freshly loaded copy, which shows it was
 * saved.
 */
package com.soldalix.palbuilder.webstart.ui.dialogs.environments;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldalix.palbuilder.webstart.model.Environment;
import com.soldalix.palbuilder.webstart.model.LocalConfiguration;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.ui.dialogs.TopFrame;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.lang.reflect.Field;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Registering a server environment as the open dialog's "Edit list" does. Needs a display (Xvfb
 * in CI).
 */
class EnvironmentsDialogTest {

	/**
	 * Depth-first search for the first component of the type whose button text equals text, or any
	 * of the type when text is null; a non-null text is read through an AbstractButton cast, so
	 * only button types can be matched by text.
	 */
	private static <T extends Component> T find(Container c, Class<T> type, String text) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child) && (null == text || text.equals(((AbstractButton) child).getText()))) {
				return type.cast(child);
			}
			if (child instanceof Container) {
				T found = find((Container) child, type, text);
				if (null != found) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Sets the text of a private text field of the dialog, found by its declared field name.
	 */
	private static void setField(Object o, String name, String text) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		((JTextField) f.get(o)).setText(text);
	}

	/**
	 * Fills in the modal environment dialog once it shows, and presses its OK.
	 */
	private static Thread answerEnvironmentDialog(String name, String url) {
		// Polls all windows every 50 ms until an environment dialog is showing, then fills it and
		// clicks OK on the event thread and ends.
		Thread answer = new Thread(() -> {
			try {
				while (true) {
					for (Window w : Window.getWindows()) {
						if (w instanceof EnvironmentDialog && w.isShowing()) {
							// Runs while the New... click is blocked in the modal loop, which
							// still handles queued events.
							SwingUtilities.invokeAndWait(() -> {
								try {
									setField(w, "nameTextField", name);
									setField(w, "envTextField", url);
								} catch (Exception e) {
									throw new IllegalStateException(e);
								}
								find((Container) w, AbstractButton.class, "OK").doClick();
							});
							return;
						}
					}
					Thread.sleep(50);
				}
			} catch (Exception e) {
				// Any failure ends this thread; the join below then returns and the assertions
				// fail.
				throw new IllegalStateException(e);
			}
		});
		answer.start();
		return answer;
	}

	@Test
	@Timeout(value = 30, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void newEnvironmentIsRegisteredMadeTheDefaultAndSaved() throws Exception {
		try (TopFrame frame = new TopFrame()) {
			registerEnvironment(PalbuilderModel.getInstance().getLocalConfiguration());
		}
	}

	private void registerEnvironment(LocalConfiguration config) throws Exception {
		// The settings outlive a test run; the dialog would refuse a URL registered before.
		config.getRegisteredEnvironments().removeIf(e -> e.getUrl().equals("http://localhost:8080"));
		// Counted after removing the old entry, so exactly one more is expected.
		int before = config.getRegisteredEnvironments().size();
		EnvironmentsDialog[] dialog = new EnvironmentsDialog[1];
		SwingUtilities.invokeAndWait(() -> dialog[0] = new EnvironmentsDialog(null, config));

		// Started before the click, because the click blocks the event thread until the
		// environment dialog closes.
		Thread answer = answerEnvironmentDialog("Local", "http://localhost:8080");
		SwingUtilities.invokeAndWait(() -> find(dialog[0].getContentPane(), AbstractButton.class, "New...").doClick());
		// Waits up to ten seconds for the answering thread.
		answer.join(10000);

		Environment env = config.getEnvironment("http://localhost:8080");
		assertEquals("Local", env.getFriendlyName());
		assertEquals(before + 1, config.getRegisteredEnvironments().size());

		SwingUtilities.invokeAndWait(() -> {
			// Selected by the Environment object itself, which the list holds.
			find(dialog[0].getContentPane(), JList.class, null).setSelectedValue(env, false);
			find(dialog[0].getContentPane(), AbstractButton.class, "Set Default").doClick();
			find(dialog[0].getContentPane(), AbstractButton.class, "Close").doClick();
		});
		assertTrue(env.isDefault());

		// A new configuration loaded from storage shows only what was saved.
		LocalConfiguration saved = new LocalConfiguration();
		saved.load();
		// The open dialog preselects the environment that is marked as the default.
		assertEquals("Local", saved.getEnvironment("http://localhost:8080").getFriendlyName());
		assertTrue(saved.getEnvironment("http://localhost:8080").isDefault());
	}
}
