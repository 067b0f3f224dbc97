/*
 * Holds one user snippet: the abbreviation that inserts it, the code that is inserted, a
 * description, and a Type that tells which kind of editor content it belongs to.
 */
package com.soldalix.palbuilder.webstart.model;

/**
 * A snippet of the user's own, inserted in the editors by its abbreviation.
 */
public class UserSnippet {
    /**
     * The four kinds of editor content a snippet can belong to.
     */
    public enum Type {
        HTML, SCRIPT, STYLE, WORKFLOW
    }

    private String abbreviation;
    private String code;
    private String description;
    private Type type;

    public String getAbbreviation() {
        return abbreviation;
    }

    public void setAbbreviation(String abbreviation) {
        this.abbreviation = abbreviation;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    /**
     * Its text form is the description, not the abbreviation, and stays null until a description
     * is set.
     */
    @Override
    public String toString() {
        return description;
    }
}
