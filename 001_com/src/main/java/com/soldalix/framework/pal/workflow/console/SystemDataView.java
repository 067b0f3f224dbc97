package com.soldalix.framework.pal.workflow.console;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiKeys;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiSince;
import com.soldalix.framework.pal.workflow.common.DataList;
import com.soldalix.framework.pal.workflow.common.DataViewList;
import com.soldalix.framework.pal.workflow.common.DataViewRecord;
import com.soldalix.framework.pal.workflow.common.SystemDataViewFilter;
import com.soldalix.framework.pal.workflow.common.WorkflowException;

/**
 * Interface for a Pal DataView.  See each method &quot;since&quot; date attribute to understand
 * in version of the platform the method was introduced.
 * 
 */
@ApiClass("systemDataView")
public interface SystemDataView
{
	/**
	 * Returns a description of this object.
	 */
	@ApiDescription("Returns a description of this object.")
	@ApiSince("01-19-09")
	String toString();
	/**
	 * Sets the date pattern for displaying dates.
	 */
	@ApiDescription("Sets the date pattern for displaying dates.")
	@ApiSince("01-19-09")
	void setDateFormat(@ApiParam(name="filter", required=false, allowEmpty=true)String dateFormat);
	/**
	 * Sets the date pattern for displaying dates with time.
	 */
	@ApiDescription("Sets the date pattern for displaying dates with time.")
	@ApiSince("11-10-2011")
	void setDateTimeFormat(@ApiParam(name="filter", required=false, allowEmpty=true)String dateTimeFormat);
	/**
	 * Returns records that match the filter criteria.  
	 */
	@ApiDescription("Returns records that match the filter criteria.")
	@ApiSince("01-19-09")
	DataViewList getRecords(@ApiParam(name="filter", required=false, allowEmpty=true)SystemDataViewFilter filter) throws WorkflowException;
	/**
	 * Returns records that match the filter criteria and sets the name of the list.  Filter can be null
	 */
	@ApiDescription("Returns records that match the filter criteria and sets the name of the list.  Filter can be null")
	@ApiSince("09-02-09")
	DataViewList getRecords(@ApiParam(name="filter", required=false, allowEmpty=true)SystemDataViewFilter filter,
			@ApiParam(name="name", required=true, allowEmpty=false) String name) throws WorkflowException;
	/**
	 * Returns the name of this DataSet.
	 */
	@ApiDescription("Returns the name of this DataSet.")
	@ApiSince("01-19-09")
	String getName();
	/**
	 * Returns a read-only DataList containing column information.  
	 */
	@ApiDescription("Returns a read-only DataList containing column information.")
	@ApiSince("01-19-09")
	@ApiKeys(name="table identifier", columnNames="name")
	DataList getColumns();
	/**
	 * Creates a new DataViewFilter for this DataView.
	 */
	@ApiDescription("Creates a new DataViewFilter for this DataView.")
	@ApiSince("01-19-09")
	SystemDataViewFilter createFilter();
	/**
	 * Returns the total count of records that match the DataViewFilter
	 */
	@ApiDescription("Returns the total count of records that match the DataViewFilter")
	@ApiSince("02-10-2009")
	int getTotalRecordCount(@ApiParam(name="filter", required=true, allowEmpty=false) SystemDataViewFilter filter) throws WorkflowException;
	/**
	 * Finds the first record matching the criteria of the filter.
	 */
	@ApiDescription("Finds the first record matching the criteria of the filter.")
	@ApiSince("04-15-2010")
	public DataViewRecord findRecord(@ApiParam(name="filter", required=true, allowEmpty=false) SystemDataViewFilter fi) throws WorkflowException;
	/**
	 * Returns true if this system view can be joined to pal level datasets.
	 */
	@ApiDescription("Returns true if this system view can be joined to pal level datasets.")
	@ApiSince("10-27-2010")
	boolean isAppendSupported() throws WorkflowException;
	/**
	 * Creates a new DataViewFilter for this DataView that will query against read-only storage.  This can result
	 * in better performance but sometimes at the expense of retrieving current information.
	 */
	@ApiDescription("Creates a new DataViewFilter for this DataView that will query against read-only storage.  This can result"
			+ " in better performance but sometimes at the expense of retrieving current information.")
	@ApiSince("06-13-2013")
	SystemDataViewFilter createReadFilter();
	/**
	 * Creates a new DataViewFilter for this DataView that will query against read-only storage (if readOnly is true).  This can result
	 * in better performance but sometimes at the expense of retrieving current information.  Typically you would use true here.
	 * You would use false, for example, if you create or update a transaction (or other record) then immediately display a list that
	 * includes that transaction and expect the changes to be visible.
	 */
	@ApiDescription("Creates a new DataViewFilter for this DataView that will query against read-only storage (if readOnly is true)."
			+ "  This can result"
			+ " in better performance but sometimes at the expense of retrieving current information.  Typically you would use true here."
			+ "  You would use false, for example, if you create or update a transaction (or other record) then immediately display a list that"
			+ " includes that transaction and expect the changes to be visible.")
	@ApiSince("06-13-2013")
	SystemDataViewFilter createFilter(@ApiParam(name="readOnly", required=true) boolean readOnly);
}
