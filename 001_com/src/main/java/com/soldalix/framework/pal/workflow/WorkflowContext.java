/*
 * Immutable pair of a workflow's name and a map from file names to their line ranges in the merged
 * script, the kind of map WorkflowUtil.mergeLibraries fills. The map is stored as given, not
 * copied.
 */
package com.soldalix.framework.pal.workflow;

import java.util.Map;

/**
 * The workflow a workflow thread runs: its name and the line ranges of its included libraries.
 */
public class WorkflowContext {
    private final String workflowName;
    private final Map<String, Range> ranges;

    public WorkflowContext(String workflowName, Map<String, Range> ranges) {
        this.workflowName = workflowName;
        this.ranges = ranges;
    }

    public Map<String, Range> getRanges() {
        return ranges;
    }

    public String getWorkflowName() {
        return workflowName;
    }
}
