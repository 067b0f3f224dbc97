/*
 * Return type for a workflow's raw response: it extends WorkflowReturn and adds nothing beyond an
 * annotated toString.
 */
package com.soldalix.framework.pal.workflow.web;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiSince;
import com.soldalix.framework.pal.workflow.common.WorkflowReturn;

@ApiClass ( "response" )
public interface Response extends WorkflowReturn{

    @Override
    @ApiDescription ( "Returns a description of this object." )
    @ApiSince ( "07-11-08" )
    public String toString();

}
