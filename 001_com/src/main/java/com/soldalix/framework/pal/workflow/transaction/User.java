package com.soldalix.framework.pal.workflow.transaction;

import com.soldalix.framework.pal.api.ApiAudit;
import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiKeys;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiParams;
import com.soldalix.framework.pal.api.ApiSince;
import com.soldalix.framework.pal.workflow.common.DataList;
import com.soldalix.framework.pal.workflow.common.Enterprise;
import com.soldalix.framework.pal.workflow.common.EnterpriseInfo;
import com.soldalix.framework.pal.workflow.common.Profile;
import com.soldalix.framework.pal.workflow.common.ProfileInfo;
import com.soldalix.framework.pal.workflow.common.VCardFile;
import com.soldalix.framework.pal.workflow.common.ValidatorType;
import com.soldalix.framework.pal.workflow.common.WorkflowException;

/**
 * Provides properties and methods to a user interacting with the transaction.
 */
@ApiClass("user")
public interface User {
    
    /**
     * Returns a description of this object.
     */
    @Override
    @ApiDescription("Returns a description of this object.")
    @ApiSince("06-14-07")
    public String toString();
    
    /**
     * Returns the user's Profile.
     */
    @ApiDescription("Returns the user's profile.")
    @ApiSince("05-31-07")
    public Profile getProfile() throws WorkflowException;
    
    /**
     * Returns the user's personal Profile.
     */
    @ApiDescription("Returns the user's personal profile.")
    @ApiSince("02-21-08")
    public Profile getPersonalProfile() throws WorkflowException;
    
    /**
     * Returns a list of enterprise profiles including id and name.  This returns an
     * empty list if the user does not have any enterprise profiles. 
     */
    @ApiDescription("Returns a list of enterprise profiles including id and name.  " +
    		"This returns an empty list if the user does not have any enterprise profiles.")
    @ApiSince("08-07-08")
    @ApiKeys(name="profiles", columnNames="id,name,enterprise,system,support,defaultProfile")
    public DataList getEnterpriseProfiles() throws WorkflowException;
    
    /**
     * Returns true if the user does not have a role on the transaction and has been
     * given anonymous access to it.
     */
    @ApiDescription("Returns true if the user does not have a role on the transaction " +
            "and has been given anonymous access to it.")
    @ApiSince("09-04-08")
    public boolean isAnonymous() throws WorkflowException;
    
    /**
     * Returns true if the user has validated his/her primary email address
     * or if secondary validation has been performed using SMS (text messaging).
     */
    @ApiDescription("Returns true if the user has validated his/her primary email " +
            "address with Examplesoft or if secondary validation has been performed " +
            "using SMS (text messaging).")
    @ApiSince("02-29-08")
    public boolean isValidated() throws WorkflowException;
    
    /**
     * Returns true if the code matches a code previously generated in the current
     * session.  See Message and Email setValidationCode methods.
     */
    @ApiDescription("Returns true if the code matches a code previously generated in " +
            "the current session.  See Message and Email setValidationCode methods.")
    @ApiSince("04-27-2009")
    @ApiParams("code")
    public boolean validateAccount(String code);
    
    /**
     * Returns true if the user is associated with the specified email address. 
     */
    @ApiDescription("Returns true if the user is associated with the specified email address.")
    @ApiSince("07-07-2010")
    public boolean isEmailRegistered(
    		@ApiParam(name="emailAddress",
    				required=true,
    				validator=ValidatorType.EMAIL,
    				description="Email Address")
    		String emailAddress) throws WorkflowException;
    
    /**
     * Returns the user's profile (if any) associated with the specified
     * Enterprise.  Returns null if no profile exists.
     */
    @ApiDescription("Returns the user's profile (if any) associated with the " +
    		"specified Enterprise.  Returns null if no profile exists.")
    @ApiSince("02-07-2011")
    @ApiParams("enterprise")
    public Profile getEnterpriseProfile(EnterpriseInfo enterprise) throws WorkflowException;
    
    /**
     * Switches the active user to the user's personal profile.
     */
    @ApiDescription("Switches the active user to the user's personal profile.")
    @ApiSince("06-01-2009")
    public void switchToPersonalProfile() throws WorkflowException;
    
    /**
     * Switches the active user to the user's specified enterprise profile.
     * Returns false if the user does not have a profile on the specified enterprise.
     */
    @ApiDescription("Switches the active user to the user's specified enterprise profile.  " +
            "Returns false if the user does not have a profile on the specified enterprise.")
    @ApiSince("06-01-2009")
    @ApiParams("enterprise")
    public boolean switchToEnterpriseProfile(Enterprise enterprise) throws WorkflowException;
    
