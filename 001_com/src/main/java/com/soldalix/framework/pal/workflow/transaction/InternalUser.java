package com.soldalix.framework.pal.workflow.transaction;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiKeys;
import com.soldalix.framework.pal.api.ApiParams;
import com.soldalix.framework.pal.api.ApiSince;
import com.soldalix.framework.pal.api.ApiSystem;
import com.soldalix.framework.pal.workflow.common.DataList;
import com.soldalix.framework.pal.workflow.common.InternalEnterprise;
import com.soldalix.framework.pal.workflow.common.WorkflowException;

/**
 * All the methods exposed in the User interface are public.  Additionally, this interface contains
 * methods only accessible to the system enterprise.
 */
@ApiClass("user")
@ApiSystem
public interface InternalUser extends User {
	
	/**
	 * Returns true if the user is a System user (on a profile owned by the system enterprise).
	 */
	@ApiDescription("Returns true if the user is a System user (on a profile owned by the system enterprise).")
	@ApiSince("08-07-2008")
	public boolean isSystemUser() throws WorkflowException;
	/**
	 * Returns the enterprise that owns the profile of the user.  Returns null if the user
	 * is not on an enterprise profile.
	 */
	@ApiDescription("Returns the enterprise that owns the profile of the user.  Returns null if the user is not on an enterprise profile.")
	@ApiSince("08-06-08")
	public InternalEnterprise getEnterprise() throws WorkflowException;
	
	/**
	 * Returns a list of enterprise profiles where the user has the given permission.  You would use
	 * the corresponding (Profile) ID in the method switchToProfile.
	 */
	@ApiDescription("Returns a list of enterprise profiles where the user has the given permission. "+
						"You would use the corresponding (Profile) ID in the method switchToProfile.  "+
						"Possible choices are: manageUsers,manageStats,manageReseller,enterpriseOwner,manageEnterprise,manageGlobalSettings,manageServices,accounting,manageGroups,manageB2B,manageUnassignedTransactions,manageEnterpriseActivationKeys,manageStore,manageDesktopSoftware,manageSystemActivationKeys,manageZones,managePalChains,manageSSO,manageRemoteProviders,manageResources,systemAccounting,systemStatements,systemSupport,manageEnterprises,systemAdmin,systemDeleteEnterprise,systemStats")
	@ApiSince("09-10-08")
	@ApiParams("permissions")
	@ApiKeys(name="profiles",columnNames="id,name,enterpriseName")
	public DataList getEnterpriseProfilesWithPermissions(String[] permissions) throws WorkflowException;
	
	/**
	 * Switches the user's active profile to the specified profile.
	 */
	@ApiDescription("Switches the user's active profile to the specified profile.")
	@ApiSince("09-10-08")
	@ApiParams("profileId")
	public boolean switchToProfile(String profileId) throws WorkflowException;
}
