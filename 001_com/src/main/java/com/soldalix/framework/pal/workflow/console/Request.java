/*
 * Declares read access to one incoming GET or POST request, plus session storage reached through
 * it. Form values can be read raw through getData, getValue, get and the parameter methods, read
 * decrypted through the encrypted-value methods, or shaped as XML, HTML or a PacketDataList.
 * Uploads come through the upload methods, after a check with isUploadSizeExceeded. Session
 * storage has two separate stores, string values and Data objects, each with its own clear method.
 * lockWorkflow and unlockWorkflow route one action to a workflow for the session.
 */
package com.soldalix.framework.pal.workflow.console;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiParams;
import com.soldalix.framework.pal.api.ApiSince;
import com.soldalix.framework.pal.workflow.common.Data;
import com.soldalix.framework.pal.workflow.common.PacketDataList;
import com.soldalix.framework.pal.workflow.common.Upload;
import com.soldalix.framework.pal.workflow.common.WorkflowException;

/**
 * The Request interface is a part of the Pal Workflow Console API (or just "the console API").
 * It provides an API for getting data from the html GET/POST request.
 * 
 *
 */
@ApiClass("request")
public interface Request {
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	@ApiDescription("Returns a description of this object.")
	@ApiSince("12-31-08")
	String toString();

	@ApiDescription("Returns the Data object for this request.  This will contain all the form field values posted from the client.")
	@ApiSince("12-31-08")
	Data getData();

	/**
	 * getValue and get return the same thing. get also marks key as required and non-empty in its
	 * annotation, while getValue attaches no rules.
	 */
	@ApiDescription("Returns the value associated with key if it exists, null otherwise.  Shortcut for getData().getValue(key)")
	@ApiParams("key")
	@ApiSince("12-31-08")
	String getValue(String key) throws WorkflowException;

	@ApiDescription("Returns the value associated with key if it exists, null otherwise.  Shortcut for getData().getValue(key)")
	@ApiSince("08-30-2018")
	public String get(@ApiParam(name="key", required=true, allowEmpty=false)String key) throws WorkflowException;
	
	/**
	 * These string values are kept apart from the Data objects of setSessionData, and
	 * clearSessionValues empties only this store.
	 */
	@ApiDescription("Sets the specified session value.  Use null for the value to remove it from the session.")
	@ApiSince("12-31-08")
	void setSessionValue(@ApiParam(name = "key", required = true, allowEmpty = false) String key,
			@ApiParam(name = "value", required = false, allowEmpty = true) String value) throws WorkflowException;

	@ApiDescription("Returns the specified value it it exists.")
	@ApiSince("12-31-08")
	String getSessionValue(@ApiParam(name = "key", required = true, allowEmpty = false) String key) throws WorkflowException;
	
	@ApiDescription("Returns true if the request was made from an ajax call.")
	@ApiSince("02-05-09")
	boolean isAjax();
	
	/**
	 * getParameterValues returns every value of a repeated parameter. For example, a field posted
	 * three times under one name yields three entries.
	 */
	@ApiDescription("Returns an array of all parameters sent from the client.")
	@ApiSince("04-28-09")
	String[] getParameterNames();
	
	@ApiDescription("Returns an array of all values of the specified parameter.")
	@ApiSince("04-28-09")
	@ApiParams("name")
	String[] getParameterValues(String name);
	
	/**
	 * tag and id may be left out. When given, they set the wrapping element and its id around the
	 * returned content.
	 */
	@ApiDescription("Returns the xhtml content from the specified input field. Tag name to wrap the content with and ID are optional.")
	@ApiSince("05-12-09")
	@ApiParams("name,tag,id")
	String getXML(String name, String tag, String id) throws WorkflowException;

	/**
	 * For the same missing or unencrypted field, this method returns null while getEncryptedValues
	 * returns an empty array, so only this one needs a null check.
	 */
	@ApiDescription("Returns the decrypted value for the specified input field.  Returns null if no value exists or if the parameter is not encrypted.")
	@ApiSince("09-16-2009")
	@ApiParams("key")
	String getEncryptedValue(String key) throws WorkflowException;

	@ApiDescription("Returns an array of decrypted values for the specified input field.  Returns an empty array if no values exist or if the parameter is not encrypted.")
	@ApiSince("09-16-2009")
	@ApiParams("key")
	String[] getEncryptedValues(String key) throws WorkflowException;

