/*
 * Declares the editable form of a DataList, exposed to the API as dataList. Records can be
 * inserted, fetched by index, found and deleted by index, by column value or by filter. Columns
 * can be added, renamed, removed and set across every row. insertRecord, getRecord and findRecord
 * return PacketDataRecord objects, whose setters refuse names that are not columns, so the column
 * set defined here limits what a record can hold. Rows can also be filled from JSON, either from a
 * serialized DataList or from an array inside a larger object.
 */
package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiParams;
import com.soldalix.framework.pal.api.ApiSince;

import java.util.Date;

@ApiClass("dataList")
public interface PacketDataList extends DataList {

    /**
     * Returns a description of this object.
     */

    @ApiDescription("Returns a description of this object.")
    @ApiSince("01-19-09")
    public String toString();

    /**
     * Takes the same row index that getRecord reads. It returns nothing, so a caller cannot learn
     * from it whether a record was removed.
     */
    @ApiDescription("Deletes the record at the specified index.")
    @ApiParams("row")
    @ApiSince("08-01-2007")
    public void deleteRecord(int row);

    /**
     * column is required and non-empty while value may be empty or omitted, so this can target
     * rows whose column is blank. It returns an int, whereas the filter overload returns nothing.
     */
    @ApiDescription("Deletes all records that have the specified value in the given column")
    @ApiSince("01-06-2015")
    public int deleteRecords(@ApiParam(name="column",allowEmpty=false,required=true) String column, @ApiParam(name="value",allowEmpty=true,required=false) String value);

    /**
     * Fill the returned record through its setters, which only accept column names that already
     * exist in this list.
     */
    @ApiDescription("Creates a new (empty) record and returns it.")
    @ApiSince("08-01-2007")
    public PacketDataRecord insertRecord();

    @ApiDescription("Returns the record at the specified index")
    @ApiParams("index")
    @ApiSince("07-11-08")
    public PacketDataRecord getRecord(int row);

    @ApiDescription("Deletes records matching specified filter.")
    @ApiSince("09-11-2009")
    public void deleteRecords(@ApiParam(name = "filter", required = true, allowEmpty = false) DataListFilter filter);

    @ApiDescription("Deletes all records.")
    @ApiSince("11-21-2013")
    public void deleteAllRecords();

    /**
     * The single-argument form gives existing rows no value in the new column; use the
     * two-argument form to give every row a starting value.
     */
    @ApiDescription("Adds the specified column to the end of this DataList.  If the column already exists, this method returns false.")
    @ApiParams("column")
    @ApiSince("11-19-2009")
    public boolean addColumn(String name) throws WorkflowException;

    @ApiDescription("Adds the specified column to the end of this DataList and sets the value for all rows in the list.  If the column already exists, this method returns false.")
    @ApiSince("04-24-2018")
    public boolean addColumn(@ApiParam(name = "column", required = true, allowEmpty = false) String column,
                             @ApiParam(name = "defaultValue") String defaultValue ) throws WorkflowException;

    /**
     * The String, int, long, double, boolean and Date overloads differ only in the value type, so
     * Java picks one from the argument's static type. For example, 5 goes to the int form and 5L
     * to the long form.
     */
    @ApiDescription("Sets the value of the specified column referenced by name for all records.  Returns false if the column does not exist.")
    @ApiParams("column,value")
    @ApiSince("01-05-2010")
    public boolean setColumnValue(String column, String value);

    @ApiDescription("Sets the value of the specified column referenced by name for all records.  Returns false if the column does not exist.")
    @ApiParams("column,value")
    @ApiSince("01-05-2010")
    public boolean setColumnValue(String column, int value);

    @ApiDescription("Sets the value of the specified column referenced by name for all records.  Returns false if the column does not exist.")
    @ApiParams("column,value")
    @ApiSince("01-05-2010")
    public boolean setColumnValue(String column, long value);

