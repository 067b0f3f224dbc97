/*
 * Declares the operations for managing an enterprise's subscriptions to cloud services, published
 * under the API name in its ApiClass annotation. A Pal is subscribed by service name. The
 * resulting rows are read through the view tied to the SystemSubscriptions table name, and later
 * changes use a serviceId rather than the service name. Every method except toString can throw
 * WorkflowException.
 */
package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiCriteria;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiSince;
import com.soldalix.framework.pal.workflow.console.SystemDataView;

@ApiClass ( "internalSubscriptionManager" )
public interface InternalCloudSubscriptionManager
	{
	// The ApiCriteria annotation on getSubscriptions names this constant, so changing its value
	// changes the table name that view's criteria carry.
	@ApiDescription ( "System table name" )	
	@ApiSince ( "12-10-2013" )
	public static final String SystemSubscriptions = "SystemSubscriptions";
	
	@Override
	@ApiDescription("Returns a description of this object.")
	@ApiSince("12-10-2013")
	public String toString ();
	
	// The service is declared as one of nine listed names, and palId is declared for the PAL
	// validator. The optional workflow may be empty and is capped by max=100.
	@ApiDescription ( "Subscribes to the specified service.  Returns false if the service does not exist or the Pal is not subscription capable." )	
	@ApiSince ( "10-29-2021" )
	public boolean subscribe			( 
			@ApiParam( name="service", required=true, allowEmpty=false, allowedValues={ "DSN", "REPLY", "EBLOCK", "PALDEV", "QUERY", "HTMLPDF", "PALDEPLOY", "PWA", "ONBOOT" } ) String serviceName,
			@ApiParam( name="palId", required=true, allowEmpty=false, validator=ValidatorType.PAL ) String palId ,
			@ApiParam( name="workflow", required=false, allowEmpty=true, max=100 ) String workflow 
		) 
		throws WorkflowException;	
	
	// This returns nothing, so a caller learns of failure only through WorkflowException, not from
	// a false result as subscribe gives.
	@ApiDescription ( "Un-subscribes to the specified service." )	
	@ApiSince ( "12-10-2013" )
	public void unSubscribe 				( @ApiParam( name="serviceId", required=true, allowEmpty=false ) String serviceId ) throws WorkflowException;
	
	@ApiDescription ( "Returns the subscriptions for this enterprise." )
	@ApiSince ( "12-10-2013" )
	@ApiCriteria ( SystemSubscriptions )
	public SystemDataView getSubscriptions ()	throws WorkflowException;
	
	// Because defaultSubscription is a boolean, the same call can clear the default flag as well
	// as set it.
	@ApiDescription ( "Sets the subscription to be the default." )
	@ApiSince ( "10-23-2014" )
	public boolean setDefault ( 
			@ApiParam( name="serviceId", required=true, allowEmpty=false ) String serviceId,
			@ApiParam( name="defaultSubscription", required=true, allowEmpty=false ) boolean defaultSubscription				
		) throws WorkflowException;	
	}
