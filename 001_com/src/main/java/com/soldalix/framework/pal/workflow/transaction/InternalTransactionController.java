package com.soldalix.framework.pal.workflow.transaction;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParams;
import com.soldalix.framework.pal.api.ApiSince;
import com.soldalix.framework.pal.api.ApiSystem;
import com.soldalix.framework.pal.workflow.common.InternalRequest;

/**
 * Interface for a transaction controller for internal launches (System and Scripting).  
 * See each method &quot;since&quot; date attribute to understand
 * in version of the platform the method was introduced.
 * 
 */
@ApiClass("c")
@ApiSystem
public interface InternalTransactionController extends TransactionController
{
	/**
	 * Returns a description of this object.
	 */
	@ApiDescription("Returns a description of this object.")
	@ApiSince("06-14-07")
	String toString();
	/**
	 * Returns the current internalRequest.
	 */
	@ApiDescription("Returns the current internalRequest.")
	@ApiSince("08-28-2009")
	InternalRequest getInternalRequest();
	/**
	 * Enables the profile for the user identified by role.  Returns the new profile ID if successful. 
	 */
	@ApiParams("role")
	@ApiDescription("Enables the profile for the user identified by role.  Returns the new profile ID if successful.")
	@ApiSince("01-01-07")
	String enableProfile(String role);
	/**
	 * Returns the active user.
	 */
	@ApiDescription("Returns the active user.")
	@ApiSince("08-07-08")
	public InternalUser getUser();
	/**
	 * Re-draws the console desktop (currently the left menu).  See also InternalUser.switchToProfile.
	 */
	@ApiDescription("Re-draws the console desktop (currently the left menu).  See also InternalUser.switchToProfile.")
	@ApiSince("10-15-09")
	public void redrawConsole();
	
}
