/*
 * Declares the AJAX response object under the API name ajaxResponse, a data response that also
 * serves as a workflow return value. Its methods add content or client instructions to the
 * response or change its target. Several report refusal through a boolean return, while others
 * declare WorkflowException.
 */
package com.soldalix.framework.pal.workflow.console;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiParams;
import com.soldalix.framework.pal.api.ApiSince;
import com.soldalix.framework.pal.api.ApiTypes;
import com.soldalix.framework.pal.workflow.common.Chart;
import com.soldalix.framework.pal.workflow.common.DataResponse;
import com.soldalix.framework.pal.workflow.common.Fragment;
import com.soldalix.framework.pal.workflow.common.WorkflowException;
import com.soldalix.framework.pal.workflow.common.WorkflowReturn;

@ApiClass("ajaxResponse")
public interface AjaxResponse extends DataResponse, WorkflowReturn {

  /**
   * Redeclaring toString lets it carry API annotations. Every object already implements it, so
   * implementers need not add code.
   */
  @ApiDescription("Returns a description of this object.")
  @ApiSince("01-29-09")
  @Override
  public String toString();

  /**
   * All three parameters are required and non-empty, and delay is an int.
   */
  @ApiDescription("Tells the response object to do an AJAX call to the server starting delay seconds after the page loads passing 'action' to the controller and display the results in the element with id 'target'.  See Controller.createResponse(Fragment).")
  @ApiSince("01-29-09")
  public boolean checkServer(
          @ApiParam(name = "action", required = true, allowEmpty = false) String action,
          @ApiParam(name = "delay", required = true, allowEmpty = false) int delay,
          @ApiParam(name = "target", required = true, allowEmpty = false) String target);


  /**
   * Callers should check the boolean, because a refused script is reported by the return value and
   * not by an exception.
   */
  @ApiDescription("Adds javascript commands to the page.  The commands run in the order added after all CloudPiston code has completed.  Returns false if the script is not allowed.")
  @ApiParams("script")
  @ApiSince("01-29-09")
  public boolean addJavascript(String script) throws WorkflowException;

  @ApiDescription("Adds the specified chart to the response.")
  @ApiParams("chart")
  @ApiSince("07-17-09")
  public void addChart(Chart chart)throws WorkflowException;

  @ApiDescription("Changes the ajax-target of this response.")
  @ApiParams("target")
  @ApiSince("09-17-2009")
  public void setTarget(String target)throws WorkflowException;
  
  /**
   * Declares no WorkflowException. For example, the id '1abc' breaks the leading-letter rule in
   * its description.
   */
  @ApiDescription("Adds the specified fragment to the response.  The rendered content is then available on the client, referenced by id.  The id must start with a letter and be alphanumeric and cannot be the word 'targets'.")
  @ApiParams("id,fragment")
  @ApiSince("10-21-2009")
  public boolean addFragment(String id, Fragment fragment);
  
  /**
   * The allowed type list is given through ApiTypes here, while resetAjaxUpload states the same
   * list through ApiParam.allowedValuesCSV. Keep both lists in step when adding a type.
   */
  @ApiDescription("See Page.enableUpload (which must be called initially).  Resets file upload and restricts the upload to type and maximum file size.  type can be * (all types) or a comma delimited string of types. kilobytes cannot exceed the pal activation settings. Returns false if the user does not have a role assigned.")
  @ApiParams("type,kilobytes")
  @ApiSince("01-19-2011")
  @ApiTypes(name="type",allowedValues="*,har,json,dat,csv,tsv,excel,word,ppoint,pdf,tiff,txt,rtf,jpg,gif,png,ico,calc,writer,impress,xml,html,psd,office,ooffice,image,zip,pal,mp3,3gpp,vcf,wav,audio,mp4,mov,video,pem,log,cfg,dat,mf,vcf,cnf,qbo,qfx,ofx")
  public boolean resetUpload(String type, int kilobytes)throws WorkflowException;

  /**
   * ApiParams and the inline ApiParam both name the parameters here, and only the inline form
   * carries the required and allowed-values rules.
   */
  @ApiDescription("See resetUpload.  This method additionally requires you to provide a client-side javascript function to handle the results of the upload.  See the ajax-handler attribute of c:button and c:a.")
  @ApiParams("type,kilobytes")
  @ApiSince("02-28-2013")
  public boolean resetAjaxUpload(@ApiParam(name = "type", required = true, allowEmpty = false, allowedValuesCSV = "*,har,json,dat,csv,tsv,excel,word,ppoint,pdf,tiff,txt,rtf,jpg,gif,png,ico,calc,writer,impress,xml,html,psd,office,ooffice,image,zip,pal,mp3,3gpp,vcf,wav,audio,mp4,mov,video,pem,log,cfg,dat,mf,vcf,cnf,qbo,qfx,ofx") String type, 
                                 @ApiParam(name = "kilobytes", required = true, allowEmpty = false) int kilobytes)throws WorkflowException;

  /**
   * Declares no checked exception, and both target and slice must be non-empty.
   */
  @ApiDescription("Adds the specified slice to the response if it exists.  Returns false if not found")
  @ApiSince("11-23-2022") 
  public boolean addSlice(@ApiParam(name = "target", required = true, allowEmpty = false) String target, 
                          @ApiParam(name = "slice", required = true, allowEmpty = false) String slice);

}
