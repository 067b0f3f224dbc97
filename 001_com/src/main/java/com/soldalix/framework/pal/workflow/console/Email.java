package com.soldalix.framework.pal.workflow.console;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiParams;
import com.soldalix.framework.pal.api.ApiSince;
import com.soldalix.framework.pal.workflow.common.CommonEmail;
import com.soldalix.framework.pal.workflow.common.Data;
import com.soldalix.framework.pal.workflow.common.ValidatorType;
import com.soldalix.framework.pal.workflow.common.WorkflowException;

import java.util.Date;

/**
 * Represents an email container, with links that give access to
 * transactions and Console Pals.
 */
@ApiClass("email")
public interface Email extends CommonEmail {
	/**
	 * Creates a link that can be clicked from within the email that will
	 * create a new transaction using the Pal associated with the specified ID.
	 * 
	 * If data is non null, the data will be available as part of the creation of
	 * the new transaction-- as if it was passed on the request.
	 * 
	 * @param action
	 *            the action anchor text
	 * @param palId
	 *            the ID of the Pal to use to create the transaction
	 * @param data
	 *            the data to be instaniated as part of the new transaction
	 */
	@ApiDescription("Creates a link that can be clicked from"
			+ " within the email that will create a new transaction using the"
			+ " Pal associated with the specified ID."
			+ "If data is non null, the data will be available as part of the"
			+ " creation of the new transaction-- as if it was passed on the"
			+ " request.")
	@ApiSince("02-05-09")
	@ApiParams("action,palId,data")
	public void setCreateTransactionLink(String action, String palId, Data data)
			throws WorkflowException;

	/**
	 * Creates a link that can be clicked from within the email
	 * that will allow
	 * access to the specified transaction. Note that the user accessing the
	 * transaction must already have a role on the transaction or group
	 * access to the transaction. This method return false if the given txId
	 * does not belong to the enterprise or has been deleted.
	 * 
	 * @param action
	 *            the action anchor text
	 * @param txId
	 *            the ID of the transaction to access
	 */
	@ApiDescription("Creates a link that can be clicked from"
			+ " within the email that will allow access to the specified"
			+ " transaction.  Note that the user accessing the transaction must"
			+ " already have a role on the transaction or group access to the"
			+ " transaction.  This method return false if the given txId does"
			+ " not belong to the enterprise or has been deleted.")
	@ApiParams("action,txId")
	@ApiSince("02-05-09")
	public boolean setAccessTransactionLink(String action, String txId)
			throws WorkflowException;

	/**
	 * Marks the email as single use (or not). Single use means once it
	 * has been used,
	 * links to Navigator will no longer work.
	 * 
	 * @param singleUse
	 *            true if the email is for single use
	 */
	@ApiDescription("Marks the email as single use (or not). "
			+ " Single use means once it has been used, links to Navigator"
			+ " will no longer work.")
	@ApiSince("02-05-09")
	@ApiParams("singleUse")
	void setSingleUse(boolean singleUse);

	/**
	 * Sets the expiration date on links in the email. After this
	 * date, they
	 * will no longer work. Note- this method is a potential security
	 * hole.
	 * You should use good judgement in setting an expiration date.
	 * 
	 * @param date
	 *            the expiration date
	 */
	@ApiDescription("Sets the expiration date on links in the"
			+ " email.  After this date, they will no longer work.  Note-"
			+ " this method is a potential security hole.  You should use good"
			+ " judgement in setting an expiration date.")
	@ApiParams("date")
	@ApiSince("02-05-09")
	void setExpiration(Date date);

	/**
	 * Sends this email to all users of the specified group. Returns the
	 * number of emails sent.
	 * 
	 * @param groupName
	 *            the name of the group
	 */
	@ApiDescription("Sends this email to all users of the"
			+ " specified group.  Returns the number of emails sent.")
	@ApiParams("group")
	@ApiSince("02-05-09")
	int sendToGroup(String groupName) throws WorkflowException;

	/**
	 * Creates a validation code and replaces the specified target in
	 * the message
	 * body with the code.
	 * 
	 * @param target
	 *            the macro to replace
	 */
	@ApiDescription("Creates a validation code and replaces the specified target"
			+ " in the message body with the code.")
	@ApiSince("04-27-2009")
	@ApiParams("macroTarget")
	void setValidationCode(String target);

