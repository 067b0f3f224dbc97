package com.soldalix.palbuilder.webstart.ui.editors.js;

import com.soldalix.palbuilder.editor.indentation.ITextIndentationEngine;
import com.soldalix.palbuilder.editor.textarea.EditorTextArea;
import com.soldalix.palbuilder.webstart.ui.editors.js.lexer.QuickIndenter;

public class JavascriptIndentation implements ITextIndentationEngine {

    @Override
    public int getIndentForLine(EditorTextArea area, int lineIndex) {

        int initialIndent = area.getEditorProperties().getIntegerProperty("buffer.initialIndent", 0);
        // Line 0 is not passed to the indenter.
        if (lineIndex == 0) {// first line always gets the initial indent
            return initialIndent;
        }
        int indentSize = area.getEditorProperties().getIntegerProperty("buffer.indentSize", 4);
        // Indents are computed for lines 0 to lineIndex, so indents[lineIndex] exists; defaults
        // are 0 initial and 4 per level.
        int[][] indents = QuickIndenter.getRecommendedIndents(area.getText(), lineIndex + 1, indentSize, initialIndent);
        return indents[lineIndex][0];
    }
}
