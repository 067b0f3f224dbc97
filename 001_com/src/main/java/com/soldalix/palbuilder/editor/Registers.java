/*
 * All three operations go through the system clipboard of the default AWT toolkit. The register
 * argument is not read, and neither is paste's vertical flag.
 */
package com.soldalix.palbuilder.editor;

import com.soldalix.palbuilder.editor.textarea.EditorTextArea;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

/**
 * Copy, cut and paste between a text area and a register. The only register is '$', the system
 * clipboard.
 */
public class Registers {

	private Registers() {
	}

	public static void copy(EditorTextArea area, char register) {
		// With no selection, nothing is copied and the clipboard keeps its content. A null owner
		// means no lost-ownership callback.
		String text = area.getSelectedText();
		if (text != null) {
			clipboard().setContents(new StringSelection(text), null);
		}
	}

	public static void cut(EditorTextArea area, char register) {
		// Without a selection, cut does nothing. With one, the text is copied first and then
		// insertText is given empty text.
		if (area.getSelectedText() != null) {
			copy(area, register);
			area.insertText("");
		}
	}

	/**
	 * Replaces the selection with the clipboard's text, as one edit to undo.
	 */
	public static void paste(EditorTextArea area, char register, boolean vertical) {
		String text;
		try {
			// The clipboard may hold no text (UnsupportedFlavorException) or be unavailable
			// (IllegalStateException). In either case paste returns without touching the area.
			text = (String) clipboard().getData(DataFlavor.stringFlavor);
		} catch (UnsupportedFlavorException | IOException | IllegalStateException e) {
			return;
		}
		// The finally block closes the compound edit even if insertText throws, so later edits are
		// not folded into an edit left open.
		area.getBuffer().beginCompoundEdit();
		try {
			area.insertText(text);
		} finally {
			area.getBuffer().endCompoundEdit();
		}
	}

	private static Clipboard clipboard() {
		return Toolkit.getDefaultToolkit().getSystemClipboard();
	}
}
