package com.soldalix.framework.pal.workflow.transaction;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiParams;
import com.soldalix.framework.pal.api.ApiSince;
import com.soldalix.framework.pal.workflow.common.Data;
import com.soldalix.framework.pal.workflow.common.PacketDataList;
import com.soldalix.framework.pal.workflow.common.Upload;
import com.soldalix.framework.pal.workflow.common.WorkflowException;

@ApiClass("request")
public interface Request {
	
    /**
     * Returns a description of this object.
     */
	@ApiDescription("Returns a description of this object.")
	@ApiSince("06-14-07")
	public String toString();
	
    /**
     * Returns the Data object for this request.  This will contain all the form field
     * values posted from the client.
     */
	@ApiDescription("Returns the Data object for this request.  This will contain all the form field " +
						"values posted from the client.")
	@ApiSince("05-31-07")
	public Data getData();
	
    /**
     * Returns the value associated with key if it exists, null otherwise.  Shortcut
     * for getData().getValue(key)
     */
	@ApiDescription("Returns the value associated with key if it exists, null otherwise.  Shortcut " +
						"for getData().getValue(key)")
	@ApiParams("key")
	@ApiSince("08-09-07")
	public String getValue(String key) throws WorkflowException;
	
    /**
     * Returns the value associated with key if it exists, null otherwise.  Shortcut
     * for getData().getValue(key)
     */
	@ApiDescription("Returns the value associated with key if it exists, null otherwise.  Shortcut " +
						"for getData().getValue(key)")
	@ApiSince("08-30-2018")
	public String get(@ApiParam(name="key",required=true,allowEmpty=false) String key) throws WorkflowException;
	
	/**
	 * Sets the specified session value.  Use null for the value to remove it from the session.
	 */
	@ApiDescription("Sets the specified session value.  Use null for the value to remove it from the session.")
	@ApiSince("05-31-07")
	public void setSessionValue(@ApiParam(name="key",required=true,allowEmpty=false) String key,
							    @ApiParam(name="value",required=false,allowEmpty=true) String value) throws WorkflowException;
	
	/**
	 * Returns the specified value it it exists.
	 */
	@ApiDescription("Returns the specified value it it exists.")
	@ApiSince("05-31-07")
	public String getSessionValue(@ApiParam(name="key",required=true,allowEmpty=false) String key) throws WorkflowException;
	
    /**
     * Returns the Upload object containing user supplied upload content.
     */
	@ApiDescription("Returns the Upload object containing user supplied upload content.")
	@ApiSince("05-31-07")
	public Upload getUpload() throws WorkflowException;
	
    /**
     * Returns the Upload object(s) containing user supplied upload content.
     */
	@ApiDescription("Returns the Upload object(s) containing user supplied upload content.")
	@ApiSince("02-02-2011")
	public Upload[] getUploads() throws WorkflowException;
	
	/**
	 * Returns true if the request was made from an ajax call.
	 */
	@ApiDescription("Returns true if the request was made from an ajax call.")
	@ApiSince("01-10-09")
	public boolean isAjax();
	
	/**
	 * Returns an array of all parameters sent from the client.
	 */
	@ApiDescription("Returns an array of all parameters sent from the client.")
	@ApiSince("04-28-09")
	public String[] getParameterNames();
	
	/**
	 * Returns an array of all values of the specified parameter.
	 */
	@ApiDescription("Returns an array of all values of the specified parameter.")
	@ApiSince("04-28-09")
	@ApiParams("name")
	public String[] getParameterValues(String name);
	
	/**
	 * Returns the xhtml content from the specified input field.  Tag name to wrap the content with
	 * and ID are optional.
	 */
	@ApiDescription("Returns the xhtml content from the specified input field.  Tag name to wrap the content with "+
					"and ID are optional.")
	@ApiSince("05-12-09")
	@ApiParams("name,tag,id")
	public String getXML(String name, String tag, String id) throws WorkflowException;
	
	/**
	 * Returns the decrypted value for the specified input field.  Returns null if no value exists
	 * or if the parameter is not encrypted.
	 */
	@ApiDescription("Returns the decrypted value for the specified input field.  Returns null if no value exists" +
					" or if the parameter is not encrypted.")
	@ApiSince("09-16-2009")
	@ApiParams("key")
	public String getEncryptedValue(String key) throws WorkflowException;
	
	/**
	 * Returns an array of decrypted values for the specified input field.  Returns an empty
	 * array if no values exist or if the parameter is not encrypted.
	 */
	@ApiDescription("Returns an array of decrypted values for the specified input field.  Returns an empty " +
					"array if no values exist or if the parameter is not encrypted.")
	@ApiSince("09-16-2009")
	@ApiParams("key")
	public String[] getEncryptedValues(String key) throws WorkflowException;
	
