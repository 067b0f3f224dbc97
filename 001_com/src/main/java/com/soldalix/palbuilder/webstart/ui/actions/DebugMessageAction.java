/*
 * Keeps a running debug log in an in-memory editor document and switches a toolbar icon to signal
 * alerts. Each invocation fetches system alert messages from the service manager, appends a
 * timestamped check line and any server text to the log, and opens the log in an editor. A
 * successful fetch also restores the standard icon. triggerAlert switches the action and its
 * toolbar buttons to the flash icon, and clearMessages empties the log and resets the icon.
 */
package com.soldalix.palbuilder.webstart.ui.actions;

import com.veldalor.composer.ComposerResult;
import com.soldalix.palbuilder.editor.Log;
import com.soldalix.palbuilder.webstart.model.DebugMessageWrapper;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.ui.icons.IconCache;

import java.awt.event.ActionEvent;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.SwingUtilities;

public class DebugMessageAction extends SwingSupportAction {

	private static DebugMessageAction action = new DebugMessageAction();
	private ImageIcon standardLogo = IconCache.getInstance().get("debug-standard");
	private ImageIcon alertLogo = IconCache.getInstance().get("debug-flash");
	/**
	 * Holds the whole log as UTF-8 bytes. It starts empty, so the first append has something to
	 * decode.
	 */
	private DebugMessageWrapper debugEditor = new DebugMessageWrapper();
	/**
	 * Only actionPerformed sets this field. Until the action has run once, updateContent does
	 * nothing, and so clearMessages only resets the icon.
	 */
	private PalbuilderModel palbuilderModel;

	public static DebugMessageAction getInstance() {
		return action;
	}

	private DebugMessageAction() {
		super("Debug Messages");
		putValue(Action.SHORT_DESCRIPTION, "Debug Messages");
		setIcon("debug-standard");
		debugEditor.setContent(new byte[0]);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		palbuilderModel = PalbuilderModel.getInstance();
		String serverMessages = "";
		try {
			ComposerResult result = palbuilderModel.getServiceManager().getSystemAlertMessages();

			if (result.getServerData() != null) {
				serverMessages = new String(result.getServerData(), StandardCharsets.UTF_8);
			}

			// This line runs only when the fetch did not throw, so a failed check leaves the alert
			// icon showing.
			resetAlert();

		} catch (Exception ex) {
			Log.error(ex);
		}

		String content = new String(debugEditor.getContent(), StandardCharsets.UTF_8);
		String timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
		// For example, a log that holds one earlier check gains a line of the form timestamp plus
		// " check", followed by the server text when there is any. Each piece ends with the system
		// line separator.
		content += timeStamp + " check" + System.lineSeparator();
		if (!serverMessages.isEmpty()) {
			content += serverMessages + System.lineSeparator();
		}

		updateContent(content);
	}

	public void clearMessages() {
		updateContent("");
		resetAlert();
	}

	private void updateContent(String content) {
		if (palbuilderModel != null) {
			debugEditor.setContent(content.getBytes(StandardCharsets.UTF_8));
			palbuilderModel.openInEditor(debugEditor, false)
					.updateContent(new String(debugEditor.getContent(), StandardCharsets.UTF_8));
		}
	}

	public void triggerAlert() {
		// Both icon methods post the change to the Swing event thread, so they can be called from
		// any thread.
		SwingUtilities.invokeLater(() -> {
			putValue(SMALL_ICON, alertLogo);
			if (toolbarItems != null) {
				for (JButton i : toolbarItems) {
					i.setIcon(alertLogo);
				}
			}
		});
	}

	private void resetAlert() {
		SwingUtilities.invokeLater(() -> {
			putValue(SMALL_ICON, standardLogo);
			if (toolbarItems != null) {
				for (JButton i : toolbarItems) {
					i.setIcon(standardLogo);
				}
			}
		});
	}

}
