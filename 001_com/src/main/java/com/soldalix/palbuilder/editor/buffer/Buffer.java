/*
 * Wraps a Swing PlainDocument. Each insert or remove goes into the document, whose listeners
 * record an undoable edit and queue a change notice; only after the document call returns are the
 * queued notices handed to the BufferChangeListeners in priority order. Undoable edits go to the
 * UndoManager, or into one CompoundEdit between beginCompoundEdit and endCompoundEdit. Token
 * marker contexts are cached per line from the top, cut back to the changed line on every edit and
 * rebuilt lazily by markTokens.
 */
package com.soldalix.palbuilder.editor.buffer;

import com.soldalix.palbuilder.editor.indentation.ITextIndentationEngine;
import com.soldalix.palbuilder.editor.syntax.DummyTokenHandler;
import com.soldalix.palbuilder.editor.syntax.LineContext;
import com.soldalix.palbuilder.editor.syntax.TokenHandler;
import com.soldalix.palbuilder.editor.syntax.TokenMarker;
import com.soldalix.palbuilder.editor.textarea.EditorTextArea;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.PlainDocument;
import javax.swing.text.Segment;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoManager;

/**
 * The text of a text area, with its undo history and the token marker's context at the end of
 * each line. The text is changed through the buffer, which tells its change listeners once each
 * change is made; every change can be undone.
 */
public class Buffer {

	/**
	 * May be null; the undo limit and tab size then keep their defaults, but indentLine needs an
	 * area.
	 */
	private final EditorTextArea area;
	private final TokenMarker tokenMarker;
	private final PlainDocument document = new PlainDocument();
	private final UndoManager undoManager = new UndoManager();
	/**
	 * Non-null only while compoundDepth is above 0.
	 */
	private CompoundEdit compoundEdit;
	private int compoundDepth;
	/** The context at the end of each line from the first on, as far as they are known. */
	private final List<LineContext> lineContexts = new ArrayList<>();
	private final List<BufferChangeListener> listeners = new ArrayList<>();
	/**
	 * Parallel to listeners: the same index holds a listener's priority, and both lists are kept
	 * sorted from highest to lowest.
	 */
	private final List<Integer> priorities = new ArrayList<>();
	/** The changes that the listeners have yet to be told of. */
	private final List<Consumer<BufferChangeListener>> changes = new ArrayList<>();
	private boolean loaded;
	/** Where the caret goes after an undo or redo: the end of the last change. */
	private int lastChange;

	public Buffer(EditorTextArea area, TokenMarker tokenMarker) {
		this.area = area;
		this.tokenMarker = tokenMarker;
		if (area != null) {
			// The undo history keeps at most buffer.undoCount edits, 100 unless the property is
			// set.
			undoManager.setLimit(area.getEditorProperties().getIntegerProperty("buffer.undoCount", 100));
		}
		document.addUndoableEditListener(e -> {
			// Edits made inside a compound edit are gathered into it. UndoManager undo and redo
			// fire no new undoable edits, so replaying an edit does not add it to the history
			// again.
			if (compoundEdit != null) {
				compoundEdit.addEdit(e.getEdit());
			} else {
				undoManager.addEdit(e.getEdit());
			}
		});
		document.addDocumentListener(new DocumentListener() {
			@Override
			public void insertUpdate(DocumentEvent e) {
				// The end of the inserted text, where the caret goes after an undo or redo.
				lastChange = e.getOffset() + e.getLength();
				int startLine = changed(e);
				int offset = e.getOffset();
				int numLines = addedLines(e);
				int length = e.getLength();
				// The event's values are copied into locals, so the queued notice does not read
				// the event after the document is done with it. For example, inserting "a\nb" at
				// offset 10 adds one line element, giving numLines 1 and length 3.
				changes.add(listener -> listener.contentInserted(Buffer.this, startLine, offset, numLines, length));
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				lastChange = e.getOffset();
				int startLine = changed(e);
				int offset = e.getOffset();
				// A removal adds fewer line elements than it takes away, so the negation gives the
				// number of lines removed; deleting one newline replaces two elements with one,
				// giving 1.
				int numLines = -addedLines(e);
				int length = e.getLength();
				changes.add(listener -> listener.contentRemoved(Buffer.this, startLine, offset, numLines, length));
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
			}
		});
	}

