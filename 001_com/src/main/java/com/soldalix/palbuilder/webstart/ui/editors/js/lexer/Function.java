/*
 * Describes a callable API element.
 */
package com.soldalix.palbuilder.webstart.ui.editors.js.lexer;

import java.util.ArrayList;
import java.util.List;

/**
 * A function or method, with the type it returns and its parameters.
 */
public class Function extends ApiElement
{
    protected Type returnType;
    /**
     * Starts empty and is filled through getParameters, which returns this same list rather than a
     * copy.
     */
    protected List<Parameter> parameters = new ArrayList<Parameter>();

    public Type getReturnType()
    {
        return returnType;
    }

    public void setReturnType(Type returnType)
    {
        this.returnType = returnType;
    }

    public List<Parameter> getParameters()
    {
        return parameters;
    }
}
