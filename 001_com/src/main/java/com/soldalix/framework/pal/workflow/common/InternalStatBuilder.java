package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiKeys;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiParams;
import com.soldalix.framework.pal.api.ApiSince;

import java.util.Date;

/**
 * This interface allows you to create statistics.
 */
@ApiClass("statBuilder")
public interface InternalStatBuilder {
    /**
     * Returns a description of this object.
     * 
     * @return The description of this object.
     */
    @ApiDescription("Returns a description of this object.")
    @ApiSince("11-12-2010")
    public String toString();

    /**
     * Sets the date pattern for displaying dates.
     * 
     * @param pattern
     */
    @ApiDescription("Sets the date pattern for displaying dates.")
    @ApiSince("02-18-2011")
    @ApiParams("pattern")
    public void setDateFormat(String pattern);

    /**
     * Sets the date pattern for displaying dates with time.
     * 
     * @param pattern
     */
    @ApiDescription("Sets the date pattern for displaying dates with time.")
    @ApiSince("11-10-2011")
    @ApiParams("pattern")
    public void setDateTimeFormat(String pattern);

    /**
     * Returns the results for the query and date range.
     * 
     * @param query
     * @param startDate
     * @param endDate
     * @return String
     * @throws WorkflowException
     */
    @ApiDescription("Returns the results for the query and date range.")
    @ApiSince("11-12-2010")
    public String count(@ApiParam(name = "query", required = true, allowEmpty = false) String query,
            @ApiParam(name = "startDate", required = true, allowEmpty = false) Date startDate,
            @ApiParam(name = "endDate", required = true, allowEmpty = false) Date endDate) throws WorkflowException;

    /**
     * Returns the results for the query with all dates.
     * 
     * @param query
     * @return String
     * @throws WorkflowException
     */
    @ApiDescription("Returns the results for the query with all dates.")
    @ApiSince("11-12-2010")
    public String count(@ApiParam(name = "query", required = true, allowEmpty = false) String query) throws WorkflowException;

    /**
     * Include the specified query with date range and identify its result by
     * 'name'. Used on conjunction with list().
     * 
     * @param query
     * @param name
     * @param startDate
     * @param endDate
     * @return InternalStatBuilder
     * @throws WorkflowException
     */
    @ApiDescription("Include the specified query with date range and identify its result by 'name'.  Used on conjunction with list().")
    @ApiSince("11-12-2010")
    public InternalStatBuilder include(@ApiParam(name = "query", required = true, allowEmpty = false) String query,
            @ApiParam(name = "name", required = true, allowEmpty = false) String name,
            @ApiParam(name = "startDate", required = true, allowEmpty = false) Date startDate,
            @ApiParam(name = "endDate", required = true, allowEmpty = false) Date endDate) throws WorkflowException;

    /**
     * Returns a list of records. See include(). Columns:
     * 
     * <pre>
     * Name
     * Count
     * </pre>
     * 
     * @return DataList
     * @throws WorkflowException
     */
    @ApiDescription("Returns a list of records.  See include().")
    @ApiSince("11-12-2010")
    @ApiKeys(name = "items", columnNames = "name,count")
    public DataList list() throws WorkflowException;

    /**
     * Returns a list of records for query of type 'list' for all dates.
     * For column names, see getColumns(String query) 
     * 
     * @param query
     * @param firstPage
     * @param pageSize
     * @return DataList
     */
    @ApiDescription("Returns a list of records for query of type 'list' for all dates.  For column names, see getColumns(String query)")
    @ApiSince("02-18-2011")
    public DataList getRecords(@ApiParam(name = "query", required = true, allowEmpty = false) String query,
            @ApiParam(name = "firstPage", required = true, allowEmpty = false) int firstPage,
            @ApiParam(name = "pageSize", required = true, allowEmpty = false) int pageSize) throws WorkflowException;

    /**
     * Returns a list of records for query of type 'list'. For column names, see
     * getColumns(String query)
     * 
     * @param query
     * @param startDate
     * @param endDate
     * @param firstPage
     * @param pageSize
     * @return DataList
     */
    @ApiDescription("Returns a list of records for query of type 'list'.  For column names, see getColumns(String query)")
    @ApiSince("02-18-2011")
    public DataList getRecords(@ApiParam(name = "query", required = true, allowEmpty = false) String query,
            @ApiParam(name = "startDate", required = true, allowEmpty = false) Date startDate,
            @ApiParam(name = "endDate", required = true, allowEmpty = false) Date endDate,
            @ApiParam(name = "firstPage", required = true, allowEmpty = false) int firstPage,
            @ApiParam(name = "pageSize", required = true, allowEmpty = false) int pageSize) throws WorkflowException;

    /**
     * Returns a list of possible queries.
     * 
     * @return DataList
     */
    @ApiDescription("Returns a list of possible queries.")
    @ApiSince("11-12-2010")
    @ApiKeys(name = "options", columnNames = "name,description,type")
    public DataList getOptions();

    /**
     * Returns a list of column names for the query.
     * 
     * @param query
     * @return DataList
     */
    @ApiDescription("Returns a list of column names for the query.")
    @ApiSince("02-18-2011")
    @ApiKeys(name = "columns", columnNames = "name")
    public DataList getColumns(@ApiParam(name = "query", required = true, allowEmpty = false) String query);

    /**
     * Resets the builder.
     * 
     * @return InternalStatBuilder
     */
    @ApiDescription("Resets the builder.")
    @ApiSince("11-12-2010")
    public InternalStatBuilder reset();

    /**
     * Isolates query to the specified Pal.
     * 
     * @param palId
     * @return InternalStatBuilder
     */
    @ApiDescription("Isolates query to the specified Pal.")
    @ApiSince("09-17-2012")
    public InternalStatBuilder filterPalId(@ApiParam(name = "palId", required = true, allowEmpty = false, validator = ValidatorType.PAL) String palId)
            throws WorkflowException;

    /**
     * Isolates query to the specified Profile.
     * 
     * @param profileId
     * @return InternalStatBuilder
     */
    @ApiDescription("Isolates query to the specified Profile.")
    @ApiSince("09-17-2012")
    public InternalStatBuilder filterProfileId(@ApiParam(name = "profileId", required = true, allowEmpty = false, validator = ValidatorType.PROFILE) String profileId)
            throws WorkflowException;

    /**
     * Isolates query to the specified Enterprise.
     * 
     * @param enterpriseId
     * @return InternalStatBuilder
     */
    @ApiDescription("Isolates query to the specified Enterprise.")
    @ApiSince("05-13-2014")
    public InternalStatBuilder filterEnterpriseId(@ApiParam(name = "enterpriseId", required = true, allowEmpty = false) String enterpriseId)
            throws WorkflowException;

    /**
     * Obtains the runtime or development history of the bound Pal. See setPal.
     * 
     * @param name
     * @param startDate
     * @param endDate
     * @param type workflow, builder, all
     */
    @ApiDescription("Obtains the runtime or development history of the bound Pal.  See setPal.")
    @ApiSince("09-17-2012")
    public DataList getPalHistory(@ApiParam(name = "name", required = true, description = "Desired name of list", allowEmpty = false) String name,
            @ApiParam(name = "startDate", required = true) Date startDate,
            @ApiParam(name = "endDate", required = true) Date endDate,
            @ApiParam(name = "type", required = true, allowedValues = {"workflow", "builder", "all"}) String type)
            throws WorkflowException;
}
