/*
 * Declares the contract for one HTTP(S) call that a workflow builds up step by step and then
 * sends. Setters store body, headers, form parameters, authentication, TLS and timeout settings on
 * the instance. A submit method then sends them and returns a ServiceResponse, and getLastResponse
 * gives the latest result or null before any submit. The body can come from a fragment filled
 * through addData and addDataList, a plain string, or decoded base64 bytes. The descriptions make
 * form parameters, authentication and client certificates depend on which body source and which
 * submit path are used.
 */
package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiParams;
import com.soldalix.framework.pal.api.ApiSince;
import com.soldalix.framework.pal.workflow.transaction.Attachment;
import com.soldalix.framework.pal.workflow.transaction.Document;
import com.soldalix.framework.pal.workflow.transaction.Packet;

/**
 * The ServiceRequest is used to interact with external web services.  It provides methods for sending and receiving information via http and https. 
 * <p>  
 * An instance of a <code>ServiceRequest</code> is created through the SecureController using <code>createServiceRequest()</code>.
 * 
 * <p> Use the submit methods to send the request.
 */
@ApiClass("serviceRequest")
public interface ServiceRequest {
	
	//******************************************************************************************
	// Request
	//******************************************************************************************

	@ApiDescription("Set fragment of type \"service request\" as this request body")
	@ApiSince("12-22-2009")
	@ApiParams("fragment")
	public void setFragment(Fragment fragment) throws WorkflowException;
	   
	/**
	 * A string body is one of the two cases that make the form-parameter setters ineffective for
	 * POST and PUT, and per setMethod only POST and PUT send a body at all.
	 */
	@ApiDescription("Sets free-form string request body. Useful for request with JSON body")
	@ApiSince("12-22-2009")
	@ApiParams("body")
	public void setRequestBody(String body) throws WorkflowException;

	/**
	 * Passing null as value deletes the header instead of adding it, which is why value is
	 * annotated required=false and allowEmpty=true while header must be non-empty.
	 */
	@ApiDescription("Adds request header or removes it if value is null")
	@ApiSince("12-22-2009")
	public void setRequestHeader(@ApiParam(name="header", required=true,allowEmpty=false) String header, 
								 @ApiParam(name="value", required=false, allowEmpty=true) String value) throws WorkflowException;

	/**
	 * These credentials apply only when submit is given a url; submitUsingConnector uses the
	 * connector's own settings. Whether the header is sent also depends on setSendAuthorization,
	 * and sending it before a challenge depends on setAuthenticationPreemptive.
	 */
	@ApiDescription("Sets basic authorization for this request. Note: this method has no effect if request submitted using connector settings")
	@ApiSince("12-22-2009")
	@ApiParams("name,password")
	public void setBasicAuthorization(String name, String password);
	
	/**
	 * Same connector restriction as setBasicAuthorization; domain is the third part of the NTLM
	 * credentials.
	 */
	@ApiDescription("Sets NTLM authorization for this request. Note: this method has no effect if request submitted using connector settings")
	@ApiSince("12-22-2009")
	@ApiParams("name,password,domain")
	public void setNTLMAuthorization(String name, String password, String domain);
	
	/**
	 * Returns the encoded text and leaves the request unchanged, so it can be used to build query
	 * strings or values before passing them to other setters.
	 */
	@ApiDescription("Performs URL-encoding of specified value")
	@ApiSince("12-22-2009")
	@ApiParams("value")
	public String urlEncode(String value);	

	/**
	 * Only useful after setFragment, because the data feeds the fragment-built body; a string or
	 * binary body gets nothing from it.
	 */
	@ApiDescription("Adds data to request body. Used if request body created from fragment")
	@ApiSince("12-22-2009")
	@ApiParams("data")
	public void addData(Data data) throws WorkflowException;
	
	/**
	 * List counterpart of addData for fragment-built bodies; unlike addData it declares no
	 * WorkflowException.
	 */
	@ApiDescription("Adds datalist to request body. Used if request body created from fragment")
	@ApiSince("12-22-2009")
	@ApiParams("datalist")
	public void addDataList(DataList datalist);

	
	//******************************************************************************************
	// Submit
	//******************************************************************************************

