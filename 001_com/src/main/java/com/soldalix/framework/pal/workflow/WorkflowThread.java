/*
 * Per-thread holder of the WorkflowContext being run. Each thread sees only the context it set
 * itself, and a thread that never set one reads null.
 */
package com.soldalix.framework.pal.workflow;

/**
 * Keeps the context of the workflow that the current thread runs; null outside a workflow.
 */
public class WorkflowThread {
    private static final ThreadLocal<WorkflowContext> CONTEXT = new ThreadLocal<>();

    public static WorkflowContext get() {
        return CONTEXT.get();
    }

    public static void set(WorkflowContext context) {
        CONTEXT.set(context);
    }
}
