/*
 * Contract for objects that scan an editor text area and return every span to highlight as an
 * occurrence.
 */
package com.soldalix.palbuilder.editor.textarea.hightlight;

import com.soldalix.palbuilder.editor.textarea.EditorTextArea;

import java.util.List;

public interface IOccurrenceHighlightMatcher
{
    List<HighlightPosition> getOccurrences( EditorTextArea textArea);
}
