/*
 * Declares format and checksum checks over strings. They cover email, date, number, domain and URL
 * forms, US card numbers and their type, phone, fax and SMS addresses, postal and state codes,
 * routing numbers and VINs. getUSCardType returns a type name or null, createCheck returns an
 * empty ValidityCheck, and every other method takes raw strings and answers with a boolean.
 */
package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiSince;

@ApiClass("validator")
public interface Validator
{
	@ApiDescription("Returns true if the email is a valid email address.")
	@ApiSince("06-28-2007")
	boolean isValidEmail(@ApiParam(name="email")String email);
	
	@ApiDescription("Returns true if the date is a valid date.")
	@ApiSince("06-28-2007")
	boolean isValidDate(@ApiParam(name="date")String date);
	
	@ApiDescription("Returns true if the number is a valid number.")
	@ApiSince("06-28-2007")
	boolean isValidNumber(@ApiParam(name="number")String number);
	
	@ApiDescription("Returns true if the domain is valid.  Domain should be something.dom, not https://something.com")
	@ApiSince("08-07-2008")
	boolean isValidDomain(@ApiParam(name="domain")String domain);
	
	@ApiDescription("Returns true if the url is valid.  The URL should start with http.")
	@ApiSince("03-30-2023")
	boolean isValidUrl(@ApiParam(name="url")String url);
	
	@ApiDescription("Returns true if the url is valid.  The URL should start with https.")
	@ApiSince("03-30-2023")
	boolean isValidSecureUrl(@ApiParam(name="url")String url);
	
	@ApiDescription("Validates a credit card issued in the United States of type Visa, Master Card, Discover, Amex, and Diners")
	@ApiSince("09-12-2008")
	boolean isValidUSCard(@ApiParam(name="cardNumber",required=false,allowEmpty=true)String cardNumber);
	
	@ApiDescription("Returns a United States credit card type (Visa, Master Card, Discover, Amex, and Diners).  Returns " +
					" null if card type cannot be determined.")
	@ApiSince("09-12-2008")
	String getUSCardType(@ApiParam(name="cardNumber",required=false,allowEmpty=true)String cardNumber);
	
	@ApiDescription("Returns true if the number is a valid fax number.")
	@ApiSince("03-25-09")
	boolean isValidFaxNumber(@ApiParam(name="fax")String fax);
	
	@ApiDescription("Returns true if the number is a valid phone number. If allow extension is true, everything after the letter 'x' (if present) must be a number.")
	@ApiSince("12-28-2011")
	boolean isValidPhone(@ApiParam(name="phoneNumber",required=true,allowEmpty=false,description="phone number to validate")String phoneNumber,@ApiParam(name="allowExtension",description="is extension permitted")boolean allowExtension);
	
	@ApiDescription("Returns true if the address is a valid SMS address.")
	@ApiSince("04-27-09")
	boolean isValidSMS(@ApiParam(name="address")String address);
	
	@ApiDescription("Returns true if the value is null or contains only whitespace characters or empty string.")
	@ApiSince("10-15-2009")
	boolean isEmpty(@ApiParam(name="value")String value);
	
	@ApiDescription("Returns true if the postal code is an acceptable format for the specified country. (10/15/2009 - US support only)")
	@ApiSince("10-15-2009")
	boolean isValidPostalCode(@ApiParam(name="countryCode")String countryCode, @ApiParam(name="postalCode")String postalCode);
	
	@ApiDescription("Validates routing transit number checksum. Input string may contain extra characters which will be ignored during validation")
	@ApiSince("06-18-2010")
	boolean isRoutingNumberValid(@ApiParam(name="routingNumber",description="a routing number to validate. May contain extra characters",required=true,allowEmpty=false)String routingNumber);
	
	@ApiDescription("Returns true if the state code is an acceptable format for the specified country.  For example, 'UT' is a valid state for 'US' . (12/14/2012 - US and Canada support only)")
	@ApiSince("12-14-2012")
	boolean isValidStateCode(@ApiParam(name="stateCode")String stateCode, @ApiParam(name="countryCode")String countryCode);
	
	@ApiDescription("Returns an empty ValidityCheck")
	@ApiSince("04-15-2020")
	ValidityCheck createCheck();
	
	@ApiDescription("Returns true if string is a valid VIN (post 1981).")
	@ApiSince("03-08-2024")
	boolean isValidVIN(@ApiParam(name="vin")String vin);
}
