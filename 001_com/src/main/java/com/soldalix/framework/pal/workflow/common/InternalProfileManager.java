package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiCriteria;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiSince;
import com.soldalix.framework.pal.api.ApiSystem;
import com.soldalix.framework.pal.workflow.console.SystemDataView;

/**
 * This interface controls the profile manager which provides 
 * the ability to add/update profiles, send out email invites,
 * lists all profiles, etc.
 */
@ApiClass("profileManager")
@ApiSystem
public interface InternalProfileManager {

	/** The system table name to use with getProfiles(). */
	@ApiDescription("System table name")
	@ApiSince("11-05-2020")
	String Profiles = "Profiles";
	
	
	/**
	 * Returns a description of this object.
	 * 
	 * @return {@link String}
	 * @since 11-05-2020
	 */
	@Override
	@ApiDescription("Returns a description of this object.")
	@ApiSince("11-05-2020")
	String toString();
	
	/**
	 * Returns a view for accessing profiles.
	 * @return {@link SystemDataView}
	 * @throws WorkflowException
	 * @since 11-05-2020
	 */
	@ApiDescription("Returns a view for accessing profiles.")
	@ApiSince("11-05-2020")
	@ApiCriteria("Profiles")
	SystemDataView getProfiles() throws WorkflowException;

	/**
	 * Returns a view for accessing profiles that match the specified permissions.
	 * 
	 * @param criteria {@link Data}
	 * @return {@link SystemDataView}
	 * @throws WorkflowException
	 * @since 07-17-2023
	 */
	@ApiDescription("Returns a view for accessing profiles that match the specified permissions.")
	@ApiSince("07-17-2023")
	@ApiCriteria("Profiles")
	SystemDataView searchProfiles(@ApiParam(name = "criteria", required = true,
	        allowEmpty = false) Data criteria) throws WorkflowException;

	/**
	 * Returns details on the specified profile.
	 * 
	 * @param profileId {@link String}
	 * @return {@link Payload}
	 * @throws WorkflowException
	 * @since 07-17-2023
	 */
	@ApiDescription("Returns details on the specified profile.")
	@ApiSince("07-17-2023")
	Payload getProfileInfo(@ApiParam(name = "profileId",
	        allowEmpty = false, required = true, validator = ValidatorType.PROFILE) String profileId) throws WorkflowException;

	/**
	 * Sets the details for the specified profile.
	 * 
	 * @param profileId {@link String}
	 * @param payload {@link Payload}
	 * @return {@link ValidityCheck}
	 * @throws WorkflowException
	 * @since 07-17-2023
	 */
	@ApiDescription("Sets the details for the specified profile.")
	@ApiSince("07-17-2023")
	ValidityCheck updateProfile(@ApiParam(name = "profileId",
	        allowEmpty = false, required = true, validator = ValidatorType.PROFILE) String profileId,
	        @ApiParam(name = "payload") Payload payload) throws WorkflowException;

	/**
	 * Sets the details for the specified profile.
	 * 
	 * @param payload {@link Payload}
	 * @return {@link ValidityCheck}
	 * @throws WorkflowException
	 * @since 07-17-2023
	 */
	@ApiDescription("Sets the details for the specified profile.")
	@ApiSince("07-17-2023")
	ValidityCheck checkAddProfile(@ApiParam(name = "payload") Payload payload) throws WorkflowException;

	/**
	 * Creates a new profile.  You should then call updateProfile for additional settings
	 * and sendInvite to email a profile invitation.
	 * 
	 * @param firstName {@link String}
	 * @param lastName {@link String}
	 * @param email {@link String}
	 * @param licenseType {@link String} (allowed values: "U", "S")
	 * @return {@link String} profile ID
	 * @throws WorkflowException
	 * @since 07-17-2023
	 */
	@ApiDescription("Creates a new profile.  You should then call updateProfile for additional settings and sendInvite to email a profile invitation.")
	@ApiSince("07-17-2023")
	String createProfile(@ApiParam(name = "firstName", required = true,
	        allowEmpty = false, max = 30) String firstName, @ApiParam(name = "lastName", required = true,
	        allowEmpty = false, max = 30) String lastName, @ApiParam(name = "email", required = true,
	        allowEmpty = false, validator = ValidatorType.EMAIL, max = 255) String email,
	        @ApiParam(name = "licenseType", required = true, allowEmpty = false, allowedValues = {"U", "S"}) String licenseType)
	                throws WorkflowException;

	/**
	 * Sets the status of the profile.
	 * 
	 * @param profileId {@link String}
	 * @param status {@link String} allowed values: "enabled", "disabled", "deleted", "restored"
	 * @return boolean
	 * @throws WorkflowException
	 * @since 07-17-2023
	 */
	@ApiDescription("Sets the status of the profile.")
	@ApiSince("07-17-2023")
	boolean setProfileStatus(@ApiParam(name = "profileId", validator = ValidatorType.PROFILE) String profileId,
	        @ApiParam(name = "status",
	                allowedValues = {"enabled", "disabled", "deleted", "restored"}) String status)
	                        throws WorkflowException;

	/**
	 * Sends an invitation email to the specified profile.
	 * 
	 * @param profileId {@link String}
	 * @throws WorkflowException
	 * @since 07-17-2023
	 */
	@ApiDescription("Sends an invitation email to the specified profile.")
	@ApiSince("07-17-2023")
	void sendInvite(@ApiParam(name = "profileId", validator = ValidatorType.PROFILE) String profileId) throws WorkflowException;

	/**
	 * Joins the user to the profile.
	 * 
	 * @param userId {@link String}
	 * @param profileId {@link String}
	 * @return boolean
	 * @throws WorkflowException
	 * @since 07-17-2023
	 */
	@ApiDescription("Joins the user to the profile.")
	@ApiSince("07-17-2023")
	boolean joinProfile(@ApiParam(name = "userId", validator = ValidatorType.USER) String userId,
	        @ApiParam(name = "profileId", validator = ValidatorType.PROFILE) String profileId) throws WorkflowException;

}
