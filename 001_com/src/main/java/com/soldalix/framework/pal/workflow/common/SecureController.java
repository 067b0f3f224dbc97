package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiSince;

/**
 * The SecureController is used to provide access to protected platform and client settings.
 * 
 * <ul>
 * <li> <code>Enterprise</code> contains configuration and branding settings.</li>
 * <li> <code>Service Request</code> allows http(s) connections to external web services.
 * <li> <code>Ftp Request</code> allows ftp, ftps, and sftp connections to external web services.
 * <li> <code>Browser</code> creates a new browser instance from a user agent.
 * </ul>
 */
public interface SecureController extends CommonController {
	

	// Enterprise settings
	// ----------------------------------------------------------------------------------------------------------
	
	@ApiDescription("Returns the enterprise associated with the running Pal.")
	@ApiSince("02-17-2011")
	public Enterprise getEnterprise() throws WorkflowException;

	// https/http methods
	// ----------------------------------------------------------------------------------------------------------

	@ApiDescription("Creates real-time http(s) request object useful for communication with external web services.  Requires activation key with Remote Services enabled.")
	@ApiSince("11-05-2010")
	public ServiceRequest createServiceRequest() throws WorkflowException;
		
	// ftp
	// ----------------------------------------------------------------------------------------------------------

	@ApiDescription("Creates real-time FTP/FTPS/SFTP request object useful for communication with an external FTP service.  Requires activation key with Remote Services enabled.")
	@ApiSince("05-25-2011")
	public FtpRequest createFtpRequest() throws WorkflowException;
		
	// Browser
	// ------------------------------------------------------------------------------------------------------------------------------------	
		
	@ApiDescription("Creates a Browser object from the user agent.  Some Browser methods may not work when the Browser instance is created this way.")
	@ApiSince("04-21-2020")
	public Browser createBrowser(@ApiParam(name="userAgent", required=true,allowEmpty=false) String userAgent);

}