	@ApiDescription("Submits request using connector settings defined for enterprise")
    @ApiSince("12-22-2009")
    @ApiParams("connector")
    public ServiceResponse submitUsingConnector(String connector) throws WorkflowException;

	/**
	 * A null or empty url keeps the connector's url. A relative value such as "orders/42" is
	 * appended to the connector url, and an absolute one is used in its place. The connector name
	 * must be non-empty.
	 */
	@ApiDescription("Submits request using connector settings defined for enterprise. Allows to redefine url for submit.  Url can be absolute or relative.  Relative urls are appended to the connector url.")
	@ApiSince("07-21-2010")
	public ServiceResponse submitUsingConnector(@ApiParam(name="connector", description="name of http(s) connector",required=true,allowEmpty=false) String connector,
												@ApiParam(name="url", description="url for submit. If null or empty string specified then url from connector will be used") String url) throws WorkflowException;

	/**
	 * Direct submit path: url must be non-empty. With failOnSSLHandshake true an https call fails
	 * if the remote certificate does not validate. With allowRedirect false a forwarding service
	 * is not followed, so check the response code. Basic, NTLM and client-certificate settings
	 * apply on this path, not on connector submits.
	 */
	@ApiDescription("Submits request to specified url. failOnSSLError used for https connections. If failOnSSLError set to true request will fail if remote host certificate do not pass validation.  allowRedirect=false is more secure and should be used if you know the remote service does not forward requests to a new location.  Check response code and message.")
	@ApiSince("10-08-2015")
	public ServiceResponse submit(@ApiParam(name="url",required=true,allowEmpty=false) String url, 
								@ApiParam(name="failOnSSLHandshake") boolean failOnSSLHandshake,
								@ApiParam(name="allowRedirect") boolean allowRedirect) throws WorkflowException;

	//******************************************************************************************
	// Response 
	//******************************************************************************************

	/**
	 * Sets http method for this request. Default is POST. Note that only POST and PUT methods will allow to send request body
	 * 
	 * @param method http method
	 * @since 12-22-2009
	 */
	@ApiDescription("Sets http method for this request. Default is POST. Note that only POST and PUT methods will allow to send request body")
	@ApiSince("12-22-2009")
	@ApiParams("method")
	public void setMethod(String method) throws WorkflowException;
	
	/**
	 * Null until a submit has run; after that it holds the last response, the same kind of object
	 * the submit methods return.
	 */
	@ApiDescription("Returns last response for this request. This method returns null if the request wasn't submitted yet")
	@ApiSince("12-22-2009")
	public ServiceResponse getLastResponse();
	
	//******************************************************************************************
	// Advanced methods
	//******************************************************************************************
	
	@ApiDescription("Sets content type of this request. Default value is application/xml")
	@ApiSince("12-22-2009")
	@ApiParams("contentType")
	public void setContentType(String contentType);

	/**
	 * For POST and PUT this is ignored once a fragment or string body is set, so use form
	 * parameters instead of a body, not alongside one.
	 */
	@ApiDescription("Sets request form parameter. Note: this method has no effect for POST and PUT methods if request body set from fragment or string")
	@ApiSince("12-23-2009")
	@ApiParams("name,value")
	public void setFormParameter(String name, String value) throws WorkflowException;
	
	/**
	 * Bulk form of setFormParameter that reads name/value pairs from Data, under the same body
	 * restriction.
	 */
	@ApiDescription("Sets request form parameters from data. Note: this method has no effect for POST and PUT methods if request body set from fragment or string")
	@ApiSince("12-23-2009")
	@ApiParams("data")
	public void setFormParameters(Data data) throws WorkflowException;

