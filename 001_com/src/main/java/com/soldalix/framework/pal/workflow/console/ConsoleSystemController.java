package com.soldalix.framework.pal.workflow.console;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiParams;
import com.soldalix.framework.pal.api.ApiSince;
import com.soldalix.framework.pal.workflow.common.Job;
import com.soldalix.framework.pal.workflow.common.SecureController;
import com.soldalix.framework.pal.workflow.common.ShellPalManager;
import com.soldalix.framework.pal.workflow.common.TransactionPacket;
import com.soldalix.framework.pal.workflow.common.ValidatorType;
import com.soldalix.framework.pal.workflow.common.WorkflowException;

/**
 * This is the system-workflow counterpart of ConsoleController under the same "c" tag. It returns
 * the same per-pal ConsolePacket, and the user-side contract names system workflow as one of the
 * expected writers of that packet. createTransaction takes no palId, unlike
 * ConsoleController.createTransaction, and declares allowEmpty=false on description. The
 * description is still capped at 128 characters, with the pal description used when it is null.
 * getTransaction checks txId with ValidatorType.TX and silent=false. It throws WorkflowException
 * when the id does not exist or is not associated with the active pal. getJob returns null when no
 * job is related to this system workflow, so callers must check for null.
 */
@ApiClass("c")
public interface ConsoleSystemController extends SecureController {
    
    /**
     * Returns a description of this object.
     * @return a description of this object
     */
    @ApiDescription("Returns a description of this object.")
    @ApiSince("03-19-09")
    public String toString();    
    
    /**
     * Returns the ConsolePacket associated with this Console Pal.
     * 
     * @return the ConsolePacket
     * @throws WorkflowException
     */
    @ApiDescription("Returns the ConsolePacket associated with this " +
    		"Console Pal.")
    @ApiSince("03-19-09")
    public ConsolePacket getConsolePacket() throws WorkflowException;
    
    /**
     * Creates a SystemEmail container using the specified template.
     * @param name the template
     * @return The created Email
     * @throws WorkflowException
     */ 
    @ApiDescription("Creates a SystemEmail container using the specified template.")
    @ApiParams("name")
    @ApiSince("03-19-09")
    public Email createEmail(String name) throws WorkflowException;
    
    /**
     * Creates an Email container using the specified template and
     * specified enterprise email settings.
     * @param emailName name of email template
     * @param emailSettingsId id of enterprise email settings
     * @return email instance
     * @throws WorkflowException
     */
    @ApiDescription("Creates an Email container using the specified template and" +
    		" specified enterprise email settings.")
    @ApiSince("02-11-2011")
    public Email createEmail(@ApiParam(name="emailName",description="email template name",
    		required=true, allowEmpty=false) String emailName,
    		@ApiParam(name="emailSettingsId",description="if of enterprise email settings",
    		required=true, allowEmpty=false) String emailSettingsId) throws WorkflowException;
    
    
    /**
     * Returns the specified TransactionPacket associated with the active Pal.
     * 
     * @param transactionId id of the transaction
     * @return the TransactionPacket instance
     * @throws WorkflowException if the transaction identified by the id does not exist or
     * is not associated with the pal
     */
    @ApiDescription("Returns the specified TransactionPacket associated with the active Pal.")
    @ApiSince("02-07-2011")
    public TransactionPacket getTransaction(@ApiParam(name="txId",required=true,allowEmpty=false,
    		validator=ValidatorType.TX, silent=false) String transactionId)
    throws WorkflowException;
    
    /**
     * Creates a new transaction.  If the description is not null,
     * the transaction description will be set to the description,
     * otherwise it will be set to the Pal description.
     * @param description description of transaction
     * @return instance of transaction packet created
     * @throws WorkflowException
     */
    @ApiDescription("Creates a new transaction.  If the description is not null, " +
    		"the transaction description will be set to the description, " +
    		"otherwise it will be set to the Pal description.")
    @ApiSince("02-07-2011")
    public TransactionPacket createTransaction(@ApiParam(name="description",required=false,
    		allowEmpty=false,max=128) String description)
    throws WorkflowException;
    
    /**
     * Returns shell pal manager for current pal.
     * Current pal should be associated with zone and activation
     * key with Shell Pals option enabled.  Pal becomes "admin" for all
     * shell pals created with this shell pal manager.  Note that shell
     * pal cannot manage other shell pals (shell pal cannot act as "admin"
     * to create shell pals)
     * @return shell pal manager instance
     * @throws WorkflowException
     */
    @ApiDescription("Returns shell pal manager for current pal. " +
    		"Current pal should be associated with zone and activation " +
    		"key with Shell Pals option enabled. Pal becomes \"admin\" for all " +
    		"shell pals created with this shell pal manager. Note that shell " +
    		"pal cannot manage other shell pals (shell pal cannot act as \"admin\" " +
    		"to create shell pals)")
    @ApiSince("04-04-2011")
    public ShellPalManager getShellPalManager() throws WorkflowException;
    
    /**
     * Returns the job, if any, related to this system workflow.
     * @return the job, or null if there is none
     * @throws WorkflowException
     */
    @ApiDescription("Returns the job, if any, related to this system workflow.")
    @ApiSince("12-21-2012")
    public Job getJob() throws WorkflowException;
    

}
