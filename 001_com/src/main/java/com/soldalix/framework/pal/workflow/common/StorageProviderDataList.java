/*
 * Adds paging to DataList for storage listings. listObjects returns this type, and getMarker
 * supplies the value to pass as marker on the next listObjects call.
 */
package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiSince;

@ApiClass(value="storageDataList")
public interface StorageProviderDataList extends DataList {

    @ApiDescription(value="Returns a description of this object.")
    @ApiSince(value="09-19-2016")
    public String toString();

    @ApiDescription(value="Returns the marker, if any, used in paging.")
    @ApiSince(value="09-19-2016")
    public String getMarker();
}
