package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiParams;
import com.soldalix.framework.pal.api.ApiSince;
import com.soldalix.framework.pal.api.ApiTypes;

/**
 * Define the filtering criteria for the desired records in the data list. If no filtering is applied to the data view
 * then all the records in the data view will be returned.
 * 
 */

@ApiClass("dataListFilter")
public interface DataListFilter
{
	/**
	 * Returns a description of this object.
	 * 
	 * @return a string representing this object.
	 */
	@Override
	@ApiDescription("Returns a description of this object.")
	@ApiSince("12-03-08")
	String toString();

	/**
	 * Sets the page size for the filter, default is 100, maximum is 1,000.
	 * 
	 * @param size
	 *            the page size
	 */
	@ApiDescription("Set the page size (max 1000, min 1, default 100).")
	@ApiSince("03-25-09")
	@ApiParams("size")
	void setPageSize(int size);

	/**
	 * Sets the row from which the filter will return results. The usage should be generally as follows:
	 * 
	 * <ol>
	 * <li>Create an appropriate filter with constraints.</li>
	 * <li>Set the filter page size.</li>
	 * <li>Call getDataList(DataListFilter filter) passing in the filter. The list will contain pageSize rows starting
	 * from the first row.</li>
	 * <li>To get the next page, increment firstRecord by pageSize and call setFirstRecord().</li>
	 * <li>Now, call getDataList(DataListFilter) with the same filter. The list will contain pageSize rows starting from
	 * the new first row.</li>
	 * <li>Repeat this process until the end of the list is reached.</li>
	 * </ol>
	 * 
	 * @param firstRecord
	 *            the starting record
	 */
	@ApiDescription("Set the first record to return.")
	@ApiSince("03-25-09")
	@ApiParams("firstRecord")
	void setFirstRecord(int firstRecord);

	/**
	 * Sets a filter on the given column to only use records if the column equals the provided value.
	 * 
	 * @param column
	 *            the column name
	 * @param value
	 *            the value to restrict for this column.
	 */
	@ApiDescription("Return records where column equals value.")
	@ApiSince("06-04-2008")
	@ApiParams("column,value")
	void addEqual(String column, String value);

    /**
     * Sets a filter on the given column to only use records if the column contains the provided value.
     * 
     * @param column
     *            the column name
     * @param value
     *            the value to restrict for this column.
     */
    @ApiDescription("Return records where column contains value.")
    @ApiSince("01-09-2009")
    @ApiParams("column,value")
    void addContains(String column, String value);

	/**
	 * Sets a filter on the given column to only use records if the column does not equal the provided value.
	 * 
	 * @param column
	 *            the column name
	 * @param value
	 *            the value to restrict for this column.
	 */
	@ApiDescription("Return records where column is not equal to the value.")
	@ApiSince("06-04-2008")
	@ApiParams("column,value")
	void addNotEqual(String column, String value);

	/**
	 * Sets bounds on a column so that the data must be between the constraints. Whether the end points are included
	 * depends on the type of data being compared.
	 * 
	 * @param column
	 *            the column name
	 * @param lowerBound
	 *            the lower limit
	 * @param upperBound
	 *            the upper limit
	 * @param type
	 *            the type of comparison to use (String, Date, Number or Boolean)
	 */
	@ApiDescription("Return records where column is between the two constraints.  The values will be cast to the correct type.  The behavior depends on the type of data being operated on.  Dates without a time value will be treated as midnight, so between 11-12-2008 and 11-13-2008 will return all entries on 11-12-2008.  To include those for 11-13-2008 you would use 11-12-2008 and 11-14-2008 or 11-12-2008 and 11-13-2008 23:59.  For string comparisons, between 'A' and 'C' would include 'A' and 'B' but not 'C'.  For numbers, the end points are inclusive: between 1 and 5 will return 1,2,3,4 and 5.")
	@ApiSince("06-04-2008")
	@ApiParams("column,lower,higher,type")
	@ApiTypes(name = "type", allowedValues = "string,date,number,boolean")
	void addBetween(String column, String lowerBound, String upperBound, String type);

	/**
	 * Sets a filter on a column so that it must be greater than the lower bound.
	 * 
	 * @param column
	 *            the column name
	 * @param lowerBound
	 *            the lower limit (exclusive)
	 * @param type
	 *            the type of comparison to use (String, Date, Number or Boolean)
	 */
	@ApiDescription("Return records where column is greater than the value.  The values will be cast to the specified type.")
	@ApiSince("06-04-2008")
	@ApiParams("column,value,type")
	@ApiTypes(name = "type", allowedValues = "string,date,number,boolean")
	void addGreaterThan(String column, String lowerBound, String type);