	/**
	 * Tells the listeners of the changes made, once the document has finished making them, so
	 * that they may change the text in turn.
	 */
	private void fireChanges() {
		// Each notice is taken off the queue before delivery, so a listener that edits the buffer
		// queues further notices, which the nested insert or remove, or this loop, delivers in
		// order. Delivery must wait for the document call to return because AbstractDocument
		// throws IllegalStateException when it is changed from inside its own notification.
		while (!changes.isEmpty()) {
			Consumer<BufferChangeListener> change = changes.remove(0);
			// Iterating over a copy lets a listener add listeners while being told, without a
			// ConcurrentModificationException.
			for (BufferChangeListener listener : new ArrayList<>(listeners)) {
				change.accept(listener);
			}
		}
	}

	private int changed(DocumentEvent e) {
		int startLine = document.getDefaultRootElement().getElementIndex(e.getOffset());
		synchronized (lineContexts) {
			// A line's context depends only on the lines above it, so the contexts before the
			// changed line stay valid and all from it on are dropped. The lock is shared with
			// markTokens, so the list is not cut while being filled.
			if (lineContexts.size() > startLine) {
				lineContexts.subList(startLine, lineContexts.size()).clear();
			}
		}
		return startLine;
	}

	private int addedLines(DocumentEvent e) {
		DocumentEvent.ElementChange change = e.getChange(document.getDefaultRootElement());
		// Null when the edit stays within one line; otherwise the root's children added minus its
		// children removed.
		return change == null ? 0 : change.getChildrenAdded().length - change.getChildrenRemoved().length;
	}

	/** The document that holds the text, for the view that shows it. */
	public PlainDocument getDocument() {
		return document;
	}

