/*
 * Builds the cube viewer pane on the event thread, with no connection and no slice chosen, then
 * changes its sort direction and expects no exception.
 */
package com.soldalix.palbuilder.webstart.ui.cubes;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;

import com.soldalix.palbuilder.editor.textarea.EditorFixture;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The cube viewer, built but not shown and not connected.
 */
class CubeViewerEditorPaneTest {

	@BeforeAll
	static void workbench() throws Exception {
		// Installs the editor fixture once for the class before any pane is built.
		EditorFixture.install();
	}

	@Test
	void sortChangeBeforeAnySliceIsPickedLoadsNothing() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			CubeViewerEditorPane pane = new CubeViewerEditorPane();
			// The sort combo is the one whose second item is "Descending"; get() fails if there is
			// none.
			JComboBox<?> direction = EditorFixture.components(pane, JComboBox.class).stream()
					.filter(c -> "Descending".equals(c.getItemAt(1))).findFirst().get();
			assertDoesNotThrow(() -> direction.setSelectedIndex(1));
		});
	}
}
