/*
 * Manages the lifecycle of ClientSocket objects for the current pal. Sockets are created with a
 * channel, an IP-restriction flag and a renewal increment. They are fetched or deleted by ID and
 * listed as a SystemDataView. One create overload names a receiver workflow that handles incoming
 * messages asynchronously, while the other creates a socket that ignores inbound client requests.
 */
package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiSince;
import com.soldalix.framework.pal.workflow.console.SystemDataView;

@ApiClass(value = "clientSocketManager", description = "Provides functionality for working with ClientSockets.")
public interface ClientSocketManager {
	/**
	 * Holds the name of the system table for client sockets. Like any interface field, it is
	 * implicitly public, static and final.
	 */
	@ApiDescription("System table name")
	@ApiSince("06-04-2026")
	public static final String ClientSockets = "ClientSockets";

	/**
	 * Idle sockets close after one minute by default, so browser code should send a ping every 30
	 * seconds. Each request renews the socket by renewalIncrement minutes, which is capped at 30.
	 * receiverWorkflow and channel each carry an ApiParam max of 255. When secure is true, the
	 * socket is tied to the IP address of the current browser session.
	 */
	@ApiDescription("Creates a new ClientSocket.  To keep a client alive you should have JavaScript brower code that sends a 'ping' message every 30 seconds.  By default, idle sockets are closed after one minute.")
	@ApiSince("06-04-2026")
	public ClientSocket createClientSocket(@ApiParam(name = "receiverWorkflow", description = "Console system workflow to run on message event.  Messages are handled asynchronously.", max = 255) String receiverWorkflow,
			@ApiParam(name = "channel", description = "Name of channel, can be anything", max = 255) String channel,
			@ApiParam(name = "secure", description = "If true, we will restrict to the IP address of the current browser session.") boolean secure,
			@ApiParam(name = "renewalIncrement", description = "How many minutes to renew on each request", max = 30) int renewalIncrement)
			throws WorkflowException;

	@ApiDescription("Creates a new ClientSocket that does not respond to inbound client requests.")
	@ApiSince("06-04-2026")
	public ClientSocket createClientSocket(@ApiParam(name = "channel", description = "Name of channel, can be anything", max = 255) String channel,
			@ApiParam(name = "secure", description = "If true, we will restrict to the IP address of the current browser session.") boolean secure,
			@ApiParam(name = "renewalIncrement", description = "How many minutes to renew on each request", max = 30) int renewalIncrement)
			throws WorkflowException;

	/**
	 * Looks up a socket by the ID that ClientSocket.getId returns.
	 */
	@ApiDescription("Returns settings set in Pal Manager.")
	@ApiSince("06-04-2026")
	public ClientSocket getClientSocket(@ApiParam(name = "socketId") String socketId) throws WorkflowException;

	@ApiDescription("Deletes the ClientSocket")
	@ApiSince("06-04-2026")
	public void deleteClientSocket(@ApiParam(name = "socketId") String socketId) throws WorkflowException;

	@ApiDescription("Returns ClientSockets associated with this pal.")
	@ApiSince("06-04-2026")
	public SystemDataView getSockets() throws WorkflowException;

}
