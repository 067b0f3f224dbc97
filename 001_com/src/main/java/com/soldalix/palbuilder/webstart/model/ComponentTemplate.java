/*
 * Holds one user template as four independent text properties, name, type, workflow type and body
 * text; none is checked and each stays null until set.
 */
package com.soldalix.palbuilder.webstart.model;

/**
 * A template of the user's own that the editors insert.
 */
public class ComponentTemplate {
    private String name;
    private String type;
    private String text;
    private String workflowType;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getWorkflowType() {
        return workflowType;
    }

    public void setWorkflowType(String workflowType) {
        this.workflowType = workflowType;
    }

    /**
     * Anything that shows the template by its text form sees only the name, which is null on a new
     * instance.
     */
    @Override
    public String toString() {
        return name;
    }
}
