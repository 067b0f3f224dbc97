/*
 * Drives a Buffer with a plain-text token marker through a load, inserts and removes. The tests
 * check the resulting text, what change listeners receive, and how undo and redo step through
 * edits, including edits made by a listener and nested compound edits.
 */
package com.soldalix.palbuilder.editor.buffer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.soldalix.palbuilder.webstart.ui.editors.plain.PlainTextTokenMarker;

import org.junit.jupiter.api.Test;

class BufferTest {

    private static String text(Buffer buffer) {
        return buffer.getText(0, buffer.getLength());
    }

    @Test
    void editsAreUndoneAndRedoneOneByOne() {
        Buffer buffer = new Buffer(null, new PlainTextTokenMarker(null));
        buffer.load("hello world");
        // changes[0] adds up inserted line counts and changes[1] adds up removed lengths: removing
        // " world" contributes 6, and inserting ",\nyou" contributes one line.
        int[] changes = new int[2];
        buffer.addBufferChangeListener(new BufferChangeAdapter() {
            public void contentInserted(Buffer b, int startLine, int offset, int numLines, int length) {
                changes[0] += numLines;
            }
            public void contentRemoved(Buffer b, int startLine, int offset, int numLines, int length) {
                changes[1] += length;
            }
        }, 0);
        buffer.remove(5, 6);
        buffer.insert(5, ",\nyou");
        assertEquals("hello,\nyou", text(buffer));
        assertEquals(1, changes[0]);
        assertEquals(6, changes[1]);

        buffer.undo(null);
        assertEquals("hello", text(buffer));
        buffer.undo(null);
        assertEquals("hello world", text(buffer));
        buffer.undo(null);
        // The load is not an undoable edit, so a third undo leaves the text exactly as loaded.
        assertEquals("hello world", text(buffer), "the loaded text is not undone");
        buffer.redo(null);
        assertEquals("hello", text(buffer));
    }

    @Test
    void listenersMayChangeTheTextInTurn() {
        Buffer buffer = new Buffer(null, new PlainTextTokenMarker(null));
        buffer.load("a");
        buffer.addBufferChangeListener(new BufferChangeAdapter() {
            public void contentInserted(Buffer b, int startLine, int offset, int numLines, int length) {
                if (b.getText(offset, length).equals("b")) {
                    // The listener inserts while the buffer is still reporting an insert. The
                    // check for "b" keeps it from reacting to its own "!" and inserting forever.
                    b.insert(b.getLength(), "!");
                }
            }
        }, 0);
        buffer.insert(1, "b");
        assertEquals("ab!", text(buffer));
    }

    @Test
    void nestedCompoundEditIsUndoneInOneStep() {
        Buffer buffer = new Buffer(null, new PlainTextTokenMarker(null));
        buffer.load("a");
        buffer.beginCompoundEdit();
        buffer.insert(1, "b");
        buffer.beginCompoundEdit();
        buffer.insert(2, "c");
        buffer.endCompoundEdit();
        buffer.remove(0, 1);
        buffer.endCompoundEdit();
        buffer.insert(2, "d");
        assertEquals("bcd", text(buffer));

        // The inner compound edit joins the outer one. The first undo removes only d, and the
        // second reverts b, c and the removal of a together.
        buffer.undo(null);
        assertEquals("bc", text(buffer));
        buffer.undo(null);
        assertEquals("a", text(buffer));
    }
}
