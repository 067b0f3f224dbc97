/*
 * Declares the script String type as a length constant plus its string methods. Many methods come
 * in overload pairs that differ only by an optional trailing argument such as start, end or limit.
 * Search, replace and split accept a regular expression, and match and split return JSArray. Java
 * chooses among these overloads at compile time from the static types of the arguments, so the
 * declared parameter types decide which form a call reaches.
 */
package com.soldalix.framework.scripting.javascript;

import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParams;
import com.soldalix.framework.pal.api.ApiSince;
import com.soldalix.framework.scripting.ITypeInfo;

/**
 * String Object
 */
public interface JSString extends JSObject {

    public static final ITypeInfo INTERN = new SimpleTypeInfo(JSString.class);
    
    /**
     * As an interface field, length is static, final and null. It names the property and never
     * holds the length of any particular string.
     */
    public JSNumber length = null;

    @ApiDescription("Returns the character at the specified index (position)")
    @ApiSince("05-01-2018")
    @ApiParams("x")
    public JSString charAt(JSNumber x);
    
    @ApiDescription("Returns the Unicode of the character at the specified index")
    @ApiSince("05-01-2018")
    @ApiParams("x")
    public JSNumber charCodeAt(JSNumber x);
    
    /**
     * Declared as varargs, so concat can be called with no arguments, which receive an empty
     * array.
     */
    @ApiDescription("Joins two or more strings, and returns a new joined strings")
    @ApiSince("05-01-2018")
    @ApiParams("strings")
    public JSString concat(JSString... strings);
    
    /**
     * Also varargs, over JSNumber codes, and declared as an instance method of JSString like the
     * rest of this interface.
     */
    @ApiDescription("Converts Unicode values to characters")
    @ApiSince("05-01-2018")
    @ApiParams("codes")
    public JSString fromCharCode(JSNumber... codes);
    
    /**
     * The two indexOf forms differ only by start. A call that leaves start out binds to the
     * one-argument overload that follows.
     */
    @ApiDescription("Returns the position of the first found occurrence of a specified value in a string")
    @ApiSince("05-01-2018")
    @ApiParams("searchString, start")
    public JSNumber indexOf(JSString searchString, JSNumber start);
    @ApiDescription("Returns the position of the first found occurrence of a specified value in a string")
    @ApiSince("05-01-2018")
    @ApiParams("searchString")
    public JSNumber indexOf(JSString searchString);
    
    /**
     * Follows the same pairing as indexOf: omitting start selects the one-argument lastIndexOf
     * that follows.
     */
    @ApiDescription("Returns the position of the last found occurrence of a specified value in a string")
    @ApiSince("05-01-2018")
    @ApiParams("searchString, start")
    public JSNumber lastIndexOf(JSString searchString, JSNumber start);
    @ApiDescription("Returns the position of the last found occurrence of a specified value in a string")
    @ApiSince("05-01-2018")
    @ApiParams("searchString")
    public JSNumber lastIndexOf(JSString searchString);
    
    /**
     * match and search accept only a JSRegex. Unlike replace and split, they have no
     * literal-string overload, so a plain search text must be wrapped in a JSRegex.
     */
    @ApiDescription("Searches a string for a match against a regular expression, and returns the matches")
    @ApiSince("05-01-2018")
    @ApiParams("regex")
    public JSArray match(JSRegex regex);
    
    /**
     * The first parameter is overloaded on JSRegex and JSString, two unrelated interfaces. A
     * literal null in that position matches both overloads, so the call fails to compile unless
     * the null is cast to one of the two types.
     */
    @ApiDescription("Searches a string for a specified value, or a regular expression, and returns a new string where the specified values are replaced")
    @ApiSince("05-01-2018")
    @ApiParams("regex, newstring")
    public JSString replace(JSRegex regex, JSString newstring);
    @ApiDescription("Searches a string for a specified value, or a regular expression, and returns a new string where the specified values are replaced")
    @ApiSince("05-01-2018")
    @ApiParams("find, newstring")
    public JSString replace(JSString find, JSString newstring);
    
    @ApiDescription("Searches a string for a specified value, or regular expression, and returns the position of the match")
    @ApiSince("05-01-2018")
    @ApiParams("regex")
    public JSNumber search(JSRegex regex);
    
    /**
     * slice, substr and substring each pair a begin-and-end form with a begin-only form. A call
     * with one argument resolves to the begin-only overload.
     */
    @ApiDescription("Extracts a part of a string and returns a new string")
    @ApiSince("05-01-2018")
    @ApiParams("begin, end")
    public JSString slice(JSNumber begin, JSNumber end);
    @ApiDescription("Extracts a part of a string and returns a new string")
    @ApiSince("05-01-2018")
    @ApiParams("begin")
    public JSString slice(JSNumber begin);
    
    /**
     * The four split overloads take either a JSRegex or a java.lang.String separator, each with or
     * without limit. A JSString separator matches none of them. split(null) is ambiguous between
     * the JSRegex and String forms and fails to compile without a cast.
     */
    @ApiDescription("Splits a string into an array of substrings")
    @ApiSince("05-01-2018")
    @ApiParams("regex, limit")
    public JSArray split(JSRegex regex, JSNumber limit);
    @ApiDescription("Splits a string into an array of substrings")
    @ApiSince("05-01-2018")
    @ApiParams("regex")
    public JSArray split(JSRegex regex);
    @ApiDescription("Splits a string into an array of substrings")
    @ApiSince("05-01-2018")
    @ApiParams("str, limit")
    public JSArray split(String str, JSNumber limit);
    @ApiDescription("Splits a string into an array of substrings")
    @ApiSince("05-01-2018")
    @ApiParams("str")
    public JSArray split(String str);
    
    @ApiDescription("Extracts the characters from a string, beginning at a specified start position, and through the specified number of character")
    @ApiSince("05-01-2018")
    @ApiParams("begin, end")
    public JSString substr(JSNumber begin, JSNumber end);
    @ApiDescription("Extracts the characters from a string, beginning at a specified start position, and through the specified number of character")
    @ApiSince("05-01-2018")
    @ApiParams("begin")
    public JSString substr(JSNumber begin);
    
    @ApiDescription("Extracts the characters from a string, between two specified indices")
    @ApiSince("05-01-2018")
    @ApiParams("begin, end")
    public JSString substring(JSNumber begin, JSNumber end);
    @ApiDescription("Extracts the characters from a string, between two specified indices")
    @ApiSince("05-01-2018")
    @ApiParams("begin")
    public JSString substring(JSNumber begin);
    
    /**
     * toLowerCase and toUpperCase take no arguments, so neither has an ApiParams annotation.
     */
    @ApiDescription("Converts a string to lowercase letters")
    @ApiSince("05-01-2018")
    public JSString toLowerCase();
    
    @ApiDescription("Converts a string to uppercase letters")
    @ApiSince("05-01-2018")
    public JSString toUpperCase();
}
