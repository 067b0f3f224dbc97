/*
 * Declares the controller that tunnel workflow works through, on top of what SecureController
 * already provides. Script code reads the incoming call from getRequest and builds the reply on
 * getResponse. Around that it can create template emails, read the ConsolePacket shared by all
 * users, and fetch or create transactions for the active Pal. Each method carries Api annotations
 * that describe it, record when it appeared and declare parameter rules such as required,
 * allowEmpty, max and validator. The interface states these rules but does not enforce them
 * itself.
 */
package com.soldalix.framework.pal.workflow.tunnel;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiSince;
import com.soldalix.framework.pal.workflow.common.SecureController;
import com.soldalix.framework.pal.workflow.common.TransactionPacket;
import com.soldalix.framework.pal.workflow.common.ValidatorType;
import com.soldalix.framework.pal.workflow.common.WorkflowException;
import com.soldalix.framework.pal.workflow.console.ConsolePacket;
import com.soldalix.framework.pal.workflow.console.Email;

/**
 * Uses the same ApiClass value as UserController, and the tunnel request and response types below
 * likewise share their ApiClass values with the user-package Request and UserWebServiceResponse.
 */
@ApiClass("c")
public interface TunnelController extends SecureController {

    @ApiDescription("Returns a description of this object.")
    @ApiSince("06-14-2018")
    public String toString();

    @ApiDescription("Returns the request.")
    @ApiSince("06-14-2018")
    public TunnelRequest getRequest();

    @ApiDescription("Returns the response.")
    @ApiSince("06-14-2018")
    public TunnelResponse getResponse();

    @ApiDescription("Creates a SystemEmail container using the specified template.")
    @ApiSince("08-31-2019")
    public Email createEmail(@ApiParam(name = "emailName", description = "email template name", required = true, allowEmpty = false) String emailName) throws WorkflowException;

    @ApiDescription("Creates an Email container using the specified template and specified enterprise email settings.")
    @ApiSince("08-31-2019")
    public Email createEmail(@ApiParam(name = "emailName", description = "email template name", required = true, allowEmpty = false) String emailName,
                             @ApiParam(name = "emailSettingsId", description = "if of enterprise email settings", required = true, allowEmpty = false) String emailSettingsId) throws WorkflowException;

    @ApiDescription("Returns the ConsolePacket associated with this Console Pal.  There exists only one ConsolePacket for each ConsolePal.  All users access the same ConsolePacket.  Be careful when writing workflow that modifies the ConsolePacket.  Typically, setting properties on the ConsolePacket should be limited to initialization, Console System workflow, or an administrator to reduce the chance of collision.")
    @ApiSince("07-08-2020")
    public ConsolePacket getConsolePacket() throws WorkflowException;

    @ApiDescription("Returns the specified TransactionPacket associated with the active Pal.")
    @ApiSince("03-30-2023")
    public TransactionPacket getTransaction(@ApiParam(name = "txId", required = true, allowEmpty = false, validator = ValidatorType.TX, silent = false) String id) throws WorkflowException;

    @ApiDescription("Creates a new transaction.  If the description is not null, the transaction description will be set to the description, otherwise it will be set to the Pal description.")
    @ApiSince("03-30-2023")
    public TransactionPacket createTransaction(@ApiParam(name = "description", required = false, allowEmpty = false, max = 128) String description) throws WorkflowException;
}
