package com.soldalix.framework.pal.workflow.tunnel;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiSince;
import com.soldalix.framework.pal.workflow.common.InternalCloud;
import com.soldalix.framework.pal.workflow.common.WorkflowException;
import com.soldalix.framework.pal.workflow.console.InternalSystemManager;

/**
 * The TunnelController represents the internal side of an endpoint.
 * 
 */
@ApiClass("c")
public interface InternalTunnelController extends TunnelController {
    
    /**
     * Returns a description of this object.
     */
    @Override
    @ApiDescription("Returns a description of this object.")
    @ApiSince("07-26-2018")
    public String toString();

	/**
	 * Returns a Cloud object.  This Pal must belong to the system zone identified
	 * in the admin tool.
	 * 
	 * 
	 */
	@ApiDescription("Returns a Cloud object.  " +
			"This Pal must belong to the system zone identified in the admin tool.")
	@ApiSince("07-26-2018")
	public InternalCloud getCloud() throws WorkflowException;
	
	/**
	 * Returns the system manager.  The Pal must belong to the system
	 * zone identified in the admin tool.
	 * 
	 */
	@ApiDescription("Returns the system manager." +
			"  The Pal must belong to the system zone identified in the admin tool.")
	@ApiSince("07-26-2018")
	public InternalSystemManager getSystemManager() throws WorkflowException;
}
