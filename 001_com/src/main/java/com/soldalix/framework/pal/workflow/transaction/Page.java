package com.soldalix.framework.pal.workflow.transaction;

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
import com.soldalix.framework.pal.workflow.common.Wizard;
import com.soldalix.framework.pal.workflow.common.WorkflowException;
import com.soldalix.framework.pal.workflow.common.WorkflowReturn;

@ApiClass("page")
public interface Page extends DataResponse,WorkflowReturn {
	
	/**
	 * Displays the progress of the transaction in the progress bar.
	 * Index should be between 0 and 100
	 */
	@ApiDescription("Displays the progress of the transaction in the progress bar.  Index should be between 0 and 100")
	@ApiParams("index")
	@ApiSince("05-31-07")
	public void setProgress(int index);

	/**
	 * Returns a description of this object.
	 */
	@ApiDescription("Returns a description of this object.")
	@ApiSince("06-14-07")
	public String toString();
	
	/**
	 * Adds the specified wizard to the page for rendering. When the wizard is
	 * complete, control will be returned to the workflow.  You should call
	 * Controller.isEndWizard() or key off the action you have defined.  If no
	 * action is specified, the action will be cp-endWizard.
	 */
	@ApiDescription("Adds the specified wizard to the page for rendering. When the wizard is " +
						"complete, control will be returned to the workflow.  You should call " +
						"Controller.isEndWizard() or key off the action you have defined.  If no " +
						"action is specified, the action will be cp-endWizard.")
	@ApiParams("wizard")
	@ApiSince("05-31-07")
	public void addWizardToPage(Wizard wizard) throws WorkflowException;
	
	/**
	 * Adds the specified document to the page for rendering.
	 */
	@ApiDescription("Adds the specified document to the page for rendering.")
	@ApiParams("document")
	@ApiSince("05-31-07")
	public void addDocumentToPage(Document document) throws WorkflowException;
	
	/**
	 * Enables file upload and restricts the upload to type and maximum file size. type can be *
	 * (all types) or a comma delimited string of types. kilobytes cannot exceed the pal activation settings.
	 */
	@ApiDescription("Enables file upload and restricts the upload to type and maximum file size.  type can be * " +
						"(all types) or a comma delimited string of types. kilobytes cannot exceed the pal activation settings.")
	@ApiParams("type,kilobytes")
	@ApiSince("05-31-07")
	@ApiTypes(name="type",allowedValues="*,har,json,dat,csv,tsv,excel,word,ppoint,pdf,tiff,txt,rtf,jpg,gif,png,ico,calc,writer,impress,xml,html,psd,office,ooffice,image,zip,pal,mp3,3gpp,vcf,wav,audio,mp4,mov,video,pem,log,cfg,dat,mf,vcf,cnf,qbo,qfx,ofx")
	public boolean enableUpload(String type, int kilobytes) throws WorkflowException;
	
	/**
	 * See enableUpload.  This method additionally requires you to provide a client-side javascript
	 * function to handle the results of the upload.  See the ajax-handler attribute of c:button and
	 * c:a.
	 */
	@ApiDescription("See enableUpload.  This method additionally requires you to provide a client-side javascript " +
						"function to handle the results of the upload.  See the ajax-handler attribute of c:button and " +
						"c:a.")
	@ApiParams("type,kilobytes")
	@ApiSince("11-21-08")
	public boolean enableAjaxUpload(String type, int kilobytes) throws WorkflowException;
	
	/**
	 * Adds the specified chart to the page.
	 */
	@ApiDescription("Adds the specified chart to the page.")
	@ApiParams("chart")
	@ApiSince("09-08-08")
	public void addChartToPage(Chart chart) throws WorkflowException;
	
	/**
	 * Tells the response object to do an AJAX call to the server starting delay seconds after the page loads
	 * passing 'action' to the controller and display the results in the element with id 'target'.  See
	 * Controller.createResponse(Fragment).
	 */
	@ApiDescription("Tells the response object to do an AJAX call to the server starting delay seconds after the page loads "+
	                "passing 'action' to the controller and display the results in the element with id 'target'.  See "+
	                "Controller.createResponse(Fragment).")
	@ApiSince("12-11-07")
	public boolean checkServer(@ApiParam(name="action",required=true,allowEmpty=false) String action,
							   @ApiParam(name="delay",required=true,allowEmpty=false) int delay,
							   @ApiParam(name="target",required=true,allowEmpty=false) String target);
	
	/**
	 * Adds javascript commands to the page.  The commands run in the order added after all CloudPiston code has completed.
	 * Returns false if the script is not allowed.
	 */
	@ApiDescription("Adds javascript commands to the page.  The commands run in the order added after all CloudPiston code has completed."+
	                "  Returns false if the script is not allowed.")
	@ApiParams("script")
	@ApiSince("07-31-08")
	public boolean addJavascript(String script) throws WorkflowException;
	
	/**
	 * Performs a javascript alert with the message when the page loads.
	 */
	@ApiDescription("Performs a javascript alert with the message when the page loads.")
	@ApiParams("message")
	@ApiSince("12-03-08")
	public void alert(String message) throws WorkflowException;
	
	/**
	 * Creates PDF file from this page. File will reflect current page state.
	 * Further modifications of page will not have effect on file contents.
	 * @since 11.02.2010
	 */
	@ApiDescription("Creates PDF file from this page. File will reflect current page state. " +
			"Further modifications of page will not have effect on file contents.")
	@ApiSince("11-02-2010")
	public PdfFile toPdf(@ApiParam(name="fileName",required=true,allowEmpty=false,description="file name") String fileName) throws WorkflowException;
	
	/**
	 * Sets a rendering layer based on content stored in the payload.  Supported files: images, css, script.
	 */
	@ApiDescription("Sets a rendering layer based on content stored in the payload.  Supported files: images, css, script.")
	@ApiSince("12-08-2017")
	public void setSessionLayer(@ApiParam(name="payload",required=true) Payload payload) throws WorkflowException;
	
	/**
	 * Removes the rendering layer, if any.
	 */
	@ApiDescription("Removes the rendering layer, if any.")
	@ApiSince("12-08-2017")
	public void removeSessionLayer();
}
