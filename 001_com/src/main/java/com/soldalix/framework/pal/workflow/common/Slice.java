/*
 * Declares what a slice offers for reading its cells: counting them, paging them into named packet
 * data lists, and picking single cells by profile, name or filter. A CellFilter comes from
 * createFilter and is then passed to getCells, getPageCount, getCellCount or findCell. Each of
 * these takes the same filter type, so one configured filter can drive both a listing and the
 * counts that go with it. Every method except toString and createFilter declares
 * WorkflowException.
 */
package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiSince;

@ApiClass(value="slice")
public interface Slice
{
    @ApiDescription(value="Returns a description of this object.")
    @ApiSince(value="07-25-2019")
    public String toString();
    
    @ApiDescription(value="Returns a new CellFilter.")
    @ApiSince(value="07-25-2019")
    public CellFilter createFilter();
    
    @ApiDescription(value="Returns a list of cells within this slice.")
    @ApiSince(value="07-25-2019")
    public PacketDataList getCells(@ApiParam(name="filter",required=true,allowEmpty=false) CellFilter filter,
                                   @ApiParam(name="listName",required=true,allowEmpty=false) String listName) throws WorkflowException;
    
    /**
     * getPageCount returns an int, while getCellCount returns a long. A cell total beyond the int
     * range can only be read through getCellCount.
     */
    @ApiDescription(value="Returns the number of pages in this slice based on the specified filter.")
    @ApiSince(value="07-25-2019")
    public int getPageCount(@ApiParam(name="filter",required=true,allowEmpty=false) CellFilter filter) throws WorkflowException;

    @ApiDescription(value="Returns the number of cells in this slice based on the specified filter.")
    @ApiSince(value="08-29-2019")
    public long getCellCount(@ApiParam(name="filter",required=true,allowEmpty=false) CellFilter filter) throws WorkflowException;
    
    /**
     * getLastCell and getFirstCell both select by the profile that created the cell. getCellByName
     * selects by name, and findCell selects by a full filter.
     */
    @ApiDescription(value="Gets the last cell created by the specified profileId.")
    @ApiSince(value="07-25-2019")
    public Cell getLastCell(@ApiParam(name="profileId",required=true,allowEmpty=false) String profileId) throws WorkflowException;
    
    @ApiDescription(value="Gets the first cell created by the specified profileId.")
    @ApiSince(value="07-25-2019")
    public Cell getFirstCell(@ApiParam(name="profileId",required=true,allowEmpty=false) String profileId) throws WorkflowException;

    @ApiDescription(value="Gets the first cell matching the specified name.")
    @ApiSince(value="07-25-2019")
    public Cell getCellByName(@ApiParam(name="name",required=true,allowEmpty=false) String name) throws WorkflowException;
    
    @ApiDescription(value="Returns the first cell matching the specified filter.")
    @ApiSince(value="09-20-2019")
    public Cell findCell(@ApiParam(name="filter",required=true,allowEmpty=false) CellFilter filter) throws WorkflowException;
    
    /**
     * This overload takes the list name first and a page size in place of a CellFilter. Callers
     * switching from the filter overload must reorder their arguments, not just replace the
     * filter.
     */
    @ApiDescription(value="Returns a list of cells within this slice.")
    @ApiSince(value="09-06-2019")
    public PacketDataList getCells(@ApiParam(name="listName",required=true,allowEmpty=false) String listName,
                                   @ApiParam(name="pageSize",required=true,allowEmpty=false) int pageSize) throws WorkflowException;
}
