/*
 * Builds an EditorTextArea over a dynamic-proxy EditorModel that supplies only the JavaScript
 * token marker and the JavaScript indentation. It then checks the token chain of one line, and the
 * indentation and undo of lines in a block. Before the tests, the text area's surroundings are
 * prepared: the private theme field is set by reflection if nothing has set it yet. If the shared
 * model has no workbench, it gets a proxy workbench that answers getTopWindowComponent with a new
 * JFrame and null for everything else. After all tests, the workbench the model had before is put
 * back.
 */
package com.soldalix.palbuilder.webstart.ui.editors.js;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.soldalix.palbuilder.editor.EditorModel;
import com.soldalix.palbuilder.editor.syntax.Token;
import com.soldalix.palbuilder.editor.textarea.EditorTextArea;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.ui.AppMain;
import com.soldalix.palbuilder.webstart.ui.IWorkbench;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A script in the program's text area, coloured by the JavaScript marker and indented by the
 * JavaScript indentation, as the text editor sets them up for scripts. Needs a display (Xvfb in
 * CI).
 */
class JavascriptTokenMarkerTest {

    /**
     * The model is a singleton shared by every test in the JVM, which is why the main window is
     * restored afterwards.
     */
    private static final PalbuilderModel model = PalbuilderModel.getInstance();
    /**
     * The workbench the model had before these tests, possibly null. restore() puts it back.
     */
    private static IWorkbench workbench;

    @BeforeAll
    static void window() throws Exception {
        // the editor theme that the program's start sets (AppMain.setLookAndFeel, which also
        // builds the main window: a test that opens the main window must be the first to do so)
        Field theme = AppMain.class.getDeclaredField("currentTheme");
        theme.setAccessible(true);
        // A theme already set by an earlier start is kept as it is.
        if (theme.get(null) == null) {
            theme.set(null, "Default");
        }
        workbench = model.getWorkbench();
        if (workbench == null) {
            JFrame frame = new JFrame();
            model.setMainWindow((IWorkbench) Proxy.newProxyInstance(IWorkbench.class.getClassLoader(),
                    new Class<?>[] { IWorkbench.class },
                    (proxy, method, args) -> method.getName().equals("getTopWindowComponent") ? frame : null));
        }
    }

    @AfterAll
    static void restore() {
        // Puts the earlier workbench back, even if it was null.
        model.setMainWindow(workbench);
    }

    /** A text area on a script editor's marker and indentation. */
    private static EditorTextArea open(String text) throws Exception {
        EditorModel script = (EditorModel) Proxy.newProxyInstance(EditorModel.class.getClassLoader(),
                new Class<?>[] { EditorModel.class }, (proxy, method, args) -> {
                    switch (method.getName()) {
                    case "getTokenMarker":
                        // The marker is built over the text area that asks for it, which comes in
                        // as the call's first argument.
                        return new JavascriptTokenMarker((EditorTextArea) args[0]);
                    case "getIndetationEngine":
                        return new JavascriptIndentation();
                    default:
                        // Methods returning boolean get false, because a proxy handler returning
                        // null for a primitive result throws. All other methods get null.
                        return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                    }
                });
        // Carries the text area out of the event-thread lambda.
        AtomicReference<EditorTextArea> area = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            area.set(new EditorTextArea(script));
            area.get().setText(text, false);
        });
        return area.get();
    }

    @Test
    void lineIsSplitIntoKeywordStringAndCommentTokensEndedByEnd() throws Exception {
        EditorTextArea area = open("var s = \"a{\"; // note");
        StringBuilder tokens = new StringBuilder();
        // Tokens form a linked list from the line's first token to one whose id is Token.END.
        Token t = area.getTokenForLine(0);
        for (; t.id != Token.END; t = t.next) {
            tokens.append(t.id).append(':').append(area.getText(t.offset, t.length)).append('|');
        }
        // The brace inside the quoted text keeps the id of the quotes around it, and the comment
        // runs to the end of the line as one token.
        assertEquals("8:var|0: |0:s|0: |18:=|0: |13:\"|13:a{|13:\"|18:;|0: |2:// note|", tokens.toString());
        // The END token sits at the line's length, so the tokens cover the whole line with nothing
        // left over.
        assertEquals(area.getLineLength(0), t.offset);
    }

    @Test
    void linesInABlockAreReindentedAndUndone() throws Exception {
        EditorTextArea area = open("function f() {\nif (a) {\nreturn 1;\n}\n}");
        SwingUtilities.invokeAndWait(() -> {
            area.getBuffer().indentLine(1, true);
            area.getBuffer().indentLine(2, true);
        });
        assertEquals("function f() {\n    if (a) {\n        return 1;\n}\n}", area.getText());
        // One undo reverts only the last indentLine, so each call is its own undo step.
        SwingUtilities.invokeAndWait(() -> area.getBuffer().undo(area));
        assertEquals("function f() {\n    if (a) {\nreturn 1;\n}\n}", area.getText());
    }
}
