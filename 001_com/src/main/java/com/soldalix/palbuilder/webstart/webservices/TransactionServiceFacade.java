package com.soldalix.palbuilder.webstart.webservices;

import com.veldalor.pal.PalInfo;
import com.veldalor.pal.PalSearch;
import com.veldalor.transaction.TransactionContent;
import com.veldalor.transaction.TransactionInfo;
import com.veldalor.transaction.TransactionResult;
import com.veldalor.transaction.TransactionSearch;

import java.util.List;

/**
 * Facade for workflows invocations
 */
public class TransactionServiceFacade extends ServiceFacade {

    /**
     * Not final: reset() swaps in new clients.
     */
    protected TransactionServiceClient transactionService;

    protected PalServiceClient palService;

    /**
     * Both clients come from the factory for this session at construction.
     */
    public TransactionServiceFacade(Session sess) {
        super(sess);
        transactionService = ServiceFactory.getInstance().getTransactionServiceClient(sess);
        palService = ServiceFactory.getInstance().getPalServiceClient(sess);
    }

    /**
     * Session.reset() calls this only while the session is valid.
     */
    @Override
    public void reset() {
        this.transactionService = ServiceFactory.getInstance().getTransactionServiceClient(session);
        this.palService = ServiceFactory.getInstance().getPalServiceClient(session);
    }

    /**
     * Creates a single-use token against a PAL using the "auto" SSO
     *
     * @param palGUID A PAL
     * @return the token received from the PAL service
     */
    public String createTransaction(String palGUID) throws WebServiceException {
        // This asks the PAL service, not the transaction service, so no transaction ID is created
        // here.
        return this.palService.createSingleUseToken(palGUID, "auto");
    }

    public String createTransactionWithSSO(String palGUID, String sso) throws WebServiceException {
        // A null sso falls back to "auto", the same as createTransaction().
        return this.palService.createSingleUseToken(palGUID, null == sso ? "auto" : sso);
    }

    public String createAnonymousTransactionWithSSO(String palGUID, String sso, String action) throws
            WebServiceException {
        // Two server calls. If the token request fails, the transaction created here already
        // exists on the server.
        String txID = this.transactionService.createTransaction(palGUID);
        if (null == txID)
            throw new WebServiceException("No transaction ID received");
        // A null sso and a null action are defaulted inside enterTransactionAnonymously().
        return this.enterTransactionAnonymously(txID, sso, action);
    }

    /**
     * Create a transaction ID against a PAL and invoke the workflow internally.
     *
     * @param palGUID The PAL
     * @param content Workflow context, or null if workflow requires none
     * @return Transaction Object
     */
    public TransactionResult createTransactionAndRunWorkflow(String palGUID, TransactionContent content) throws WebServiceException {
        // A null ID becomes an exception before the workflow call, so runWorkflow() never sees a
        // null txID from here.
        String txID = this.transactionService.createTransaction(palGUID);
        if (null == txID) {
            throw new WebServiceException("No transaction ID received");
        }

        return this.runWorkflow(txID, content);
    }

    /**
     * Create a authentication token and returns the token for caller to use in the future to invoke server methods
     *
     * @param txID A transaction GUID
     * @return WebService authentication token
     */
    public String enterTransaction(String txID, String sso) throws WebServiceException {
        return this.transactionService.createSingleUseToken(txID, null == sso ? "auto" : sso);
    }

    public String enterTransactionAnonymously(String txID, String sso, String action) throws WebServiceException {
        // A null action becomes the literal "action", and a null sso becomes "auto".
        return this.transactionService.createAnonymousToken(txID, null == sso ? "auto" : sso,
                null == action ? "action" : action);
    }

    /**
     * Invoke a workflow against a transaction
     *
     * @param txID    the transaction ID.  This transaction must be created prior to this call.
     * @param content Workflow context, or null if workflow requires none
     */
    public TransactionResult runWorkflow(String txID, TransactionContent content) throws WebServiceException {
        return this.transactionService.runWorkflow(txID, content);
    }


    /**
     * Search user's own PALs
     *
     * @param ps search criteria
     * @return search result
     */
    public List<PalInfo> getPals(PalSearch ps) throws WebServiceException {
        return palService.getPalList(ps);
    }

    /**
     * Search transactions
     *
     * @param tc search criteria
     * @return search result
     */
    public List<TransactionInfo> getTransactions(TransactionSearch tc) throws WebServiceException {
        return this.transactionService.getTransactionList(tc);
    }

    /**
     * Remove the specified role from the WebService transaction.
     *
     * @param txId the transaction to remove the role from
     * @param sso  the SSO of the role to be removed
     */
    public int deleteRoles(String txId, String sso) throws WebServiceException {
        return this.transactionService.removeRole(txId, sso);
    }
}
