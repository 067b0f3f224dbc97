/*
 * Declares the formatting, parsing and conversion helpers tagged with the short name fm. Each
 * method's contract is carried in annotations rather than in comments. ApiDescription states the
 * behaviour, and ApiSince tags each method with a since marker. Parameters are named either by an
 * ApiParams string listing names in declaration order or by an ApiParam on each argument, which
 * also carries required and allowEmpty flags. Many operations come in pairs: a typed form taking
 * int, double or Date, and a String form taking the same values as text. Apart from the inc, dec,
 * sum and avg counter methods, the methods take and return plain values with no shared state
 * between them.
 */
package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiParams;
import com.soldalix.framework.pal.api.ApiSince;

import java.util.Date;

/**
 * Edits to an ApiDescription or ApiParams string change only the declared documentation and
 * parameter naming, so keep the names in ApiParams in the same order as the method's parameters.
 */
@ApiClass("fm")
public interface Formatter {

    /**
     * ApiParams lists value,size,ellipses in the same order as the three parameters, and the
     * method declares WorkflowException as its error path.
     */
    @ApiDescription("If the value exceeds the given size, this method chops and returns it the value, optionally with ellipses (...).")
    @ApiParams("value,size,ellipses")
    @ApiSince("12-03-2008")
    public String chop(String value, int size, boolean ellipses) throws WorkflowException;
    
    /**
     * This mirrors chop but keeps the tail of the value rather than its head. Going by the
     * description, with ellipses false a value of abcdefgh and a size of 3 would come back as fgh.
     */
    @ApiDescription("If the value exceeds the given size, this method chops and returns the right-most characters, optionally with ellipses (...).")
    @ApiParams("value,size,ellipses")
    @ApiSince("08-05-2021")
    public String chopLeft(String value, int size, boolean ellipses) throws WorkflowException;
    
    /**
     * This is the two-argument form with no zone; the three-argument overload below adds a time
     * zone code. The pattern syntax is that of java.text.SimpleDateFormat, for example yyyy-MM-dd.
     */
    @ApiDescription("Formats the given date using the given java date pattern (see java.text.SimpleDateFormat for sample patterns)")
    @ApiParams("date,pattern")
    @ApiSince("03-08-2007")
    public String formatDate(Date date, String pattern) throws WorkflowException;

    /**
     * This is the String counterpart of the zoned formatDate. Besides a date string, it accepts
     * the keywords now, today, tomorrow and yesterday. Unlike formatDate it declares no checked
     * exception, so callers need not catch WorkflowException.
     */
    @ApiDescription("Formats the given date string using the given java date pattern (see java.text.SimpleDateFormat for sample patterns) and the given time zone code (e.g. PST).  The date may also be one of the keywords now, today, tomorrow or yesterday.")
    @ApiSince("10-07-2021")
    public String formatDateString(@ApiParam(name="date") String date, @ApiParam(name="pattern") String pattern, @ApiParam(name="timeZone") String timeZone);
    
    /**
     * Java selects this overload by arity over the two-argument formatDate; the zone code, such as
     * PST, is the only extra input.
     */
    @ApiDescription("Formats the given date using the given java date pattern (see java.text.SimpleDateFormat for sample patterns) and the given time zone code (e.g. PST).")
    @ApiSince("10-07-2021")
    public String formatDate(@ApiParam(name="date") Date date, @ApiParam(name="pattern") String pattern, @ApiParam(name="timeZone") String timeZone) throws WorkflowException;

    /**
     * Like its three-argument sibling, this declares no checked exception even though the input is
     * free text or a keyword.
     */
    @ApiDescription("Formats the given date string using the given java date pattern (see java.text.SimpleDateFormat for sample patterns).  The date may also be one of the keywords now, today, tomorrow or yesterday.")
    @ApiParams("date,pattern")
    @ApiSince("08-22-2007")
    public String formatDateString(String date, String pattern);
    
