package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiParams;
import com.soldalix.framework.pal.api.ApiSince;

@ApiClass("enterprise")
public interface EnterpriseInfo {
	
	/**
	 * Returns a description of this object.
	 */
	public @ApiDescription("Returns a description of this object.") @ApiSince("08-29-07") String toString();	
	
	/**
	 * Returns the ID of this enterprise. Storage of this ID should be large enough to handle 70 characters.
	 * @since 08-12-2020
	 */
	public @ApiDescription("Returns the ID of this enterprise. Storage of this ID should be large enough to handle 70 characters.") @ApiSince("08-12-2020") String getId() throws WorkflowException;
	
	/**
	 * Returns the name of this enterprise.
	 * 
	 * @since 07-06-09
	 */
	public @ApiDescription("Returns the name of this enterprise.") @ApiSince("07-06-09") String getName();
	
	/**
	 * Returns true if the Enterprise domain has been registered with this enterprise.
	 * 
	 * @param domain
	 * 			The domain name. (www.workflow.example)
	 * 
	 * @since 03-15-07
	 */
	public @ApiDescription("Returns true if the Enterprise domain has been registered with this enterprise.") @ApiSince("03-15-07") @ApiParams("domain") boolean isRegistered(String domain) throws WorkflowException;

	/**
	 * Returns true if the Enterprise has a profile for the user associated with the user of the given profile.
	 * 
	 * @param profile  
	 * 			The profile containing the user information (name, userId, email)
	 * 
	 * @since 03-15-07
	 */
	public @ApiDescription("Returns true if the Enterprise has a profile for the user associated with the user of the given profile.") @ApiSince("03-15-07") @ApiParams("profile") boolean hasProfile(ProfileInfo profile) throws WorkflowException;
	
	/**
	 * Returns a Data object with information from this enterprise.  The amount of information depends on what the enterprise
	 * has enabled for public access.  Minimum information available is the name of the enterprise.
	 * 
	 * @since 07-06-09
	 */
	public @ApiDescription("Returns a Data object with information from this enterprise.  The amount of information depends on what the enterprise has enabled for public access.  Minimum information available is the name of the enterprise.") @ApiSince("07-06-09") Data getData() throws WorkflowException;
	
	/**
	 * Returns the address of the enterprise.
	 * 
	 * @since 07-06-09
	 */
	public @ApiDescription("Returns the address of the enterprise.") @ApiSince("07-06-09") String getAddress() throws WorkflowException;
	
	/**
	 * Returns the city of the enterprise.
	 * 
	 * @since 07-06-09
	 */
	public @ApiDescription("Returns the city of the enterprise.") @ApiSince("07-06-09") String getCity() throws WorkflowException;
	
	/**
	 * Returns the state of the enterprise.
	 * 
	 * @since 07-06-09
	 */
	public @ApiDescription("Returns the state of the enterprise.") @ApiSince("07-06-09") String getState() throws WorkflowException;
	
	/**
	 * Returns the state code of the enterprise.
	 * 
	 * @since 07-06-09
	 */
	public @ApiDescription("Returns the state code of the enterprise.") @ApiSince("07-06-09") String getStateCode() throws WorkflowException;
	
	/**
	 * Returns the country of the enterprise.
	 * 
	 * @since 07-06-09
	 */
	public @ApiDescription("Returns the country of the enterprise.") @ApiSince("07-06-09") String getCountry() throws WorkflowException;
	
	/**
	 * Returns the country code of the enterprise.
	 * 
	 * @since 07-06-09
	 */
	public @ApiDescription("Returns the country code of the enterprise.") @ApiSince("07-06-09") String getCountryCode() throws WorkflowException;
	
	/**
	 * Returns the postal code of the enterprise.
	 * 
	 * @since 07-06-09
	 */
	public @ApiDescription("Returns the postal code of the enterprise.") @ApiSince("07-06-09") String getPostalCode() throws WorkflowException;
	
	/**
	 * Returns the phone of the enterprise.
	 * 
	 * @since 07-06-09
	 */
	public @ApiDescription("Returns the phone of the enterprise.") @ApiSince("07-06-09") String getPhone() throws WorkflowException;
	
	/**
	 * Returns the fax of the enterprise.
	 * 
	 * @since 07-06-09
	 */
	public @ApiDescription("Returns the fax of the enterprise.") @ApiSince("07-06-09") String getFax() throws WorkflowException;
	
	/**
	 * Returns the language of the enterprise.
	 * 
	 * @since 07-06-09
	 */
	public @ApiDescription("Returns the language of the enterprise.") @ApiSince("07-06-09") String getLanguage() throws WorkflowException;
	
	/**
	 * Returns the time zone of the enterprise.
	 * 
	 * @since 07-06-09
	 */
	public @ApiDescription("Returns the time zone of the enterprise.") @ApiSince("07-06-09") String getTimeZone() throws WorkflowException;
	
	/**
	 * Returns the time zone code of the enterprise.
	 * 
	 * @since 07-06-09
	 */
	public @ApiDescription("Returns the time zone code of the enterprise.") @ApiSince("07-06-09") String getTimeZoneCode() throws WorkflowException;

	/**
	 * Returns true if time zone code of the enterprise is API enabled.
	 * 
	 * @since 03-11-2022
	 */
	public @ApiDescription("Returns true if time zone code of the enterprise is API enabled.") @ApiSince("03-11-2022") boolean isTimeZoneEnabled() throws WorkflowException;

	/**
	 * Returns true if enterprise has an active profile associated with the email address. This is a utility method that can be used
	 * to quickly determine if email is associated with profile
	 * 
	 * @since 12-22-2011
	 */
	public @ApiDescription("Returns true if enterprise has an active profile associated with the email address. This is a utility method that can be used to quickly determine if email is associated with profile") @ApiSince("12-22-2011") boolean hasProfile(@ApiParam(name="email", description="profile email", allowEmpty=false, required=true, validator=ValidatorType.EMAIL) String email) throws WorkflowException;
}
