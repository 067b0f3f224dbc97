package com.soldalix.framework.pal.workflow.web;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDeprecated;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiParams;
import com.soldalix.framework.pal.api.ApiSince;
import com.soldalix.framework.pal.workflow.common.Data;
import com.soldalix.framework.pal.workflow.common.SSOToken;
import com.soldalix.framework.pal.workflow.common.ValidatorType;
import com.soldalix.framework.pal.workflow.common.WorkflowException;

/**
 * Used to programmatically control launching console in conjunction with
 * authentication.
 *
 *
 */
@ApiClass("consoleResponse")
public interface ConsoleResponse extends Response {

    /**
     * {@inheritDoc}
     */
    @ApiDescription(value = "Returns a description of this object.")
    @Override
    @ApiSince("04-30-09")
    public java.lang.String toString();

    /**
     * Grants access to the Console Pal specified by palId once the user has
     * authenticated.  Returns false if the specified Pal does not permit
     * Console access.  This does not create a user packet.
     *
     * @param palId pal to launch
     * @param action customization to pass to pal workflow
     * @return true if allowed, false otherwise
     * @throws WorkflowException thrown on system error
     */
    @ApiDescription(value = "Grants access to the Console Pal specified by "
            + "palId once the user has authenticated.  Returns false if "
            + "the specified Pal does not permit Console access.  This does "
            + "not create a user packet.")
    @ApiSince("04-30-09")
    @ApiParams(value = "palId,action")
    boolean grantConsoleAccess(final String palId, final String action)
        throws WorkflowException;

    /**
     * If this response is destined for the store, you can pass an inviteCode using this method.
     * @param inviteCode store item inviteCode.
     * @throws WorkflowException
     */
    @ApiDescription(value = "If this response is destined for the store, you can pass an inviteCode using this method.")
    @ApiSince("08-07-09")
    @ApiParams(value = "inviteCode")
    void setInviteCode(final String inviteCode) throws WorkflowException;

    /**
     * Upon successful authentication, launch the Console Pal if any that is
     * associated with the user and store.  The profile search order is that
     * specified by the Pal settings (Console Profile) in Pal Manager. This
     * method can be called more than once.  The platform will attempt to find
     * the best match.
     *
     * @param storeId Store identifier
     * @return true if an associated Console Pal is found, false otherwise
     * @throws WorkflowException used to terminate the workflow
     */
    @ApiDescription(value = "Upon successful authentication, launch the "
            + "Console Pal if any that is associated with the user and "
            + "store.  The profile search order is that specified by the "
            + "Pal settings (Console Profile) in Pal Manager. This method "
            + "can be called more than once.  The platform will attempt to "
            + "find the best match.")
    @ApiParams(value = "storeId")
    @ApiSince("10-06-09")
    boolean switchToInstalledPal(final String storeId)
        throws WorkflowException;

    /**
     * Upon successful authentication, launch the Pal store in console with the
     * specified Store item.
     *
     * @param storeId Store identifier
     * @return true if the specifed storeId is valid
     * @throws WorkflowException used to terminate the workflow
     */
    @ApiDescription(value = "Upon successful authentication, launch the "
            + "Pal store in console with the specified Store item.")
    @ApiParams(value = "storeId")
    @ApiSince("08-07-09")
    boolean switchToPalStore(final String storeId) throws WorkflowException;

    /**
     * Upon successful authentication, launch the Pal store in console with the
     * specified product item.  The required parameter is the Product guid NOT the
     * encrypted product ID.  If integrated is true, the browser is running
     * embedded and an external installer will handle the final install link.
     *
     * @param productGuid Product identifier
     * @param palId Pal identifier
     * @param integrated returns an installer link if true and removes navbar links
     * @return true if the specified productGuid is valid
     * @throws WorkflowException used to terminate the workflow
     */
    @ApiDescription(value = "Upon successful authentication, launch the "
            + "Pal store in console with the specified product item.  "
            + "The required parameter is the Product guid NOT the "
            + "encrypted product ID.  If integrated is true, the browser "
            + "is running embedded and an external installer will handle "
            + "the final install link.")
    @ApiParams(value = "productGuid,palId,integrated")
    @ApiSince("08-07-09")
    boolean switchToProductStore(final String productGuid, final String palId,
            final boolean integrated)
        throws WorkflowException;

    /**
     * Specifies the url the user should be taken to if unable to log in.  If
     * this is set, a cancel button will be shown on the login screen.
     *
     * @param url user is redirected here to escape
     */
    @ApiDescription(value = "Specifies the url the user should be taken to if "
            + "unable to log in.  If this is set, a cancel button will be "
            + "shown on the login screen.")
    @ApiParams(value = "url")
    @ApiSince("05-14-09")
    public void setCancelUrl(final String url);

    /**
     * Show or hide the create account button.  Default is true (show).
     *
     * @param show show create account
     */
    @ApiDescription(value = "Show or hide the create account button.  Default is true (show).")
    @ApiParams(value = "show")
    @ApiSince("05-14-09")
    public void showCreateAccount(final boolean show);

