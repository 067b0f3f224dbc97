/*
 * Delegates console operations to the client that ServiceFactory provides for the session,
 * renaming parameters along the way. reset asks the factory again, which returns the cached client
 * unless that client's session differs from this one.
 */
package com.soldalix.palbuilder.webstart.webservices;

import com.veldalor.console.ConsoleContent;
import com.veldalor.console.ConsoleResult;
import com.veldalor.pal.PalInfo;
import com.veldalor.pal.PalSearch;

import java.util.List;

public class ConsoleServiceFacade extends ServiceFacade {

	protected ConsoleServiceClient service;

	public ConsoleServiceFacade(Session session) {
		super(session);
		service = ServiceFactory.getInstance().getConsoleServiceClient(session);
	}

	@Override
	public void reset() {
		service = ServiceFactory.getInstance().getConsoleServiceClient(session);
	}

	/**
	 * email is passed where the client expects an ssoId.
	 */
	public String createAccessToken(String palId, String email, boolean hasUpdate, String updateLabel)
			throws WebServiceException {
		return(service.createSingleUseConsoleToken(palId, email, hasUpdate, updateLabel));
	}

	public ConsoleResult runWorkflow(String editToken, ConsoleContent content)
			throws WebServiceException {
		return(service.runWorkflow(editToken, content));
	}

	public boolean grantAccess(String palId, String email, boolean update) throws WebServiceException {
		return(service.grantConsolePalAccess(palId, email, update));
	}

	/**
	 * fromAddress goes in as the ssoId, and fromUpdateAddress as the enableUpdate flag.
	 */
	public boolean revokeAccess(String palId, String fromAddress, boolean fromUpdateAddress) throws WebServiceException {
		return(service.deleteConsolePalAccess(palId, fromAddress, fromUpdateAddress));
	}

	public List<PalInfo> getPals(PalSearch search) throws WebServiceException {
		return(service.getConsolePalList(search));
	}
}
