/*
 * Builds the reply to a user web-service call: a payload plus a ServiceResponse whose target tells
 * the client what kind of reply it holds. setToken, setHtml, setList, setAction and setFile each
 * put their content in place and set the matching target. setSuccess and setError set the success
 * flag with a message. setTotalPages and setCurrentPage report paging back, answering the paging
 * hints read from Request. bindList works with setAction to fill a pick-list field on the client.
 * The interface extends WorkflowReturn.
 */
package com.soldalix.framework.pal.workflow.user;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiSince;
import com.soldalix.framework.pal.workflow.common.Data;
import com.soldalix.framework.pal.workflow.common.DataList;
import com.soldalix.framework.pal.workflow.common.File;
import com.soldalix.framework.pal.workflow.common.Payload;
import com.soldalix.framework.pal.workflow.common.WorkflowException;
import com.soldalix.framework.pal.workflow.common.WorkflowReturn;

@ApiClass("response")
public interface UserWebServiceResponse extends WorkflowReturn {

    @ApiDescription("Returns a description of this object.")
    @ApiSince("05-13-2011")
    public String toString();

    @ApiDescription("Creates and/or returns the Payload for this response.  If one does not already exist, it will be created when this method is called.")
    @ApiSince("05-13-2011")
    public Payload getPayload();

    /**
     * The parameter is exposed as 'tokenUrl'. A value from UserController.createSingleUseToken or
     * createSingleUseConsoleToken fits here.
     */
    @ApiDescription("Sets the single use token and ServiceResponse target of 'token'.")
    @ApiSince("05-13-2011")
    public void setToken(@ApiParam(name = "tokenUrl", required = true, allowEmpty = false) String token);

    @ApiDescription("Sets the html content and ServiceResponse target of 'html'.")
    @ApiSince("05-13-2011")
    public void setHtml(@ApiParam(name = "html", required = true, allowEmpty = false) String html);

    @ApiDescription("Adds the list to the payload and sets the ServiceResponse target of 'list' and ServiceResponse list to the name of the list.")
    @ApiSince("05-13-2011")
    public void setList(@ApiParam(name = "list", required = true) DataList list);

    /**
     * Same as the one-argument form, plus an optional icon for the list.
     */
    @ApiDescription("Adds the list to the payload and sets the ServiceResponse target of 'list' and ServiceResponse list to the name of the list. Optionally allows to specify list icon")
    @ApiSince("11-24-2011")
    public void setList(@ApiParam(name = "list", required = true) DataList list, @ApiParam(name = "icon") String icon);

    @ApiDescription("Sets the ServiceResponse success to true and successMessage to message.")
    @ApiSince("05-13-2011")
    public void setSuccess(@ApiParam(name = "successMessage", required = true, allowEmpty = false) String message);

    /**
     * Both message parameters, here and in setSuccess, are declared required and non-empty.
     */
    @ApiDescription("Sets the ServiceResponse success to false and errorMessage to message.")
    @ApiSince("05-13-2011")
    public void setError(@ApiParam(name = "errorMessage", required = true, allowEmpty = false) String message);

    /**
     * The caller computes this from Request's page size. For example, 45 records at a page size of
     * 20 gives (45 + 19) / 20 = 3 pages.
     */
    @ApiDescription("Sets total number of pages for target data list in response")
    @ApiSince("05-17-2011")
    public void setTotalPages(@ApiParam(name = "totalPages", description = "total number of pages") int total);

    @ApiDescription("Sets current page for target data list in response")
    @ApiSince("05-17-2011")
    public void setCurrentPage(@ApiParam(name = "totalPages", description = "current page") int current);

    /**
     * The action is required. The name and data are optional, and when given, the data goes into
     * the payload under that name.
     */
    @ApiDescription("Sets the action and ServiceResponse target of 'action'.")
    @ApiSince("06-17-2011")
    public void setAction(@ApiParam(name = "action", required = true, allowEmpty = false, description = "action to perform") String actionName, @ApiParam(name = "name", required = false, description = "name of data entry in payload") String name, @ApiParam(name = "data", required = false, description = "data object to add to payload") Data data) throws WorkflowException;

    @ApiDescription("Sets the file and ServiceResponse target of 'file'.")
    @ApiSince("11-11-2011")
    public void setFile(@ApiParam(name = "data", required = true, description = "Data object to add to payload as a file.  See File.toData") Data data) throws WorkflowException;

    /**
     * Both setFile overloads set the 'file' target. This one takes a File, which the parameter
     * note ties to File.toData.
     */
    @ApiDescription("Sets the file and ServiceResponse target of 'file'.")
    @ApiSince("11-11-2011")
    public void setFile(@ApiParam(name = "file", required = true, description = "File object to add to payload as a file. See File.toData") File file) throws WorkflowException;

    /**
     * The field parameter is exposed as 'target'. Call setAction first so the client knows which
     * action the bound list belongs to.
     */
    @ApiDescription("Adds the list to the payload and instructs the client to bind the list to the specified field target (of type 'Pick List').  See setAction which should be called prior to this method.")
    @ApiSince("11-28-2011")
    public void bindList(@ApiParam(name = "target", required = true) String field, @ApiParam(name = "list", required = true) DataList list);
}
