package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiSince;

import java.util.Date;

/**
 *  Denotes an email to be sent.
 */
@ApiClass("email")
public interface CommonEmail extends DataResponse {
    @Override
    @ApiDescription("Returns a description of this object.")
    @ApiSince("10-22-2010")
    String toString();

    /**
     *  Sets a date when this email will be delivered.
     *  @param date  The date to send the email.
     */
    @ApiDescription("Schedules the email to be sent after the specified date.")
    @ApiSince("10-22-2010")
    void schedule(@ApiParam(name="date", required=true) Date date);

    /**
     *  Sets the subject of the email, over-riding the subject set during Pal development.
     *  @param subject  The subject to set in the email.
     */
    @ApiDescription("Sets the subject of the email (over-rides the subject set during Pal development).")
    @ApiSince("10-22-2010")
    void setSubject(@ApiParam(name="subject", required=true, allowEmpty=false) String subject);

    /**
     *  Returns the size of the attachments for this email in KB.
     *     @return Returns the size of the attachments in KB.
     */
    @ApiDescription("Returns the size of the attachment payload in KB.")
    @ApiSince("10-22-2010")
    int getAttachmentSize();

    /**
     *  Returns the number of attachments attached to this email.
     *     @return Returns the number of attachments to this email.
     */
    @ApiDescription("Returns the number of attachments to this email.")
    @ApiSince("10-22-2010")
    int getAttachmentCount();

    /**
     *  Removes all the attachments from this email, if any.
     */
    @ApiDescription("Removes the attachments, if any.")
    @ApiSince("10-22-2010")
    void removeAttachments();

    /**
     * Sends this email to the specified email addresses.
     * @param addresses One or more email addresses.
     * @throws WorkflowException
     */
    @ApiDescription("Sends the email to the specified addresses.")
    @ApiSince("10-22-2010")
    void sendToAddresses(@ApiParam(name="addresses", required=true, allowEmpty=false) String[] addresses) throws WorkflowException;

    /**
     * Sends this email to the specified email address.
     * @param email An email address.
     * @return Returns the email job id associated with this send, or the word BLOCKED if the address is on the system block list.
     * @throws WorkflowException
     */
    @ApiDescription("Sends the email to the specified email address and returns the email job id.  This will return the word 'BLOCKED' if the email is on the system block list.")
    @ApiSince("10-22-2010")
    String sendToAddress(@ApiParam(name="email", required=true, allowEmpty=false, validator=ValidatorType.EMAIL, max=254) String email) throws WorkflowException;

    /**
     *  Adds a chart to the email.  Only server charts (created using ChartTool) are supported.
     *  @param chart The chart object to add.
     *  @throws com.soldalix.framework.pal.workflow.common.WorkflowException Throws an exception if the chart is not supported.
     */
    @ApiDescription("Adds chart to email. Note - only server charts supported (created using ChartTool) otherwise exception occurs")
    @ApiSince("10-22-2010")
    boolean addChart(@ApiParam(name="chart", required=true) Chart chart) throws WorkflowException;

    /**
     *  Attaches a file to the email as an attachment.
     *  @param file  The file object to attach.
     *  @throws WorkflowException
     */
    @ApiDescription("Attaches the file to the email as an attachment.")
    @ApiSince("10-22-2010")
    boolean addFile(@ApiParam(name="file", required=true) File file) throws WorkflowException;

    /**
     *  Sets the replyTo property of the email.
     *  @param email  The email address.  Use null to remove.
     *  @throws WorkflowException
     */
    @ApiDescription("Sets the replyTo email address. Pass null to remove the replyTo.")
    @ApiSince("10-22-2010")
    void setReplyTo(@ApiParam(name="email", required=false, allowEmpty=false, validator=ValidatorType.EMAIL, max=254) String email) throws WorkflowException;

    /**
     * Enables delivery status notification (DSN) for this email.  When the delivery status is received, this email job
     * will be marked as delivered or failed.
     */
    @ApiDescription("Enables delivery status for this email. This method requires inbound email configured if SMTP settings are configured for current enterprise or a DSN Cloud Subscription Service. When delivery status received, this email job will be marked as \"delivered\" or \"failed\"")
    @ApiSince("10-22-2010")
    void enableDeliveryStatus();

    /**
     *  Tags the email with a utility reference.
     *  @param reference  The utility reference (20 characters max).
     */
    @ApiDescription("Sets the utility billing reference for this email.  This is a development feature.")
    @ApiSince("04-22-2011")
    void setUtilityReference(@ApiParam(name="reference", max=20, allowEmpty=false, required=true) String reference);


    /**
     * Lets a recipient reply to this email. The reply is handed to the named system workflow,
     * which must be non-empty and at most 100 characters. This needs inbound email configured for
     * the enterprise or a DSN Cloud Subscription Service. enableWorkflowDeliveryStatus takes a
     * workflow name with the same limits, but it reports delivery events instead of replies and
     * declares no checked exception. enableDeliveryStatus only marks the job delivered or failed
     * and names no workflow.
     */
    @ApiDescription("Allows recipient to reply to this email.  This method requires inbound email configuration for current enterprise or a DSN Cloud Subscription Service. When recipient replies to the email, specified system workflow name will be provided to the listener.")
    @ApiSince("04-09-2014")
    void enableReply(@ApiParam(max=100, name="workflow", description="workflow name", required=true, allowEmpty=false) String workflow) throws WorkflowException;

    /**
     * Enables delivery status notification (DSN) for this email.  When a delivery status event occurs, the DSN status of this
     * email job is updated and the system workflow name provided will be passed to the listener.
     */
    @ApiDescription("Enables delivery status for this email. This method requires inbound email configuration for current enterprise or a DSN Cloud Subscription Service. When a delivery status event occurs, this email job have its DSN status updated and specified workflow will be provided to the listener.")
    @ApiSince("04-09-2014")
    void enableWorkflowDeliveryStatus(@ApiParam(max=100, name="workflow", description="system workflow name", required=true, allowEmpty=false) String workflow);

    /**
     * This method sets the 'from' option, overriding the default from provided by the system.  Passing null removes the feature.  This requires the email server to allow for aliased
     * from emails.
     * @param name An optional display name.
     * @param address The email address to use in the from field.
     * @throws WorkflowException
     */
    @ApiDescription("Sets the 'From' information for the email, over-writing the default provided by the system.  This functionality requires the email SMTP server to be configued for support and the email setting being used must allow alias sending.  Pass null to remove these settings.")
    @ApiSince("02-20-2021")
    boolean setFrom(@ApiParam(max=100, name="name", description="sender name") String name, @ApiParam(max=100, name="address", description="sender email") String address) throws WorkflowException;

}
