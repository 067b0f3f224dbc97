/*
 * Runs small scripts through WorkflowRunner with a GreeterImpl as the controller and reads the
 * outcome from the returned value and from the errors that the Monitor collects. Monitor lets a
 * run go on while its elapsed time stays under budgetMillis and records each reported error, so a
 * failed run shows up as a null result plus a recorded error. Besides Greeter's methods,
 * GreeterImpl has a third greet overload and secret, which Greeter doesn't declare; both set
 * secretCalled, which the hiding tests check stays false. Each test passes its own pal id, the key
 * that getHits reads call counts by.
 */
package com.soldalix.framework.scripting.javascript;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldalix.framework.api.ApiDelegate;
import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.workflow.common.WorkflowException;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * A workflow runs headlessly with its controller: scripts reach only the controller's API, and a
 * run past its time is stopped.
 */
class WorkflowRunnerTest {

    /**
     * Only these three methods are declared, so ApiFilteredJavaObject keeps only these of
     * GreeterImpl's public methods.
     */
    @ApiClass("c")
    public interface Greeter {
        String greet(String name);

        String greet(String name, String greeting);

        int[] counts();
    }

    public static class GreeterImpl implements Greeter {
        boolean secretCalled;

        public String greet(String name) {
            return "hello " + name;
        }

        public String greet(String name, String greeting) {
            return greeting + " " + name;
        }

        /**
         * This overload is not in Greeter, so the filter must drop it while keeping the other two
         * greet overloads.
         */
        public String greet(String name, String greeting, String mark) {
            secretCalled = true;
            return greeting + " " + name + mark;
        }

        public int[] counts() {
            return new int[] {5};
        }

        public void secret() {
            secretCalled = true;
        }
    }

    static class Monitor implements ErrorMonitor {
        final List<Throwable> errors = new ArrayList<>();
        final long palId;
        final long budgetMillis;

        Monitor(long palId, long budgetMillis) {
            this.palId = palId;
            this.budgetMillis = budgetMillis;
        }

        /**
         * Returning false once budgetMillis has passed since startTime is what ends the loop in
         * the timeout test; with 10_000 the other runs finish well before that.
         */
        public boolean reportInstructionCount(long startTime, int instructionCount) {
            return System.currentTimeMillis() - startTime < budgetMillis;
        }

        /**
         * 1000 is the instruction threshold handed to the runner, so an endless loop reaches
         * reportInstructionCount often.
         */
        public int getInstructionObserverThreshold() {
            return 1000;
        }

        public long getPalId() {
            return palId;
        }

        public void reportError(Throwable e) {
            errors.add(e);
        }

        public boolean setRunDate(long runDate) {
            return true;
        }
    }

    @Test
    void runCallsItsController() {
        Monitor monitor = new Monitor(41, 10_000);
        FunctionCallListener calls = new FunctionCallListener(false);
        // The script's run calls shout, so the listener records a call of each function.
        Object result = new WorkflowRunner("main", monitor, calls)
            .run("function run(c) {\n  return shout(c.greet('world'));\n}\n\nfunction shout(s) {\n  return s.toUpperCase();\n}\n",
                new GreeterImpl());
        assertEquals("HELLO WORLD", result, monitor.errors.toString());
        // The key is Greeter.greet, not GreeterImpl.greet, because the filter records the method
        // it found on the Greeter interface.
        assertEquals(1L, ApiDelegate.getHits(41).get("Greeter.greet"));
        String stack = String.join("\n", calls.getCallStackElements());
        assertTrue(stack.contains("|run|main|1|1") && stack.contains("|shout|main|5|1"), stack);
    }

    @Test
    void oneElementArrayReachesTheScriptWithThatElement() {
        Monitor monitor = new Monitor(45, 10_000);
        Object result = new WorkflowRunner("main", monitor, null)
            .run("function run(c) {\n  var counts = c.counts();\n  return counts.length + ':' + counts[0];\n}\n", new GreeterImpl());
        // counts() returns {5}, so the script must see an array of length 1 that holds 5, giving
        // 1:5.
        assertEquals("1:5", result, monitor.errors.toString());
    }

