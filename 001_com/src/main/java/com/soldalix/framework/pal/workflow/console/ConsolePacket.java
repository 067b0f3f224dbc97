package com.soldalix.framework.pal.workflow.console;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiCriteria;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiParams;
import com.soldalix.framework.pal.api.ApiSince;
import com.soldalix.framework.pal.workflow.common.Data;
import com.soldalix.framework.pal.workflow.common.PacketDataList;
import com.soldalix.framework.pal.workflow.common.WorkflowException;

import java.util.Date;

@ApiClass("consolePacket")
public interface ConsolePacket {
    
    @ApiSince("09-08-2010")
    @ApiDescription("System table name")
    public static final String ConsoleEmailJobs="ConsoleEmailJobs";
    
    /**
     * Returns the ID of this Pal.
     * @return the Pal ID
     * @throws WorkflowException
     */
    @ApiDescription("Returns the ID of this Pal.")
    @ApiSince("09-02-09")
    public String getPalId() throws WorkflowException;
    
    /**
     * Returns a description of this object
     * @return a description
     */
    @ApiDescription("Returns a description of this object")
    @ApiSince("03-19-2009")
    public String toString();
    
    /**
     * Returns the date when Console System workflow will run next.
     * @return the date
     */
    @ApiDescription("Returns the date when Console System workflow will run next.")
    @ApiSince("03-19-2009")
    public Date getNextCycle();
    
    /**
     * Returns the date when Console System workflow will ran last.
     * @return the date
     */
    @ApiDescription("Returns the date when Console System workflow will ran last.")
    @ApiSince("03-19-2009")
    public Date getLastCycle();
    
    /**
     * Returns true if Console System workflow generated an error.
     * @return true if a system error occurred
     */
    @ApiDescription("Returns true if Console System workflow generated an error.")
    @ApiSince("03-19-2009")
    public boolean isSystemError();
    
    /**
     * Returns the error message, if any, of Console System workflow.
     * @return the error message
     */
    @ApiDescription("Returns the error message, if any, of Console System workflow.")
    @ApiSince("03-19-2009")
    public String getSystemErrorMessage();
    
    /**
     * Returns the system status
     * @return the system status
     */
    @ApiDescription("Returns the system status")
    @ApiSince("03-19-2009")
    public String getSystemStatus();
    
    /**
     * Sets the system status
     * @param status the status
     * @throws WorkflowException
     */
    @ApiDescription("Sets the system status")
    @ApiSince("03-19-2009")
    public void setSystemStatus(@ApiParam(name="status") String status)
    throws WorkflowException;
    
    /**
     * Marks the system workflow (if any) available for immediate execution.
     * If there is no console system workflow
     * associated with this Pal, calling this 
     * method is quietly ignored. This method returns false if console system workflow is not enabled.
     * @return true if system workflow is enabled
     * @throws WorkflowException
     */
    @ApiDescription("Marks the system workflow (if any) available for immediate execution.  If there is no console system workflow" +
    		"associated with this Pal, calling this " +
    		"method is quietly ignored. This method returns false if console system workflow is not enabled.")
    @ApiSince("03-19-2009")
    public boolean enableSystemWorkflow() throws WorkflowException;
    
    /**
     * Disables/cancels execution of console system workflow.  If there is no console system workflow
     * associated with this Pal, calling this 
     * method is quietly ignored.  This method returns false if console system workflow is not enabled.
     * @return
     * @throws WorkflowException
     */
    @ApiDescription("Disables/cancels execution of console system workflow.  If there is no console system workflow" +
    		"associated with this Pal, calling this" +
    		" method is quietly ignored.  This method returns false if console system workflow is not enabled.")
    @ApiSince("03-19-2009")
    public boolean disableSystemWorkflow() throws WorkflowException;
    
    /**
     * Schedules the console system workflow to run on the given date.  Returns
     * false if the given date is already passed.
     * Daemons run on a schedule, so execution time may not be exact.
     * @param date the date to run on
     * @return false if the given date is passed
     * @throws WorkflowException
     */
    @ApiDescription("Schedules the console system workflow to run on the given date.  Returns " +
    		"false if the given date is already passed. " +
    		"Daemons run on a schedule, so execution time may not be exact.")
    @ApiSince("03-19-2009")
    @ApiParams("date")
    public boolean schedule(Date date) throws WorkflowException;
    
    /**
     * Returns the specified property.
     * @param name the name of the property
     * @return the stored value
     */
    @ApiDescription("Returns the specified property.")
    @ApiParams("name")
    @ApiSince("03-19-2009")
    public String getProperty(String name) throws WorkflowException;
    
    /**
     * Sets the specified property.
     * @param field the field
     * @param value the value
     * @throws WorkflowException
     */
    @ApiDescription("Sets the specified property.")
    @ApiParams("name,value")
    @ApiSince("03-19-2009")
    public void setProperty(String field, String value) 
    throws WorkflowException;
    
    /**
     * Deletes the specified property.
     * @param name the name
     * @throws WorkflowException
     */
    @ApiDescription("Deletes the specified property.")
    @ApiParams("name")
    @ApiSince("03-19-2009")
    public void deleteProperty(String name) throws WorkflowException;
    
    /** 
     * Returns all properties of this Packet.  
     * Changes made to these items are automatically persisted.
     *  @return all properties
     * @throws WorkflowException 
     */
    @ApiDescription("Returns all properties of this Packet.  " +
    		"Changes made to these items are automatically persisted.")
    @ApiSince("03-19-2009")
    public Data getProperties()
    throws WorkflowException;
    
