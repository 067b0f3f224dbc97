package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiParams;
import com.soldalix.framework.pal.api.ApiSince;
import com.soldalix.framework.pal.workflow.console.SystemDataView;

/**
 * Object representing current DataViewRecord
 * 
 */
@ApiClass("dataViewRecord")
public interface DataViewRecord extends DataRecord
{
    /**
     * Columns of a SystemDataView are read through the systemReference given to appendSystem. Call
     * appendSystem on this record with that reference before calling get(systemReference, column)
     * or getSystemData.
     */
    @ApiDescription("Returns a description of this object.")
    @ApiSince("01-19-09")
    String toString();
    
    /**
     * The key comes back as a String, so compare ids with equals, not ==.
     */
    @ApiDescription("Returns this record's database primary key id")
    @ApiSince("07-11-08")
    String getId();
    
    /**
     * Redeclared from DataRecord to carry the API annotations. Per its description, edits to the
     * returned Data are not persisted.
     */
    @ApiDescription("Returns the name/value data of this record.  Changes made are not persisted.")
    @ApiSince("07-11-08")
    @Override Data getData() throws WorkflowException;

    /**
     * Returns value from the associate SystemDataView
     * @param systemReference
     * @param systemColumnName
     * @return value of system column
     */
    @ApiDescription("Returns the column value from the system table.  See DataViewBuilder.appendSystem()")
    @ApiSince("10-26-2010")    
    @ApiParams(value="systemReference,systemColumnName")
    String get(String systemReference, String systemColumnName);

    /**
     * Append reference to SystemDataView.
     * @param systemDataView
     * @param systemReference
     * @param columnAlias
     * @return true if appended successfully
     * @throws WorkflowException on reference append bugs
     */
    @ApiDescription("Joins the SystemDataView to this record on columnAlias.  Use systemReference in subsequent DataViewRecord.get(String,String) calls to access the SystemDataView columns.")
    @ApiSince("11-09-2010")    
    boolean appendSystem( @ApiParam(name="systemDataView",required=true) SystemDataView systemDataView, 
                          @ApiParam(name="systemReference",required=true,allowEmpty=false) String systemReference, 
                          @ApiParam(name="columnAlias",required=true,allowEmpty=false) String columnAlias ) throws WorkflowException;

    /**
     * Returns SystemData for appended SystemDataView
     * @param systemReference
     * @return Data
     * @throws WorkflowException on reference bugs
     */
    @ApiDescription("Returns the information in the SystemDataView.  See appendSystem.")
    @ApiSince("11-09-2010")    
    Data getSystemData(@ApiParam(name="systemReference",required=true,allowEmpty=false) String systemReference) throws WorkflowException;

    /**
     * Returns CDN url for given column
     * @param column : column containing file
     * @param secure : return https:// if true else http://
     * @return full CDN URL for remote file
     */
    @ApiDescription("Returns the full CDN url, if any, for the remote file.")
    @ApiSince("02-20-2020")
    String getCdnUrl(@ApiParam(name="column",required=true,allowEmpty=false) String column,
                     @ApiParam(name="secure",description="if true, this will return the https:// url, otherwise the http version.") Boolean secure);

    /**
     * Unlike toString, this declares WorkflowException, so callers must handle a failure while
     * building the JSON.
     */
    @ApiDescription("Returns the values of this record as a JSON encoded string.")
    @ApiSince("05-09-2022")
    String toJson() throws WorkflowException;
}
