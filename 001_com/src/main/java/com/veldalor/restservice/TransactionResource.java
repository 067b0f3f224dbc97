package com.veldalor.restservice;

import com.veldalor.NameValue;
import com.veldalor.transaction.TransactionContent;
import com.veldalor.transaction.TransactionInfo;
import com.veldalor.transaction.TransactionResult;
import com.veldalor.transaction.TransactionSearch;

import java.util.List;

/**
 * Transaction resource.
 *
 */
@Resource(path = "transactions", description = "Transactions rest service")
public interface TransactionResource {

    /**
     * Create a new transaction from the specified pal and returns the ID of the transaction..
     *
     * @param palId  Pal ID
     * @return   transaction ID
     */
    @Method(type = HttpMethodType.POST, description = "Create a new transaction from the specified pal and returns the ID of the transaction..", sample = "createTransaction.xml")
    public String createTransaction(
            @Parameter(name = "palId", required = true, description = "Pal ID") String palId);

    /**
     * Runs the Pal's workflow.
     * Returns the data collected from the workflow.
     *
     * @param transactionId String
     * @param content       TransactionContent object
     * @return              List of NameValue objects
     */
    @Method(path = "*/run", type = HttpMethodType.POST, description = "Run the web service workflow from the transaction specified by transactionId", sample = "runTransaction.xml", genericClass = NameValue.class)
    public List<NameValue> runTransaction(@Parameter(name = "transactionId", createFrom = ParameterSourceType.PATH, pathelement = 1, required = true, description = "Transaction ID") String transactionId,
                                          @Parameter(name = "content", createFrom = ParameterSourceType.BODY, description = "Transaction content") TransactionContent content);

    /**
     * Runs the Pal's workflow.
     * Returns the result of the workflow.
     *
     * @param transactionId String
     * @param content       TransactionContent object
     * @return TransactionResult
     */
    @Method(path = "*/runWorkflow", type = HttpMethodType.POST, description = "Run the web service workflow from the transaction specified by transactionId", sample = "runTransactionWorkflow.xml")
    public TransactionResult runWorkflow(@Parameter(name = "transactionId", createFrom = ParameterSourceType.PATH, pathelement = 1, required = true, description = "Transaction ID") String transactionId,
                                         @Parameter(name = "content", createFrom = ParameterSourceType.BODY, description = "Transaction content") TransactionContent content);

    /**
     * Returns a list of transactions matching the search criteria.
     *
     * @param searchTerms optional search parameters
     * @return List of TransactionInfo
     */
    @Method(type = HttpMethodType.GET, description = "Retrieves a list of transactions matching the search criteria.", sample = "getTransactionList.xml", genericClass = TransactionInfo.class)
    public List<TransactionInfo> getTransactionList(@Parameter(name = "search", createFrom = ParameterSourceType.HEADER, description = "Optional TransactionSearch object (created from headers map") TransactionSearch searchTerms);

    /**
     * Retrieves a TransactionInfo details.
     *
     * @param transactionId Transaction ID
     * @return TransactionInfo
     */
    @Method(path = "*", type = HttpMethodType.GET, description = "Retrieves TransactionInfo object details", sample = "getTransactionInfo.xml")
    public TransactionInfo getTransactionInfo(@Parameter(name = "id", createFrom = ParameterSourceType.PATH, pathelement = 1, required = true, description = "Transaction ID") String transactionId);

    /**
     * Creates a single use token for the specified transaction which is good for 60 seconds.
     *
     * @param transactionId Transaction ID
     * @param userSSO the SSO for the associated user
     * @return the token
     */
    @Method(path = "*/token", type = HttpMethodType.POST, description = "Creates a single use token for the specified transaction which is good for 60 seconds.", sample = "transCreateSingleUserToken.xml")
    public String createSingleUseToken(@Parameter(name = "transactionId", createFrom = ParameterSourceType.PATH, pathelement = 1, required = true, description = "Transaction ID") String transactionId,
                                       @Parameter(name = "userSSO", required = true, description = "SSO for user") String userSSO);

    /**
     * Creates a single use token for anonymous access to the specified transaction which is good for 60 seconds.
     *
     * @param transactionId Transaction ID
     * @param userSSO the SSO for the associated user
     * @param action action to pass to the workflow
     * @return the token
     */
    @Method(path = "*/anonymous", type = HttpMethodType.POST, description = "Creates a single use token for anonymous access to the specified transaction which is good for 60 seconds.", sample = "transCreateAnonymousToken.xml")
    public String createAnonymousToken(@Parameter(name = "transactionId", createFrom = ParameterSourceType.PATH, pathelement = 1, required = true, description = "Transaction ID") String transactionId,
            @Parameter(name = "userSSO", required = true, description = "SSO for user") String userSSO,
            @Parameter(name = "action", required = false, description = "action to pass to workflow") String action);

    /**
     * Removes all roles for the given SSO on the specified transaction.
     *
     * @param transactionId Transaction ID
     * @param userSSO SSO of the user to remove
     * @return 1 on sucesss and 0 on failure
     */
    @Method(path = "*/removeRole", type = HttpMethodType.POST, description = "Removes all roles for the given SSO on the specified transaction", sample = "removeRole.xml")
    public int removeRole(@Parameter(name = "transactionId", createFrom = ParameterSourceType.PATH, pathelement = 1, required = true, description = "Transaction ID") String transactionId,
                                       @Parameter(name = "userSSO", required = true, description = "SSO for user") String userSSO);

    /**
     * Removes all roles for the given SSO for caller's enterprise.
     *
     * @param userSSO SSO of the user to remove
     * @return 1 on sucesss and 0 on failure
     */
    @Method(path = "removeAllRoles", type = HttpMethodType.POST, description = "Removes all roles for the given SSO for caller's enterprise", sample = "removeAllRoles.xml")
    public int removeAllRoles(@Parameter(name = "userSSO", required = true, description = "SSO for user") String userSSO);
    
    /**
     * Returns information on the given transaction including the action associated with the email link. Pass both parameters in encrypted form.
     *
     * @param encryptedToken authentication token associated with email link
     * @param encryptedAction action specified in the email link
     * @return Transaction information and the action associated with the email link
     */
    @Method(path = "getTransactionFromEmail", type = HttpMethodType.GET, description = "Returns information on the given transaction including the action associated with the email link", sample = "getTransactionFromEmail.xml")
    public TransactionResult getTransactionFromEmail(@Parameter(name = "encryptedToken", required = true, description = "Encrypted Token for link") String encryptedToken,
                                                     @Parameter(name = "encryptedAction", required = true, description = "Encrypted Action for link") String encryptedAction);
}
