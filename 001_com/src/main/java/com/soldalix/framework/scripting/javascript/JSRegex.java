/*
 * Declares the script RegExp type. It has two flag properties and a multiline flag as JSBoolean, a
 * lastIndex as JSNumber and source as JSString, all null-valued constants. It also declares three
 * deprecated compile overloads that return nothing, and exec and test, which take an input
 * JSString. JSRegex does not extend JSObject, so it cannot be passed where a JSObject is expected,
 * yet JSString's match, replace, search and split take it as an argument.
 */
package com.soldalix.framework.scripting.javascript;

import com.soldalix.framework.pal.api.ApiDeprecated;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParams;
import com.soldalix.framework.pal.api.ApiSince;
import com.soldalix.framework.scripting.ITypeInfo;

/**
 * Regular Expression Object
 */
public interface JSRegex {

    public static final ITypeInfo INTERN = new SimpleTypeInfo(JSRegex.class);
    // Properties
    public JSBoolean
            global = null,
            ignoreCase = null;
    /**
     * lastIndex is the only numeric property here. Like the others, it is an interface field and
     * therefore static, final and null.
     */
    public JSNumber
            lastIndex = null;
    public JSBoolean
            multiline = null;
    public JSString
            source = null;
    
    /**
     * The three compile overloads differ only in arity: zero, one or two JSString arguments. Each
     * carries its own ApiDeprecated annotation, so editing one leaves the others unchanged.
     */
    @ApiDescription("Deprecated in version 1.5. Compiles a regular expression")
    @ApiSince("05-01-2018")
    @ApiDeprecated(since = "05-01-2018", message = "This deprecated API should no longer be used.")
    public void compile();
    
    @ApiDescription("Deprecated in version 1.5. Compiles a regular expression")
    @ApiSince("05-01-2018")
    @ApiParams("regexp")
    @ApiDeprecated(since = "05-01-2018", message = "This deprecated API should no longer be used.")
    public void compile(JSString regexp);
    
    @ApiDescription("Deprecated in version 1.5. Compiles a regular expression")
    @ApiSince("05-01-2018")
    @ApiParams("regexp, modifier")
    @ApiDeprecated(since = "05-01-2018", message = "This deprecated API should no longer be used.")
    public void compile(JSString regexp, JSString modifier);
    
    /**
     * Returns a single JSString rather than an array, while match on JSString returns a JSArray.
     */
    @ApiDescription("Tests for a match in a string. Returns the first match")
    @ApiSince("05-01-2018")
    @ApiParams("input")
    public JSString exec(JSString input);
    
    /**
     * Takes the same input as exec but reduces the result to a JSBoolean.
     */
    @ApiDescription("Tests for a match in a string. Returns true or false")
    @ApiSince("05-01-2018")
    @ApiParams("input")
    public JSBoolean test(JSString input);
}
