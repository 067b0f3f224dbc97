/*
 * Declares a text message that is composed with setSubject and setMessage, optionally given a
 * validation code and a send date, and then delivered by sendTextMessage to an SMS gateway address
 * in email form. setValidationCode replaces a target inside the body, so the body set by
 * setMessage must already contain that target when it is called.
 */
package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiParams;
import com.soldalix.framework.pal.api.ApiSince;

import java.util.Date;

@ApiClass("textMessage")
public interface TextMessage
{
	@ApiDescription("Returns a description of this object.")
	@ApiSince("04-27-2009")
	public String toString();
	
	@ApiDescription("Sets the message subject.")
	@ApiSince("04-27-2009")
	@ApiParams("subject")
	public void setSubject(String subject);
	
	@ApiDescription("Sets the message body.")
	@ApiSince("04-27-2009")
	@ApiParams("message")
	public void setMessage(String message);
	
	@ApiDescription("Sends the message to the specified SMS address.  Requires the number and carrier in email format (e.g. 8882221111@provider.com)")
	@ApiSince("04-27-2009")
	public boolean sendTextMessage(@ApiParam(name="address",required=true,allowEmpty=false,silent=true,addError=false,max=254,validator=ValidatorType.EMAIL) String address) throws WorkflowException;
	
	@ApiDescription("Creates a validation code and replaces the specified target in the message body with the code.")
	@ApiSince("04-27-2009")
	@ApiParams("macroTarget")
	public void setValidationCode(String macroTarget);
	
	@ApiDescription("Returns the Data object for this email.")
	@ApiSince("04-27-2009")
	public Data getData();
	
	@ApiDescription("Schedules the message to be sent after the specified date.")
	@ApiParams("date")
	@ApiSince("06-08-2010")
	public void schedule(Date date);
}
