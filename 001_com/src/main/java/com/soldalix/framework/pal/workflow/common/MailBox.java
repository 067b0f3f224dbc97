/*
 * Declares a handle on a remote mailbox, reached as mailBox. Callers page through messages with
 * getMessages, fetch one sent message by its Message ID with getMessage, and call closeConnection
 * when they are done with the remote connection.
 */
package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiSince;

@ApiClass(value="mailBox", description="Represents a remote mail box (POP3 or IMAP or WS).")
public interface MailBox {

	@ApiDescription(value="Returns a description of this object.")
	@ApiSince(value="12-06-2013")
	public String toString();

	/**
	 * Declares no exception, so it can be called from cleanup code without a catch.
	 */
	@ApiDescription(value="Closes the remote connection.")
	@ApiSince(value="12-06-2013")
	public void closeConnection();
	
	/**
	 * Records start at 1. To read a second page of 100, pass startRecord 101 and limit 100. A
	 * limit above 100 exceeds the declared max.
	 */
	@ApiDescription(value="Returns a MailBoxList providing the ability to retrieve a group of messages (up to 100).")
	@ApiSince(value="12-06-2013")
	public MailBoxList getMessages(
			@ApiParam(name="startRecord",description="Use 1 here if you don't know where to start.")
			int startRecord,
			@ApiParam(name="limit",max=100)
			int limit)
			throws WorkflowException;
	
	/**
	 * Returns a MailMessage, the record of a sent message, rather than a MailResponse. The id is
	 * the value MailMessage.getId reports.
	 */
	@ApiDescription(value="Returns the MailMessage identified by Message ID and associated with this MailBox.  A message "
			+ "ID is provided to the console system workflow of a pal that is registered to the subscription service.")
	@ApiSince(value="04-26-2014")
	public MailMessage getMessage(
			@ApiParam(name="messageId",required=true,allowEmpty=false)
			String id)
			throws WorkflowException;
}