    /**
     * Show or hide the create login button.  Default is true (show).  If false, showCreateAccount(true) should be called.
     * @param show show create login
     */
    @ApiDescription(value = "Show or hide the create login button.  Default is true (show). If false, showCreateAccount(true) should be called.")
    @ApiSince("07-05-2017")
    public void showLogin(@ApiParam(name="show", required=true) final boolean show);

    /**
     * Used in conjunction with creating a new user account.  If this is true,
     * we will validate the email address of the user as part of the
     * registration process.  Default is false.
     *
     * @param validateEmail validate email of new users
     */
    @ApiDescription(value = "Used in conjunction with creating a new user account.  If this is true, we will validate the email address of the user as part of the registration process.  Default is false.")
    @ApiParams(value = "validateEmail")
    @ApiSince("05-14-09")
    public void validateEmail(final boolean validateEmail);

    /**
     * Show or hide console left menu.  By default it is visible.
     *
     * @param show show console menu
     */
    @ApiDescription(value = "Show or hide console left menu.  By default it is visible.")
    @ApiParams(value = "show")
    @ApiSince("09-09-09")
    public void showConsoleMenu(final boolean show);

    /**
     * Returns the Data object for this response.
     *
     * @return data object, never null
     */
    @ApiDescription(value = "Returns the Data object for this response.")
    @ApiSince("09-09-09")
    public Data getData();

    /**
     * If the user will be creating a new account, this method requires that the account use this email address.
     * @param email
     */
    @ApiDescription(value = "If the user will be creating a new account, this method requires that the account use this email address.")
    @ApiSince("01-15-2010")
    void requireEmail(@ApiParam(name = "email", allowEmpty = false, required = true) final String email) throws WorkflowException;

    /**
     * Sets the login page for this response.  The loginPage must be of type login.
     * @param loginPage
     * @return true if found
     */
    @ApiDescription(value = "Sets the login page for this response.  The loginPage must be of type login.")
    @ApiSince("11-01-2010")
    boolean setLoginPage(@ApiParam(name="loginPage", allowEmpty = false, required = true) final String loginPage) throws WorkflowException;

    /**
     * If set to true, the console pal application will run without the standard console desktop.
     *
     * @param runHeadless boolean to run without desktop
     * @return true if the flag was set
     */
    @ApiDescription(value = "If set to true, the console pal application will run without the standard console desktop.")
    @ApiSince("01-11-2011")
    boolean setHeadless(@ApiParam(name="runHeadless", allowEmpty = false, required = true) final boolean runHeadless) throws WorkflowException;

    /**
     * Sets the logout url for the console desktop. Requires cloud level configuration and partner settings or if using the secure url of the active pal, the active pal must be running on a secure url.
     *
     * @param url string
     * @throws WorkflowException thrown on inappropriate setting
     */
    @ApiDescription(value = "Sets the logout url for the console desktop. Requires cloud level configuration and partner settings or if using the secure url of the active pal, the active pal must be running on a secure url.")
    @ApiSince("07-31-2018")
    void setLogout(@ApiParam(name = "url", required = true, allowEmpty = false) final String url) throws WorkflowException;

    /**
     * Show or hide the username field on the login screen.  This must be used in conjunction with requireEmail(..).
     * @param hideUsername boolean to hide the field
     */
    @ApiDescription(value = "Show or hide the username field on the login screen.  This must be used in conjunction with requireEmail(..).")
    @ApiSince("05-07-2026")
    void hideUsername(@ApiParam(name = "hideUsername", required = true, allowEmpty = false) final boolean hideUsername);

    /**
     * Bypass the login screen and automatically log in the user who is associated with the specified token.  Requires cloud level configuration and partner settings.  Returns false if no matching token is found.
     * @param ssoToken auth token
     */
    @ApiDescription(value = "Bypass the login screen and automatically log in the user who is associated with the specified token.  Requires cloud level configuration and partner settings.  Returns false if no matching token is found.")
    @ApiSince("01-11-2021")
    public void useAuthToken(@ApiParam(name="ssoToken", allowEmpty = false, required = true) final SSOToken ssoToken) throws WorkflowException;

    /**
     * Bypass the login screen and automatically log in the user who is associated with the specified token.  Requires cloud level configuration and partner settings.  Returns false if no matching token is found.
     * @param ssoToken auth token
     * @return true if value token is found
     */
    @ApiDeprecated(message = "Use useAuthToken(SSOToken)", since = "01-11-2021")
    @ApiDescription(value = "Bypass the login screen and automatically log in the user who is associated with the specified token.  Requires cloud level configuration and partner settings.  Returns false if no matching token is found.")
    @ApiSince("07-31-2018")
    boolean setAuthToken(@ApiParam(name = "ssoToken", allowEmpty = false, required = true, max = 255) final String ssoToken) throws WorkflowException;

    /**
     * On successful login, associates the sso token with the user account.  Requires cloud level configuration and partner settings.
     * @param ssoToken auth token
     */
    @ApiDescription(value = "On successful login, associates the sso token with the user account.  Requires cloud level configuration and partner settings.")
    @ApiSince("07-31-2018")
    void saveAuthToken(@ApiParam(name = "ssoToken", allowEmpty = false, required = true, max = 255) final String ssoToken) throws WorkflowException;

