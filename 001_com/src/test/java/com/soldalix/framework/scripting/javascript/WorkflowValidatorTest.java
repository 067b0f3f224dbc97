/*
 * Validates scripts with WorkflowValidator against WebController's API. Every result is rendered
 * by texts as code@line:message, so a single contains check covers the code, the line and the
 * message at once. The tests cover deprecated calls, which are also collected into a set, an
 * unsupported quote character, the type run returns, element types carried by arrays, argument
 * types passed through a helper, and unused symbols.
 */
package com.soldalix.framework.scripting.javascript;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldalix.framework.pal.builder.validate.DeprecatedUsageInfo;
import com.soldalix.framework.pal.workflow.web.WebController;
import com.veldalor.ValidationResult;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/**
 * A workflow is validated headlessly against its controller's API: deprecation, unsupported
 * characters, return type, array element types, unused symbols.
 */
class WorkflowValidatorTest {

    /**
     * Shorthand used by every test except the deprecation one, which also needs the set of usages.
     */
    private static List<ValidationResult> validate(String script) {
        return WorkflowValidator.validate(script, "main", WebController.class);
    }

    private static String texts(List<ValidationResult> results) {
        return results.stream().map(r -> r.getCode() + "@" + r.getLineNumber() + ":" + r.getMessage())
            .collect(Collectors.joining("\n"));
    }

    @Test
    void deprecatedCallIsReportedAndRecorded() throws Exception {
        Set<DeprecatedUsageInfo> used = new HashSet<>();
        // The set argument collects one DeprecatedUsageInfo per deprecated method used, made from
        // the class name and the method's toString form.
        List<ValidationResult> results = WorkflowValidator.validate(
            "function run(c) {\n  c.checkToken(\"t\");\n  return c.getPage(\"a\");\n}\n", "main", WebController.class, used, true);
        assertTrue(texts(results).contains("2@2:Method checkToken(String) has been deprecated since 01-11-2021"), texts(results));
        assertEquals(Set.of(new DeprecatedUsageInfo(WebController.class.getName(),
            WebController.class.getMethod("checkToken", String.class).toString())), used);
    }

    @Test
    void unsupportedCharacterIsNamedWithItsLine() {
        List<ValidationResult> results = validate("function run(c) {\n  var s = \u2018a\u2019;\n}\n");
        assertTrue(texts(results).startsWith("1@2:Unsupported character on line 2"), texts(results));
    }

    @Test
    void runMustReturnAResponse() {
        assertTrue(texts(validate("function run(c) {\n  c.getPage(\"a\");\n}\n"))
            .contains("1@1:Function run must return a WorkflowResponse"));
        assertTrue(texts(validate("function run(c) {\n  return \"done\";\n}\n"))
            .contains("1@2:Function run returns a String where a WorkflowResponse is expected"));
    }

    @Test
    void arrayKeepsTheTypeOfItsElements() {
        // The array literal takes Page as its element type from c.getPage, so pushing a string is
        // reported and the forEach parameter p is typed Page. pages[0] is therefore a Page, and
        // run's return is accepted.
        String results = texts(validate("function run(c) {\n  var pages = [c.getPage(\"a\")];\n  pages.push(\"b\");\n"
            + "  pages.forEach(function(p) { p.getNoSuchThing(); });\n  return pages[0];\n}\n"));
        assertTrue(results.contains("2@3:Array of Page is given a String"), results);
        assertTrue(results.contains("1@4:Method getNoSuchThing is not defined for Page"), results);
        assertTrue(!results.contains("Function run returns"), results);
    }

    @Test
    void functionCalledWithOtherArgumentTypesReturnsTheirType() {
        // same is called first with a String and then with a Page, and the second call must yield
        // a Page; otherwise addJavascript would be reported as undefined.
        String results = texts(validate("function run(c) {\n  var name = same(\"a\");\n  var page = same(c.getPage(name));\n"
            + "  page.addJavascript(\"x\");\n  return page;\n}\nfunction same(x) {\n  return x;\n}\n"));
        assertTrue(!results.contains("is not defined") && !results.contains("Function run returns"), results);
    }

    @Test
    void unusedVariableAndUncalledFunctionAreReported() {
        String results = texts(validate("function run(c) {\n  var unused = 1;\n  return c.getPage(\"a\");\n}\n"
            + "function helper(x) {\n  return x;\n}\n"));
        assertTrue(results.contains("2@2:Variable unused is never used"), results);
        // helper is never called, so there are no argument types to check its parameter against,
        // and the result is placed on its declaration line, 5.
        assertTrue(results.contains("3@5:Unable to validate parameters of function helper"), results);
    }
}