    @ApiDescription("Formats the given string to currency notation.")
    @ApiParams("value")
    @ApiSince("03-08-2007")
    public String formatCurrency(String value) throws WorkflowException;

    /**
     * Differs from formatCurrency only in decimal handling: the description keeps up to nine
     * fractional digits instead of rounding to the usual currency places.
     */
    @ApiDescription("Formats the given string to currency notation. Preserves full decimal places up to 9 places to the right.")
    @ApiParams("value")
    @ApiSince("04-01-2011")
    public String formatFullCurrency(String value) throws WorkflowException;

    /**
     * This int overload declares no checked exception, whereas the String overload further down
     * declares WorkflowException.
     */
    @ApiDescription("Converts number to word. (ex: 123 converts to 'one hundred twenty three')")
    @ApiParams("num")
    @ApiSince("03-08-2007")
    public String getNumberAsWord(int num);

    @ApiDescription("Converts number to ordinal value. (ex: 2 converts to '2nd')")
    @ApiParams("num")
    @ApiSince("11-08-2007")
    public String getNumberAsOrdinal(int num);
        
    /**
     * The all flag chooses between the first match and every match. For example, content aXbXc
     * with find X and replace Y gives aYbXc when all is false and aYbYc when all is true.
     */
    @ApiDescription("Replaces the first occurrence of 'find' in 'content' with 'replace' or all occurances if all is true and returns the modified content.")
    @ApiParams("content,find,replace,all")
    @ApiSince("04-26-2007")
    public String replace(String content, String find, String replace, boolean all);
    
    /**
     * Input that cannot be converted surfaces as WorkflowException, per the throws clause, rather
     * than as a runtime exception.
     */
    @ApiDescription("Parses the given value into a double. Throws an error if the value cannot be converted.")
    @ApiParams("value")
    @ApiSince("04-26-2007")
    public double parseDouble(String value) throws WorkflowException;

    @ApiDescription("Parses the given value into an integer. Throws an error if the value cannot be converted.")
    @ApiParams("value")
    @ApiSince("04-26-2007")
    public int parseInt(String value) throws WorkflowException;

    /**
     * The places argument sets how many decimal digits the returned string shows. The kilobyte and
     * megabyte variants below take the same arguments.
     */
    @ApiDescription("Returns the given number (bytes) as gigabytes to the specified decimal places.")
    @ApiParams("num,places")
    @ApiSince("05-11-2010")
    public String toGigaBytes(double num, int places) throws WorkflowException;
    
    @ApiDescription("Returns the given number (bytes) as megabytes to the specified decimal places.")
    @ApiParams("num,places")
    @ApiSince("09-17-2007")
    public String toMegaBytes(double num, int places) throws WorkflowException;
    
    @ApiDescription("Returns the given number (bytes) as kilobytes to the specified decimal places.")
    @ApiParams("num,places")
    @ApiSince("09-17-2007")
    public String toKiloBytes(double num, int places) throws WorkflowException;
    
    /**
     * Like the byte conversions, this takes a double plus a places count and returns text rather
     * than a number.
     */
    @ApiDescription("Returns the given number as comma-formatted string to the specified decimal places.")
    @ApiParams("num,places")
    @ApiSince("11-15-2007")
    public String formatNumber(double num, int places) throws WorkflowException;

    @ApiDescription("Formats the currency as words (ex: 32.50 converts to thirty two dollars and fifty cents)")
    @ApiParams("num")
    @ApiSince("11-15-2007")
    public String formatCurrencyAsWords(double num) throws WorkflowException;

    @ApiDescription("Returns the value as all upper case.")
    @ApiParams("value")
    @ApiSince("11-18-2008")
    public String toUpperCase(String value);

    @ApiDescription("Returns the value as all lower case.")
    @ApiParams("value")
    @ApiSince("11-18-2008")
    public String toLowerCase(String value);

    /**
     * The month is passed as a String, not an int, so callers pass text such as 11; the valid
     * range is 1 to 12.
     */
    @ApiDescription("Converts a number 1-12 to month. (ex: 11 converts to 'November')")
    @ApiParams("num")
    @ApiSince("01-14-2009")
    public String getMonthAsWord(String num);

