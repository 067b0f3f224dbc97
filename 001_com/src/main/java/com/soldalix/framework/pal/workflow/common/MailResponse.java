/*
 * Declares an email or delivery-status report read from a mailbox, reached as mailResponse.
 * Accessors return the subject, body, addresses, headers and attachments. The delivery methods
 * interpret the report an MTA sends back, and getMessage links a reply to the MailMessage it
 * answers. The last group reshapes the message: it can compress attached images, drop attachments,
 * or turn the whole message into a Payload.
 */
package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiKeys;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiSince;

@ApiClass(value="mailResponse")
public interface MailResponse
{

    @ApiDescription(value="Returns a description of this object")
    @ApiSince(value="08-25-2010")
    String toString();

    @ApiDescription(value="Returns subject of email")
    @ApiSince(value="08-25-2010")
    String getSubject();

    /**
     * getContentType tells what the body holds when isTextBody is true.
     */
    @ApiDescription(value="Returns body of email. Can be null if email has not text body")
    @ApiSince(value="08-25-2010")
    String getBody();

    @ApiDescription(value="Returns true if email has text body, false otherwise")
    @ApiSince(value="08-25-2010")
    boolean isTextBody();

    @ApiDescription(value="Returns content type of email body")
    @ApiSince(value="08-25-2010")
    String getContentType();

    @ApiDescription(value="Returns list of CC addresses for email. Can be empty if there is no CC for this email")
    @ApiSince(value="08-25-2010")
    String[] getCC();

    @ApiDescription(value="Returns list of recipient addresses for this email.")
    @ApiSince(value="08-25-2010")
    String[] getTo();

    @ApiDescription(value="Returns sender's address")
    @ApiSince(value="08-25-2010")
    String getFrom();

    @ApiDescription(value="Returns list of email header names")
    @ApiSince(value="08-25-2010")
    String[] getHeaderNames();

    /**
     * Use this plural form for headers that can repeat, such as Received, where the singular
     * getHeaderValue returns only the first value.
     */
    @ApiDescription(value="Returns list of email header values for specified header")
    @ApiSince(value="08-25-2010")
    String[] getHeaderValues(
    		@ApiParam(name="headerName",description="header name",required=true,allowEmpty=false)
    		String s);

    @ApiDescription(value="Returns email header value for specified header. If specified header has several values, "
    		+ "this is the first value. This method is shortcut for getHeaderValues('header')[0]")
    @ApiSince(value="08-25-2010")
    String getHeaderValue(
    		@ApiParam(name="headerName",description="header name",required=true,allowEmpty=false)
    		String s);

    /**
     * isDelivered, isRelayed and isFailure all interpret the MTA's action. When the action is
     * non-standard, fall back to the raw text from getDeliveryAction.
     */
    @ApiDescription(value="Returns whether message was delivered or not. This method has effect only for delivery "
    		+ "status messages. Note that result of delivery can be inaccurate if MTA reports with non-standard "
    		+ "action in delivery status. You can use getDeliveryAction() to handle such situations")
    @ApiSince(value="08-25-2010")
    boolean isDelivered();

    @ApiDescription(value="Returns true if the MTA report is relay.  See getDeliveryAction for report.")
    @ApiSince(value="08-25-2010")
    boolean isRelayed();

    @ApiDescription(value="Returns true if the MTA report is failure.  See getDeliveryAction for report.")
    @ApiSince(value="08-25-2010")
    boolean isFailure();
    
    @ApiDescription(value="Returns delivery status action reported by MTA. This method has effect only for delivery status messages.")
    @ApiSince(value="08-25-2010")
    String getDeliveryAction();

    @ApiDescription(value="Returns list of attachments for this email")
    @ApiSince(value="08-25-2010")
    File[] getAttachments();

    /**
     * Only flags the remote copy for deletion, whereas MailMessage.deleteMessage removes the sent
     * record.
     */
    @ApiDescription(value="Flags the remote message for deletion")
    @ApiSince(value="12-06-2013")
    void deleteMessage()
    	throws WorkflowException;
    
    /**
     * Gives a path from a received reply back to the sent MailMessage and its reply and delivery
     * workflows.
     */
    @ApiDescription(value="If this MailResponse is in reply to a sent message, this returns the original message.")
    @ApiSince(value="12-11-2013")
    MailMessage getMessage();
    
    /**
     * The same headers as getHeaderNames and getHeaderValues, returned as a DataList with name and
     * value columns.
     */
    @ApiDescription(value="Returns a DataList of the mail headers.")
    @ApiSince(value="04-24-2014")
    @ApiKeys(name="headers",columnNames="name,value")
    DataList getHeaders();
    
    @ApiDescription(value="Returns information about this MailResponse to assist in processing it.")
    @ApiSince(value="06-19-2020")
    Data getMetaData();
    
    /**
     * The size is in KB, so a message of about 2 MB reports roughly 2000.
     */
    @ApiDescription(value="Returns the approximate size of this message in KB.")
    @ApiSince(value="04-22-2021")
    int getSize();
    
    @ApiDescription(value="Returns the message as a Payload.")
    @ApiSince(value="04-22-2021")
    public Payload toPayload()
    	throws WorkflowException;
    
    /**
     * For example, with 800 an image 3200 wide is reduced to 800 wide. The declared max for the
     * width is 8000.
     */
    @ApiDescription(value="Reduces any attached images to the maximum width given.")
    @ApiSince(value="04-22-2021")
    void compress(
    		@ApiParam(name="imageMaxWidth",required=true,allowEmpty=false,max=8000)
    		int imageMaxWidth)
    		throws WorkflowException;
    
    /**
     * With keepImages true, image attachments stay and the others go; with false, every attachment
     * goes. compress only has an effect on images kept here.
     */
    @ApiDescription(value="Deletes attachments if any, alternately keeping image-based attachments if keepImages=true.")
    @ApiSince(value="04-22-2021")
    void deleteAttachments(
    		@ApiParam(name="keepImages",required=true,allowEmpty=false)
    		boolean keepImages)
    		throws WorkflowException;
    
}
