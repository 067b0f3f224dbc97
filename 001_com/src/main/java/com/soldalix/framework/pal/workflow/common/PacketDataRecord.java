/*
 * Declares a writable record of a PacketDataList. It joins DataRecord's read side with DataSetter
 * and adds typed setters addressed by column name. Each setter's boolean result tells whether the
 * column exists, so a name missing from the owning list is refused rather than created. getData
 * and setData move all values at once as a Data object keyed by column name.
 */
package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiParams;
import com.soldalix.framework.pal.api.ApiSince;

import java.util.Date;

@ApiClass("packetDataRecord")
public interface PacketDataRecord extends DataRecord, DataSetter {

    @ApiDescription("Returns a description of this object.")
    @ApiSince("01-19-09")
    public String toString();

    @ApiDescription("Sets the string value of the specified column referenced by name.  Returns false if the column does not exist.")
    @ApiSince("08-28-2018")
    public boolean setString(@ApiParam (name="name") String name, @ApiParam (name="value") String value) throws WorkflowException;

    /**
     * Takes a Number rather than an int, so boxed Long, Integer or Double values and null can all
     * be passed.
     */
    @ApiDescription("Sets the integer value of the specified column referenced by name.  Returns false if the column does not exist.")
    @ApiSince("08-28-2018")
    public boolean setInt(@ApiParam (name="name") String name, @ApiParam (name="value")  Number value) throws WorkflowException;

    /**
     * Takes a boxed Boolean, so a null value can be passed as well as true or false.
     */
    @ApiDescription("Sets the boolean value of the specified column referenced by name.  Returns false if the column does not exist.")
    @ApiSince("08-28-2018")
    public boolean setBoolean(@ApiParam (name="name") String name, @ApiParam (name="value")  Boolean value) throws WorkflowException;

    @ApiDescription("Adds the key/value pair to the data map, over-writing any set that already exists with name key.")
    @ApiSince("08-28-2018")
    public boolean setDouble(@ApiParam (name="name") String name, @ApiParam (name="double")  Number value) throws WorkflowException;

    @ApiDescription("Sets the date value of the specified column referenced by name.  Returns false if the column does not exist.")
    @ApiSince("08-28-2018")
    public boolean setDate(@ApiParam (name="name") String name, @ApiParam (name="value") Date value) throws WorkflowException;

    /**
     * Takes the same column name and String arguments as setString.
     */
    @ApiDescription("Sets the value of the specified column referenced by name.  Returns false if the column does not exist.")
    @ApiParams("name,value")
    @ApiSince("07-11-08")
    public boolean setDataValue(String name,String value) throws WorkflowException;

    @ApiDescription("Sets the value of the specified date column referenced by name. Returns false if the column does not exist.")
    @ApiParams("name,value")
    @ApiSince("07-11-08")
    public boolean setDateValue(String name,Date value) throws WorkflowException;

    /**
     * Keys are matched to columns, so a key that names no column has nowhere to be stored in this
     * record.
     */
    @ApiDescription("Sets the values in this DataRecord, matching keys in the Data to columns in the record.  Returns false if the data object is null.")
    @ApiParams("data")
    @ApiSince("07-11-08")
    public boolean setData(Data data) throws WorkflowException;

    /**
     * Unlike MutablePal.getData, edits to this Data are kept without a later setData call.
     */
    @ApiDescription("Returns the name/value data of this record.  Changes made are persisted.")
    @ApiSince("07-11-08")
    public Data getData() throws WorkflowException;
}