    @ApiDescription("Converts a number 1-12 to abbreviated month. (ex: 11 converts to 'Nov')")
    @ApiParams("num")
    @ApiSince("01-14-2009")
    public String getShortMonthAsWord(String num);

    /**
     * This trims only ordinary whitespace; trimAll further down also removes non-breaking spaces.
     */
    @ApiDescription("Returns the value with leading and trailing whitespace removed.")
    @ApiParams("value")
    @ApiSince("10-15-2009")
    public String trim(String value);

    /**
     * The length check applies to the raw string, so input already written as 123-45-6789 has 11
     * characters and comes back unchanged.
     */
    @ApiDescription("Formats a 9 digit social security number. (ex: 123456789 converts to 123-45-6789). Returns ssn parameter without formatting if the length of the string is not 9.")
    @ApiParams("ssn")
    @ApiSince("11-04-2009")
    public String formatSSN(String ssn);
    
    /**
     * Already formatted input such as (123) 456-7890 is 14 characters long and is returned as
     * given; formatPhone1 and formatPhone2 handle that form.
     */
    @ApiDescription("Formats a 10 digit phone number. (ex: 1234567890 converts to (123) 456-7890). Returns phone parameter without formatting if the length of the string is not 10.")
    @ApiParams("phone")
    @ApiSince("11-04-2009")
    public String formatPhone(String phone);

    /**
     * The phone argument may be missing or empty (required=false, allowEmpty=true), unlike
     * formatPhone, which names its parameter through ApiParams only.
     */
    @ApiDescription("Formats a phone to a dashed digit phone number. (ex:  converts (123) 456-7890 to 123-456-7890).")
    @ApiSince("06-27-2020")
    public String formatPhone1(@ApiParam(name="phone", allowEmpty=true, required=false) String phone);

    /**
     * This is the undashed counterpart of formatPhone1: the same input yields only the ten digits.
     */
    @ApiDescription("Formats a phone to a 10 digit phone number. (ex:  converts (123) 456-7890 to 1234567890).")
    @ApiSince("06-27-2020")
    public String formatPhone2(@ApiParam(name="phone", allowEmpty=true, required=false) String phone);

    @ApiDescription("Formats a 9 digit EIN. (ex: 123456789 converts to 12-3456789). Returns the parameter without formatting if the length of the string is not 9.")
    @ApiParams("ein")
    @ApiSince("06-24-2010")
    public String formatEIN(String ein);
    
    @ApiDescription("Formats a 5 or 9 digit US Zip code. (ex: 123456789 converts to 12345-6789). Returns the parameter without formatting if the length of the string is not 9.")
    @ApiParams("zipCode")
    @ApiSince("06-24-2010")
    public String formatZipCode(String zipCode);

    /**
     * Unlike String.substring, this takes a start position and a character count rather than an
     * end index. The description gives null rather than an exception when start is past the
     * length.
     */
    @ApiDescription("Returns a sub-string of the given string starting at the specified location.  Returns null if the starting point is greater than the length.")
    @ApiParams("string,start,numCharacters")
    @ApiSince("06-24-2010")
    public String substring(String string, int start, int numCharacters);
    
    /**
     * The length must be between 1 and 50, per the description. ApiParam marks it required and
     * non-empty.
     */
    @ApiDescription("Returns a random number sequence including numbers 0-9 of size length.  Maximum length is 50, minimum is 1.")
    @ApiSince("04-08-2011")
    public String getRandomNumber(@ApiParam(name="length", required=true, allowEmpty=false) int length);

    /**
     * This draws only from the digits 2 to 9, leaving out 0 and 1.
     */
    @ApiDescription("Returns a random number sequence including numbers 2-9 of size length.  Maximum length is 50, minimum is 1.")
    @ApiSince("04-08-2011")
    public String getRandomEasyNumber(@ApiParam(name="length", required=true, allowEmpty=false) int length);

