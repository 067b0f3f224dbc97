/*
 * Joins a Swing text component, the painter, which shows the Buffer's document, to scrolling, the
 * gutter, key handling, search and highlighting. Key events pass through KeyEventTranslator to the
 * input handler, whose actions call back into the public editing and navigation methods here.
 * Document events mark the editor dirty and schedule a parse once typing pauses. Caret events
 * rebuild the selection list, notify caret listeners and refresh the pair and occurrence
 * highlights, while viewport events keep firstLine in step with the scroll position. Each model
 * service checked for null here is optional, and its feature does nothing when the model gives
 * none.
 */
package com.soldalix.palbuilder.editor.textarea;

import com.soldalix.palbuilder.editor.ActionSet;
import com.soldalix.palbuilder.editor.EditAction;
import com.soldalix.palbuilder.editor.EditorModel;
import com.soldalix.palbuilder.editor.EditorProperties;
import com.soldalix.palbuilder.editor.Registers;
import com.soldalix.palbuilder.editor.TextUtilities;
import com.soldalix.palbuilder.editor.api.IAPISelectionManager;
import com.soldalix.palbuilder.editor.api.IAPISelector;
import com.soldalix.palbuilder.editor.buffer.Buffer;
import com.soldalix.palbuilder.editor.gui.DefaultInputHandler;
import com.soldalix.palbuilder.editor.gui.InputHandler;
import com.soldalix.palbuilder.editor.gui.KeyEventTranslator;
import com.soldalix.palbuilder.editor.search.FindReplaceDialog;
import com.soldalix.palbuilder.editor.search.ReplaceTextDialog;
import com.soldalix.palbuilder.editor.search.SearchTextDialog;
import com.soldalix.palbuilder.editor.search.TextOccurrence;
import com.soldalix.palbuilder.editor.syntax.DefaultTokenHandler;
import com.soldalix.palbuilder.editor.syntax.Token;
import com.soldalix.palbuilder.editor.textarea.hightlight.HighlightPosition;
import com.soldalix.palbuilder.editor.textarea.hightlight.IOccurrenceHighlightMatcher;
import com.soldalix.palbuilder.editor.textarea.hightlight.IPairHighlightMatcher;
import com.soldalix.palbuilder.editor.textarea.hightlight.PairHighlightPosition;
import com.soldalix.palbuilder.webstart.codeeditor.Bookmarks;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.ui.actions.ConsoleAPIAction;
import com.soldalix.palbuilder.webstart.ui.actions.GlobalSearchAction;
import com.soldalix.palbuilder.webstart.ui.actions.OpenAction;
import com.soldalix.palbuilder.webstart.ui.actions.ReloadAction;
import com.soldalix.palbuilder.webstart.ui.actions.SaveAction;
import com.soldalix.palbuilder.webstart.ui.actions.TestConsoleAction;
import com.soldalix.palbuilder.webstart.ui.actions.TestTransactionAction;
import com.soldalix.palbuilder.webstart.ui.actions.TestWebAction;
import com.soldalix.palbuilder.webstart.ui.actions.TransactionAPIAction;
import com.soldalix.palbuilder.webstart.ui.actions.WebAPIAction;
import com.soldalix.palbuilder.webstart.ui.actions.WikiAction;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;

/**
 * The code editor component: the text of a Buffer shown by a TextAreaPainter in a scroll pane,
 * with the Gutter beside it. The EditorModel gives the syntax (token marker, indentation, pair and
 * occurrence highlighting, code assist, navigation); keys run the actions bound in the editor
 * properties. Lines, columns and offsets are 0-based.
 */
public class EditorTextArea extends JPanel {

	/**
	 * Returned by getAPISelector when the model offers no selector, so callers can use the result
	 * without null checks: it is never visible, reports an empty list and ignores every request.
	 */
	private static final IAPISelector NO_SELECTOR = new IAPISelector() {
		public boolean isSelectorVisible() {
			return false;
		}

		public void invokeInsertItemAction(boolean includeParams) {
		}

		public void navigateDown(int step, boolean toEnd) {
		}

		public void navigateUp(int step, boolean toEnd) {
		}

		public void cancelShow() {
		}

		public int getListSize() {
			return 0;
		}
	};

	private final EditorModel model;
	private final EditorProperties editorProperties;
	private final Buffer buffer;
	private final TextAreaPainter painter;
	private final Gutter gutter;
	private final JScrollPane scrollPane;
	private final DisplayManager displayManager = new DisplayManager();
	private final InputHandler inputHandler;
	private final ActionSet actionSet;
	final ChunkCache chunkCache = new ChunkCache(this);
	/**
	 * Mirrors the painter's selection and is rebuilt by caretMoved on every caret event: empty
	 * when nothing is selected, otherwise one Range. delete, backspace and the character moves
	 * test its size instead of asking the painter.
	 */
	final List<Selection> selection = new ArrayList<>();

	private final List<CaretListener> caretListeners = new ArrayList<>();
	private final List<InputListener> inputListeners = new ArrayList<>();
	private final List<ScrollListener> scrollListeners = new ArrayList<>();
	private final Map<String, Object> userObjects = new HashMap<>();
	/**
	 * The UIManager listeners that the Gutter registered while it was built, found by the
	 * constructor; dispose removes them so UIManager no longer holds them.
	 */
	private final List<PropertyChangeListener> gutterThemeListeners;

	/**
	 * Both timers fire once; calling restart on each event pushes the work back until events stop
	 * for the whole delay.
	 */
	private final Timer occurrenceTimer;
	private final Timer parseTimer;
	/**
	 * Highlighter tags, one list per kind, so each kind can be removed without touching the
	 * highlights of the others.
	 */
	private final List<Object> pairHighlights = new ArrayList<>();
	private final List<Object> occurrenceHighlights = new ArrayList<>();
	private final List<Object> searchHighlights = new ArrayList<>();
	private final Highlighter.HighlightPainter pairPainter;
	private final Highlighter.HighlightPainter occurrencePainter;
	/**
	 * Tag of the underline shown under the mouse while the link key is held, or null; a click
	 * navigates only while this is set.
	 */
	private Object hyperlink;

	private boolean editEnabled = true;
	private boolean dirty;
	/**
	 * True only while setText loads text, so the document events of the load neither set dirty nor
	 * start the parse timer.
	 */
	private boolean loading;
	private boolean overwrite;
	/**
	 * Set when a key press was handled by a binding, so the keyTyped event of the same keystroke
	 * is consumed instead of inserting its character; every new press clears it.
	 */
	private boolean swallowTyped;
	/**
	 * Index of the top visible line, worked out from the viewport's y in viewportChanged;
	 * horizontalOffset holds the viewport's x.
	 */
	private int firstLine;
	private int horizontalOffset;

	private SearchTextDialog searchDialog;
	private ReplaceTextDialog replaceDialog;
	/**
	 * Null until the first search; find next and find previous reuse this pattern.
	 */
	private Pattern lastSearch;

