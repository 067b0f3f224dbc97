/*
 * Client for the mobile service under /cpmobile. The constructor registers XStream aliases for the
 * mobile pal types so responses map to those classes. install and uninstall go out as POST, and
 * the other calls as GET with a sub-path. search sends its fields as query parameters, because
 * HttpMethod appends parameters to the URL for GET.
 */
package com.soldalix.palbuilder.webstart.webservices.rest;

import com.veldalor.pal.PagedPalSearch;
import com.veldalor.pal.PalSearchResult;
import com.veldalor.pal.mobile.MobileFeature;
import com.veldalor.pal.mobile.MobileLayoutEntry;
import com.veldalor.pal.mobile.MobilePalDetails;
import com.veldalor.pal.mobile.MobilePalInfo;
import com.soldalix.palbuilder.webstart.webservices.MobileServiceClient;
import com.soldalix.palbuilder.webstart.webservices.WebServiceException;

import java.util.List;

public class MobileRestServiceClient extends RestClient implements MobileServiceClient {

	public MobileRestServiceClient() {
		super();
		xStream.alias("MobilePalInfo", MobilePalInfo.class);
		xStream.alias("MobilePalDetails", MobilePalDetails.class);
		xStream.alias("PalSearchResult", PalSearchResult.class);
		xStream.alias("PagedPalSearch", PagedPalSearch.class);
		xStream.alias("MobileFeature", MobileFeature.class);
		xStream.alias("MobileLayoutEntry", MobileLayoutEntry.class);
	}

	@Override
	public boolean authenticate() throws WebServiceException {
		try {
			// Turns only a WebServiceException whose message is exactly "Unauthorized" into false.
			// Any other message, or a null message, is rethrown.
			return (Boolean) execute(HttpMethod.createGET(), "/auth");
		} catch (WebServiceException e) {
			if ("Unauthorized".equals(e.getMessage()))
				return false;
			throw e;
		}
	}

	@Override
	public MobilePalDetails install(String palId) throws WebServiceException {
		// palId is appended unencoded, so palId "42" gives "/install/42".
		return (MobilePalDetails) execute(HttpMethod.createPOST(), "/install/" + palId);
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<String> listInstalledPals() throws WebServiceException {
		return (List<String>) execute(HttpMethod.createGET(), "/listInstalledPals");
	}

	@Override
	public PalSearchResult search(PagedPalSearch search) throws WebServiceException {
		// search is dereferenced at once, so a null search throws NullPointerException.
		HttpMethod method = HttpMethod.createGET();
		// addParameter omits null or blank text fields. Page numbers and flags are always sent, so
		// pageNumber 0 becomes "0".
		method.addParameter("name", search.getName());
		method.addParameter("category", search.getCategory());
		method.addParameter("description", search.getDescription());
		method.addParameter("publisher", search.getPublisher());
		method.addParameter("pageNumber", Integer.toString(search.getPageNumber()));
		method.addParameter("pageSize", Integer.toString(search.getPageSize()));
		method.addParameter("includeTest", Boolean.toString(search.isIncludeTest()));
		method.addParameter("matchAny", Boolean.toString(search.isMatchAny()));

		return (PalSearchResult) execute(method, "/searchPages");
	}

	@Override
	public MobilePalDetails sync(String palId) throws WebServiceException {
		return (MobilePalDetails) execute(HttpMethod.createGET(), "/sync/" + palId);
	}

	@Override
	public boolean uninstall(String palId) throws WebServiceException {
		// The Boolean result is unboxed, so a null result would throw NullPointerException.
		return (Boolean) execute(HttpMethod.createPOST(), "/uninstall/" + palId);
	}

	@Override
	protected String getBaseUri() {
		// Returns a literal here, where the other clients return a BASE_URI constant.
		return "/cpmobile";
	}

}
