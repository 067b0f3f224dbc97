/*
 * Holds an activation key's feature set as Data, read through getData and written through setData,
 * which returns a boolean and uses the API parameter name "features".
 */
package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParams;
import com.soldalix.framework.pal.api.ApiSince;

@ApiClass("features")
public interface InternalKeyFeatures
{

    @ApiDescription("Sets the features from the list.")
    @ApiSince("05-06-2010")
    @ApiParams("features")
    public boolean setData(Data data) throws WorkflowException;

    @ApiDescription("Returns features as a list.")
    @ApiSince("05-06-2010")
    public Data getData();

    /**
     * Check this before calling setData.
     */
    @ApiDescription("Returns true if the features cannot be changed.")
    @ApiSince("05-06-2010")
    public boolean isReadonly();

}
