/*
 * Declares the contract for a named-data container exposed to scripts as "payload". It holds Data
 * objects and PacketDataList lists, each found by name, serializes them to JSON in two shapes, and
 * reads JSON back into itself. getData and getDataList return detached objects, so an edit made to
 * either must be added back before toJSON, toJson or calcMD5 will reflect it. Because it extends
 * DataResponse, a payload can be used wherever a data response is accepted.
 */
package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiParams;
import com.soldalix.framework.pal.api.ApiSince;

/**
 * Represents a payload of data.
 */
 @ApiClass("payload")
public interface Payload extends DataResponse {

    @ApiDescription("Returns a description of this object.")
    @ApiSince("07-20-2010")
    public String toString();

    /**
     * A false return rather than an exception signals illegal or empty script, so callers must
     * check the boolean to learn whether anything was added.
     */
    @ApiDescription("Adds javascript commands to the payload (assumes the payload will be added to a page or ajax response, otherwise has no meaning).  Returns false for illegal or empty script.")
 	@ApiParams("script")
    @ApiSince("07-20-2010")
    public boolean addJavascript(String script) throws WorkflowException;

    /**
     * Returns this Payload object as a JSON encoded string.
     * @param compressDataLists If true, will represent all DataLists in a compressed format.
     * @return A encoded JSON object.
     * @throws WorkflowException
     */
    @ApiDescription("Returns this Payload object as a JSON encoded string.")
    @ApiSince("08-26-2010")
    public String toJSON(@ApiParam(name="compressDataLists",required=true,allowEmpty=false) boolean compressDataLists) throws WorkflowException;

    /**
     * This and the one-argument form produce the JSON shape that loadJSON reads. toJson() is a
     * separate method that yields the web-service structure, and the two names differ only in
     * case.
     */
    @ApiDescription("Returns this Payload object as a JSON encoded string with a root element identified by name.")
    @ApiSince("01-29-2016")
    public String toJSON(@ApiParam(name="name",required=true,allowEmpty=false)String name, @ApiParam(name="compressDataLists",required=true,allowEmpty=false) boolean compressDataLists) throws WorkflowException;

    
    
    /**
     * Pairs with toJSON. The decoded data and lists are added to what this payload already holds,
     * so loading into a non-empty payload merges the two rather than replacing the contents.
     */
    @ApiDescription("Decodes the JSON string (presumably a serialized Payload object) and adds its content to this Payload.")
    @ApiSince("08-26-2010")
    public void loadJSON(@ApiParam(name="jsonString",required=true,allowEmpty=false) String jsonString) throws WorkflowException;

    /**
     * Returns this Payload object as a JSON encoded string using a web service compatible structure.
     * @return A encoded JSON object.
     * @throws WorkflowException
     */
    @ApiDescription("Returns this Payload object as a JSON encoded string using web service compatible structure.")
    @ApiSince("05-16-2011")
    public String toJson() throws WorkflowException;

    /**
     * Edits to the returned Data stay local until it is added again.
     */
    @ApiDescription("Returns data object from this payload data maps. Note that changes to data object has no effect on payload. You will need to add data again to update payload")
    @ApiSince("05-19-2011")
    public Data getData(@ApiParam(name="name",description="name of data in data maps",required=true,allowEmpty=false) String name) throws WorkflowException;
    
    @ApiDescription("Returns data list object from this payload data lists. Note that changes to data list object has no effect on payload. You will need to add data list again to update payload")
    @ApiSince("05-19-2011")
    public PacketDataList getDataList(@ApiParam(name="name",description="name of data list in payload",required=true,allowEmpty=false) String name);

    /**
     * Useful for telling whether contents changed between two points, but an object edited after
     * getData or getDataList does not count until it is re-added.
     */
    @ApiDescription("Returns an MD5 checksum of the contents of this Payload.")
    @ApiSince("05-15-2014")
    public String calcMD5() throws WorkflowException;

	/**
	 * Each returned name is a valid argument to getDataList.
	 */
	@ApiDescription("Returns the names of all Lists in this Payload.")
	@ApiSince("01-06-2015")
	public String[] getListNames() throws WorkflowException;

	/**
	 * Each returned name is a valid argument to getData.
	 */
	@ApiDescription("Returns the names of all Data objects in this Payload.")
	@ApiSince("01-06-2015")
	public String[] getDataNames() throws WorkflowException;

	

}
