package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiSince;

import java.util.Date;

/**
 * Interface for filter criteria for a DataView
 * 
 */
@ApiClass("constraint")
public interface DataViewCriteria
{
    /**
     * Redeclaring toString adds no duty for implementers, since every class already inherits
     * Object.toString. It is here to carry the API annotations. Every add, sort, group and paging
     * method returns DataViewCriteria so calls can be chained. setDateFormat returns void, so it
     * ends a chain. Criteria are joined with addAnd, addOr, beginGroup and endGroup. Of these
     * four, only endGroup declares WorkflowException, so it is the only grouping call that needs a
     * handler. The String-valued comparisons cast the text to the column's type, and date text
     * uses the pattern set by setDateFormat. The Date overloads take a java.util.Date directly and
     * declare it allowEmpty=false. The single-value and between methods declare their values
     * allowEmpty=true, so an empty string is passed on as a value to compare with, not treated as
     * missing. setQueryTimeout counts in seconds. setMaxPageSize and setQueryTimeout declare
     * WorkflowException, while setPageSize, setFirstRecord, enablePaging and enableFastPaging do
     * not.
     */
    @ApiDescription("Returns a description of this object.")
    @ApiSince("10-11-2010")
    String toString();

    /**
     * Add an equal criteria
     * @param column - column name
     * @param value - value 
     * @return DataViewCriteria
     * @throws WorkflowException
     */
    @ApiDescription("Include records where column equals value.  The value will be cast to the correct type.")
    @ApiSince("10-11-2010")
    DataViewCriteria addEqual(@ApiParam(name="column",required=true,allowEmpty=false) String column, 
                       @ApiParam(name="value",required=true,allowEmpty=true) String value) throws WorkflowException;

    /**
     * Add like criteria
     * @param column - column name
     * @param value - value 
     * @return DataViewCriteria
     * @throws WorkflowException
     */
    @ApiDescription("Include records where column is like the value.  The value will be cast to the correct type.")
    @ApiSince("10-11-2010")
    DataViewCriteria addLike(@ApiParam(name="column",required=true,allowEmpty=false) String column, 
                      @ApiParam(name="value",required=true,allowEmpty=true) String value) throws WorkflowException;

    /**
     * Add not equal criteria
     * @param column - column name
     * @param value - value 
     * @return DataViewCriteria
     * @throws WorkflowException
     */
    @ApiDescription("Include records where column is not equal to the value.  The value will be cast to the correct type.")
    @ApiSince("10-11-2010")
    DataViewCriteria addNotEqual(@ApiParam(name="column",required=true,allowEmpty=false) String column, 
                       @ApiParam(name="value",required=true,allowEmpty=true) String value) throws WorkflowException;

    /**
     * Add not like criteria
     * @param column - column name
     * @param value - value 
     * @return DataViewCriteria
     * @throws WorkflowException
     */
    @ApiDescription("Include records where column is not like the value.  The value will be cast to the correct type.")
    @ApiSince("10-11-2010")
    DataViewCriteria addNotLike(@ApiParam(name="column",required=true,allowEmpty=false) String column, 
                      @ApiParam(name="value",required=true,allowEmpty=true) String value) throws WorkflowException;

    /**
     * Add between criteria
     * @param column - column name
     * @param lower - lower value 
     * @param higher - higher value 
     * @return DataViewCriteria
     * @throws WorkflowException
     */
    @ApiDescription("Include records where column is between and includes the two constraints.  The values will be cast to the correct type.  The behavior depends on the type of data being operated on.  Dates without a time value will be treated as midnight, so between 11-12-2008 and 11-13-2008 will return all entries on 11-12-2008.  To include those for 11-13-2008 you would use 11-12-2008 and 11-14-2008 or 11-12-2008 and 11-13-2008 23:59.  For string comparisons, between 'A' and 'C' would include 'A', 'B', and 'C' but not 'D'.  For numbers, the end points are also inclusive: between 1 and 5 will return 1,2,3,4 and 5 but not 6.")
    @ApiSince("10-11-2010")
    DataViewCriteria addBetween(@ApiParam(name="column",required=true,allowEmpty=false) String column, 
                         @ApiParam(name="lower",required=true,allowEmpty=true) String lower,
                         @ApiParam(name="higher",required=true,allowEmpty=true) String higher) throws WorkflowException;

    /**
     * Add greater than criteria
     * @param column - column name
     * @param value - value 
     * @return DataViewCriteria
     * @throws WorkflowException
     */
    @ApiDescription("Include records where column is greater than the value.  The values will be cast to the correct type.")
    @ApiSince("10-11-2010")
    DataViewCriteria addGreaterThan(@ApiParam(name="column",required=true,allowEmpty=false) String column, 
                         @ApiParam(name="value",required=true,allowEmpty=true) String value) throws WorkflowException;

