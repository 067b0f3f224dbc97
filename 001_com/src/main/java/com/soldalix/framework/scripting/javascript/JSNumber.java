/*
 * Declares the script Number type as four limit constants and four formatting methods. Each method
 * takes one JSNumber argument; toExponential, toFixed and toPrecision return JSNumber, while
 * toString returns JSString.
 */
package com.soldalix.framework.scripting.javascript;

import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParams;
import com.soldalix.framework.pal.api.ApiSince;
import com.soldalix.framework.scripting.ITypeInfo;

/**
 * Number Object
 */
public interface JSNumber extends JSObject {

    /**
     * INTERN and the constants below are all implicitly static final interface fields, and the
     * constants are null, so they declare only a name and the JSNumber type.
     */
    public static final ITypeInfo INTERN = new SimpleTypeInfo(JSNumber.class);
    // Number Properties
    public JSNumber
            MAX_VALUE = null,
            MIN_VALUE = null,
            NEGATIVE_INFINITY = null,
            POSITIVE_INFINITY = null;

    @ApiDescription("Converts a number into an exponential notation")
    @ApiSince("05-01-2018")
    @ApiParams("x")
    public JSNumber toExponential(JSNumber x);
    
    @ApiDescription("Formats a number with x numbers of digits after the decimal point")
    @ApiSince("05-01-2018")
    @ApiParams("x")
    public JSNumber toFixed(JSNumber x);
    
    @ApiDescription("Formats a number to x length")
    @ApiSince("05-01-2018")
    @ApiParams("x")
    public JSNumber toPrecision(JSNumber x);
    
    /**
     * This overloads toString rather than overriding it. The no-argument toString declared in
     * JSObject remains, and this version takes a radix and returns JSString instead of String.
     */
    @ApiDescription("Converts a number to a string")
    @ApiSince("05-01-2018")
    @ApiParams("radix")
    public JSString toString(JSNumber radix);
}
