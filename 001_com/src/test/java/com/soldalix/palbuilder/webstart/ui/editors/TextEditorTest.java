/*
 * Opens files in the text editor on the event thread with the editor fixture installed, and drives
 * it by inserting text, sending key events straight to the painter's listeners, and clicking
 * action buttons. Fault tests read the Messages view's table after a synchronous parse. The
 * library and Tidy tests first write a pal as a local session copy and load it through an offline
 * connector, so the edited file belongs to the model's open pal. The model singleton and its
 * configuration are shared by all tests.
 */
package com.soldalix.palbuilder.webstart.ui.editors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.veldalor.NameValue;
import com.veldalor.composer.ComposerResult;
import com.veldalor.pal.Attachment;
import com.veldalor.pal.Document;
import com.veldalor.pal.Pal;
import com.veldalor.pal.PalFile;
import com.veldalor.pal.Style;
import com.veldalor.pal.Workflow;
import com.soldalix.palbuilder.editor.textarea.EditorFixture;
import com.soldalix.palbuilder.editor.textarea.EditorTextArea;
import com.soldalix.palbuilder.editor.textarea.Selection;
import com.soldalix.palbuilder.webstart.codeeditor.Bookmarks;
import com.soldalix.palbuilder.webstart.model.LocalPalCopy;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.services.PalbuilderTaskConnector;
import com.soldalix.palbuilder.webstart.ui.MessagesView;

