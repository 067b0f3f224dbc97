/*
 * Declares the read-only paging state produced when DataViewFilter.filterByPage splits results
 * into pages. It gives neighbouring and boundary page numbers, page and record counts, and
 * caller-added properties. Most position getters return boxed Integer or Boolean so they can stay
 * unset when no paging was done. The getQueryString overloads turn the added properties into query
 * strings for building links to other pages.
 */
package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParams;
import com.soldalix.framework.pal.api.ApiSince;

/**
 * PagingInfo - contains paging information for results filtered with DataViewFilter.filterByPage.
 */
@ApiClass("PagingInfo")
public interface PagingInfo {

    @ApiDescription("Returns a description of this object.")
    @ApiSince("05-18-2009")
    public String toString();

    /**
     * Returns a boxed Boolean, so using it directly in a condition throws NullPointerException
     * when it is unset; compare with Boolean.TRUE instead.
     */
    @ApiDescription("Returns true if there is a previous page. Only set if DataViewFilter.filterByPage has been called.")
    @ApiSince("05-06-2009")
    public Boolean hasPreviousPage();

    @ApiDescription("Returns true if there is a next page. Only set if DataViewFilter.filterByPage has been called.")
    @ApiSince("05-06-2009")
    public Boolean hasNextPage();

    /**
     * Like the other Integer getters here, it may be unset, so check for null before unboxing to
     * int.
     */
    @ApiDescription("Returns the page number of the previous page. Only set if DataViewFilter.filterByPage has been called.")
    @ApiSince("05-06-2009")
    public Integer getPreviousPage();

    @ApiDescription("Returns the page number of the next page. Only set if DataViewFilter.filterByPage has been called.")
    @ApiSince("05-06-2009")
    public Integer getNextPage();

    @ApiDescription("Returns the page number of the first page. Only set if DataViewFilter.filterByPage has been called.")
    @ApiSince("05-06-2009")
    public Integer getFirstPage();

    @ApiDescription("Returns the page number of the last page. Only set if DataViewFilter.filterByPage has been called.")
    @ApiSince("05-06-2009")
    public Integer getLastPage();

    @ApiDescription("Returns the total page count. Only set if DataViewFilter.filterByPage has been called.")
    @ApiSince("05-06-2009")
    public Integer getPageCount();

    @ApiDescription("Returns the number of the current page. Only set if DataViewFilter.filterByPage has been called.")
    @ApiSince("06-05-2009")
    public Integer getCurrentPage();

    @ApiDescription("Returns a Data object with information from this paging info.")
    @ApiSince("01-19-09")
    public Data getData() throws WorkflowException;

    /**
     * Reads one value by name from the same properties getData exposes, returned as a String.
     */
    @ApiDescription("Returns the specified value from the PagingInfo data.")
    @ApiSince("10-26-2010")
    @ApiParams("property")
    public String get(String property);

    @ApiDescription("Returns all non default properties (those you've added to Data) as a querystring.")
    @ApiSince("10-26-2010")
    public String getQueryString();

    /**
     * pageNumberVariable names the query parameter that carries pageNumber, so one call can build
     * the link for any page, such as the one from getNextPage.
     */
    @ApiDescription("Returns all non default properties (those you've added to Data) as a querystring with action and pageNumber information.")
    @ApiSince("10-26-2010")
    @ApiParams("action,pageNumberVariable,pageNumber")
    public String getQueryString(String action, String pageNumberVariable, int pageNumber);

    /**
     * Counts every matching record across all pages, not only those on the current page.
     */
    @ApiDescription("Returns the total number of records matching the filter.")
    @ApiSince("05-24-2024")
    public Integer getTotalRecordCount();

    /**
     * Returns a primitive boolean, unlike the other paging getters, so it always has a value.
     */
    @ApiDescription("Returns true if fast paging is enabled.")
    @ApiSince("06-20-2024")
    public boolean isFast();

}
