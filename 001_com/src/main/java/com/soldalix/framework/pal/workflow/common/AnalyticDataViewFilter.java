/*
 * Declares the aggregate side of a data view filter on top of DataViewFilter: grouping, aggregate
 * functions, date-part extraction, date and time differences, geographic distance, group
 * concatenation and a having clause. Most methods take a source column plus a resultAlias naming
 * the derived column they produce, and the having methods filter on such derived columns. Every
 * method carries ApiDescription and ApiSince for runtime reflection. Parameter metadata is given
 * either as a name list in ApiParams or as per-parameter ApiParam rules. Only concat returns a
 * value; every other method is void.
 */
package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiParams;
import com.soldalix.framework.pal.api.ApiSince;

import java.util.Date;

/**
 * Exposes this interface in the API metadata under the alias AnalyticDataFilter, which differs
 * from the Java type name.
 */
@ApiClass("AnalyticDataFilter")
public interface AnalyticDataViewFilter extends DataViewFilter {

    /**
     * Takes the whole column array in one call, while groupByColumn below adds one column at a
     * time.
     */
    @ApiDescription("Add columns to group by")
    @ApiSince("06-26-2008")
    @ApiParams("columns")
    void groupByColumns(String[] columns) throws WorkflowException;
    
    /**
     * Single-column form of groupByColumns; the grouped columns are what the aggregate methods
     * below summarise over.
     */
    @ApiDescription("Add column to group by")
    @ApiSince("06-26-2008")
    @ApiParams("column")
    void groupByColumn(String column) throws WorkflowException;
    
    /**
     * The resultAlias names the derived column this aggregate produces, which is the kind of
     * column the having methods below filter on.
     */
    @ApiDescription("calculates the count of the specified column using the specified resultAlias")
    @ApiSince("06-26-2008")
    @ApiParams("column, resultAlias")
    void count(String column, String resultAlias) throws WorkflowException;
    
    /**
     * Unlike its neighbours, this method annotates each parameter with ApiParam: both are marked
     * required, while allowEmpty=true still permits an empty value.
     */
    @ApiDescription("calculates the distinct count of the specified column using the specified resultAlias")
    @ApiSince("10-22-2019")
    void countDistinct(@ApiParam(name="column", required=true, allowEmpty=true) String column, @ApiParam(name="resultAlias", required=true, allowEmpty=true) String resultAlias) throws WorkflowException;
    
    /**
     * Same column and resultAlias contract as count; the ApiParams value is a single array element
     * holding both names separated by a comma.
     */
    @ApiDescription("calculates the sum of the specified column using the specified resultAlias")
    @ApiSince("06-26-2008")
    @ApiParams("column, resultAlias")
    void sum(String column, String resultAlias) throws WorkflowException;
    
    /**
     * Aggregate maximum over column values, not the size limit that the ApiParam max attribute
     * expresses.
     */
    @ApiDescription("calculates the max of the specified column using the specified resultAlias")
    @ApiSince("06-26-2008")
    @ApiParams("column, resultAlias")
    void max(String column, String resultAlias) throws WorkflowException;
    
    @ApiDescription("calculates the min of the specified column using the specified resultAlias")
    @ApiSince("06-26-2008")
    @ApiParams("column, resultAlias")
    void min(String column, String resultAlias) throws WorkflowException;
    
    @ApiDescription("calculates the avg of the specified column using the specified resultAlias")
    @ApiSince("06-26-2008")
    @ApiParams("column, resultAlias")
    void avg(String column, String resultAlias) throws WorkflowException;

    /**
     * Population rather than sample deviation, per its description: for values 2 and 4 the mean is
     * 3 and the result is 1, where the sample form would give about 1.414.
     */
    @ApiDescription("calculates the population standard deviation of the specified column using the specified resultAlias")
    @ApiSince("12-03-2009")
    @ApiParams("column, resultAlias")
    void standardDeviation(String column, String resultAlias) throws WorkflowException;
    
    /**
     * Date-part methods read a date column and write a number under resultAlias instead of
     * aggregating; for a value in March, month gives 3 and quarter gives 1.
     */
    @ApiDescription("returns the month portion of the specified date column as a number 1-12 using the specified resultAlias")
    @ApiSince("01-14-2009")
    @ApiParams("column, resultAlias")
    void month(String column, String resultAlias) throws WorkflowException;
    
    @ApiDescription("returns the year portion of the specified date column using the specified resultAlias")
    @ApiSince("01-14-2009")
    @ApiParams("column, resultAlias")
    void year(String column, String resultAlias) throws WorkflowException;
    
    /**
     * For a date on the 31st, day returns 31, while dayOfYear returns 31 only in January.
     */
    @ApiDescription("returns the day portion of the specified date column as a number 1-31 using the specified resultAlias")
    @ApiSince("01-14-2009")
    @ApiParams("column, resultAlias")
    void day(String column, String resultAlias) throws WorkflowException;

