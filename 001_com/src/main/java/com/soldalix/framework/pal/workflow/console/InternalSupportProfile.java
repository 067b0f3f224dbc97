package com.soldalix.framework.pal.workflow.console;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiCriteria;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiSince;
import com.soldalix.framework.pal.api.ApiSystem;
import com.soldalix.framework.pal.workflow.common.Data;
import com.soldalix.framework.pal.workflow.common.Payload;
import com.soldalix.framework.pal.workflow.common.ProfileInfo;
import com.soldalix.framework.pal.workflow.common.WorkflowException;

/* SUPPORT ONLY INTERFACE */

@ApiClass("internalSupportProfile")
@ApiSystem
public interface InternalSupportProfile extends ProfileInfo
{
	/**
	 * Returns a description of this object.
	 *
	 * @return the description
	 */
	@ApiDescription("Returns a description of this object.")
	@ApiSince("05-18-2015")
	public String toString();

	/**
	 * Merges the source profile into this profile and deletes the source.
	 *
	 * @param source the profile to merge into this one
	 * @return true if successful
	 *
	 * @throws WorkflowException on errors
	 */
	@ApiDescription("Merges the source profile into this profile and deletes the source")
	@ApiSince("05-18-2015")
	public boolean merge(@ApiParam(name="source") InternalSupportProfile source) throws WorkflowException;

	/**
	 * Resets the invalid login attempt lockout for this profile.
	 *
	 * @throws WorkflowException on error
	 */
	@ApiDescription("Resets the invalid login attempt lockout for this profile.")
	@ApiSince("05-18-2015")
	public void resetLockout() throws WorkflowException;

	/**
	 * Generates a temp password for subsequent save and send (you must call saveTempPassword for this to be useful).
	 *
	 * @return the temp password
	 * @throws WorkflowException on error
	 */
	@ApiDescription("Generates a temp password for subsequent save and send (you must call saveTempPassword for this to be useful).")
	@ApiSince("05-18-2015")
	public String generateTempPassword() throws WorkflowException;

	/**
	 * Saves the temp password generated from generateTempPassword.
	 *
	 * @throws WorkflowException on error
	 */
	@ApiDescription("Saves the temp password generated from generateTempPassword.")
	@ApiSince("05-18-2015")
	public void saveTempPassword() throws WorkflowException;

	/**
	 * Sends a new temporary password to the user.
	 *
	 * @throws WorkflowException on error
	 */
	@ApiDescription("Sends a new temporary password to the user.")
	@ApiSince("05-18-2015")
	public void sendTempPassword() throws WorkflowException;

	/**
	 * Sends the forgot password email to the user.
	 *
	 * @throws WorkflowException on error
	 */
	@ApiDescription("Sends the forgot password email to the user.")
	@ApiSince("10-29-2026")
	public void sendForgotPassword() throws WorkflowException;

	/**
	 * Gets support information for this account.
	 *
	 * @throws WorkflowException on error
	 * @return a Payload containing the profile support information
	 */
	@ApiDescription("Gets support information for this account.")
	@ApiSince("05-18-2015")
	public Payload getSupportInfo() throws WorkflowException;

	/**
	 * Sets support related account options.
	 *
	 * @param options the options to set
	 * @throws WorkflowException on error
	 */
	@ApiDescription("Sets support related account options.")
	@ApiSince("05-18-2015")
	public void setAccountOptions(@ApiParam(name="options") Data options) throws WorkflowException;

	/**
	 * Enables or disables the user account and all profiles associated with the user account.
	 *
	 * @param disabled the account disabled setting
	 * @throws WorkflowException on error
	 */
	@ApiDescription("Disables or enables the user account and all profiles associated with the user account.")
	@ApiSince("05-18-2015")
	public void setAccountDisabled(@ApiParam(name="disabled") boolean disabled) throws WorkflowException;

	/**
	 * Cancels the deletion of an account and re-enables all of the profile(s).
	 *
	 * @throws WorkflowException on error
	 */
	@ApiDescription("Cancels the deletion of an account and re-enables all of the profile(s).")
	@ApiSince("05-18-2015")
	public void restoreAccount() throws WorkflowException;

	/**
	 * Cancels the exclusive status of the account as set by 3rd party SSO tokens.
	 *
	 * @throws WorkflowException on error
	 */
	@ApiDescription("Cancels the exclusive status of the account as set by 3rd party SSO tokens.")
	@ApiSince("01-11-2021")
	public void rejectExclusive() throws WorkflowException;

	/**
	 * Returns the blocked emails and null if no emails are blocked.
	 *
	 * @return a comma separated array of blocked emails
	 * @throws WorkflowException on error
	 */
	@ApiDescription("Returns a comma separated array of blocked emails or null if no emails are blocked.")
	@ApiSince("09-27-2021")
	public String getBlockedEmails() throws WorkflowException;

	/**
	 * Enables/disables PWAs for the user.
	 *
	 * @param enabled true if enabled
	 * @throws WorkflowException when update fails
	 */
	@ApiDescription("Enables/disables PWA.")
	@ApiSince("10-14-2021")
	public void setPWAEnabled(@ApiParam(name="enabled", required=true, allowEmpty=false) boolean enabled) throws WorkflowException;

	/**
	 * Deletes a PWA.
	 *
	 * @param guid the PWA guid to delete
	 * @throws WorkflowException on error
	 */
	@ApiDescription("Deletes the PWA.")
	@ApiSince("10-14-2021")
	public void deletePWA(@ApiParam(name="guid", required=true, allowEmpty=false) String guid) throws WorkflowException;

	/**
	 * Returns a SystemDataView of the installed PWAs.
	 *
	 * @return a SystemDataView of the installed PWAs
	 * @throws WorkflowException when loading fails
	 */
	@ApiDescription("Returns the installed PWA SystemDataView.")
	@ApiSince("10-14-2021")
	@ApiCriteria(value="PWAList")
	public SystemDataView getPWAList() throws WorkflowException;

	/**
	 * Terminates the user from the system.
	 *
	 * @param reason the reason for termination
	 * @return true if successful
	 * @throws WorkflowException on error
	 */
	@ApiDescription("Terminates the user associated with this profile from the system")
	@ApiSince("08-09-2022")
	public boolean terminate(@ApiParam(name="reason") String reason) throws WorkflowException;

	/**
	 * Changes the users password.  Requires cloud level configuration! Not permitted for system accounts.
	 *  @param newPassword the new password
	 * @param tempPassword the temp password
	 * @return true if changed
	 * @throws WorkflowException on error
	 */
	@ApiDescription("Sets the new password for the user. Requires cloud level configuration and is not permitted for system accounts.")
	@ApiSince("07-28-2023")
	public boolean changePassword(@ApiParam(name="tempPassword", required=true, allowEmpty=false, max=30) String tempPassword,
	                              @ApiParam(name="newPassword", required=true, allowEmpty=false, max=255) String newPassword) throws WorkflowException;
}
