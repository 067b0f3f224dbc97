/*
 * Declares the response that hands the user a download, typed as both a DataResponse and a
 * WorkflowReturn. Its content can come from a File, a transaction Attachment, or a Fragment given
 * with a file name and a dynamicRender flag. setError carries a message for when no content can be
 * built.
 */
package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiSince;
import com.soldalix.framework.pal.workflow.transaction.Attachment;

@ApiClass("response")
public interface DownloadResponse extends DataResponse, WorkflowReturn
{
	@ApiDescription("Returns a description of this object.")
	@ApiSince("08-11-2010")
	public String toString();

	@ApiDescription("Sets the file as the content for this download response.")
	@ApiSince("08-11-2010")
	public void setFileContent(@ApiParam(name = "file", required = true, allowEmpty = false) File file) throws WorkflowException;

	@ApiDescription("Sets the attachment as the content for this download response.")
	@ApiSince("08-27-2010")
	public void setAttachmentContent(@ApiParam(name = "attachment", required = true, allowEmpty = false) Attachment attachment) throws WorkflowException;

	/**
	 * The fragment source is the only one that takes a separate file name and render flag, and
	 * both are marked required.
	 */
	@ApiDescription("Sets the fragment as the content for this download response.")
	@ApiSince("08-11-2010")
	public void setFragmentContent(@ApiParam(name = "fragment", required = true, allowEmpty = false) Fragment fragment,
			@ApiParam(name = "fileName", required = true, allowEmpty = false) String fileName,
			@ApiParam(name = "dynamicRender", required = true, allowEmpty = false) boolean dynamicRender) throws WorkflowException;

	/**
	 * This is the only member here whose argument is optional and may be empty. Passing null
	 * clears an earlier message.
	 */
	@ApiDescription("Sets a message to display to the user.  Use this when the desired response cannot be constructed. Set to null to remove error message.")
	@ApiSince("03-20-2012")
	public void setError(@ApiParam(name = "errorMessage", required = false, allowEmpty = true) String errorMessage);
}
