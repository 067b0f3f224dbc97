/*
 * Describes an email that workflow builds from a template and configures before it goes to
 * transaction users, extending CommonEmail with link controls. The setters for single use,
 * expiration, new-user validation and login page shape how the links inside the email behave. Two
 * link setters decide where a click leads: setCreateTransactionLink starts a new transaction from
 * a Pal, while setAccessTransactionLink opens an existing one. sendToGroup sends the email to
 * group members and reports how many were sent.
 */
package com.soldalix.framework.pal.workflow.user;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiParams;
import com.soldalix.framework.pal.api.ApiSince;
import com.soldalix.framework.pal.workflow.common.CommonEmail;
import com.soldalix.framework.pal.workflow.common.Data;
import com.soldalix.framework.pal.workflow.common.WorkflowException;

import java.util.Date;

/**
 * The Email interface allows a Pal developer to create emails that can be sent to Transaction users.
 */
@ApiClass("email")
public interface Email extends CommonEmail {

    @ApiDescription("Marks the email as single use (or not).  Single use means once it has been used it will no longer be able to access the transaction.")
    @ApiParams("singleUse")
    @ApiSince("08-10-2009")
    public void setSingleUse(boolean singleUse);

    @ApiDescription("Sets the expiration date on links in the email.  After this date, they will no longer work.  Note- this method is a potential security hole.  You should use good judgement in setting an expiration date.")
    @ApiParams("date")
    @ApiSince("08-10-2009")
    public void setExpiration(Date date);

    /**
     * The count covers only group members who hold the Access Transaction permission, so it can be
     * lower than the group size, and zero if none qualify.
     */
    @ApiDescription("Sends this email to all users of the specified group who have the Access Transaction permission on this Transaction.  Returns the number of emails sent.")
    @ApiParams("group")
    @ApiSince("08-10-2009")
    public int sendToGroup(String groupId) throws WorkflowException;

    @ApiDescription("This method applies only to new users who will create an account as a result of accessing the transaction from an email link.  This is false by default. If set to true, the user will be forced to validate the email as part of the account creation process.")
    @ApiParams("validate")
    @ApiSince("08-10-2009")
    public void setNewUserEmailValidation(boolean validation);

    /**
     * Null is allowed and selects the default page. A false return means the requested page was
     * not applied, so the caller can fall back or report it.
     */
    @ApiDescription("Sets the login page for the returning email.  Returns false if the login page does not exist or if the Pal does not support custom login screens.  Use null to set the default login page.")
    @ApiSince("11-03-2010")
    public boolean setLoginPage(@ApiParam(name = "loginPage", required = false, allowEmpty = false) String path) throws WorkflowException;

    /**
     * Takes a Pal id rather than a transaction id, so the link leads to a fresh transaction rather
     * than an existing one; data may be null.
     */
    @ApiDescription("Creates a link that can be clicked from within the email that will create a new transaction using the Pal associated with the specified ID.If data is non null, the data will be available as part of the creation of the new transaction-- as if it was passed on the request.")
    @ApiParams("action,palId,data")
    @ApiSince("08-17-2011")
    public void setCreateTransactionLink(String action, String palId, Data data) throws WorkflowException;

    /**
     * Check the boolean result. False means no access link was set for that txId.
     */
    @ApiDescription("Creates a link that can be clicked from within the email that will allow access to the specified transaction.  Note that the user accessing the transaction must already have a role on the transaction or group access to the transaction.  This method return false if the given txId does not belong to the enterprise or has been deleted.")
    @ApiParams("action,txId")
    @ApiSince("08-17-2011")
    public boolean setAccessTransactionLink(String action, String txId) throws WorkflowException;
}
