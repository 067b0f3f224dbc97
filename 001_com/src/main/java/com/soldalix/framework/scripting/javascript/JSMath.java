/*
 * Declares the script Math object as a Java interface. All of its constants and functions sit in
 * the nested __Static interface, and JSMath itself adds only INTERN to what it inherits from
 * JSObject. Each function takes and returns JSNumber values and is tagged with ApiDescription and
 * ApiSince, plus ApiParams wherever it takes parameters.
 */
package com.soldalix.framework.scripting.javascript;

import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParams;
import com.soldalix.framework.pal.api.ApiSince;
import com.soldalix.framework.scripting.ITypeInfo;

/**
 * Math Object
 */
public interface JSMath extends JSObject {

    /**
     * Unlike JSNumber, JSString and JSRegex, which pass their own interface, this passes the
     * nested __Static interface. SimpleTypeInfo is therefore handed the constants and functions
     * declared there rather than JSMath, whose only inherited method is toString.
     */
    public static final ITypeInfo INTERN = new SimpleTypeInfo(__Static.class);
    /**
     * Every method here is abstract and every field is null, so this interface declares names,
     * parameter lists and result types only.
     */
    public interface __Static {
        
        /**
         * Interface fields are implicitly public, static and final, so all eight constants are
         * fixed at null in Java and carry only a name and the JSNumber type.
         */
        public JSNumber // Math Constants
            E = null,
            LN2 = null,
            LN10 = null,
            LOG2E = null,
            LOG10E = null,
            PI = null,
            SQRT1_2 = null,
            SQRT2 = null;
        
        /**
         * This is the only ApiParams string in this interface that includes the parameter type,
         * JSNumber x; the others give bare names.
         */
        @ApiDescription("Returns the absolute value of x")
        @ApiSince("05-01-2018")
        @ApiParams("JSNumber x")
        public JSNumber abs(JSNumber x);
        
        @ApiDescription("Returns the arccosine of x, in radians")
        @ApiSince("05-01-2018")
        @ApiParams("x")
        public JSNumber acos(JSNumber x);
        
        @ApiDescription("Returns the arcsine of x, in radians")
        @ApiSince("05-01-2018")
        @ApiParams("x")
        public JSNumber asin(JSNumber x);
        
        @ApiDescription("Returns the arctangent of x as a numeric value between -PI/2 and PI/2 radians")
        @ApiSince("05-01-2018")
        @ApiParams("x")
        public JSNumber atan(JSNumber x);
        
        @ApiDescription("Returns the arctangent of the quotient of its arguments")
        @ApiSince("05-01-2018")
        @ApiParams("x, y")
        public JSNumber atan2(JSNumber x, JSNumber y);
        
        @ApiDescription("Returns x, rounded upwards to the nearest integer")
        @ApiSince("05-01-2018")
        @ApiParams("x")
        public JSNumber ceil(JSNumber x);
        
        @ApiDescription("Returns the cosine of x (x is in radians)")
        @ApiSince("05-01-2018")
        @ApiParams("x")
        public JSNumber cos(JSNumber x);
        
        @ApiDescription("Returns the value of Ex")
        @ApiSince("05-01-2018")
        @ApiParams("x")
        public JSNumber exp(JSNumber x);
        
        @ApiDescription("Returns x, rounded downwards to the nearest integer")
        @ApiSince("05-01-2018")
        @ApiParams("x")
        public JSNumber floor(JSNumber x);
        
        @ApiDescription("Returns the natural logarithm (base E) of x")
        @ApiSince("05-01-2018")
        @ApiParams("x")
        public JSNumber log(JSNumber x);
        
        /**
         * Declared as varargs, so a call may pass any number of JSNumber values. A call with none
         * arrives as an empty array, and the ApiParams string names that whole array x.
         */
        @ApiDescription("Returns the number with the highest value")
        @ApiSince("05-01-2018")
        @ApiParams("x")
        public JSNumber max(JSNumber... x);
        
        /**
         * Has the same varargs shape as max, including the empty array received when a call passes
         * no arguments.
         */
        @ApiDescription("Returns the number with the lowest value")
        @ApiSince("05-01-2018")
        @ApiParams("x")
        public JSNumber min(JSNumber... x);
        
        @ApiDescription("Returns the value of x to the power of y")
        @ApiSince("05-01-2018")
        @ApiParams("x, y")
        public JSNumber pow(JSNumber x, JSNumber y);
        
        /**
         * Takes no parameters and so has no ApiParams annotation. The same holds for every other
         * parameterless method in these interfaces.
         */
        @ApiDescription("Returns a random number between 0 and 1")
        @ApiSince("05-01-2018")
        public JSNumber random();
        
        @ApiDescription("Rounds x to the nearest integer")
        @ApiSince("05-01-2018")
        @ApiParams("x")
        public JSNumber round(JSNumber x);
        
        @ApiDescription("Returns the sine of x (x is in radians)")
        @ApiSince("05-01-2018")
        @ApiParams("x")
        public JSNumber sin(JSNumber x);
        
        @ApiDescription("Returns the square root of x")
        @ApiSince("05-01-2018")
        @ApiParams("x")
        public JSNumber sqrt(JSNumber x);
        
        @ApiDescription("Returns the tangent of an angle")
        @ApiSince("05-01-2018")
        @ApiParams("x")
        public JSNumber tan(JSNumber x);
    }
}
