/*
 * Models an API type for code assistance as lists of properties and methods, plus an optional
 * parent type. The find methods search only this type's own lists and return the first member with
 * the given name, or null if there is none. The getAll methods list the parent's members first,
 * gathered recursively, then this type's own members. With no parent they return the own list
 * itself rather than a copy, so changing the result changes the type. The setters replace the list
 * objects outright.
 */
package com.soldalix.palbuilder.webstart.ui.editors.js.lexer;

import java.util.ArrayList;
import java.util.List;

public class Type extends ApiElement
{
    protected List<Property> properties;
    protected List<Function> methods;
    protected Type parent;

    public Type()
    {
        properties = new ArrayList<Property>();
        methods = new ArrayList<Function>();
    }

    public Function findMethod(String name)
    {
        for (Function f : methods) {
            if (f.getName().equals(name)) {
                return f;
            }
        }

        return null;
    }

    public Property findProperty(String name)
    {
        for (Property p : properties) {
            if (p.getName().equals(name)) {
                return p;
            }
        }

        return null;
    }

    public List<Property> getProperties()
    {
        return properties;
    }

    public List<Property> getAllProperties()
    {
        if (null == parent) {
            return getProperties();
        }

        List<Property> result = new ArrayList<Property>(parent.getAllProperties());
        result.addAll(getProperties());

        return result;
    }

    public void setProperties(List<Property> properties)
    {
        this.properties = properties;
    }

    public List<Function> getMethods()
    {
        return methods;
    }

    public List<Function> getAllMethods()
    {
        if (null == parent) {
            return getMethods();
        }

        List<Function> result = new ArrayList<Function>(parent.getAllMethods());
        result.addAll(getMethods());

        return result;
    }

    public void setMethods(List<Function> methods)
    {
        this.methods = methods;
    }

    public Type getParent()
    {
        return parent;
    }

    public void setParent(Type parent)
    {
        this.parent = parent;
    }
}