    /**
     * Registers the user account with the cloud.  Returns false if the email or token is already registered.
     * Requires cloud level configuration and partner settings.
     * Before calling this method, grant console access.  On success, return this response for immediate access to console.
     * For optimal security, the email address should be validated using other means before calling this method.  No validation is done on the validity of the email other than checking for uniqueness.
     *
     * @param firstName string
     * @param lastName string
     * @param email string
     * @param ssoToken string
     * @return true if account created, false on unexpected failure
     */
    @ApiDeprecated(message = "Use RuntimePal.createAuthToken()", since = "01-11-2021")
    @ApiDescription(value = "Registers the user account with the cloud.  Returns false if the email or token is already registered. "
            + "Requires cloud level configuration and partner settings.  Before calling this method, grant console access.  On success, return this response for immediate access to console.  "
            + "For optimal security, the email address should be validated using other means before calling this method.  No validation is done on the validity of the email other than checking for uniqueness.")
    @ApiSince("07-31-2018")
    boolean createAccount(
        @ApiParam(name = "firstName", allowEmpty = false, required = true, max = 30) final String firstName,
        @ApiParam(name = "lastName", allowEmpty = false, required = true, max = 30) final String lastName,
        @ApiParam(name = "email", allowEmpty = false, required = true, max = 255, validator = ValidatorType.EMAIL) final String email,
        @ApiParam(name = "ssoToken", allowEmpty = false, required = true, max = 255) final String ssoToken
    ) throws WorkflowException;

    /**
     * Sets the logo to show, returning false on a logo not found.  The logo must belong to the enterprise associated with the grantId and must be enabled, therefore call grantConsoleAccess first.
     *
     * @param logoName string
     * @return true if logo found
     * @throws WorkflowException thrown on inappropriate setting
     */
    @ApiDescription(value = "Sets the logo to show, returning false on a logo not found.  "
            + "The logo must belong to the enterprise associated with the grantId and must be enabled, therefore call grantConsoleAccess first.")
    @ApiSince("01-20-2021")
    boolean setLogo(@ApiParam(name = "logoName", required = false, allowEmpty = true, max = 255, description = "Use logo name or guid") final String logoName) throws WorkflowException;

    /**
     * Injects the given dynamic CSS into the login process.  This feature requires cloud-level configuration.
     *
     * @param css string
     * @return true if css allowed
     */
    @ApiDescription(value = "Injects the given dynamic CSS into the login process.  This feature requires cloud-level configuration.")
    @ApiSince("03-10-2021")
    boolean setDynamicCss(@ApiParam(name = "css", required = false, allowEmpty = true) final String css);

    /**
     * Injects the given iconUrl into the login process.  This feature requires cloud-level configuration and the URL must start with https.
     * 
     * @param iconUrl String
     * @return true if allowed to set
     */
    @ApiDescription(value = "Injects the given iconUrl into the login process.  This feature requires cloud-level configuration and the URL must start with https.")
    @ApiSince("10-26-2022")
    boolean setIcon(@ApiParam(name = "css", required = false, allowEmpty = true) final String iconUrl);

    /**
     * Sets the cloud settings based on the given domain.  Returns false if not found.
     *
     * @param domain string
     * @return true if found
     * @throws WorkflowException thrown if error
     */
    @ApiDescription(value = "Sets the cloud settings based on the given domain.  Returns false if not found.")
    @ApiSince("04-07-2021")
    boolean setAuthCloud(@ApiParam(name = "domain", required = true, allowEmpty = false) final String domain) throws WorkflowException;

    /**
     * Specifies the url the user should be taken to if password is forgotten.  This requires the web pal to control password resets and this must be permitted by the cloud.
     * @param url string
     * @throws WorkflowException thrown if error
     */
    @ApiDescription(value = "Specifies the url the user should be taken to if password is forgotten.  This requires the web pal to control password resets and this must be permitted by the cloud.")
    @ApiSince("07-20-2026")
    void setForgotPasswordUrl(@ApiParam(name = "url", allowEmpty = false) final String url) throws WorkflowException;

    /**
     * Sets up this response with the authData provided.  See WebController.getAuthData(String token)
     * @param data returned from getAuthData
     * @throws WorkflowException thrown if error
     */
    @ApiDescription(value = "Sets up this response with the authData provided.  See WebController.getAuthData(String token)")
    @ApiSince("08-13-2026")
    void setAuthData(@ApiParam(name = "data", allowEmpty = false) final Data data) throws WorkflowException;

    /**
     * If true this will not route authentication to the web site controlling auth.
     * @param finalHop true for final hop
     * @throws WorkflowException thrown if error
     */
    @ApiDescription(value = "If true this will not route authentication to the web site controlling auth.")
    @ApiSince("08-13-2026")
    void setFinalHop(@ApiParam(name = "finalHp", allowEmpty = false) final boolean finalHop) throws WorkflowException;
}