	@ApiDescription("The JSON payload of an ajax request, if set.  See the json parameter of ClientPal.sendAjaxRequest.")
	@ApiSince("01-25-2010")
	String getJSON();
	
	/**
	 * getUpload with no argument and getUploads cover the whole request, while getUpload with a
	 * name picks the file from one input field.
	 */
	@ApiDescription("Returns the Upload object containing user supplied upload content.")
	@ApiSince("04-29-2010")
	Upload getUpload() throws WorkflowException;

	@ApiDescription("Returns the Upload object(s) containing user supplied upload content.")
	@ApiSince("02-02-2011")
	Upload[] getUploads() throws WorkflowException;
	
	@ApiDescription("Returns a data list from the form post.")
	@ApiSince("05-13-2010")
	@ApiParams("name,key,columns,encryptedKey")
	PacketDataList getDataList(String name, String key, String[] columns, boolean encryptedKey) throws WorkflowException;
	
	@ApiDescription("Returns the html content from the specified input field.  Limit 5000 characters.  Name limit is 80 characters.")
	@ApiSince("08-09-2010")
	String getHTML(@ApiParam(name = "name", required = true, allowEmpty = false, max = 80) String name) throws WorkflowException;

	@ApiDescription("Returns true if the request was made from the download tag.")
	@ApiSince("11-17-2010")
	boolean isDownload();

	@ApiDescription("Returns the Upload object matching input field name.")
	@ApiSince("06-29-2011")
	Upload getUpload(@ApiParam(name = "inputFieldName", required = true, allowEmpty = false) String name)
			throws WorkflowException;

	/**
	 * Check this before reading uploads, since when it is true the upload methods yield no valid
	 * file.
	 */
	@ApiDescription("Returns true if total upload size is exceeded, in which case there will be no valid file(s).")
	@ApiSince("06-29-2011")
	boolean isUploadSizeExceeded() throws WorkflowException;

	/**
	 * The limits apply per session: at most 50 Data entries, each up to 20K. Passing null data
	 * removes the key.
	 */
	@ApiDescription("Stores the data in the session.  Max size allowed is 20K and max entries per session is 50.")
	@ApiSince("04-18-2012")
	void setSessionData(@ApiParam(name = "key", required = true, allowEmpty = false) String key,
			@ApiParam(name = "data", required = false, description="Pass null to remove from session")Data data) throws WorkflowException;
	
	/**
	 * Reads only the Data store. A key set through setSessionValue is not found here.
	 */
	@ApiDescription("Returns the data stored in the session.  Returns null if no data exists with the specified key.")
	@ApiSince("04-18-2012")
	Data getSessionData(@ApiParam(name = "key", required = true, allowEmpty = false) String key) throws WorkflowException;

	@ApiDescription("Deletes all data objects set by setSessionData.")
	@ApiSince("04-18-2012")
	void clearSessionData();

	@ApiDescription("Deletes all values set by setSessionValue.")
	@ApiSince("06-18-2020")
	public void clearSessionValues();
	
	@ApiDescription("If set, returns the ajax-target attribute of the request.")
	@ApiSince("12-20-2017")
	public String getAjaxTarget( );
	
	/**
	 * unlockWorkflow takes the same action value that was passed here as targetAction. Until then,
	 * every request for that action in the user's session goes to the locked workflow.
	 */
	@ApiDescription("Locks all requests for the specified action to the given workflow until unlocked for this user's session.")
	@ApiSince("09-03-2020")
	void lockWorkflow(@ApiParam(name = "action", required = true, allowEmpty = false) String targetAction,
			@ApiParam(name = "workflow", required = true, allowEmpty = false) String workflow);
	
	@ApiDescription("Unlocks the action.  See lockAction.")
	@ApiSince("09-03-2020")
	void unlockWorkflow(@ApiParam(name = "action", required = true, allowEmpty = false) String workflow);

	@ApiDescription("Returns true of the request was made from a PWA application.")
	@ApiSince("10-14-2021")
	boolean isPWA();
	
	/**
	 * clean returns a Request, so calls can be chained, as in clean().getValue(key) to read a
	 * value with those characters removed.
	 */
	@ApiDescription("Returns this request with clean mode enabled which removes all non ASCII characters and any control characters.")
	@ApiSince("12-13-2022")
	public Request clean();
}
