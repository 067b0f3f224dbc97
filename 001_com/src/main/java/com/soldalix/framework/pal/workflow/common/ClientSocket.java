/*
 * Represents one browser WebSocket connection as a workflow sees it. getEndpoint gives the address
 * the browser connects to, and getId gives the key for finding the socket again. sendMessage
 * pushes a message once the client has registered through that endpoint. The remaining getters
 * report last access, inbound message count, the creating worker and the channel.
 */
package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiSince;

import java.util.Date;

@ApiClass(value = "clientSocket", description = "Provides functionality for working with browser WebSockets.")
public interface ClientSocket {

	@ApiDescription("Returns a description of this object.")
	@ApiSince("06-04-2026")
	public String toString();

	@ApiDescription("Returns the endpoint for connecting this ClientSocket.")
	@ApiSince("06-04-2026")
	public String getEndpoint();

	@ApiDescription("Returns the ID used for retrieving this ClientSocket.")
	@ApiSince("06-04-2026")
	public String getId();

	/**
	 * The parameter is exposed as message in the API but is named xml in code. Delivery needs the
	 * client to have registered through getEndpoint first.
	 */
	@ApiDescription("Sends a message to the socket.  Requires the socket to be registered with the client first through the endpoint.")
	@ApiSince("06-04-2026")
	public void sendMessage(@ApiParam(name = "message") String xml);

	@ApiDescription("Returns the last time this was accessed")
	@ApiSince("06-04-2026")
	public Date getLastAccess();

	@ApiDescription("Returns the number of messages from the client")
	@ApiSince("06-04-2026")
	public int getMessageCount();
	
	@ApiDescription("Returns the worker that created this socket which may not be the same as the worker running background jobs.")
	@ApiSince("06-04-2026")
	public String getWorker();
	
	
	@ApiDescription("Returns the channel associated with this socket.")
	@ApiSince("06-04-2026")
	public String getChannel();
}
