/*
 * Describes the JavaScript Array members as a Java interface extending JSObject. Each method is
 * annotated with a description, a since string and the script-facing parameter names. Optional
 * JavaScript arguments are modelled as separate overloads, and open-ended argument lists as Java
 * varargs. length is declared as a null constant, so it names the property without holding a
 * value.
 */
package com.soldalix.framework.scripting.javascript;

import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParams;
import com.soldalix.framework.pal.api.ApiSince;

public interface JSArray extends JSObject {
    
    /******************************
     * BASIC                      *
     ******************************/
    
    final JSNumber length = null;
    
    /******************************
     * Methods                      *
     ******************************/
    
    @ApiDescription("Joins two or more arrays, and returns a copy of the joined arrays")
    @ApiSince("05-01-2018")
    @ApiParams("arrays")
    JSArray concat(JSArray... arrays);
    
    /**
     * Overload taking plain JSObject values, so any script value can be concatenated, not only
     * arrays. With JSArray arguments Java prefers the more specific JSArray overload.
     */
    @ApiDescription("Joins two or more arrays, and returns a copy of the joined arrays")
    @ApiSince("05-01-2018")
    @ApiParams("arrays")
    JSArray concat(JSObject... arrays);
    
    @ApiDescription("Joins all elements of an array into a string")
    @ApiSince("05-01-2018")
    @ApiParams("separator")
    JSString join( JSString separator );
    
    /**
     * Form of join used when the script passes no separator.
     */
    @ApiDescription("Joins all elements of an array into a string")
    @ApiSince("05-01-2018")
    JSString join();    
    
    @ApiDescription("Removes the last element of an array, and returns that element")
    @ApiSince("05-01-2018")
    JSObject pop();
    
    /**
     * Varargs, so one call can append several values even though a single parameter name is
     * documented.
     */
    @ApiDescription("Adds new elements to the end of an array, and returns the new length")
    @ApiSince("05-01-2018")
    @ApiParams("item")
    JSNumber push( JSObject... item );
    
    @ApiDescription("Reverses the order of the elements in an array")
    @ApiSince("05-01-2018")
    JSArray reverse();
    
    @ApiDescription("Removes the first element of an array, and returns that element")
    @ApiSince("05-01-2018")
    JSObject shift();  
    
    /**
     * Two-argument form of slice; the overload below covers a call with only a start index.
     */
    @ApiDescription("")
    @ApiSince("05-01-2018")
    @ApiParams("start, end")
    JSArray slice(JSNumber start, JSNumber end);

    @ApiDescription("Selects a part of an array, and returns the new array")
    @ApiSince("05-01-2018")
    @ApiParams("start")
    JSArray slice(JSNumber start);   
    
    @ApiDescription("Sorts the elements of an array")
    @ApiSince("05-01-2018")
    JSArray sort();  
    
    /**
     * Splice form that also inserts the given elements at index after removing howmany entries.
     */
    @ApiDescription("Adds/Removes elements from an array")
    @ApiSince("05-01-2018")
    @ApiParams("index, howmany, elements")
    JSArray splice(JSNumber index, JSNumber howmany, JSObject... elements);

    /**
     * Splice form that only removes entries, with no replacement elements.
     */
    @ApiDescription("Adds/Removes elements from an array")
    @ApiSince("05-01-2018")
    @ApiParams("index, howmany")
    JSArray splice(JSNumber index, JSNumber howmany);
    
    @ApiDescription("Adds new elements to the beginning of an array, and returns the new length")
    @ApiSince("05-01-2018")
    @ApiParams("elements")
    JSNumber unshift( JSObject... elements );  
    
    /**
     * Sort overload that takes a script comparator function instead of the default ordering.
     */
    @ApiDescription("Sorts the elements of an array")
    @ApiSince("05-01-2018")
    @ApiParams("comparator")
    JSArray sort( JSFunction comparator );
    
    /**
     * filter, every, some, map and forEach all take a JSFunction callback, which is a member-less
     * marker type.
     */
    @ApiDescription("Creates a new array with every element in an array that pass a test")
    @ApiSince("05-01-2018")
    @ApiParams("callback")
    JSArray filter( JSFunction callback );  
    
    @ApiDescription("Checks if every element in an array pass a test")
    @ApiSince("05-01-2018")
    @ApiParams("callback")
    JSArray every( JSFunction callback );

    @ApiDescription("Checks if any of the elements in an array pass a test")
    @ApiSince("05-01-2018")
    @ApiParams("callback")
    JSArray some( JSFunction callback ); 
    
    @ApiDescription("Creates a new array with the result of calling a function for each array element")
    @ApiSince("05-01-2018")
    @ApiParams("callback")
    JSArray map( JSFunction callback ); 
    
    @ApiDescription("Calls a function for each array element")
    @ApiSince("05-01-2018")
    @ApiParams("callback")
    JSArray forEach( JSFunction callback );      

    /**
     * indexOf and lastIndexOf each come in two overloads, with and without fromIndex, to model the
     * optional start position.
     */
    @ApiDescription("Search the array for an element and returns its position")
    @ApiSince("05-01-2018")
    @ApiParams("searchElement")
   JSNumber indexOf( JSObject searchElement ); 
   
    @ApiDescription("Search the array for an element and returns its position")
    @ApiSince("05-01-2018")
    @ApiParams("searchElement, fromIndex")
   JSNumber indexOf( JSObject searchElement, JSNumber fromIndex ); 
   
    @ApiDescription("Search the array for an element, starting at the end, and returns its position")
    @ApiSince("05-01-2018")
    @ApiParams("searchElement")
   JSNumber lastIndexOf( JSObject searchElement ); 
   
    @ApiDescription("Search the array for an element, starting at the end, and returns its position")
    @ApiSince("05-01-2018")
    @ApiParams("searchElement, fromIndex")
   JSNumber lastIndexOf( JSObject searchElement, JSNumber fromIndex );       
}