    /**
     * From here through formatCurrencyAsWords, the String overloads take numbers and places as
     * text, and each one declares WorkflowException.
     */
    @ApiDescription("Converts number to word. (ex: 123 converts to 'one hundred twenty three')")
    @ApiParams("num")
    @ApiSince("07-01-2010")
    public String getNumberAsWord(String num) throws WorkflowException;

    @ApiDescription("Converts number to ordinal value. (ex: 2 converts to '2nd')")
    @ApiParams("num")
    @ApiSince("07-01-2010")
    public String getNumberAsOrdinal(String num) throws WorkflowException;
        
    @ApiDescription("Returns the given number (bytes) as gigabytes to the specified decimal places.")
    @ApiParams("num,places")
    @ApiSince("07-01-2010")
    public String toGigaBytes(String num, String places) throws WorkflowException;

    @ApiDescription("Returns the given number (bytes) as megabytes to the specified decimal places.")
    @ApiParams("num,places")
    @ApiSince("07-01-2010")
    public String toMegaBytes(String num, String places) throws WorkflowException;
    
    @ApiDescription("Returns the given number (bytes) as kilobytes to the specified decimal places.")
    @ApiParams("num,places")
    @ApiSince("07-01-2010")
    public String toKiloBytes(String num, String places) throws WorkflowException;
    
    @ApiDescription("Returns the given number as comma-formatted string to the specified decimal places.")
    @ApiParams("num,places")
    @ApiSince("07-01-2010")
    public String formatNumber(String num, String places) throws WorkflowException;

    @ApiDescription("Formats the currency as words (ex: 32.50 converts to thirty two dollars and fifty cents)")
    @ApiParams("num")
    @ApiSince("07-01-2010")
    public String formatCurrencyAsWords(String num) throws WorkflowException;

    @ApiDescription("Does a URI encoding on the supplied value.")
    @ApiSince("10-01-2010")
    @ApiParams("uri")
    public String encodeURI(String uri);

    /**
     * An empty role yields the literal string role. Allowed characters are letters, digits, space
     * and @.-_${}. A role written with ${...} still needs a JEXL rendering pass before it
     * resolves.
     */
    @ApiDescription("Returns a valid role for signing purposes.  Roles have a size and content restriction.  If role is empty, this returns the String 'role'.  A valid signing role is alpha-numeric with zero or more of the following characters (including space): @.-_${}.  Keep in mind, a JEXL role requires a JEXL rendering cycle to translate and may result in an error if you don't provide the translation.  See Packet.addDocument(String,Data).")
    @ApiSince("11-10-2010")
    public String getValidSigningRole(@ApiParam(name="role", allowEmpty=true, required=false) String role);

    /**
     * This String overload marks length as optional and allows it to be empty, whereas the int
     * overload requires it.
     */
    @ApiDescription("Returns a random number sequence including numbers 0-9 of size length.  Maximum length is 50, minimum is 1.")
    @ApiSince("04-08-2011")
    public String getRandomNumber(@ApiParam(name="length", required=false, allowEmpty=true) String length);

    @ApiDescription("Returns a random number sequence including numbers 2-9 of size length.  Maximum length is 50, minimum is 1.")
    @ApiSince("04-08-2011")
    public String getRandomEasyNumber(@ApiParam(name="length", required=false, allowEmpty=true) String length);
    
    /**
     * This differs from trim by also stripping non-breaking spaces, and it accepts a missing or
     * empty value.
     */
    @ApiDescription("Returns the value with leading and trailing whitespace removed, including non breaking spaces.")
    @ApiSince("06-16-2011")
    public String trimAll(@ApiParam(name="value", required=false, allowEmpty=true) String value);
    
    /**
     * inc, dec, sum and avg each take an optional key and signal failure by returning null. None
     * of them declares WorkflowException.
     */
    @ApiDescription("Increments the internal counter by 1 and outputs the number.  Returns null on failure.")
    @ApiSince("11-03-2011")
    public String inc(@ApiParam(name="key", required=false, allowEmpty=true) String key);
    
