package com.soldalix.framework.pal.workflow.console;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiParams;
import com.soldalix.framework.pal.api.ApiSince;
import com.soldalix.framework.pal.workflow.common.SecureController;
import com.soldalix.framework.pal.workflow.common.ShellPalManager;
import com.soldalix.framework.pal.workflow.common.TransactionPacket;
import com.soldalix.framework.pal.workflow.common.ValidatorType;
import com.soldalix.framework.pal.workflow.common.WebServiceResponse;
import com.soldalix.framework.pal.workflow.common.WorkflowException;

/**
 * This type of controller is used by web services only, and responds to REST
 * requests.
 */
@ApiClass("c")
public interface ConsoleWebServiceController extends SecureController {
	/**
	 * Returns a description of this object.
	 * 
	 * @return a description of this object
	 */
	@ApiDescription("Returns a description of this object.")
	@ApiSince("06-14-07")
	public String toString();

	/**
	 * Returns the ConsolePacket associated with this Console Pal. There exists
	 * only one ConsolePacket for each ConsolePal. All users access the same
	 * ConsolePacket. Be careful when writing workflow that modifies the
	 * ConsolePacket. Typically, setting properties on the ConsolePacket should
	 * be limited to initialization, Console System workflow, or an
	 * administrator to reduce the chance of collision.
	 * 
	 * @return the ConsolePacket
	 * @throws WorkflowException
	 *             on system failure
	 */
	@ApiDescription("Returns the ConsolePacket associated with this Console"
			+ " Pal.  There exists only one ConsolePacket for each ConsolePal."
			+ "  All users access the same ConsolePacket.  Be careful when"
			+ " writing workflow that modifies the ConsolePacket.  Typically,"
			+ " setting properties on the ConsolePacket should be limited to"
			+ " initialization, Console System workflow, or an administrator to"
			+ " reduce the chance of collision.")
	@ApiSince("07-09-2009")
	public ConsolePacket getConsolePacket() throws WorkflowException;

	/**
	 * Returns the Request object.
	 * 
	 * @return the Request object
	 */
	@ApiDescription("Returns the Request object.")
	@ApiSince("07-09-2009")
	public ConsoleWebServiceRequest getRequest();

	/**
	 * Returns the Response object.
	 * 
	 * @return the Response object
	 */
	@ApiDescription("Returns the Response object.")
	@ApiSince("07-09-2009")
	public WebServiceResponse getResponse();

	/**
	 * Returns the specified TransactionPacket.
	 * 
	 * @return the specified TransactionPacket
	 * @throws WorkflowException
	 *             on system failure
	 */
	@ApiDescription("Returns the specified TransactionPacket.")
	@ApiSince("02-07-2011")
	public TransactionPacket getTransaction(
			@ApiParam(allowEmpty = false, name = "txId", required = true, validator = ValidatorType.TX, silent = false) String txId)
			throws WorkflowException;

	/**
	 * Creates a new transaction. If the description is not null, the
	 * transaction
	 * description will be set to the description, otherwise it will be set to
	 * the
	 * Pal description.
	 * 
	 * @return the TransactionPacket
	 * @throws WorkflowException
	 *             on system failure
	 */
	@ApiDescription("Creates a new transaction.  If the"
			+ " description is not null, the transaction description will be"
			+ " set to the description, otherwise it will be set to the Pal"
			+ " description.")
	@ApiSince("02-07-2011")
	public TransactionPacket createTransaction(
			@ApiParam(name = "description", allowEmpty = false, max = 128, required = false) String description)
			throws WorkflowException;

	/**
	 * Returns shell pal manager for current pal. Current pal should be
	 * associated with zone and activation key with Shell Pals option enabled.
	 * Pal becomes "admin" for all shell pals created with this shell pal
	 * manager. Note that shell pal cannot manage other shell pals (shell pal
	 * cannot act as "admin" to create shell pals)
	 * 
	 * @return shell pal manager for current pal
	 * @throws WorkflowException
	 *             on system failure
	 */
	@ApiDescription("Returns shell pal manager for current pal. "
			+ "Current pal should be associated with zone and activation key "
			+ "with Shell Pals option enabled. Pal becomes \"admin\" for all "
			+ "shell pals created with this shell pal manager. Note that shell "
			+ "pal cannot manage other shell pals (shell pal cannot act as "
			+ "\"admin\" to create shell pals)")
	@ApiSince("04-04-2011")
	public ShellPalManager getShellPalManager() throws WorkflowException;

	/**
	 * Creates a SystemEmail container using the specified template.
	 * 
	 * @param name
	 *            the name of the SoldaLix system email template to use
	 * @return the Email container
	 * @throws WorkflowException
	 *             on system failure
	 */
	@ApiDescription("Creates a SystemEmail container using the specified"
			+ " template.")
	@ApiSince("06-04-2011")
	@ApiParams("name")
	public Email createEmail(String name) throws WorkflowException;

	/**
	 * Creates an Email container using the specified template and
	 * specified enterprise email settings.
	 * 
	 * @param emailName
	 *            the name of the email template to use
	 * @param emailSettingsId
	 *            the id of the enterprise email settings
	 * @return the Email container
	 * @throws WorkflowException
	 *             on system failure
	 */
	@ApiDescription("Creates an Email container using the specified"
			+ " template and specified enterprise email settings.")
	@ApiSince("06-04-2011")
	public Email createEmail(
			@ApiParam(name = "emailName", description = "email template"
					+ " name", required = true, allowEmpty = false)
			String emailName,
			@ApiParam(name = "emailSettingsId", description = "if of enterprise"
					+ " email settings", required = true, allowEmpty = false)
			String emailSettingsId)
			throws WorkflowException;
}
