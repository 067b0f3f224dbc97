/*
 * Declares the current user's security operations that the API exposes. These cover credential
 * changes, security settings and questions, registered email addresses, logs, owned enterprises,
 * account deletion, password rules, third-party single sign-on, one-time passwords and installed
 * PWAs. The credential and settings setters take a persist flag; passing false keeps the stored
 * values unchanged while developing. Email handling follows an order: an address is added, then
 * validated with a code, then it can be made the default. getPasswordRule is meant to be read
 * before deferPasswordRule, whose caller then moves to the profile that rule names. Four
 * table-name constants feed the @ApiCriteria of the list getters.
 */
package com.soldalix.framework.pal.workflow.console;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiCriteria;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiKeys;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiSince;
import com.soldalix.framework.pal.api.ApiSystem;
import com.soldalix.framework.pal.workflow.common.Data;
import com.soldalix.framework.pal.workflow.common.DataList;
import com.soldalix.framework.pal.workflow.common.PacketDataList;
import com.soldalix.framework.pal.workflow.common.ValidatorType;
import com.soldalix.framework.pal.workflow.common.WorkflowException;

@ApiClass("securitySettings")
@ApiSystem
public interface InternalSecuritySettings
{
    @ApiDescription("System table name")
    @ApiSince("09-11-2012")
    public static final String UserSecurityLogs = "UserSecurityLogs";

    @ApiDescription("System table name")
    @ApiSince("09-11-2012")
    public static final String OwnedEnterprises = "OwnedEnterprises";

    @ApiDescription("System table name")
    @ApiSince("07-31-2018")
    public static final String ThirdPartySSO = "ThirdPartySSO";

    @ApiDescription("System table name")
    @ApiSince("10-14-2021")
    public static final String PWAList = "PWAList";

    @Override
    @ApiDescription("Returns a description of this object.")
    @ApiSince("05-29-2012")
    public String toString();

    @ApiDescription("Returns this user's unique public alias (which might be null).")
    @ApiSince("05-29-2012")
    public String getAlias() throws WorkflowException;

    /**
     * Passwords travel inside Data under fixed field names, not as separate Java arguments. The
     * Pal therefore has to declare Secure Fields with exactly those names. Only "data" is marked
     * required, and persist being false leaves the stored password unchanged.
     */
    @ApiDescription("Changes the user's password. Returns false if the password does not meet requirements." +
        "This method gets the password information from the Data using names: currentPassword, newPassword, and confirmPassword.  These fields must exist as Secure Fields in the Pal.")
    @ApiSince("05-29-2012")
    public boolean setPassword(
        @ApiParam(name = "data", required = true)final Data data,
        @ApiParam(name = "persist", description = "Pass true for production, false when developing to keep your password from changing.")final boolean persist) throws WorkflowException;

    /**
     * The alias is declared not required. This fits getAlias, whose description says the alias may
     * be null.
     */
    @ApiDescription("Sets the alias for this user.  The alias must be globally unique and cannot be the username or password of this user.  Requires Secure Field in the Pal: cp-alias")
    @ApiSince("05-29-2012")
    public boolean setAlias(
        @ApiParam(name = "alias", required = false) final String name,
        @ApiParam(name = "persist", description = "Pass true for production, false when developing to keep your username from changing.")final boolean persist) throws WorkflowException;

    /**
     * Uses the same Data-based pattern as setPassword, but reads only currentPassword and
     * newUsername.
     */
    @ApiDescription("Changes the user's username. Returns false if the username does not meet requirements." +
        "This method gets the username/password information from the Data using parameter names: currentPassword and newUsername.  These fields must exist as Secure Fields in the Pal.")
    @ApiSince("05-29-2012")
    public boolean setUsername(
        @ApiParam(name = "data", required = true)final Data data,
        @ApiParam(name = "persist", description = "Pass true for production, false when developing to keep your username from changing.")final boolean persist) throws WorkflowException;

    @ApiDescription("Returns the user's username.  Only accessible from system profile manager pal.")
    @ApiSince("05-29-2012")
    public String getUsername() throws WorkflowException;