    /**
     * Numbering differs from weekday below: a Monday gives 2 here and 0 there, and a Sunday gives
     * 1 here and 6 there, so the two are not interchangeable.
     */
    @ApiDescription("returns the weekday index of the specified date column as a number 1-7 (Sunday=1, Monday=2,...,Saturday=7) using the specified resultAlias")
    @ApiSince("01-14-2009")
    @ApiParams("column, resultAlias")
    void dayOfWeek(String column, String resultAlias) throws WorkflowException;

    /**
     * Range stops at 52 here while weekOfYear allows 53, so week buckets from the two methods
     * cannot be assumed to match.
     */
    @ApiDescription("returns the week number of the specified date column as a number 0-52 using the specified resultAlias")
    @ApiSince("01-14-2009")
    @ApiParams("column, resultAlias")
    void week(String column, String resultAlias) throws WorkflowException;

    /**
     * Hour, minute and second all count from 0, unlike month and day, which start at 1; a time of
     * 00:00:00 yields 0 for each.
     */
    @ApiDescription("returns the hour of the specified date column as a number 0-23 using the specified resultAlias")
    @ApiSince("01-14-2009")
    @ApiParams("column, resultAlias")
    void hour(String column, String resultAlias) throws WorkflowException;

    @ApiDescription("returns the minute of the specified date column as a number 0-59 using the specified resultAlias")
    @ApiSince("01-14-2009")
    @ApiParams("column, resultAlias")
    void minute(String column, String resultAlias) throws WorkflowException;

    @ApiDescription("returns the second of the specified date column as a number 0-59 using the specified resultAlias")
    @ApiSince("01-14-2009")
    @ApiParams("column, resultAlias")
    void second(String column, String resultAlias) throws WorkflowException;

    @ApiDescription("returns the quarter of the specified date column as a number 1-4 using the specified resultAlias")
    @ApiSince("01-14-2009")
    @ApiParams("column, resultAlias")
    void quarter(String column, String resultAlias) throws WorkflowException;
    
    @ApiDescription("returns the weekday of the specified date column as a number 0-6 (0 = Monday, 1 = Tuesday, ... 6 = Sunday) using the specified resultAlias")
    @ApiSince("10-26-2009")
    @ApiParams("column, resultAlias")
    void weekday(String column, String resultAlias) throws WorkflowException;
    
    /**
     * Range reaches 366 to cover leap years: 31 December yields 365 in a common year and 366 in a
     * leap year.
     */
    @ApiDescription("returns the day of the year of the specified date column as a number 1-366 using the specified resultAlias")
    @ApiSince("10-26-2009")
    @ApiParams("column, resultAlias")
    void dayOfYear(String column, String resultAlias) throws WorkflowException;

    @ApiDescription("returns the week of the year of the specified date column as a number 0-53 using the specified resultAlias")
    @ApiSince("10-26-2009")
    @ApiParams("column, resultAlias")
    void weekOfYear(String column, String resultAlias) throws WorkflowException;
    
    /**
     * Compares one column against a single caller-supplied date, while dateDiff compares two
     * columns within each row; the description lets a null compareDate stand for the current date.
     */
    @ApiDescription("Returns the difference in days between the value of the date column and the compare date.  If compareDate is null, the current date is used.")
    @ApiSince("08-06-2015")
    void dateDiffCompare(@ApiParam(name="dateColumn", description="date column name", allowEmpty=false, silent=false) String dateColumn, 
            @ApiParam(name="resultAlias", description="result column name", allowEmpty=false, silent=false) String resultAlias, 
            @ApiParam(name="compareDate", description="date for comparison", allowEmpty=false, silent=false) Date compareDate) throws WorkflowException;
    
    /**
     * Both sides are column names, so the day difference is taken per row between two values of
     * that row.
     */
    @ApiDescription("Returns the difference in days between the value of the two date columns.")
    @ApiSince("08-11-2010")
    void dateDiff(@ApiParam(name="leftDateColumn", description="left date column name", allowEmpty=false, silent=false) String leftDateColumn, 
            @ApiParam(name="rightDateColumn", description="right date column name", allowEmpty=false, silent=false) String rightDateColumn, 
            @ApiParam(name="resultAlias", description="result column name", allowEmpty=false, silent=false) String resultAlias) throws WorkflowException;
    
    /**
     * unit must be one of the eight allowedValues, from second up to year; any other string falls
     * outside the declared parameter rules.
     */
    @ApiDescription("Returns the difference in unit between the value of the datetime column and the compare datetime.  If compareDate is null, the current datetime is used.")
    @ApiSince("08-06-2015")
    void timeDiffCompare(@ApiParam(name="dateColumn", description="date column name", allowEmpty=false, silent=false) String dateColumn, 
            @ApiParam(name="resultAlias", description="result column name", allowEmpty=false, silent=false) String resultAlias, 
            @ApiParam(name="compareDate", description="date for comparison", allowEmpty=false, silent=false) Date compareDate, 
            @ApiParam(name="unit", description="Unit of time difference", allowEmpty=false, allowedValues= {"second","minute","hour","day","week","month","quarter","year"}) String unit) throws WorkflowException;
    
