/*
 * Single sign-on operations: creating an account from a name and email, inviting by email,
 * deleting by id, and checking registration.
 */
package com.soldalix.palbuilder.webstart.webservices;

public interface EnterpriseServiceClient extends ServiceClient {

	public String createSingleSignOn(String firstName, String lastName, String email) throws WebServiceException;

	public String inviteSingleSignOn(String email) throws WebServiceException;

	public void deleteSingleSignOn(String ssoId) throws WebServiceException;

	public boolean isRegistered(String ssoId) throws WebServiceException;

}