    /**
     * Returns the status of the packet.
     * @return the status
     */
    @ApiDescription("Returns the status of the packet.")
    @ApiSince("03-19-2009")
    public String getStatus();
    
    /**
     * Sets the status of the packet.
     * @param status the status
     * @throws WorkflowException
     */
    @ApiDescription("Sets the status of the packet.")
    @ApiSince("03-19-2009")
    public void setStatus(@ApiParam(name="status",max=80) String status)
    throws WorkflowException;
    
    /**
     * Returns true if the packet status is the
     * specified status.
     * @param status the status to check for
     * @return true if the status is set
     */
    @ApiDescription("Returns true if the packet status is the " +
    		"specified status.")
    @ApiParams("status")
    @ApiSince("03-19-2009")
    public boolean isStatus(String status);
    
    /**
     * Returns the named Data object.
     * Modifications to the content of the Data object are automatically persisted.
     * @param name the Packet name
     * @return the Data object
     * @throws WorkflowException
     */
    @ApiDescription("Returns the named Data object. " +
    		"Modifications to the content of the Data object are automatically persisted.")
    @ApiParams("name")
    @ApiSince("03-19-2009")
    public Data getData(String name) throws WorkflowException;
    
    /**
     * Saves the Data object with the given name, over-writing any 
     * existing Data object with the same name.
     * @param name the name of the Packet
     * @param data the data source
     * @throws WorkflowException
     */
    @ApiDescription("Saves the Data object with the given name, over-writing any " +
    		"existing Data object with the same name.")
    @ApiParams("name,data")
    @ApiSince("03-19-2009")
    public void setData(String name, Data data) 
    throws WorkflowException;
    
    /**
     * Deletes the Data object with the given name.
     * @param name the name of the Packet
     * @throws WorkflowException
     */
    @ApiDescription("Deletes the Data object with the given name.")
    @ApiParams("name")
    @ApiSince("03-19-2009")
    public void deleteData(String name)
    throws WorkflowException;
    
    /**
     * Returns the specified DataList if it exists,
     * or null if it does not.
     * @param name the name of the DataList
     * @return the DataList
     * @throws WorkflowException
     */
    @ApiDescription("Returns the specified DataList if it exists, " +
    		"or null if it does not.")
    @ApiSince("03-19-2009")
    @ApiParams("name")
    public PacketDataList getDataList(String name) throws WorkflowException;
    
    /**
     * Saves the specified DataList, over-writing any other table
     * that might exist with the same name.
     * @param list the DataList
     * @throws WorkflowException
     */
    @ApiDescription("Saves the specified DataList, over-writing any other table " +
    		"that might exist with the same name.")
    @ApiSince("03-19-2009")
    @ApiParams("list")
    public void setDataList(PacketDataList list) throws WorkflowException;
    
    
    /**
     * Deletes the specified DataList.
     * @param name the name of the list
     * @throws WorkflowException
     */
    @ApiDescription("Deletes the specified DataList.")
    @ApiSince("03-19-2009")
    @ApiParams("name")
    public void deleteDataList(String name) throws WorkflowException;
    
    
    /**
     * Creates a new persistent DataList and returns it. 
     * Maximum column size is 20.  Quietly over-rides any existing 
     * DataList with the same name.  Column names cannot be null 
     * or empty.
     * @param name the name of the list to create
     * @param columns the column names
     * @return the DataList
     * @throws WorkflowException
     */
    @ApiDescription("Creates a new persistent DataList and returns it. " +
    		"Maximum column size is 20.  " +
    		"Quietly over-rides any existing DataList with the same name.  " +
    		"Column names cannot be null or empty.")
    @ApiSince("03-19-2009")
    @ApiParams("name, columns")
    public PacketDataList createDataList(String name, String[] columns)
    throws WorkflowException;
    
    
    /**
     * Returns the given property.
     * If the field does not exist, it returns the default value.
     * If the field exists but is value is empty, this method returns
     * defaultValue only if emptyIsNull=true.
     * @param field the name of the property
     * @param defaultValue the default value
     * @param emptyIsNull if true, treat empty values as null
     * @return the stored value
     * @throws WorkflowException
     */
    @ApiDescription("Returns the given property. If the field does not " +
    		"exist, it returns the default value.  If the field exists " +
    		"but is value is empty, this method returns " +
    		"defaultValue only if emptyIsNull=true.")
    @ApiParams("field, defaultValue,emptyIsNull")
    @ApiSince("03-19-2009")
    public String getDefaultProperty(String field, String defaultValue,
    		boolean emptyIsNull)
    throws WorkflowException;
    
    /**
     * Returns the size of this ConsolePacket in bytes.
     * @return the size of this ConsolePacket in bytes
     */
    @ApiDescription("Returns the size of this ConsolePacket in bytes.")
    @ApiSince("01-29-2010")
    public int getSize();
    
    /**
     * Returns list of email jobs for this enterprise created by the
     * controlling Pal.
     * @return SystemDataView of the EmailJobs table
     * @throws WorkflowException
     */
    @ApiDescription("Returns list of email jobs for this enterprise created by the " +
    		"controlling Pal.")
    @ApiSince("09-08-2010")
    @ApiCriteria("ConsoleEmailJobs")
    public SystemDataView getEmailJobs() throws WorkflowException;
    
    /**
     * Typically changes to the packet are committed at the end of the
     * workflow cycle.  However, sometimes you need to commit before,
     * in which case use this method.
     * @throws WorkflowException 
     */
    @ApiDescription("Typically changes to the packet are committed at the end of the " +
    		"workflow cycle.  However, sometimes you need to commit before, " +
    		"in which case use this method.")
    @ApiSince("08-23-2013")
    public void commit() throws WorkflowException;
    
}