	public EditorTextArea(EditorModel model) {
		super(new BorderLayout());
		this.model = model;
		editorProperties = new EditorProperties();
		// The model fills the properties before any code below reads them.
		model.initEditorProperties(editorProperties);

		painter = new TextAreaPainter(this);
		// The buffer gets this area's token marker, and the painter is then set to show the
		// buffer's document, so edits made through either one change the same text.
		buffer = new Buffer(this, model.getTokenMarker(this));
		painter.setDocument(buffer.getDocument());
		painter.setTransferHandler(new AreaTransferHandler(this));
		pairPainter = new DefaultHighlighter.DefaultHighlightPainter(
				editorProperties.getColorProperty("painter.highlightColor", Color.yellow));
		occurrencePainter = new DefaultHighlighter.DefaultHighlightPainter(
				editorProperties.getColorProperty("painter.occurrenceColor", Color.yellow));

		scrollPane = new JScrollPane(painter);
		scrollPane.setBorder(null);
		// Wheel and arrow scrolling move one row at a time, which matches the whole-row positions
		// that viewportChanged enforces.
		scrollPane.getVerticalScrollBar().setUnitIncrement(painter.getRowHeight());
		JPanel text = new JPanel(new BorderLayout());
		text.add(scrollPane, BorderLayout.CENTER);
		// occurrenceBar is a field declared further down; field initializers run before the
		// constructor body, so it already exists here.
		text.add(occurrenceBar, BorderLayout.EAST);
		add(text, BorderLayout.CENTER);

		// The gutter's theme listener is found by comparing before and after, so dispose can
		// remove it
		List<PropertyChangeListener> before = Arrays.asList(UIManager.getPropertyChangeListeners());
		gutter = new Gutter(this);
		gutterThemeListeners = new ArrayList<>(Arrays.asList(UIManager.getPropertyChangeListeners()));
		// Only the new listeners remain: before [A, B] and after [A, B, G] leave [G].
		gutterThemeListeners.removeAll(before);
		boolean right = "right".equals(editorProperties.getStringProperty("painter.gutter.location", "left"));
		gutter.setExpanded(editorProperties.getBooleanProperty("painter.gutter.lineNumbers", true));
		// With the gutter on the right, the numbers align left, next to the text; with it on the
		// left, they align right.
		gutter.setLineNumberAlignment(right ? SwingConstants.LEFT : SwingConstants.RIGHT);
		add(gutter, right ? BorderLayout.EAST : BorderLayout.WEST);

		inputHandler = new DefaultInputHandler(this, buffer);
		// The save action skips the input handler and calls saveScript directly; every other
		// action goes through the input handler.
		actionSet = new ActionSet(editorProperties) {
			@Override
			public void invokeAction(EventObject evt, EditAction action) {
				if (EditorProperties.SAVE_PAL.equals(action.getName())) {
					saveScript();
				} else {
					inputHandler.invokeAction(action);
				}
			}
		};
		actionSet.initKeyBindings(inputHandler);

		// Occurrence highlighting waits until the caret rests, 700 ms unless configured otherwise;
		// the background parse waits 2 seconds after the last edit.
		occurrenceTimer = new Timer(editorProperties.getIntegerProperty("editor.occurrenceHighlightDelay", 700),
				e -> highlightOccurrences());
		occurrenceTimer.setRepeats(false);
		parseTimer = new Timer(2000, e -> model.parseAsync(false));
		parseTimer.setRepeats(false);

		painter.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				swallowTyped = false;
				handleKey(e);
			}

