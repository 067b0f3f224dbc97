package com.soldalix.framework.pal.workflow.web;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiParams;
import com.soldalix.framework.pal.api.ApiSince;
import com.soldalix.framework.pal.workflow.common.Data;
import com.soldalix.framework.pal.workflow.common.WorkflowException;

/**
 * Used to programmatically control access to transactions in conjunction with
 * authentication.
 *
 *
 */
@ApiClass("navigatorResponse")
public interface NavigatorResponse extends Response {
    /**
     * {@inheritDoc}
     */
    @Override
    @ApiDescription(value = "Returns a description of this object.")
    @ApiSince("08-22-08")
    public java.lang.String toString();

    /**
     * Over-rides the default Transaction security which is to require users to
     * have a role on existing transactions.  If you call this method, you must
     * handle authorization in the Transaction workflow.  The application will
     * still require authentication and restrict access to the account identified
     * by email.
     *
     * @return false if no email defined
     * @throws WorkflowException used to terminate the workflow
     */
    @ApiDescription(value = "Over-rides the default Transaction security which "
            + "is to require users to have a role on existing transactions.  "
            + "If you call this method, you must handle authorization in the "
            + "Transaction workflow.  The application will still require "
            + "authentication and restrict access to the account identified "
            + "by email.")
    @ApiSince("08-22-08")
    public boolean allowAnonymousTransactionAccess() throws WorkflowException;

    /**
     * This method applies only to new users who will create an account as part
     * of accessing the transaction.  This is true by default.  When delivered
     * as a component to a partner application, if you set this flag to false,
     * your partner must be secured and you must validate the email addresses
     * of your users independently.
     *
     * @param setValidation true or false to validate email
     */
    @ApiDescription(value = "This method applies only to new users who will "
            + "create an account as part of accessing the transaction.  "
            + "This is true by default.")
    @ApiParams(value = "validate")
    @ApiSince("12-03-2009")
    public void setNewUserEmailValidation(final boolean setValidation);

    /**
     * Specifies the url the user should be taken to if unable to log in.  If
     * this is set, a cancel button will be shown on the login screen.
     *
     * @param url user is redirected here to escape
     */
    @ApiDescription(value = "Specifies the url the user should be taken to if "
            + "unable to log in.  If this is set, a cancel button will be "
            + "shown on the login screen.")
    @ApiParams(value = "url")
    @ApiSince("05-14-09")
    public void setCancelUrl(final String url);

    /**
     * Show or hide the create account button.  Default is true (show).
     *
     * @param show show create account
     */
    @ApiDescription(value = "Show or hide the create account button.  "
            + "Default is true (show).")
    @ApiParams(value = "show")
    @ApiSince("01-13-2010")
    public void showCreateAccount(final boolean show);

    /**
     * Show or hide the create login button.  Default is true (show).  If false, showCreateAccount(true) should be called.
     * @param show show create login button
     */
    @ApiDescription(value = "Show or hide the create login button.  Default is true (show). If false, showCreateAccount(true) should be called.")
    @ApiSince("07-05-2017")
    public void showLogin(@ApiParam(name="show", required=true) final boolean show);

    /**
     * If the user will be creating a new account, this method requires that the account use this email address.
     * @param email
     */
    @ApiDescription(value = "If the user will be creating a new account, this method requires that the account use this email address.")
    @ApiSince("01-15-2010")
    @ApiParams(value = "email")
    void requireEmail(final String email) throws WorkflowException;

    /**
     * Sets the login page for this response.  The loginPage must be of type login.  Pass null to use the default system login page.
     * @param loginPage - null or valid login Pal
     * @return true if loginPal was found
     */
    @ApiDescription(value = "Sets the login page for this response.  The loginPage must be of type login.  Pass null to use the default system login page.")
    @ApiSince("11-01-2010")
    boolean setLoginPage(@ApiParam(name="loginPage", allowEmpty = false, required = false) final String loginPage) throws WorkflowException;

    /**
     * If set to true, the transaction pal application will run without the standard navigator desktop.
     *
     * @param runHeadless boolean to run without desktop
     * @return true if the flag was set
     */
    @ApiDescription(value = "If set to true, the transaction pal application will run without the standard navigator desktop.")
    @ApiSince("01-11-2011")
    boolean setHeadless(@ApiParam(name="runHeadless", allowEmpty = false, required = true) final  boolean runHeadless) throws WorkflowException;

    /**
     * Show or hide the username field on the login screen.  This must be used in conjunction with requireEmail(..).
     * @param hideUsername boolean to hide the field
     */
    @ApiDescription(value = "Show or hide the username field on the login screen.  This must be used in conjunction with requireEmail(..).")
    @ApiSince("05-07-2026")
    void hideUsername(@ApiParam(name = "hideUsername", required = true, allowEmpty = false) final boolean hideUsername);

    /**
     * Returns the Data object for this response.
     *
     * @return data object, never null
     */
    @ApiDescription(value = "Returns the Data object for this response.")
    @ApiSince("02-22-2013")
    public Data getData();

    /**
     * Routes the user to Navigator and provides access to the first transaction
     * the user has active role in. New transaction created in case the user has
     * no transactions.
     *
     * @param action action to perform or fragment to render after login
     * @throws WorkflowException used to terminate the workflow
     */
    @ApiDescription(value = "Routes the user to Navigator and provides access to"
            + " the first transaction the user has active role in. New"
            + " transaction created in case the user has no transactions.")
    @ApiSince("05-15-2014")
    public void createOrGetFirstTransaction(
            @ApiParam(name = "action", allowEmpty = false, required = true)
            final String action
        ) throws WorkflowException;