    /**
     * Two-column counterpart of timeDiffCompare with the same unit list, which is written out
     * literally in both declarations, so adding a unit means editing both.
     */
    @ApiDescription("Returns the difference in unit between the value of the two datetime columns.")
    @ApiSince("08-11-2010")
    void timeDiff(@ApiParam(name="leftDateColumn", description="left date column name", allowEmpty=false, silent=false) String leftDateColumn, 
            @ApiParam(name="rightDateColumn", description="right date column name", allowEmpty=false, silent=false) String rightDateColumn, 
            @ApiParam(name="resultAlias", description="result column name", allowEmpty=false, silent=false) String resultAlias, 
            @ApiParam(name="unit", description="Unit of time difference", allowEmpty=false, allowedValues= {"second","minute","hour","day","week","month","quarter","year"}) String unit) throws WorkflowException;

    /**
     * unit accepts only km or m, and per its description m means miles, not metres. latitude and
     * longitude are primitive doubles, so they cannot be null, and unlike most of the interface
     * this method declares no WorkflowException.
     */
    @ApiDescription("Returns the calculated distance between the location given and the geo-coordinates in the dataset rows.")
    @ApiSince("10-31-2024")
    void geoDistance(@ApiParam(name="latColumn", description="latitude column name", allowEmpty=false, silent=false) String latColumn,
            @ApiParam(name="lonColumn", description="longitude column name", allowEmpty=false, silent=false) String lonColumn,
            @ApiParam(name="resultAlias", description="result column name", allowEmpty=false, silent=false) String resultAlias,
            @ApiParam(name="latitude", description="from latitude location", allowEmpty=false, silent=false) double latitude,
            @ApiParam(name="longitude", description="from longitude location", allowEmpty=false, silent=false) double longitude,
            @ApiParam(name="unit", description="Unit of distance (km=kilometers, m=miles)", allowEmpty=false, allowedValues= {"km","m"}) String unit);
    
    /**
     * Only method that returns an object: the GroupConcat it hands back is where further settings
     * are made, and its alias should not clash with other field aliases. Results are capped at
     * 1024 characters unless the limit is raised outside this API.
     */
    @ApiDescription("Concatenates the values of the specified column when used with a group by clause.  By default, the max length will be 1024 characters. Use the resulting GroupConcat object for additional configuration.  The alias in GroupConcat should be unique in the field list.  To increase the size of the max length, contact support.")
    @ApiSince("07-05-2023")
    GroupConcat concat(@ApiParam(name="column", description="column name", allowEmpty=false, silent=false) String column) throws WorkflowException;
    
    /**
     * The value parameter is typed Object, so any type can be passed. Both column and value are
     * required and may not be empty.
     */
    @ApiDescription("Performs a 'having clause' on the specified derived column")
    @ApiSince("10-31-2024")
    void havingLessThan(@ApiParam(name="column", required=true, allowEmpty=false) String column, @ApiParam(name="value", required=true, allowEmpty=false) Object value) throws WorkflowException;
    
    @ApiDescription("Performs a 'having clause' on the specified derived column")
    @ApiSince("10-31-2024")
    void havingGreaterThan(@ApiParam(name="column", required=true, allowEmpty=false) String column, @ApiParam(name="value", required=true, allowEmpty=false) Object value) throws WorkflowException;

    @ApiDescription("Performs a 'having clause' on the specified derived column")
    @ApiSince("10-31-2024")
    void havingEqual(@ApiParam(name="column", required=true, allowEmpty=false) String column, @ApiParam(name="value", required=true, allowEmpty=false) Object value) throws WorkflowException;

    /**
     * Takes a low and a high bound: for a derived total, lowValue 10 and highValue 20 select
     * groups whose total lies between those bounds.
     */
    @ApiDescription("Performs a 'having clause' on the specified derived column")
    @ApiSince("10-31-2024")
    void havingBetween(@ApiParam(name="column", required=true, allowEmpty=false) String column, @ApiParam(name="lowValue", required=true, allowEmpty=false) Object lowValue, @ApiParam(name="highValue", required=true, allowEmpty=false) Object highValue) throws WorkflowException;

    /**
     * The connector and grouping methods take no arguments and declare no checked exception. Each
     * call adds one element to the having clause, so calls must come in the order the clause
     * should read, for example havingBeginGroup, havingLessThan, havingOr, havingGreaterThan,
     * havingEndGroup.
     */
    @ApiDescription("Adds an 'or' statement to the having clause")
    @ApiSince("10-31-2024")
    void havingOr();
    
    @ApiDescription("Adds an 'and' statement to the having clause")
    @ApiSince("10-31-2024")
    void havingAnd();
    
    /**
     * Pairs with havingEndGroup to bracket the conditions added between the two calls.
     */
    @ApiDescription("Adds begin group to having statement")
    @ApiSince("10-31-2024")
    void havingBeginGroup();
    
    @ApiDescription("Adds end group to having statement")
    @ApiSince("10-31-2024")
    void havingEndGroup();
    
}