	/**
	 * Sets a filter on a column so that it must be less than the upper bound.
	 * 
	 * @param column
	 *            the column name
	 * @param upperBound
	 *            the upper limit (exclusive)
	 * @param type
	 *            the type of comparison to use (String, Date, Number or Boolean)
	 */
	@ApiDescription("Return records where column is less than the value.  The values will be cast to the specified type.")
	@ApiSince("06-04-2008")
	@ApiParams("column,value,type")
	@ApiTypes(name = "type", allowedValues = "string,date,number,boolean")
	void addLessThan(String column, String upperBound, String type);

	/**
	 * Sort the list in ascending order by a column.
	 * 
	 * @param column
	 *            the column to sort on
	 * @param type
	 *            the type of comparison to use (String, Date, Number or Boolean)
	 */
	@ApiDescription("Sorts the results in ascending order on the given column.")
	@ApiSince("06-04-2008")
	@ApiParams("column,type")
	@ApiTypes(name = "type", allowedValues = "string,date,number,boolean")
	void sortAscending(String column, String type);

	/**
	 * Sort the list in descending order by a column.
	 * 
	 * @param column
	 *            the column to sort on
	 * @param type
	 *            the type of comparison to use (String, Date, Number or Boolean)
	 */
	@ApiDescription("Sorts the results in descending order on the given column.")
	@ApiSince("06-04-2008")
	@ApiParams("column,type")
	@ApiTypes(name = "type", allowedValues = "string,date,number,boolean")
	void sortDescending(String column, String type);

	/**
	 * Sets a filter on a column so that it must be null
	 * 
	 * @param column
	 *            the column name
	 */
	@ApiDescription("Return records where column value is null.")
	@ApiSince("02-25-2011")
	void addIsNull(@ApiParam(name = "column", required = true, allowEmpty = false) String column);

	/**
	 * Sets a filter on a column so that it must be not null
	 * 
	 * @param column
	 *            the column name
	 */
	@ApiDescription("Return records where column value is not null.")
	@ApiSince("02-25-2011")
	void addIsNotNull(@ApiParam(name = "column", required = true, allowEmpty = false) String column);

	/**
	 * Add a filter to include only records that are valid for a specific type
	 * 
	 * @param column
	 *            the column name
	 * @param type
	 *            the type of validation check
	 */
	@ApiDescription("Adds validation filter criteria. Records that are valid according to specified validator type will be retained in data list")
	@ApiSince("04-12-2011")
	void isValid(@ApiParam(name = "column", description = "datalist column", required = true, allowEmpty = false) String column,
			@ApiParam(name = "type", description = "validator type", required = true, allowedValues = {
					"email",
					"number",
					"date",
					"sms",
					"usCard",
					"routingNumber",
					"usPostalCode",
					"domain",
					"faxNumber" }) String type) throws WorkflowException;

	/**
	 * Add a filter to exclude records that are valid for a specific type
	 * 
	 * @param column
	 *            the column name
	 * @param type
	 *            the type of validation check
	 */
	@ApiDescription("Adds validation filter criteria. Records that are valid according to specified validator type will be removed from data list")
	@ApiSince("04-12-2011")
	void isNotValid(@ApiParam(name = "column", description = "datalist column", required = true, allowEmpty = false) String column,
			@ApiParam(name = "type", description = "validator type", required = true, allowedValues = {
					"email",
					"number",
					"date",
					"sms",
					"usCard",
					"routingNumber",
					"usPostalCode",
					"domain",
					"faxNumber" }) String type) throws WorkflowException;

    /**
     * Adds a filter on the given column to only use records if the column equals the provided value ignoring case
     *
     * @param column
     *            the column name
     * @param value
     *            the value to restrict for this column.
     */
    @ApiDescription("Return records where column equals value, ignoring case.")
    @ApiSince("05-01-2014")
    void addEqualIgnoreCase(@ApiParam(name = "column", required = true, allowEmpty = false) String column,
            @ApiParam(name = "value", required = true, allowEmpty = true) String value);

    /**
     * Sets a filter on a column so that it must be an empty value.
     *
     * @param column
     *            the column name
     */
    @ApiDescription("Return records where column value is empty.")
    @ApiSince("05-28-2021")
    void addIsEmpty(@ApiParam(name = "column", required = true, allowEmpty = false) String column);

    /**
     * Sets a filter on a column so that it must be a non-empty value.
     *
     * @param column
     *            the column name
     */
    @ApiDescription("Return records where column value is not empty.")
    @ApiSince("05-28-2021")
    void addIsNotEmpty(@ApiParam(name = "column", required = true, allowEmpty = false) String column);
}
