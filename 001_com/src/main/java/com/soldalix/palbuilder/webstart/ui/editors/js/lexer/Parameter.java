/*
 * An ApiElement that also carries the Type of the value it takes.
 */
package com.soldalix.palbuilder.webstart.ui.editors.js.lexer;

/**
 * A parameter of a function, with its type.
 */
public class Parameter extends ApiElement
{
    protected Type type;

    public Type getType()
    {
        return type;
    }

    public void setType(Type type)
    {
        this.type = type;
    }
}