    /**
     * Add less than criteria
     * @param column - column name
     * @param value - value 
     * @return DataViewCriteria
     * @throws WorkflowException
     */
    @ApiDescription("Include records where column is less than the value.  The values will be cast to the correct type.")
    @ApiSince("10-11-2010")
    DataViewCriteria addLessThan(@ApiParam(name="column",required=true,allowEmpty=false) String column, 
                      @ApiParam(name="value",required=true,allowEmpty=true) String value) throws WorkflowException;

    /**
     * Add Greater then or equal to criteria
     * @param column - column name
     * @param value - value 
     * @return DataViewCriteria
     * @throws WorkflowException
     */
    @ApiDescription("Include records where column is greater than or equal to the value.  The values will be cast to the correct type.")
    @ApiSince("10-11-2010")
    DataViewCriteria addGreaterThanEqualTo(@ApiParam(name="column",required=true,allowEmpty=false) String column, 
                                @ApiParam(name="value",required=true,allowEmpty=true) String value) throws WorkflowException;

    /**
     * Add less then or equal to criteria
     * @param column - column name
     * @param value - value 
     * @return DataViewCriteria
     * @throws WorkflowException
     */
    @ApiDescription("Include records where column is less than or equal to the value.  The values will be cast to the correct type.")
    @ApiSince("10-11-2010")
    DataViewCriteria addLessThanEqualTo(@ApiParam(name="column",required=true,allowEmpty=false) String column, 
                             @ApiParam(name="value",required=true,allowEmpty=true) String value) throws WorkflowException;

    /**
     * Null tests have their own methods with no value parameter. The value parameter of addEqual
     * and addNotEqual is declared required, and an empty string passed there is compared as a
     * value. So neither method stands in for a null check.
     */
    @ApiDescription("Include records where column specified is null")
    @ApiSince("10-11-2010")
    DataViewCriteria addIsNull( @ApiParam(name="column",required=true,allowEmpty=false) String column) throws WorkflowException;

    /**
     * Counterpart of addIsNull. Its name is addNotNull, not addIsNotNull, and callers must use
     * that exact name. Like addIsNull, it takes only the column, which is declared required and
     * non-empty.
     */
    @ApiDescription("Include records where column specified is not null")
    @ApiSince("10-11-2010")
    DataViewCriteria addNotNull(@ApiParam(name="column",required=true,allowEmpty=false) String column) throws WorkflowException;
    
    /**
     * Set the page size for paging the results
     * @param size - the page size
     * @return DataViewCriteria
     */
    @ApiDescription("Set the page size (max 1000 or limit controlled by the activation key, min 1, default 100). See also setMaxPageSize.")
    @ApiSince("10-11-2010")
    DataViewCriteria setPageSize(@ApiParam(name="size") int size);

    /**
     * Set the first record to show
     * @param firstRecord
     * @return DataViewCriteria
     */
    @ApiDescription("Set the first record to return.")
    @ApiSince("10-11-2010")
    DataViewCriteria setFirstRecord(@ApiParam(name="firstRecord") int firstRecord);

    /**
     * add an AND predicate
     * @return DataViewCriteria
     */
    @ApiDescription("Adds an AND operator to the query.")
    @ApiSince("10-11-2010")
    DataViewCriteria addAnd();

    /**
     * add an OR predicate
     * @return DataViewCriteria
     */
    @ApiDescription("Adds an OR operator to the query.")
    @ApiSince("10-11-2010")
    DataViewCriteria addOr();
    
    /**
     * Begin a group of statements
     * @return DataViewCriteria
     */
    @ApiDescription("Begins a group of statements.")
    @ApiSince("10-11-2010")
    DataViewCriteria beginGroup();
    
    /**
     * End a group of statements
     * @return DataViewCriteria
     * @throws WorkflowException
     */
    @ApiDescription("Ends a group of statements.")
    @ApiSince("10-11-2010")
    DataViewCriteria endGroup() throws WorkflowException;
    
    /**
     * Order the results by the specified column, ascendingly
     * @param column
     * @return DataViewCriteria
     * @throws WorkflowException
     */
    @ApiDescription("Sorts the results in ascending order on the given column.")
    @ApiSince("10-19-2010")
    DataViewCriteria sortAscending(@ApiParam(name="column",required=true,allowEmpty=false,description="Column name. May be prefixed with dataset table alias") String column) throws WorkflowException;
    
    /**
     * Order the results by the specified column, desendingly
     * @param column
     * @return DataViewCriteria
     * @throws WorkflowException
     */
    @ApiDescription("Sorts the results in descending order on the given column.")
    @ApiSince("10-19-2010")
    DataViewCriteria sortDescending(@ApiParam(name="column",required=true,allowEmpty=false,description="Column name. May be prefixed with dataset table alias") String column) throws WorkflowException;