    @ApiDescription("Returns the user's security settings.")
    @ApiSince("05-29-2012")
    public Data getSettings() throws WorkflowException;

    /**
     * With persist false, the returned Data holds the temporary values rather than the stored
     * ones. Callers should display the return value, not re-read getSettings. setQuestions behaves
     * the same way.
     */
    @ApiDescription("Sets the user's security settings.  Returns updated (real or temporary depending on persist parameter) settings.")
    @ApiSince("05-29-2012")
    public Data setSettings(
        @ApiParam(name = "data", required = true)final Data data,
        @ApiParam(name = "persist", description = "Pass true for production, false when developing to keep your username from changing.")final boolean persist) throws WorkflowException;

    @ApiDescription("Returns the user's security questions.")
    @ApiSince("05-29-2012")
    public Data getQuestions() throws WorkflowException;

    @ApiDescription("Sets the user's security questions.  Returns updated (real or temporary depending on persist parameter) questions.")
    @ApiSince("05-29-2012")
    public Data setQuestions(
        @ApiParam(name = "data", required = true)final Data data,
        @ApiParam(name = "persist", description = "Pass true for production, false when developing to keep your username from changing.")final boolean persist) throws WorkflowException;

    /**
     * Every email parameter in this group is checked with ValidatorType.EMAIL. addEmailAddress,
     * deleteEmailAddress and validateEmailAddress also require a non-empty value.
     */
    @ApiDescription("Registers the email address for this user.")
    @ApiSince("06-05-2012")
    public boolean addEmailAddress(
        @ApiParam(name = "emailAddress", required = true, allowEmpty = false, validator = ValidatorType.EMAIL) final String address) throws WorkflowException;

    @ApiDescription("Deletes the email address from this user.  The default email address is also the profile email address so it cannot be deleted.")
    @ApiSince("06-05-2012")
    public boolean deleteEmailAddress(
        @ApiParam(name = "emailAddress", required = true, allowEmpty = false, validator = ValidatorType.EMAIL) final String address) throws WorkflowException;

    /**
     * Here the validation code is required and non-empty. setDefaultEmailAddress, by contrast,
     * lets the code be omitted or empty but requires a non-empty password.
     */
    @ApiDescription("Validates the email address.")
    @ApiSince("06-05-2012")
    public boolean validateEmailAddress(
        @ApiParam(name = "emailAddress", required = true, allowEmpty = false, validator = ValidatorType.EMAIL) final String address,
        @ApiParam(name = "code", required = true, allowEmpty = false) final String validateCode) throws WorkflowException;

    @ApiDescription("Sets the email address as the profile default.  On success, you should reload any visible email list.")
    @ApiSince("06-05-2012")
    public boolean setDefaultEmailAddress(
        @ApiParam(name = "emailAddress", required = true, allowEmpty = false, validator = ValidatorType.EMAIL) final String address,
        @ApiParam(name = "code", required = false, allowEmpty = true) final String validateCode,
        @ApiParam(name = "password", required = true, allowEmpty = false) final String password) throws WorkflowException;

    /**
     * The three columns mirror the email workflow: the address itself, whether
     * validateEmailAddress succeeded, and whether setDefaultEmailAddress chose it.
     */
    @ApiDescription("Returns a list of all email addresses associated with this user.")
    @ApiKeys(name = "emails", columnNames = "email,validated,defaultAddress")
    @ApiSince("06-07-2012")
    public DataList getEmails() throws WorkflowException;

    /**
     * Declares only the email validator, with no required or allowEmpty settings, unlike the other
     * email methods.
     */
    @ApiDescription("Emails the validation code again for this user.  Returns false if already validated or email does not belong to the user.")
    @ApiSince("06-07-2012")
    public boolean resendValidateCode(
        @ApiParam(name = "emailAddress", validator = ValidatorType.EMAIL) final String address) throws WorkflowException;

    @ApiDescription("Returns the security logs associated with this user.")
    @ApiCriteria(UserSecurityLogs)
    @ApiSince("09-11-2012")
    public SystemDataView getSecurityLogs() throws WorkflowException;

