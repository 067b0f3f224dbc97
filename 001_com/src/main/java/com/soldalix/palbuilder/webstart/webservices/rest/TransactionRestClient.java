/*
 * Calls the transactions REST resource, using RestClient for transport and XStream mapping. Each
 * operation builds a GET or POST HttpMethod, adds its arguments as parameters or headers, and
 * passes a path under BASE_URI to execute, which casts the decoded reply to the return type. The
 * constructor adds aliases for the transaction types that replies may contain.
 */
package com.soldalix.palbuilder.webstart.webservices.rest;

import com.veldalor.Message;
import com.veldalor.NameValue;
import com.veldalor.Payload;
import com.veldalor.transaction.TransactionContent;
import com.veldalor.transaction.TransactionInfo;
import com.veldalor.transaction.TransactionResult;
import com.veldalor.transaction.TransactionSearch;
import com.soldalix.palbuilder.webstart.webservices.TransactionServiceClient;
import com.soldalix.palbuilder.webstart.webservices.WebServiceException;

import java.util.List;

/**
 * The transaction operation client.
 *
 *
 */
public class TransactionRestClient
extends RestClient 
implements TransactionServiceClient {

    /** The base URI. */
    final static String BASE_URI = "/cpservice/rest/transactions";

    /**
     * Constructor.
     */
    public TransactionRestClient() {

        // Runs after the RestClient constructor, so the base permissions and aliases are already
        // set. These classes fall under the com.veldalor wildcard and need no extra permission.
        // TransactionResult is already aliased in the base class; repeating the same mapping
        // changes nothing.
        xStream.alias("TransactionInfo", TransactionInfo.class);
        xStream.alias("NameValue", NameValue.class);
        xStream.alias("TransactionContent", TransactionContent.class);
        xStream.alias("Payload", Payload.class);
        xStream.alias("TransactionResult", TransactionResult.class);
        xStream.alias("Message", Message.class);
    }

    /**
     * @see com.soldalix.palbuilder.webstart.webservices.rest.RestClient#getBaseUri()
     */
    @Override
    protected String getBaseUri() {
        // getEndpoint puts this between the environment URL and each operation's own path.
        return TransactionRestClient.BASE_URI;
    }

    /**
     * @see com.soldalix.palbuilder.webstart.webservices.TransactionServiceClient#createTransaction(String)
     */
    @Override
    public String createTransaction(String palId) 
    throws WebServiceException {
        
        HttpMethod method = HttpMethod.createPOST();
        // The PAL id is sent as a request parameter, not as part of the path.
        method.addParameter("palId",  palId);
        
        // This picks the two-argument execute with a null uri, so the request goes to the base URI
        // itself and has no body.
        return execute(method, null);
    }

    /**
     * @see com.veldalor.transactionservice.TransactionService#runTransaction(String, com.veldalor.transaction.TransactionContent)
     */    
    @Override
    public List<NameValue> runTransaction(String transactionId, TransactionContent content) 
    throws WebServiceException {

        HttpMethod method = HttpMethod.createPOST();

        // Passing the content uses the three-argument execute, which serializes it as the request
        // body. A transaction id of "42" posts to ".../42/run".
        return execute(method, content, "/" + transactionId + "/run");
    }

    /**
     * @see com.soldalix.palbuilder.webstart.webservices.TransactionServiceClient#runWorkflow(String, com.veldalor.transaction.TransactionContent)
     */    
    @Override
    public TransactionResult runWorkflow(String transactionId, TransactionContent content) 
    throws WebServiceException {

        HttpMethod method = HttpMethod.createPOST();

        // This is the same call shape as runTransaction with a different path, and the reply is
        // read as a TransactionResult.
        return execute(method, content, "/" + transactionId + "/runWorkflow");
    }
    /**
     * @see com.veldalor.transactionservice.TransactionService#getTransactionList(com.veldalor.transaction.TransactionSearch)
     */    
    @Override
    public List<TransactionInfo> getTransactionList(TransactionSearch info) 
    throws WebServiceException {

        // The search criteria travel as request headers rather than parameters. With a null info,
        // the GET goes out with no criteria at all.
        HttpMethod method = HttpMethod.createGET();
        if (null != info) {
            method.addHeader("name", info.getName());
            method.addHeader("description", info.getDescription());
            method.addHeader("category", info.getCategory());   
            method.addHeader("palId", info.getPalId());
            method.addHeader("sso", info.getSso());
            method.addHeader("status", info.getStatus());
            method.addHeader("systemStatus", info.getSystemStatus());
            method.addHeader("webServiceStatus", info.getWebServiceStatus());
            // Booleans and numbers are sent as their string forms, such as "true" or "0".
            method.addHeader("includeTest", Boolean.toString(info.isIncludeTest()));
            method.addHeader("startRecord", Integer.toString(info.getStartRecord()));
            method.addHeader("exactName", Boolean.toString(info.isExactName()));
            method.addHeader("exactDescription", Boolean.toString(info.isExactDescription()));
            method.addHeader("exactCategory", Boolean.toString(info.isExactCategory()));
        }
        // This goes to the base URI with no sub-path, and the reply is expected to decode to a
        // list.
        return execute(method, null);
    }

    /**
     * @see com.veldalor.transactionservice.TransactionService#createSingleUseToken(String, String)
     */    
    @Override
    public String createSingleUseToken(final String transactionId, final String userSSO) 
    throws WebServiceException {

        HttpMethod method = HttpMethod.createPOST();
        method.addParameter("userSSO",  userSSO);

        // The two-argument execute treats this string as the uri, so no body is sent and userSSO
        // travels as a parameter.
        return execute(method, "/" + transactionId + "/token");
    }

    /**
     * @see com.soldalix.palbuilder.webstart.webservices.TransactionServiceClient#createAnonymousToken(String, String, String)
     */   
    @Override 
    public String createAnonymousToken(final String transactionId, final String userSSO, String action) 
    throws WebServiceException {

        HttpMethod method = HttpMethod.createPOST();
        method.addParameter("userSSO",  userSSO);
        
        // The action parameter is left off entirely when action is null.
        if (null != action) {
        	method.addParameter("action",  action);
        }
        return execute(method, "/" + transactionId + "/anonymous");
    }

    /**
     * @see com.veldalor.transactionservice.TransactionService#removeRole(java.lang.String, java.lang.String)
     */    
    @Override
    public int removeRole(final String transactionId, final String userSSO) 
    throws WebServiceException {

        HttpMethod method = HttpMethod.createPOST();
        method.addParameter("userSSO",  userSSO);

        // The decoded reply is cast to Integer and then unboxed to the int return value.
        return (Integer) execute(method, "/" + transactionId + "/removeRole");
    }

    /**
     * @see com.veldalor.transactionservice.TransactionService#removeAllRoles(java.lang.String)
     */    
    @Override
    public int removeAllRoles(final String userSSO) 
    throws WebServiceException {

        HttpMethod method = HttpMethod.createPOST();
        method.addParameter("userSSO",  userSSO);

        // This path has no transaction id, so the call is not tied to one transaction.
        return (Integer) execute(method, "/removeAllRoles");
    }
    
    /**
     * @see com.veldalor.transactionservice.TransactionService#getTransactionFromEmail(java.lang.String, java.lang.String)
     */    
    @Override
    public TransactionResult getTransactionFromEmail(final String transactionIdToken, final String jumpToQuestionActionEncryptedToken) 
    throws WebServiceException {

        HttpMethod method = HttpMethod.createGET();
        method.addParameter("encryptedToken",  transactionIdToken);
        method.addParameter("encryptedAction",  jumpToQuestionActionEncryptedToken);

        // Both tokens are passed as they are given, as GET parameters.
        return (TransactionResult)execute(method, "/getTransactionFromEmail");
    }
}
