/*
 * Declares a cursor over a batch of mailbox messages, reached as mailBoxList. getMessageCount
 * sizes the batch, getNextMessage moves through it one MailResponse at a time, and findMessage
 * fetches a single message by key.
 */
package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiSince;

@ApiClass(value="mailBoxList", description="Provides the ability to iterate a list of messages.")
public interface MailBoxList {
	
	@ApiDescription(value="Returns a description of this object.")
	@ApiSince(value="12-06-2013")
	public String toString();
	
	@ApiDescription(value="Returns the number of messages in the list.")
	@ApiSince(value="12-06-2013")
	public int getMessageCount();
	
	/**
	 * Each call moves the cursor on instead of rereading the same message. A loop of
	 * getMessageCount calls walks the whole list.
	 */
	@ApiDescription(value="Retrieves the next message from the mail box.")
	@ApiSince(value="12-06-2013")
	public MailResponse getNextMessage() throws WorkflowException;
	
	/**
	 * Fetches by key without moving through the list, for when the caller already knows which
	 * message it wants.
	 */
	@ApiDescription(value="Retrieves the specified message from the mail box.")
	@ApiSince(value="06-19-2020")
	public MailResponse findMessage(
			@ApiParam(name="messageKey",required=true,allowEmpty=false)
			String key) 
			throws WorkflowException;
		
}
