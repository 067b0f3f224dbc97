/*
 * Client for the pals service under /cpservice/rest/pals. getPalList turns a PalSearch into
 * request headers on a GET. createSingleUseToken posts the userSSO form parameter to a path built
 * from the pal id. The PalInfo alias registered in the constructor lets list results come back as
 * PalInfo objects.
 */
package com.soldalix.palbuilder.webstart.webservices.rest;

import com.veldalor.pal.PalInfo;
import com.veldalor.pal.PalSearch;
import com.soldalix.palbuilder.webstart.webservices.PalServiceClient;
import com.soldalix.palbuilder.webstart.webservices.WebServiceException;

import java.util.List;

/**
 * <p>
 * Implementation of {@link PalServiceClient} over the REST web service.
 * </p>
 */
public class PalRestClient extends RestClient implements PalServiceClient {

	static final String BASE_URI = "/cpservice/rest/pals";

	public PalRestClient () {
		super();
		xStream.alias("PalInfo", PalInfo.class);
	}

	@Override
	protected String getBaseUri () {
		return BASE_URI;
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<PalInfo> getPalList (PalSearch search) throws WebServiceException {
		HttpMethod method = HttpMethod.createGET();
		// A null search adds no headers, so the list request carries no filters.
		if (null != search) {
			method.addHeader("name", search.getName());
			method.addHeader("description", search.getDescription());
			method.addHeader("category", search.getCategory());
			method.addHeader("exactName", Boolean.toString(search.isExactName()));
			method.addHeader("exactDescription", Boolean.toString(search.isExactDescription()));
			method.addHeader("exactCategory", Boolean.toString(search.isExactCategory()));
			// Numeric and boolean fields are always sent, since their string forms are never
			// blank, so startRecord 0 becomes "0".
			method.addHeader("startRecord", Integer.toString(search.getStartRecord()));
			method.addHeader("includeTest", Boolean.toString(search.isIncludeTest()));
		}
		// null is passed as the path, while every other call here passes a sub-path.
		return (List<PalInfo>) execute(method, null);
	}

	@Override
	public String createSingleUseToken (String palId, String sso) throws WebServiceException {
		HttpMethod method = HttpMethod.createPOST();
		// The parameter is named userSSO here, unlike ssoId in the console client. A null or blank
		// sso is dropped.
		method.addParameter("userSSO", sso);

		return (String) execute(method, "/" + palId + "/token");
	}
}
