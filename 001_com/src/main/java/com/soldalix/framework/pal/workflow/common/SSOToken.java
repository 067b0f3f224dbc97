package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiSince;

/**
 * SSOToken provides access to the data stored on the cloud server
 * @exclude
 */
@ApiClass(value="token", description="SSOToken is used for accessing secure parts of the platform from a third party authentication system via web pals.")
public interface SSOToken 
{
	/**
	 * Returns a description of this object.
	 * @return a description of this object.
	 */
	@ApiDescription("Returns a description of this object.") @ApiSince("01-11-2021")	
	String toString();
	
	/**
	 * Sets the first name of the profile associated with this token.
	 * @param firstName first name
	 * @throws WorkflowException
	 */
	@ApiDescription("Sets the first name of the profile associated with this token.") @ApiSince("01-11-2021")	
	void setFirstName(@ApiParam(name="firstName", required=true, allowEmpty=false, max=30) String firstName) throws WorkflowException;
	
	/**
	 * Returns the first name of the profile associated with this token.
	 * @return first name
	 * @throws WorkflowException
	 */
	@ApiDescription("Returns the first name of the profile associated with this token.") @ApiSince("01-11-2021")	
	String getFirstName() throws WorkflowException;
	
	/**
	 * Sets the last name of the profile associated with this token.
	 * @param lastName last name
	 * @throws WorkflowException
	 */
	@ApiDescription("Sets the last name of the profile associated with this token.") @ApiSince("01-11-2021")	
	void setLastName(@ApiParam(name="lastName", required=true, allowEmpty=false, max=30) String lastName) throws WorkflowException;
	
	/**
	 * Returns the last name of the profile associated with this token.
	 * @return last name
	 * @throws WorkflowException
	 */
	@ApiDescription("Returns the last name of the profile associated with this token.") @ApiSince("01-11-2021")	
	String getLastName() throws WorkflowException;
	
	/**
	 * Sets the email of the profile associated with this token.  Returns false if the email is not unique or otherwise invalid. 
	 * See c.getError() on failure.
	 * @param email new email address
	 * @return true on success
	 * @throws WorkflowException
	 */
	@ApiDescription("Sets the email of the profile associated with this token.  Returns false if the email is not unique or otherwise invalid.  " + 
		"See c.getError() on failure.") @ApiSince("01-11-2021")	
	boolean setEmail(@ApiParam(name="email", required=true, allowEmpty=false, max=255) String email) throws WorkflowException;
	
	/**
	 * Returns the email address associated with this token.
	 * @return email address
	 * @throws WorkflowException
	 */
	@ApiDescription("Returns the email address associated with this token.") @ApiSince("01-11-2021")	
	String getEmail() throws WorkflowException;
	
	/**
	 * Returns the profileId associated with this token.
	 * @return profileId
	 * @throws WorkflowException
	 */
	@ApiDescription("Returns the profileId associated with this token.") @ApiSince("05-02-2022")	
	String getProfileId() throws WorkflowException;
	/**
	 * Sets provider associated with this token.
	 * @param provider third party provider associated with the email address or other S.S.O. identifier. Can be empty.
	 * @throws WorkflowException
	 */
	@ApiDescription("Sets provider associated with this token.") @ApiSince("01-11-2021")	
	void setProvider(@ApiParam(name="provider", required=false, allowEmpty=false, max=80) String provider) throws WorkflowException;
	
	/**
	 * Returns the provider name.
	 * @return provider name.
	 * @throws WorkflowException
	 */
	@ApiDescription("Returns the provider name.") @ApiSince("01-11-2021")	
	String getProvider() throws WorkflowException;

	/**
	 * Sets logout URL.  Must start with https.
	 * @param url logout URL. Can be empty.
	 * @throws WorkflowException
	 */
	@ApiDescription("Sets logout URL.  Must start with https.") @ApiSince("01-11-2021")	
	void setLogoutUrl(@ApiParam(name="url", required=false, allowEmpty=false, max=255) String url) throws WorkflowException;
	
	/**
	 * Returns the logout URL.
	 * @return logout URL.
	 * @throws WorkflowException
	 */
	@ApiDescription("Returns the logout URL.") @ApiSince("01-11-2021")	
	String getLogoutUrl() throws WorkflowException;
	
	/**
	 * Returns true if exclusive is enabled.
	 * @return true if exclusive is enabled.
	 * @throws WorkflowException
	 */
	@ApiDescription("Returns true if exclusive is enabled.") @ApiSince("01-11-2021")	
	boolean isExclusive() throws WorkflowException;
	
	/**
	 * Sets whether redirect should occur on the login screen rather than error notice.  This requires setLogoutUrl to be set.
	 * @param redirect true = redirect
	 * @throws WorkflowException
	 */
	@ApiDescription("Sets whether redirect should occur on the login screen rather than error notice.  This requires setLogoutUrl to be set.") @ApiSince("01-11-2021")	
	void setRedirect(@ApiParam(name="redirect", required=true, allowEmpty=false) boolean redirect) throws WorkflowException;
	
	/**
	 * Returns true if redirect is enabled.
	 * @return true if redirect is enabled.
	 * @throws WorkflowException
	 */
	@ApiDescription("Returns true if redirect is enabled.") @ApiSince("01-11-2021")	
	boolean isRedirect() throws WorkflowException;
	
	/**
	 * Returns true if the token is enabled.
	 * @return true if the token is enabled.
	 * @throws WorkflowException
	 */
	@ApiDescription("Returns true if the token is enabled.") @ApiSince("01-11-2021")	
	boolean isEnabled() throws WorkflowException;
	
	/**
	 * Disconnects exclusive from this token which gives the user 'normal' access to this cloud.
	 * @throws WorkflowException
	 */
	@ApiDescription("Disconnects exclusive from this token which gives the user 'normal' access to this cloud.") @ApiSince("01-11-2021")	
	void rejectExclusive() throws WorkflowException;	
	
	/**
	 * Deletes the SSOToken identified and associated with this pal.
	 * If deleteAccount is true and the user is the active user, you should immediately log
	 * the user out.
	 * @param deleteAccount if true, the profile and account will be deleted
	 * @return returns false on failure. c.getError() will provide a message.
	 * @throws WorkflowException if the account contains accounts or certain other 
	 * entity assets that must be removed before an account can be deleted.
	 */
	@ApiDescription("Deletes the SSOToken identified and associated with this pal.  " + 
		"If deleteAccount is true and the user is the active user, you should immediately log " + 
		"the user out.") @ApiSince("01-11-2021")
	boolean deleteAuthToken(@ApiParam(name = "deleteAccount") boolean deleteAccount) throws WorkflowException;
	
	/**
	 * Returns the ID of this token
	 * @return the ID of this token
	 */
	@ApiDescription("Returns the ID of this token") @ApiSince("02-24-2022") 
	String getId();
}
