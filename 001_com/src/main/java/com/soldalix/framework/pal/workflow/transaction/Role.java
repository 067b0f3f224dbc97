package com.soldalix.framework.pal.workflow.transaction;

import com.soldalix.framework.pal.api.ApiAudit;
import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiSince;
import com.soldalix.framework.pal.workflow.common.ProfileInfo;
import com.soldalix.framework.pal.workflow.common.WorkflowException;

/**
 * revoke carries ApiAudit, so each call is audited, and the Role must not be used afterwards.
 * Status is limited to 20 characters. getRole and isRegistered declare no WorkflowException, while
 * the other accessors may throw one.
 */
@ApiClass("role")
public interface Role {
	
    /**
     * Returns a description of this object.
     */
	@ApiDescription("Returns a description of this object.")
	@ApiSince("06-14-07")
	public String toString();
	
	/**
	 * Returns profile associated with this role.
	 */
	@ApiDescription("Returns profile associated with this role.")
	@ApiSince("07-06-09")
	public ProfileInfo getProfile() throws WorkflowException;
	
	/**
	 * Returns true if the user associated with the role is a registered.
	 */
	@ApiDescription("Returns true if the user associated with the role is a registered.")
	@ApiSince("11-30-07")
	public boolean isRegistered();
	
    /**
     * Returns true if the user associated with the role is the transaction owner (enterprise
     * that owns the related Pal).
     */
	@ApiDescription("Returns true if the user associated with the role is the transaction owner (enterprise "+
	                "that owns the related Pal).")
	@ApiSince("05-31-07")
	public boolean isOwner() throws WorkflowException;
	
	/**
	 * Removes the role from the associated user.  You should not attempt to use this Role once
	 * it has been revoked. 
	 */
	@ApiDescription("Removes the role from the associated user.  You should not attempt to use this Role once "+
	                "it has been revoked.")
	@ApiSince("05-18-2011")
	@ApiAudit("true")
	public void revoke() throws WorkflowException;
	
	/**
	 * Returns true if this role is the active role for the user. 
	 */
	@ApiDescription("Returns true if this role is the active role for the user.")
	@ApiSince("05-18-2011")
	public boolean isActive() throws WorkflowException;
	
	/**
	 * Sets this role to be the active role for the user.
	 */
	@ApiDescription("Sets this role to be the active role for the user.")
	@ApiSince("05-18-2011")
	public void setActive(@ApiParam(name="active",required=true) boolean active) throws WorkflowException;
	
	/**
	 * Returns the role status.
	 */
	@ApiDescription("Returns the role status.")
	@ApiSince("05-18-2011")
	public String getStatus() throws WorkflowException;
	
	/**
	 * Sets the role status. 
	 */
	@ApiDescription("Sets the role status.")
	@ApiSince("05-18-2011")
	public void setStatus(@ApiParam(name="status",max=20) String status) throws WorkflowException;
	
	/**
	 * Returns the role name.
	 */
	@ApiDescription("Returns the role name.")
	@ApiSince("05-18-2011")
	public String getRole();

}
