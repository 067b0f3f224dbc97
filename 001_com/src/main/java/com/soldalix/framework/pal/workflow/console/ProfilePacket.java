/*
 * Declares persistent storage tied to one profile, holding three kinds of content side by side:
 * string properties, named Data objects and named PacketDataLists, plus a status string and a
 * billing reference. Each kind has get, set and delete operations. getProperties and getData hand
 * back live objects whose edits are persisted. commit lets a caller persist before the cycle ends.
 * clearPacket empties all three kinds at once, and getPayload exports copies of them.
 */
package com.soldalix.framework.pal.workflow.console;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiParams;
import com.soldalix.framework.pal.api.ApiSince;
import com.soldalix.framework.pal.workflow.common.Data;
import com.soldalix.framework.pal.workflow.common.PacketDataList;
import com.soldalix.framework.pal.workflow.common.Payload;
import com.soldalix.framework.pal.workflow.common.WorkflowException;

/**
 * Use this interface for storing data that is associated with a specific user (profile).
 * 
 *
 */
@ApiClass("userPacket")
public interface ProfilePacket {
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	@ApiDescription("Returns a description of this object.")
	@ApiSince("12-31-08")
	String toString();

	@ApiDescription("Returns the status of the packet.")
	@ApiSince("12-31-08")
	String getStatus();
	
	/**
	 * status is limited to 80 characters. isStatus compares against this stored value, and neither
	 * getStatus nor isStatus declares an exception.
	 */
	@ApiDescription("Sets the status of the packet.")
	@ApiSince("12-31-08")
	void setStatus(@ApiParam(name = "status", max = 80) String status) throws WorkflowException;
	
	@ApiDescription("Returns true if the packet status is the specified status.")
	@ApiParams("status")
	@ApiSince("12-31-08")
	boolean isStatus(String status);
	
	@ApiDescription("Returns the specified property.")
	@ApiParams("name")
	@ApiSince("12-31-08")
	String getProperty(String name) throws WorkflowException;
	
	/**
	 * setProperty writes single string values. getProperties exposes the same values as a Data
	 * object whose edits are persisted.
	 */
	@ApiDescription("Sets the specified property.")
	@ApiParams("name,value")
	@ApiSince("12-31-08")
	void setProperty(String name, String value) throws WorkflowException;
	
	@ApiDescription("Deletes the specified property.")
	@ApiParams("name")
	@ApiSince("12-31-08")
	void deleteProperty(String name) throws WorkflowException;
	
	@ApiDescription("Returns all properties of this Packet.  Changes made to these items are automatically persisted.")
	@ApiSince("12-31-08")
	Data getProperties() throws WorkflowException;
	
	/**
	 * Returned objects persist their own changes, so edits need no setter call. setData is for
	 * replacing a Data object as a whole.
	 */
	@ApiDescription("Returns the named Data object. Modifications to the content of the Data object are automatically persisted.")
	@ApiParams("name")
	@ApiSince("12-31-08")
	Data getData(String name) throws WorkflowException;

	@ApiDescription("Saves the Data object with the given name, over-writing any existing Data object with the same name.")
	@ApiParams("name,data")
	@ApiSince("12-31-08")
	void setData(String name, Data data) throws WorkflowException;
	
	@ApiDescription("Deletes the Data object with the given name.")
	@ApiParams("name")
	@ApiSince("12-31-08")
	void deleteData(String name) throws WorkflowException;
	
	@ApiDescription("Returns the specified DataList if it exists, or null if it does not.")
	@ApiSince("12-31-08")
	@ApiParams("name")
	PacketDataList getDataList(String name) throws WorkflowException;

	/**
	 * The method takes no separate name, so it replaces the stored list that has the same name as
	 * the one passed in.
	 */
	@ApiDescription("Saves the specified DataList, over-writing any other table that might exist with the same name.")
	@ApiSince("12-31-08")
	@ApiParams("list")
	void setDataList(PacketDataList table) throws WorkflowException;
	
	@ApiDescription("Deletes the specified DataList.")
	@ApiSince("12-31-08")
	@ApiParams("name")
	void deleteDataList(String name) throws WorkflowException;

	/**
	 * For example, name orders with columns id and total creates a two-column list and quietly
	 * replaces any existing list named orders.
	 */
	@ApiDescription("Creates a new persistent DataList and returns it. Maximum column size is 20." +
					"  Quietly over-rides any existing DataList with the same name." +
					"  Column names cannot be null or empty.")
	@ApiSince("12-31-08")
	@ApiParams("name, columns")
	PacketDataList createDataList(String name, String[] columns) throws WorkflowException;
	
	/**
	 * Example: if the field is present but empty and defaultValue is x, emptyIsNull true returns x
	 * and false returns the empty string. If the field is absent, x is returned either way.
	 */
	@ApiDescription("Returns the given property. If the field does not exist, it returns the default value.  " +
			"If the field exists but is value is empty, this method returns defaultValue only if emptyIsNull=true.")
	@ApiParams("field, defaultValue,emptyIsNull")
	@ApiSince("12-31-08")
	String getDefaultProperty(String field, String defaultValue, boolean emptyIsNull) throws WorkflowException;

	@ApiDescription("Returns the size of this ProfilePacket in bytes.")
	@ApiSince("01-29-2010")
	int getSize();

	/**
	 * reference is capped at 15 characters. Neither this setter nor its getter declares an
	 * exception.
	 */
	@ApiDescription("Sets the billing reference associated with the access fee for this Packet.")
	@ApiSince("05-05-2010")
	void setBillingReference(@ApiParam(name = "reference", max = 15) String reference);

	@ApiDescription("Returns the billing reference associated with the access fee for this Packet.")
	@ApiSince("05-05-2010")
	String getBillingReference();
	
	@ApiDescription("Typically changes to the packet are committed at the end of the workflow cycle.  However, sometimes you need to commit before, in which case use this method.")
	@ApiSince("08-23-2013")
	public void commit() throws WorkflowException;
	
	@ApiDescription("Deletes all Data, DataLists, and properties stored in this packet.")
	@ApiSince("01-06-2015")
	public void clearPacket() throws WorkflowException;
	
	/**
	 * Because the Payload holds copies, changing it does not alter the packet.
	 */
	@ApiDescription("Returns copies of all Data, DataLists, and properties as a Payload object.")
	@ApiSince("01-06-2015")
	public Payload getPayload() throws WorkflowException;
}