	/**
	 * The JSON payload of an ajax request, if set.  See the json parameter of ClientPal.sendAjaxRequest.
	 */
	@ApiDescription("The JSON payload of an ajax request, if set.  See the json parameter of ClientPal.sendAjaxRequest.")
	@ApiSince("11-09-2009")
	public String getJSON();
	
	/**
	 * If access to Navigator was by PIN, this returns the PIN.  The PIN is available from this
	 * method throughout the life of the Navigator session.
	 */
	@ApiDescription("If access to Navigator was by PIN, this returns the PIN.  The PIN is available from this "+
					"method throughout the life of the Navigator session.")
	@ApiSince("11-19-2009")
	public String getPin();
	
	/**
	 * Returns a data list from the form post.
	 */
	@ApiDescription("Returns a data list from the form post.")
	@ApiSince("05-13-2010")
	@ApiParams("name,key,columns,encryptedKey")
	public PacketDataList getDataList(String name,String key,String[] columns,boolean encryptedKey) throws WorkflowException;
	

	/**
	 * Returns the html content from the specified input field.  Limit 5000 characters.
	 * Name limit is 80 characters.
	 */
	@ApiDescription("Returns the html content from the specified input field.  Limit 5000 characters.  " +
			        "Name limit is 80 characters.")
	@ApiSince("08-09-2010")
	public String getHTML(@ApiParam(name="name",required=true,allowEmpty=false,max=80) String name) throws WorkflowException;
	
	/**
	 * Returns true if the request was made from the download tag.
	 */
	@ApiDescription("Returns true if the request was made from the download tag.")
	@ApiSince("11-17-2010")
	public boolean isDownload();
	
	/**
	 * Returns the Upload object matching input field name.
	 */
	@ApiDescription("Returns the Upload object matching input field name.")
	@ApiSince("06-29-2011")
	public Upload getUpload(@ApiParam(name="inputFieldName",required=true,allowEmpty=false) String inputFieldName) throws WorkflowException;
	
	/**
	 * Returns true if total upload size is exceeded, in which case there will be no valid file(s).
	 */
	@ApiDescription("Returns true if total upload size is exceeded, in which case there will be no valid file(s).")
	@ApiSince("06-29-2011")
	public boolean isUploadSizeExceeded() throws WorkflowException;
	
	/**
	 * Stores the data in the session.  Max size allowed is 20K and max entries per session is 50.
	 */
	@ApiDescription("Stores the data in the session.  Max size allowed is 20K and max entries per session is 50.")
	@ApiSince("04-18-2012")
	public void setSessionData(@ApiParam(name="key",required=true,allowEmpty=false) String key,			   
							   @ApiParam(name="data",required=false,description="Pass null to remove from session") Data data) throws WorkflowException;
	
	/**
	 * Returns the data stored in the session.  Returns null if no data exists with the specified key.
	 */
	@ApiDescription("Returns the data stored in the session.  Returns null if no data exists with the specified key.")
	@ApiSince("04-18-2012")
	public Data getSessionData(@ApiParam(name="key",required=true,allowEmpty=false) String key) throws WorkflowException;
	
	/**
	 * Deletes all data objects set by setSessionData.
	 */
	@ApiDescription("Deletes all data objects set by setSessionData.")
	@ApiSince("04-18-2012")
	public void clearSessionData();
	
	/**
	 * If set, returns the ajax-target attribute of the request.
	 */
	@ApiDescription("If set, returns the ajax-target attribute of the request.")
	@ApiSince("12-20-2017")
	public String getAjaxTarget();
	
	/**
	 * Deletes all values set by setSessionValue.
	 */
	@ApiDescription("Deletes all values set by setSessionValue.")
	@ApiSince("06-18-2020")
	public void clearSessionValues();
	
	/**
	 * Locks all requests for the specified action to the given workflow until unlocked for this user's session.
	 */
	@ApiDescription("Locks all requests for the specified action to the given workflow until unlocked for this user's session.")
	@ApiSince("09-03-2020")
	public void lockWorkflow(@ApiParam(name="action",required=true,allowEmpty=false) String action,
							 @ApiParam(name="workflow",required=true,allowEmpty=false) String workflow);
	
	/**
	 * Unlocks the action.  See lockAction.
	 */
	@ApiDescription("Unlocks the action.  See lockAction.")
	@ApiSince("09-03-2020")
	public void unlockWorkflow(@ApiParam(name="action",required=true,allowEmpty=false) String action);
	
	/**
	 * Returns this request with clean mode enabled which removes all non ASCII characters and any
	 * control characters.
	 */
	@ApiDescription("Returns this request with clean mode enabled which removes all non ASCII characters and any "+
	                "control characters.")
	@ApiSince("12-13-2022")
	public Request clean();
}
