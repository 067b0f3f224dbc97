/*
 * Declares the system-side operations that alert Pals subscribed to a service, check and list
 * those subscribers, and work a system email block list. The subscriber methods accept only DSN,
 * REPLY and EBLOCK, which is a smaller set than InternalCloudSubscriptionManager.subscribe allows.
 * Email blocks are consumed one at a time through getNextEmailBlock until it returns null.
 */
package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiCriteria;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiSince;
import com.soldalix.framework.pal.workflow.console.SystemDataView;

/**
 * 
 * This service notifies system subscribers of interesting events in the cloud.
 * 
 * 
 */
@ApiClass ( "internalSubscriptionService" )
public interface InternalCloudSubscriptionService
	{
	// The ApiCriteria annotation on getSubscribers names this constant, so its value is the table
	// name that view's criteria refer to.
	@ApiDescription ( "System table name" )	
	@ApiSince ( "12-10-2013" )
	public static final String SystemSubscribers = "SystemSubscribers";
	
	@Override
	@ApiDescription ( "Returns a description of this object." )
	@ApiSince ( "12-11-2013" )
	public String toString ();
	
	// palId is declared required with the PAL validator but without allowEmpty=false, unlike
	// service and payload. workflow is optional and may be empty. The boolean result reports the
	// alert's outcome, separate from WorkflowException.
	@ApiDescription ( "Alerts the specified subscriber of the given notice." )
	@ApiSince ( "12-11-2013" )
	public boolean alertSubscriber 	(
		@ApiParam( name="palId", required=true, validator=ValidatorType.PAL ) String palId,
		@ApiParam( name="service", required=true, allowEmpty=false, allowedValues={ "DSN", "REPLY", "EBLOCK" } ) String service,
		@ApiParam( name="payload", required=true, allowEmpty=false ) Payload payload,
		@ApiParam ( name="workflow", required=false, allowEmpty=true ) String workflow
	) throws WorkflowException;
	
	// This takes the same palId and service pair as alertSubscriber, with the same three allowed
	// services, so a caller can check a Pal before alerting it.
	@ApiDescription ( "Returns true if the specified Pal is a subscriber to the given service." )
	@ApiSince ( "04-28-2014" )
	public boolean isSubscriber 	(
		@ApiParam( name="palId", required=true, validator=ValidatorType.PAL ) String palId,
		@ApiParam( name="service", required=true, allowEmpty=false, allowedValues={ "DSN", "REPLY", "EBLOCK" } ) String service
	) throws WorkflowException;
	
	// The view is narrowed to the single service passed in, which must be DSN, REPLY or EBLOCK.
	@ApiDescription ( "Provides access to subscribers for the given service." )
	@ApiSince ( "12-11-2013" )	
	@ApiCriteria ( SystemSubscribers )
	public SystemDataView getSubscribers ( 
		@ApiParam( name="service", required=true, allowEmpty=false, allowedValues={ "DSN", "REPLY", "EBLOCK" } ) String service 
	)	throws WorkflowException;
	
	// When flagAsNotified is true, each returned block is marked, so repeated calls move forward
	// in time through the blocks. A draining loop should stop at the first null result. The
	// returned Data carries a resets count alongside blocks, and the reset action is
	// InternalEmailManager.unBlock.
	@ApiDescription ( "Returns the next (chronological) email block, flagging it as notified.  The data contains these properties: email, statusCode, reason, blocks, resets, palId, palName.  Returns null if no more blocks." )
	@ApiSince ( "01-12-2016" )
	public Data getNextEmailBlock ( @ApiParam( name="flagAsNotified", required=true, allowEmpty=false ) boolean flagAsNotified ) throws WorkflowException;	
	
	// Unlike InternalEmailManager.block, this names the Pal the block belongs to. All three
	// parameters are required, and palId goes through the PAL validator.
	@ApiDescription ( "Blocks sending to the email address." )
	@ApiSince ( "04-29-2019" )
	public void block ( 
			@ApiParam ( name="palId", required=true, validator=ValidatorType.PAL ) String palId,
			@ApiParam ( name="emailAddress", required=true, allowEmpty=false ) String emailAddress,
			@ApiParam ( name="reason", required=true, allowEmpty=false ) String reason
		) throws WorkflowException;	
	}