	/**
	 * Creates a link that can be clicked from within the email that will
	 * provide access to a Console Pal associated with the specified ID.
	 * The user must belong to the enterprise and have the appropriate
	 * Console Pal permissions OR must have been granted access to the
	 * Console Pal. This method will error if the specified Pal is not a
	 * Console Pal.
	 * 
	 * @param action
	 *            the action anchor text
	 * @param profileId
	 *            the user's ID who will access the Console Pal
	 * @param palId
	 *            the ID of the Console Pal
	 */
	@ApiDescription("Creates a link that can be clicked from"
			+ " within the email that will provide access to a Console Pal"
			+ " associated with the specified ID."
			+ "The user must belong to the enterprise and have the appropriate"
			+ " Console Pal permissions OR must have been granted access to"
			+ " the Console Pal.  This method will error if the specified Pal"
			+ " is not a Console Pal.")
	@ApiParams("action,profileId,palId")
	@ApiSince("05-26-2009")
	boolean setAccessConsoleLink(String action, String profileId, String palId)
			throws WorkflowException;

	/**
	 * Creates a link that can be clicked from within the email that will
	 * provide access to a Console Pal associated with the specified ID.
	 * The user will be granted access to the Console Pal with the personal
	 * profile upon successful authentication. This method will error if
	 * the specified Pal is not a Console Pal. By default, single use is set
	 * to true for security reasons. Additionally, new user email validation
	 * is set to true and we require the user account authenticating from
	 * the email to match the email address this was sent to. This means a
	 * profile or secondary email address of the user must match the email
	 * address this is sent to.
	 * 
	 * @param action
	 *            the action anchor text
	 * @param palId
	 *            the ID of the Console Pal
	 */
	@ApiDescription("Creates a link that can be clicked from"
			+ " within the email that will"
			+ " provide access to a Console Pal"
			+ " associated with the specified ID.The user will be granted"
			+ " access to the Console Pal with the personal profile upon"
			+ " successful authentication.  This method will error if the"
			+ " specified Pal is not a Console Pal.  By default, single use is"
			+ " set to true for security reasons.  Additionally,"
			+ " new user email validation is set to true and we require the"
			+ " user account authenticating from the email to match the email"
			+ " address this was sent to.  This means a profile or secondary"
			+ " email address of the user must match the email address this is"
			+ " sent to.")
	@ApiParams("action,palId")
	@ApiSince("08-03-2009")
	boolean setAnonymousAccessConsoleLink(String action, String palId)
			throws WorkflowException;

	/**
	 * This method applies only to new users who will create an account as a
	 * result of accessing the transaction from an email link. This is
	 * false by
	 * default. If set to true, the user will be forced to validate the email
	 * as part of the account creation process.
	 * 
	 * @param validate
	 *            if true, the email will need to be validated as part of the
	 *            process
	 */
	@ApiDescription("This method applies only to new users who "
			+ "will create an account as a result of accessing the "
			+ "transaction from an email link.  "
			+ "This is false by default. "
			+ "If set to true, the user will be forced to validate the "
			+ "email as part of the account creation process.")
	@ApiSince("07-13-2009")
	@ApiParams("validate")
	void setNewUserEmailValidation(boolean validate);

	/**
	 * Creates a link that can be clicked from within the email that will
	 * either access last transaction user has role in or create a new transaction
	 * using the Pal associated with the specified ID.
	 * 
	 * If data is non null, the data will be available as part of the creation of
	 * the new transaction-- as if it was passed on the request.
	 * 
	 * @param action the action anchor text
	 * @param palId the ID of the Pal to use to create the transaction
	 * @param data the data to be instaniated as part of the new transaction
	 * @throws WorkflowException on system failure
	 */
	@ApiDescription("Creates a link that can be clicked from"
			+ " within the email that will"
			+ " either access last transaction user has role in or create a"
			+ " new transaction using the"
			+ " Pal associated with the specified ID."
			+ "If data is non null, the data will be available as part of the"
			+ " creation of the new transaction-- as if it was passed on the"
			+ " request.")
	@ApiParams("action,palId,data")
	@ApiSince("03-11-2010")
	void setCreateOrAccessTransactionLink(
			@ApiParam(allowEmpty = false, name = "action", required = true,
					description = "Action to access existing transaction"
					+ " with") String action,
			@ApiParam(name = "palId", required = true,
					validator = ValidatorType.PAL, description = "Pal ID")
			String palId,
			@ApiParam(name = "data",
					description = "Data to be passed to transaction") Data data)
			throws WorkflowException;

	/**
	 * Sets the login page for the returning email. Returns false if the
	 * login page does not exist or if the Pal does not support custom
	 * login screens. Use null to set the default login page.
	 * 
	 * @param loginPage the URL of the login page
	 * @return true on success
	 * @throws WorkflowException on system failure
	 */
	@ApiDescription("Sets the login page for the returning"
			+ " email.  Returns false if the login page does not exist or if"
			+ " the Pal does not support custom login screens."
			+ "  Use null to set the default login page.")
	@ApiSince("11-03-2010")
	boolean setLoginPage(
			@ApiParam(allowEmpty = false, name = "loginPage", required = false)
			String loginPage)
			throws WorkflowException;
}
