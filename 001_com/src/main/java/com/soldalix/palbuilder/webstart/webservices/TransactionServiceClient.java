package com.soldalix.palbuilder.webstart.webservices;

import com.veldalor.NameValue;
import com.veldalor.transaction.TransactionContent;
import com.veldalor.transaction.TransactionInfo;
import com.veldalor.transaction.TransactionResult;
import com.veldalor.transaction.TransactionSearch;

import java.util.List;

/**
 * A client connects over wire to the Transaction Service layer.
 */
public interface TransactionServiceClient extends ServiceClient {


    /**
     * Create a Transaction ID against a PAL ID
     *
     * @param palGUID the PAL global unique ID
     */
    String createTransaction(String palGUID) throws WebServiceException;

    /**
     * Execute the workflow against a Transaction
     */
    List<NameValue> runTransaction(String txID, TransactionContent content) throws WebServiceException;

    /**
     * Execute the workflow against a Transaction
     */
    TransactionResult runWorkflow(String txID, TransactionContent content) throws WebServiceException;

    /**
     * Search and retrive Transactions
     *
     * @param ts search criteria
     * @return search result
     */
    List<TransactionInfo> getTransactionList(TransactionSearch ts) throws WebServiceException;

    /**
     * Callers in TransactionServiceFacade pass "auto" here when they have no sso.
     */
    String createSingleUseToken(String txnID, String sso) throws WebServiceException;

    /**
     * Creates an anonymous token for a transaction.
     *
     * @param txID   the transaction ID
     * @param sso    the SSO to use
     * @param action the action to perform
     */
    String createAnonymousToken(String txID, String sso, String action) throws WebServiceException;

    /**
     * Removes all roles for a specific PAL
     *
     * @param palguid the PAL's GUID to remove roles from
     */
    int removeAllRoles(String palguid) throws WebServiceException;

    /**
     * Removes a role from a transaction
     *
     * @param txID the transaction to remove the role from
     * @param sso  the SSO to remove
     */
    int removeRole(String txID, String sso) throws WebServiceException;

    TransactionResult getTransactionFromEmail(String email, String palID) throws WebServiceException;
}
