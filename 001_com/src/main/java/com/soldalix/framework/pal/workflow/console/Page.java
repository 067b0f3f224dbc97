/*
 * Declares a response that is both a DataResponse and a WorkflowReturn, so a workflow can return a
 * page it shapes itself. Its methods queue client-side behaviour (charts, scripts, alerts and a
 * delayed server call), set up uploads, attach or drop a session rendering layer, control caching
 * and snapshot the page to PDF. Several methods return a boolean whose false case callers must
 * handle; for addJavascript, false means the script was refused.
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
import com.soldalix.framework.pal.workflow.common.Payload;
import com.soldalix.framework.pal.workflow.common.PdfFile;
import com.soldalix.framework.pal.workflow.common.WorkflowException;
import com.soldalix.framework.pal.workflow.common.WorkflowReturn;

/**
 * Page is a special type of WorkflowReturn that allows for full control of the resulting page. 
 * This is useful for implementing custom solutions that are not otherwise supported by the c: tags.
 * 
 *
 */
@ApiClass("page")
public interface Page extends DataResponse, WorkflowReturn {
	
	@Override
	@ApiDescription("Returns a description of this object.")
	@ApiSince("10-30-08")
	String toString();
	
	@ApiDescription("Adds the specified chart to the page.")
	@ApiParams("chart")
	@ApiSince("10-30-08")
	void addChartToPage(Chart chart) throws WorkflowException;
	
	/**
	 * Scripts run in the order they were added, so a script that depends on another must be added
	 * after it.
	 */
	@ApiDescription("Adds javascript commands to the page.  The commands run in the order added after all CloudPiston code has completed.  Returns false if the script is not allowed.")
	@ApiParams("script")
	@ApiSince("01-29-09")
	boolean addJavascript(String script) throws WorkflowException;

	@ApiDescription("Performs a javascript alert with the message when the page loads.")
	@ApiParams("message")
	@ApiSince("07-20-09")
	void alert(String message) throws WorkflowException;

	/**
	 * This is the only method here without a throws clause. For example, action refresh, delay 5
	 * and target status start a call five seconds after load and show the result in the element
	 * with id status.
	 */
	@ApiDescription("Tells the response object to do an AJAX call to the server starting delay seconds after the page loads passing 'action' to the controller and display the results in the element with id 'target'.  See Controller.createAjaxResponse(Fragment).")
	@ApiSince("01-29-09")
	boolean checkServer(
			@ApiParam(name = "action", required = true, allowEmpty = false) String action,
			@ApiParam(name = "delay", required = true, allowEmpty = false) int delay,
			@ApiParam(name = "target", required = true, allowEmpty = false) String target);
	
	/**
	 * The PDF is a snapshot, so call toPdf only after every addition to the page; anything added
	 * later will be missing from the file.
	 */
	@ApiDescription("Creates PDF file from this page. File will reflect current page state. Further modifications of page will not have effect on file contents.")
	@ApiSince("11-02-2010")
	PdfFile toPdf(@ApiParam(name = "fileName", allowEmpty = false, required = true, description = "file name") String fileName)
			throws WorkflowException;

	/**
	 * type is checked against the allowed-value list in ApiTypes. enableAjaxUpload declares the
	 * same list inline through allowedValuesCSV, so a change to one list must be repeated in the
	 * other.
	 */
	@ApiDescription("Enables file upload and restricts the upload to type and maximum file size.  type can be * (all types) or a comma delimited string of types. kilobytes cannot exceed the pal activation settings.")
	@ApiParams("type,kilobytes")
	@ApiSince("01-19-2011")
	@ApiTypes(name="type", allowedValues="*,har,json,dat,csv,tsv,excel,word,ppoint,pdf,tiff,txt,rtf,jpg,gif,png,ico,calc,writer,impress,xml,html,psd,office,ooffice,image,zip,pal,mp3,3gpp,vcf,wav,audio,mp4,mov,video,pem,log,cfg,dat,mf,vcf,cnf,qbo,qfx,ofx")
	boolean enableUpload(String type, int kilobytes) throws WorkflowException;
	
	/**
	 * Takes the same type and kilobytes rules as enableUpload, but marks both parameters as
	 * required and non-empty.
	 */
	@ApiDescription("See enableUpload.  This method additionally requires you to provide a client-side javascript function to handle the results of the upload.  See the ajax-handler attribute of c:button and c:a.")
	@ApiSince("02-28-2013")
	boolean enableAjaxUpload(@ApiParam(name = "type", required = true, allowEmpty = false, allowedValuesCSV="*,har,json,dat,csv,tsv,excel,word,ppoint,pdf,tiff,txt,rtf,jpg,gif,png,ico,calc,writer,impress,xml,html,psd,office,ooffice,image,zip,pal,mp3,3gpp,vcf,wav,audio,mp4,mov,video,pem,log,cfg,dat,mf,vcf,cnf,qbo,qfx,ofx") String type,
			@ApiParam(name = "kilobytes", required = true, allowEmpty = false) int kilobytes) throws WorkflowException;
	 
	/**
	 * setSessionLayer and removeSessionLayer pair up. The removal declares no exception and
	 * applies whether or not a layer was set.
	 */
	@ApiDescription("Sets a rendering layer based on content stored in the payload.  Supported files: images, css, script.")
	@ApiSince("12-08-2017")
	public void setSessionLayer(@ApiParam(name="payload", required=true) final Payload payload) throws WorkflowException;
	 
	@ApiDescription("Removes the rendering layer, if any.")
	@ApiSince("12-08-2017")
	public void removeSessionLayer();
	
	/**
	 * Declares no exception, so it can be called at any point while the page is being built.
	 */
	@ApiDescription("By default we do not allow caching of the page (form submits) for security reasons.  By calling this method, passing true, the cache directive is turned off and the page/form post can be cached.")
	@ApiSince("07-31-2020")
	void allowPageCache(@ApiParam(name = "allow", description = "Default is false.") boolean allow);
	
}