	/**
	 * Replaces the whole text with a text just read: no change to undo, and the buffer counts as
	 * loaded.
	 */
	public void load(String text) {
		// The removal and the insert both enter the undo history, which discardAllEdits then
		// drops. If load is called inside a compound edit, they are gathered into the open
		// CompoundEdit instead and are not discarded.
		remove(0, getLength());
		insert(0, text);
		undoManager.discardAllEdits();
		loaded = true;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public int getLength() {
		return document.getLength();
	}

	public String getText(int start, int length) {
		try {
			return document.getText(start, length);
		} catch (BadLocationException e) {
			// BadLocationException becomes an unchecked IndexOutOfBoundsException, as in insert,
			// remove and lineSegment.
			throw new IndexOutOfBoundsException(e.getMessage());
		}
	}

	public void insert(int offset, String text) {
		try {
			document.insertString(offset, text, null);
		} catch (BadLocationException e) {
			throw new IndexOutOfBoundsException(e.getMessage());
		}
		fireChanges();
	}

	public void remove(int offset, int length) {
		try {
			document.remove(offset, length);
		} catch (BadLocationException e) {
			throw new IndexOutOfBoundsException(e.getMessage());
		}
		fireChanges();
	}

	/**
	 * Starts an edit that is undone in one step with all changes up to the matching
	 * endCompoundEdit. Compound edits may nest: the outermost one counts.
	 */
	public void beginCompoundEdit() {
		// Only the outermost begin opens a CompoundEdit; for example, begin, begin, end, end adds
		// one edit to the history, at the second end.
		if (compoundDepth++ == 0) {
			compoundEdit = new CompoundEdit();
		}
	}

	public void endCompoundEdit() {
		// An end without a matching begin is ignored, since the depth never goes below 0.
		if (compoundDepth > 0 && --compoundDepth == 0) {
			compoundEdit.end();
			undoManager.addEdit(compoundEdit);
			compoundEdit = null;
		}
	}

	/** Undoes the last change and puts the area's caret where it was. */
	public void undo(EditorTextArea area) {
		if (undoManager.canUndo()) {
			// Undoing replays the edit on the document, whose listeners queue notices and set
			// lastChange. A compound edit undoes its edits last first, so lastChange ends at the
			// earliest of them.
			undoManager.undo();
			fireChanges();
			moveCaret(area);
		}
	}

	public void redo(EditorTextArea area) {
		if (undoManager.canRedo()) {
			undoManager.redo();
			fireChanges();
			moveCaret(area);
		}
	}

	private void moveCaret(EditorTextArea area) {
		if (area != null) {
			// Clamped to the length, because lastChange may lie past the end of the text.
			area.moveCaretPosition(Math.min(lastChange, getLength()));
		}
	}

	public void addBufferChangeListener(BufferChangeListener listener, int priority) {
		int index = 0;
		// Higher priorities come first, and a new listener goes after those of equal priority. For
		// example, with [5, 3], priority 3 lands at the end and priority 4 goes between them.
		while (index < priorities.size() && priorities.get(index) >= priority) {
			index++;
		}
		listeners.add(index, listener);
		priorities.add(index, priority);
	}

	/**
	 * Hands the tokens of a line to the handler, with offsets from the line's start.
	 */
	public void markTokens(int line, TokenHandler handler) {
		synchronized (lineContexts) {
			LineContext context = tokenMarker.markTokens(line == 0 ? null : lineContext(line - 1), handler,
					lineSegment(line));
			if (lineContexts.size() == line) {
				lineContexts.add(context);
			}
		}
	}

	private LineContext lineContext(int line) {
		// The caller must hold the lineContexts lock. Missing lines hand their tokens to
		// DummyTokenHandler, and only the returned context is kept.
		while (lineContexts.size() <= line) {
			int next = lineContexts.size();
			lineContexts.add(tokenMarker.markTokens(next == 0 ? null : lineContexts.get(next - 1),
					DummyTokenHandler.INSTANCE, lineSegment(next)));
		}
		return lineContexts.get(line);
	}

	private Segment lineSegment(int line) {
		Element element = document.getDefaultRootElement().getElement(line);
		Segment segment = new Segment();
		try {
			// Every PlainDocument line element ends in a newline, the last line's included, so the
			// length is one less to leave the newline out.
			document.getText(element.getStartOffset(), element.getEndOffset() - element.getStartOffset() - 1, segment);
		} catch (BadLocationException e) {
			throw new IndexOutOfBoundsException(e.getMessage());
		}
		return segment;
	}

	private String lineText(int line) {
		return lineSegment(line).toString();
	}

	/**
	 * Gives the line the indent that the area's indentation engine recommends.
	 *
	 * @param canDecreaseIndent false to leave a line alone that is indented more
	 */
	public void indentLine(int line, boolean canDecreaseIndent) {
		ITextIndentationEngine engine = area.getEditorModel().getIndetationEngine();
		if (engine == null) {
			return;
		}
		// Indent widths are in columns, with tabs counted to the next tab stop.
		int indent = engine.getIndentForLine(area, line);
		int[] whitespaceChars = new int[1];
		int current = getCurrentIndentForLine(line, whitespaceChars);
		// Nothing to do when the width already matches, or when the line is indented more and
		// canDecreaseIndent is false.
		if (indent == current || (indent < current && !canDecreaseIndent)) {
			return;
		}
		StringBuilder whitespace = new StringBuilder();
		// buffer.noTabs defaults to true, which gives spaces only. Otherwise whole tab widths
		// become tabs, so indent 10 with tab size 4 gives two tabs and two spaces.
		if (!area.getEditorProperties().getBooleanProperty("buffer.noTabs", true)) {
			for (int i = 0; i < indent / tabSize(); i++) {
				whitespace.append('\t');
			}
			indent %= tabSize();
		}
		for (int i = 0; i < indent; i++) {
			whitespace.append(' ');
		}
		int start = document.getDefaultRootElement().getElement(line).getStartOffset();
		// The old leading whitespace is removed by its character count, not its width, and then
		// replaced, all in one compound edit so that a single undo restores it.
		beginCompoundEdit();
		try {
			remove(start, whitespaceChars[0]);
			insert(start, whitespace.toString());
		} finally {
			endCompoundEdit();
		}
	}

	/**
	 * @param whitespaceChars if not null, its first element is set to the number of whitespace
	 *            characters the line starts with
	 * @return the width of the line's leading whitespace, in columns
	 */
	public int getCurrentIndentForLine(int line, int[] whitespaceChars) {
		String text = lineText(line);
		int width = 0;
		int chars = 0;
		while (chars < text.length() && (text.charAt(chars) == ' ' || text.charAt(chars) == '\t')) {
			// A tab moves to the next multiple of the tab size. For example, "  \tx" with tab size
			// 4 gives widths 1, 2 and then (2 / 4 + 1) * 4 = 4, so the width is 4 over 3
			// characters.
			width = text.charAt(chars) == '\t' ? (width / tabSize() + 1) * tabSize() : width + 1;
			chars++;
		}
		if (whitespaceChars != null) {
			whitespaceChars[0] = chars;
		}
		return width;
	}

	/** @return the nearest line above that holds more than whitespace, or -1 */
	public int getPriorNonEmptyLine(int line) {
		for (int i = line - 1; i >= 0; i--) {
			// trim removes every character up to U+0020, so lines of only spaces and tabs count as
			// empty.
			if (!lineText(i).trim().isEmpty()) {
				return i;
			}
		}
		return -1;
	}

	private int tabSize() {
		// 4 columns unless the area sets buffer.tabSize.
		return area == null ? 4 : area.getEditorProperties().getIntegerProperty("buffer.tabSize", 4);
	}
}
