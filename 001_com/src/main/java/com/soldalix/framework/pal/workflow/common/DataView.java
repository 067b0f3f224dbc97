package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiKeys;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiParams;
import com.soldalix.framework.pal.api.ApiSince;

/**
 * <tt>DataView</tt> represents a view of data using filters to retrieve records
 * and optionally applying security constraints.
 * 
 */
@ApiClass("dataView")
public interface DataView {

	/**
	 * Returns a description of this object.
	 * 
	 * @return description
	 */
	@Override
	@ApiDescription("Returns a description of this object.")
	@ApiSince("06-04-2008")
	public String toString();

	/**
	 * Sets the date pattern for displaying dates.
	 * @param pattern
	 */
	@ApiDescription("Sets the date pattern for displaying dates.")
	@ApiSince("01-19-09")
	public void setDateFormat(@ApiParam(name = "filter", required = false, allowEmpty = true) String pattern);

	/**
	 * Sets the date pattern for displaying dates with time.
	 * @param pattern
	 */
	@ApiDescription("Sets the date pattern for displaying dates with time.")
	@ApiSince("11-10-2011")
	public void setDateTimeFormat(@ApiParam(name = "filter", required = false, allowEmpty = true) String pattern);

	/**
	 * Returns the name of this DataSet.
	 * 
	 * @return DataSet name
	 */
	@ApiDescription("Returns the name of this DataSet.")
	@ApiSince("06-04-2008")
	public String getName();

	/**
	 * Returns a list containing column information. The data
	 * within the returned list is read only.
	 * 
	 * @return the columns
	 */
	@ApiDescription("Returns a read-only DataList containing column information.")
	@ApiSince("06-04-2008")
	@ApiKeys(columnNames = "name,type,length,default,notNull,notEmpty,validation,description", name = "columns")
	public DataList getColumns();

	/**
	 * Creates an AnalyticDataViewFilter
	 * 
	 * @return a new AnalyticSet
	 * @throws WorkflowException
	 */
	@ApiDescription("Returns a new AnalyticSet with no columns selected.")
	@ApiSince("07-10-2008")
	public AnalyticDataViewFilter createAnalyticFilter() throws WorkflowException;

	/**
	 * Creates a DataViewFilter
	 * 
	 * @return a new DataViewFilter
	 */
	@ApiDescription("Returns a new DataViewFilter.")
	@ApiSince("06-04-2008")
	public DataViewFilter createFilter();

	/**
	 * Creates a default filter and returns the first 100 records.
	 * 
	 * @return a DataList containing records
	 * @throws WorkflowException
	 */
	@ApiDescription("Creates a default filter and returns the first 100 records.")
	@ApiSince("09-29-2010")
	public DataViewList getRecords() throws WorkflowException;

	/**
	 * Returns the records that match the filter criteria. If filter is null, a
	 * default filter is created.
	 * @param filter Criteria to match
	 * @return a list of the records that match.
	 * @throws WorkflowException
	 * @see #getTotalRecordCount
	 */
	@ApiDescription("Returns records that match the filter criteria.  If filter is null, a default filter is created.")
	@ApiSince("06-04-2008")
	public DataViewList getRecords(
            @ApiParam(name = "filter", required = false, allowEmpty = true) DataViewFilter filter)
			throws WorkflowException;

	/**
	 * Same as getRecords(filter) except the name is set on the returned list.
	 * @param filter
	 * @param name
	 * @throws WorkflowException
	 */
	@ApiDescription("Returns records that match the filter criteria and sets the name of the list.  Filter can be null.")
	@ApiSince("10-28-09")
	public DataViewList getRecords(
			@ApiParam(name = "filter", required = false, allowEmpty = true) DataViewFilter filter,
			@ApiParam(name = "name", required = true, allowEmpty = false) String name)
			throws WorkflowException;

	/**
	 * Creates an AnalyticDataViewFilter
	 * 
	 * @param columns
	 *            to include in the returned AnalyticSet
	 * @return a new AnalyticSet
	 * @throws WorkflowException
	 */
    @ApiDescription("Returns a new AnalyticSet with the columns to be selected.")
    @ApiSince("06-04-2008")
    @ApiParams("columns")
	public AnalyticDataViewFilter createAnalyticFilter(String[] columns) throws WorkflowException;

    /**
     * The count ignores pageSize, so it can exceed the number of records getRecords returns for
     * the same filter. Pair the two when paging. Unlike getRecords, the filter here is required
     * and cannot be empty, so no default filter is substituted.
     */
    @ApiDescription("Returns the total count of records that match the DataFilter. Returns total count ignoring pageSize.")
    @ApiSince("10-09-2008")
	public int getTotalRecordCount(@ApiParam(name="filter", required = true, allowEmpty=false) DataViewFilter filter) throws WorkflowException;

    /**
     * Yields only the first matching record. Use getRecords for every match and
     * getTotalRecordCount for their number. The filter is required and must not be empty.
     */
    @ApiDescription("Finds the first record matching the criteria of the filter.")
    @ApiSince("04-15-2010")
	public DataViewRecord findRecord(@ApiParam(name="filter", required=true, allowEmpty=false) DataViewFilter filter) throws WorkflowException;
}
