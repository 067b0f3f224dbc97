/*
 * Declares a fluent builder that assembles JSON text from platform objects. Every method except
 * toString returns a JSONBuffer, so calls can be chained, and toString gives the finished text.
 * Nesting is explicit: key, startObject and startArray open nodes, endObject and endArray close
 * them, and the set methods add named values or, for the array variants, items to the current
 * array node. Open and close calls must stay paired and in order for the result to be well-formed
 * JSON. preserveType is a mode switch that changes how later Data operations type their values.
 */
package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiSince;

import java.util.Date;

@ApiClass(value = "jsonBuffer", description = "Provides the ability to build a JSON string from platform objects.")
public interface JSONBuffer {

    /**
     * Call this after the last end call, because the text is only complete once every started
     * object and array has been ended.
     */
    @Override
    @ApiDescription(value = "Returns the final JSON object as a string.")
    @ApiSince(value = "04-29-2022")
    public String toString();

    /**
     * This method publishes its first parameter as key, while setString has the same parameter
     * types and publishes it as name.
     */
    @ApiDescription(value = "Adds the key/value pair to the buffer.")
    @ApiSince(value = "04-29-2022")
    public JSONBuffer set(
            @ApiParam(name = "key", required = true, allowEmpty = false)
            String name,
            @ApiParam(name = "value")
            String value) throws WorkflowException;

    @ApiDescription(value = "Adds the key/value pair to the buffer.")
    @ApiSince(value = "04-29-2022")
    public JSONBuffer setString(
            @ApiParam(name = "name", required = true, allowEmpty = false)
            String name,
            @ApiParam(name = "value")
            String value) throws WorkflowException;

    /**
     * setLong, setInt and setDouble all take a Number, so the caller picks the method by the JSON
     * type wanted rather than by the boxed class of the argument.
     */
    @ApiDescription(value = "Adds the key/value pair to the buffer.")
    @ApiSince(value = "04-29-2022")
    public JSONBuffer setLong(
            @ApiParam(name = "name", required = true, allowEmpty = false)
            String name,
            @ApiParam(name = "value")
            Number value) throws WorkflowException;

    @ApiDescription(value = "Adds the key/value pair to the buffer.")
    @ApiSince(value = "04-29-2022")
    public JSONBuffer setInt(
            @ApiParam(name = "name", required = true, allowEmpty = false)
            String name,
            @ApiParam(name = "value")
            Number value) throws WorkflowException;

    @ApiDescription(value = "Adds the key/value pair to the buffer.")
    @ApiSince(value = "04-29-2022")
    public JSONBuffer setBoolean(
            @ApiParam(name = "name", required = true, allowEmpty = false)
            String name,
            @ApiParam(name = "value")
            Boolean value) throws WorkflowException;

    @ApiDescription(value = "Adds the key/value pair to the buffer.")
    @ApiSince(value = "04-29-2022")
    public JSONBuffer setDouble(
            @ApiParam(name = "name", required = true, allowEmpty = false)
            String name,
            @ApiParam(name = "double")
            Number value) throws WorkflowException;

    @ApiDescription(value = "Adds the key/value pair to the buffer.")
    @ApiSince(value = "04-29-2022")
    public JSONBuffer setDate(
            @ApiParam(name = "name", required = true, allowEmpty = false)
            String name,
            @ApiParam(name = "value")
            Date value) throws WorkflowException;

    /**
     * Unlike startObject, this gives the node it starts a name, which is what a member inside an
     * enclosing object needs.
     */
    @ApiDescription(value = "Starts an object node with the given name.")
    @ApiSince(value = "04-29-2022")
    public JSONBuffer key(
            @ApiParam(name = "name", required = true, allowEmpty = false)
            String name) throws WorkflowException;

    /**
     * Each startObject needs a matching endObject before toString is called, or the output is left
     * open.
     */
    @ApiDescription(value = "Starts an object node.")
    @ApiSince(value = "04-29-2022")
    public JSONBuffer startObject() throws WorkflowException;

    @ApiDescription(value = "Ends an object node.")
    @ApiSince(value = "04-29-2022")
    public JSONBuffer endObject() throws WorkflowException;