    /**
     * Add between dates criteria.
     * @param column
     * @param lowerDate
     * @param higherDate
     * @return DataViewCriteria
     * @throws WorkflowException
     */
    @ApiDescription("Include records where column is between the two dates.  Dates without a time value will be treated as midnight, so between 11-12-2008 and 11-13-2008 will return all entries on 11-12-2008.  To include those for 11-13-2008 you would use 11-12-2008 and 11-14-2008 or 11-12-2008 and 11-13-2008 23:59.")
    @ApiSince("06-09-2011")
    DataViewCriteria addBetweenDates(@ApiParam(name="column",required=true,allowEmpty=false) String column, 
                                     @ApiParam(name="lowerDate",required=true,allowEmpty=false) Date lowerDate,
                                     @ApiParam(name="higherDate",required=true,allowEmpty=false) Date higherDate)  throws WorkflowException;

    /**
     * Add greater than date criteria.  
     * @param column
     * @param date
     * @return DataViewCriteria
     * @throws WorkflowException
     */
    @ApiDescription("Include records where column is greater than the date.")
    @ApiSince("06-09-2011")
    DataViewCriteria addGreaterThanDate(@ApiParam(name="column",required=true,allowEmpty=false) String column, 
                                        @ApiParam(name="date",required=true,allowEmpty=false) Date date)  throws WorkflowException;

    /**
     * Add less than date criteria.
     * @param column
     * @param date
     * @return DataViewCriteria
     * @throws WorkflowException
     */
    @ApiDescription("Include records where column is less than the date.")
    @ApiSince("06-09-2011")
    DataViewCriteria addLessThanDate(@ApiParam(name="column",required=true,allowEmpty=false) String column, 
                                        @ApiParam(name="date",required=true,allowEmpty=false) Date date)  throws WorkflowException;

    /**
     * Add greater than or equal to date criteria.  
     * @param column
     * @param date
     * @return DataViewCriteria
     * @throws WorkflowException
     */
    @ApiDescription("Include records where column is greater than or equal to the date.")
    @ApiSince("06-09-2011")
    DataViewCriteria addGreaterThanEqualToDate(@ApiParam(name="column",required=true,allowEmpty=false) String column, 
                                        @ApiParam(name="date",required=true,allowEmpty=false) Date date)  throws WorkflowException;

    /**
     * Add less than or equal to date criteria.
     * @param column
     * @param date
     * @return DataViewCriteria
     * @throws WorkflowException
     */
    @ApiDescription("Include records where column is less than or equal to the date.")
    @ApiSince("06-09-2011")
    DataViewCriteria addLessThanEqualToDate(@ApiParam(name="column",required=true,allowEmpty=false) String column, 
                                        @ApiParam(name="date",required=true,allowEmpty=false) Date date)  throws WorkflowException;

    /**
     * Set a new date format for processing date strings.
     * @param pattern
     * @throws WorkflowException
     */
    @ApiDescription("Sets the date pattern for date strings used in criteria.")
    @ApiSince("06-09-2011")
    void setDateFormat(@ApiParam(name="pattern") String pattern) throws WorkflowException;

    /**
     * Set the page size for paging the results, to the max value allowed by the key.
     * @return DataViewCriteria
     */
    @ApiDescription("Set the page size to the maximum allowed by the key.")
    @ApiSince("05-30-2013")
    DataViewCriteria setMaxPageSize() throws WorkflowException;
    
    /**
     * Filter results based on the page number and page size.
     * @param pageNumber
     * @param pageSize
     * @return DataViewCriteria
     */
    @ApiDescription("Sets firstResult based on the page size and page number and enables paging.  This will force inquiry into the total number of records that match the filter and can be a performance hit on tables with a large amount of rows.  Consider using enableFastPaging on larger datasets.  See DataViewList.getPagingInfo().")
    @ApiSince("01-03-2014")
    DataViewCriteria enablePaging(@ApiParam(name="pageNumber",required=true,allowEmpty=false) int pageNumber, 
                                  @ApiParam(name="pageSize",required=true,allowEmpty=false) int pageSize);

    /**
     * Filter results based on the fast page number and fast page size based on the countLimit in the config.
     * @param pageNumber
     * @param pageSize
     * @return DataViewCriteria
     */
    @ApiDescription("Sets firstResult based on the page size and page number (if greater than 0) and enables paging (if countLimit greater than 0).  This will force inquiry to determine if there are additional rows beyond this page but will not inspect the entire database.  See DataViewList.getPagingInfo().")
    @ApiSince("06-20-2024")
    DataViewCriteria enableFastPaging( @ApiParam(name="pageNumber",required=true,allowEmpty=false) int pageNumber, 
                                       @ApiParam(name="pageSize",required=true,allowEmpty=false) int pageSize);

