/*
 * Base contract for service clients: session setup, session access and proxy setting.
 */
package com.soldalix.palbuilder.webstart.webservices;

import java.net.Proxy;

public interface ServiceClient {

    public void init(Session session);

	public Session getSession();

	public void setProxyServer(Proxy proxy);

}
