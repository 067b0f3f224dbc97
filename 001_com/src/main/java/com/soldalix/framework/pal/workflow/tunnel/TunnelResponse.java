/*
 * Holds what tunnel workflow sends back to the caller, a payload and optionally a SafeBox for the
 * remote end. On the calling side these arrive through TunnelResult's getPayload and getSafeBox.
 */
package com.soldalix.framework.pal.workflow.tunnel;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiSince;
import com.soldalix.framework.pal.workflow.common.Payload;
import com.soldalix.framework.pal.workflow.common.WorkflowException;

@ApiClass("response")
public interface TunnelResponse {

    @ApiDescription("Returns a description of this object.")
    @ApiSince("06-14-2018")
    public String toString();

    @ApiDescription("Sets the payload for the response")
    @ApiSince("06-14-2018")
    public void setPayload(@ApiParam(name = "payload") Payload payload) throws WorkflowException;

    /**
     * Lets workflow add data to the reply without first building a payload and passing it to
     * setPayload.
     */
    @ApiDescription("Gets the payload for the response or creates one if it doesn't already have one.")
    @ApiSince("07-02-2020")
    public Payload getPayload() throws WorkflowException;

    @ApiDescription("Sets the SafeBox for the remote end of the tunnel to use.")
    @ApiSince("11-17-2022")
    public void setSafeBox(@ApiParam(name = "safeBox", required = true, allowEmpty = false) SafeBox safeBox);
}