	/**
	 * Uses a fragment as the value of one named form parameter, under the same POST/PUT body
	 * restriction.
	 */
	@ApiDescription("Sets request form parameter from fragment. Note: this method has no effect for POST and PUT methods if request body set from fragment or string")
	@ApiSince("12-23-2009")
	@ApiParams("name,value")
	public void setFragmentFormParameter(String name, Fragment fragment) throws WorkflowException;

	/**
	 * Lets one instance be reused for another submit with a new set of headers.
	 */
	@ApiDescription("Removes all request headers set for this request")
	@ApiSince("12-23-2009")
	public void clearHeaders();

	/**
	 * Drops what setFormParameter, setFormParameters and setFragmentFormParameter have stored, so
	 * the instance can be submitted again with new parameters.
	 */
	@ApiDescription("Removes all for parameters set for this request")
	@ApiSince("12-23-2009")
	public void clearFormParameters();
	
	/**
	 * With true, an error status does not block use of the body, which suits SOAP services that
	 * return faults with error codes.
	 */
	@ApiDescription("Allows to ignore http status code of response and use response body in error state. Useful for dealing with SOAP")
	@ApiSince("02-01-2010")
	@ApiParams("ignore")
	public void setIgnoreStatusCodes(boolean ignore);

	/**
	 * Each of the content setters down to setFile adds its content base64-encoded under varName,
	 * which must be non-empty. Here a non-PDF document is converted first, so the added content is
	 * PDF in both cases.
	 */
	@ApiDescription("Adds the doc as a PDF. If the document is not already PDF it is converted to PDF. Content is set as base64.")
	@ApiSince("05-31-2010")
	public void setPdfDocument(@ApiParam(name="varName", description="variable name",required=true,allowEmpty=false) String varName, 
							   @ApiParam(name="doc",required=true) Document doc) throws WorkflowException;

	/**
	 * Unlike setPdfDocument there is no conversion: the document's XML with all its references is
	 * encoded.
	 */
	@ApiDescription("Adds the XML of the dta:Document element including all references. Content is set as base64. ")
	@ApiSince("05-31-2010")
	public void setCoreDocument(@ApiParam(name="varName", description="variable name",required=true,allowEmpty=false) String varName, 
								@ApiParam(name="doc",required=true) Document doc) throws WorkflowException;

	/**
	 * Encodes the whole transaction packet instead of a single document, without a dsig wrapper.
	 */
	@ApiDescription("Adds the XML of the entire transaction packet without a dsig wrapper. Content is set as base64")
	@ApiSince("05-31-2010")
	public void setPacket(@ApiParam(name="varName", description="variable name",required=true,allowEmpty=false) String varName, 
						  @ApiParam(name="packet",required=true) Packet packet) throws WorkflowException;

	/**
	 * Encodes the attachment's content under varName; attachment is annotated required=true.
	 */
	@ApiDescription("Adds the attachment. Content is set as base64")
	@ApiSince("05-31-2010")
	public void setAttachment(@ApiParam(name="varName", description="variable name",required=true,allowEmpty=false) String varName, 
							  @ApiParam(name="attachment",required=true) Attachment attachment) throws WorkflowException;

	/**
	 * Same base64 handling for a File; file is annotated required=true.
	 */
	@ApiDescription("Adds the file. Content is set as base64")
	@ApiSince("05-31-2010")
	public void setFile(@ApiParam(name="varName", description="variable name",required=true,allowEmpty=false) String varName, 
						@ApiParam(name="file",required=true) File file) throws WorkflowException;
	
	/**
	 * With false the stored user and password no longer produce the header, so the caller can
	 * supply one through setRequestHeader. setAuthenticationPreemptive only has effect while this
	 * stays true.
	 */
	@ApiDescription("Enables or disables sending HTTP authorization header if user and password specified. Allows to control authorization manually. Enabled by default.")
	@ApiSince("06-09-2010")
	public void setSendAuthorization(@ApiParam(name="send", description="enable or disable auth header. True by default") boolean send);