			@Override
			public void keyTyped(KeyEvent e) {
				if (swallowTyped) {
					e.consume();
				} else {
					handleKey(e);
				}
			}
		});
		// Every caret move or selection change passes through caretMoved.
		painter.addCaretListener(e -> caretMoved());
		// Only inserts and removes change the text, so attribute changes are ignored.
		buffer.getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				contentChanged();
			}

			public void removeUpdate(DocumentEvent e) {
				contentChanged();
			}

			public void changedUpdate(DocumentEvent e) {
			}
		});
		scrollPane.getViewport().addChangeListener(e -> viewportChanged());
		// One adapter serves both mouse and motion events: moves update the link underline and the
		// cursor shape.
		MouseAdapter mouse = new MouseAdapter() {
			@Override
			public void mouseMoved(MouseEvent e) {
				hyperlinkAt(e.getPoint(), e);
			}

			@Override
			public void mouseClicked(MouseEvent e) {
				if (isLinkModifier(e) && SwingUtilities.isLeftMouseButton(e) && hyperlink != null) {
					// Navigates to the offset under the click, but only while a link is underlined
					// and the click is a left click with the link key held.
					model.processNavigation(painter.viewToModel2D(e.getPoint()));
				}
			}

			@Override
			public void mousePressed(MouseEvent e) {
				// The popup is checked on both press and release because platforms differ about
				// which of the two is the popup trigger.
				showPopup(e);
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				showPopup(e);
			}
		};
		painter.addMouseListener(mouse);
		painter.addMouseMotionListener(mouse);
	}

	// --------------------------------------------------------------------------------------------
	// Model, configuration, component

	public EditorModel getEditorModel() {
		return model;
	}

	public EditorProperties getEditorProperties() {
		return editorProperties;
	}

	public Buffer getBuffer() {
		return buffer;
	}

	public TextAreaPainter getPainter() {
		return painter;
	}

	public DisplayManager getDisplayManager() {
		return displayManager;
	}

	public int getGutterWidth() {
		return gutter.getWidth();
	}

	/**
	 * A free store of values by key for other code; nothing in this class reads it.
	 */
	public Object getUserObject(String key) {
		return userObjects.get(key);
	}

	public void setUserObject(String key, Object value) {
		userObjects.put(key, value);
	}

	/**
	 * Stops the timers and detaches the gutter from theme changes; the area is not used again.
	 */
	public void dispose() {
		occurrenceTimer.stop();
		parseTimer.stop();
		// A blink rate of 0 stops the caret's own blink timer.
		painter.getCaret().setBlinkRate(0);
		for (PropertyChangeListener l : gutterThemeListeners) {
			UIManager.removePropertyChangeListener(l);
		}
		if (searchDialog != null) {
			searchDialog.dispose();
		}
		if (replaceDialog != null) {
			replaceDialog.dispose();
		}
	}

	public void startCaretBlinkTimer() {
		// Uses the look and feel's blink rate when it is positive, otherwise 500 ms; 0 when caret
		// blinking is turned off in the properties.
		painter.getCaret().setBlinkRate(editorProperties.getBooleanProperty("painter.caretBlink", true)
				? UIManager.getInt("TextArea.caretBlinkRate") > 0 ? UIManager.getInt("TextArea.caretBlinkRate") : 500
				: 0);
	}

	public void repaintGutter() {
		gutter.repaint();
	}

	public boolean isEditEnabled() {
		return editEnabled;
	}

	public void setEditEnabled(boolean editEnabled) {
		this.editEnabled = editEnabled;
	}

	public boolean isDirty() {
		return dirty;
	}

	/**
	 * Call this once the text has been stored; the next edit sets dirty again through
	 * contentChanged.
	 */
	public void saved() {
		dirty = false;
	}

	/**
	 * Focus requests and queries go to the painter, the component that holds the key listeners.
	 */
	@Override
	public boolean requestFocusInWindow() {
		return painter.requestFocusInWindow();
	}

	@Override
	public void requestFocus() {
		painter.requestFocus();
	}

	@Override
	public boolean isFocusOwner() {
		return painter.isFocusOwner();
	}

	@Override
	public boolean hasFocus() {
		return painter.hasFocus();
	}

	@Override
	public synchronized void addFocusListener(FocusListener l) {
		// While painter is still unassigned during construction, listeners go to the panel itself;
		// after that they go to the painter, which receives the events.
		if (painter == null) {
			super.addFocusListener(l);
		} else {
			painter.addFocusListener(l);
		}
	}

	@Override
	public synchronized void addMouseListener(MouseListener l) {
		if (painter == null) {
			super.addMouseListener(l);
		} else {
			painter.addMouseListener(l);
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		painter.setEnabled(enabled);
	}

	// --------------------------------------------------------------------------------------------
	// Listeners

	public void addCaretListener(CaretListener listener) {
		caretListeners.add(listener);
	}

	public void addInputListener(InputListener listener) {
		inputListeners.add(listener);
	}

	public void addScrollListener(ScrollListener listener) {
		scrollListeners.add(listener);
	}

	private void handleKey(KeyEvent e) {
		// A null key, or a key with no binding, leaves the event unconsumed, so the painter
		// handles it in the usual way.
		KeyEventTranslator.Key key = KeyEventTranslator.translateKeyEvent(e);
		if (key != null && inputHandler.handleKey(key)) {
			e.consume();
			if (e.getID() == KeyEvent.KEY_PRESSED) {
				swallowTyped = true;
			}
		}
	}

	private void caretMoved() {
		// Swing reports one contiguous selection, so the list ends up empty or holding one range.
		selection.clear();
		if (painter.getSelectionStart() != painter.getSelectionEnd()) {
			selection.add(new Selection.Range(painter.getSelectionStart(), painter.getSelectionEnd()));
		}
		int caret = getCaretPosition();
		int line = getCaretLine();
		for (CaretListener l : new ArrayList<>(caretListeners)) {
			l.caretPositionChanged(line, caret - getLineStartOffset(line));
		}
		highlightPair(caret);
		// Old occurrence marks are removed at once, and new ones come only when the timer fires,
		// so stepping through the text does not recompute them at every step.
		removeHighlights(occurrenceHighlights);
		if (editorProperties.getBooleanProperty("editor.occurrenceHighlight", true)
				&& model.getOccurrenceHighlightMatcher() != null) {
			occurrenceTimer.restart();
		}
		painter.repaint();
		gutter.repaint();
	}

	private void contentChanged() {
		if (!loading) {
			dirty = true;
			parseTimer.restart();
		}
		// The gutter repaints on every change, loading included, because the line count may have
		// changed.
		gutter.repaint();
	}

	/**
	 * Keeps the view on whole rows, so the gutter's rows line up with the text, and tells the
	 * scroll listeners.
	 */
	private void viewportChanged() {
		JViewport viewport = scrollPane.getViewport();
		Point p = viewport.getViewPosition();
		int rowHeight = painter.getRowHeight();
		// Example with rows 16 pixels high and y at 40: the view moves to 32, that move fires this
		// listener again, and the second call sets firstLine to 2, so this call stops here.
		if (p.y % rowHeight != 0) {
			viewport.setViewPosition(new Point(p.x, p.y / rowHeight * rowHeight));
			return;
		}
		if (p.y / rowHeight != firstLine) {
			firstLine = p.y / rowHeight;
			gutter.repaint();
			for (ScrollListener l : new ArrayList<>(scrollListeners)) {
				l.scrolledVertically(this);
			}
		}
		// The horizontal offset is tracked apart from the rows, so scroll listeners hear only
		// about the direction that actually changed.
		if (p.x != horizontalOffset) {
			horizontalOffset = p.x;
			for (ScrollListener l : new ArrayList<>(scrollListeners)) {
				l.scrolledHorizontally(this);
			}
		}
	}

	// --------------------------------------------------------------------------------------------
	// Text, lines, tokens, scrolling

	public String getText() {
		return painter.getText();
	}

	public String getText(int start, int length) {
		return buffer.getText(start, length);
	}

	/**
	 * Replaces the whole text. Loading (undoable false) leaves the editor clean with a new undo
	 * history and has the model parse it; an undoable replace is one undo step and makes the
	 * editor dirty.
	 */
	public void setText(String text, boolean undoable) {
		// The remove and the insert form one compound edit, so a single undo restores the old
		// text, and the document events set dirty.
		if (undoable) {
			buffer.beginCompoundEdit();
			buffer.remove(0, buffer.getLength());
			buffer.insert(0, text);
			buffer.endCompoundEdit();
		} else {
			// Reset in finally, so a failing load still lets later edits mark the editor dirty.
			loading = true;
			try {
				buffer.load(text);
			} finally {
				loading = false;
			}
			dirty = false;
			painter.setCaretPosition(0);
			// a text just read is parsed at once, for its outline and messages
			model.parseAsync(true);
		}
	}

	/**
	 * Shows read-only messages, the last one in view.
	 */
	public void setDebugText(String text) {
		setText(text, false);
		setEditEnabled(false);
		// Putting the caret at the end also scrolls the last message into view.
		moveCaretPosition(buffer.getLength());
	}

	/**
	 * Inserts at the caret, in place of the selection.
	 */
	public void insertText(String text) {
		buffer.beginCompoundEdit();
		// removeSelection returns the selection's start, or the caret when nothing is selected;
		// the text goes there and the caret lands after it.
		int start = removeSelection();
		buffer.insert(start, text);
		buffer.endCompoundEdit();
		painter.setCaretPosition(start + text.length());
	}

	/**
	 * Inserts a completion in place of the replaceLength characters before the caret.
	 */
	public void insertAutoCompleteText(String text, int replaceLength, boolean select) {
		int caret = getCaretPosition();
		// Clamped at 0, so a replaceLength larger than the caret offset replaces from the start of
		// the text. Example: caret 10, replaceLength 3 and text "println" replace offsets 7 to 10,
		// put the caret at 14, and with select leave 7 to 14 selected with the caret at 7.
		int start = Math.max(0, caret - replaceLength);
		buffer.beginCompoundEdit();
		buffer.remove(start, caret - start);
		buffer.insert(start, text);
		buffer.endCompoundEdit();
		painter.setCaretPosition(start + text.length());
		if (select) {
			painter.moveCaretPosition(start);
		}
	}

	/**
	 * A typed character: inserted in place of the selection, or over the next character in
	 * overwrite mode; then the input listeners and code assist see it.
	 */
	public void userInput(char c) {
		int caret = getCaretPosition();
		buffer.beginCompoundEdit();
		if (painter.getSelectionStart() != painter.getSelectionEnd()) {
			caret = removeSelection();
		} else if (overwrite && caret < getLineEndOffset(getCaretLine()) - (isLastLine() ? 0 : 1)) {
			// Overwrite never eats the newline: on line "ab\n" at offsets 0 to 3, a caret at 2 is
			// not below 3 - 1, so the typed character is inserted in front of the newline.
			buffer.remove(caret, 1);
		}
		buffer.insert(caret, String.valueOf(c));
		buffer.endCompoundEdit();
		painter.setCaretPosition(caret + 1);
		// Listeners and code assist run only after the edit is complete and the caret is placed,
		// so they see the new text.
		fireInputPerformed(c);
		IAPISelectionManager manager = model.getAPISelectionManager();
		if (manager != null) {
			manager.manageAPISelector(c);
		}
	}

	public int getLineCount() {
		return painter.getLineCount();
	}

	public int getLineOfOffset(int offset) {
		try {
			return painter.getLineOfOffset(offset);
		} catch (BadLocationException e) {
			// An offset or line outside the text becomes an IllegalArgumentException, so callers
			// need not handle a checked exception; the two methods below do the same.
			throw new IllegalArgumentException(e);
		}
	}

	public int getLineStartOffset(int line) {
		try {
			return painter.getLineStartOffset(line);
		} catch (BadLocationException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * The offset after the line's newline; the text's length on the last line.
	 */
	public int getLineEndOffset(int line) {
		try {
			return painter.getLineEndOffset(line);
		} catch (BadLocationException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * The length of the line without its newline.
	 */
	public int getLineLength(int line) {
		return lineTextEnd(line) - getLineStartOffset(line);
	}

	public String getLineText(int line) {
		return getText(getLineStartOffset(line), getLineLength(line));
	}

	private int lineTextEnd(int line) {
		// Every line but the last ends in a newline, which subtracting 1 leaves out.
		return getLineEndOffset(line) - (line == getLineCount() - 1 ? 0 : 1);
	}

	private boolean isLastLine() {
		return getCaretLine() == getLineCount() - 1;
	}

	/**
	 * The tokens of a line, offsets relative to the line's start, ended by an END token.
	 */
	public Token getTokenForLine(int line) {
		// The tokens are worked out again from the buffer on every call; nothing is cached here.
		DefaultTokenHandler handler = new DefaultTokenHandler();
		buffer.markTokens(line, handler);
		return handler.getTokens();
	}

	/**
	 * The token holding the offset; its offset is relative to the line's start. Never null.
	 */
	public Token getTokenForOffset(int offset) {
		int line = getLineOfOffset(offset);
		return TextUtilities.getTokenAtOffset(getTokenForLine(line), offset - getLineStartOffset(line));
	}

	public boolean hasLineTokens(int line) {
		return line >= 0 && line < getLineCount();
	}

	public int getFirstLine() {
		return firstLine;
	}

	/**
	 * Scrolls so that the line is the first one shown.
	 */
	public void setFirstLine(int line) {
		JViewport viewport = scrollPane.getViewport();
		int max = Math.max(0, painter.getHeight() - viewport.getExtentSize().height);
		viewport.setViewPosition(new Point(viewport.getViewPosition().x, Math.min(line * painter.getRowHeight(), max)));
	}

	private int visibleLines() {
		// At least 1, so the page moves still move when the view is shorter than one row.
		return Math.max(1, scrollPane.getViewport().getExtentSize().height / painter.getRowHeight());
	}

	// --------------------------------------------------------------------------------------------
	// Caret and selection

	public int getCaretPosition() {
		return painter.getCaretPosition();
	}

	public void setCaretPosition(int offset) {
		painter.setCaretPosition(offset);
	}

	/**
	 * Moves the caret without selecting and scrolls it into view, with some lines around it.
	 */
	public void moveCaretPosition(int offset) {
		painter.setCaretPosition(offset);
		scrollToCaret();
	}

	private void scrollToCaret() {
		try {
			Rectangle r = painter.modelToView2D(getCaretPosition()).getBounds();
			// With painter.electricBorders at 3 and rows 16 high, 48 pixels above and below the
			// caret also come into view; the default 0 scrolls only to the caret itself. The extra
			// pixel of width gives the zero-width caret rectangle an area.
			int border = editorProperties.getIntegerProperty("painter.electricBorders", 0) * painter.getRowHeight();
			painter.scrollRectToVisible(new Rectangle(r.x, r.y - border, r.width + 1, r.height + 2 * border));
		} catch (BadLocationException | NullPointerException e) {
			// not laid out yet
		}
	}

	public int getCaretLine() {
		return getLineOfOffset(getCaretPosition());
	}

	/**
	 * The point below the caret, in this component's coordinates.
	 */
	public Point getCursorPosition() {
		try {
			// The bottom-left corner of the caret's rectangle, converted from the painter's
			// coordinates to this panel's; the fallback (0, 0) is used while the caret has no
			// place on screen yet.
			Rectangle r = painter.modelToView2D(getCaretPosition()).getBounds();
			return SwingUtilities.convertPoint(painter, r.x, r.y + r.height, this);
		} catch (BadLocationException | NullPointerException e) {
			return new Point(0, 0);
		}
	}

	public Selection[] getSelection() {
		// Returns a new array, so changing it does not change the selection list.
		return selection.toArray(new Selection[0]);
	}

	public int getSelectionCount() {
		return selection.size();
	}

	/**
	 * Selects the range, caret at its end; null clears the selection and keeps the caret.
	 */
	public void setSelection(Selection s) {
		if (s == null) {
			// Putting the caret where it already is collapses the selection.
			painter.setCaretPosition(getCaretPosition());
		} else {
			// setCaretPosition followed by moveCaretPosition selects from start to end and leaves
			// the caret at end.
			painter.setCaretPosition(s.getStart());
			painter.moveCaretPosition(s.getEnd());
		}
	}

	/**
	 * The selected text, or null when nothing is selected.
	 */
	public String getSelectedText() {
		return painter.getSelectedText();
	}

	public void selectAll() {
		painter.selectAll();
	}

	/**
	 * Selects the caret's line, without its newline.
	 */
	public void selectLine() {
		int line = getCaretLine();
		setSelection(new Selection.Range(getLineStartOffset(line), lineTextEnd(line)));
	}

	/**
	 * Selects the word at the caret.
	 */
	public void selectWord(boolean extend) {
		int caret = getCaretPosition();
		int start = caret;
		int end = caret;
		String text = getText();
		// Grows both ways over word characters, '_' being one by default. With the caret inside
		// "foo_bar" in "a foo_bar b", all of foo_bar is selected; with no word character next to
		// the caret, start equals end and the selection is empty.
		while (start > 0 && isWordChar(text.charAt(start - 1))) {
			start--;
		}
		while (end < text.length() && isWordChar(text.charAt(end))) {
			end++;
		}
		setSelection(new Selection.Range(start, end));
	}

	/**
	 * Selects the inside of the brackets round the selection; when that is selected already, the
	 * brackets too.
	 */
	public void selectBlock() {
		String text = getText();
		int start = painter.getSelectionStart();
		int end = painter.getSelectionEnd();
		// The backward scan counts closers as depth and stops at the first opener found at depth
		// 0, and the forward scan does the mirror image; all three bracket kinds count alike.
		// Example "f(a[1])" with the caret at 4: the first call selects "1" (4 to 5), the second
		// "[1]", and the third "a[1]" inside the parentheses.
		int open = start - 1;
		for (int depth = 0; open >= 0; open--) {
			char c = text.charAt(open);
			if (c == '}' || c == ')' || c == ']') {
				depth++;
			} else if (c == '{' || c == '(' || c == '[') {
				if (depth-- == 0) {
					break;
				}
			}
		}
		int close = end;
		for (int depth = 0; close < text.length(); close++) {
			char c = text.charAt(close);
			if (c == '{' || c == '(' || c == '[') {
				depth++;
			} else if (c == '}' || c == ')' || c == ']') {
				if (depth-- == 0) {
					break;
				}
			}
		}
		// When no enclosing pair is found on either side, nothing changes.
		if (open < 0 || close >= text.length()) {
			return;
		}
		if (start == open + 1 && end == close && open >= 0) {
			setSelection(new Selection.Range(open, close + 1));
		} else {
			setSelection(new Selection.Range(open + 1, close));
		}
	}

	/**
	 * Clears the selection and the search highlights.
	 */
	public void escape() {
		setSelection(null);
		cancelSearchRollover();
	}

	private boolean isWordChar(char c) {
		// Letters and digits, plus the characters listed in buffer.noWordSep, which defaults to
		// "_".
		return Character.isLetterOrDigit(c)
				|| editorProperties.getStringProperty("buffer.noWordSep", "_").indexOf(c) >= 0;
	}

	/**
	 * Moves the caret; with select, the selection is extended to it.
	 */
	private void moveTo(int offset, boolean select) {
		// Clamped to the text, so moves past either end stop there.
		offset = Math.max(0, Math.min(offset, buffer.getLength()));
		if (select) {
			painter.moveCaretPosition(offset);
		} else {
			painter.setCaretPosition(offset);
		}
		scrollToCaret();
	}

	// --------------------------------------------------------------------------------------------
	// Navigation

	public void goToNextCharacter(boolean select) {
		// With a selection and no select, the caret collapses to the selection's end instead of
		// moving one character past the caret.
		if (!select && selection.size() > 0) {
			moveTo(painter.getSelectionEnd(), false);
		} else {
			moveTo(getCaretPosition() + 1, select);
		}
	}

	public void goToPrevCharacter(boolean select) {
		if (!select && selection.size() > 0) {
			moveTo(painter.getSelectionStart(), false);
		} else {
			moveTo(getCaretPosition() - 1, select);
		}
	}

	public void goToNextLine(boolean select) {
		goToLine(getCaretLine() + 1, select);
	}

	public void goToPrevLine(boolean select) {
		goToLine(getCaretLine() - 1, select);
	}

	public void goToNextPage(boolean select) {
		// The view scrolls one page while the caret keeps its column on the line one page further
		// on; setFirstLine stops at the bottom and goToLine stops at the last line.
		int lines = visibleLines();
		setFirstLine(firstLine + lines);
		goToLine(getCaretLine() + lines, select);
	}

	public void goToPrevPage(boolean select) {
		int lines = visibleLines();
		setFirstLine(Math.max(0, firstLine - lines));
		goToLine(getCaretLine() - lines, select);
	}

	/**
	 * To the same column of another line, or its end when it is shorter.
	 */
	private void goToLine(int line, boolean select) {
		int caret = getCaretPosition();
		int column = caret - getLineStartOffset(getLineOfOffset(caret));
		line = Math.max(0, Math.min(line, getLineCount() - 1));
		moveTo(getLineStartOffset(line) + Math.min(column, getLineLength(line)), select);
	}

	public void goToStartOfLine(boolean select) {
		moveTo(getLineStartOffset(getCaretLine()), select);
	}

	public void goToEndOfLine(boolean select) {
		moveTo(lineTextEnd(getCaretLine()), select);
	}

	/**
	 * To the line's first non-blank character, or from there to the line's start.
	 */
	public void goToStartOfWhiteSpace(boolean select) {
		int line = getCaretLine();
		int start = getLineStartOffset(line);
		// On "    x" the caret goes to column 4 from anywhere else, and from column 4 to column 0,
		// so pressing twice switches between the two.
		int target = start + leadingWhitespace(getLineText(line)).length();
		moveTo(getCaretPosition() == target ? start : target, select);
	}

	/**
	 * To the end of the line's text before trailing blanks, or from there to the line's end.
	 */
	public void goToEndOfWhiteSpace(boolean select) {
		int line = getCaretLine();
		String text = getLineText(line);
		// Trailing blanks are cut with a regex; on a line of only blanks the target is the line's
		// start.
		int target = getLineStartOffset(line) + text.replaceAll("\\s+$", "").length();
		moveTo(getCaretPosition() == target ? lineTextEnd(line) : target, select);
	}

	public void goToFirstVisibleLine(boolean select) {
		// Clamped, because the first visible row can lie below a short text.
		moveTo(getLineStartOffset(Math.min(firstLine, getLineCount() - 1)), select);
	}

	public void goToLastVisibleLine(boolean select) {
		moveTo(getLineStartOffset(Math.min(firstLine + visibleLines() - 1, getLineCount() - 1)), select);
	}

	public void goToBufferStart(boolean select) {
		moveTo(0, select);
	}

	public void goToBufferEnd(boolean select) {
		moveTo(buffer.getLength(), select);
	}

	public void goToNextWord(boolean select, boolean eatWhitespace) {
		moveTo(nextWordBoundary(getCaretPosition(), eatWhitespace), select);
	}

	public void goToPrevWord(boolean select, boolean eatWhitespace) {
		moveTo(prevWordBoundary(getCaretPosition(), eatWhitespace), select);
	}

	/**
	 * After the run of word characters, blanks or other characters at pos; a line's end goes to
	 * the next line.
	 */
	private int nextWordBoundary(int pos, boolean eatWhitespace) {
		String text = getText();
		// At a newline or at the end of the text the step is one character, so word moves cross
		// each line break on their own. Example "foo  bar" from 0: to 3, or to 5 when blanks are
		// eaten.
		if (pos >= text.length() || text.charAt(pos) == '\n') {
			return Math.min(pos + 1, text.length());
		}
		int kind = charKind(text.charAt(pos));
		while (pos < text.length() && text.charAt(pos) != '\n' && charKind(text.charAt(pos)) == kind) {
			pos++;
		}
		// Only spaces and tabs are eaten, never a newline.
		while (eatWhitespace && pos < text.length() && charKind(text.charAt(pos)) == 1) {
			pos++;
		}
		return pos;
	}

	private int prevWordBoundary(int pos, boolean eatWhitespace) {
		String text = getText();
		if (pos == 0 || text.charAt(pos - 1) == '\n') {
			return Math.max(pos - 1, 0);
		}
		// Example "foo  |bar" from 5: eating blanks goes back to 3 and then over "foo" to 0;
		// without eating, the blank run alone gives 3.
		while (eatWhitespace && pos > 0 && charKind(text.charAt(pos - 1)) == 1) {
			pos--;
		}
		// At the start of the text the kind does not matter, because the loop below does not run.
		int kind = pos > 0 ? charKind(text.charAt(pos - 1)) : 0;
		while (pos > 0 && text.charAt(pos - 1) != '\n' && charKind(text.charAt(pos - 1)) == kind) {
			pos--;
		}
		return pos;
	}

	/** 0 word, 1 blank, 2 other. */
	private int charKind(char c) {
		// A newline is kind 2, but the word loops stop at newlines before comparing kinds.
		return isWordChar(c) ? 0 : c == ' ' || c == '\t' ? 1 : 2;
	}

	// --------------------------------------------------------------------------------------------
	// Editing

	/**
	 * Removes the selected text; returns where it started, or the caret when nothing is selected.
	 */
	private int removeSelection() {
		int start = painter.getSelectionStart();
		int end = painter.getSelectionEnd();
		// An empty selection removes nothing, and the caret offset comes back unchanged.
		if (end > start) {
			buffer.remove(start, end - start);
		}
		return start;
	}

	public void delete() {
		// The selection list follows the painter through caretMoved, so a non-empty list means the
		// painter has text selected.
		if (selection.size() > 0) {
			removeSelection();
		} else if (getCaretPosition() < buffer.getLength()) {
			buffer.remove(getCaretPosition(), 1);
		}
	}

	public void backspace() {
		if (selection.size() > 0) {
			removeSelection();
		} else if (getCaretPosition() > 0) {
			buffer.remove(getCaretPosition() - 1, 1);
		}
	}

	public void backspaceWord(boolean eatWhitespace) {
		int caret = getCaretPosition();
		// After "foo  " with blanks eaten, "foo  " is removed; right after a newline, only the
		// newline goes; at offset 0 the range is empty and nothing is removed.
		int start = prevWordBoundary(caret, eatWhitespace);
		buffer.remove(start, caret - start);
	}

	public void deleteWordAfter() {
		int caret = getCaretPosition();
		// At the end of the text the boundary equals the caret, so nothing is removed.
		buffer.remove(caret, nextWordBoundary(caret, false) - caret);
	}

	/**
	 * Removes the caret's line with its newline; the caret goes to the start of the line that
	 * takes its place.
	 */
	public void deleteLine() {
		int line = getCaretLine();
		int start = getLineStartOffset(line);
		int end = getLineEndOffset(line);
		if (end == buffer.getLength() && start > 0) {
			start--;
		}
		buffer.remove(start, end - start);
		// Clamped, because removing the last line leaves one line fewer.
		painter.setCaretPosition(getLineStartOffset(Math.min(line, getLineCount() - 1)));
	}

	/**
	 * Repeats the selection after itself, or the caret's line below it.
	 */
	public void duplicateLine() {
		if (selection.size() > 0) {
			int end = painter.getSelectionEnd();
			buffer.insert(end, getSelectedText());
			return;
		}
		int line = getCaretLine();
		int column = getCaretPosition() - getLineStartOffset(line);
		// The copy goes after the line's text with the newline first, so it also works on the last
		// line, which has no newline; the caret keeps its column on the copy.
		buffer.insert(lineTextEnd(line), "\n" + getLineText(line));
		painter.setCaretPosition(getLineStartOffset(line + 1) + column);
	}

	public void cut() {
		Registers.cut(this, '$');
	}

	public void copy() {
		Registers.copy(this, '$');
	}

	/**
	 * A new line, indented as the syntax says or as the line before.
	 */
	public void insertEnterAndIndent() {
		buffer.beginCompoundEdit();
		int caret = removeSelection();
		// Taken after the selection is removed, from the line the new break splits.
		String indent = leadingWhitespace(getLineText(getLineOfOffset(caret)));
		// Without an indentation engine the new line copies the old line's blanks; with one, it
		// starts bare and indentLines below lets the engine indent it.
		buffer.insert(caret, "\n" + (model.getIndetationEngine() == null ? indent : ""));
		int line = getLineOfOffset(caret) + 1;
		indentLines(line, line);
		buffer.endCompoundEdit();
		// The caret goes after the new line's indentation, whichever way it was made.
		painter.setCaretPosition(getLineStartOffset(line) + leadingWhitespace(getLineText(line)).length());
		fireInputPerformed('\n');
	}

	private void fireInputPerformed(char c) {
		for (InputListener l : new ArrayList<>(inputListeners)) {
			l.inputPerformed(c, this);
		}
	}

	/**
	 * Indents the selected lines one step; without a selection over lines, inserts a tab or its
	 * spaces.
	 */
	public void insertTabAndIndent() {
		int startLine = getLineOfOffset(painter.getSelectionStart());
		int endLine = getLineOfOffset(painter.getSelectionEnd());
		// Only a selection across two or more lines is indented line by line; otherwise the step
		// replaces the selection at the caret.
		if (startLine != endLine) {
			String indent = indentString();
			buffer.beginCompoundEdit();
			for (int line = startLine; line <= endLine; line++) {
				buffer.insert(getLineStartOffset(line), indent);
			}
			buffer.endCompoundEdit();
		} else {
			insertText(indentString());
		}
	}

	/**
	 * Takes one indentation step from the start of the selected lines or the caret's line.
	 */
	public void shiftIndentLeft() {
		int startLine = getLineOfOffset(painter.getSelectionStart());
		int endLine = getLineOfOffset(painter.getSelectionEnd());
		int size = editorProperties.getIntegerProperty("buffer.indentSize", 4);
		buffer.beginCompoundEdit();
		for (int line = startLine; line <= endLine; line++) {
			String text = getLineText(line);
			int n = 0;
			// One leading tab, or up to indentSize spaces: with size 4, "      x" loses 4 spaces,
			// while an unindented line loses nothing.
			if (text.startsWith("\t")) {
				n = 1;
			} else {
				while (n < size && n < text.length() && text.charAt(n) == ' ') {
					n++;
				}
			}
			buffer.remove(getLineStartOffset(line), n);
		}
		buffer.endCompoundEdit();
	}

	/**
	 * Re-indents the selected lines or the caret's line as the syntax says.
	 */
	public void indentCurrentLine() {
		int caretLine = getCaretLine();
		// The column counts from the end of the indentation, so the caret keeps its place in the
		// text after re-indenting; a caret inside the indentation gives a negative value, which is
		// clamped below so the caret goes to the first non-blank.
		int column = getCaretPosition() - getLineStartOffset(caretLine)
				- leadingWhitespace(getLineText(caretLine)).length();
		buffer.beginCompoundEdit();
		indentLines(getLineOfOffset(painter.getSelectionStart()), getLineOfOffset(painter.getSelectionEnd()));
		buffer.endCompoundEdit();
		// With a selection, the caret is left where the edits put it.
		if (selection.isEmpty()) {
			painter.setCaretPosition(getLineStartOffset(caretLine)
					+ leadingWhitespace(getLineText(caretLine)).length() + Math.max(column, 0));
		}
	}

	private void indentLines(int startLine, int endLine) {
		// Does nothing without an indentation engine.
		if (model.getIndetationEngine() != null) {
			for (int line = startLine; line <= endLine; line++) {
				buffer.indentLine(line, true);
			}
		}
	}

	private String indentString() {
		// buffer.noTabs defaults to true, so the default step is 4 spaces.
		if (editorProperties.getBooleanProperty("buffer.noTabs", true)) {
			return " ".repeat(editorProperties.getIntegerProperty("buffer.indentSize", 4));
		}
		return "\t";
	}

	private static String leadingWhitespace(String text) {
		int i = 0;
		// Only spaces and tabs count as leading blanks.
		while (i < text.length() && (text.charAt(i) == ' ' || text.charAt(i) == '\t')) {
			i++;
		}
		return text.substring(0, i);
	}

	/**
	 * Comments the selected lines or the caret's line with the line comment, or uncomments them
	 * when all are commented.
	 */
	public void lineComment() {
		String comment = editorProperties.getStringProperty("mode.lineComment", "//");
		int startLine = getLineOfOffset(painter.getSelectionStart());
		int endLine = getLineOfOffset(painter.getSelectionEnd());
		// A selection ending at the very start of a later line leaves that line out, so selecting
		// two whole lines with their final newline comments two lines, not three.
		if (endLine > startLine && painter.getSelectionEnd() == getLineStartOffset(endLine)) {
			endLine--;
		}
		boolean commented = true;
		for (int line = startLine; line <= endLine; line++) {
			// A blank line does not start with the marker, so any blank line in the range makes
			// the command comment rather than uncomment.
			commented &= getLineText(line).trim().startsWith(comment);
		}
		buffer.beginCompoundEdit();
		for (int line = startLine; line <= endLine; line++) {
			int start = getLineStartOffset(line);
			if (commented) {
				// The first marker on each line is removed, the one right after its leading
				// blanks, because the trimmed line starts with it.
				buffer.remove(start + getLineText(line).indexOf(comment), comment.length());
			} else {
				// New markers go in at column 0, before any indentation.
				buffer.insert(start, comment);
			}
		}
		buffer.endCompoundEdit();
	}

	/**
	 * Puts the block comment round the selection, or takes it off when the selection is one
	 * comment; without a selection, inserts an empty comment with the caret inside.
	 */
	public void rangeComment() {
		String open = editorProperties.getStringProperty("mode.commentStart", "/*");
		String close = editorProperties.getStringProperty("mode.commentEnd", "*/");
		int start = painter.getSelectionStart();
		int end = painter.getSelectionEnd();
		String text = getText(start, end - start);
		buffer.beginCompoundEdit();
		if (end > start && text.startsWith(open) && text.endsWith(close) && text.length() >= open.length() + close.length()) {
			// The closing marker is removed first, so the opening marker's offset still holds;
			// removing the opening marker first would shift the closing one.
			buffer.remove(end - close.length(), close.length());
			buffer.remove(start, open.length());
			end -= open.length() + close.length();
		} else {
			// For the same reason the closing marker goes in first, at end, before start moves it.
			buffer.insert(end, close);
			buffer.insert(start, open);
			end += end > start ? open.length() + close.length() : 0;
		}
		buffer.endCompoundEdit();
		if (end > start) {
			setSelection(new Selection.Range(start, end));
		} else {
			painter.setCaretPosition(start + open.length());
		}
	}

	public void toggleOverwriteEnabled() {
		overwrite = !overwrite;
	}

	/**
	 * Formats the text with the syntax's beautifier, else re-indents every line.
	 */
	public void beautify() {
		int caret = getCaretPosition();
		String code = model.beautifyCode();
		// The formatted text replaces everything as one undo step; a null result leads to
		// re-indenting, which runs only when an engine exists.
		if (code != null) {
			setText(code, true);
		} else if (model.getIndetationEngine() != null) {
			buffer.beginCompoundEdit();
			indentLines(0, getLineCount() - 1);
			buffer.endCompoundEdit();
		}
		// Clamped, because the new text may be shorter than the old.
		painter.setCaretPosition(Math.min(caret, buffer.getLength()));
	}

	/**
	 * Hands the word before the caret to the model, which puts its snippet in place.
	 */
	public void processAbbreviation() {
		int line = getCaretLine();
		String text = getLineText(line);
		int column = getCaretPosition() - getLineStartOffset(line);
		// The word runs from its start, found by TextUtilities, up to the caret's column on the
		// same line.
		int start = TextUtilities.findWordStart(text, column - 1,
				editorProperties.getStringProperty("buffer.noWordSep", "_"));
		model.processAbbreviation(text.substring(start, column));
	}

	public void switchMode() {
		model.switchMode();
	}

	// --------------------------------------------------------------------------------------------
	// Search

	public void showSearchDialog() {
		// Each dialog is made on first use and reused; dispose closes whichever ones exist.
		if (searchDialog == null) {
			searchDialog = new SearchTextDialog(PalbuilderModel.getInstance().getTopFrame(), this);
		}
		searchDialog.showDialog(getSelectedText());
	}

	public void showReplaceDialog() {
		if (replaceDialog == null) {
			replaceDialog = new ReplaceTextDialog(PalbuilderModel.getInstance().getTopFrame(), this);
		}
		replaceDialog.showDialog(getSelectedText());
	}

	/**
	 * Asks for a 1-based line number and moves the caret to that line's start.
	 */
	public void showGoToLineDialog() {
		String answer = JOptionPane.showInputDialog(this, "Line number (1 - " + getLineCount() + "):",
				"Go to line", JOptionPane.QUESTION_MESSAGE);
		goToLine(answer);
	}

	/**
	 * Moves the caret to the start of the 1-based line, kept within the text; anything but a
	 * number is ignored.
	 */
	void goToLine(String line) {
		try {
			int n = Integer.parseInt(line.trim());
			moveCaretPosition(getLineStartOffset(Math.max(0, Math.min(n - 1, getLineCount() - 1))));
		} catch (NumberFormatException | NullPointerException e) {
			// not a line number
		}
		// Focus returns to the text in every case, even when the input was rejected.
		requestFocusInWindow();
	}

	/**
	 * Selects the first match from the caret (or the start), highlights all matches and keeps
	 * the query for find next and previous.
	 */
	public void doTextSearch(String text, boolean caseSensitive, boolean wholeWords, boolean fromCursor) {
		lastSearch = FindReplaceDialog.pattern(text, caseSensitive, wholeWords);
		cancelSearchRollover();
		List<TextOccurrence> occurrences = new ArrayList<>();
		Matcher m = lastSearch.matcher(getText());
		while (m.find()) {
			occurrences.add(new TextOccurrence(getLineStartOffset(getLineOfOffset(m.start())), m.start(), m.end()));
		}
		for (TextOccurrence o : occurrences) {
			// Search matches use the occurrence painter, so the occurrence bar marks them as well.
			addHighlight(searchHighlights, o.getWordStart(), o.getWordEnd(), occurrencePainter);
		}
		// Searching from the selection start finds again a match that is already selected; when
		// nothing is found, the look and feel gives its error feedback.
		if (!findNext(fromCursor ? painter.getSelectionStart() : 0)) {
			UIManager.getLookAndFeel().provideErrorFeedback(painter);
		}
	}

	public void selectNextTextOccurrence() {
		if (lastSearch == null) {
			searchForSelectedText();
		} else if (!findNext(painter.getSelectionEnd())) {
			findNext(0);
		}
	}

	public void selectPrevTextOccurrence() {
		if (lastSearch == null) {
			return;
		}
		Matcher m = lastSearch.matcher(getText());
		int before = painter.getSelectionStart();
		int start = -1;
		int end = -1;
		while (m.find()) {
			// Keeps the last match that starts before the selection. When no match starts before
			// it, the first match is taken instead and the next one ends the loop.
			if (m.start() >= before && start >= 0) {
				break;
			}
			start = m.start();
			end = m.end();
		}
		if (start >= 0) {
			moveCaretPosition(start);
			setSelection(new Selection.Range(start, end));
		}
	}

	/**
	 * Searches for the selection, or the word at the caret.
	 */
	public void searchForSelectedText() {
		String text = getSelectedText();
		if (text == null) {
			// With nothing selected, the word at the caret is selected first and then read back;
			// with no word there, text stays null and no search runs.
			selectWord(false);
			text = getSelectedText();
		}
		if (text != null) {
			// Case-sensitive, not whole words, and starting at the selection.
			doTextSearch(text, true, false, true);
		}
	}

	private boolean findNext(int from) {
		Matcher m = lastSearch.matcher(getText());
		// find(from) resets the matcher and searches from that offset.
		if (m.find(from)) {
			// Scrolls to the match first, then selects it.
			moveCaretPosition(m.start());
			setSelection(new Selection.Range(m.start(), m.end()));
			return true;
		}
		return false;
	}

	/**
	 * Drops the highlights of the last search; find next still works.
	 */
	public void cancelSearchRollover() {
		removeHighlights(searchHighlights);
	}

	// --------------------------------------------------------------------------------------------
	// Highlights

	private void addHighlight(List<Object> tags, int start, int end, Highlighter.HighlightPainter p) {
		try {
			// The returned tag is kept so this kind of highlight can be removed later; the bar
			// repaints because it draws the highlights.
			tags.add(painter.getHighlighter().addHighlight(start, end, p));
			occurrenceBar.repaint();
		} catch (BadLocationException e) {
			// outside the text
		}
	}

	private void removeHighlights(List<Object> tags) {
		for (Object tag : tags) {
			painter.getHighlighter().removeHighlight(tag);
		}
		tags.clear();
		occurrenceBar.repaint();
	}

	/**
	 * Marks where the occurrences and search matches are in the whole text, beside the scroll
	 * bar.
	 */
	private final JComponent occurrenceBar = new JComponent() {
		@Override
		public Dimension getPreferredSize() {
			// 8 pixels wide; its height comes from the layout.
			return new Dimension(8, 0);
		}

		@Override
		protected void paintComponent(Graphics g) {
			g.setColor(editorProperties.getColorProperty("bar.bgColor", getBackground()));
			g.fillRect(0, 0, getWidth(), getHeight());
			g.setColor(editorProperties.getColorProperty("bar.occurrenceColor", Color.orange));
			int lines = getLineCount();
			for (Highlighter.Highlight h : painter.getHighlighter().getHighlights()) {
				// Only search and occurrence highlights use this painter, so pair highlights and
				// the link underline are not marked.
				if (h.getPainter() == occurrencePainter) {
					g.fillRect(1, getLineOfOffset(h.getStartOffset()) * getHeight() / lines, getWidth() - 2, 2);
				}
			}
		}
	};

	/**
	 * Highlights the bracket or tag at the caret and its partner.
	 */
	private void highlightPair(int caret) {
		removeHighlights(pairHighlights);
		IPairHighlightMatcher matcher = model.getPairHighlightMatcher();
		if (matcher == null || !editorProperties.getBooleanProperty("editor.highlightPairs", true)) {
			return;
		}
		int length = buffer.getLength();
		// The characters on either side of the caret, or empty strings at the ends of the text,
		// are handed to the matcher.
		String before = caret > 0 ? getText(caret - 1, 1) : "";
		String after = caret < length ? getText(caret, 1) : "";
		if (matcher.matches(caret, before, after, this)) {
			PairHighlightPosition p = matcher.getHightlightPosition(this);
			// Both ends must have a size above zero, otherwise neither end is highlighted.
			if (p != null && p.getSize() > 0 && p.getPairSize() > 0) {
				addHighlight(pairHighlights, p.getPosition(), p.getPosition() + p.getSize(), pairPainter);
				addHighlight(pairHighlights, p.getPairPosition(), p.getPairPosition() + p.getPairSize(), pairPainter);
			}
		}
	}

	private void highlightOccurrences() {
		IOccurrenceHighlightMatcher matcher = model.getOccurrenceHighlightMatcher();
		removeHighlights(occurrenceHighlights);
		if (matcher != null) {
			List<HighlightPosition> list = matcher.getOccurrences(this);
			// A single occurrence is not marked; at least two are needed.
			if (list != null && list.size() > 1) {
				for (HighlightPosition p : list) {
					addHighlight(occurrenceHighlights, p.getPosition(), p.getPosition() + p.getSize(), occurrencePainter);
				}
			}
		}
	}

	private static boolean isLinkModifier(InputEvent e) {
		return e.isControlDown() || e.isMetaDown();
	}

	/**
	 * With the link key held, underlines the token under the mouse when the model can go to it.
	 */
	private void hyperlinkAt(Point point, MouseEvent e) {
		if (hyperlink != null) {
			// The old underline goes on every move, so it follows the mouse and vanishes once the
			// key is released.
			painter.getHighlighter().removeHighlight(hyperlink);
			hyperlink = null;
		}
		int offset = painter.viewToModel2D(point);
		// Offsets outside the text give no link.
		if (isLinkModifier(e) && offset >= 0 && offset < buffer.getLength()) {
			int lineStart = getLineStartOffset(getLineOfOffset(offset));
			Token token = getTokenForOffset(offset);
			if (token.length > 0) {
				// Token offsets count from the line's start, so the line start is added to get a
				// document offset.
				int start = lineStart + token.offset;
				if (model.acceptsHyperLink(token, offset, getText(start, token.length))) {
					try {
						hyperlink = painter.getHighlighter().addHighlight(start, start + token.length, UNDERLINE);
					} catch (BadLocationException ex) {
						// outside the text
					}
				}
			}
		}
		// The hand cursor shows exactly while a link is underlined.
		painter.setCursor(hyperlink != null ? Cursor.getPredefinedCursor(Cursor.HAND_CURSOR)
				: Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
	}

	private static final Highlighter.HighlightPainter UNDERLINE = new Highlighter.HighlightPainter() {
		public void paint(Graphics g, int p0, int p1, Shape bounds, JTextComponent c) {
			try {
				Rectangle a = c.modelToView2D(p0).getBounds();
				Rectangle b = c.modelToView2D(p1).getBounds();
				g.setColor(c.getForeground());
				// Drawn one pixel above the bottom of p0's row, from p0's x to p1's x, using p0's
				// row for both ends.
				g.drawLine(a.x, a.y + a.height - 1, b.x, a.y + a.height - 1);
			} catch (BadLocationException e) {
				// outside the text
			}
		}
	};

	/**
	 * The context menu of painter.context: action names, "-" for a separator.
	 */
	private void showPopup(MouseEvent e) {
		// Only the popup trigger opens the menu; the other press or release is ignored.
		if (!e.isPopupTrigger()) {
			return;
		}
		JPopupMenu menu = new JPopupMenu();
		boolean separator = false;
		for (String name : editorProperties.getStringProperty("painter.context", "").split("\\s+")) {
			// A "-" only marks a separator as pending once the menu has items, so the menu never
			// starts with a separator, repeated dashes give one separator, and a trailing dash
			// adds none.
			if (name.equals("-")) {
				separator = menu.getComponentCount() > 0;
			} else if (actionSet.getAction(name) != null) {
				// The pending separator is added only before an item that is actually added, and
				// names with no action are skipped.
				if (separator) {
					menu.addSeparator();
					separator = false;
				}
				// The label is the action name with its first letter in upper case, for example
				// "copy" becomes "Copy".
				JMenuItem item = new JMenuItem(Character.toUpperCase(name.charAt(0)) + name.substring(1));
				item.addActionListener(new EditAction.ActionHandler(actionSet, name));
				menu.add(item);
			}
		}
		menu.show(painter, e.getX(), e.getY());
	}

	// --------------------------------------------------------------------------------------------
	// Code assist and documentation

	/**
	 * The code assist selector; one that is never visible when the syntax has none.
	 */
	public IAPISelector getAPISelector() {
		IAPISelectionManager manager = model.getAPISelectionManager();
		IAPISelector selector = manager == null ? null : manager.getAPISelector();
		// Falls back to NO_SELECTOR both when there is no manager and when the manager has no
		// selector.
		return selector == null ? NO_SELECTOR : selector;
	}

	public void openAPISelector(boolean openBlind, boolean invokedManually) {
		IAPISelectionManager manager = model.getAPISelectionManager();
		if (manager != null) {
			manager.openAPISelector(openBlind, invokedManually);
		}
	}

	public void cancelAPISelector() {
		IAPISelectionManager manager = model.getAPISelectionManager();
		if (manager != null) {
			manager.cancelAPISelector();
		}
	}

	public void gotoDeclaration() {
		model.processNavigation(getCaretPosition());
	}

	public void showQuickDoc() {
		model.showQuickDoc(getCaretPosition(), getCursorPosition());
	}

	public void showExternal() {
		model.showExternalDoc(getCaretPosition());
	}

	// --------------------------------------------------------------------------------------------
	// Bookmarks (1-based lines)

	public void toggleBookmark(boolean mnemonic) {
		// The model counts lines from 1, so the 0-based caret line is shifted by one.
		model.toggleBookMark(getCaretLine() + 1, mnemonic);
		repaintGutter();
	}

	public void nextBookmark(boolean forward) {
		model.nextBookmark(getCaretLine() + 1, forward);
	}

	public void gotoBookmark(String mnemonic) {
		// Only the first character of the mnemonic is used, and an empty string does nothing.
		if (!mnemonic.isEmpty()) {
			Bookmarks.getInstance().navigate(mnemonic.charAt(0));
		}
	}

	public void openBookmarkNavigator() {
		Bookmarks.getInstance().showBookmarks();
	}

	// --------------------------------------------------------------------------------------------
	// Application shortcuts that reach the editor on macOS

	public void saveScript() {
		// This and the methods below run the application's shared action instances with no event
		// object.
		SaveAction.getInstance().actionPerformed(null);
	}

	public void openPal() {
		OpenAction.getInstance().actionPerformed(null);
	}

	public void reloadPal() {
		ReloadAction.getInstance().actionPerformed(null);
	}

	public void globalSearchPal() {
		GlobalSearchAction.getInstance().actionPerformed(null);
	}

	public void testTransaction() {
		TestTransactionAction.getInstance().actionPerformed(null);
	}

	public void testConsole() {
		TestConsoleAction.getInstance().actionPerformed(null);
	}

	public void testWeb() {
		TestWebAction.getInstance().actionPerformed(null);
	}

	public void openTransactionAPI() {
		TransactionAPIAction.getInstance().actionPerformed(null);
	}

	public void openConsoleAPI() {
		ConsoleAPIAction.getInstance().actionPerformed(null);
	}

	public void openWebAPI() {
		WebAPIAction.getInstance().actionPerformed(null);
	}

	public void openOnlineHelp() {
		WikiAction.getInstance().actionPerformed(null);
	}
}
