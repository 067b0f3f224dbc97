/*
 * Reply helpers for HttpExchange handlers: serveSuccess sends a 200 with anti-caching headers and
 * the whole byte array as body, and serveNotFound sends an empty 404; both close the exchange, so
 * each should be the handler's final call.
 */
package com.soldalix.palbuilder.webstart.services.http;

import com.soldalix.palbuilder.webstart.util.StreamReader;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Date;

/**
 * HttpHandler base class. Provides reply helpers.
 */
public abstract class ContextHandlerBase implements HttpHandler {

	/**
	 * Send a 200 reply with no-cache headers.
	 * 
	 * @param content
	 * @param contentType
	 * @param exchange
	 * @throws IOException
	 */
	protected void serveSuccess(byte[] content, String contentType,
			HttpExchange exchange) throws IOException {
		// One timestamp serves as both Date and Last-modified.
		String date = new Date().toString();
		exchange.getResponseHeaders().add("Date", date);
		exchange.getResponseHeaders().add("Server", "Pal Builder WebStart");
		// Text types get UTF-8 appended, e.g. "text/html" becomes "text/html;charset=UTF-8"; a
		// null type sends no Content-Type.
		if (contentType != null) {
			exchange.getResponseHeaders().add(
					"Content-Type",
					contentType.startsWith("text/") ? contentType
							+ ";charset=UTF-8" : contentType);
		}
		exchange.getResponseHeaders().add("Expires",
				"Thu, 01 Dec 1994 16:00:00 GMT");
		exchange.getResponseHeaders().add("Cache-Control",
				"no-cache, must-revalidate, no-store");
		exchange.getResponseHeaders().add("Pragma", "no-cache");
		exchange.getResponseHeaders().add("Last-modified", date);

		// The declared length must equal the bytes copied below.
		exchange.sendResponseHeaders(200, content.length);
		StreamReader.readStream(new ByteArrayInputStream(content),
				exchange.getResponseBody());
		exchange.close();
	}

	/**
	 * Send 404 reply.
	 * 
	 * @param exchange
	 * @throws IOException
	 */
	protected void serveNotFound(HttpExchange exchange) throws IOException {
		// A length of 0 selects chunked encoding, so close() ends an empty body.
		exchange.sendResponseHeaders(404, 0);
		exchange.close();
	}

}