    @Test
    void loopIsStoppedByTheTimeout() {
        // The budget is 200 ms. The script's own try/catch around spin doesn't swallow the stop:
        // 'finished' is never returned and the result is null.
        Monitor monitor = new Monitor(42, 200);
        Object result = new WorkflowRunner("main", monitor, null)
            .run("function run(c) {\n  try { spin(); } catch (e) {}\n  return 'finished';\n}\nfunction spin() {\n  while (true) {}\n}\n",
                new GreeterImpl());
        assertNull(result);
        assertEquals(1, monitor.errors.size());
        assertTrue(monitor.errors.get(0).getMessage().contains("timeout"), monitor.errors.get(0).getMessage());
        // The error names spin, the function running when time ran out, not run.
        assertEquals("spin", ((WorkflowException) monitor.errors.get(0)).getFunctionName());
    }

    @Test
    void undefinedVariableNamedTimeoutIsReportedWithItsLine() {
        Monitor monitor = new Monitor(46, 10_000);
        new WorkflowRunner("main", monitor, null).run("function run(c) {\n  return timeout;\n}\n", new GreeterImpl());
        assertEquals(1, monitor.errors.size());
        assertEquals(2, ((WorkflowException) monitor.errors.get(0)).getLineNumber(), monitor.errors.toString());
    }

    @Test
    void killStopsARunningScript() throws Exception {
        // The 60 s budget leaves the kill as the only way the loop ends; the registry is enabled
        // here and switched off in finally so that later tests run without it.
        Monitor monitor = new Monitor(44, 60_000);
        ExecutionRegistry.setEnabled(true);
        try {
            Thread runner = new Thread(() -> new WorkflowRunner("main", monitor, null)
                .run("function run(c) {\n  while (true) {}\n}\n", new GreeterImpl()));
            runner.start();
            // the top-level code runs as a call of its own: ask again until the loop's call is hit
            for (int i = 0; i < 200 && runner.isAlive(); i++) {
                // At most 200 requests with 50 ms joins, about 10 s in all, before assertFalse
                // decides.
                ExecutionRegistry.requestKill(runner);
                runner.join(50);
            }
            assertFalse(runner.isAlive());
            assertTrue(monitor.errors.get(0).getMessage().contains("killed"), monitor.errors.toString());
        } finally {
            ExecutionRegistry.setEnabled(false);
        }
    }

    @Test
    void membersOutsideTheApiAreHidden() {
        Monitor monitor = new Monitor(43, 10_000);
        GreeterImpl controller = new GreeterImpl();
        // Greeter doesn't declare secret, so the filtered object reads it as NOT_FOUND and the
        // call fails before reaching GreeterImpl. The run ends with null and one recorded error.
        Object result = new WorkflowRunner("main", monitor, null)
            .run("function run(c) {\n  c.secret();\n  return 'done';\n}\n", controller);
        assertNull(result);
        assertFalse(controller.secretCalled);
        assertEquals(1, monitor.errors.size());
    }

    @Test
    void overloadOutsideTheApiIsHiddenBesideApiOverloads() {
        Monitor monitor = new Monitor(47, 10_000);
        GreeterImpl controller = new GreeterImpl();
        // greet has three public overloads and Greeter declares two, so the filter builds a method
        // holding only those two. The three-argument call matches neither and throws, and the
        // catch calls the two-argument form, giving hi a.
        Object result = new WorkflowRunner("main", monitor, null)
            .run("function run(c) {\n  try { c.greet('a', 'hi', '!'); } catch (e) { return c.greet('a', 'hi'); }\n}\n", controller);
        assertEquals("hi a", result, monitor.errors.toString());
        assertFalse(controller.secretCalled);
    }
}
