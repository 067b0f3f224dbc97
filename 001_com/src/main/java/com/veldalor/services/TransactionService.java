/*
 * Declares transaction operations that each return a TransactionResult, most of them keyed by a
 * pal id. They create and run transactions with posted content, search transactions, issue
 * single-use or anonymous tokens, remove one or all roles, and look up a transaction by email.
 */
package com.veldalor.services;

import com.veldalor.transaction.TransactionContent;
import com.veldalor.transaction.TransactionResult;
import com.veldalor.transaction.TransactionSearch;

public interface TransactionService {

	public TransactionResult createTransaction(String palId);

	public TransactionResult runTransaction(String palId, TransactionContent postData);

	public TransactionResult getTransactionList(TransactionSearch searchCriteria);

	public TransactionResult createSingleUseToken(String palId, String email);

	public TransactionResult createAnonymousToken(String palId, String owner, String roleName);

	public TransactionResult removeRole(String palId, String roleName);
	
	public TransactionResult removeAllRoles(String palId);

	public TransactionResult getTransactionFromEmail(String palId, String email);


}
