/*
 * Declares the user operations offered only to pals on the system enterprise, layered on User by
 * inheritance. The methods form groups that work together: lookups that map between profile ids,
 * enterprise ids and their objects; profile switching; security settings; and development features
 * such as the development enterprise, the tracking toggle and the token lifecycle. All methods are
 * abstract, so any behaviour lives in implementations. The annotations carry the names,
 * descriptions and parameter limits that the API layer publishes.
 */
package com.soldalix.framework.pal.workflow.console;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiParams;
import com.soldalix.framework.pal.api.ApiSince;
import com.soldalix.framework.pal.api.ApiSystem;
import com.soldalix.framework.pal.workflow.common.Enterprise;
import com.soldalix.framework.pal.workflow.common.InternalEnterprise;
import com.soldalix.framework.pal.workflow.common.Profile;
import com.soldalix.framework.pal.workflow.common.WorkflowException;

/**
 * The InternalUser interface is an extension of the User interface and is a part of the Pal Workflow API.
 * However, it is accessible only to pals installed on the system enterprise.
 * 
 */
@ApiClass("user")
@ApiSystem
public interface InternalUser extends User {

	@ApiDescription("Returns true if the user is a System user (on a profile owned by the system enterprise).")
	@ApiSince("07-14-2009")
	boolean isSystemUser() throws WorkflowException;

	/**
	 * Callers must handle a null result. The overload taking a profile id resolves against a given
	 * profile instead of the user's current one.
	 */
	@ApiDescription("Returns the enterprise that owns the profile of the user.  Returns null if the user is not on an enterprise profile.")
	@ApiSince("07-14-2009")
	InternalEnterprise getEnterprise() throws WorkflowException;

	/**
	 * The outcome comes back as a boolean alongside the declared WorkflowException, so callers
	 * should check both. profileId carries only a name annotation, with no length or required
	 * rules.
	 */
	@ApiDescription("Switches the user to the specified profile.  Related UI components will automatically redraw when the response is returned.")
	@ApiSince("08-28-2009")
	@ApiParams("profileId")
	boolean switchToProfile(String profileId) throws WorkflowException;

	/**
	 * This method has no throws clause, so it cannot raise WorkflowException, but callers still
	 * have to handle a null alias.
	 */
	@ApiDescription("Returns this user's unique public alias (which might be null).")
	@ApiSince("11-12-2009")
	String getAlias();

	@ApiDescription("Returns true if the user is the owner if the specified enterprise.")
	@ApiSince("03-01-2010")
	@ApiParams("enterprise")
	boolean isEnterpriseOwner(InternalEnterprise enterprise) throws WorkflowException;

	/**
	 * Pairs with getEnterpriseProfileId below. That method takes an enterprise id string and
	 * yields only the profile id, while this one takes the Enterprise object and yields the
	 * Profile itself.
	 */
	@ApiDescription("Returns the profile if any of the specified enterprise.")
	@ApiSince("04-16-2010")
	@ApiParams("enterprise")
	Profile getEnterpriseProfile(Enterprise enterprise) throws WorkflowException;

	@ApiDescription("Returns the enterprise associated with this user and the specified profile.")
	@ApiSince("05-22-2010")
	@ApiParams("profileId")
	InternalEnterprise getEnterprise(String profileId) throws WorkflowException;

	@ApiDescription("Returns the profile id if any of the specified enterprise.")
	@ApiSince("05-22-2010")
	@ApiParams("enterpriseId")
	String getEnterpriseProfileId(String enterpriseId) throws WorkflowException;

	@ApiDescription("Returns the pal id for the default console pal (if any).")
	@ApiSince("01-10-2011")
	String getDefaultConsolePalId();
	
	@ApiDescription("Returns the security settings for this user.  Accessible only by the system profile manager pal or designed pal based on system admin settings.")
	@ApiSince("05-29-2012")
	public InternalSecuritySettings getSecuritySettings() throws WorkflowException;
	
	/**
	 * Redeclares User's getProfile with an InternalProfile return type, so internal callers get
	 * the extended profile type without casting.
	 */
	@Override
	@ApiDescription("Returns the user's profile.")
	@ApiSince("05-30-2012")
	public InternalProfile getProfile() throws WorkflowException;

	/**
	 * The development enterprise comes back as a String, not as an enterprise object.
	 * removeDevelopmentEnterprise and toggleDevelopmentTracking both act on this association.
	 */
	@ApiDescription("Returns the development enterprise associated with this user (if any).")
	@ApiSince("12-06-2018")
	public String getDevelopmentEnterprise() throws WorkflowException;
	
	@ApiDescription("Removes the development enterprise associated with this user.")
	@ApiSince("12-06-2018")
	public void removeDevelopmentEnterprise() throws WorkflowException;
	
	@ApiDescription("If a development enterprise is associated with this user, this enables or disables global tracking.")
	@ApiSince("04-27-2021")
	void toggleDevelopmentTracking() throws WorkflowException;
	
	@ApiDescription("Returns true if global development tracking is enabled for this user.")
	@ApiSince("04-27-2021")
	boolean isDevelopmentTracking() throws WorkflowException;
	
	@ApiDescription("Returns true if this user has development access on any enterprise.")
	@ApiSince("04-23-2025")
	boolean isDeveloper() throws WorkflowException;
	
	/**
	 * hasDevToken, buildDevToken and deleteDevToken make up the token lifecycle, so check
	 * hasDevToken before building or deleting.
	 */
	@ApiDescription("Returns true if this user has a development token.")
	@ApiSince("04-23-2025")
	boolean hasDevToken() throws WorkflowException;
	
	/**
	 * The annotations cap expires at 365 and mark restrictAddress as not required. password and
	 * expires carry no required flag of their own.
	 */
	@ApiDescription("Creates and returns a development token for use with Pal Builder APIs.")
	@ApiSince("04-23-2025")
	String buildDevToken(@ApiParam(name="password")String password, @ApiParam(name="expires", max=365)int expires, @ApiParam(name="restrictAddress", required=false)String restrictAddress) throws WorkflowException;
	
	@ApiDescription("Deletes the development token.")
	@ApiSince("04-23-2025")
	void deleteDevToken() throws WorkflowException;
}