	/**
	 * Enables preemptive authentication mode. In this mode ServiceRequest will send the basic authentication
	 * even before the server gives an unauthorized response in certain situations, thus reducing the
	 * overhead of making the connection.
	 */
	@ApiDescription("Enables preemptive authentication mode. In this mode ServiceRequest will send the basic authentication even before the server gives an unauthorized response in certain situations, thus reducing the overhead of making the connection. This method has effect only if authentication is controlled by ServiceRequest (true by default), see setSendAuthorization()")
	@ApiSince("08-25-2010")
	public void setAuthenticationPreemptive(@ApiParam(name="enabled", description="enable or disable preemptive authentication") boolean enabled);
	
	/**
	 * Builds an XMLReader from stored XML instead of a live call, so response-parsing steps can be
	 * rerun without the remote service; the file must hold XML.
	 */
	@ApiDescription("Creates an XMLReader from the contents of the file.  This is primarily used for testing or re-analyzing a stored response.  The file must be XML.")
	@ApiSince("08-27-2010")
	public XMLReader createServicePayload(@ApiParam(name="file",required=true,allowEmpty=false) File file) throws WorkflowException;

	/**
	 * Same as the File overload, but reads the XML from an attachment.
	 */
	@ApiDescription("Creates an XMLReader from the contents of the attachment.  This is primarily used for testing or re-analyzing a stored response.  The attachment must be XML.")
	@ApiSince("08-27-2010")
	public XMLReader createServicePayload(@ApiParam(name="attachment",required=true,allowEmpty=false) Attachment attachment) throws WorkflowException;

	/**
	 * For troubleshooting: with true the request is bundled and submitted to the platform itself,
	 * so its payload and headers can be inspected with credentials masked.
	 */
	@ApiDescription("If enabled, this tells the ServiceRequest to bundle the request and submit to itself.  Credentials are masked.  This is used for troubleshooting requests so developers can analyze the payload and headers being sent.")
	@ApiSince("09-27-2010")
	@ApiParams("enabled")
	public void echo(boolean enabled);

	/**
	 * Both the signature id and the base64 key must be non-empty.
	 */
	@ApiDescription("Completes the digital signature identified by signatureId.")
	@ApiSince("03-21-2013")
	public void sign(@ApiParam(name="signatureId",required=true,allowEmpty=false) String signatureId,
					 @ApiParam(name="key", description="base64 encoded key", required=true,allowEmpty=false) String key) throws WorkflowException;

	/**
	 * Null or empty is allowed and removes the setting; max=100 bounds its length.
	 */
	@ApiDescription("Sets (or removes) the character encoding of the request.  Default is UTF-8.")
	@ApiSince("06-13-2013")
	public void setEncoding(@ApiParam(name="encoding", required=false, allowEmpty=true, max=100) String encoding) throws WorkflowException;
	
	/**
	 * Must be enabled before submit, otherwise ServiceResponse.getConnectionInfo has no DNS or
	 * certificate details to report.
	 */
	@ApiDescription("Enables DNS and certificate details (if any) to be gathered during the request and provided in Response.getConnectionInfo().")
	@ApiSince("07-12-2013")
	public void checkConnection(@ApiParam(name="enabled") boolean enabled);
	
	/**
	 * Both values are in seconds, with defaults of 15 and 30; the annotations cap connectTimeout
	 * at 30 and dataTimeout at 300. For example setTimeout(10, 120) waits up to 10 seconds to
	 * connect and 120 seconds for data.
	 */
	@ApiDescription("Sets the maximum timeout for the connection to (a) connect and (b) wait for data before terminating the connection.  Default is 15 seconds for connect and 30 seconds for data.")
	@ApiSince("07-24-2013")
	public void setTimeout(@ApiParam(name="connectTimeout", max=30) int connectTimeout,
						   @ApiParam(name="dataTimeout", max=300) int dataTimeout) throws WorkflowException;

