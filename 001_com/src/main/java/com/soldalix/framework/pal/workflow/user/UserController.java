/*
 * Declares the controller that user web-service workflow works through, extending
 * SecureController. A call arrives as a Request, whose action can be tested with isAction or read
 * with getAction, and the reply is built on the UserWebServiceResponse from getResponse. Around
 * that it offers the active User, email creation, transaction creation and lookup, and the first
 * and last transaction ids this Pal created for the user. It also provides single-use tokens into
 * transaction or console workflow, a TransactionUtil and the shared ConsolePacket. Annotations
 * declare parameter rules that the interface itself does not enforce.
 */
package com.soldalix.framework.pal.workflow.user;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiParams;
import com.soldalix.framework.pal.api.ApiSince;
import com.soldalix.framework.pal.workflow.common.Data;
import com.soldalix.framework.pal.workflow.common.SecureController;
import com.soldalix.framework.pal.workflow.common.TransactionPacket;
import com.soldalix.framework.pal.workflow.common.TransactionUtil;
import com.soldalix.framework.pal.workflow.common.WorkflowException;
import com.soldalix.framework.pal.workflow.console.ConsolePacket;
import com.soldalix.framework.pal.workflow.console.ProfilePacket;

/**
 * The UserController interface wraps access to workflow service related capabilities.
 */
@ApiClass("c")
public interface UserController extends SecureController {

    @ApiDescription("Returns a description of this object.")
    @ApiSince("01-26-2011")
    public String toString();

    /**
     * Compares the call's action with the given name, the same value getAction returns; both can
     * throw WorkflowException.
     */
    @ApiDescription("Returns true if the action is the specified action")
    @ApiParams("action")
    @ApiSince("01-07-2010")
    public boolean isAction(String action) throws WorkflowException;

    @ApiDescription("Returns the action.")
    @ApiSince("08-07-2009")
    public String getAction() throws WorkflowException;

    @ApiDescription("Returns the request.")
    @ApiSince("08-07-2009")
    public Request getRequest();

    @ApiDescription("Returns the response.")
    @ApiSince("08-21-2009")
    public UserWebServiceResponse getResponse();

    @ApiDescription("Returns the active user.")
    @ApiSince("08-07-2009")
    public User getUser();

    /**
     * This overload names its parameter through ApiParams rather than ApiParam, so it declares no
     * required or allowEmpty rule, unlike the two-argument form below.
     */
    @ApiDescription("Creates an Email container using the specified template.")
    @ApiParams("emailName")
    @ApiSince("08-10-2009")
    public Email createEmail(String emailName) throws WorkflowException;

    @ApiDescription("Creates an Email container using the specified template and specified enterprise email settings.")
    @ApiSince("02-11-2011")
    public Email createEmail(@ApiParam(name = "emailName", description = "email template name", required = true, allowEmpty = false) String emailName,
                             @ApiParam(name = "emailSettingsId", description = "if of enterprise email settings", required = true, allowEmpty = false) String emailSettingsId) throws WorkflowException;

    /**
     * Here the description is required and capped at 128, and the role is optional and capped at
     * 80. With a null role, no role is assigned to the current user.
     */
    @ApiDescription("Create a transaction with the given description. If role is not null, the current user will be assigned the given role on the profile associated with the desktop software.  Returns the Packet if successful.")
    @ApiSince("08-07-2009")
    public TransactionPacket createTransaction(@ApiParam(name = "description", required = true, allowEmpty = false, max = 128) String description, @ApiParam(name = "role", required = false, allowEmpty = false, max = 80) String role) throws WorkflowException;

    /**
     * Unlike TunnelController.getTransaction, the id parameter here names no validator, and access
     * depends on the user holding a role on the transaction.
     */
    @ApiDescription("Returns the specified Packet.  The user must have a role on the transaction")
    @ApiParams("txId")
    @ApiSince("08-07-2009")
    public TransactionPacket getTransaction(String id) throws WorkflowException;

    /**
     * Scoped to this Pal and the active user together with getLastTransactionId. If only one
     * transaction was created, both return the same id.
     */
    @ApiDescription("Returns the first transaction id created by this pal for this user.")
    @ApiSince("01-07-2010")
    public String getFirstTransactionId() throws WorkflowException;

    @ApiDescription("Returns the last transaction id created by this pal for this user.")
    @ApiSince("01-07-2010")
    public String getLastTransactionId() throws WorkflowException;

    /**
     * The packet picks the transaction, the action picks where transaction workflow starts, and
     * data may be null.
     */
    @ApiDescription("Returns a single use token for the transaction and the active user.  The token should be used immediately.  The contents of data are available from the initial request in transaction workflow.")
    @ApiSince("02-04-2011")
    public String createSingleUseToken(@ApiParam(name = "packet", required = true, allowEmpty = false) TransactionPacket packet, @ApiParam(name = "action", required = true, allowEmpty = false) String action, @ApiParam(name = "data", required = false) Data data) throws WorkflowException;

    /**
     * Takes a ProfilePacket rather than a TransactionPacket, because this token leads into console
     * workflow instead of transaction workflow.
     */
    @ApiDescription("Returns a single use token to Console for the active user.  The token should be used immediately.  The contents of data are available from the initial request in console workflow.")
    @ApiSince("05-05-2011")
    public String createSingleUseConsoleToken(@ApiParam(name = "packet", required = true, allowEmpty = false) ProfilePacket packet, @ApiParam(name = "action", required = true, allowEmpty = false) String action, @ApiParam(name = "data", required = false) Data data) throws WorkflowException;

    @ApiDescription("Returns a utility for working with one or more transactions.")
    @ApiSince("05-31-2011")
    public TransactionUtil getTransactionUtil();

    @ApiDescription("Returns the ConsolePacket associated with this Console Pal.  There exists only one ConsolePacket for each ConsolePal.  All users access the same ConsolePacket.  Be careful when writing workflow that modifies the ConsolePacket.  Typically, setting properties on the ConsolePacket should be limited to initialization, Console System workflow, or an administrator to reduce the chance of collision.   If the Pal does not have a console module, this returns null.")
    @ApiSince("07-22-2011")
    public ConsolePacket getConsolePacket() throws WorkflowException;

    /**
     * Adds a headless flag to the three-argument overload. Being a primitive boolean, the flag
     * cannot be passed as null.
     */
    @ApiDescription("Returns a single use token for the transaction and the active user.  The token should be used immediately.  The contents of data are available from the initial request in transaction workflow.")
    @ApiSince("01-16-2011")
    public String createSingleUseToken(@ApiParam(name = "packet", required = true, allowEmpty = false) TransactionPacket packet, @ApiParam(name = "action", required = true, allowEmpty = false) String action, @ApiParam(name = "data", required = false) Data data, @ApiParam(name = "headless", description = "set to true for headless access") boolean headless) throws WorkflowException;

    /**
     * Console counterpart of the headless overload above. It takes a ProfilePacket and the same
     * headless flag.
     */
    @ApiDescription("Returns a single use token to Console for the active user.  The token should be used immediately.  The contents of data are available from the initial request in console workflow.")
    @ApiSince("01-16-2011")
    public String createSingleUseConsoleToken(@ApiParam(name = "packet", required = true, allowEmpty = false) ProfilePacket packet, @ApiParam(name = "action", required = true, allowEmpty = false) String action, @ApiParam(name = "data", required = false) Data data, @ApiParam(name = "headless", description = "set to true for headless access") boolean headless) throws WorkflowException;
}
