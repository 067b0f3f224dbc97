/*
 * Declares the base view of a profile: identifiers, name and email fields, enterprise or personal
 * ownership tests, transaction role checks, console packet handling and license type flags.
 * Profile extends it, so everything here is also reachable on a full profile. Each method is
 * abstract, and the annotations only attach API metadata. getUserId and getId are the only methods
 * without WorkflowException.
 */
package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiParams;
import com.soldalix.framework.pal.api.ApiSince;
import com.soldalix.framework.pal.workflow.console.ProfilePacket;

@ApiClass("profileInfo")
public interface ProfileInfo {
	
	/**
	 * Both getUserId and getId may return null for an unregistered profile, so callers that
	 * compare or store either id must handle null first.
	 */
	@ApiDescription("Returns unique ID of the user associated with this profile. Returns null if profile is not registered.")
	@ApiSince("06-29-2011")
	public String getUserId();
	
	/**
	 * Null is a normal result for personal profiles, so check it before calling anything on the
	 * returned EnterpriseInfo.
	 */
	@ApiDescription("Returns the enterprise that owns this profile or null if it is a personal profile.")
	@ApiSince("07-06-09")
	public EnterpriseInfo getEnterprise() throws WorkflowException;

	@ApiDescription("Returns a Data object with information from this profile.  The amount of information depends on what the user has enabled for public access.  Minimum information available is firstName, lastName, and emailAdress and boolean: personal or enterprise.")
	@ApiSince("01-19-09")
	public Data getData() throws WorkflowException;
	
	/**
	 * This is a separate value from getUserId: this one identifies the profile, that one the user,
	 * so the two should not be mixed as keys.
	 */
	@ApiDescription("Returns unique ID of profile. Returns null if profile is not registered.")
	@ApiSince("02-04-09")
	public String getId();
	
	@ApiDescription("Returns true if this profile can access the specified Console Pal.")
	@ApiSince("03-30-09")
	@ApiParams("palId")
	public boolean hasConsoleAccess(String palId) throws WorkflowException;
	
	@ApiDescription("Returns true if this profile is an enterprise profile.")
	@ApiSince("03-15-07")
	public boolean isEnterprise() throws WorkflowException;
	
	/**
	 * Overloaded in Profile by isOwnedBy(Enterprise); this variant takes a domain string instead
	 * of an enterprise object.
	 */
	@ApiDescription("Returns true if this profile is owned by the enterprise that owns specified domain.")
	@ApiParams("domain")
	@ApiSince("03-15-07")
	public boolean isOwnedBy(String domain) throws WorkflowException;
	
	@ApiDescription("Returns the name of the profile.")
	@ApiSince("09-10-08")
	public String getName() throws WorkflowException;
	
	@ApiDescription("Returns true if this profile is a personal profile.")
	@ApiSince("03-15-07")
	public boolean isPersonal() throws WorkflowException;
	
	@ApiDescription("Returns the first name of the user associated with this profile.")
	@ApiSince("03-15-07")
	public String getFirstName() throws WorkflowException;
	
	@ApiDescription("Returns the last name of the user associated with this profile.")
	@ApiSince("03-15-07")
	public String getLastName() throws WorkflowException;
	
	@ApiDescription("Returns the email address associated with this profile.")
	@ApiSince("03-15-07")
	public String getEmailAddress() throws WorkflowException;
	
	/**
	 * Both arguments are Strings, so the compiler cannot catch swapped values: the role comes
	 * first, then txId, which alone carries the TX validator.
	 */
	@ApiDescription("Returns true if the profile has a role on the specified transaction.")
	@ApiSince("06-01-2009")
	public boolean hasRole(@ApiParam(name="role", required=true, allowEmpty=false) String role,
			@ApiParam(name="txId", required=true, allowEmpty=false, validator=ValidatorType.TX) String txId) throws WorkflowException;
	
	@ApiDescription("Returns the combined first and last name of the user associated with this profile.")
	@ApiSince("12-02-2009")
	public String getFullName() throws WorkflowException;
	
	@ApiDescription("Returns true if this profile is a system profile.")
	@ApiSince("11-29-2010")
	public boolean isSystem() throws WorkflowException;
	
	@ApiDescription("Returns true if this profile is the default profile for the user.")
	@ApiSince("11-29-2010")
	public boolean isDefaultProfile() throws WorkflowException;
	
	/**
	 * Pair this with createPacket when a packet must exist. Both can still return null when
	 * console access is lacking, so a null check is needed after either call.
	 */
	@ApiDescription("Returns the ProfilePacket associated with this User and Pal.  Each user of the Console Pal has a single ProfilePacket.  This may return null if the user has not been granted console access or otherwise has group access to console.")
	@ApiSince("02-03-2014")
	public ProfilePacket getPacket() throws WorkflowException;
	
	@ApiDescription("Returns the ProfilePacket associated with this Console Pal or creates one if it does not exist.  Each user of the Console Pal has a single ProfilePacket.  This will return null if the user has not been granted console access or otherwise has group access to console.")
	@ApiSince("02-03-2014")
	public ProfilePacket createPacket() throws WorkflowException;
	
	@ApiDescription("Deletes the ProfilePacket, if any and removes console access (if personal profile).")
	@ApiSince("02-03-2014")
	public void deletePacket(@ApiParam(name="removeConsoleAccess") boolean removeConsoleAccess) throws WorkflowException;
	
	/**
	 * There are three separate boolean checks rather than one license type value, so callers test
	 * each flag they care about.
	 */
	@ApiDescription("Returns true if the licenseType for this profile is floating.")
	@ApiSince("02-21-2022")
	public boolean isFloatingLicense() throws WorkflowException;
	
	@ApiDescription("Returns true if the licenseType for this profile is user.")
	@ApiSince("02-21-2022")
	public boolean isUserLicense() throws WorkflowException;
	
	@ApiDescription("Returns true if the licenseType for this profile is support.")
	@ApiSince("02-21-2022")
	public boolean isSupportLicense() throws WorkflowException;
}
