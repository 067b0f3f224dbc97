package com.soldalix.framework.pal.workflow.common;

/**
 * Marker interface for workflow and webservice return classes.
 */
public interface WorkflowReturn {
}
