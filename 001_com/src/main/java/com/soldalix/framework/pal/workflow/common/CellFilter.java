/*
 * Builds a query over cells through calls that each return the filter, so criteria, connectors,
 * paging and sorting can be chained. The string fields name, extra and status each get seven
 * forms: with, like, not, less than, less than or equal, greater than, and greater than or equal.
 * Date and sortOrder get the equality and comparison forms without like, and slice, parent,
 * profileId and id get only with and not. Criteria are joined by addAnd or addOr and bracketed by
 * beginGroup and endGroup. Of all these calls, only the connectors, the group calls and
 * setQueryTimeout declare WorkflowException.
 */
package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiSince;

import java.util.Date;

@ApiClass("filter")
public interface CellFilter {
	
	@ApiDescription("Returns a description of this object.")
	@ApiSince("07-25-2019")
	public String toString();
	
	/**
	 * Only the criteria are described as removed, so paging, sort and timeout settings are not
	 * stated to change, and the same filter object can then build a new set of criteria.
	 */
	@ApiDescription("Removes all criteria from the filter.")
	@ApiSince("08-12-2019")
	public CellFilter reset();
	
	/**
	 * Goes between two criteria, as in withStatus("open").addOr().withStatus("new"). Both
	 * connectors and both group calls declare WorkflowException, unlike the criterion methods.
	 */
	@ApiDescription("Adds an 'OR' clause to the filter.")
	@ApiSince("08-12-2019")
	public CellFilter addOr() throws WorkflowException;
	
	@ApiDescription("Adds an 'AND' clause to the filter.")
	@ApiSince("08-12-2019")
	public CellFilter addAnd() throws WorkflowException;
	
	/**
	 * Reads like a pair of parentheses. In
	 * withName("a").addAnd().beginGroup().withStatus("x").addOr().withStatus("y").endGroup(), the
	 * OR stays inside the group, so each beginGroup pairs with an endGroup.
	 */
	@ApiDescription("Adds a group clause to the filter.")
	@ApiSince("08-12-2019")
	public CellFilter beginGroup() throws WorkflowException;
	
	@ApiDescription("Ends a group clause.")
	@ApiSince("08-12-2019")
	public CellFilter endGroup() throws WorkflowException;
	
	@ApiDescription("Filters by name.")
	@ApiSince("07-25-2019")
	public CellFilter withName(@ApiParam(name = "name", required = true, allowEmpty = false) String name);
	
	/**
	 * With the default %name% pattern, likeName("inv") matches names such as invoice and
	 * pre-inv-2, while withName("inv") matches only the name inv.
	 */
	@ApiDescription("Filters like name.  Default search is %name%.")
	@ApiSince("08-23-2019")
	public CellFilter likeName(@ApiParam(name = "name", required = true, allowEmpty = false) String name);
	
	@ApiDescription("Filters not name.")
	@ApiSince("10-10-2024")
	public CellFilter notName(@ApiParam(name = "name", required = true, allowEmpty = false) String name);
	
	@ApiDescription("Filters less than name.")
	@ApiSince("10-10-2024")
	public CellFilter lessThanName(@ApiParam(name = "name", required = true, allowEmpty = false) String name);
	
	@ApiDescription("Filters less than or equal to name.")
	@ApiSince("10-10-2024")
	public CellFilter lessThanOrEqualName(@ApiParam(name = "name", required = true, allowEmpty = false) String name);
	
	@ApiDescription("Filters greater than name.")
	@ApiSince("10-10-2024")
	public CellFilter greaterThanName(@ApiParam(name = "name", required = true, allowEmpty = false) String name);
	
	@ApiDescription("Filters greater than or equal to name.")
	@ApiSince("10-10-2024")
	public CellFilter greaterThanOrEqualName(@ApiParam(name = "name", required = true, allowEmpty = false) String name);
	
