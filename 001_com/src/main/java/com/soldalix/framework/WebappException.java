/*
 * Checked exception of the framework; AbstractPal.getWorkflow may throw it, and
 * WorkflowUtil.mergeLibraries passes it on to its own callers.
 */
package com.soldalix.framework;

/**
 * Checked failure of the framework, e.g. a library a workflow includes that cannot be read.
 */
public class WebappException extends Exception {

    public WebappException(String message) {
        super(message);
    }

    public WebappException(String message, Throwable cause) {
        super(message, cause);
    }

    public WebappException(Throwable cause) {
        super(cause);
    }
}
