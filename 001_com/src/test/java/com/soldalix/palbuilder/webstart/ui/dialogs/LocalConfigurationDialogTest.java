package com.soldalix.palbuilder.webstart.ui.dialogs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.soldalix.palbuilder.editor.textarea.EditorFixture;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.veldalor.pal.Pal;

import java.awt.Container;
import java.awt.Window;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The Preferences dialog of the Tools menu. Needs a display (Xvfb in CI).
 */
class LocalConfigurationDialogTest {

	@Test
	@Timeout(value = 30, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void cancelAfterARejectedIndentSizeKeepsTheSettings() throws Exception {
		// the main window, which the dialog's theme preview restyles, with a pal open
		EditorFixture.openInMainWindow(new Pal(), "prefs-1");
		PalbuilderModel model = PalbuilderModel.getInstance();
		Map<String, String> props = model.getLocalConfiguration().getEditorProperties();
		String lineNumbers = props.get("show_line_numbers");
		SwingUtilities.invokeAndWait(() -> {
			LocalConfigurationDialog dialog = new LocalConfigurationDialog();
			// Runs once the modal dialog pumps events: the user's changes, then OK, which is
			// refused, then Cancel.
			SwingUtilities.invokeLater(() -> {
				Container pane = dialog.getContentPane();
				EditorFixture.button(pane, "Show line numbers").doClick();
				for (JTextField field : EditorFixture.components(pane, JTextField.class)) {
					if ("4".equals(field.getText())) {
						field.setText("20");
					}
				}
				SwingUtilities.invokeLater(() -> {
					for (Window w : Window.getWindows()) {
						if (w.isShowing() && !EditorFixture.components(w, JOptionPane.class).isEmpty()) {
							w.dispose();
						}
					}
					SwingUtilities.invokeLater(() -> EditorFixture.button(pane, "Cancel").doClick());
				});
				EditorFixture.button(pane, "OK").doClick();
			});
			dialog.setVisible(true);
		});
		assertEquals(lineNumbers, props.get("show_line_numbers"));
	}
}
