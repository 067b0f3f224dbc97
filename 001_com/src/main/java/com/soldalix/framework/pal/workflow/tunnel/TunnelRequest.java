/*
 * Gives tunnel workflow read access to what arrived over the tunnel: the payload, the action
 * naming what to do, an optional token and an optional SafeBox. Every getter except toString can
 * throw WorkflowException, so callers must handle a failed read.
 */
package com.soldalix.framework.pal.workflow.tunnel;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiSince;
import com.soldalix.framework.pal.workflow.common.Payload;
import com.soldalix.framework.pal.workflow.common.WorkflowException;

@ApiClass("request")
public interface TunnelRequest {

    @ApiDescription("Returns a description of this object.")
    @ApiSince("06-14-2018")
    public String toString();

    @ApiDescription("Returns the payload of the request if any.")
    @ApiSince("06-14-2018")
    public Payload getPayload() throws WorkflowException;

    @ApiDescription("Returns the payload action.")
    @ApiSince("06-14-2018")
    public String getAction() throws WorkflowException;

    @ApiDescription("Returns the token id, if any.  Thi is CHAR(32) in size if you need to store it.")
    @ApiSince("07-23-2019")
    public String getToken() throws WorkflowException;

    /**
     * A SafeBox travels the other way through TunnelResponse.setSafeBox, and the caller reads it
     * back from TunnelResult.getSafeBox.
     */
    @ApiDescription("Returns the SafeBox associated with this request, if any.")
    @ApiSince("11-17-2022")
    public SafeBox getSafeBox() throws WorkflowException;
}