import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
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

	/**
	 * A plain attachment named notes.txt holding TEXT.
	 */
	private static TextEditor open() throws Exception {
		Attachment file = new Attachment();
		file.setFilename("notes.txt");
		file.setContent(TEXT.getBytes(StandardCharsets.UTF_8));
		return open(file);
	}

	/**
	 * Builds the editor, makes it the fixture's current editor and calls editorOpened, all on the
	 * event thread; the array carries the editor out of the lambda.
	 */
	private static TextEditor open(PalFile file) throws Exception {
		TextEditor[] editor = new TextEditor[1];
		SwingUtilities.invokeAndWait(() -> {
			editor[0] = new TextEditor(file);
			EditorFixture.currentEditor = editor[0];
			editor[0].editorOpened();
		});
		return editor[0];
	}

	/** The Messages view's table, in the main window's tabs when it took them first. */
	private static JTable messagesTable() {
		// The view adds its tabs to this new pane, which is searched along with every open window.
		JTabbedPane tabs = new JTabbedPane();
		MessagesView.getInstance().getTabs(tabs);
		List<Container> places = new ArrayList<>(List.of(Window.getWindows()));
		places.add(tabs);
		JTable messages = null;
		for (Container c : places) {
			for (JTable t : EditorFixture.components(c, JTable.class)) {
				// Keeps the last table whose first column is named Message; null when none is
				// found.
				messages = t.getColumnCount() > 0 && "Message".equals(t.getColumnName(0)) ? t : messages;
			}
		}
		return messages;
	}

	@Test
	void aFileOpensCleanWithItsText() throws Exception {
		TextEditor editor = open();
		EditorTextArea area = editor.getEditorTextArea();
		assertEquals(TEXT, area.getText());
		assertFalse(editor.isDirty());
		// The caret starts at offset 0.
		assertEquals(0, area.getCaretPosition());
		// Typing marks the editor dirty.
		SwingUtilities.invokeAndWait(() -> area.insertText("new "));
		assertTrue(editor.isDirty());
	}

	@Test
	void aBookmarkSetWithTheKeyShowsInTheGutterOfItsOneBasedLine() throws Exception {
		TextEditor editor = open();
		EditorTextArea area = editor.getEditorTextArea();
		SwingUtilities.invokeAndWait(() -> {
			area.setCaretPosition(TEXT.indexOf("third"));
			// F11 is pressed on the painter and sent to its key listeners directly, without focus.
			KeyEvent f11 = new KeyEvent(area.getPainter(), KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_F11,
					KeyEvent.CHAR_UNDEFINED);
			for (KeyListener l : area.getPainter().getKeyListeners()) {
				l.keyPressed(f11);
			}
		});
		// Gutter images are looked up by 1-based line: one on 3, none on 2.
		assertNotNull(editor.getGutterImage(3));
		assertNull(editor.getGutterImage(2));
		assertEquals(3, editor.getFile().getBookmarks().get(0).getLine());
		// Toggling the same line again removes the bookmark and its gutter image.
		SwingUtilities.invokeAndWait(() -> Bookmarks.getInstance().toggleBookmark(editor.getFile(), 3));
		assertNull(editor.getGutterImage(3));
	}

	@Test
	void navigationKeepsOnePlaceOnceAndStepsBackToAnother() throws Exception {
		TextEditor editor = open();
		SwingUtilities.invokeAndWait(() -> {
			// Registering the same place twice keeps one entry, so there is nothing to step back
			// to.
			Navigation.getInstance().register(editor, 5);
			Navigation.getInstance().register(editor, 5);
			assertFalse(Navigation.getInstance().getBackwardAction().isEnabled());
			// A second, different offset enables Back.
			Navigation.getInstance().register(editor, 12);
			assertTrue(Navigation.getInstance().getBackwardAction().isEnabled());
		});
	}

	@Test
	void aSurroundSnippetKeepsThePipesOfTheSelectedCodeAndSelectsTheMarkedText() throws Exception {
		TextEditor editor = open();
		EditorTextArea area = editor.getEditorTextArea();
		SwingUtilities.invokeAndWait(() -> {
			area.setText("a || b\n", true);
			// Selects all six characters of "a || b".
			area.setSelection(new Selection.Range(0, 6));
			// ${selection} takes the selected text and the text between pipes in the template
			// becomes the selection; pipes inside the selected code stay as typed.
			new Snippet(editor, "if (${selection}) |go|;") {
				@Override
				protected boolean isApplicable() {
					return true;
				}

				@Override
				protected boolean useSelection() {
					return true;
				}
			}.insert();
			// "||" survives, while "|go|" loses its pipes and go is selected.
			assertEquals("if (a || b) go;\n", area.getText());
			assertEquals("go", area.getSelectedText());
		});
	}

	@Test
	void aStyleFaultIsListedWithItsLineInTheMessagesViewUntilFixed() throws Exception {
		// A stylesheet with one valid rule ending in a newline.
		Style style = new Style();
		style.setFilename("site.css");
		style.setContent("p { color: red; }\n".getBytes(StandardCharsets.UTF_8));
		TextEditor editor = open(style);
		EditorTextArea area = editor.getEditorTextArea();
		JTable[] messages = new JTable[1];
		SwingUtilities.invokeAndWait(() -> {
			messages[0] = messagesTable();
			area.setCaretPosition(area.getText().length());
			area.insertText("b { width: expression(1); }");
			// The table is filled when parseSync returns, so it can be read on the next line.
			editor.parseSync();
			assertEquals(1, messages[0].getRowCount());
			assertTrue(messages[0].getValueAt(0, 0).toString().contains("Expression command not allowed in style."));
			// Column 2 holds the line number, 2 for the inserted rule.
			assertEquals(2, messages[0].getValueAt(0, 2));
			// Putting back the valid text and parsing again empties the list.
			area.setText("p { color: red; }\n", true);
			editor.parseSync();
			assertEquals(0, messages[0].getRowCount());
		});
	}

	@Test
	void aBraceTypedInAPageWithNoTagBeforeItIsKept() throws Exception {
		// Page text with no tag before the caret.
		Document page = new Document();
		page.setFilename("page.html");
		page.setContent("Total: ".getBytes(StandardCharsets.UTF_8));
		TextEditor editor = open(page);
		EditorTextArea area = editor.getEditorTextArea();
		SwingUtilities.invokeAndWait(() -> {
			area.setCaretPosition(area.getText().length());
			// A KEY_TYPED brace with an undefined key code, sent to the painter's listeners.
			KeyEvent brace = new KeyEvent(area.getPainter(), KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, '{');
			for (KeyListener l : area.getPainter().getKeyListeners()) {
				l.keyTyped(brace);
			}
		});
		// The brace is kept and nothing else is added.
		assertEquals("Total: {", area.getText());
	}

	@Test
	void aFaultInALibraryIsListedAtItsLineInTheMessagesView() throws Exception {
		Pal pal = new Pal();
		// The web workflow includes lib.js and stores the controller in the global c, which the
		// library then uses.
		Workflow main = new Workflow();
		main.setFilename("main.js");
		main.setWorkflowType(Workflow.typeWeb);
		main.setContent(("//@include(\"lib.js\")\nvar c;\nfunction run(controller) {\n  c = controller;\n"
				+ "  return c.getPage(\"a\");\n}\n").getBytes(StandardCharsets.UTF_8));
		pal.getWorkflows().put("main.js", main);
		Workflow lib = new Workflow();
		lib.setFilename("lib.js");
		lib.setWorkflowType(Workflow.typeLibrary);
		lib.setContent("function helper() {\n  c.getNoSuchThing();\n}\n".getBytes(StandardCharsets.UTF_8));
		pal.getWorkflows().put("lib.js", lib);
		PalbuilderModel model = PalbuilderModel.getInstance();
		Path sessions = Files.createTempDirectory("sessions");
		// Points the session path at a temp directory where the copy is written and then read.
		model.getLocalConfiguration().setProperty("sessionPath", sessions.toString());
		LocalPalCopy.write(pal, "library-1", sessions);
		PalbuilderTaskConnector connector = new PalbuilderTaskConnector(model.getLocalConfiguration());
		// The offline open reads the copy by this GUID; loadPal makes it the model's pal.
		connector.setOfflineOpen("library-1");
		model.setConnector(connector);
		model.loadPal();
		// Opens the loaded pal's lib.js, not the object built above.
		TextEditor editor = open(model.getPal().getWorkflows().get("lib.js"));
		// the parse that opening the editor queued ends before this one starts
		TextEditor.getExecutorService().submit(() -> { }).get();
		JTable[] messages = new JTable[1];
		SwingUtilities.invokeAndWait(() -> {
			messages[0] = messagesTable();
			editor.parseSync();
			assertEquals(1, messages[0].getRowCount());
			assertTrue(messages[0].getValueAt(0, 0).toString().contains("getNoSuchThing"));
			assertEquals(2, messages[0].getValueAt(0, 2));
		});
	}

	@Test
	void tidySendsTheTextTypedSinceTheLastSave() throws Exception {
		Pal pal = new Pal();
		Document page = new Document();
		page.setFilename("page.html");
		page.setContent("<html><body><p>one</p></body></html>".getBytes(StandardCharsets.UTF_8));
		pal.getDocuments().put("page.html", page);
		PalbuilderModel model = PalbuilderModel.getInstance();
		Path sessions = Files.createTempDirectory("sessions");
		model.getLocalConfiguration().setProperty("sessionPath", sessions.toString());
		LocalPalCopy.write(pal, "tidy-1", sessions);
		// where the server takes the task, the text it is sent
		CompletableFuture<String> sent = new CompletableFuture<>();
		// Overrides the runTask overload Tidy calls, records the sent file's content and answers
		// success with the same file.
		PalbuilderTaskConnector connector = new PalbuilderTaskConnector(model.getLocalConfiguration()) {
			@Override
			public ComposerResult runTask(String task, Object object, Vector<NameValue> extraParams, String param, boolean clearCache) {
				sent.complete(new String(((PalFile) object).getContent(), StandardCharsets.UTF_8));
				ComposerResult result = new ComposerResult();
				result.setSuccess(true);
				result.setPalFile(object);
				return result;
			}
		};
		connector.setOfflineOpen("tidy-1");
		model.setConnector(connector);
		model.loadPal();
		TextEditor editor = open(model.getPal().getDocuments().get("page.html"));
		EditorTextArea area = editor.getEditorTextArea();
		SwingUtilities.invokeAndWait(() -> {
			area.setCaretPosition(area.getText().indexOf("</body>"));
			// Inserted before the closing body tag without saving, so the sent text holds it only
			// if it is taken from the editor.
			area.insertText("<p>two</p>");
			// Clicks every button whose action is named Tidy.
			for (AbstractButton b : EditorFixture.components(editor, AbstractButton.class)) {
				if (b.getAction() != null && "Tidy".equals(b.getAction().getValue(Action.NAME))) {
					b.doClick();
				}
			}
		});
		// Waits up to ten seconds; get throws a timeout if Tidy never calls runTask.
		assertEquals("<html><body><p>one</p><p>two</p></body></html>", sent.get(10, TimeUnit.SECONDS));
	}
}
