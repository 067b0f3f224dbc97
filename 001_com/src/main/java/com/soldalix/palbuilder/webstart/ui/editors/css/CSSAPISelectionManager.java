/*
 * Chooses the completion list for a CSS editor at the caret: property names where a declaration
 * starts, or the values of the nearest property once one is written. Two editor properties decide
 * whether typing alone opens the popup for names or for values. openAPISelector finds the list
 * from the tokens around the caret and hands it to doOpenAPISelector.
 */
package com.soldalix.palbuilder.webstart.ui.editors.css;

import com.soldalix.palbuilder.editor.TextUtilities;
import com.soldalix.palbuilder.editor.api.APIItemList;
import com.soldalix.palbuilder.editor.syntax.Token;
import com.soldalix.palbuilder.editor.textarea.EditorTextArea;
import com.soldalix.palbuilder.webstart.codeeditor.EditorCodeAssistantManager;
import com.soldalix.palbuilder.webstart.ui.MainFrame;

public class CSSAPISelectionManager extends EditorCodeAssistantManager {
    /**
     * Enables the names popup on delayed typing; it defaults to false, while values defaults to
     * true.
     */
    private boolean attributes;
    private boolean values;

    public CSSAPISelectionManager(final EditorTextArea area) {
        super(area, MainFrame.getInstance().getTopWindowComponent());
        this.attributes = area.getEditorProperties().getBooleanProperty("editor.cssAttributesCompletionPopup", false);
        this.values = area.getEditorProperties().getBooleanProperty("editor.cssValuesCompletionPopup", true);
    }

    @Override
    public void openAPISelector(boolean fromBufferTimer, boolean prefixSuppliedWithRequest) {
        // Timer-triggered calls stop when both popups are off; explicit requests always go on.
        if ((fromBufferTimer) && (!attributes && !values)) {
            return;
        }
        int caret = area.getCaretPosition();
        int caretLine = area.getCaretLine();
        int lineStart = area.getLineStartOffset(caretLine);
        APIItemList list = null;
        boolean endOfField = false;
        Token token = area.getTokenForOffset(caret);
        if (Token.END == token.id) {
            // At the start of a line, the nearest non-blank earlier line decides: if it does not
            // end with "}", the caret is taken to be inside a rule, and property names are
            // offered.
            if (lineStart == caret) {
                if (caretLine > 0) {
                    boolean foundPrevious = false;
                    for (int l = caretLine - 1; l >= 0; --l) {
                        String prevLine = area.getLineText(l);
                        if (prevLine.trim().length() > 0) {
                            foundPrevious = !prevLine.endsWith("}");
                            break;
                        }
                    }
                    if (foundPrevious) {
                        list = CSSAssistant.getInstance().getCssFields();
                        endOfField = true;
                    }
                }
            } else {
                // Otherwise the character just before the caret must be a "{" operator for
                // property names to be offered.
                token = area.getTokenForOffset(caret - 1);
                if (token.id == Token.OPERATOR && "{".equals(area.getText(caret - 1, 1))) {
                    list = CSSAssistant.getInstance().getCssFields();
                    endOfField = true;
                }
            }
        }
        if (list == null) {
            if (Token.CSS_ATTRIBUTE == token.id) {
                list = CSSAssistant.getInstance().getCssFields();

                // token.offset is relative to the line. A ":" at the token's start with the caret
                // past it means the property name is complete, so its values are looked up
                // instead.
                String probablyColon = area.getText(lineStart + token.offset, 1);
                if (":".equals(probablyColon) && caret > lineStart + token.offset) {
                    endOfField = true;
                }

            }
            if (Token.CSS_VALUE == token.id || endOfField) {
                Token curToken = area.getTokenForLine(caretLine);
                String cssfield = null;
                // Scans back through the line for the nearest CSS_ATTRIBUTE token that is neither
                // blank nor ":", and takes it as the property name.
                for (int t = token.offset - 1; t >= 0; --t) {
                    Token tok = TextUtilities.getTokenAtOffset(curToken, t);
                    if (tok.id == Token.CSS_ATTRIBUTE) {
                        String keyword = area.getText(lineStart + tok.offset, tok.length);

                        if (keyword.trim().length() > 0 && !":".equals(keyword)) {
                            cssfield = keyword;
                            break;
                        }
                    }
                }
                // The lookup is by exact property name, and an unknown name leaves the list null.
                if (null != cssfield) {
                    list = CSSAssistant.getInstance().getCssValues().get(cssfield);
                }
            }
        }
        // When endOfField is set, the prefix flag is always passed as false.
        doOpenAPISelector(list, fromBufferTimer, prefixSuppliedWithRequest && !endOfField);
    }

    @Override
    protected boolean isApiInputChar(char inputChar, boolean delayed) {
        // Delayed input opens values on ":" if values is enabled, and names on a space or newline
        // if attributes is enabled; immediate input accepts ":", a space or "{".
        if (delayed) {
            return (values && inputChar == ':') || attributes && (inputChar == ' ' || inputChar == '\n');
        }
        return (inputChar == ':' || inputChar == ' ' || inputChar == '{');
    }

    @Override
    protected String getExtraWordChars() {
        // Lets "_" and "-" count as word characters, so a hyphenated property name stays one word.
        return "_-";
    }
}
