/*
 * Checks how WorkflowException rewrites the message of the exception it wraps.
 */
package com.soldalix.framework.pal.workflow.common;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * Errors of a workflow name the API classes without the framework's packages.
 */
class WorkflowExceptionTest {

    @Test
    void frameworkPackagesAreLeftOut() {
        assertEquals("Can't find method Wizard.getFoo(string). (a.js line 12)", new WorkflowException(new RuntimeException(
            "Can't find method com.soldalix.framework.pal.WizardImpl.getFoo(string). (a.js#12)")).getMessage());
        assertEquals("PalRecord missing", new WorkflowException(new RuntimeException(
            "com.soldalix.framework.pal.dao.PalRecord missing")).getMessage());
    }

    @Test
    void callOnNullKeepsItsTextWhenTheCauseHasNone() {
        // The inner cause has no message, so the wrapped exception's own text is kept unchanged.
        assertEquals("TypeError: Cannot call method getName of null", new WorkflowException(new RuntimeException(
            "TypeError: Cannot call method getName of null", new RuntimeException())).getMessage());
    }
}
