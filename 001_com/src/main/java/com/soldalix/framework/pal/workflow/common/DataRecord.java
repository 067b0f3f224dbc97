package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParams;
import com.soldalix.framework.pal.api.ApiSince;

/**
 * An interface that provides access to a read-only DataList record.
 * 
 */
@ApiClass(value = "rec")
public interface DataRecord extends DataGetter
{
	/**
	 * Return a string description of this record.
	 * 
	 * @return the string description of this record
	 */
	@Override
	@ApiDescription("Returns a description of this object.")
	@ApiSince("12-03-2008")
	String toString();

	/**
	 * Return the data in the specified column.
	 * 
	 * @param column
	 *            the index of the column
	 * @return the data in the specified column
	 */
	@ApiDescription("Gets the value of the specified column referenced by index")
	@ApiParams("column")
	@ApiSince("07-11-2008")
	String getValue(int column);

    /**
     * Return the data in the specified column.
     * 
     * @param name
     *            the column name
     * @return the data in the specified column
     */
    @ApiDescription("Gets the value of the specified column referenced by name")
    @ApiParams("name")
    @ApiSince("07-11-2008")
    String getDataValue(String name);

	/**
	 * Return this record's index in the DataList.
	 * 
	 * @return the record index
	 */
	@ApiDescription("Returns this record's index in the DataList")
	@ApiSince("07-11-2008")
	int getIndex();

	/**
	 * Returns the name/value data of this record. Changes made to the returned data are not persisted.
	 * 
	 * @return the name/value data for this record.
	 */
	@ApiDescription("Returns the name/value data of this record.  Changes made are not persisted.")
	@ApiSince("07-11-2008")
	Data getData() throws WorkflowException;
}
