/*
 * Checks the workflow script parser. validate() parses a script against a controller class and
 * returns coded results with a line and column, or null when the text cannot be parsed. After a
 * run, the parser answers position queries from the scopes that validation recorded: the symbols
 * visible at a point, the type or method of an expression, and where a global function is
 * declared. Each test builds a fresh parser and calls validate before any query, because the
 * queries read what validate leaves behind.
 */
package com.soldalix.palbuilder.webstart.ui.editors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldalix.framework.pal.workflow.web.Page;
import com.soldalix.framework.pal.workflow.web.WebController;
import com.soldalix.framework.scripting.ISymbol;
import com.soldalix.framework.scripting.javascript.JSException;
import com.veldalor.ValidationResult;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/**
 * The editor validates a workflow as it is typed, and keeps its scopes for completion.
 */
class WorkflowScriptParserTest {

    private static final String SCRIPT = "var count = 1;\n"
        + "function run(c) {\n"
        + "  var page = c.getPage(\"x\");\n"
        + "  try {\n"
        + "    count++;\n"
        + "  } catch (err) {\n"
        + "    return page;\n"
        + "  }\n"
        + "  return page;\n"
        + "}\n";

    /**
     * Renders each result as code@line:column message and joins them with newlines. A test can
     * then find one result by substring or compare the whole list with assertEquals.
     */
    private static String texts(List<ValidationResult> results) {
        return results.stream().map(r -> r.getCode() + "@" + r.getLineNumber() + ":" + r.getColumn() + " " + r.getMessage())
            .collect(Collectors.joining("\n"));
    }

    /**
     * Each call makes a new parser, so no test sees the results or scopes of another. Validation
     * is switched on before the parser is handed out.
     */
    private static WorkflowScriptParser parser() {
        WorkflowScriptParser parser = new WorkflowScriptParser("main");
        parser.setValidationEnabled(true);
        return parser;
    }

    /**
     * Sorting the names makes the comparison independent of the order in which getSymbols returns
     * them.
     */
    private static String names(List<ISymbol> symbols) {
        return symbols.stream().map(ISymbol::getName).sorted().collect(Collectors.joining(","));
    }

    @Test
    void syntaxErrorIsReportedAndTheRestStillChecked() {
        List<ValidationResult> results = parser().validate(
            "function run(c) {\n  var x = ;\n  c.getNoSuchThing();\n  return c.getPage(\"a\");\n}\n", WebController.class);
        assertTrue(texts(results).contains("1@2:10 syntax error"), texts(results));
        assertTrue(texts(results).contains("1@3:4 Method getNoSuchThing is not defined for WebController"), texts(results));
    }

    @Test
    void errorThatCommentingCannotClearGivesNull() {
        // The if block and the function body are never closed, and validate returns null here
        // instead of a list.
        assertNull(parser().validate("function run(c) {\n  if (c) {\n", WebController.class));
    }

    @Test
    void callToAMethodTheControllerLacks() {
        List<ValidationResult> results = parser().validate(
            "function run(c) {\n  c.getNoSuchThing();\n  return c.getPage(\"a\");\n}\n", WebController.class);
        // assertEquals on the whole text shows this is the only result: the valid getPage call
        // adds nothing.
        assertEquals("1@2:4 Method getNoSuchThing is not defined for WebController", texts(results));
    }

    @Test
    void deprecatedCall() {
        List<ValidationResult> results = parser().validate(
            "function run(c) {\n  c.checkToken(\"t\");\n  return c.getPage(\"a\");\n}\n", WebController.class);
        // Only the position and message are matched here; the code before "@" is left free.
        assertTrue(texts(results).contains("@2:4 Method checkToken(String) has been deprecated since 01-11-2021"), texts(results));
    }

    @Test
    void expressionIsTypedInItsScope() {
        WorkflowScriptParser parser = parser();
        parser.validate(SCRIPT, WebController.class);
        assertEquals(Page.class, parser.getExpressionType(8, 2, "c.getPage(\"x\")"));
        assertEquals(Page.class, parser.getExpressionType(8, 2, "page"));
        assertEquals(JSException.class, parser.getExpressionType(6, 4, "err"));
        assertNull(parser.getExpressionType(0, 0, "page"));
        // Column 13 of the third line is the "c" that starts the call, and the method found is
        // getPage.
        assertEquals("getPage", parser.getExpressionMethod(2, 13, "c.getPage(\"x\")").getName());
        assertEquals(2, parser.findGlobalFunction("run").getLine());
    }

    @Test
    void scopesAndCatchScopes() {
        WorkflowScriptParser parser = parser();
        parser.validate(SCRIPT, WebController.class);
        // Before run's body, only the global count is visible.
        assertEquals("count", names(parser.getSymbols(0, 5)));
        assertEquals("c,count,page,run", names(parser.getSymbols(4, 4)));
        // Inside the catch block, err is added to the function's symbols.
        assertEquals("c,count,err,page,run", names(parser.getSymbols(6, 4)));
        // while the text is broken, the last good scopes still serve
        parser.reset("main");
        // Cutting at the last '}' drops run's closing brace, so validate gives null.
        assertNull(parser.validate(SCRIPT.substring(0, SCRIPT.lastIndexOf('}')), WebController.class));
        assertEquals("c,count,err,page,run", names(parser.getSymbols(6, 4)));
        assertEquals(Page.class, parser.getExpressionType(8, 2, "page"));
    }
}
