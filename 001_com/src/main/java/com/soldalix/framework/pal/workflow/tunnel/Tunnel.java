package com.soldalix.framework.pal.workflow.tunnel;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiSince;
import com.soldalix.framework.pal.workflow.common.Payload;
import com.soldalix.framework.pal.workflow.common.WorkflowException;

/**
 * Represents the remote side of a tunnel and is used to submit requests to the tunnel.
 * 
 */
@ApiClass("tunnel")
public interface Tunnel {

	/**
	 * Returns a description of this object.
	 */
	@Override
	@ApiDescription("Returns a description of this object.")
	@ApiSince("06-18-2018")
	public String toString();
	
	/**
	 * Submits a request to the tunnel's target.
	 * 
	 * @param action
	 * @param payload
	 * 
	 */
	@ApiDescription("Submits a request to the tunnel's target.")
	@ApiSince("06-18-2018")
	public TunnelResult submit(
			@ApiParam(name="action")
			String action,
			@ApiParam(name="payload")
			Payload payload) throws WorkflowException;
    
    /**
     * Submits a request to the tunnel's target and creates a response token if one
     * doesn't already exist.
     * 
     * @param action
     * @param payload
     */
    @ApiDescription("Submits a request to the tunnel's target and creates a response token if one doesn't already exist.")
    @ApiSince("07-23-2019")
    public TunnelResult submitToken(
            @ApiParam(name="action")
            String action,
            @ApiParam(name="payload")
            Payload payload) throws WorkflowException;
    
    /**
     * Submits a request to the tunnel's target and creates a response token if one
     * doesn't already exist.  This will also set the local workflow to run when
     * there is a response and over-ride any already set (this is set permanently,
     * not per request).
     * 
     * @param action
     * @param tunnelWorkflow
     * @param payload
     */
    @ApiDescription("Submits a request to the tunnel's target and creates a response token if one doesn't already exist.  This will also set the local workflow to run when there is a response and over-ride any already set (this is set permanently, not per request).")
    @ApiSince("07-02-2020")
    public TunnelResult submitToken(
            @ApiParam(name="action")
            String action,
    		@ApiParam(name="tunnelWorkflow",
					required=true,
					allowEmpty=false,
					max=255)
    		String tunnelWorkflow,
            @ApiParam(name="payload")
            Payload payload) throws WorkflowException;
    
    /**
     * Deletes the response token associated with this tunnel, if any.
     * 
     */
    @ApiDescription("Deletes the response token associated with this tunnel, if any.")
    @ApiSince("07-23-2019")
    public void deleteToken();
	
    /**
     * Sets the target's tunnel workflow, if known.
     * 
     * @param workflowName
     */
    @ApiDescription("Sets the target's tunnel workflow, if known.")
    @ApiSince("10-23-2019")
    public Tunnel setWorkflow(
			@ApiParam(name="workflowName",
					required=true,
					allowEmpty=true)
            String workflowName);
	
	/**
	 * Sets the SafeBox for the remote end of the tunnel to use.
	 * 
	 * @param safeBox
	 */
	@ApiDescription("Sets the SafeBox for the remote end of the tunnel to use.")
	@ApiSince("11-17-2022")
	public Tunnel setSafeBox(
			@ApiParam(name="safeBox",
					required=true,
					allowEmpty=false)
			SafeBox safeBox);
}
