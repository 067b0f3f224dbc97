/*
 * Builds an EditorTextArea on a ScriptModel inside a packed frame that is never shown, and drives
 * it with synthetic key and mouse events handed straight to its listeners. The tests check text,
 * caret, selection, undo, search and replace, line moves, bookmarks, comment toggling,
 * indentation, scrolling and painting. EditorFixture.install runs once before all tests so the
 * editors can find a main window. Each test gets a fresh area and frame, which are disposed
 * afterwards. JUnit creates a new instance for each test, so the model's recorded lines start
 * empty every time.
 */
package com.soldalix.palbuilder.editor.textarea;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldalix.palbuilder.editor.EditorModel;
import com.soldalix.palbuilder.editor.EditorProperties;
import com.soldalix.palbuilder.editor.GUIUtilities;
import com.soldalix.palbuilder.editor.ICodeParser;
import com.soldalix.palbuilder.editor.api.IAPISelectionManager;
import com.soldalix.palbuilder.editor.indentation.ITextIndentationEngine;
import com.soldalix.palbuilder.editor.search.ReplaceTextDialog;
import com.soldalix.palbuilder.editor.syntax.Token;
import com.soldalix.palbuilder.editor.syntax.TokenMarker;
import com.soldalix.palbuilder.editor.textarea.hightlight.IOccurrenceHighlightMatcher;
import com.soldalix.palbuilder.editor.textarea.hightlight.IPairHighlightMatcher;
import com.soldalix.palbuilder.webstart.model.SyntaxType;
import com.soldalix.palbuilder.webstart.ui.editors.js.JavascriptHighlightMatcher;
import com.soldalix.palbuilder.webstart.ui.editors.js.JavascriptInputXP;
import com.soldalix.palbuilder.webstart.ui.editors.js.JavascriptTokenMarker;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The text area on a script model in a frame that is never shown, driven through its keys and
 * actions.
 */
class EditorTextAreaTest {

	private static final int CTRL = InputEvent.CTRL_DOWN_MASK;
	private static final int SHIFT = InputEvent.SHIFT_DOWN_MASK;

	private final ScriptModel model = new ScriptModel();
	private EditorTextArea area;
	private JFrame frame;

	@BeforeAll
	static void workbench() throws Exception {
		EditorFixture.install();
	}

	@BeforeEach
	void area() {
		area = new EditorTextArea(model);
		area.setPreferredSize(new Dimension(400, 100));
		frame = new JFrame();
		frame.getContentPane().add(area);
		// pack lays the area out at 400 by 100 without showing the frame, so the painter has a
		// size and font metrics.
		frame.pack();
	}

	@AfterEach
	void dispose() {
		area.dispose();
		frame.dispose();
	}

	private void press(int keyCode, int modifiers) {
		// The event goes straight to the painter's key listeners rather than through the event
		// queue, so it takes effect before the next line runs.
		KeyEvent e = new KeyEvent(area.getPainter(), KeyEvent.KEY_PRESSED, 0, modifiers, keyCode, KeyEvent.CHAR_UNDEFINED);
		for (KeyListener l : area.getPainter().getKeyListeners()) {
			l.keyPressed(e);
		}
	}

	private void type(String text) {
		for (char c : text.toCharArray()) {
			// Each character is sent as a press and then as a typed event, the pair a keyboard
			// delivers.
			press(KeyEvent.getExtendedKeyCodeForChar(c), 0);
			KeyEvent e = new KeyEvent(area.getPainter(), KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c);
			for (KeyListener l : area.getPainter().getKeyListeners()) {
				l.keyTyped(e);
			}
		}
	}

	@Test
	void typingSelectingAndUndoThroughTheKeys() {
		area.setText("", false);
		type("abc");
		press(KeyEvent.VK_LEFT, 0);
		// One Left puts the caret between b and c, and Shift+Left then selects b.
		press(KeyEvent.VK_LEFT, SHIFT);
		assertEquals("b", area.getSelectedText());
		type("X");
		assertEquals("aXc", area.getText());
		// Typing X replaces the selected b and leaves the caret just after it, at 2.
		assertEquals(2, area.getCaretPosition());
		assertTrue(area.isDirty());
		// Ctrl+Z takes back the replacement in one step, restoring abc.
		press(KeyEvent.VK_Z, CTRL);
		assertEquals("abc", area.getText());
		press(KeyEvent.VK_Y, CTRL);
		assertEquals("aXc", area.getText());
	}

