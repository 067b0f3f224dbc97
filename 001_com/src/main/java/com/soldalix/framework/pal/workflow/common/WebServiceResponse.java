/*
 * Declares the response of a web service call: its Data, plus two ways to return a file payload
 * instead of data. As a WorkflowReturn it shares that marker type with workflow responses.
 */
package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiSince;

@ApiClass("response")
public interface WebServiceResponse extends WorkflowReturn {

    @ApiDescription("Returns a description of this object.")
    @ApiSince("06-14-07")
    public String toString();

    @ApiDescription("Returns the Data object for this response.")
    @ApiSince("05-31-07")
    public Data getData();

    /**
     * Unlike createPayload, this may throw WorkflowException.
     */
    @ApiDescription("Creates a download object for the payload response.")
    @ApiSince("11-29-2010")
    public DownloadResponse createDownloadPayload() throws WorkflowException;

    /**
     * The filename is marked as required and non-empty.
     */
    @ApiDescription("Creates a payload object for the payload response.")
    @ApiSince("11-29-2010")
    public Payload createPayload(@ApiParam(name = "filename", allowEmpty = false, required = true) String filename);
    
}