    /**
     * Assigns the specified role to the current user's personal profile and switches the user to that
     * profile.  This method prevents access to transactions associated
     * with this role.  This method should only be used if other means (Console Pal)
     * will be provided for allowing the user to access transactions he or she was a party to.
     * See anon attribute in c:window tag for accessing Navigator anonymously.
     * Returns false if activation key limit has been reached.
     *
     * @param role
     */
    @ApiDescription("Assigns the specified role to the current user's personal profile " +
    		"and switches the user to that profile.  This method prevents access to " +
    		"transactions associated with this role.  This method should only be used " +
    		"if other means (Console Pal) will be provided for allowing the user to " +
    		"access transactions he or she was a party to." +
    		"See anon attribute in c:window tag for accessing Navigator anonymously. " +
            "Returns false if activation key limit has been reached.")
    @ApiSince("02-07-2011")
    @ApiAudit("true")
    public boolean assignRestrictedRole(
    		@ApiParam(name="role",
    			required=true,
                allowEmpty=false,
                max=80,
                validator=ValidatorType.ROLE)
    		String role) throws WorkflowException;
    
    /**
     * Returns true if the associated user is the transaction owner.
     */
    @ApiDescription("Returns true if the associated user is the transaction owner.")
    @ApiSince("02-07-2011")
    public boolean isOwner() throws WorkflowException;
    
    /**
     * Returns true if the user has the specified role on any profile.
     * @param role
     */
    @ApiDescription("Returns true if the user has the specified role on any profile.")
    @ApiSince("02-07-2011")
    @ApiParams("role")
    public boolean hasRole(String role) throws WorkflowException;

    /**
     * Returns true if the associated user has the specified role on the
     * personal profile.
     */
    @ApiDescription("Returns true if the associated user has the specified role " +
            "on the personal profile.")
    @ApiSince("02-07-2011")
    @ApiParams("role")
    public boolean hasPersonalRole(String role) throws WorkflowException;
    
    /**
     * Returns true if the associated user has the specified role on the
     * enterprise profile associated with profileId.
     */
    @ApiDescription("Returns true if the associated user has the specified role " +
    		"on the enterprise profile associated with profileId.")
    @ApiSince("02-07-2011")
    @ApiParams("profileId,role")
    public boolean hasEnterpriseRole(String profileId, String role) throws WorkflowException;
    
    /**
     * Removes the specified role from the associated user.  Returns false if the
     * role cannot be removed (for example, a document has been signed by this role).
     * @param role
     */
    @ApiDescription("Removes the specified role from the associated user. " +
            "Returns false if the role cannot be removed (for example, " +
            "a document has been signed by this role).")
    @ApiSince("02-07-2011")
    @ApiParams("role")
    @ApiAudit("true")
    public boolean revokeRole(String role) throws WorkflowException;
    
    /**
     * Revoke the role associated with the specified profile.  This would return
     * false if the user has signed a document or otherwise participated in such
     * a way with the given role that it cannot be revoked.
     */
    @ApiDescription("Revoke the role associated with the specified profile.  " +
            "This would return false if the user has signed a document or " +
            "otherwise participated in such a way with the given role that " +
            "it cannot be revoked.")
    @ApiSince("02-07-2011")
    @ApiParams("role,profile")
    @ApiAudit("true")
    public boolean revokeRole(String role, ProfileInfo profile) throws WorkflowException;
    
    /**
     * Assigns the specified role to the associated user.  Returns false
     * if activation key limit has been reached.
     *
     * @param role
     */
    @ApiDescription("Assigns the specified role to the associated user. " +
            "Returns false if activation key limit has been reached.")
    @ApiSince("02-07-2011")
    @ApiAudit("true")
    public boolean assignRole(
    		@ApiParam(name="role",
    			required=true,
                allowEmpty=false,
                max=80,
                validator=ValidatorType.ROLE)
    		String role) throws WorkflowException;
    
    /**
     * Assigns the specified role to the user's personal profile and switches
     * the user to the personal profile.  Returns false if the user does not
     * have a personal profile (because the user does not yet have an account).
     *
     * @param role
     */
    @ApiDescription("Assigns the specified role to the user's personal profile " +
    		"and switches the user to the personal profile. " +
            "Returns false if the user does not have a personal profile " +
            "(because the user does not yet have an account on Examplesoft).")
    @ApiSince("02-07-2011")
    @ApiAudit("true")
    public boolean assignPersonalRole(
    		@ApiParam(name="role",
    			required=true,
                allowEmpty=false,
                max=80,
                validator=ValidatorType.ROLE)
    		String role) throws WorkflowException;
    
