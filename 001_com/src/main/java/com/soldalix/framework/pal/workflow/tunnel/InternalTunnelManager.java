/*
 * Declares the contract for administering tunnels: a global switch that blocks or allows tunnel
 * connections, factory methods that create pal, management or subscription tunnels and return a
 * key, and a joinTunnel call that takes a name, pal id and key and returns null on failure.
 * Existing tunnels are read through SystemDataView objects for the inbound and outbound system
 * tables, and are then changed one at a time by tunnelId through the lock, enable, delete and
 * workflow methods. The ApiParam annotations state the input rules: names up to 100 characters,
 * palId checked by the PAL validator, scope limited to Pal, Enterprise, Cloud or Global,
 * syncMethod limited to m, a, d or c, and a workflow name that is required, non-empty and up to
 * 255 characters.
 */
package com.soldalix.framework.pal.workflow.tunnel;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiCriteria;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiSince;
import com.soldalix.framework.pal.workflow.common.ValidatorType;
import com.soldalix.framework.pal.workflow.common.WorkflowException;
import com.soldalix.framework.pal.workflow.console.SystemDataView;

/**
 * Provides properties and methods for managing tunnels.
 * 
 */
@ApiClass("tunnelManager")
public interface InternalTunnelManager {
	/**
	 * System table name used as the ApiCriteria value on getInboundTunnels. Because Java
	 * annotation values must be compile-time constants, this has to stay a static final String
	 * literal. Changing its text changes which table that criteria names, so it must stay in step
	 * with the table the system actually exposes.
	 */
	@ApiDescription("System table name")
	@ApiSince("06-14-2018")
	public static final String InboundTunnels = "InboundTunnels";
	/**
	 * Outbound counterpart of InboundTunnels, used as the ApiCriteria value on getOutboundTunnels
	 * under the same compile-time constant rule. Keep the two names distinct, or both views would
	 * carry the same criteria.
	 */
	@ApiDescription("System table name")
	@ApiSince("06-14-2018")
	public static final String OutboundTunnels = "OutboundTunnels";
    
    /**
     * Returns a description of this object.
     */
    @Override
    @ApiDescription("Returns a description of this object.")
    @ApiSince("06-14-2018")
    public String toString();
	
	/**
	 * Returns true if tunnel connections are allowed.
	 */
	@ApiDescription("Returns true if tunnel connections are allowed.")
	@ApiSince("06-14-2018")
	public boolean isEnabled();
	
	/**
	 * Blocks or allows tunnel connections.
	 * 
	 * @param enabled
	 */
	@ApiDescription("Blocks or allows tunnel connections.")
	@ApiSince("06-14-2018")
	public void setEnabled(
			@ApiParam(name="enabled")
			boolean enabled) throws WorkflowException;
	
	/**
	 * Creates a pal tunnel and returns the key.
	 * 
	 * @param name
	 * @param palId
	 * @param scope
	 */
	@ApiDescription("Creates a pal tunnel and returns the key.")
	@ApiSince("06-14-2018")
	public String createPalTunnel(
			@ApiParam(name="name",
					max=100)
			String name,
			@ApiParam(name="palId",validator=ValidatorType.PAL)
			String palId,
			@ApiParam(name="scope",
					allowedValuesCSV="Pal,Enterprise,Cloud,Global")
			String scope) throws WorkflowException;
	
	/**
	 * Creates a management tunnel and returns the key.
	 * 
	 * @param name
	 * @param palId
	 * @param syncMethod
	 */
	@ApiDescription("Creates a management tunnel and returns the key.")
	@ApiSince("06-14-2018")
	public String createManagementTunnel(
			@ApiParam(name="name",
					max=100)
			String name,
			@ApiParam(name="palId",validator=ValidatorType.PAL)
			String palId,
			@ApiParam(name="syncMethod",
					allowedValuesCSV="m,a,d,c",
					description="m=manual, a=automatic, d=deploy, c=controlled")
			String syncMethod) throws WorkflowException;

