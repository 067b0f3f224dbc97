/*
 * Combines the general Response contract with the WorkflowReturn marker and adds one setter for
 * naming a workflow, which may throw WorkflowException.
 */
package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiSince;

@ApiClass("response")
public interface WorkflowResponse extends Response, WorkflowReturn {

    @ApiDescription("Sets the workflow, if any for the new workflow engine.")
    @ApiSince("02-01-2022")
    public void setWorkflow(
            @ApiParam(name = "workflow") String workflow)
            throws WorkflowException;
    
}
