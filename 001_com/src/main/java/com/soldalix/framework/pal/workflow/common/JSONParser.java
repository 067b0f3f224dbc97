/*
 * Declares a reader over a loaded JSON document that answers jsonpath expressions with strings,
 * Data, DataList, Payload or a nested JSONParser. reload replaces the document, so every later
 * read depends on the content this parser holds. Several readers come in pairs, where the form
 * with the boolean prefixEnabled keeps child objects and arrays as serialized JSON strings instead
 * of dropping them. hasPath, getNodeType, getChildren and readChildren let a caller inspect the
 * structure before choosing a reader.
 */
package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiKeys;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiSince;

@ApiClass(value = "jsonParser", description = "Provides the ability to parse JSON and obtain platform related data objects from it.")
public interface JSONParser {

	@Override
	@ApiDescription(value = "Returns a description of this object.")
	@ApiSince(value = "01-29-2016")
	public String toString();

	/**
	 * This replaces the content that every later read and toJson works on, and json must be
	 * non-empty.
	 */
	@ApiDescription(value = "Reloads this object with the specified json string.")
	@ApiSince(value = "01-29-2016")
	public void reload(
			@ApiParam(name = "json", required = true, allowEmpty = false)
			String json) throws WorkflowException;

	/**
	 * Only scalar members become Data fields here; use the two-argument form to keep nested
	 * objects and arrays as JSON text.
	 */
	@ApiDescription(value = "Creates a Data object by evaluating the jsonpath expression.  If the target is an array or a non-text collection, an empty Data is returned.  Child objects and arrays are omitted.")
	@ApiSince(value = "01-29-2016")
	public Data readData(
			@ApiParam(name = "path", required = true, allowEmpty = false)
			String path) throws WorkflowException;

	/**
	 * With prefixEnabled true, a serialized child is wrapped in a root object keyed by the parent
	 * name, rather than being written bare.
	 */
	@ApiDescription(value = "Creates a Data object by evaluating the jsonpath expression.  If the target is an array or collection, an empty Data is returned.  If the target contains a child object or array, the child object or array is serialized as a JSON string.")
	@ApiSince(value = "01-29-2016")
	public Data readData(
			@ApiParam(name = "path", required = true, allowEmpty = false)
			String path,
	            @ApiParam(name = "prefixEnabled", description = "If true, serialized JSON objects are serialized with their parent name as a root object.")
			boolean prefixEnabled) throws WorkflowException;

	/**
	 * A missing path gives null here, so check the result or call hasPath before using it.
	 */
	@ApiDescription(value = "Creates a DataList object by evaluating the jsonpath expression.  Returns null if path not found. Child objects and arrays are ignored.")
	@ApiSince(value = "01-29-2016")
	public DataList readDataList(
			@ApiParam(name = "name", required = true, allowEmpty = false, description = "name of the resulting list")
			String listName,
			@ApiParam(name = "path", required = true, allowEmpty = false)
			String path) throws WorkflowException;

	@ApiDescription(value = "Creates a DataList object by evaluating the jsonpath expression.  Returns null if path not found. Child objects and arrays are serialized to a JSON string.")
	@ApiSince(value = "01-29-2016")
	public DataList readDataList(
			@ApiParam(name = "name", required = true, allowEmpty = false, description = "name of the resulting list")
			String listName,
			@ApiParam(name = "path", required = true, allowEmpty = false)
			String path,
			@ApiParam(name = "prefixEnabled", description = "If true, serialized JSON objects are serialized with their parent name as a root object.")
			boolean prefixEnabled) throws WorkflowException;

	/**
	 * Like readDataList, this gives null on a missing path, so the caller needs a null check or a
	 * hasPath guard.
	 */
	@ApiDescription(value = "Creates a Payload object by evaluating the jsonpath expression.  Returns null if path not found.")
	@ApiSince(value = "01-29-2016")
	public Payload readPayload(
			@ApiParam(name = "path", required = true, allowEmpty = false)
			String path) throws WorkflowException;

	@ApiDescription(value = "Creates a Payload object by evaluating the jsonpath expression.  Returns null if path not found.  Child objects and arrays are serialized to JSON string")
	@ApiSince(value = "01-29-2016")
	public Payload readPayload(
			@ApiParam(name = "path", required = true, allowEmpty = false)
			String path,
			@ApiParam(name = "prefixEnabled", description = "If true, serialized JSON objects are serialized with their parent name as a root object.")
			boolean prefixEnabled) throws WorkflowException;

	/**
	 * This returns a separate JSONParser over the target object, and gives null when the target is
	 * an array, so arrays must be read with readDataList or getChildren.
	 */
	@ApiDescription(value = "Creates a JSONParser object by evaluating the jsonpath expression.  Returns null if path not found or the value of the path is null or the endpoint is not an object.")
	@ApiSince(value = "01-29-2016")
	public JSONParser readPath(
			@ApiParam(name = "path", required = true, allowEmpty = false)
			String path) throws WorkflowException;

	/**
	 * The result is always a String, so getNodeType is the way to tell which JSON type the value
	 * came from.
	 */
	@ApiDescription(value = "Returns the value by evaluating the jsonpath expression.")
	@ApiSince(value = "01-29-2016")
	public String readValue(
			@ApiParam(name = "path", required = true, allowEmpty = false)
			String path) throws WorkflowException;

	/**
	 * A path whose value is JSON null gives false, because the endpoint must be non-null.
	 */
	@ApiDescription(value = "Returns true if the jsonpath expression results in a non null endpoint.")
	@ApiSince(value = "01-29-2016")
	public boolean hasPath(
			@ApiParam(name = "path", required = true, allowEmpty = false)
			String path) throws WorkflowException;

	@ApiDescription(value = "Returns all of the node names for the specified path.")
	@ApiSince(value = "01-29-2016")
	public String [] getChildren(
			@ApiParam(name = "path", required = true, allowEmpty = false)
			String path) throws WorkflowException;

	/**
	 * Two null outcomes are possible, the text 'null' and a Java null return, so compare with
	 * equals and check for null separately.
	 */
	@ApiDescription(value = "Returns the object type of the jsonpath expression target. Result will be string, number, boolean, object, array, list, unknown, 'null', or null")
	@ApiSince(value = "01-29-2016")
	public String getNodeType(
			@ApiParam(name = "path", required = true, allowEmpty = false)
			String path) throws WorkflowException;

	/**
	 * Each row of the returned list, named nodes, has the columns name, type and length declared
	 * by ApiKeys, while getChildren returns only the names.
	 */
	@ApiDescription(value = "Reads the child nodes of the given path and returns a DataList containing child names and types")
	@ApiSince(value = "01-29-2016")
	@ApiKeys(name = "nodes", columnNames = "name,type,length")
	public DataList readChildren(
			@ApiParam(name = "path", required = true, allowEmpty = false)
			String path) throws WorkflowException;

	/**
	 * This serializes the content the parser currently holds, which reload replaces.
	 */
	@ApiDescription(value = "Returns the content of this JSONParser as JSON.")
	@ApiSince(value = "11-08-2016")
	public String toJson() throws WorkflowException;


}
