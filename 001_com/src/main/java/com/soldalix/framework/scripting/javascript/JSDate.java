/*
 * Describes the JavaScript Date members as a Java interface extending JSObject. Each method is
 * annotated with a description, a since string and parameter names, and INTERN wraps the interface
 * in a SimpleTypeInfo. Most getters and setters come in local-time and UTC pairs that differ only
 * in the time zone they use. The nested __Static interface holds the members called on the Date
 * constructor rather than on an instance, and carries its own INTERN.
 */
package com.soldalix.framework.scripting.javascript;

import com.soldalix.framework.pal.api.ApiDeprecated;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParams;
import com.soldalix.framework.pal.api.ApiSince;
import com.soldalix.framework.scripting.ITypeInfo;

/**
 * Every getter returns a JSNumber, and every setter takes a single JSNumber and declares no
 * result.
 */
public interface JSDate extends JSObject {
    
    /******************************
     * SUPPORT                      *
     ******************************/
    
    public static final ITypeInfo INTERN = new SimpleTypeInfo( JSDate.class );

    /******************************
     * Methods                      *
     ******************************/
    
    @ApiDescription("Returns the day of the month (from 1-31)")
    @ApiSince("05-01-2018")
    JSNumber getDate();
    
    /**
     * Unlike getDate, which starts at 1, getDay counts weekdays from 0.
     */
    @ApiDescription("Returns the day of the week (from 0-6)")
    @ApiSince("05-01-2018")
    JSNumber getDay();
    
    @ApiDescription("Returns the year (four digits for dates between year 1000 and 9999) of the specified date.")
    @ApiSince("05-01-2018")
    JSNumber getFullYear();
    
    @ApiDescription("Returns the hour (from 0-23)")
    @ApiSince("05-01-2018")
    JSNumber getHours();
    
    @ApiDescription("Returns the milliseconds (from 0-999)")
    @ApiSince("05-01-2018")
    JSNumber getMilliseconds();
    
    @ApiDescription("Returns the minutes (from 0-59)")
    @ApiSince("05-01-2018")
    JSNumber getMinutes();
    
    /**
     * Months are zero-based, so a date in March returns 2. The setMonth and setUTCMonth arguments
     * use the same numbering.
     */
    @ApiDescription("Returns the month (from 0-11)")
    @ApiSince("05-01-2018")
    JSNumber getMonth();
    
    @ApiDescription("Returns the seconds (from 0-59)")
    @ApiSince("05-01-2018")
    JSNumber getSeconds();
    
    /**
     * Returns the same millisecond count that setTime accepts, so the two can round-trip a date.
     */
    @ApiDescription("Returns the number of milliseconds since midnight Jan 1 1970, and a specified date")
    @ApiSince("05-01-2018")
    JSNumber getTime();
    
    /**
     * Computed as UTC minus local time, so a zone one hour ahead of UTC gives -60.
     */
    @ApiDescription("Returns the time difference between UTC time and local time, in minutes")
    @ApiSince("05-01-2018")
    JSNumber getTimezoneOffset();
    
    /**
     * The UTC getters mirror the local ones above and keep the same ranges, read in universal
     * time.
     */
    @ApiDescription("Returns the day of the month, according to universal time (from 1-31)")
    @ApiSince("05-01-2018")
    JSNumber getUTCDate();
    
    @ApiDescription("Returns the day of the week, according to universal time (from 0-6)")
    @ApiSince("05-01-2018")
    JSNumber getUTCDay();
    
    @ApiDescription("Returns the year, according to universal time")
    @ApiSince("05-01-2018")
    JSNumber getUTCFullYear();
    
    @ApiDescription("Returns the hour, according to universal time (from 0-23)")
    @ApiSince("05-01-2018")
    JSNumber getUTCHours();
    
    @ApiDescription("Returns the milliseconds, according to universal time (from 0-999)")
    @ApiSince("05-01-2018")
    JSNumber getUTCMilliseconds();
    
    @ApiDescription("Returns the minutes, according to universal time (from 0-59)")
    @ApiSince("05-01-2018")
    JSNumber getUTCMinutes();
    
    @ApiDescription("Returns the month, according to universal time (from 0-11)")
    @ApiSince("05-01-2018")
    JSNumber getUTCMonth();
    
    @ApiDescription("Returns the seconds, according to universal time (from 0-59)\n")
    @ApiSince("05-01-2018")
    JSNumber getUTCSeconds();
    
    @ApiDescription("Deprecated. Use the getFullYear() method instead")
    @ApiSince("05-01-2018")
    @ApiDeprecated(since="05-01-2018", message="Use the getFullYear() method instead")
    JSNumber getYear();
    
    @ApiDescription("Sets the day of the month of a date object")
    @ApiSince("05-01-2018")
    @ApiParams("day")
    void setDate( JSNumber day );
    
    @ApiDescription("Sets the year of a date object")
    @ApiSince("05-01-2018")
    @ApiParams("day")
    void setFullYear( JSNumber day );
    
    @ApiDescription("Sets the hour of a date object")
    @ApiSince("05-01-2018")
    @ApiParams("day")
    void setHours( JSNumber day );
    