    @ApiDescription("Decrements the internal counter by 1 and outputs the number.  Returns null on failure.")
    @ApiSince("11-03-2011")
    public String dec(@ApiParam(name="key", required=false, allowEmpty=true) String key);

    /**
     * Here places is the only required argument; both key and number may be missing or empty.
     */
    @ApiDescription("Adds the number to internal counter and outputs the sum.  Returns null on failure.")
    @ApiSince("11-03-2011")
    public String sum(@ApiParam(name="key", required=false, allowEmpty=true) String key, @ApiParam(name="number", required=false, allowEmpty=true) String number, @ApiParam(name="places", required=true, allowEmpty=false) int places);
    
    /**
     * This shares the argument shape of sum but returns the running average rather than the total.
     */
    @ApiDescription("Adds the number to internal counter and outputs the average.  Returns null on failure.")
    @ApiSince("11-03-2011")
    public String avg(@ApiParam(name="key", required=false, allowEmpty=true) String key, @ApiParam(name="number", required=false, allowEmpty=true) String number, @ApiParam(name="places", required=true, allowEmpty=false) int places);

    @ApiDescription("Returns the date in xsd:date compliant format in UTC.  The format will be yyyy-MM-ddTHH:mm:ssZ")
    @ApiSince("03-21-2013")
    public String formatXMLDate(@ApiParam(name="date", required=true, allowEmpty=false) Date date) throws WorkflowException;

    /**
     * This returns null when the string yields no date, yet it still declares WorkflowException
     * for other errors.
     */
    @ApiDescription("Attempts to create a Date from the string then returns the date in xsd:date compliant format in UTC.  The format will be yyyy-MM-ddTHH:mm:ssZ.  Returns null if the date cannot be determined from the input string.")
    @ApiSince("03-21-2013")
    public String formatXMLDateString(@ApiParam(name="date", required=true, allowEmpty=false) String date) throws WorkflowException;

    /**
     * The day is passed as text, with 1 for Sunday through 7 for Saturday, and it may be empty.
     */
    @ApiDescription("Returns the name of the day of week based on the number. 1 is Sunday, 7 is Saturday")
    @ApiSince("01-08-2015")
    public String getDayOfWeekAsWord(@ApiParam(name="day", description="1=Sunday, 7=Saturday",
        required=false, allowEmpty=true) String day);

    @ApiDescription("If the text exceeds the given size, this method injects the specified value at every size interval and returns the new text. Used for injecting whitespace.")
    @ApiParams("text,value,size")
    @ApiSince("01-28-2016")
    public String inject(String text, String value, int size) throws WorkflowException;

    @ApiDescription("Returns the full name of the country from the iso code.")
    @ApiSince("02-24-2021")
	public String getCountry(@ApiParam(name="countryCode") String countryCode);

    @ApiDescription("Returns the full name of the continent from the iso code.")
    @ApiSince("02-24-2021")
	public String getContinent(@ApiParam(name="isoCont") String isoCont);

    @ApiDescription("Returns the full name of the state from the US iso code.")
    @ApiSince("02-24-2021")
	public String getState(@ApiParam(name="stateCode") String stateCode);

    /**
     * This overload takes the country code first and then the state code; the one-argument
     * getState covers US codes only.
     */
    @ApiDescription("Returns the full name of the state from the state and country iso code.")
    @ApiSince("02-24-2021")
	public String getState(@ApiParam(name="countryCode") String countryCode, @ApiParam(name="stateCode") String state);

    /**
     * This keeps code points from 0 to 255, so é (233) survives while € (8364) is removed, despite
     * the method name.
     */
    @ApiDescription("Removes all characters outside of the UTF-8 C1 Controls and Latin1 Supplement (keeps characters in the range 0-255 decimal).")
    @ApiSince("03-10-2021")
	public String removeNonAsciiChars(@ApiParam(name="content", required=false, allowEmpty=true) String content);

}
