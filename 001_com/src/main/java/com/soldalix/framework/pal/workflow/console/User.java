package com.soldalix.framework.pal.workflow.console;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiKeys;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiParams;
import com.soldalix.framework.pal.api.ApiSince;
import com.soldalix.framework.pal.workflow.common.DataList;
import com.soldalix.framework.pal.workflow.common.Profile;
import com.soldalix.framework.pal.workflow.common.VCardFile;
import com.soldalix.framework.pal.workflow.common.ValidatorType;
import com.soldalix.framework.pal.workflow.common.WorkflowException;

/**
 * Interface for a Pal user.  See each method &quot;since&quot; date attribute to understand
 * in version of the platform the method was introduced.
 * 
 */
@ApiClass("user")
public interface User
{
	/**
	 * Returns a description of this object.
	 */
	@ApiDescription("Returns a description of this object.")
	@ApiSince("12-31-08")
	String toString();
	/**
	 * Returns the user's profile.
	 */
	@ApiDescription("Returns the user's profile.")
	@ApiSince("12-31-08")
	Profile getProfile() throws WorkflowException;
	/**
	 * Returns the user's personal profile.
	 */
	@ApiDescription("Returns the user's personal profile.")
	@ApiSince("08-28-2009")
	Profile getPersonalProfile() throws WorkflowException;
	/**
	 * Returns a list of enterprise profiles including id and name.  This returns an empty list if the user
	 * does not have any enterprise profiles.
	 */
	@ApiDescription("Returns a list of enterprise profiles including id and name.  This returns an empty list if the user"
			+ " does not have any enterprise profiles.")
	@ApiKeys(name="profiles", columnNames="id,name,enterprise,system,support,defaultProfile,createDate,lastAccess")
	@ApiSince("08-28-2009")
	DataList getEnterpriseProfiles() throws WorkflowException;
	/**
	 * Returns true if the code matches a code previously generated in the current session.
	 * See Message and Email setValidationCode methods.
	 */
	@ApiDescription("Returns true if the code matches a code previously generated in the current session.  See Message and Email setValidationCode methods.")
	@ApiParams("code")
	@ApiSince("04-27-2009")
	boolean validateAccount(String code);
	/**
	 * Returns true if the user can access the specified transaction.  Anon only has meaning if the
	 * user is currently logged in on a personal profile.  This method could return false for the following
	 * reasons: (a) the user does not have a role on the transaction, (b) the user had access (role access) at one
	 * time but deleted the access, (c) the user is on an enterprise profile and does not have role or group
	 * access to the transaction.  
	 */
	@ApiDescription("Returns true if the user can access the specified transaction.  Anon only has meaning if the"
			+ " user is currently logged in on a personal profile.  This method could return false for the following"
			+ " reasons: (a) the user does not have a role on the transaction, (b) the user had access (role access) at one"
			+ " time but deleted the access, (c) the user is on an enterprise profile and does not have role or group"
			+ " access to the transaction.")
	@ApiParams("txId,anon")
	@ApiSince("07-14-09")
	boolean canAccessTransaction(String txId, boolean anon) throws WorkflowException;
	/**
	 * Returns true if the user can access the specified Pal with the specified profile.
	 */
	@ApiDescription("Returns true if the user can access the specified Pal with the specified profile.")
	@ApiParams("palId,profileId")
	@ApiSince("09-03-09")
	boolean canAccessConsolePal(String palId, String profileId) throws WorkflowException;  
	/**
	 * Returns true if the user can access the specified Pal with the specified profile.
	 */
	@ApiDescription("Returns true if the user can access the specified Pal with the specified profile.")
	@ApiParams("palId,profileId")
	@ApiSince("09-03-09")
	boolean canAccessTransactionPal(String palId, String profileId) throws WorkflowException;  
	/**
	 * Returns true if the user is associated with the specified email address.
	 */
	@ApiDescription("Returns true if the user is associated with the specified email address.")
	@ApiSince("07-07-2010")
	public boolean isEmailRegistered(@ApiParam(name="emailAddress", required=true, validator=ValidatorType.EMAIL,
			description="Email Address")String address) throws WorkflowException;
	/**
	 * Exports this user information to business card file. Information is based on personal profile. Profile information access permission rules
	 * apply
	 */
	@ApiDescription("Exports this user information to business card file. Information is based on personal profile. Profile "
			+ "information access permission rules apply")
	@ApiSince("12-13-2011")
	public VCardFile toVCardFile(@ApiParam(name="fileName", description="file name. Should have .vcf or .vcard extension. If not, .vcf extension will be "
			+ "appended", required=true, allowEmpty=false)String fileName) throws WorkflowException;
	/**
	 * Returns the last action for this user on this pal, which might be null.
	 * @return last action for this user
	 */
	@ApiDescription("Returns the last action for this user on this pal, which might be null.")
	@ApiSince("11-03-2016")
	public String getLastAction();
    /**
     * Returns a session token for manipulating user information by system tunnel workflow.  Returns null if the user is not on
     * their personal profile.
     */
	@ApiDescription("Returns a session token for manipulating user information by system tunnel workflow.  Returns null if the user is not on"
			+ " their personal profile.")
	@ApiSince("01-27-2021")
    public String createSessionToken() throws WorkflowException;
     /**
     * Forces a storage reload on the user information.
     */
	@ApiDescription("Forces a storage reload on the user information.")
	@ApiSince("01-27-2021")
    public void refresh()  throws WorkflowException;
    /**
     * Returns true if this user has authenticated via an SSO process and is restricted as to what can be accessed in this session.
     */
	@ApiDescription("Returns true if this user has authenticated via an SSO process and is restricted as to what can be accessed in this session.")
	@ApiSince("05-20-2021")
	public boolean isRestricted();
}