    @ApiDescription("Returns the enterprises where this user is the owner.")
    @ApiCriteria(OwnedEnterprises)
    @ApiSince("09-11-2012")
    public SystemDataView getOwnedEnterprises() throws WorkflowException;

    @ApiDescription("Returns the installed PWA SystemDataView.")
    @ApiCriteria(PWAList)
    @ApiSince("10-14-2021")
    public SystemDataView getPWAList() throws WorkflowException;

    @ApiDescription("Schedules the user account for deletion.  Returns false on failure.  Call c.getError() to find reason for failure.  Note- this will always return true in test mode but will not actually delete the account.")
    @ApiSince("09-21-2012")
    public boolean deleteAccount() throws WorkflowException;

    /**
     * Neither this method nor deferPasswordRule declares WorkflowException. deferPasswordRule
     * reports a refused deferral through its false return value.
     */
    @ApiDescription("Returns information on the password rule for this user including which enterprise profile to advance to once the rule is satisfied.")
    @ApiSince("11-05-2015")
    public Data getPasswordRule();

    @ApiDescription("If permitted, this defers changing of the password for the life of the session.  On success you should exit the user to the profile requested in getPasswordRule")
    @ApiSince("11-05-2015")
    public boolean deferPasswordRule();

    /**
     * Third-party SSO uses an ssoId declared required and non-empty for delete and both enable
     * calls. The ids come from getThirdPartySSOList.
     */
    @ApiDescription("Deletes the specified third party single sign on")
    @ApiSince("07-31-2018")
    public void deleteThirdPartySSO(
        @ApiParam(name = "ssoId", required = true, allowEmpty = false) final String id) throws WorkflowException;

    @ApiDescription("Returns third party SSO list for this user.")
    @ApiCriteria(ThirdPartySSO)
    @ApiSince("07-31-2018")
    public SystemDataView getThirdPartySSOList() throws WorkflowException;

    @ApiDescription("Enables the specified third party single sign on")
    @ApiSince("07-31-2018")
    public void enableThirdPartySSO(
        @ApiParam(name = "ssoId", required = true, allowEmpty = false) final String id,
        @ApiParam(name = "enabled") final boolean enabled) throws WorkflowException;

    /**
     * Returns a String URL, unlike the void enableThirdPartySSO. The caller has to act on that URL
     * to log the user out.
     */
    @ApiDescription("Enables the specified third party single sign on.  This will return a URL which you should use to immediate log the user out.")
    @ApiSince("01-11-2021")
    public String enableExclusiveThirdPartySSO(
        @ApiParam(name = "ssoId", required = true, allowEmpty = false) final String id) throws WorkflowException;

    /**
     * The secret key is required and non-empty. disableOtp takes no key, so turning OTP back on
     * needs a key again.
     */
    @ApiDescription("Enables OTP with the secretKey.  See EncryptionUtil.createOtpAuth.")
    @ApiSince("01-03-2020")
    public void enableOtp(@ApiParam(name = "secretKey", required = true, allowEmpty = false) final String key) throws WorkflowException;

    @ApiDescription("Disables OTP")
    @ApiSince("01-03-2020")
    public void disableOtp() throws WorkflowException;

    @ApiDescription("Enables/disables PWA.")
    @ApiSince("10-14-2021")
    public void setPWAEnabled(@ApiParam(name = "enabled", required = true, allowEmpty = false) final boolean enabled) throws WorkflowException;

    /**
     * PWAs are identified by "guid", not an ssoId. That value is the one that identifies an entry
     * in getPWAList.
     */
    @ApiDescription("Deletes the PWA.")
    @ApiSince("10-14-2021")
    public void deletePWA(@ApiParam(name = "guid", required = true, allowEmpty = false) final String guid) throws WorkflowException;

    /**
     * Returns a PacketDataList of rules, as opposed to getPasswordRule's single Data describing
     * the rule currently in force.
     */
    @ApiDescription("Returns the password rules for this user and cloud.")
    @ApiSince("11-18-2024")
    public PacketDataList getPasswordRules() throws WorkflowException;

}
