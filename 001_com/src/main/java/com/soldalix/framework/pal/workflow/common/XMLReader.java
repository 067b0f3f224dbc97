/*
 * Declares the script-facing reader, exposed as xmlReader, for an XML response body. Xpath lookups
 * turn the first match or every match into Data or DataList records, or return one node's text,
 * and further calls give the raw body, its JSON form, its length and file conversions. All of them
 * read the same payload, so removeNamespaces and setEncoding change what later reads see. Each
 * operation can throw WorkflowException.
 */
package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiParams;
import com.soldalix.framework.pal.api.ApiSince;

/**
 * The value string is the name scripts use for this object, and the description points callers to
 * removeNamespaces when xpath queries return nothing.
 */
@ApiClass(value="xmlReader", description="Provides functionality for working with XML-based data.  When working with this object, if you are not getting the results expected, call removeNamespaces().")
public interface XMLReader  {

	/**
	 * Keys and values come from the attributes of the first match only, not from its child
	 * elements; readTextData covers the children.
	 */
	@ApiDescription("Creates data object by evaluating xpath expression on response body using attributes of first matching element. Fails if response body is not xml")
	@ApiSince("12-22-2009")
	@ApiParams("xpath")
	Data readAttributeData(String xpath) throws WorkflowException;

	@ApiDescription("Creates data object by evaluating xpath expression on response body from first matching element using children elements' names as keys and text nodes as values. Fails if response body is not xml.")
	@ApiSince("12-22-2009")
	@ApiParams("xpath")
	Data readTextData(String xpath) throws WorkflowException;
	
	/**
	 * Unlike readTextData, which takes only direct children, this flattens every descendant level
	 * of the first match into one record.
	 */
	@ApiDescription("Creates data object by evaluating xpath expression on response body from first matching element using all descendant elements' names as keys and text nodes as values. Fails if response body is not xml.")
	@ApiSince("07-12-2011")
	@ApiParams("xpath")
	Data readAllTextData(String xpath) throws WorkflowException;	

	/**
	 * The ApiParams string lists names in the same order as the Java parameters, so name comes
	 * before xpath in both places.
	 */
	@ApiDescription("Creates datalist object by evaluating xpath expression on response body using attributes of matching elements. Fails if response body is not xml")
	@ApiSince("12-22-2009")
	@ApiParams("name,xpath")
	DataList readAttributeDataList(String name, String xpath) throws WorkflowException;

	@ApiDescription("Creates datalist object by evaluating xpath expression on response body from matching elements using children elements' names as keys and text nodes as values. Fails if response body is not xml")
	@ApiSince("12-22-2009")
	@ApiParams("name,xpath")
	DataList readTextDataList(String name, String xpath) throws WorkflowException;

	/**
	 * Returns a plain string instead of a record, for attribute and element nodes alike.
	 */
	@ApiDescription("Returns text of the first node selected by xpath expression. If node is an attribute then attribute value returned. If node is an element then element's text contents returned. Fails if response body is not xml")
	@ApiSince("12-24-2009")
	@ApiParams("xpath")
	String readNodeText(String xpath) throws WorkflowException;
	
	/**
	 * A null result covers both an empty body and an oversized one, so callers cannot tell those
	 * cases apart from the return value.
	 */
	@ApiDescription("Reads the body of the response.  Returns null if there is no body or the body exceeds the maximum upload allowed by the activation key.")
	@ApiSince("01-20-2010")
	String readBody() throws WorkflowException;
	
	/**
	 * Only the four listed charset names are accepted, and the value is required and may not be
	 * empty.
	 */
	@ApiDescription("Sets the encoding to be used for reading the payload")
	@ApiSince("03-05-2021")
	void setEncoding(@ApiParam(
			name = "encoding",
			required = true,
			allowEmpty = false,
			allowedValues = {"utf-8","iso-8859-1","utf-16","windows-1252"}) String encoding) throws WorkflowException;
	
	/**
	 * The count is in bytes, not characters, so it can differ from readBody().length() for
	 * multi-byte encodings.
	 */
	@ApiDescription("Returns the length of the response body in bytes.")
	@ApiSince("01-20-2010")
	int getResponseLength() throws WorkflowException;

	/**
	 * Failure is reported through the returned File's isValid flag, so callers must check it.
	 */
	@ApiDescription("Locates text node by xpath expression and creates a File object for it. Content of node should be base64 encoded. File.isValid will indicate success of the operation")
	@ApiSince("02-01-2010")
	@ApiParams("xpath,filename,contentType")
	File getFile(String xpath, String filename, String contentType) throws WorkflowException;
	
	/**
	 * This changes the stored payload, so every later xpath call on this reader queries the
	 * stripped document.
	 */
	@ApiDescription("Removes namespaces from the payload XML so the content can be queried with XPATH.")
	@ApiSince("07-18-2018")
	void removeNamespaces() throws WorkflowException;
	
	/**
	 * fileName is required and may not be empty.
	 */
	@ApiDescription("Returns the content of this response as a File.")
	@ApiSince("06-25-2018")
	File toFile(
			@ApiParam(
					name = "fileName",
					required = true,
					allowEmpty = false) String fileName) throws WorkflowException;
	
	/**
	 * Has the same null cases as readBody.
	 */
	@ApiDescription("Reads the body of the response and converts it to JSON if it is XML.  Returns null if there is no body or the body exceeds the maximum upload allowed by the activation key.")
	@ApiSince("11-08-2016")
	String readJSON() throws WorkflowException;
	
	
}
