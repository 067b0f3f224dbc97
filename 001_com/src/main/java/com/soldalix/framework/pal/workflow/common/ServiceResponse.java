/*
 * Holds the result of a ServiceRequest submit. Because it extends XMLReader, the body can be
 * queried as XML, while the added methods report status, headers, cookies, timing, compression and
 * connection details. isSuccess and isError are declared as opposites for the same submit.
 * readBase64 gives the raw bytes for bodies that text reading would damage.
 */
package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiParams;
import com.soldalix.framework.pal.api.ApiSince;

/**
 * The ServiceResponse is used to interact with external web services.  It provides methods for
 *  processing response data.
 * <p>  
 * An instance of a <code>ServiceResponse</code> is created when the service request is submitted.  It is not necessary to create one directly.
 * 
 */
@ApiClass("serviceResponse")
public interface ServiceResponse extends XMLReader {

	//******************************************************************************************
	// Response
	//******************************************************************************************

	@ApiDescription("Returns response code")
	@ApiSince("12-22-2009")
	public int getResponseCode();

	/**
	 * Pairs with getResponseCode, for example to report why a call failed.
	 */
	@ApiDescription("Returns response message")
	@ApiSince("12-22-2009")
	public String getResponseMessage();
	
	@ApiDescription("Returns true if request was submitted successfully, false otherwise")
	@ApiSince("12-22-2009")
	public boolean isSuccess();

	/**
	 * Opposite of isSuccess, so callers can test whichever reads better.
	 */
	@ApiDescription("Returns true if request was not submitted successfully, false otherwise")
	@ApiSince("12-22-2009")
	public boolean isError();
	
	/**
	 * Looks up a single header by name; getResponseHeaders returns all of them as Data.
	 */
	@ApiDescription("Returns response header value")
	@ApiSince("12-22-2009")
	@ApiParams("name")
	public String getResponseHeader(String name);

	@ApiDescription("Returns response headers")
	@ApiSince("12-22-2009")
	public Data getResponseHeaders();
	
	@ApiDescription("Performs URL-decoding of specified value")
	@ApiSince("12-22-2009")
	@ApiParams("value")
	public String urlDecode(String value);	 
	
	@ApiDescription("Returns cookie by name")
	@ApiSince("05-31-2009")
	public String getCookie(@ApiParam(name="name", description="cookie name",required=true,allowEmpty=false) String name);
	
	/**
	 * Only has details if ServiceRequest.checkConnection(true) was called before the submit.
	 */
	@ApiDescription("Returns DNS, domain, and certificate information about this request.  See ServiceRequest.checkConnection().")
	@ApiSince("07-12-2013")
	public Payload getConnectionInfo() throws WorkflowException;
	
	@ApiDescription("Returns the URL of this connection if available.")
	@ApiSince("06-16-2021")
	public String getUrl() throws WorkflowException;
	
	@ApiDescription("Returns the response time in milliseconds it took for this request.")
	@ApiSince("06-16-2021")
	public long getResponseTime() throws WorkflowException;
	
	@ApiDescription("Returns the compression (gzip or deflate), if any, of the response.")
	@ApiSince("02-08-2023")
	public String getCompression();
	
	/**
	 * Null means the response had no body. Compressed bodies come back already decompressed, so
	 * getCompression only reports how the data was sent.
	 */
	@ApiDescription("Returns the raw bytes of the response body as a Base64 string, or null if there is no body. "
			+ "Use this for binary responses (for example an RFC 3161 timestamp reply) that readBody() would "
			+ "corrupt by decoding as text. A gzip or deflate compressed response is returned decompressed.")
	@ApiSince("09-30-2026")
	public String readBase64() throws WorkflowException;
	
}
