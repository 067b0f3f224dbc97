/*
 * Declares an email response object. The subject and reply-to address can be changed, document
 * attachments added or cleared, and the message sent to one address for each sendToAddress call.
 * It extends DataResponse.
 */
package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParams;
import com.soldalix.framework.pal.api.ApiSince;
import com.soldalix.framework.pal.workflow.transaction.Document;

@ApiClass("email")
public interface TextEmail extends DataResponse
{
	@ApiDescription("Returns a description of this object.")
	@ApiSince("05-27-2009")
	public String toString();
	
	@ApiDescription("Sets the subject of the email (over-rides the subject set during Pal development).")
	@ApiParams("subject")
	@ApiSince("05-27-2009")
	public void setSubject(String subject);
	
	@ApiDescription("Sends the email to the specified email address.")
	@ApiParams("email")
	@ApiSince("05-27-2009")
	public void sendToAddress(String email) throws WorkflowException;
	
	@ApiDescription("Attaches the specified document as an attachment to the email.  The document will be converted to pdf if it is not already a pdf. This method returns false " +
					" if the document is not a PDF or cannot be converted to a PDF. Limit 5 documents or attachments per email.")
	@ApiParams("doc")
	@ApiSince("05-27-2009")
	public boolean attachDocument(Document doc) throws WorkflowException;
	
	@ApiDescription("Removes the attachments, if any.")
	@ApiSince("05-27-2009")
	public void removeAttachments();
	
	@ApiDescription("Sets the replyTo email address.")
	@ApiParams("replyToEmail")
	@ApiSince("05-27-2009")
	public void setReplyTo(String replyToEmail) throws WorkflowException;
}
