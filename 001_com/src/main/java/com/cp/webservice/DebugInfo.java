/*
 * A JAXB-mapped bean that records one stopping point: the workflow name, the line number, the
 * action and the call stack, all as plain values.
 */
package com.cp.webservice;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlType;

/**
 * Where a workflow run stopped: workflow, line, action and call stack.
 */
@XmlType(name = "DebugInfo")
public class DebugInfo implements Serializable {
    private String workflow;
    /**
     * Defaults to 0 when never set.
     */
    private int line;
    private String action;
    private String[] callStack;

    public String getWorkflow() {
        return workflow;
    }

    public void setWorkflow(String workflow) {
        this.workflow = workflow;
    }

    public int getLine() {
        return line;
    }

    public void setLine(int line) {
        this.line = line;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    /**
     * Returned as stored, so later changes to the array show through.
     */
    public String[] getCallStack() {
        return callStack;
    }

    public void setCallStack(String[] callStack) {
        this.callStack = callStack;
    }
}