    /**
     * Assigns the specified role to the user's profile on the specified enterprise
     * and switches the user to the enterprise profile.  The enterprise must be
     * a valid enterprise.
     * This returns false if the user does not have a profile on the enterprise.
     *
     * @param role
     * @param enterprise
     */
    @ApiDescription("Assigns the specified role to the user's profile on the " +
    		"specified enterprise and switches the user to the enterprise profile. " +
            "The enterprise must be a valid enterprise.  " +
            "This returns false if the user does not have a profile on the enterprise.")
    @ApiSince("02-07-2011")
    @ApiAudit("true")
    public boolean assignEnterpriseRole(
    		@ApiParam(name="role",
    			required=true,
                allowEmpty=false,
                max=80,
                validator=ValidatorType.ROLE)
    		String role,
    		@ApiParam(name="enterprise",
    			required=true)
    		EnterpriseInfo enterprise) throws WorkflowException;
    
    /**
     * Assigns the specified role to the logged in user and switches the user to
     * the enterprise profile.  The profileId is obtained from getEnterpriseProfiles
     * or Profile.getId().
     */
    @ApiDescription("Assigns the specified role to the logged in user and switches " +
    		"the user to the enterprise profile.  The profileId is obtained from " +
    		"getEnterpriseProfiles or Profile.getId().")
    @ApiSince("02-07-2011")
    @ApiAudit("true")
    public boolean assignEnterpriseRoleToProfile(
    		@ApiParam(name="role",
    			required=true,
                allowEmpty=false,
                max=80,
                validator=ValidatorType.ROLE)
    		String role,
    		@ApiParam(name="profileId")
    		String profileId) throws WorkflowException;
    
    /**
     * Returns the user's active role.
     */
    @ApiDescription("Returns the user's active role.")
    @ApiSince("05-31-07")
    public String getActiveRole() throws WorkflowException;
    
    /**
     * Sets the active role of the user to role.  Calling this method
     * also switches the user to the profile for the role.
     * Returns false if the user does not have the role.
     * @param role
     */
    @ApiDescription("Sets the user's active role to the specified role and switches " +
    		"the user to the profile associated with the role. " +
            "Returns false if the user does not have the role.")
    @ApiSince("02-07-2011")
    @ApiParams("role")
    public boolean setActiveRole(String role) throws WorkflowException;
    
    /**
     * Returns the status associated with the specified role of the
     * associated user.
     * @param role
     */
    @ApiDescription("Returns the status associated with the specified role " +
    		"of the associated user.")
    @ApiSince("02-07-2011")
    @ApiParams("role")
    public String getRoleStatus(String role) throws WorkflowException;
    
    /**
     * Sets the status associated with the specified role of the
     * associated user.
     * @param role
     */
    @ApiDescription("Sets the status associated with the specified role " +
    		"of the associated user.")
    @ApiSince("02-07-2011")
    public void setRoleStatus(
    		@ApiParam(name="role",
                    required=true,
                    allowEmpty=false,
                    max=80,
                    validator=ValidatorType.ROLE)
            String role,
            @ApiParam(name="status",
                    max=20)
            String status) throws WorkflowException;
    
    /**
     * Returns a list of roles this user has been assigned.
     * This datalist has the following columns: role, type, field1, field2
     */
    @ApiDescription("Returns a list of roles this user has been assigned. " +
            " This datalist has the following columns: role, type, field1, field2")
    @ApiSince("02-07-2011")
    @ApiKeys(name="roles", columnNames="role,type,field1,field2")
    public DataList getRoles() throws WorkflowException;
    
    /**
     * Returns the number of roles assigned to this user.
     */
    @ApiDescription("Returns the number of roles assigned to this user.")
    @ApiSince("02-07-2011")
    public int countRoles() throws WorkflowException;
    
    /**
     * Returns the number of enterprise roles assigned to this user for the
     * specified enterprise.
     */
    @ApiDescription("Returns the number of enterprise roles assigned to this " +
    		"user for the specified enterprise.")
    @ApiSince("02-07-2011")
    @ApiParams("enterprise")
    public int countEnterpriseRoles(EnterpriseInfo enterprise) throws WorkflowException;
    
    /**
     * Exports this user information to business card file. Information is based on
     * personal profile. Profile information access permission rules apply
     */
    @ApiDescription("Exports this user information to business card file. " +
            "Information is based on personal profile. " +
            "Profile information access permission rules apply")
    @ApiSince("12-13-2011")
    public VCardFile toVCardFile(
    		@ApiParam(name="fileName",
    			description="file name. Should have .vcf or .vcard extension. " +
    					"If not, .vcf extension will be appended", 
    			required=true,
    			allowEmpty=false) String fileName) throws WorkflowException;
    
	/**
	 * Returns the last action for this user on this transaction, which might be null.
	 */
	@ApiDescription("Returns the last action for this user on this transaction, which might be null.")
	@ApiSince("11-03-2016")
	public String getLastAction();	
	
	/**
	 * Returns true if this user has authenticated via an SSO process and is restricted
	 * as to what can be accessed in this session.
	 */
	@ApiDescription("Returns true if this user has authenticated via an SSO process and is restricted as to what can be accessed in this session.")
	@ApiSince("05-20-2021")
	public boolean isRestricted();
}