    /**
     * Routes the user to Navigator and provides access to the last transaction
     * the user has active role in. New transaction created in case the user has
     * no transactions.
     *
     * @param action action to perform or fragment to render after login
     * @throws WorkflowException used to terminate the workflow
     */
    @ApiDescription(value = "Routes the user to Navigator and provides access to"
            + " the last transaction the user has active role in."
            + " New transaction created in case the user has no transactions.")
    @ApiSince("05-15-2014")
    public void createOrGetLastTransaction(
            @ApiParam(name = "action", allowEmpty = false, required = true)
            final String action
        ) throws WorkflowException;

    /**
     * Routes the user to Navigator and provides access to the Transaction associated with the Pin.  Depending on the
     * type of PIN, this will either require authentication by the user or direct access to Navigator without
     * authentication.
     * @param pin - the TrasnactionPin
     * @param action - action to carry out in the workflow attached to Navigator
     * @throws WorkflowException used to terminate the workflow
     */
    @ApiDescription(value = "Routes the user to Navigator and provides access "
            + "to the Transaction associated with the Pin.  Depending on the "
            + "type of PIN, this will either require authentication by the "
            + "user or direct access to Navigator without "
            + "authentication.")
    @ApiSince("05-15-2014")
    public void accessTransaction(
            @ApiParam(name = "pin", allowEmpty = false, required = true)
            final Pin pin, @ApiParam(name = "action", allowEmpty = false, required = true)
            final String action
        ) throws WorkflowException;

    /**
     * Routes the user to Navigator and creates a new Transaction.  Requires authentication by that user.
     * @param email - the email to associated username and password built into the transaction
     * @throws WorkflowException used to terminate the workflow
     */
    @ApiDescription(value = "Routes the user to Navigator and creates a new "
            + "Transaction.  Requires authentication by that user.")
    @ApiSince("05-15-2014")
    public void createNewTransaction(
            @ApiParam(name = "email", allowEmpty = false, required = true)
            final String email) throws WorkflowException;

    /**
     * Routes the user to Navigator and provides access to the specified Transaction. Requires authentication by that
     * user and authorization to be handled by the application (meaning the user must have a role on the transaction).
     * @param txId -- TransactionGuid to access
     * @param action - the action to carry out in the workflow
     * @param email - user's account email
     * @throws WorkflowException used to terminate the workflow
     */
    @ApiDescription(value = "Routes the user to Navigator and provides access to"
            + " the specified Transaction.  Requires authentication by that user"
            + " and authorization to be handled by the "
            + "application (meaning the user must have a role on the transaction).")
    @ApiSince("05-15-2014")
    public void accessTransaction(
            @ApiParam(name = "txId", allowEmpty = false, required = true)
            final String txId, @ApiParam(name = "action", allowEmpty = false, required = true)
            final String action, @ApiParam(name = "email", allowEmpty = false, required = true)
            final String email
        ) throws WorkflowException;

    /**
     * Routes the user to Navigator and creates a new Transaction.  Requires authentication by that user.  This method is
     * the equivalent of having a public tokenized link.
     * @throws WorkflowException used to terminate the workflow
     */
    @ApiDescription(value = "Routes the user to Navigator and creates a new "
            + "Transaction.  Requires authentication by that user.  This method "
            + "is the equivalent of having a public tokenized link.")
    @ApiSince("05-15-2014")
    public void createNewTransaction() throws WorkflowException;

    /**
     * Routes the user to Navigator and provides access to the specified Transaction. Requires authentication by that
     * user and authorization to be handled by the transaction.
     * @param txId -- TransactionGuid to access
     * @param action - the action to carry out in the workflow
     * @throws WorkflowException used to terminate the workflow
     */
    @ApiDescription(value = "Routes the user to Navigator and provides access to"
            + " the specified Transaction.  Requires authentication by that user"
            + " and authorization to be handled by the transaction.")
    @ApiSince("05-15-2014")
    public void accessTransaction(
            @ApiParam(name = "txId", allowEmpty = false, required = true)
            final String txId, @ApiParam(name = "action", allowEmpty = false, required = true)
            final String action
        ) throws WorkflowException;

    /**
     * Specifies the url the user should be taken to if password is forgotten.  This requires the web pal to control password resets and this must be permitted by the cloud.
     * @param url string
     * @throws WorkflowException thrown if error
     */
    @ApiDescription(value = "Specifies the url the user should be taken to if password is forgotten.  This requires the web pal to control password resets and this must be permitted by the cloud.")
    @ApiSince("07-20-2026")
    void setForgotPasswordUrl(@ApiParam(name = "url", allowEmpty = false) final String url) throws WorkflowException;

    /**
     * Sets up this response with the authData provided.  See WebController.getAuthData(String token)
     * @param data returned from getAuthData
     * @throws WorkflowException thrown if error
     */
    @ApiDescription(value = "Sets up this response with the authData provided.  See WebController.getAuthData(String token)")
    @ApiSince("08-13-2026")
    void setAuthData(@ApiParam(name = "data", allowEmpty = false) final Data data) throws WorkflowException;

    /**
     * If true this will not route authentication to the web site controlling auth.
     * @param finalHop true for final hop
     * @throws WorkflowException thrown if error
     */
    @ApiDescription(value = "If true this will not route authentication to the web site controlling auth.")
    @ApiSince("08-13-2026")
    void setFinalHop(@ApiParam(name = "finalHp", allowEmpty = false) final boolean finalHop) throws WorkflowException;
}
