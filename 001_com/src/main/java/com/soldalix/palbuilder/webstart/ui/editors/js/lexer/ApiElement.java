/*
 * Base of the code-assist model: a name, a description and the browsers listed for it, shared by
 * functions, parameters and properties. Fields are protected so subclasses reach them directly.
 */
package com.soldalix.palbuilder.webstart.ui.editors.js.lexer;

import java.util.ArrayList;
import java.util.List;

/**
 * A named part of the script API that code assist offers, as read from javascript.xml.
 */
public class ApiElement
{
    protected String name;
    protected String description;
    protected List<String> browsers = new ArrayList<String>();

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getDescription()
    {
        return description;
    }

    public List<String> getBrowsers()
    {
        return browsers;
    }
}
