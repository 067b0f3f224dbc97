/*
 * Console operations that a service client offers: running workflows with a token and content,
 * issuing single-use tokens for a pal and single sign-on id, granting and deleting pal access, and
 * listing pals for a search. Every call can throw WebServiceException.
 */
package com.soldalix.palbuilder.webstart.webservices;

import com.veldalor.NameValue;
import com.veldalor.console.ConsoleContent;
import com.veldalor.console.ConsoleResult;
import com.veldalor.pal.PalInfo;
import com.veldalor.pal.PalSearch;

import java.util.List;

public interface ConsoleServiceClient extends ServiceClient {

	public List<NameValue> runConsoleWebServiceWorkflow(String token, ConsoleContent content) throws WebServiceException;

    public ConsoleResult runWorkflow(String token, ConsoleContent content) throws WebServiceException;

	public String createSingleUseConsoleToken(String palId, String ssoId, boolean update, String updateLabel) throws WebServiceException;

    public boolean grantConsolePalAccess(String palId, String ssoId, boolean enableUpdate) throws WebServiceException;
	
	public boolean deleteConsolePalAccess(String palId, String ssoId, boolean enableUpdate) throws WebServiceException;

	public List<PalInfo> getConsolePalList(PalSearch search) throws WebServiceException;

}
