/*
 * Contract for matching delimiter pairs in an editor text area: matches tests a caret position
 * against a start and end delimiter, and getHightlightPosition returns the resulting span together
 * with its paired span.
 */
package com.soldalix.palbuilder.editor.textarea.hightlight;

import com.soldalix.palbuilder.editor.textarea.EditorTextArea;

public interface IPairHighlightMatcher
{
    boolean matches( int caretPosition, String pairStartDelim, String pairEndDelim, EditorTextArea textArea);
    PairHighlightPosition getHightlightPosition( EditorTextArea textArea);
}
