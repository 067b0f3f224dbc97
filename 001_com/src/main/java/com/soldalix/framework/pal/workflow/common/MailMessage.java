/*
 * Declares the record of an email sent through the Email APIs, reached as mailMessage. Read
 * methods return the recipient, the sending pal, the send date, the subject, the transaction and
 * message ids, the reply and delivery workflows with their enable flags, and the send and delivery
 * status. deleteMessage and setDeliveryStatus change the message. Some getters declare
 * WorkflowException and others do not, so only the former need a catch.
 */
package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiSince;

import java.util.Date;

@ApiClass(value="mailMessage", description="Represents the original message sent using Email APIs.")
public interface MailMessage {

    @ApiDescription(value="Returns a description of this object")
    @ApiSince(value="12-06-2013")
    public String toString();

    @ApiDescription(value="Deletes the message.  Messages are automatically deleted after a certain amount of "
    		+ "time determined by the activation key.  Calling this method forces an immediate delete.")
    @ApiSince(value="12-06-2013")
    public void deleteMessage() throws WorkflowException;

    @ApiDescription(value="Returns the email address the message was sent to.")
    @ApiSince(value="12-06-2013")
    public String getTo();
    
    @ApiDescription(value="Returns the Pal ID of the pal that sent this email.")
    @ApiSince(value="12-06-2013")
    public String getPalId() throws WorkflowException;
    
    @ApiDescription(value="Returns the date the email was sent.")
    @ApiSince(value="12-06-2013")
    public Date getDateSent();
    
    @ApiDescription(value="Returns the subject of the email.")
    @ApiSince(value="12-06-2013")
    public String getSubject();
    
    @ApiDescription(value="Returns the Transaction ID, if any, associated with this email.")
    @ApiSince(value="12-06-2013")
    public String getTxId() throws WorkflowException;
    
    /**
     * This is the messageId that MailBox.getMessage accepts, so it can be stored and used later to
     * fetch the message again.
     */
    @ApiDescription(value="Returns the Message ID associated with this email.")
    @ApiSince(value="04-24-2014")
    public String getId() throws WorkflowException;
    
    /**
     * Only the six listed allowedValues are accepted. getDeliveryStatus is the matching reader.
     */
    @ApiDescription(value="Sets the status of this email.")
    @ApiSince(value="04-26-2014")
    public void setDeliveryStatus(
    		@ApiParam(name="deliveryStatus",allowedValues={"Relayed","Expanded","Delivered","Failed","Complaint","Blocked"})
    		String status)
    		throws WorkflowException;
    
    /**
     * Read this with isReplyEnabled: the flag says whether replies are on, and this gives the
     * workflow name, if any.
     */
    @ApiDescription(value="Returns the reply workflow, if any.")
    @ApiSince(value="05-09-2014")
    public String getReplyWorkflow() throws WorkflowException;
    
    /**
     * Read this with isDeliveryEnabled, in the same way as the reply pair.
     */
    @ApiDescription(value="Returns the delivery workflow, if any.")
    @ApiSince(value="05-09-2014")
    public String getDeliveryWorkflow() throws WorkflowException;
    
    @ApiDescription(value="Returns true if this email has reply enabled.")
    @ApiSince(value="05-09-2014")
    public boolean isReplyEnabled();
    
    @ApiDescription(value="Returns true if this email has delivery enabled.")
    @ApiSince(value="05-09-2014")
    public boolean isDeliveryEnabled();
    
    /**
     * The send status is kept apart from the delivery status that setDeliveryStatus writes.
     */
    @ApiDescription(value="Returns the send status of this email message")
    @ApiSince(value="02-09-2026")
    public String getStatus();
    
    @ApiDescription(value="Returns the delivery status of this email message")
    @ApiSince(value="02-09-2026")
    public String getDeliveryStatus();
    
}
