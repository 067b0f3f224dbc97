/*
 * Declares console operations that each return a ConsoleResult. They run a console web-service
 * workflow for a transaction, issue single-use tokens, grant or delete pal access for a user, and
 * list pals by search criteria.
 */
package com.veldalor.services;

import com.veldalor.console.ConsoleContent;
import com.veldalor.console.ConsoleResult;
import com.veldalor.pal.PalSearch;

public interface ConsoleService {

	public ConsoleResult runConsoleWebServiceWorkflow(String transactionId, ConsoleContent content);
	
	public ConsoleResult createSingleUseConsoleToken(String palId, String email, boolean emailToken, String tokenType);
	
	public ConsoleResult grantConsolePalAccess(String palIds, String userId, boolean remoteProcess);
	
	public ConsoleResult deleteConsolePalAccess(String palIds, String userId, boolean returnImmediately);
	
	public ConsoleResult getConsolePalList(PalSearch searchCriteria);
	
}