	@Test
	void enterAfterAnOpenBraceClosesTheBlock() {
		area.addInputListener(new JavascriptInputXP(area));
		area.setText("", false);
		type("function f() {");
		press(KeyEvent.VK_ENTER, 0);
		assertEquals("function f() {\n\n}", area.getText());
		// 15 is the start of the empty middle line: the 14 characters of the first line plus its
		// newline.
		assertEquals(15, area.getCaretPosition());
	}

	@Test
	void cutCopyAndPasteThroughTheClipboard() {
		area.setText("one two", false);
		assertFalse(area.isDirty());
		// Loading with false leaves the area clean; parsedAtOnce shows that parseAsync was asked
		// to run without waiting.
		assertTrue(model.parsedAtOnce, "a loaded text is parsed for its outline");
		press(KeyEvent.VK_A, CTRL);
		press(KeyEvent.VK_C, CTRL);
		// Ctrl+End moves to the end of the buffer, and the paste appends there instead of
		// replacing the text.
		press(KeyEvent.VK_END, CTRL);
		press(KeyEvent.VK_V, CTRL);
		assertEquals("one twoone two", area.getText());
		press(KeyEvent.VK_A, CTRL);
		press(KeyEvent.VK_X, CTRL);
		assertEquals("", area.getText());
	}

	@Test
	void selectionAndCaretAfterEdits() {
		area.setText("abcd", false);
		area.setSelection(new Selection.Range(1, 3));
		assertEquals("bc", area.getSelectedText());
		assertEquals(1, area.getSelectionCount());
		// The inserted text replaces bc, the selection from 1 to 3; afterwards the caret sits
		// after XY at 3 and no selection remains.
		area.insertText("XY");
		assertEquals("aXYd", area.getText());
		assertEquals(3, area.getCaretPosition());
		assertNull(area.getSelectedText());
		assertEquals(0, area.getSelection().length);

		area.setText("one\ntwo\nthree", false);
		area.setCaretPosition(5);
		// Offset 5 lies on the line two. Deleting that line leaves the caret at 4, the start of
		// three, which moves up into its place.
		area.deleteLine();
		assertEquals("one\nthree", area.getText());
		assertEquals(4, area.getCaretPosition());
		area.goToBufferEnd(false);
		// Deleting the last line also removes the newline before it, leaving one with the caret at
		// 0.
		area.deleteLine();
		assertEquals("one", area.getText());
		assertEquals(0, area.getCaretPosition());
	}

	@Test
	void searchFindsNextAndWrapsAndReplaceAllIsOneUndoStep() {
		area.setText("foo bar foo", false);
		// The first match, at 0, is selected; F3 then finds the next one at 8 and wraps back to 0.
		area.doTextSearch("foo", true, false, false);
		assertEquals(0, area.getSelection()[0].getStart());
		press(KeyEvent.VK_F3, 0);
		assertEquals(8, area.getSelection()[0].getStart());
		press(KeyEvent.VK_F3, 0);
		assertEquals(0, area.getSelection()[0].getStart());

		ReplaceTextDialog dialog = new ReplaceTextDialog(null, area);
		// The dialog's first two text fields, in component order, receive the search text and the
		// replacement.
		List<JTextField> fields = EditorFixture.components(dialog.getContentPane(), JTextField.class);
		fields.get(0).setText("foo");
		fields.get(1).setText("baz");
		button(dialog, "Replace All").doClick();
		assertEquals("baz bar baz", area.getText());
		// Replace All counts as a single edit, so one Ctrl+Z brings back both occurrences of foo.
		press(KeyEvent.VK_Z, CTRL);
		assertEquals("foo bar foo", area.getText());
		dialog.dispose();
	}

	@Test
	void goToLineTakesAOneBasedLineWithinTheText() {
		area.setText("a\nb\nc\nd", false);
		// goToLine takes one-based lines. "3" goes to line index 2, offset 4, after a, b and their
		// newlines. "99" is clamped to the last line, and a value that is not a number leaves the
		// caret where it was.
		area.goToLine("3");
		assertEquals(2, area.getCaretLine());
		assertEquals(4, area.getCaretPosition());
		area.goToLine("99");
		assertEquals(3, area.getCaretLine());
		area.goToLine("x");
		assertEquals(3, area.getCaretLine());
	}

