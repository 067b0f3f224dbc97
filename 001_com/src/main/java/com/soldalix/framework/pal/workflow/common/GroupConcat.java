package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiSince;

/**
 * Defines additional settings for performing group concat on an AnalyticDataViewFilter.
 */
@ApiClass("groupConcat")
@ApiDescription("Provides additional functionality for groupConcat operations on an AnalyticDataViewFilter.")
public interface GroupConcat {


    /**
     * Returns a string representation of the object.
     *
     * @return a string representation of the object.
     */
    @Override
    @ApiDescription("Returns a description of this object.")
    @ApiSince("07-05-2023")
    String toString();

    /**
     * By default the sort order is ascending.  This lets you change it.
     * @return this for chaining
     */
    @ApiDescription("By default the sort order is ascending.  This lets you change it.")
    @ApiSince("07-05-2023")
    GroupConcat sortDescending();

    /**
     * By default all rows are included.  This lets you collapse into distinct rows.
     * @return this for chaining
     */
    @ApiDescription("By default all rows are included.  This lets you collapse into distinct rows.")
    @ApiSince("07-05-2023")
    GroupConcat distinct();

    /**
     * By default the delimiter is a comma.  This lets you change it.
     * @return this for chaining
     */
    @ApiDescription("By default the delimiter is a comma.  This lets you change it.")
    @ApiSince("07-05-2023")
    GroupConcat delim(@ApiParam(name = "delim", required = true, allowEmpty = false) String delim);

    /**
     * By default result column will be the same name as the target column.  This lets you change it.
     * @return this for chaining
     */
    @ApiDescription("By default result column will be the same name as the target column.  This lets you change it.")
    @ApiSince("07-05-2023")
    GroupConcat alias(@ApiParam(name = "alias", required = true, allowEmpty = false) String alias);
}