	/**
	 * The same seven forms as name, applied to the extra property that Cell.setExtra sets with its
	 * 255-character maximum.
	 */
	@ApiDescription("Filters by extra.")
	@ApiSince("08-09-2019")
	public CellFilter withExtra(@ApiParam(name = "extra", required = true, allowEmpty = false) String extra);
	
	@ApiDescription("Filters like extra.  Default search is %extra%.")
	@ApiSince("08-23-2019")
	public CellFilter likeExtra(@ApiParam(name = "extra", required = true, allowEmpty = false) String extra);
	
	@ApiDescription("Filters not extra.")
	@ApiSince("10-10-2024")
	public CellFilter notExtra(@ApiParam(name = "extra", required = true, allowEmpty = false) String extra);
	
	@ApiDescription("Filters less than extra.")
	@ApiSince("10-10-2024")
	public CellFilter lessThanExtra(@ApiParam(name = "extra", required = true, allowEmpty = false) String extra);
	
	@ApiDescription("Filters less than or equal to extra.")
	@ApiSince("10-10-2024")
	public CellFilter lessThanOrEqualExtra(@ApiParam(name = "extra", required = true, allowEmpty = false) String extra);
	
	@ApiDescription("Filters greater than extra.")
	@ApiSince("10-10-2024")
	public CellFilter greaterThanExtra(@ApiParam(name = "extra", required = true, allowEmpty = false) String extra);
	
	@ApiDescription("Filters greater than or equal to extra.")
	@ApiSince("10-10-2024")
	public CellFilter greaterThanOrEqualExtra(@ApiParam(name = "extra", required = true, allowEmpty = false) String extra);
	
	/**
	 * Status is set with Cell.setStatus, which allows at most 24 characters, and defaults to *, so
	 * withStatus("*") selects cells whose status was never changed.
	 */
	@ApiDescription("Filters by status.")
	@ApiSince("07-25-2019")
	public CellFilter withStatus(@ApiParam(name = "status", required = true, allowEmpty = false) String status);
	
	@ApiDescription("Filters like status.  Default search is %status%.")
	@ApiSince("08-23-2019")
	public CellFilter likeStatus(@ApiParam(name = "status", required = true, allowEmpty = false) String status);
	
	@ApiDescription("Filters not status.")
	@ApiSince("10-10-2024")
	public CellFilter notStatus(@ApiParam(name = "status", required = true, allowEmpty = false) String status);
	
	@ApiDescription("Filters less than status.")
	@ApiSince("10-10-2024")
	public CellFilter lessThanStatus(@ApiParam(name = "status", required = true, allowEmpty = false) String status);
	
	@ApiDescription("Filters less than or equal to status.")
	@ApiSince("10-10-2024")
	public CellFilter lessThanOrEqualStatus(@ApiParam(name = "status", required = true, allowEmpty = false) String status);
	
	@ApiDescription("Filters greater than status.")
	@ApiSince("10-10-2024")
	public CellFilter greaterThanStatus(@ApiParam(name = "status", required = true, allowEmpty = false) String status);
	
	@ApiDescription("Filters greater than or equal to status.")
	@ApiSince("10-10-2024")
	public CellFilter greaterThanOrEqualStatus(@ApiParam(name = "status", required = true, allowEmpty = false) String status);

	/**
	 * Both withSlice and notSlice only take effect on a filter created from a secondary slice. On
	 * any other filter the call is ignored rather than rejected, so the criterion has no effect
	 * and nothing signals it.
	 */
	@ApiDescription("Filters by main slice if this filter was created from a secondary slice, otherwise it is ignored.")
	@ApiSince("08-13-2019")
	public CellFilter withSlice(@ApiParam(name = "slice", required = true, allowEmpty = false) String slice);

	@ApiDescription("Filters by main slice if this filter was created from a secondary slice, otherwise it is ignored.")
	@ApiSince("10-10-2024")
	public CellFilter notSlice(@ApiParam(name = "slice", required = true, allowEmpty = false) String slice);
	