    /**
     * Sets the timeout for the query.  The default for a query is 10 seconds.
     * @param timeout in seconds
     * @return DataViewCriteria
     * @throws WorkflowException
     */
    @ApiDescription("Sets the timeout for the query.  By default this is 10 seconds and the maximum is defined by the cloud configuration.")
    @ApiSince("03-13-2018")
    DataViewCriteria setQueryTimeout(@ApiParam(name="timeout",required=true,allowEmpty=false) int timeout) throws WorkflowException;
    
    /**
     * The parameter is exposed as columnName here, while the other criteria methods name it
     * column, so callers passing named parameters must use this spelling. The values are Strings,
     * in line with the other String-valued criteria. Unlike the single values, the array is
     * declared allowEmpty=false, so an empty array is not an accepted way to match nothing.
     */
    @ApiDescription("Adds an 'IN' clause to the query")
    @ApiSince("07-05-2023")
    DataViewCriteria addIn( @ApiParam(name="columnName", required=true, allowEmpty=false) String columnName,
                            @ApiParam(name="arrayOfIds", required=true, allowEmpty=false) String [] arrayOfIds ) throws WorkflowException;

    /**
     * Same contract as addIn, negated: both parameters are required and non-empty, and the values
     * are given as Strings. The geo methods that follow take unit "km" for kilometres and "m" for
     * miles, not metres. Both geo comparisons include the boundary: less than or equal for
     * addLessThanGeoDistance and greater than or equal for addGreaterThanGeoDistance, despite the
     * method names.
     */
    @ApiDescription("Adds an 'NOT IN' clause to the query")
    @ApiSince("07-05-2023")
    DataViewCriteria addNotIn( @ApiParam(name="columnName", required=true, allowEmpty=false) String columnName,
                            @ApiParam(name="arrayOfIds", required=true, allowEmpty=false) String [] arrayOfIds ) throws WorkflowException;

    /**
     * Filter results based on the geo difference <= distance.
     * @param latColumn latitude column
     * @param lonColumn longitude column
     * @param latitude from latitude location
     * @param longitude from longitude location
     * @param distance distance in units
     * @param unit km=kilometers, m=miles
     * @return DataViewCriteria
     * @throws WorkflowException 
     */
    @ApiDescription("Returns rows where the geo distance from the given lat/lon is less than or equal to the provided distance.")
    @ApiSince("05-21-2025")
    DataViewCriteria addLessThanGeoDistance(@ApiParam(name="latColumn",allowEmpty=false,silent=false,description="latitude column name") String latColumn, 
                                            @ApiParam(name="lonColumn",allowEmpty=false,silent=false,description="longitude column name") String lonColumn, 
                                            @ApiParam(name="latitude",allowEmpty=false,silent=false,description="from latitude location") double latitude, 
                                            @ApiParam(name="longitude",allowEmpty=false,silent=false,description="from longitude location") double longitude, 
                                            @ApiParam(name="distance",allowEmpty=false,silent=false,description="distance in units") double distance,
                                            @ApiParam(name="unit",allowEmpty=false,description="Unit of distance (km=kilometers, m=miles)",allowedValues={"km","m"}) String unit)  throws WorkflowException;
    
    /**
     * Filter results based on the geo difference >= distance.
     * @param latColumn latitude column
     * @param lonColumn longitude column
     * @param latitude from latitude location
     * @param longitude from longitude location
     * @param distance distance in units
     * @param unit km=kilometers, m=miles
     * @return DataViewCriteria
     * @throws WorkflowException 
     */
    @ApiDescription("Returns rows where the geo distance from the given lat/lon is greater than or equal to the provided distance.")
    @ApiSince("05-21-2025")
    DataViewCriteria addGreaterThanGeoDistance(@ApiParam(name="latColumn",allowEmpty=false,silent=false,description="latitude column name") String latColumn, 
                                               @ApiParam(name="lonColumn",allowEmpty=false,silent=false,description="longitude column name") String lonColumn, 
                                               @ApiParam(name="latitude",allowEmpty=false,silent=false,description="from latitude location") double latitude, 
                                               @ApiParam(name="longitude",allowEmpty=false,silent=false,description="from longitude location") double longitude, 
                                               @ApiParam(name="distance",allowEmpty=false,silent=false,description="distance in units") double distance,
                                               @ApiParam(name="unit",allowEmpty=false,description="Unit of distance (km=kilometers, m=miles)",allowedValues={"km","m"}) String unit) throws WorkflowException;

}
