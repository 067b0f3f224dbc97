/*
 * Represents the outcome a caller receives after sending a request through the tunnel: a success
 * flag, an error message on failure, the payload the remote workflow returned and any SafeBox.
 * getData, getDataList and get read straight into that payload, so callers can skip a separate
 * getPayload step. If the remote side set no payload, these readers may return null. Callers
 * should therefore check isSuccess, and then check for null, before reading data.
 */
package com.soldalix.framework.pal.workflow.tunnel;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiSince;
import com.soldalix.framework.pal.workflow.common.Data;
import com.soldalix.framework.pal.workflow.common.DataList;
import com.soldalix.framework.pal.workflow.common.Payload;
import com.soldalix.framework.pal.workflow.common.WorkflowException;

@ApiClass("result")
public interface TunnelResult {

    @ApiDescription("Returns a description of this object.")
    @ApiSince("06-18-2018")
    public String toString();

    /**
     * Test this first. When it is false, the message comes from getError and the payload readers
     * may have nothing to return.
     */
    @ApiDescription("Returns true if the request is successful.")
    @ApiSince("06-18-2018")
    public boolean isSuccess();

    @ApiDescription("Returns the payload result of the request, if any.  This may return null if the remote workflow did not set a payload.")
    @ApiSince("06-18-2018")
    public Payload getPayload() throws WorkflowException;

    @ApiDescription("Returns the data of the payload result of the request, if any.  This may return null if the remote workflow did not set a payload.")
    @ApiSince("07-02-2020")
    public Data getData() throws WorkflowException;

    @ApiDescription("Returns the specified data of the payload result of the request, if any.  This may return null if the remote workflow did not set a payload.")
    @ApiSince("07-02-2020")
    public Data getData(@ApiParam(name = "data", required = true, allowEmpty = false) String name) throws WorkflowException;

    @ApiDescription("Returns the specified datalist of the payload result of the request, if any.  This may return null if the remote workflow did not set a payload.")
    @ApiSince("07-02-2020")
    public DataList getDataList(@ApiParam(name = "list", required = true, allowEmpty = false) String listName) throws WorkflowException;

    @ApiDescription("Returns the specified value from of the payload result of the request, if any.  This may return null if the remote workflow did not set a payload.")
    @ApiSince("07-02-2020")
    public String get(@ApiParam(name = "key") String key) throws WorkflowException;

    @ApiDescription("On failure, returns the failure message.")
    @ApiSince("06-18-2018")
    public String getError();

    @ApiDescription("Returns the SafeBox associated with this request, if any.")
    @ApiSince("11-17-2022")
    public SafeBox getSafeBox();
}