	/**
	 * Takes the parent Cell rather than an id string; the description matches on that cell's Id.
	 */
	@ApiDescription("Filters by parent cell Id.")
	@ApiSince("08-19-2019")
	public CellFilter withParent(@ApiParam(name = "parentCell", required = true, allowEmpty = false) Cell parentCell);

	@ApiDescription("Filters by not parent cell Id.")
	@ApiSince("10-10-2024")
	public CellFilter notParent(@ApiParam(name = "parentCell", required = true, allowEmpty = false) Cell parentCell);

	/**
	 * profileId and cellId offer only with and not, with no like or range forms.
	 */
	@ApiDescription("Filters by profileId.")
	@ApiSince("07-25-2019")
	public CellFilter withProfileId(@ApiParam(name = "profileId", required = true, allowEmpty = false) String profileId);
	
	@ApiDescription("Filters by not profileId.")
	@ApiSince("10-10-2024")
	public CellFilter notProfileId(@ApiParam(name = "profileId", required = true, allowEmpty = false) String profileId);
	
	@ApiDescription("Filters by date.")
	@ApiSince("07-25-2019")
	public CellFilter withDate(@ApiParam(name = "date", required = true, allowEmpty = false) Date date);
	
	@ApiDescription("Filters not Date.")
	@ApiSince("10-10-2024")
	public CellFilter notDate(@ApiParam(name = "date", required = true, allowEmpty = false) Date date);
	
	/**
	 * These are the range forms on Date. withDateRange and notDateRange take a start and an end
	 * date, and notDateRange keeps the cells that fall outside them.
	 */
	@ApiDescription("Filters less than Date.")
	@ApiSince("10-10-2024")
	public CellFilter lessThanDate(@ApiParam(name = "date", required = true, allowEmpty = false) Date date);
	
	@ApiDescription("Filters less than or equal Date.")
	@ApiSince("10-10-2024")
	public CellFilter lessThanOrEqualDate(@ApiParam(name = "date", required = true, allowEmpty = false) Date date);
	
	@ApiDescription("Filters greater than Date.")
	@ApiSince("10-10-2024")
	public CellFilter greaterThanDate(@ApiParam(name = "date", required = true, allowEmpty = false) Date date);
	
	@ApiDescription("Filters greater than or equal to Date.")
	@ApiSince("10-10-2024")
	public CellFilter greaterThanOrEqualDate(@ApiParam(name = "date", required = true, allowEmpty = false) Date date);
	
	@ApiDescription("Filters by date range.")
	@ApiSince("07-25-2019")
	public CellFilter withDateRange(
			@ApiParam(name = "startDate", required = true, allowEmpty = false) Date startDate,
			@ApiParam(name = "endDate", required = true, allowEmpty = false) Date endDate
			);
	
	@ApiDescription("Filters by outside of date range.")
	@ApiSince("10-10-2024")
	public CellFilter notDateRange(
			@ApiParam(name = "startDate", required = true, allowEmpty = false) Date startDate,
			@ApiParam(name = "endDate", required = true, allowEmpty = false) Date endDate
			);
	
	@ApiDescription("Filters for cells with the specified cellId.")
	@ApiSince("10-03-2019")
	public CellFilter withId(@ApiParam(name = "cellId", required = true, allowEmpty = false) String cellId);
	
	@ApiDescription("Filters for cells without the specified cellId.")
	@ApiSince("10-10-2024")
	public CellFilter notId(@ApiParam(name = "cellId", required = true, allowEmpty = false) String cellId);
	
	/**
	 * The sort order criteria take a String while Cell.setSortOrder takes an int, so a sort order
	 * of 10 is passed as "10".
	 */
	@ApiDescription("Filters with sort order.")
	@ApiSince("10-10-2024")
	public CellFilter withSortOrder(@ApiParam(name = "sortOrder", required = true, allowEmpty = false) String sortOrder);
	
