/*
 * Declares the service for finding, creating and deleting messages within one pal. Four lookups
 * return SystemDataView queries keyed by the string constants declared here: sent, inbox, per
 * transaction and all. The create methods come in pairs that differ only by an extra Packet
 * argument, which links the new message to a packet. Personal and enterprise messages name a
 * recipient by email and take an optional sender Profile, while the plain createMessage pair has
 * neither. Created messages come back as Message objects, whose own methods then handle replies,
 * attachments, type and read state.
 */
package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiCriteria;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiSince;
import com.soldalix.framework.pal.workflow.console.SystemDataView;
import com.soldalix.framework.pal.workflow.transaction.Packet;

@ApiClass(value="messageManager", description="Provides functionality for working with messages.")
public interface MessageManager {
	
	
	@ApiDescription("System table name")
	@ApiSince("01-10-2013")
	public static final String MessageInbox = "MessageInbox";
	
	@ApiDescription("System table name")
	@ApiSince("01-10-2013")
	public static final String MessagesSent = "MessagesSent";
	
	@ApiDescription("System table name")
	@ApiSince("01-10-2013")
	public static final String TransactionMessages = "TransactionMessages";

	@ApiDescription("System table name")
	@ApiSince("01-10-2013")
	public static final String Messages = "Messages";


	@ApiDescription("Returns a description of this object.")
	@ApiSince("01-10-2013")
	public String toString();


	/**
	 * Mirrors getMessageInbox: passing the same profile to both gives its outgoing and incoming
	 * messages as two separate views.
	 */
	@ApiDescription("Returns messages where the profile is the sender.")
	@ApiSince("01-10-2013")
	@ApiCriteria(MessagesSent)
	public SystemDataView getMessagesSent(
			@ApiParam(name="profile", required=true, allowEmpty=false) Profile profile) 
	throws WorkflowException;
	
	@ApiDescription("Returns messages where the profile is the recipient.")
	@ApiSince("01-10-2013")
	@ApiCriteria(MessageInbox)
	public SystemDataView getMessageInbox(
			@ApiParam(name="profile", required=true, allowEmpty=false) Profile profile) 
	throws WorkflowException;
	
	/**
	 * txId is declared with the TX validator type, so a transaction id is expected rather than
	 * free text.
	 */
	@ApiDescription("Returns messages associated with the transaction.")
	@ApiSince("01-10-2013")
	@ApiCriteria(TransactionMessages)
	public SystemDataView getTransactionMessages(
			@ApiParam(name="txId", required=true, allowEmpty=false, validator=ValidatorType.TX) String txId)
	throws WorkflowException;
	
	@ApiDescription("Returns all messages associated with this Pal.")
	@ApiSince("01-10-2013")
	@ApiCriteria(Messages)
	public SystemDataView getMessages() throws WorkflowException;

	/**
	 * The declared limits are messageType 20, recipientEmail 80 with the EMAIL validator, subject
	 * 200 and message 3000. They repeat on every create overload and on Message.createReply.
	 * sender is optional but, when given, is declared non-empty.
	 */
	@ApiDescription("Creates a message for the target recipient's personal profile.  Sender profile is optional.")
	@ApiSince("01-10-2013")
	public Message createPersonalMessage(
			@ApiParam(name="messageType", description="Required, but can be whatever you want", required=true, allowEmpty=false, max=20)	String messageType,
			@ApiParam(name="sender", required=false, allowEmpty=false)	Profile sender, 
			@ApiParam(name="recipientEmail", required=true, allowEmpty=false, validator=ValidatorType.EMAIL, max=80) String recipientEmail,
			@ApiParam(name="subject", required=true, allowEmpty=false, max=200) String subject, 
			@ApiParam(name="message", required=true, allowEmpty=false, max=3000) String message) 
	throws WorkflowException;
	
	/**
	 * Same contract as the overload above plus a required Packet. Callers pick this one to tie the
	 * message to that packet.
	 */
	@ApiDescription("Creates a message for the target recipient's personal profile and associated with the packet.  Sender profile is optional.")
	@ApiSince("01-10-2013")
	public Message createPersonalMessage(
			@ApiParam(name="messageType", description="Required, but can be whatever you want", required=true, allowEmpty=false, max=20)	String messageType, 
			@ApiParam(name="packet", required=true, allowEmpty=false) Packet packet, 
			@ApiParam(name="sender", required=false, allowEmpty=false)	Profile sender, 
			@ApiParam(name="recipientEmail", required=true, allowEmpty=false, validator=ValidatorType.EMAIL, max=80) String recipientEmail,
			@ApiParam(name="subject", required=true, allowEmpty=false, max=200) String subject,
			@ApiParam(name="message", required=true, allowEmpty=false, max=3000) String message) 
	throws WorkflowException;
	
