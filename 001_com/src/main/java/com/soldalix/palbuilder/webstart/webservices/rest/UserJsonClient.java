/*
 * Calls the user service's runWorkflow resource with JSON bodies, handling the request itself
 * instead of going through RestClient. The URL, query string, headers and credentials are built
 * from the session passed to init, which must be called first. The request object is serialized
 * and the reply deserialized with JSONUtil. A 200 reply becomes a ServiceResponse, and other
 * outcomes end in a WebServiceException.
 */
package com.soldalix.palbuilder.webstart.webservices.rest;

import com.veldalor.restservice.RestError;
import com.cp.webservice.ServiceRequest;
import com.cp.webservice.ServiceResponse;
import com.soldalix.framework.render.json.JSONUtil;
import com.soldalix.palbuilder.editor.Log;
import com.soldalix.palbuilder.webstart.webservices.Session;
import com.soldalix.palbuilder.webstart.webservices.UserServiceClient;
import com.soldalix.palbuilder.webstart.webservices.WebServiceException;

import java.io.UnsupportedEncodingException;
import java.net.Proxy;
import java.net.URLEncoder;

public class UserJsonClient
	implements UserServiceClient {

    /**
     * It is appended straight after the session's environment URL.
     */
    private static final String BASE_URI = "/cpuservice";
	private Session session;
    /**
     * Stays null unless setProxyServer is called; runWorkflow then sends without a proxy.
     */
    private Proxy proxy;

    /**
     * @see com.soldalix.palbuilder.webstart.webservices.ServiceClient#init(Session)
     */
	@Override
	public void init(Session session) {
		// cache the associated session.
		this.session = session;
	}

    /**
     * @see com.soldalix.palbuilder.webstart.webservices.ServiceClient#getSession()
     */
	@Override
	public Session getSession() {
		return session;
	}

    /**
     * @see com.soldalix.palbuilder.webstart.webservices.ServiceClient#setProxyServer(java.net.Proxy)
     */
	@Override
	public void setProxyServer(Proxy proxyServer) {
		this.proxy = proxyServer;
	}

    @Override
    public ServiceResponse runWorkflow(String workflow, String action, ServiceRequest requestObject) 
    	throws WebServiceException {
		StringBuilder b = new StringBuilder(session.getEnvironmentUrl());
		b.append(BASE_URI);
		b.append("/runWorkflow");
		// The first parameter added starts the query with '?', and any later one is joined with
		// '&'. For example, workflow "a b" with action "x" gives ?workflow=a+b&action=x.
		char delim = '?';
		// Null or whitespace-only values add nothing, so with neither present the URL has no query
		// string.
		if (null != workflow && 0 < workflow.trim().length()) {
			b.append(delim);
			delim = '&';
			b.append("workflow=");
			try {
				// UTF-8 support is required on every Java platform, so this catch only logs.
				b.append(URLEncoder.encode(workflow, "UTF-8"));
			}
			catch (UnsupportedEncodingException e) {
				Log.error(e);
			}
		}
		if (null != action && 0 < action.trim().length()) {
			b.append(delim);
			b.append("action=");
			try {
				b.append(URLEncoder.encode(action, "UTF-8"));
			}
			catch (UnsupportedEncodingException e) {
				Log.error(e);
			}
		}
        HttpMethod method = HttpMethod.createPOST();
        if (null != proxy) method.setProxy(proxy);
        method.setContentType("application/json");
        method.addHeader("accept", "application/json");
        // Credentials here are the session's SSO and product token, not the user name and password
        // that RestClient uses.
        method.setAuthentication(session.getSso(), session.getProductToken());
        // With a null request object, the POST is sent with no body.
        if (null != requestObject) {
        	try {
				method.setRequestBody(JSONUtil.getInstance().serialize(requestObject));
			} 
        	catch (Exception e) {
				Log.error(e);
				throw new WebServiceException(e);
			}
        }
		try {
            int status = method.execute(b.toString());
            if (200 == status) {
            	return JSONUtil.getInstance().deserialize(method.getResponseBody(), ServiceResponse.class);
            }
            else if (401 == status) {
                throw new WebServiceException("Unauthorized");
            }
        	String message;
        	try {
        		// Hopefully we get the error content.
        		RestError error = JSONUtil.getInstance().deserialize(method.getResponseBody(), RestError.class);
            	message = error.getMessage();
        	}
        	catch (Throwable td) {
            	message = (null == method.getResponseMessage() ? "Server error" : method.getResponseMessage());
        	}
            throw new WebServiceException(message);
		}
		catch (Exception e) {
			Log.error(e);
			throw new WebServiceException(e);
		}
    }
}