    @ApiDescription("Sets the milliseconds of a date object")
    @ApiSince("05-01-2018")
    @ApiParams("day")
    void setMilliseconds( JSNumber day );
    
    @ApiDescription("Set the minutes of a date object")
    @ApiSince("05-01-2018")
    @ApiParams("day")
    void setMinutes( JSNumber day );
    
    @ApiDescription("Sets the month of a date object")
    @ApiSince("05-01-2018")
    @ApiParams("day")
    void setMonth( JSNumber day );
    
    @ApiDescription("Sets the seconds of a date object")
    @ApiSince("05-01-2018")
    @ApiParams("day")
    void setSeconds( JSNumber day );
    
    /**
     * Takes milliseconds counted from the same epoch as getTime.
     */
    @ApiDescription("Sets a date to a specified number of milliseconds after/before January 1, 1970")
    @ApiSince("05-01-2018")
    @ApiParams("day")
    void setTime( JSNumber day );
    
    /**
     * The UTC setters mirror the local setters above, interpreting the value in universal time.
     */
    @ApiDescription("Sets the day of the month of a date object, according to universal time")
    @ApiSince("05-01-2018")
    @ApiParams("day")
    void setUTCDate( JSNumber day );
    
    @ApiDescription("Sets the year of a date object, according to universal time")
    @ApiSince("05-01-2018")
    @ApiParams("day")
    void setUTCFullYear( JSNumber day );
    
    @ApiDescription("Sets the hour of a date object, according to universal time")
    @ApiSince("05-01-2018")
    @ApiParams("day")
    void setUTCHours( JSNumber day );
    
    @ApiDescription("Sets the milliseconds of a date object, according to universal time")
    @ApiSince("05-01-2018")
    @ApiParams("day")
    void setUTCMilliseconds( JSNumber day );
    
    @ApiDescription("Set the minutes of a date object, according to universal time")
    @ApiSince("05-01-2018")
    @ApiParams("day")
    void setUTCMinutes( JSNumber day );
    
    @ApiDescription("Sets the month of a date object, according to universal time")
    @ApiSince("05-01-2018")
    @ApiParams("day")
    void setUTCMonth( JSNumber day );
    
    @ApiDescription("Set the seconds of a date object, according to universal time")
    @ApiSince("05-01-2018")
    @ApiParams("day")
    void setUTCSeconds( JSNumber day );
    
    /**
     * Deprecated in the same way as getYear, pointing to setFullYear.
     */
    @ApiDescription("Deprecated. Use the setFullYear() method instead")
    @ApiSince("05-01-2018")
    @ApiParams("day")
    @ApiDeprecated(since="05-01-2018", message="Use the setFullYear() method instead")
    void setYear( JSNumber day );
    
    /**
     * The string conversions below return JSString; the locale variants follow the runtime's
     * locale conventions.
     */
    @ApiDescription("Converts the date portion of a Date object into a readable string")
    @ApiSince("05-01-2018")
    JSString toDateString();
    
    @ApiDescription("Deprecated. Use the toUTCString() method instead")
    @ApiSince("05-01-2018")
    @ApiDeprecated(since="05-01-2018", message="Use the toUTCString() method instead")
    JSString toGMTString();
    
    @ApiDescription("Returns the date portion of a Date object as a string, using locale conventions")
    @ApiSince("05-01-2018")
    JSString toLocaleDateString();
    
    @ApiDescription("Returns the time portion of a Date object as a string, using locale conventions")
    @ApiSince("05-01-2018")
    JSString toLocaleTimeString();
    
    @ApiDescription("Converts a Date object to a string, using locale conventions")
    @ApiSince("05-01-2018")
    JSString toLocaleString();
    
    @ApiDescription("Converts the time portion of a Date object to a string")
    @ApiSince("05-01-2018")
    JSString toTimeString();
    
    @ApiDescription("Converts a Date object to a string, according to universal time")
    @ApiSince("05-01-2018")
    JSString toUTCString();
    
    /**
     * Also declared on __Static, where it is reached through the constructor rather than an
     * instance. parts is varargs, so any number of date components can be passed.
     */
    @ApiDescription("Returns the number of milliseconds in a date since midnight of January 1, 1970, according to UTC time")
    @ApiSince("05-01-2018")
    @ApiParams("parts")
    JSNumber UTC(JSNumber... parts);

    /******************************
     * Static                       *
     ******************************/   
    
    interface __Static {
        /**
         * Type-info for the static members, kept separate from the instance INTERN.
         */
        public static final ITypeInfo INTERN = new SimpleTypeInfo( __Static.class );
        
        @ApiDescription("Returns the number of milliseconds in a date since midnight of January 1, 1970, according to UTC time")
        @ApiSince("05-01-2018")
        @ApiParams("parts")
        JSNumber UTC(JSNumber... parts);
        
        /**
         * Returns a millisecond count on the same scale as getTime, not a date object.
         */
        @ApiDescription("Parses a date string and returns the number of milliseconds since January 1, 1970")
        @ApiSince("05-01-2018")
        @ApiParams("datestring")
        JSNumber parse( JSString datestring );        

    }
}