	/**
	 * privateKey is needed only for rsa-sha1, and oauth_consumer_secret only for hmac-sha1.
	 * oauth_nonce and oauth_timestamp are generated when absent, so fixed values make a signature
	 * reproducible in tests.
	 */
	@ApiDescription("Configures this request for OAuth authentication.  Standard oauth parameters in the Data are used to construct the Authorization header.  The platform will construct the minimum necessary and pass through any parameters not needing to be changed during signature calculations. Required data elements: oauth_consumer_secret (for hmac-sha1), oauth_consumer_key, and oauth_signature_method (should be rsa-sha1, hmac-sha1, or plaintext).  You may also provide oauth_nonce and oauth_timestamp if desired (i.e. for testing) but these will be provided if not present.") 
	@ApiSince("01-13-2015")
	public void setOauth(@ApiParam(name="privateKey", description="Base64 encoded private key, required if oauth_signature_method is rsa-sha1") String privateKey, 
		       			 @ApiParam(name="params") Data params) throws WorkflowException;
	
	/**
	 * Takes a bare host name and returns its resolved address as a string, for example to check
	 * DNS before a submit.
	 */
	@ApiDescription("Returns the resolved IP address of the host")
	@ApiSince("03-25-2016")
	public String resolveHost(@ApiParam(name="host") String host) throws WorkflowException;

	/**
	 * All four values must be non-empty; region and service scope the request, for example
	 * "us-west-1" with "ec2".
	 */
	@ApiDescription("Configures this request for AWS authentication.") 
	@ApiSince("11-07-2016")
	public void setAWS(@ApiParam(name="accessKeyId", description="Access Key ID",required=true,allowEmpty=false) String accessKeyId,
					   @ApiParam(name="secretAccessKey", description="Secret Access Key", required=true,allowEmpty=false) String secretAccessKey, 
					   @ApiParam(name="region", description="Region, e.g. us-west-1", required=true,allowEmpty=false) String region,
					   @ApiParam(name="service", description="Service, e.g. ec2", required=true,allowEmpty=false) String service) throws WorkflowException;

	/**
	 * Takes credentials and region from a storage provider instead of separate keys; only S3
	 * provider settings work, and service must still be given.
	 */
	@ApiDescription("Configures this request for AWS authentication using credentials and region from the specified storage provider.  Works only for AWS S3 provider settings.") 
	@ApiSince("01-08-2020")
	public void setAWSProvider(@ApiParam(name="storageProvider",required=true,allowEmpty=false) StorageProvider storageProvider,
			@ApiParam(name="service", description="Service, e.g. ec2", required=true,allowEmpty=false) String service) throws WorkflowException;

	/**
	 * The result is read-only, so editing it does not change this request; use the form-parameter
	 * setters instead.
	 */
	@ApiDescription("Returns a read-only copy of the form parameters for this request.")
	@ApiSince("06-16-2021")
	public Data getFormParameters() throws WorkflowException;

	/**
	 * The base64 text is decoded to bytes for the body, and the content type is switched to
	 * octet-stream as part of the same call.
	 */
	@ApiDescription("Sets the request body given a base64 encoded string. It will decode the string to binary and set the request body. Automatically sets the content type to octet-stream.")
	@ApiSince("01-27-2025")
	public void setBinaryBody(@ApiParam(name="base64", required=true,allowEmpty=false) String base64) throws WorkflowException;

	/**
	 * Sends a client certificate for mutual TLS, only when submit is given a url. keystore must
	 * carry Base64 PKCS12 bytes in a 'keystore' field, as EncryptionUtil.createKeyStore returns,
	 * and password must be the one that encrypted that store.
	 */
	@ApiDescription("Configures this request to present a client certificate during the TLS handshake (mTLS). "
			+ "Note: this method has no effect if request submitted using connector settings.")
	@ApiSince("07-22-2026")
	public void setKeyStore(
			@ApiParam(name = "keystore",
					description = "Data returned by EncryptionUtil.createKeyStore() "
							+ "(or equivalently shaped Data with a 'keystore' field "
							+ "containing Base64 PKCS12 bytes).",
					required = true) Data keystore,
			@ApiParam(name = "password",
					description = "Password used to encrypt the PKCS12 store.",
					required = true, allowEmpty = false) String password) throws WorkflowException;
}
