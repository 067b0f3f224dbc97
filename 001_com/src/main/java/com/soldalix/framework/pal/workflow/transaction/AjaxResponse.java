package com.soldalix.framework.pal.workflow.transaction;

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

/**
 * Interface for a Pal ajaxResponse.  See each method &quot;since&quot; date attribute to understand
 * in version of the platform the method was introduced.
 * 
 */
@ApiClass("ajaxResponse")
public interface AjaxResponse extends DataResponse, WorkflowReturn
{
	/**
	 * Returns a description of this object.
	 */
	@ApiDescription("Returns a description of this object.")
	@ApiSince("07-11-08")
	String toString();
	/**
	 * Tells the response object to do an AJAX call to the server starting delay seconds after
	 * the page loads passing 'action' to the controller and display the results in the element with id 'target'.  See
	 * Controller.createResponse(Fragment).
	 */
	@ApiDescription("Tells the response object to do an AJAX call to the server starting delay seconds after"
			+ " the page loads passing 'action' to the controller and display the results in the element with id 'target'.  See"
			+ " Controller.createResponse(Fragment).")
	@ApiSince("12-11-07")
	boolean checkServer(@ApiParam(name="action", required=true, allowEmpty=false) String action, 
			@ApiParam(name="delay", required=true, allowEmpty=false)int delaySeconds, 
			@ApiParam(name="target", required=true, allowEmpty=false)String targetId);
	/**
	 * Adds javascript commands to the page.  The commands run in the order added after all platform code has
	 * completed.  Returns false if the script is not allowed.  
	 */
	@ApiDescription("Adds javascript commands to the page.  The commands run in the order added after all Vantorix code has"
			+ " completed.  Returns false if the script is not allowed.")
	@ApiParams("script")
	@ApiSince("07-31-08")
	boolean addJavascript(String script) throws WorkflowException;
	/**
	 * Adds the specified document to the response for rendering.  You must call ClientPal.reloadDocument.
	 */
	@ApiDescription("Adds the specified document to the response for rendering.  You must call ClientPal.reloadDocument.")
	@ApiParams("document")
	@ApiSince("01-09-09")
	void addDocument(Document doc);

	/**
	 * Adds the specified chart to the response.
	 */
	@ApiDescription("Adds the specified chart to the response.")
	@ApiParams("chart")
	@ApiSince("07-17-09")
	void addChart(Chart c) throws WorkflowException ;
	/**
	 * Changes the ajax-target of this response.  
	 */
	@ApiDescription("Changes the ajax-target of this response.")
	@ApiParams("target")
	@ApiSince("09-17-2009")
	void setTarget(String targetId) throws WorkflowException;
	/** 
	 * See Page.enableUpload (which must be called initially).  Resets file upload and restricts
	 * the upload to type and maximum file size.  type can be * (all types) or a comma delimited
	 * string of types. kilobytes cannot exceed the pal activation settings.
	 * Returns false if the user does not have a role assigned.
	 */
	@ApiDescription("See Page.enableUpload (which must be called initially).  Resets file upload and restricts"
			+ " the upload to type and maximum file size.  type can be * (all types) or a comma delimited"
			+ " string of types. kilobytes cannot exceed the pal activation settings."
			+ " Returns false if the user does not have a role assigned.")
	@ApiParams("type,kilobytes")
	@ApiTypes(name = "type", allowedValues = "*,har,json,dat,csv,tsv,excel,word,ppoint,pdf,"
		+ "tiff,txt,rtf,jpg,gif,png,ico,calc,writer,impress,xml,html,psd,"
		+ "office,ooffice,image,zip,pal,mp3,3gpp,vcf,wav,audio,mp4,mov,video,"
		+ "pem,log,cfg,dat,mf,vcf,cnf,qbo,qfx,ofx")
	@ApiSince("10-20-2009")
	boolean resetUpload(String type, int kilobytes) throws WorkflowException;
	/**
	 * See resetUpload.  This method additionally requires you to provide a client-side javascript function
	 * to handle the results of the upload.  See the ajax-handler attribute of c:button and c:a.
	 */
	@ApiDescription("See resetUpload.  This method additionally requires you to provide a client-side javascript function"
			+ " to handle the results of the upload.  See the ajax-handler attribute of c:button and c:a.")
	@ApiParams("type,kilobytes")
	@ApiSince("10-20-2009")
	boolean resetAjaxUpload(String type, int kilobytes) throws WorkflowException;
	/**
	 * Adds the specified fragment to the response.  The rendered content is then available on the client,
	 * referenced by id.  The id must start with a letter and be alphanumeric and cannot be the word 'targets'.
	 */
	@ApiDescription("Adds the specified fragment to the response.  The rendered content is then available on the client,"
			+ " referenced by id.  The id must start with a letter and be alphanumeric and cannot be the word 'targets'.")
	@ApiParams("id,fragment")
	@ApiSince("10-21-2009")
	boolean addFragment(String id, Fragment fragment);
	/**
	 * Adds the specified slice to the response if it exists.  Returns false if not found
	 */
	@ApiDescription("Adds the specified slice to the response if it exists.  Returns false if not found")
	@ApiSince("11-23-2022")
	boolean addSlice(@ApiParam(name="target", required=true, allowEmpty=false) String targetId,
			@ApiParam(name="slice", required=true, allowEmpty=false) String sliceId);
}