    /**
     * setInts, setStrings, setBooleans and setDates add their items to the array node this opens,
     * and endArray closes it.
     */
    @ApiDescription(value = "Starts an array node.")
    @ApiSince(value = "04-29-2022")
    public JSONBuffer startArray() throws WorkflowException;

    @ApiDescription(value = "Ends an array node.")
    @ApiSince(value = "04-29-2022")
    public JSONBuffer endArray() throws WorkflowException;

    /**
     * This takes text that is already JSON encoded, unlike setString, which takes a plain value
     * for a named key.
     */
    @ApiDescription(value = "Adds a JSON encoded string to this buffer.")
    @ApiSince(value = "04-29-2022")
    public JSONBuffer value(
            @ApiParam(name = "json")
            String value) throws WorkflowException;

    /**
     * This form places the record under name, while the overload below takes no name, and both
     * keep the field types of the record.
     */
    @ApiDescription(value = "Adds the DataViewRecord to this buffer with the given key, preserving field types.")
    @ApiSince(value = "05-09-2022")
    public JSONBuffer setRecord(
            @ApiParam(name = "name")
            String name,
            @ApiParam(name = "record")
            DataViewRecord record) throws WorkflowException;

    @ApiDescription(value = "Adds the DataViewRecord to this buffer, preserving field types.")
    @ApiSince(value = "05-09-2022")
    public JSONBuffer setRecord(
            @ApiParam(name = "record")
            DataViewRecord record) throws WorkflowException;

    @ApiDescription(value = "Adds the Data to this buffer with the given key.")
    @ApiSince(value = "06-22-2022")
    public JSONBuffer setData(
            @ApiParam(name = "name")
            String name,
            @ApiParam(name = "data")
            Data data) throws WorkflowException;

    /**
     * Without a name, this overload suits a spot where no key is needed, such as an item inside an
     * array node.
     */
    @ApiDescription(value = "Adds the Data to this buffer.")
    @ApiSince(value = "06-22-2022")
    public JSONBuffer setData(
            @ApiParam(name = "data")
            Data data) throws WorkflowException;

    /**
     * This only sets a mode and throws nothing, so call it before the Data operations it should
     * affect, such as setData.
     */
    @ApiDescription(value = "If true, Data operations will attempt to have type guessed and added accordingly (rather than being a string always).")
    @ApiSince(value = "09-22-2023")
    public JSONBuffer preserveType(
            @ApiParam(name = "boolean")
            boolean preserve);

    /**
     * payload here, and dataList in setDataList, are required and non-empty, while the record and
     * data parameters above carry no such ApiParam flags.
     */
    @ApiDescription(value = "Adds the payload to the buffer.")
    @ApiSince(value = "09-22-2023")
    public JSONBuffer setPayload(
            @ApiParam(name = "payload", required = true, allowEmpty = false)
            Payload payload) throws WorkflowException;

    @ApiDescription(value = "Adds the datalist to the buffer.")
    @ApiSince(value = "09-22-2023")
    public JSONBuffer setDataList(
            @ApiParam(name = "datalist", required = true, allowEmpty = false)
            DataList dataList) throws WorkflowException;

    /**
     * allowEmpty is true for all four array setters, so an empty array is an accepted argument and
     * simply adds no items.
     */
    @ApiDescription(value = "Adds the items of the given array to the array node in this buffer.")
    @ApiSince(value = "09-18-2026")
    public JSONBuffer setInts(
            @ApiParam(name = "items", required = true, allowEmpty = true)
            long[] ints) throws WorkflowException;

    @ApiDescription(value = "Adds the items of the given array to the array node in this buffer.")
    @ApiSince(value = "09-18-2026")
    public JSONBuffer setStrings(
            @ApiParam(name = "items", required = true, allowEmpty = true)
            String[] strings) throws WorkflowException;

    @ApiDescription(value = "Adds the items of the given array to the array node in this buffer.")
    @ApiSince(value = "09-18-2026")
    public JSONBuffer setBooleans(
            @ApiParam(name = "items", required = true, allowEmpty = true)
            boolean[] booleans) throws WorkflowException;

    @ApiDescription(value = "Adds the items of the given array to the array node in this buffer.")
    @ApiSince(value = "09-18-2026")
    public JSONBuffer setDates(
            @ApiParam(name = "items", required = true, allowEmpty = true)
            Date[] dates) throws WorkflowException;

}
