/*
 * Passes single sign-on calls straight through to the enterprise client for its session and
 * returns the results unchanged. The client comes from ServiceFactory. reset fetches it again and
 * gets the cached instance while its session still matches.
 */
package com.soldalix.palbuilder.webstart.webservices;

public class EnterpriseServiceFacade extends ServiceFacade {

	protected EnterpriseServiceClient service;

	public EnterpriseServiceFacade(Session session) {
		super(session);
		service = ServiceFactory.getInstance().getEnterpriseServiceClient(session);
	}

	@Override
	public void reset() {
		service = ServiceFactory.getInstance().getEnterpriseServiceClient(session);
	}

	public String createSSO(String firstName, String lastName, String email) throws WebServiceException {
		return(service.createSingleSignOn(firstName, lastName, email));
	}

	public String inviteSSO(String email) throws WebServiceException {
		return(service.inviteSingleSignOn(email));
	}

	public void deleteSSO(String ssoId) throws WebServiceException {
		service.deleteSingleSignOn(ssoId);
	}

	public boolean isRegistered(String ssoId) throws WebServiceException {
		return(service.isRegistered(ssoId));
	}

}