	@ApiDescription("Filters not equal to sortOrder.")
	@ApiSince("10-10-2024")
	public CellFilter notSortOrder(@ApiParam(name = "sortOrder", required = true, allowEmpty = false) String sortOrder);
	
	@ApiDescription("Filters less than sort order.")
	@ApiSince("10-10-2024")
	public CellFilter lessThanSortOrder(@ApiParam(name = "sortOrder", required = true, allowEmpty = false) String sortOrder);
	
	@ApiDescription("Filters less than or equal to sort order.")
	@ApiSince("10-10-2024")
	public CellFilter lessThanOrEqualSortOrder(@ApiParam(name = "sortOrder", required = true, allowEmpty = false) String sortOrder);
	
	@ApiDescription("Filters greater than sort order.")
	@ApiSince("10-10-2024")
	public CellFilter greaterThanSortOrder(@ApiParam(name = "sortOrder", required = true, allowEmpty = false) String sortOrder);
	
	@ApiDescription("Filters greater than or equal to sort order.")
	@ApiSince("10-10-2024")
	public CellFilter greaterThanOrEqualSortOrder(@ApiParam(name = "sortOrder", required = true, allowEmpty = false) String sortOrder);
	
	/**
	 * Offset counts records from 0. With page size 100, offset 0 gives records 1 to 100 and offset
	 * 200 gives the third page, records 201 to 300; in general, page n counted from 0 starts at n
	 * times the page size.
	 */
	@ApiDescription("Sets the page offset.  Use 0 for the first record.")
	@ApiSince("07-25-2019")
	public CellFilter setOffset(@ApiParam(name = "offset", required = true, allowEmpty = false, description = "Use 0 for no offset") long offset);
	
	/**
	 * Page size runs from 1 to 100,000, with 100 as the default, so reading 250,000 matching cells
	 * takes at least three pages even at the maximum size.
	 */
	@ApiDescription("Sets the page size.  Default is 100, minimum is 1 and maximum is 100,000.")
	@ApiSince("07-25-2019")
	public CellFilter setPageSize(@ApiParam(name = "pageSize", required = true, allowEmpty = false) int pageSize);
	
	/**
	 * Each sort call names one field and one direction: sortOrder, date, name or id, ascending or
	 * descending.
	 */
	@ApiDescription("Sorts the result ascending by sortOrder")
	@ApiSince("07-25-2019")
	public CellFilter ascendSort();
	
	@ApiDescription("Sorts the result descending by sortOrder")
	@ApiSince("07-25-2019")
	public CellFilter descendSort();
	
	@ApiDescription("Sorts the result ascending by date")
	@ApiSince("07-25-2019")
	public CellFilter ascendDate();
	
	@ApiDescription("Sorts the result descending by date")
	@ApiSince("07-25-2019")
	public CellFilter descendDate();
	
	@ApiDescription("Sorts the result ascending by name")
	@ApiSince("07-25-2019")
	public CellFilter ascendName();
	
	@ApiDescription("Sorts the result descending by name")
	@ApiSince("07-25-2019")
	public CellFilter descendName();
	
	@ApiDescription("Sorts the result ascending by id")
	@ApiSince("08-20-2019")
	public CellFilter ascendId();
	
	@ApiDescription("Sorts the result descending by id")
	@ApiSince("08-20-2019")
	public CellFilter descendId();
	
	/**
	 * Returns void, unlike the rest of the filter, so it must be its own statement rather than
	 * part of a chain. The default is 10 seconds and the cloud configuration sets the maximum.
	 */
	@ApiDescription("Sets the timeout for the query.  By default this is 10 seconds and the maximum is defined by the cloud configuration.")
	@ApiSince("08-23-2019")
	public void setQueryTimeout(@ApiParam(name = "timeout") int timeout) throws WorkflowException;
	
}
