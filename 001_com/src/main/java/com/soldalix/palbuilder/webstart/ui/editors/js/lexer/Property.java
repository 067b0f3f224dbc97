/*
 * Adds a type and an instance flag to ApiElement.
 */
package com.soldalix.palbuilder.webstart.ui.editors.js.lexer;

/**
 * A property of a type, or a global name, with its type. An instance property is the object of
 * its type itself.
 */
public class Property extends ApiElement
{
    protected Type type;
    /**
     * False unless setInstance(true) is called; this class has no getter for it.
     */
    protected boolean instance;

    public Type getType()
    {
        return type;
    }

    public void setType(Type type)
    {
        this.type = type;
    }

    public void setInstance(boolean instance)
    {
        this.instance = instance;
    }
}
