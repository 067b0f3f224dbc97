/*
 * Declares the contract for one stored message: its identity, subject and body, sender and
 * receiver names, optional transaction details, creation and read dates, an optional file
 * attachment and a free-form type. The @ApiClass, @ApiDescription, @ApiSince, @ApiParam and
 * @ApiCriteria annotations carry metadata for the API layer and do not change Java behaviour.
 * Related messages are reached through two SystemDataView queries whose criteria names are the two
 * string constants declared here. Calls that reach related messages or attachments, create replies
 * or change the type declare WorkflowException. The plain property getters and markRead do not.
 */
package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiCriteria;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiSince;
import com.soldalix.framework.pal.workflow.console.SystemDataView;

import java.util.Date;

@ApiClass("message")
public interface Message {
	
	
	@ApiDescription("System table name")
	@ApiSince("01-05-2010")
	public static final String ParentMessages = "ParentMessages";
	
	@ApiDescription("System table name")
	@ApiSince("01-05-2010")
	public static final String ChildMessages = "ChildMessages";
	
	@ApiDescription("Returns a description of this object.")
	@ApiSince("01-05-2010")
	public String toString();
	
	@ApiDescription("Returns the message id.")
	@ApiSince("01-05-2010")
	public String getId();
	
	@ApiDescription("Returns the subject.")
	@ApiSince("01-05-2010")
	public String getSubject();

	@ApiDescription("Returns the transaction id for this message, if it is associated with a transaction.")
	@ApiSince("01-05-2010")
	public String getTransactionId();

	@ApiDescription("Returns the transaction name for this message, if it is associated with a transaction.")
	@ApiSince("01-20-2010")
	public String getTransactionName();
	
	@ApiDescription("Returns the transaction description for this message, if it is associated with a transaction.")
	@ApiSince("01-20-2010")
	public String getTransactionDescription();

	@ApiDescription("Returns the transaction category for this message, if it is associated with a transaction.")
	@ApiSince("01-20-2010")
	public String getTransactionCategory();
	
	@ApiDescription("Returns the pal id for this message.")
	@ApiSince("01-14-2010")
	public String getPalId();
	
	@ApiDescription("Returns the date this message was created.")
	@ApiSince("01-05-2010")
	public Date getCreateDate();
	
	@ApiDescription("Returns the date this message was read or null if it has not been read.")
	@ApiSince("01-05-2010")
	public Date getDateRead();

	/**
	 * Declares no checked exception, so an implementation cannot report a failure to record the
	 * read state through WorkflowException here.
	 */
	@ApiDescription("Marks the specified message as having been read by the recipient.")
	@ApiSince("01-05-2010")
	public void markRead();
	
	@ApiDescription("Returns the message sender")
	@ApiSince("01-15-2010")
	public String getSenderEmail();
	
	@ApiDescription("Returns the message sender's first name")
	@ApiSince("01-20-2010")
	public String getSenderFirstName();
	
	@ApiDescription("Returns the message sender's last name")
	@ApiSince("01-20-2010")
	public String getSenderLastName();
	
	@ApiDescription("Returns the message receiver")
	@ApiSince("01-15-2010")
	public String getReceiverEmail();
	
	@ApiDescription("Returns the message receiver's first name")
	@ApiSince("01-20-2010")
	public String getReceiverFirstName();
	
	@ApiDescription("Returns the message receiver's last name")
	@ApiSince("01-20-2010")
    public String getReceiverLastName();

	/**
	 * Returns a query view rather than a materialised list, so parent messages are fetched through
	 * the SystemDataView selected by the ParentMessages criteria name.
	 */
	@ApiDescription("Returns parent chain (one-to-one) of messages for this message.")
	@ApiSince("01-05-2010")
	@ApiCriteria(ParentMessages)
	public SystemDataView getParentMessages() throws WorkflowException;
	
	@ApiDescription("Returns messages that are children (one-to-many) for this message.")
	@ApiSince("01-05-2010")
	@ApiCriteria(ChildMessages)
	public SystemDataView getChildMessages() throws WorkflowException;
	
	/**
	 * The annotations declare subject as required, non-empty and at most 200 characters, and
	 * message as at most 3000. These are the same limits the create methods in MessageManager
	 * declare, so changing one length means changing both places to keep replies and new messages
	 * consistent.
	 */
	@ApiDescription("Creates a new message and associates it with the given message. Only non-system messages can be followed")
	@ApiSince("01-05-2010")
	public Message createReply(
			@ApiParam(name="subject", required=true, allowEmpty=false, max=200) String subject, 
			@ApiParam(name="message", required=true, allowEmpty=false, max=3000) String message) 
	throws WorkflowException;
	
	/**
	 * Because the returned Data leaves out the body, callers that need the text must also call
	 * getMessage.
	 */
	@ApiDescription("Returns a Data of all this message's properties, except body")
	@ApiSince("01-11-2013")
	public Data getData(); 
	
	/**
	 * The attachment calls act on one File per message, as their singular names state, and each
	 * can fail with WorkflowException.
	 */
	@ApiDescription("Sets the attachment of this message.")
	@ApiSince("01-16-2013")
	public void setAttachment(
			@ApiParam(name="file", required=true, allowEmpty=false) File file) 
	throws WorkflowException;
	
	@ApiDescription("Deletes the attachment of this message.")
	@ApiSince("01-16-2013")
	public void deleteAttachment() throws WorkflowException;
	
	@ApiDescription("Returns the attachment of this message, if any.")
	@ApiSince("01-16-2013")
	public File getAttachment() throws WorkflowException;
	
	@ApiDescription("Returns the message")
	@ApiSince("01-16-2013")
	public String getMessage();
	
	@ApiDescription("Returns the message type")
	@ApiSince("01-16-2013")
	public String getMessageType();
	
	/**
	 * messageType is declared non-empty and at most 20 characters, matching the messageType limit
	 * on every MessageManager create method.
	 */
	@ApiDescription("Sets the message type")
	@ApiSince("01-16-2013")
	public void setMessageType(
			@ApiParam(name="messageType", required=true, allowEmpty=false, max=20) String messageType)
	throws WorkflowException;
}
