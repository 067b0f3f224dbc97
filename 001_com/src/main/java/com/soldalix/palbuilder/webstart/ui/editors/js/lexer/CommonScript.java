/*
 * Declares the lookups a script editor uses for code assistance: global functions, properties and
 * types, plus extras chosen per PAL type.
 */
package com.soldalix.palbuilder.webstart.ui.editors.js.lexer;

import java.util.Map;

public interface CommonScript
{
    void useExtras(String palType);

    Map<String, Function> getGlobalFunctions();

    Map<String, Property> getGlobalProperties();

    Map<String, Type> getGlobalTypes();
}