    @ApiDescription("Sets the value of the specified column referenced by name for all records.  Returns false if the column does not exist.")
    @ApiParams("column,value")
    @ApiSince("01-05-2010")
    public boolean setColumnValue(String column, double value);

    @ApiDescription("Sets the value of the specified column referenced by name for all records.  Returns false if the column does not exist.")
    @ApiParams("column,value")
    @ApiSince("01-05-2010")
    public boolean setColumnValue(String column, boolean value);

    @ApiDescription("Sets the value of the specified date column referenced by name for all records. Returns false if the column does not exist.")
    @ApiParams("column,value")
    @ApiSince("01-05-2010")
    public boolean setColumnValue(String column, Date value);

    /**
     * property names the member of the outer JSON object whose array of objects is read. An object
     * whose rows member holds two objects therefore contributes those two objects' content.
     */
    @ApiDescription("Decodes the JSON string and adds the content to this DataList object.  Expects a property of a larger JSON object that contains an array of objects.")
    @ApiSince("01-19-2010")
    public void addJSONRecords(@ApiParam (name="property", required=true, allowEmpty=false) String property, @ApiParam (name="jsonString", required=true, allowEmpty=false)  String jsonString) throws WorkflowException;

    /**
     * Unlike addJSONRecords, this takes a whole serialized DataList and needs no property name.
     */
    @ApiDescription("Decodes the JSON serialized DataList and adds it to this DataList.")
    @ApiSince("10-07-2010")
    public void addJSONDataList(@ApiParam (name="jsonDataList", required=true, allowEmpty=false)  String jsonDataList) throws WorkflowException;

    /**
     * Only the first match comes back, so when several rows share the value, the others must be
     * reached another way.
     */
    @ApiDescription("Returns the first record whose column matches the given value.")
    @ApiSince("01-28-2010")
    @ApiParams("column,value")
    public PacketDataRecord findRecord(String column, String value);

    /**
     * Finds the first record matching the given filter. Returns null if no matching record found.
     */
    @ApiDescription("Finds the first record matching the given filter. Returns null if no matching record found.")
    @ApiSince("05-17-2012")
    public PacketDataRecord findRecord(@ApiParam(name="filter", required = true) DataListFilter filter);

    @ApiDescription("Renames the specified column.")
    @ApiSince("02-01-2011")
    public void renameColumn(@ApiParam (name="oldColumnName", required=true, allowEmpty=false) String oldColumnName, @ApiParam(name="newColumnName", required=true, allowEmpty=false) String newColumnName);

    /**
     * The new names line up with the existing columns by position, so the array length must equal
     * the current column count.
     */
    @ApiDescription("Renames all of the columns. The column length must match the existing number of columns.")
    @ApiSince("02-01-2011")
    public void renameColumns(@ApiParam(name="newColumnNames", required=true, allowEmpty=false) String[] newColumnNames) throws WorkflowException;

    @ApiDescription("Removes the specified column.")
    @ApiSince("05-10-2018")
    public void removeColumn(@ApiParam(name="column", required=true, allowEmpty=false) String column) throws WorkflowException;

    /**
     * Columns present only in dataList are added to this list along with its rows.
     */
    @ApiDescription("Appends the list and any new columns to this list")
    @ApiSince("08-07-2019")
    public void appendList(@ApiParam(name="dataList") DataList dataList) throws WorkflowException;

    @ApiDescription("Adds the new columns to this list.")
    @ApiSince("06-01-2021")
    public void addColumns(@ApiParam(name = "columns", required=true) String[] columns) throws WorkflowException;

    @ApiDescription("Adds the new columns to this list and sets the default value.")
    @ApiSince("06-01-2021")
    public void addColumns(@ApiParam(name = "columns", required=true) String[] columns, String defaultValue) throws WorkflowException;

    /**
     * The array counterpart of removeColumn, removing several named columns in one call.
     */
    @ApiDescription("Deletes the specified columns from this list.")
    @ApiSince("06-01-2021")
    public void deleteColumns(@ApiParam(name = "columns", required=true) String[] columns) throws WorkflowException;
}