	@Test
	void bookmarksGetOneBasedLines() {
		area.setText("a\nb\nc", false);
		area.setCaretPosition(4);
		// Offset 4 lies on the third line, so F11 and Ctrl+Shift+Period both hand the model 3,
		// one-based.
		press(KeyEvent.VK_F11, 0);
		assertEquals(3, model.bookmarkLine);
		press(KeyEvent.VK_PERIOD, CTRL | SHIFT);
		assertEquals(3, model.nextBookmarkLine);

		Gutter gutter = EditorFixture.components(area, Gutter.class).get(0);
		int rowHeight = area.getPainter().getFontMetrics().getHeight();
		MouseEvent click = new MouseEvent(gutter, MouseEvent.MOUSE_CLICKED, 0, InputEvent.BUTTON1_DOWN_MASK, 5,
				rowHeight + 2, 1, false, MouseEvent.BUTTON1);
		for (MouseListener l : gutter.getMouseListeners()) {
			l.mouseClicked(click);
		}
		assertEquals(2, model.bookmarkLine);
	}

	@Test
	void lineAndRangeCommentsToggle() {
		area.setText("a\nb", false);
		press(KeyEvent.VK_A, CTRL);
		press(KeyEvent.VK_SLASH, CTRL);
		assertEquals("//a\n//b", area.getText());
		press(KeyEvent.VK_SLASH, CTRL);
		assertEquals("a\nb", area.getText());
		area.setSelection(new Selection.Range(2, 3));
		press(KeyEvent.VK_SLASH, CTRL | SHIFT);
		assertEquals("a\n/*b*/", area.getText());
		press(KeyEvent.VK_SLASH, CTRL | SHIFT);
		assertEquals("a\nb", area.getText());
		area.setCaretPosition(2);
		press(KeyEvent.VK_SLASH, CTRL | SHIFT);
		assertEquals("a\n/**/b", area.getText());
		assertNull(area.getSelectedText());
		assertEquals(4, area.getCaretPosition());
	}

	@Test
	void tabIndentsAndShiftTabTakesTheIndentBack() {
		area.setText("x\ny", false);
		// With the caret at the start of the text, Tab indents x by four spaces. With every line
		// selected, each line gains four more, and Shift+Tab takes one level back from each.
		press(KeyEvent.VK_TAB, 0);
		assertEquals("    x\ny", area.getText());
		press(KeyEvent.VK_A, CTRL);
		press(KeyEvent.VK_TAB, 0);
		assertEquals("        x\n    y", area.getText());
		press(KeyEvent.VK_TAB, SHIFT);
		assertEquals("    x\ny", area.getText());
	}

	@Test
	void scrollingByWholeLinesMovesTheGutterRows() throws Exception {
		// Runs on the Swing event thread. An assertion failure inside is rethrown wrapped in an
		// InvocationTargetException, so the test still fails.
		SwingUtilities.invokeAndWait(this::scrollByWholeLines);
	}

