package com.soldalix.framework.pal.workflow.web;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiParams;
import com.soldalix.framework.pal.api.ApiSince;
import com.soldalix.framework.pal.workflow.common.Chart;
import com.soldalix.framework.pal.workflow.common.DataResponse;
import com.soldalix.framework.pal.workflow.common.Fragment;
import com.soldalix.framework.pal.workflow.common.WorkflowException;
import com.soldalix.framework.pal.workflow.common.WorkflowReturn;

/**
 * The ajaxResponse class allows you to return content to the HTML page using
 * ajax rather than load a new page.
 *
 */
@ApiClass("ajaxResponse")
public interface AjaxResponse extends DataResponse, WorkflowReturn {
    /**
     * {@inheritDoc}
     */
    @Override
    @ApiDescription(value = "Returns a description of this object.")
    @ApiSince("07-11-08")
    public java.lang.String toString();

    /**
     * Adds the specified chart to the response.
     * @param chart chart to add to the resposne
     * @throws WorkflowException thrown if the chart cannot be added
     */
    @ApiDescription(value = "Adds the specified chart to the response.")
    @ApiParams(value = "chart")
    @ApiSince("07-17-09")
    public void addChart(final Chart chart) throws WorkflowException;

    /**
     * Adds the specified fragment to the response.  The rendered content is
     * then available on the client, referenced by id.  The id must start with
     * a letter and be alphanumeric and cannot be the word 'targets'.
     *
     * @param id fragment id
     * @param fragment fragment to add
     *
     * @return false if not authorized
     */
    @ApiDescription(value = "Adds the specified fragment to the response.  "
            + "The rendered content is then available on the client, "
            + "referenced by id.  The id must start with a letter and be "
            + "alphanumeric and cannot be the word 'targets'.")
    @ApiParams(value = "id,fragment")
    @ApiSince("09-24-2010")
    public boolean addFragment(final String id, final Fragment fragment);

    /**
     * Overrides the target value set in the web interface's ajax link.
     *
     * @param target ajax target
     *
     * @throws WorkflowException thrown if error occurs
     */
    @ApiDescription(value = "Changes the ajax-target of this response.")
    @ApiParams(value = "target")
    @ApiSince("09-24-2010")
    public void setTarget(final String target) throws WorkflowException;

    /**
     * Adds javascript commands to the page.  The commands run in the order added
     * after all CloudPiston code has completed.  Returns false if the script
     * is not allowed.
     *
     * @param script script to execute
     * @return false if not allowed
     * @throws WorkflowException thrown if error occurs
     */
    @ApiDescription(value = "Adds javascript commands to the page.  The "
            + "commands run in the order added after all CloudPiston code "
            + "has completed.  Returns false if the script is not allowed.")
    @ApiParams(value = "script")
    @ApiSince("09-24-2010")
    public boolean addJavascript(final String script)
            throws WorkflowException;

    /**
     * Sets the contentType of this response.  Default is text/html.
     * @param contentType MIME contentType
     *
     */
    @ApiDescription(value = "Sets the contentType of this response.  "
            + "Default is text/html.")
    @ApiParams(value = "contentType")
    @ApiSince("09-24-2010")
    public void setContentType(final String contentType);

    /**
     * Returns the contentType of this response.
     * @return contentType MIME contentType
     */
    @ApiDescription(value = "Returns the contentType of this response.")
    @ApiSince("09-24-2010")
    public String getContentType();

    /**
     * Sets the HTTP response code. Allowed codes are 0, 204, 301, 302, 307, 400, 401,
     * 403, 404, 500, 501.
     * @param code integer
     * @throws WorkflowException if allowed error occurs.
     */
    @ApiDescription(value = "Sets the HTTP response code. Allowed codes are 0, 204, 301, 302, "
            + "307, 400, 401, 403, 404, 500, 501.")
    @ApiSince("11-13-2018")
    public void setResponseCode(@ApiParam(name = "code") int code) throws WorkflowException;

    /**
     * Adds an http response header.
     * @param name unique name
     * @param value string value
     */
    @ApiDescription(value = "Adds an http response header.")
    @ApiSince("03-05-2020")
    public void addResponseHeader(@ApiParam(name = "name") String name, @ApiParam(name = "value") String value);

    /**
     * Adds the specified slice to the response if it exists.  Returns false if not found
     * @param target where to put the slice.  Must be valid JQuery selector such as #id or .class
     * @param slice slice to add
     * @return true if the slice is found
     */
    @ApiDescription(value = "Adds the specified slice to the response if it exists.  Returns false if not found")
    @ApiSince("11-23-2022")
    public boolean addSlice(@ApiParam(name = "target", allowEmpty = false, required = true) String target,
            @ApiParam(name = "slice", allowEmpty = false, required = true) String slice);
}
