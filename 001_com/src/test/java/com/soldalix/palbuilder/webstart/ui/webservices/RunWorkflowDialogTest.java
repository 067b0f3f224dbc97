/*
 * Builds each workflow-run dialog on the Swing event thread with a pal that holds two files, and
 * picks the second file in the combo box that lists it. It then sets the rollover flag on the
 * button that shows that list and checks that the pick is still there. The picked item goes out
 * through an AtomicReference, so the assertion runs after invokeAndWait returns, off the event
 * thread.
 */
package com.soldalix.palbuilder.webstart.ui.webservices;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.soldalix.palbuilder.editor.textarea.EditorFixture;
import com.veldalor.pal.Document;
import com.veldalor.pal.Pal;
import com.veldalor.pal.PalFile;
import com.veldalor.pal.Script;

import java.awt.Container;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The dialogs that gather what a workflow run sends: a pal file picked in their list stays picked
 * while the pointer passes over the radio buttons. Needs a display (Xvfb in CI).
 */
class RunWorkflowDialogTest {

	@Test
	void pickedPalFileStaysPickedWhenThePointerPassesItsType() throws Exception {
		// Two documents mean b.html is not the only choice, so a lost pick shows up as a different
		// selected item.
		Pal pal = new Pal();
		pal.getDocuments().put("a.html", file(new Document(), "a.html"));
		pal.getDocuments().put("b.html", file(new Document(), "b.html"));
		AtomicReference<Object> picked = new AtomicReference<>();
		SwingUtilities.invokeAndWait(() -> {
			RunWorkflowDialog dialog = new RunWorkflowDialog((JFrame) null, pal);
			// Styles is clicked before documents, so the documents click moves the choice over
			// from another button, as a user switching would.
			EditorFixture.button(dialog, "styles").doClick();
			EditorFixture.button(dialog, "documents").doClick();
			// The combo box has no name here, so it is found by what it lists; if none lists
			// b.html, the next line throws NullPointerException and the test fails.
			JComboBox<?> files = comboWith(dialog, "b.html");
			files.setSelectedItem("b.html");
			// Setting rollover on the model fires the same change a pointer entering the button
			// causes, with no real mouse needed.
			EditorFixture.button(dialog, "documents").getModel().setRollover(true);
			// The selection is read inside the lambda, while still on the event thread and before
			// dispose.
			picked.set(files.getSelectedItem());
			dialog.dispose();
		});
		assertEquals("b.html", picked.get());
	}

	@Test
	void pickedScriptStaysPickedWhenThePointerPassesFromScript() throws Exception {
		Pal pal = new Pal();
		pal.getScripts().put("a.js", file(new Script(), "a.js"));
		pal.getScripts().put("b.js", file(new Script(), "b.js"));
		AtomicReference<Object> picked = new AtomicReference<>();
		SwingUtilities.invokeAndWait(() -> {
			RunTunnelWorkflowDialog dialog = new RunTunnelWorkflowDialog(null, pal);
			EditorFixture.button(dialog, "From Script:").doClick();
			JComboBox<?> scripts = comboWith(dialog, "b.js");
			scripts.setSelectedItem("b.js");
			EditorFixture.button(dialog, "From Script:").getModel().setRollover(true);
			picked.set(scripts.getSelectedItem());
			dialog.dispose();
		});
		assertEquals("b.js", picked.get());
	}

	/**
	 * Gives the file its name and the one-byte content "x". It returns the same object typed as
	 * its subclass, so it goes straight into the typed maps of the pal.
	 */
	private static <T extends PalFile> T file(T file, String name) {
		file.setFilename(name);
		file.setContent("x".getBytes(StandardCharsets.UTF_8));
		return file;
	}

	/**
	 * Returns the first combo box, in the order EditorFixture.components walks the tree, that
	 * holds an item equal to the given string; items of other types never match, and it returns
	 * null when none matches.
	 */
	private static JComboBox<?> comboWith(Container container, String item) {
		for (JComboBox<?> combo : EditorFixture.components(container, JComboBox.class)) {
			for (int i = 0; i < combo.getItemCount(); i++) {
				if (item.equals(combo.getItemAt(i))) {
					return combo;
				}
			}
		}
		return null;
	}
}
