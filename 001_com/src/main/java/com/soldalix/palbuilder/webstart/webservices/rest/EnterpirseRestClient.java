/*
 * Client for the enterprise single-sign-on operations under /cpservice/rest/enterprises. Each
 * method builds a POST or GET HttpMethod with form parameters and hands it to the inherited
 * execute along with a sub-path.
 */
package com.soldalix.palbuilder.webstart.webservices.rest;

import com.soldalix.palbuilder.webstart.webservices.EnterpriseServiceClient;
import com.soldalix.palbuilder.webstart.webservices.WebServiceException;

public class EnterpirseRestClient extends RestClient implements EnterpriseServiceClient {

	static final String BASE_URI = "/cpservice/rest/enterprises";

	@Override
	protected String getBaseUri() {
		return BASE_URI;
	}

	@Override
	public String createSingleSignOn(String firstName, String lastName, String email)
			throws WebServiceException {
		HttpMethod method = HttpMethod.createPOST();
		// Null or blank names or email are dropped by addParameter, not sent as empty values.
		method.addParameter("firstName", firstName);
		method.addParameter("lastName", lastName);
		method.addParameter("email", email);

		return (String) execute(method, "/sso");
	}

	@Override
	public String inviteSingleSignOn(String email) throws WebServiceException {
		HttpMethod method = HttpMethod.createPOST();
		method.addParameter("email", email);

		return (String) execute(method, "/sso/invite");
	}

	@Override
	public void deleteSingleSignOn(String sso) throws WebServiceException {
		HttpMethod method = HttpMethod.createPOST();
		method.addParameter("sso", sso);

		// The result of execute is thrown away, so failure shows only as a WebServiceException.
		execute(method, "/sso/delete");
	}

	@Override
	public boolean isRegistered(String email) throws WebServiceException {
		HttpMethod method = HttpMethod.createGET();
		method.addParameter("email", email);

		return (Boolean) execute(method, "/sso/registered");
	}

}
