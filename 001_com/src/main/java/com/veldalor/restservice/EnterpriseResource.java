package com.veldalor.restservice;

/**
 * Enterprise Rest resources.
 *
 */
@Resource(path = "enterprises", description = "Enterprise rest service")
public interface EnterpriseResource {

    /**
     * Creates a user account and single sign on token.
     * Returns the SSO ID which must be stored securely in the client application.
     *
     * @param firstName of the user
     * @param lastName of the user
     * @param email of the user
     * @return SSO ID
     */
    @Method(path = "sso", type = HttpMethodType.POST, 
            description = "Creates a user account and single sign on token.  Returns the SSO ID which must be stored securely in the client application.",
            sample = "enterpriseCreateSSO.xml")
    public String createSingleSignOn(
            @Parameter(name = "firstName", required = true, description = "First Name") String firstName,
            @Parameter(name = "lastName", required = true, description = "Last Name") String lastName,
            @Parameter(name = "email", required = true, description = "Email") String email);

    /**
     * Updates a user account associated with the token.  Returns true on success.
     * Note that an email address must be globally unique.
     *
     * @param sso token of the user
     * @param firstName of the user
     * @param lastName of the user
     * @param email of the user
     * @return true on success, false otherwise
     */
    @Method(path = "sso/update", type = HttpMethodType.POST, 
            description = "Updates a user account associated with the token.  Returns true on success.  Note that an email address must be globally unique.",
            sample = "updateSSO.xml")
    public boolean updateSingleSignOn(
            @Parameter(name = "sso", required = true, description = "SSO token") String sso,            
            @Parameter(name = "firstName", required = true, description = "First Name") String firstName,
            @Parameter(name = "lastName", required = true, description = "Last Name") String lastName,
            @Parameter(name = "email", required = true, description = "Email") String email);

    /**
     * Creates SSO for a registered user and sends an email invitation.  The user must activate the SSO before
     * it can be used by the client application.
     *
     * @param email of the user
     * @return the SSO
     */
    @Method(path = "sso/invite", type = HttpMethodType.POST, 
            description = "Creates SSO for a registered user and sends an email invitation.  The user must activate the SSO before it can be used by the client application.",
            sample = "inviteSSO.xml")
    public String inviteSingleSignOn(@Parameter(name = "email", required = true, description = "Email") String email);

    /**
     * Deletes SSO.
     *
     * @param sso to delete
     */
    @Method(path = "sso/delete", type = HttpMethodType.POST, 
            description = "Deletes SSO",
            sample = "deleteSSO.xml")
    public void deleteSingleSignOn(@Parameter(name = "sso", required = true, description = "SSO token") String sso);

    /**
     * Return true if the email is already registered.
     *
     * @param email to check
     * @return true if registered, false otherwise
     */
    @Method(path = "sso/registered", type = HttpMethodType.GET, 
            description = "Return true if the email is already registered.",
            sample = "isRegistered.xml")
    public boolean isRegistered(@Parameter(name = "email", required = true, description = "Email") String email);

    /**
     * Returns status of SSO
     * 
     * @param sso token to check status for
     * @return status of the SSO
     */
    @Method(path = "sso/status", type = HttpMethodType.GET, 
    		description = "Returns status of SSO",
    		sample = "getSSOStatus.xml")
    public String getStatus(@Parameter(name = "sso", required = true, description = "SSO token") String sso);
}
