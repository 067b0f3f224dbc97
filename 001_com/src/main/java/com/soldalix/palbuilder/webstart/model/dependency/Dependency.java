/*
 * Records one found usage: the object that refers to the looked-up item, whether it was found in
 * the parent pal, and optional free-text details such as a line number or a label.
 */
package com.soldalix.palbuilder.webstart.model.dependency;

public class Dependency<T> {

    private T palObject;

    private boolean parent;

    /**
     * Stays null when the two-argument constructor is used.
     */
    private String details;

    public Dependency(T palObject, boolean isParent) {
        this.palObject = palObject;
        this.parent = isParent;
    }

    public Dependency(T palObject, boolean isParent, String details) {
        this(palObject, isParent);
        this.details = details;
    }

    public T getPalObject() {
        return palObject;
    }

    public void setPalObject(T palObject) {
        this.palObject = palObject;
    }

    public boolean isParent() {
        return parent;
    }

    public void setParent(boolean parent) {
        this.parent = parent;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    /**
     * True when palObject is an instance of type or one of its subtypes, for example any object
     * when type is Object; false if either is null.
     */
    public boolean isOfType(Class<?> type) {
        return (null != type) && (null != palObject) && type.isAssignableFrom(palObject.getClass());
    }
}
