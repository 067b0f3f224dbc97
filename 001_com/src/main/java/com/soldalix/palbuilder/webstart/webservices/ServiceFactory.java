/*
 * Hands out service clients for a session from one shared instance, reusing them through a cache
 * keyed by the session's service type and the service name. Each getter checks the cache. When
 * there is no entry, or the entry's session is not equal to the given one, it builds a new client,
 * initializes it, sets its proxy and stores it. The new client replaces the old entry, so two
 * unequal sessions of the same type evict each other's client in turn. The getters are
 * synchronized on the factory, which serializes access to the plain map. authorize separately
 * checks credentials with one HTTP request.
 */
package com.soldalix.palbuilder.webstart.webservices;

import com.soldalix.palbuilder.webstart.webservices.rest.ConsoleRestClient;
import com.soldalix.palbuilder.webstart.webservices.rest.EnterpirseRestClient;
import com.soldalix.palbuilder.webstart.webservices.rest.HttpMethod;
import com.soldalix.palbuilder.webstart.webservices.rest.MobileRestServiceClient;
import com.soldalix.palbuilder.webstart.webservices.rest.PalRestClient;
import com.soldalix.palbuilder.webstart.webservices.rest.TransactionRestClient;
import com.soldalix.palbuilder.webstart.webservices.rest.UserJsonClient;
import com.soldalix.palbuilder.webstart.webservices.rest.UserRestClient;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ServiceFactory {

	private static ServiceFactory instance = new ServiceFactory();

    /**
     * Appended to the session's environment URL by authorize.
     */
    static final String AUTH_ENDPOINT = "/cpservice/services/EnterpriseService";

    /**
     * Keys look like REST_JSON/user, so there is at most one client per type and service.
     */
    private Map<String, ServiceClient> cache = new HashMap<String, ServiceClient>();
    
    private ServiceFactory() {
    }

    public static ServiceFactory getInstance() {
        return(instance);
    }

    public synchronized EnterpriseServiceClient getEnterpriseServiceClient(Session session) {
    	EnterpriseServiceClient client = (EnterpriseServiceClient) cache.get(getKey(session, "enterprise"));
    	// A client is reused only while its session equals the caller's. Otherwise a fresh one
    	// gets the session and its proxy before it is cached, so later callers receive a ready
    	// client. The other cached getters follow the same steps.
    	if (null == client || !client.getSession().equals(session)) {
   	   		client = new EnterpirseRestClient();
   	    	if (null != client) {
   	    		client.init(session);
   	    		client.setProxyServer(session.getProxy());
   	        	cache.put(getKey(session, "enterprise"), client);
   	    	}
   		}
    	return(client);
    }

    public synchronized PalServiceClient getPalServiceClient(Session session) {
    	PalServiceClient client = (PalServiceClient) cache.get(getKey(session, "pal"));
    	if (null == client || !client.getSession().equals(session)) {
	    		client = new PalRestClient();
	    	if (null != client) {
	    		client.init(session);
	    		client.setProxyServer(session.getProxy());
	        	cache.put(getKey(session, "pal"), client);
	    	}
		}
    	return(client);
    }

    public synchronized TransactionServiceClient getTransactionServiceClient(Session session) {
    	TransactionServiceClient client = (TransactionServiceClient) cache.get(getKey(session, "transaction"));
    	if (null == client || !client.getSession().equals(session)) {
	    		client = new TransactionRestClient();
	    	if (null != client) {
	    		client.init(session);
	    		client.setProxyServer(session.getProxy());
	        	cache.put(getKey(session, "transaction"), client);
	    	}
    	}
    	return(client);
    }

    public synchronized TunnelServiceClient getTunnelServiceClient(Session session) {
    	// Tunnel clients are never cached: each call builds and initializes a new one.
    	TunnelServiceClient client = new TunnelServiceClient();
    	client.init(session);
    	client.setProxyServer(session.getProxy());
   		return(client);
    }

    public synchronized ConsoleServiceClient getConsoleServiceClient(Session session) {
    	ConsoleServiceClient client = (ConsoleServiceClient) cache.get(getKey(session, "console"));
    	if (null == client || !client.getSession().equals(session)) {
	   		// just one supported
	   		client = new ConsoleRestClient();
	    	if (null != client) {
	    		client.init(session);
	    		client.setProxyServer(session.getProxy());
	        	cache.put(getKey(session, "console"), client);
	    	}
    	}
    	return(client);
    }

    public synchronized UserServiceClient getUserServiceClient(Session session) {
    	UserServiceClient client = (UserServiceClient) cache.get(getKey(session, "user"));
    	if (null == client || !client.getSession().equals(session)) {
    		// Only the user client depends on the type: REST_JSON gets the JSON client, and any
    		// other type gets the REST client. The type is part of the key either way, so one
    		// client of each kind can be cached at the same time.
    		if (session.getType() == ServiceType.REST_JSON) {
    			client = new UserJsonClient();
    		}
    		else {
    			client = new UserRestClient();
    		}
    		client.init(session);
    		client.setProxyServer(session.getProxy());
        	cache.put(getKey(session, "user"), client);
    	}
    	return(client);
    }

    public synchronized MobileServiceClient getMobileServiceClient(Session session) {
    	MobileServiceClient client = (MobileServiceClient) cache.get(getKey(session, "mobile"));
    	if (null == client || !client.getSession().equals(session)) {
    		client = new MobileRestServiceClient();
    		client.init(session);
    		client.setProxyServer(session.getProxy());
        	cache.put(getKey(session, "mobile"), client);
    	}
    	return(client);
    }
    
    /**
     * Neither synchronized nor cached: each call sends one GET through the session's proxy, with
     * the session's user name and password.
     */
    public boolean authorize(Session session) throws IOException {
		HttpMethod method = HttpMethod.createGET();
		method.setProxy(session.getProxy());
		method.setAuthentication(session.getUserName(), session.getPassword());
		int code = method.execute(session.getEnvironmentUrl() + AUTH_ENDPOINT);
		// 200 means the credentials were accepted and 401 that they were rejected. Any other
		// status, such as 403 or 500, raises an IOException that carries the server's response
		// message.
		switch (code) {
			case 200:
				return(true);
			case 401:
				return(false);
			default:
				throw(new IOException(method.getResponseMessage()));
		}
    }

    /**
     * Built from the type's enum name, so a REST_XML session asking for the pal client uses the
     * key REST_XML/pal.
     */
    private synchronized String getKey(Session session, String name) {
    	return(new StringBuilder().append(session.getType().toString()).append('/').append(name).toString());
    }

}
