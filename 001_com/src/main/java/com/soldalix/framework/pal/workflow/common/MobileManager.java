/*
 * Declares the service that lists mobile access records for personal profiles in one pal, grants
 * or updates them, and deletes them. Listing goes through a SystemDataView whose criteria name is
 * the MobileAccounts constant. setMobileAccess takes a personal profile id and a mobile
 * configuration and reports a boolean result. deleteMobileAccess removes one record by its access
 * id. That id is declared with the ISSO validator type, distinct from the profile id used when
 * granting.
 */
package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiCriteria;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiSince;
import com.soldalix.framework.pal.workflow.console.SystemDataView;

@ApiClass(value="mobileManager", description="Mobile manager provides programmatic control over mobile access to user web service workflow by personal profiles.")
public interface MobileManager {
	
	
	@ApiDescription("System table name")
	@ApiSince("05-04-2011")
	public static final String MobileAccounts = "MobileAccounts";
	
	
	@ApiDescription("Returns a description of this object.")
	@ApiSince("05-04-2011")
	public String toString();

	
	@ApiDescription("Returns a SystemDataView for accessing mobile accounts associated with the pal.")
	@ApiSince("05-04-2011")
	@ApiCriteria(MobileAccounts)
	public SystemDataView getMobileAccounts() throws WorkflowException;
	
	
	@ApiDescription("Grants or updates mobile access to this pal.  The user must have mobile access enabled in security settings.")
	@ApiSince("05-04-2011")
	public boolean setMobileAccess(
			@ApiParam(name="profileId", description="Personal profile id", required=true, allowEmpty=false) String profileId,
			@ApiParam(name="mobileConfig", description="Mobile configuration to use", required=true, allowEmpty=false) String mobileConfig) 
	throws WorkflowException;
	
	
	@ApiDescription("Deletes the specified mobile access.")
	@ApiSince("05-04-2011")
	public void deleteMobileAccess(
			@ApiParam(name="accessId", required=true, allowEmpty=false, validator=ValidatorType.ISSO) String accessId)
	throws WorkflowException;
	
}
