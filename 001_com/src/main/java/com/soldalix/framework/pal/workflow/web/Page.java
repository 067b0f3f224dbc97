/*
 * Declares the page object a workflow builds and hands back as its result; extending DataResponse
 * and WorkflowReturn is what lets a page serve as that return value. Its methods shape what is
 * rendered and sent: charts, script, a session rendering layer, the root page form, cache busting
 * on the base tag, headers and the status code, plus a PDF snapshot. Every member is abstract, so
 * behaviour lives in implementations, while the Api annotations carry the published names,
 * parameter rules and descriptions. Several mutators declare WorkflowException and several do not,
 * so callers handle failure per method.
 */
package com.soldalix.framework.pal.workflow.web;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiParams;
import com.soldalix.framework.pal.api.ApiSince;
import com.soldalix.framework.pal.workflow.common.Chart;
import com.soldalix.framework.pal.workflow.common.DataResponse;
import com.soldalix.framework.pal.workflow.common.Payload;
import com.soldalix.framework.pal.workflow.common.PdfFile;
import com.soldalix.framework.pal.workflow.common.WorkflowException;
import com.soldalix.framework.pal.workflow.common.WorkflowReturn;

@ApiClass ( "page" )
public interface Page extends DataResponse, WorkflowReturn{

    // Redeclaring toString adds no obligation, since every implementing class already inherits one
    // from Object; it is here so the method can carry the Api annotations.
    @Override
    @ApiDescription ( "Returns a description of this object." )
    @ApiSince ( "07-11-08" )
    public String toString();

    // The parameter name is given as a plain string in @ApiParams, so renaming or adding a
    // parameter does not update it.
    @ApiDescription ( "Adds the specified chart to the page." )
    @ApiParams ( "chart" )
    @ApiSince ( "09-08-08" )
    public void addChartToPage( final Chart chart ) throws WorkflowException;

    // fileName is marked required and non-empty; because the result is a snapshot, a page changed
    // after this call needs another toPdf to show the change.
    @ApiDescription ( "Creates PDF file from this page. File will reflect current page state. Further modifications of page will not have effect on file contents." )
    @ApiSince ( "11-03-2010" )
    public PdfFile toPdf( @ApiParam ( name = "fileName", allowEmpty= false, required = true, description = "file name" ) final String fileName ) throws WorkflowException;

    // The payload is required; removeSessionLayer undoes this call.
    @ApiDescription ( "Sets a rendering layer based on content stored in the payload.  Supported files: images, css, script." )
    @ApiSince ( "12-08-2017" )
    public void setSessionLayer( @ApiParam ( name = "payload", required = true ) final Payload payload ) throws WorkflowException;

    @ApiDescription ( "Removes the rendering layer, if any." )
    @ApiSince ( "12-08-2017" )
    public void removeSessionLayer();

    // Takes a primitive flag and declares no checked exception, unlike most setters here.
    @ApiDescription ( "If set, the base tag will include a version key that forces the browser to reload any cached content on each request.  This works best for web sites that have a flat structure (no sub directories)." )
    @ApiSince ( "03-23-2018" )    
    public void flushBase( @ApiParam( name="flush" ) final boolean flush );

    @ApiDescription ( "Adds javascript commands to the page." )
    @ApiSince ( "09-23-2019" )
    public void addJavascript( @ApiParam ( name = "script", required = false, allowEmpty = true ) final String script ) throws WorkflowException;

    @ApiDescription ( "If true, the platform page form will be the root level form on the page and ClientPal.getPageForm() will return it.  The default is false, letting the developer control the main page form or forms." )
    @ApiSince ( "01-06-2022" )
    public void enablePageForm( @ApiParam ( name = "enabled", required = true, allowEmpty = false ) final boolean enabled  ) throws WorkflowException;

    // Neither argument is marked required, and no WorkflowException is declared.
    @ApiDescription ( "Adds an http response header." )
    @ApiSince ( "05-26-2023" )
    public void addResponseHeader( @ApiParam ( name="name" ) String name, @ApiParam ( name="value" ) String value  );

    @ApiDescription ( "Sets the response code to 404 for this page." )
    @ApiSince ( "06-17-2026" )
    public void setNotFound();

}