	private void scrollByWholeLines() {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 100; i++) {
			text.append("line ").append(i).append('\n');
		}
		area.setText(text.toString(), false);
		// Lays the area out for the new text before it is scrolled.
		area.validate();
		int[] scrolled = new int[1];
		area.addScrollListener(new ScrollListener() {
			public void scrolledVertically(EditorTextArea textArea) {
				scrolled[0]++;
			}

			public void scrolledHorizontally(EditorTextArea textArea) {
			}
		});
		area.setFirstLine(10);
		assertEquals(10, area.getFirstLine());
		// setFirstLine(10) notifies the scroll listener exactly once.
		assertEquals(1, scrolled[0]);
		assertEquals(10, area.chunkCache.getLineInfo(0).physicalLine);
		assertEquals(-1, area.chunkCache.getLineInfo(200).physicalLine);
	}

	@Test
	void linesArePaintedInTheirTokenColoursOverTheExtensions() throws Exception {
		SwingUtilities.invokeAndWait(this::paintTokens);
	}

	private void paintTokens() {
		area.setText("function f() {\n  return 'x';\n}", false);
		area.validate();
		Token first = area.getTokenForLine(0);
		assertEquals("function", area.getText(first.offset, first.length));
		List<int[]> painted = new ArrayList<>();
		// This extension records every valid line as it is painted, with its physical line and its
		// start and end offsets.
		area.getPainter().addExtension(-39, new TextAreaExtension() {
			@Override
			public void paintValidLine(Graphics2D gfx, int screenLine, int physicalLine, int start, int end, int y) {
				painted.add(new int[] { physicalLine, start, end });
			}
		});
		TextAreaPainter painter = area.getPainter();
		BufferedImage image = new BufferedImage(painter.getWidth(), painter.getHeight(), BufferedImage.TYPE_INT_RGB);
		painter.paint(image.getGraphics());

		assertEquals(3, painted.size());
		assertEquals("1 15 29", painted.get(1)[0] + " " + painted.get(1)[1] + " " + painted.get(1)[2]);
		assertEquals(30, painted.get(2)[2]);
		// The keyword colour is the default EditorProperties style for the first token's id.
		// Finding one pixel of it in the first row shows that token colours were painted.
		Color keyword = GUIUtilities.parseStyle(new EditorProperties()
				.getStringProperty("painter.style." + Token.tokenToString(first.id), null)).getColor();
		assertTrue(contains(image, keyword, painter.getRowHeight()));
	}

	private static boolean contains(BufferedImage image, Color color, int height) {
		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = 0; y < height; y++) {
				// Only the RGB bits are compared, with alpha masked off on both sides.
				if ((image.getRGB(x, y) & 0xffffff) == (color.getRGB() & 0xffffff)) {
					return true;
				}
			}
		}
		return false;
	}

	private static AbstractButton button(ReplaceTextDialog dialog, String text) {
		for (AbstractButton b : EditorFixture.components(dialog.getContentPane(), AbstractButton.class)) {
			if (text.equals(b.getText())) {
				return b;
			}
		}
		// Unlike EditorFixture.button, a missing button fails the test here instead of returning
		// null.
		throw new AssertionError(text);
	}

	/**
	 * A script editor's model: the program's script token marker and bracket matching; records
	 * the lines it gets for bookmarks.
	 */
	static class ScriptModel implements EditorModel {
		/**
		 * The last line passed to toggleBookMark, which the tests expect to be one-based.
		 */
		int bookmarkLine;
		int nextBookmarkLine;
		boolean parsedAtOnce;

		public void initEditorProperties(EditorProperties editorProperties) {
		}

		public SyntaxType getSyntaxType() {
			return SyntaxType.JAVASCRIPT;
		}

		public boolean toggleBookMark(int line, boolean set) {
			bookmarkLine = line;
			return true;
		}

		public void parseAsync(boolean nowait) {
			// The OR keeps parsedAtOnce true once any call has asked for no waiting.
			parsedAtOnce |= nowait;
		}

		public ICodeParser parseSync() {
			return null;
		}

		public IAPISelectionManager getAPISelectionManager() {
			return null;
		}

		public IOccurrenceHighlightMatcher getOccurrenceHighlightMatcher() {
			return null;
		}

		public IPairHighlightMatcher getPairHighlightMatcher() {
			// Bracket matching uses the program's JavaScript matcher, so pair highlighting works
			// as it does in a script editor.
			return new JavascriptHighlightMatcher();
		}

		public boolean canImport(JComponent component, DataFlavor[] flavors) {
			return false;
		}

		public boolean importData(JComponent component, Transferable t) {
			return false;
		}

		public boolean processNavigation(int key) {
			return false;
		}

		public TokenMarker getTokenMarker(EditorTextArea textArea) {
			// A new JavascriptTokenMarker is created for each call and bound to the area asking
			// for it.
			return new JavascriptTokenMarker(textArea);
		}

		public void processAbbreviation(String abbrivation) {
		}

		public void showSnippets() {
		}

		public Image getGutterImage(int line) {
			return null;
		}

		public String overrideGutterLineNumber(int line) {
			return null;
		}

		public void nextBookmark(int line, boolean previous) {
			nextBookmarkLine = line;
		}

		public boolean showQuickDoc(int offset, Point pos) {
			return false;
		}

		public boolean showExternalDoc(int offset) {
			return false;
		}

		public ITextIndentationEngine getIndetationEngine() {
			return null;
		}

		public boolean acceptsHyperLink(Token token, int offset, String expression) {
			return false;
		}

		public String beautifyCode() {
			return null;
		}

		public void switchMode() {
		}
	}
}
