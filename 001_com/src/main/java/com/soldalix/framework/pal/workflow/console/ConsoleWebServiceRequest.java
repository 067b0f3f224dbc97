package com.soldalix.framework.pal.workflow.console;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiSince;
import com.soldalix.framework.pal.workflow.common.Data;
import com.soldalix.framework.pal.workflow.common.WorkflowException;
import com.soldalix.framework.pal.workflow.common.XMLReader;

/**
 * An API specific to web services with access to the Data and the
 * original payload as an XMLReader. This Request will only be used to
 * handle REST type requests.  No UI functionality is provided.
 * 
 * @see com.soldalix.framework.pal.workflow.console.ConsoleWebServiceController
 * 
 */
@ApiClass("request")
public interface ConsoleWebServiceRequest {
	/**
	 * Returns a string representation of this object.
	 * 
	 * @return a string representation of this object
	 */
	@ApiDescription("Returns a description of this object.")
	@ApiSince("08-31-2009")
	public String toString();

	/**
	 * Returns the Data object for this request.
	 * 
	 * @return the Data object for this request
	 */
	@ApiDescription("Returns the Data object for this request.  This will"
			+ " contain all the form field values posted from the client.")
	@ApiSince("08-31-2009")
	public Data getData();

	/**
	 * Returns optional payload sent in web service request.
	 * This method returns null if there is no payload in the
	 * request
	 * 
	 * @return optional payload sent in web service request
	 * @throws WorkflowException
	 *             if payload couldn't be read
	 * 
	 */
	@ApiDescription("Returns optional payload sent in web"
			+ " service request. This method returns null if there is no"
			+ " payload in the request")
	@ApiSince("05-25-2010")
	public XMLReader getPayload() throws WorkflowException;

	/**
	 * Returns the IP Address of the client.
	 * 
	 * @return the IP Address of the client
	 */
	@ApiDescription("Returns the IP Address of the client.")
	@ApiSince("01-11-2012")
	public String getClientAddress();

	/**
	 * Returns the 'Accept' header of the request indicating accepted mime
	 * types.
	 * 
	 * @return the 'Accept' header of the request indicating accepted mime types
	 */
	@ApiDescription("Returns the 'Accept' header of the request indicating"
			+ " accepted mime types")
	@ApiSince("02-11-2016")
	public String getAccept();

	/**
	 * Returns the content type of the request, if any.
	 * 
	 * @return the content type of the request, if any
	 */
	@ApiDescription("Returns the content type of the request,"
			+ " if any.")
	@ApiSince("02-11-2016")
	public String getContentType();

	/**
	 * Returns an array of all parameters sent from the client.
	 * 
	 * @return an array of all parameter names
	 */
	@ApiDescription("Returns an array of all parameters sent from"
			+ " the client.")
	@ApiSince("02-11-2016")
	public String[] getParameterNames();

	/**
	 * Returns an array of all values of the specified parameter.
	 * 
	 * @param name the name of the parameter
	 * @return an array of all values of the specified parameter
	 */
	@ApiDescription("Returns an array of all values of the"
			+ " specified parameter.")
	@ApiSince("02-11-2016")
	public String[] getParameterValues(@ApiParam(name = "name", required = true,
			allowEmpty = false)String name);
}
