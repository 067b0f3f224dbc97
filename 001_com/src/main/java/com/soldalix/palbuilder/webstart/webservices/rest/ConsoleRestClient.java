/*
 * Client for the console REST service under /cpservice/rest/console. Each operation builds a new
 * HttpMethod, fills in form parameters or headers, and passes it to the inherited execute with a
 * path below the base URI. It then casts the returned object to the type the interface expects.
 * The constructor registers XStream aliases so that element names such as PalInfo or ConsoleResult
 * map to these classes, and those aliases are in place before any call can run.
 */
package com.soldalix.palbuilder.webstart.webservices.rest;

import com.veldalor.Message;
import com.veldalor.NameValue;
import com.veldalor.Payload;
import com.veldalor.console.ConsoleContent;
import com.veldalor.console.ConsoleResult;
import com.veldalor.pal.PalInfo;
import com.veldalor.pal.PalSearch;
import com.soldalix.palbuilder.webstart.webservices.ConsoleServiceClient;
import com.soldalix.palbuilder.webstart.webservices.WebServiceException;

import java.util.List;

public class ConsoleRestClient extends RestClient implements ConsoleServiceClient {

	static final String BASE_URI = "/cpservice/rest/console";

	public ConsoleRestClient() {
		super();
		xStream.alias("PalInfo", PalInfo.class);
		xStream.alias("NameValue", NameValue.class);
		xStream.alias("ConsoleContent", ConsoleContent.class);
		xStream.alias("Payload", Payload.class);
		xStream.alias("ConsoleResult", ConsoleResult.class);
		xStream.alias("Message", Message.class);
	}

	@Override
	protected String getBaseUri() {
		return BASE_URI;
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<NameValue> runConsoleWebServiceWorkflow(String palId, ConsoleContent content)
			throws WebServiceException {
		HttpMethod method = HttpMethod.createPOST();
		// palId is put into the path as is, so palId "a1" gives the path "/a1/run". The cast only
		// holds if execute yields a list.
		return (List<NameValue>) execute(method, content, "/" + palId + "/run");
	}

	@Override
	public ConsoleResult runWorkflow(String palId, ConsoleContent content)
			throws WebServiceException {
		HttpMethod method = HttpMethod.createPOST();
		return (ConsoleResult) execute(method, content, "/" + palId + "/runWorkflow");
	}

	@Override
	public String createSingleUseConsoleToken(String palId, String ssoId,
			boolean useEnterpriseProfile, String action) throws WebServiceException {
		HttpMethod method = HttpMethod.createPOST();
		// addParameter drops null or blank values, so a null ssoId or action is not sent at all.
		// The boolean always becomes "true" or "false", so that parameter is always sent.
		method.addParameter("ssoId", ssoId);
		method.addParameter("useEnterpriseProfile", String.valueOf(useEnterpriseProfile));
		method.addParameter("action", action);

		return (String) execute(method, "/" + palId + "/token");
	}

	@Override
	public boolean grantConsolePalAccess(String palId, String ssoId, boolean useEnterpriseProfile)
			throws WebServiceException {
		HttpMethod method = HttpMethod.createPOST();
		method.addParameter("ssoId", ssoId);
		method.addParameter("useEnterpriseProfile", String.valueOf(useEnterpriseProfile));

		// The Boolean result is unboxed into the primitive return type, so a null result from
		// execute would throw NullPointerException here.
		return (Boolean) execute(method, "/" + palId + "/grantConsolePalAccess");
	}

	@Override
	public boolean deleteConsolePalAccess(String palId, String ssoId, boolean useEnterpriseProfile)
			throws WebServiceException {
		HttpMethod method = HttpMethod.createPOST();
		method.addParameter("ssoId", ssoId);
		method.addParameter("useEnterpriseProfile", String.valueOf(useEnterpriseProfile));

		return (Boolean) execute(method, "/" + palId + "/deleteConsolePalAccess");
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<PalInfo> getConsolePalList(PalSearch search) throws WebServiceException {
		HttpMethod method = HttpMethod.createGET();
		// With a null search no headers are added, and the GET goes out with no filters.
		if (null != search) {
			// The filters travel as HTTP headers, not query parameters. addHeader skips blank or
			// null fields, while includeTest is always sent because it is never blank.
			method.addHeader("name", search.getName());
			method.addHeader("description", search.getDescription());
			method.addHeader("category", search.getCategory());
			method.addHeader("includeTest", Boolean.toString(search.isIncludeTest()));
		}
		return (List<PalInfo>) execute(method, "/consolePalList");
	}
}