	/**
	 * Creates a subscription tunnel and returns the key.
	 * 
	 * @param name
	 * @param palId
	 * @param scope
	 */
	@ApiDescription("Creates a subscription tunnel and returns the key.")
	@ApiSince("06-03-2020")
	public String createSubscriptionTunnel(
			@ApiParam(name="name",
					max=100)
			String name,
			@ApiParam(name="palId",validator=ValidatorType.PAL)
			String palId,
			@ApiParam(name="scope",
					allowedValuesCSV="Pal,Enterprise,Cloud,Global")
			String scope) throws WorkflowException;

	/**
	 * Creates a tunnel and joins it to an endpoint.  Returns null on fail.
	 * 
	 * @param name
	 * @param palId
	 * @param key
	 */
	@ApiDescription("Creates a tunnel and joins it to an endpoint.  Returns null on fail.")
	@ApiSince("06-14-2018")
	public String joinTunnel(
			@ApiParam(name="name",
					max=100)
			String name,
			@ApiParam(name="palId",validator=ValidatorType.PAL)
			String palId,
			@ApiParam(name="key")
			String key) throws WorkflowException;

	/**
	 * Returns a SystemDataView for accessing inbound tunnels for the enterprise.
	 */
	@ApiDescription("Returns a SystemDataView for accessing inbound tunnels for the enterprise.")
	@ApiSince("06-14-2018")
	@ApiCriteria(InboundTunnels)
	public SystemDataView getInboundTunnels() throws WorkflowException;
	
	/**
	 * Returns a SystemDataView for accessing outbound tunnels for the enterprise.
	 */
	@ApiDescription("Returns a SystemDataView for accessing outbound tunnels for the enterprise.")
	@ApiSince("06-14-2018")
	@ApiCriteria(OutboundTunnels)
	public SystemDataView getOutboundTunnels() throws WorkflowException;
	
	/**
	 * Locks or unlocks the tunnel for registration.
	 * 
	 * @param tunnelId
	 * @param locked
	 */
	@ApiDescription("Locks or unlocks the tunnel for registration.")
	@ApiSince("06-14-2018")
	public void lockTunnel(
			@ApiParam(name="tunnelId")
			String tunnelId,
			@ApiParam(name="locked")
			boolean locked) throws WorkflowException;
	
	/**
	 * Enables or disables the tunnel for connections.
	 * 
	 * @param tunnelId
	 * @param enabled
	 */
	@ApiDescription("Enables or disables the tunnel for connections.")
	@ApiSince("06-14-2018")
	public void enableTunnel(
			@ApiParam(name="tunnelId")
			String tunnelId,
			@ApiParam(name="enabled")
			boolean enabled) throws WorkflowException;
	
	/**
	 * Deletes the tunnel.
	 * 
	 * @param tunnelId
	 */
	@ApiDescription("Deletes the tunnel.")
	@ApiSince("06-14-2018")
	public void deleteTunnel(
			@ApiParam(name="tunnelId")
			String tunnelId) throws WorkflowException;

	/**
	 * Specifies the tunnel workflow to run for the tunnel.
	 * 
	 * @param tunnelId
	 * @param workflow
	 */
	@ApiDescription("Specifies the tunnel workflow to run for the tunnel.")
	@ApiSince("01-10-2020")
	public boolean setWorkflow(
			@ApiParam(name="tunnelId")
			String tunnelId,
			@ApiParam(name="workflow",
					required=true,
					allowEmpty=false,
					max=255)
			String workflow) throws WorkflowException;

	/**
	 * Removes the tunnel workflow.
	 * 
	 * @param tunnelId
	 */
	@ApiDescription("Removes the tunnel workflow.")
	@ApiSince("01-10-2020")
	public boolean removeWorkflow(
			@ApiParam(name="tunnelId")
			String tunnelId) throws WorkflowException;
}
