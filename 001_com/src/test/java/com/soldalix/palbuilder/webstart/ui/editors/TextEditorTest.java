package com.soldalix.palbuilder.webstart.ui.editors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.veldalor.pal.Attachment;
import com.soldalix.palbuilder.editor.textarea.EditorFixture;
import com.soldalix.palbuilder.editor.textarea.EditorTextArea;
import com.soldalix.palbuilder.webstart.codeeditor.Bookmarks;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.nio.charset.StandardCharsets;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A text file opened in the program's text editor, off screen.
 */
class TextEditorTest {

	private static final String TEXT = "first line\nsecond line\nthird line\n";

	@BeforeAll
	static void workbench() throws Exception {
		EditorFixture.install();
	}

	private static TextEditor open() throws Exception {
		Attachment file = new Attachment();
		file.setFilename("notes.txt");
		file.setContent(TEXT.getBytes(StandardCharsets.UTF_8));
		TextEditor[] editor = new TextEditor[1];
		SwingUtilities.invokeAndWait(() -> {
			editor[0] = new TextEditor(file);
			EditorFixture.currentEditor = editor[0];
			editor[0].editorOpened();
		});
		return editor[0];
	}

	@Test
	void aFileOpensCleanWithItsText() throws Exception {
		TextEditor editor = open();
		EditorTextArea area = editor.getEditorTextArea();
		assertEquals(TEXT, area.getText());
		assertFalse(editor.isDirty());
		assertEquals(0, area.getCaretPosition());
		SwingUtilities.invokeAndWait(() -> area.insertText("new "));
		assertTrue(editor.isDirty());
	}

	@Test
	void aBookmarkSetWithTheKeyShowsInTheGutterOfItsOneBasedLine() throws Exception {
		TextEditor editor = open();
		EditorTextArea area = editor.getEditorTextArea();
		SwingUtilities.invokeAndWait(() -> {
			area.setCaretPosition(TEXT.indexOf("third"));
			KeyEvent f11 = new KeyEvent(area.getPainter(), KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_F11,
					KeyEvent.CHAR_UNDEFINED);
			for (KeyListener l : area.getPainter().getKeyListeners()) {
				l.keyPressed(f11);
			}
		});
		assertNotNull(editor.getGutterImage(3));
		assertNull(editor.getGutterImage(2));
		assertEquals(3, editor.getFile().getBookmarks().get(0).getLine());
		SwingUtilities.invokeAndWait(() -> Bookmarks.getInstance().toggleMemonic(editor.getFile(), 3));
		assertNull(editor.getGutterImage(3));
	}

	@Test
	void navigationKeepsOnePlaceOnceAndStepsBackToAnother() throws Exception {
		TextEditor editor = open();
		SwingUtilities.invokeAndWait(() -> {
			Navigation.getInstance().register(editor, 5);
			Navigation.getInstance().register(editor, 5);
			assertFalse(Navigation.getInstance().getBackwardAction().isEnabled());
			Navigation.getInstance().register(editor, 12);
			assertTrue(Navigation.getInstance().getBackwardAction().isEnabled());
		});
	}
}
