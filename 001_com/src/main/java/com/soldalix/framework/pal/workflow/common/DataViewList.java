package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParams;
import com.soldalix.framework.pal.api.ApiSince;

/**
 * Results of a DataViewFilter query. getPagingInfo returns a value only when enablePaging or
 * filterByPage was called on the filter.
 */
@ApiClass("dataViewList")
public interface DataViewList extends DataList
{
    @ApiDescription("Returns a description of this object.")
    @ApiSince("01-19-09")
    String toString();
    
    /**
     * Returns DataViewRecord, so getId, get and appendSystem are reachable without a cast.
     */
    @ApiDescription("Returns the record at the specified index")
    @ApiParams(value="index")
    @ApiSince("07-11-08")
    DataViewRecord getRecord(int index);

    /**
     * Returns the PagingInfo, which can be used if pageNumber and pageSize was set using the Filter.enablePaging method.
     * @return paging info
     */
    @ApiDescription("Returns the paging info object.  This object will only be set if the filterByPage or enablePaging methods were called from DataViewFilter.")
    @ApiSince("05-18-2009")
    PagingInfo getPagingInfo();

}
