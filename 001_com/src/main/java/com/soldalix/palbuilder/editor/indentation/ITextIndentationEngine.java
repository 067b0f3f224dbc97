package com.soldalix.palbuilder.editor.indentation;

import com.soldalix.palbuilder.editor.textarea.EditorTextArea;

/**
 * Recommends the indent of a line of a text area.
 */
public interface ITextIndentationEngine {

	/**
	 * @return the indent of the line, in columns
	 */
	int getIndentForLine(EditorTextArea area, int line);
}