	/**
	 * Unlike createPersonalMessage, this may return null when the enterprise has no profile for
	 * the recipient email. Callers must null-check the result before calling any Message method on
	 * it.
	 */
	@ApiDescription("Creates a message intended for the recipient profile associated with the specified enterprise.  Returns null if no enterprise profile is found for the recipient.  Sender profile is optional.")
	@ApiSince("01-10-2013")
	public Message createEnterpriseMessage(
			@ApiParam(name="messageType", description="Required, but can be whatever you want", required=true, allowEmpty=false, max=20) String messageType, 
			@ApiParam(name="enterprise", required=true, allowEmpty=false) EnterpriseInfo enterprise, 
			@ApiParam(name="sender", required=false, allowEmpty=false) Profile sender, 
			@ApiParam(name="recipientEmail", required=true, allowEmpty=false, validator=ValidatorType.EMAIL, max=80) String recipientEmail,
			@ApiParam(name="subject", required=true, allowEmpty=false, max=200) String subject, 
			@ApiParam(name="message", required=true, allowEmpty=false, max=3000) String message)
	throws WorkflowException;

	
	/**
	 * Packet-linked form of createEnterpriseMessage. It carries the same null result when no
	 * enterprise profile matches the recipient.
	 */
	@ApiDescription("Creates a message intended for the recipient profile associated with the specified enterprise and associates it with the packet.  Returns null if no enterprise profile is found for the recipient.  Sender profile is optional.")
	@ApiSince("01-10-2013")
	public Message createEnterpriseMessage(
			@ApiParam(name="messageType", description="Required, but can be whatever you want", required=true, allowEmpty=false, max=20) String messageType,
			@ApiParam(name="packet", required=true, allowEmpty=false) Packet packet, 
			@ApiParam(name="enterprise", required=true, allowEmpty=false) EnterpriseInfo enterprise,
			@ApiParam(name="sender", required=false, allowEmpty=false) Profile sender,
			@ApiParam(name="recipientEmail", required=true, allowEmpty=false, validator=ValidatorType.EMAIL, max=80) String recipientEmail,
			@ApiParam(name="subject", required=true, allowEmpty=false, max=200) String subject, 
			@ApiParam(name="message", required=true, allowEmpty=false, max=3000) String message)
	throws WorkflowException;


	/**
	 * The packet comes second here, as in the other packet overloads, and there are no sender or
	 * recipient arguments at all.
	 */
	@ApiDescription("Creates a message and associates it with the packet. This message has no receiver or sender associated with it.")
	@ApiSince("01-16-2013")
	public Message createMessage(
			@ApiParam(name="messageType", description="Required, but can be whatever you want", required=true, allowEmpty=false, max=20) String messageType,
			@ApiParam(name="packet", required=true, allowEmpty=false) Packet packet, 
			@ApiParam(name="subject", required=true, allowEmpty=false, max=200) String subject, 
			@ApiParam(name="message", required=true, allowEmpty=false, max=3000) String message)
	throws WorkflowException;
	
	/**
	 * Smallest create form: only type, subject and body are declared, with the same length limits
	 * as the other overloads.
	 */
	@ApiDescription("Creates a message. This message has no receiver or sender associated with it.")
	@ApiSince("01-16-2013")
	public Message createMessage(
			@ApiParam(name="messageType", description="Required, but can be whatever you want", required=true, allowEmpty=false, max=20)	String messageType,
			@ApiParam(name="subject", required=true, allowEmpty=false, max=200) String subject, 
			@ApiParam(name="message", required=true, allowEmpty=false, max=3000) String message)
	throws WorkflowException;
	
	
	/**
	 * An unknown id yields null rather than an exception, so callers must check the result before
	 * use.
	 */
	@ApiDescription("Returns the message identified by messageId. Returns null if message with specified id not found.")
	@ApiSince("01-10-2013")
	public Message getMessage(
			@ApiParam(name="messageId", required=true, validator=ValidatorType.MESSAGEID)	String messageId) 
	throws WorkflowException;
	
	@ApiDescription("Deletes the specified message.")
	@ApiSince("01-10-2013")
	public void deleteMessage(
			@ApiParam(name="messageId", required=true, validator=ValidatorType.MESSAGEID)	String messageId) 
	throws WorkflowException;
	
	/**
	 * Takes a required, non-empty array of ids and returns an int, whereas deleteMessage for a
	 * single id returns nothing.
	 */
	@ApiDescription("Deletes the specified messages.")
	@ApiSince("01-10-2013")
	public int deleteMessages(
			@ApiParam(name="messageIds", description="Array of message ids to delete", required=true, allowEmpty=false)	String[] messageIds) 
	throws WorkflowException;
}
