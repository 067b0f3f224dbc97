package com.soldalix.framework.pal.workflow.transaction;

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
 * Interface for a Pal email.  See each method &quot;since&quot; date attribute to understand
 * in version of the platform the method was introduced.
 * 
 */
@ApiClass("email")
public interface Email extends CommonEmail
{
	/**
	 * Sends the email to all individuals who have the specified role.
	 */
	@ApiDescription("Sends the email to all individuals who have the specified role.")
	@ApiParams("role")
	@ApiSince("05-31-07")
	void sendToRole(String role) throws WorkflowException;
	/**
	 * Creates a link that can be clicked from within the email that will create a new transaction using the
	 * Pal associated with the specified ID.  If chain is true, the new transaction will be logically
	 * associated with this transaction.  If data is non null, the data will be available as part of the
	 * creation of the new transaction-- as if it was passed on the request.    
	 */
	@ApiDescription("Creates a link that can be clicked from within the email that will create a new transaction using the"
			+ " Pal associated with the specified ID.If chain is true, the new transaction will be logically"
			+ " associated with this transaction.If data is non null, the data will be available as part of the"
			+ " creation of the new transaction-- as if it was passed on the request.")
	@ApiParams("action,palId,chain,data")
	@ApiSince("12-31-07")
	void setCreateTransactionLink(String action, String palId, boolean chain, Data data) throws WorkflowException;
	/**
	 * Creates a link that can be clicked from within the email that will allow an authenticated user 
	 * to access the transaction without having a role.  Use this with care since you have no control over
	 * the ultimate destination of the email and anyone using the link will have access to the Transaction.
	 * If singleUse is true, the link expires when it is used.  If verifyEmail is used, the user must
	 * have a profile with an email address that matches the email address you've entered when
	 * you send the email.  Once the link has been used to access the transaction, it is no longer anonymous
	 * but bound to the user who used it.  
	 */
	@ApiDescription("Creates a link that can be clicked from within the email that will allow an authenticated user "
			+ "to access the transaction without having a role.  Use this with care since you have no control over"
			+ " the ultimate destination of the email and anyone using the link will have access to the Transaction."
			+ "  If singleUse is true, the link expires when it is used. If verifyEmail is used, the user must"
			+ " have a profile with an email address that matches the email address you've entered when"
			+ " you send the email.  Once the link has been used to access the transaction, it is no longer anonymous"
			+ " but bound to the user who used it.")
	@ApiParams("action,verifyEmail,singleUse")
	@ApiSince("02-08-08")
	void setAnonymousLink(String action, boolean verifyEmail, boolean singleUse) throws WorkflowException;	
	/**
	 * Identifies this email as destined for a group email address (as opposed to a specific user email
	 * address).  Access to Navigator from this link requires (a) the person accessing the transaction
	 * must already have an account and (b) the person must have an enterprise
	 * profile on the enterprise associated with the transaction.  Best practices: either set the email to
	 * single use or specify an appropriate expiration date.           
	 */
	@ApiDescription("Identifies this email as destined for a group email address (as opposed to a specific user email"
			+ " address).  Access to Navigator from this link requires (a) the person accessing the transaction"
			+ " must already have an account and (b) the person must have an enterprise"
			+ " profile on the enterprise associated with the transaction.  Best practices: either set the email to"
			+ " single use or specify an appropriate expiration date.")
	@ApiParams("groupUse")
	@ApiSince("06-02-09")
	void setGroupUse(boolean group) throws WorkflowException; 
	/**
	 * Attaches the specified document as an attachment to the email.  The document will be converted to pdf if it
	 * is not already a pdf.  This method returns false  if the document is not a PDF or cannot be converted to
	 * a PDF.  Attachment limit is maximum transaction packet size.     
	 */
	@ApiDescription("Attaches the specified document as an attachment to the email.  The document will be converted to pdf if it"
			+ " is not already a pdf. This method returns false  if the document is not a PDF or cannot be converted to" 
			+ " a PDF.  Attachment limit is maximum transaction packet size.")
	@ApiSince("11-07-07")
	boolean attachDocument(@ApiParam(required=true, name="doc")Document doc) throws WorkflowException;
	/**
	 * Marks the email as single use (or not).  Single use means once it has been used it will no
	 * longer be able to access the transaction.   
	 */
	@ApiDescription("Marks the email as single use (or not).  Single use means once it has been used it will no"
			+ " longer be able to access the transaction.")
	@ApiSince("09-12-08")
	@ApiParams("singleUse")
	void setSingleUse(boolean singleUse);
	/**
	 * Sets the expiration date on links in the email.  After this date, they will no longer work.  Note- this method 
	 * is a potential security hole.  You should use good judgement in setting an expiration date.  
	 */
	@ApiDescription("Sets the expiration date on links in the email.  After this date, they will no longer work.  Note- this method"
			+ " is a potential security hole.  You should use good judgement in setting an expiration date.")
	@ApiParams("date")
	@ApiSince("09-12-08")
	void setExpiration(Date date);
	/**
	 * Sends this email to all users of the specified group who have the Access Transaction permission
	 * on this Transaction.  Returns the number of emails sent.  
	 */
	@ApiDescription("Sends this email to all users of the specified group who have the Access Transaction permission"
			+ " on this Transaction.  Returns the number of emails sent.")
	@ApiParams("group")
	@ApiSince("12-17-08")
	int sendToGroup(String group) throws WorkflowException;
	/**
	 * Creates a validation code and replaces the specified target in the message body with the code.
	 */
	@ApiDescription("Creates a validation code and replaces the specified target in the message body with the code.")
	@ApiSince("04-27-2009")
	@ApiParams("macroTarget")
	void setValidationCode(String macroTarget);
	/**
	 * This method applies only to new users who will create an account as a result of accessing the transaction
	 * from an email link.  This is false by default. If set to true, the user will be forced to validate the email
	 * as part of the account creation process.  
	 */
	@ApiDescription("This method applies only to new users who will create an account as a result of accessing the transaction"
			+ " from an email link.  This is false by default. If set to true, the user will be forced to validate the email"
			+ " as part of the account creation process.")
	@ApiSince("05-26-2009")
	@ApiParams("validate")
	void setNewUserEmailValidation(boolean validate);
	/**
	 * Attaches the specified Attachment to the email.  Attachment limit is maximum transaction packet size.   
	 */
	@ApiDescription("Attaches the specified Attachment to the email.  Attachment limit is maximum transaction packet size.")
	@ApiSince("06-22-09")
	boolean attachAttachment(@ApiParam(name="attachment", required=true, allowEmpty=false, 
			description="Attachment obtained from document or packet")	
		Attachment attachment) throws WorkflowException;
	/**
	 * Creates a link that can be clicked from within the email that will either access last transaction user has
	 * role in or create a new transaction using the Pal associated with the specified ID.  If chain is true, the 
	 * new transaction will be logically associated with this transaction.  If data is non null, the data will be 
	 * available as part of the creation/access of the target transaction-- as if it was passed on the request.    
	 */
	@ApiDescription("Creates a link that can be clicked from within the email that will either access last transaction user has"
			+ " role in or create a new transaction using the Pal associated with the specified ID.If chain is true, the"
			+ " new transaction will be logically associated with this transaction.If data is non null, the data will be"
			+ " available as part of the creation/access of the target transaction-- as if it was passed on the request.")
	@ApiSince("03-11-2010")
	void setCreateOrAccessTransactionLink(@ApiParam(name="action", required=true, allowEmpty=false, 
			description="Action to access existing transaction with") String action,  
			@ApiParam(name="palId", required=true, validator=ValidatorType.PAL, 
			description="Pal ID") String palId, 
			@ApiParam(name="chain", description="Associate new transaction with current transaction") boolean chain, 
			@ApiParam(name="data",
			description="Data to be passed to transaction") Data data) throws WorkflowException;
	/**
	 * Sets the login page for the returning email.  Returns false if the login page does not exist
	 * or if the Pal does not support custom login screens.  Use null to set the default
	 * login page.   
	 */
	@ApiDescription("Sets the login page for the returning email.  Returns false if the login page does not exist"
			+ " or if the Pal does not support custom login screens.  Use null to set the default"
			+ " login page.")
	@ApiSince("11-03-2010")
	boolean setLoginPage(@ApiParam(name="loginPage", required=false, allowEmpty=false) String loginPage) throws WorkflowException;
	/**
	 * Creates a link that can be clicked from within the email that will provide access to a Console Pal associated with the 
	 * specified ID.  The user must belong to the enterprise and have the appropriate
	 * Console Pal permissions OR must have been granted access to the Console Pal.
	 * This method will error if the specified Pal is not a Console Pal.
	 */
	@ApiDescription("Creates a link that can be clicked from within the email that will provide access to a Console Pal associated with the"
			+ " specified ID.The user must belong to the enterprise and have the appropriate"
			+ " Console Pal permissions OR must have been granted access to the Console Pal."
			+ "  This method will error if the specified Pal is not a Console Pal.")
	@ApiSince("01-13-2012")
	@ApiParams("action,profileId,palId") 
	boolean setAccessConsoleLink(String action, String profileId, String palId) throws WorkflowException;
	/**
	 * Creates a link that can be clicked from within the email that will provide access to a Console Pal
	 * associated with the  specified ID.   The user will be granted access to the Console Pal with 
	 * the personal profile upon successful authentication.  This method will error if the specified Pal is not 
	 * a Console Pal.  By default, single use is set to true for security reasons.  Additionally, new user email 
	 * validation is set to true and we require the user account authenticating from the email to match the email 
	 * address this is sent to.  This means a profile or secondary email address of the user must match the email 
	 * address this is sent to.  
	 */
	@ApiDescription("Creates a link that can be clicked from within the email that will provide access to a Console Pal"
			+ " associated with the specified ID.The user will be granted access to the Console Pal with "
			+ "the personal profile upon successful authentication.  This method will error if the specified Pal is not "
			+ "a Console Pal.  By default, single use is set to true for security reasons.  Additionally, new user email "
			+ "validation is set to true and we require the user account authenticating from the email to match the email "
			+ "address this is sent to.  This means a profile or secondary email address of the user must match the email "
			+ "address this is sent to.")
	@ApiSince("01-13-2012")
	@ApiParams("action,palId") 
	boolean setAnonymousAccessConsoleLink(String action, String palId) throws WorkflowException;
}
