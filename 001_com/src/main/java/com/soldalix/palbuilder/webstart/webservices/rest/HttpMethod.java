/*
 * Wraps a single HttpURLConnection request. A factory fixes the verb, and callers then add
 * parameters, headers, an optional body, authentication, a proxy and timeouts. execute(url) sends
 * the request and stores the response code, message, body and headers on the same instance for the
 * getters to read. Parameters become a URL-encoded string that is the query for GET and DELETE,
 * and the body for POST and PUT when no body was set. Responses with code 400 or above are read
 * from the error stream and are not thrown. Basic authentication is encoded with the class's own
 * Base64 routine.
 */
package com.soldalix.palbuilder.webstart.webservices.rest;

import com.soldalix.core.util.UrlUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Convenience wrapper around the HttpURLConnection class to expose methods of
 * the basic HTTP operations: POST, GET, PUT, HEAD and DELETE
 * 
 */
public final class HttpMethod {

	/** Enum for the standard HTTP methods */
	public enum Type {
		GET, POST, PUT, DELETE, HEAD,
	}

	/**
	 * Holds the form parameters. Only non-blank names and values get in, and a repeated name
	 * replaces its earlier value.
	 */
	private Map<String, String> parameters = new HashMap<String, String>();
	private Map<String, String> headers = new HashMap<String, String>();
	/**
	 * An explicit body wins over parameters. execute may fill this field from the parameters, and
	 * the body then stays on the instance.
	 */
	private byte[] requestBody;
	/**
	 * Stays null until execute reads a response stream. It also keeps its old value when the error
	 * stream is null.
	 */
	private byte[] responseBody;
	private int responseCode;
	private Type type;
	/**
	 * Maps each 6-bit value from 0 to 63 to its output character. The constructor fills it.
	 */
	private final char[] base64map = new char[64];
	private Proxy proxy;
	private String responseMessage;
	private int connectTimeOut = 5000;
	private int readTimeOut = 60000;
	/**
	 * Holds one value per header name, filled only by execute.
	 */
	private Map<String, String> responseHeaders = new HashMap<String, String>();

	// Private default constructor; fills the Base64 alphabet
	private HttpMethod() {
		// Fills 26 + 26 + 10 + 2 = 64 entries in order, so index 0 is 'A', 26 is 'a', 52 is '0',
		// 62 is '+' and 63 is '/'.
		int i = 0;
		for (char c = 'A'; c <= 'Z'; c++)
			base64map[i++] = c;
		for (char c = 'a'; c <= 'z'; c++)
			base64map[i++] = c;
		for (char c = '0'; c <= '9'; c++)
			base64map[i++] = c;
		base64map[i++] = '+';
		base64map[i++] = '/';
	}

	/**
	 * Factory method to create an instance of this class we the HTTP method
	 * GET.
	 * 
	 * @return The instance.
	 */
	public static HttpMethod createGET() {
		// The constructor is private, so these factories are the only way to get an instance, and
		// each sets type exactly once.
		HttpMethod method = new HttpMethod();
		method.type = Type.GET;
		return method;
	}

	/**
	 * Factory method to create an instance of this class we the HTTP method
	 * POST.
	 * 
	 * @return The instance.
	 */
	public static HttpMethod createPOST() {
		HttpMethod method = new HttpMethod();
		method.type = Type.POST;
		return method;
	}

	/**
	 * Factory method to create an instance of this class we the HTTP method
	 * PUT.
	 * 
	 * @return The instance.
	 */
	public static HttpMethod createPUT() {
		HttpMethod method = new HttpMethod();
		method.type = Type.PUT;
		return method;
	}

	/**
	 * Factory method to create an instance of this class we the HTTP method
	 * DELETE.
	 * 
	 * @return The instance.
	 */
	public static HttpMethod createDELETE() {
		HttpMethod method = new HttpMethod();
		method.type = Type.DELETE;
		return method;
	}

	/**
	 * Factory method to create an instance of this class we the HTTP method
	 * HEAD.
	 * 
	 * @return The instance.
	 */
	public static HttpMethod createHEAD() {
		HttpMethod method = new HttpMethod();
		method.type = Type.HEAD;
		return method;
	}

	/**
	 * @return the requestBody
	 */
	public byte[] getRequestBody() {
		return requestBody;
	}

	/**
	 * Sets the HTTP body to send with the request.
	 * 
	 * @param requestBody
	 *            the request body to set
	 */
	public void setRequestBody(byte[] requestBody) {
		this.requestBody = requestBody;
	}

	/**
	 * @return the responseBody
	 */
	public byte[] getResponseBody() {
		return responseBody;
	}

	/**
	 * Gets the HTTP response code to a request.
	 * 
	 * @return the response code
	 */
	public int getResponseCode() {
		return responseCode;
	}

	/**
	 * @return the type
	 */
	public Type getType() {
		return type;
	}

	/**
	 * Sets the authentication parameters to use when making the request
	 * 
	 * @param user
	 *            The username part of the authentication
	 * @param password
	 *            The password for the authentication.
	 */
	public void setAuthentication(String user, String password) {
		StringBuilder auth = new StringBuilder();
		auth.append(user);
		auth.append(":");
		auth.append(password);
		// StringBuilder writes a null user or password as the text "null".
		byte[] bytes = auth.toString().getBytes(Charset.forName("UTF-8"));
		String authentication = new String(encode(bytes, bytes.length));
		// Putting into the map replaces any earlier Authorization header, including one added
		// through addHeader.
		headers.put("Authorization", "Basic " + authentication);
	}

	/**
	 * Sets the content type header to send with the request.
	 * 
	 * @param contentType
	 *            The content type to set
	 */
	public void setContentType(String contentType) {
		headers.put("Content-Type", contentType);
	}

	/**
	 * Execute the current request.
	 * 
	 * @param url
	 *            The URL of the web service operation to call.
	 * @return The HTTP response code.
	 * @throws IOException
	 *             Thrown in case of any network or other IO error.
	 */
	public int execute(String url) throws IOException {

		// The encoded string is always built, even for verbs that end up not using it.
		StringBuilder params = new StringBuilder();
		int i = 0;
		// HashMap order is unspecified, so parameters a=1 and b=2 may come out as "a=1&b=2" or
		// "b=2&a=1". Counting with i puts '&' between entries but never after the last one.
		for (String param : parameters.keySet()) {
			params.append(URLEncoder.encode(param, "UTF-8")).append('=')
					.append(URLEncoder.encode(parameters.get(param), "UTF-8"));
			i++;
			if (i < parameters.size()) {
				params.append('&');
			}
		}

		// Only GET and DELETE carry parameters in the URL. PUT and POST get them in the body
		// further down, and HEAD sends them nowhere.
		if ((type == Type.GET || type == Type.DELETE) && parameters.size() > 0) {

			url = url + "?" + params.toString();

		}
		URL location = UrlUtil.toURL(url);

		// A null proxy opens the connection without an explicit proxy.
		HttpURLConnection connection = (null == this.proxy) ? (HttpURLConnection) location
				.openConnection() : (HttpURLConnection) location.openConnection(this.proxy);
		connection.setRequestMethod(this.type.name());
		connection.setConnectTimeout(this.connectTimeOut);
		connection.setReadTimeout(this.readTimeOut);
		connection.setDoOutput(true);
		connection.setUseCaches(false);
		// Every stored header, including Authorization and Content-Type, is copied onto the
		// connection before the body is written.
		for (String header : headers.keySet()) {
			connection.setRequestProperty(header, headers.get(header));
		}

		// The parameters become the body only for POST or PUT, only when no body was set, and only
		// when at least one parameter exists.
		if ((type == Type.POST || type == Type.PUT) && null == this.requestBody
				&& parameters.size() > 0) {

			this.requestBody = params.toString().getBytes(Charset.forName("UTF-8"));

		}
		// Content-Length is the byte count, so the body "a=1&b=2" gives 7.
		if (null != this.requestBody) {
			connection.setRequestProperty("Content-Length",
					Integer.toString(this.requestBody.length));
		}

		// The body is written and the stream closed before the response is read.
		if (null != this.requestBody) {
			// write request body
			OutputStream os = connection.getOutputStream();
			os.write(this.requestBody);
			os.flush();
			os.close();
		}

		InputStream is;
		// getInputStream throws IOException for HTTP error statuses, not only for network
		// failures.
		try {
			is = connection.getInputStream();
		} catch (IOException ex) {
			// Codes below 400, including -1 when there is no valid response, count as real IO
			// failures and are rethrown. Otherwise the server's error body is read, and execute
			// returns normally with that code.
			if (connection.getResponseCode() < 400) {
				throw ex;
			}
			is = connection.getErrorStream();
		}

		// getErrorStream can return null when there is no body, and in that case nothing is read.
		if (null != is) {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int len = 0;
			// The loop reads 8192-byte chunks until read returns -1, skipping reads that return
			// zero bytes.
			while (len != -1) {
				len = is.read(buf, 0, buf.length);
				if (len > 0) {
					bos.write(buf, 0, len);
				}
			}
			is.close();
			bos.close();

			this.responseBody = bos.toByteArray();

		}

		this.responseMessage = connection.getResponseMessage();
		this.responseCode = connection.getResponseCode();

		// getHeaderField(key) returns only the last value of a repeated header, so just one value
		// per name is kept.
		Map<String, List<String>> responseHeaders = connection.getHeaderFields();
		if (null != responseHeaders) {
			for (String key : responseHeaders.keySet()) {
				this.responseHeaders.put(key, connection.getHeaderField(key));
			}
		}

		// return the response code which is returned by the connection too
		return this.responseCode;
	}

	// Base64-encodes the first iLen bytes of the input
	private char[] encode(byte[] in, int iLen) {
		// oDataLen counts the real output characters and oLen is padded to a multiple of 4. For
		// iLen 5 that gives 7 and 8 (one '='), and for iLen 4 it gives 6 and 8 (two '=').
		int oDataLen = (iLen * 4 + 2) / 3;
		int oLen = ((iLen + 2) / 3) * 4;
		char[] out = new char[oLen];
		int ip = 0;
		int op = 0;
		// Each pass takes up to three bytes, treating missing ones as 0, and writes four
		// characters.
		while (ip < iLen) {
			int i0 = in[ip++] & 0xff;
			int i1 = ip < iLen ? in[ip++] & 0xff : 0;
			int i2 = ip < iLen ? in[ip++] & 0xff : 0;
			int o0 = i0 >>> 2;
			int o1 = ((i0 & 3) << 4) | (i1 >>> 4);
			int o2 = ((i1 & 0xf) << 2) | (i2 >>> 6);
			int o3 = i2 & 0x3f;
			out[op++] = base64map[o0];
			out[op++] = base64map[o1];
			// Any position at or past oDataLen gets '=' instead of a mapped character.
			out[op] = op < oDataLen ? base64map[o2] : '=';
			op++;
			out[op] = op < oDataLen ? base64map[o3] : '=';
			op++;
		}

		return out;
	}

	/**
	 * @return the proxy
	 */
	public Proxy getProxy() {
		return proxy;
	}

	/**
	 * Sets the proxy to use when opening the connection. If null, the
	 * connection is opened without an explicit proxy.
	 * 
	 * @param proxy
	 *            the Proxy to set
	 */
	public void setProxy(Proxy proxy) {
		this.proxy = proxy;
	}

	/**
	 * As defined by {@link HttpURLConnection#getResponseMessage}
	 * @return the responseMessage
	 */
	public String getResponseMessage() {
		return responseMessage;
	}

	/**
	 * As defined by {@link HttpURLConnection#connectTimeout}. 
	 * Gets the timeout value, in milliseconds, to be used 
	 * when opening a communications link to the resource referenced 
	 * by this URLConnection. A timeout of zero is interpreted as an
	 * infinite timeout. The connect timeout defaults to five seconds
	 * (5000 ms).
	 * 
	 * @return the connectTimeOut
	 */
	public int getConnectTimeOut() {
		return connectTimeOut;
	}

	/**
	 * As defined by {@link HttpURLConnection#connectTimeout}. 
	 * Sets a specified timeout value, in milliseconds, to be used 
	 * when opening a communications link to the resource referenced 
	 * by this URLConnection. If the timeout expires before the connection
	 * can be established, a java.net.SocketTimeoutException is raised. 
	 * A timeout of zero is interpreted as an infinite timeout. The connect 
	 * timeout defaults to five seconds (5000 ms).
	 * 
	 * @param connectTimeOut
	 *            the connectTimeOut to set
	 */
	public void setConnectTimeOut(int connectTimeOut) {
		this.connectTimeOut = connectTimeOut;
	}

	/**
	 * As defined by {@link HttpURLConnection#readTimeout}. Returns setting for
	 * read timeout. 0 return implies that the option is disabled (i.e.,
	 * timeout of infinity). The default is 60,000 (1 minute).
	 * 
	 * @return the readTimeOut
	 */
	public int getReadTimeOut() {
		return readTimeOut;
	}

	/**
	 * As defined by {@link HttpURLConnection#readTimeout}. Sets the read
	 * timeout to a specified timeout, in milliseconds. A non-zero value
	 * specifies the timeout when reading from Input stream when a connection is
	 * established to a resource. If the timeout expires before there is data
	 * available for read, a java.net.SocketTimeoutException is raised. A
	 * timeout of zero is interpreted as an infinite timeout. The read
	 * timeout defaults to one minute (60000 ms).
	 * 
	 * @param readTimeOut
	 *            the readTimeOut to set
	 */
	public void setReadTimeOut(int readTimeOut) {
		this.readTimeOut = readTimeOut;
	}

	/**
	 * Adds a parameter to the request.
	 * 
	 * @param name
	 *            The name of the parameter.
	 * @param value
	 *            The value of the parameter.
	 */
	public void addParameter(String name, String value) {
		// Whitespace-only values count as blank and are ignored, and a repeated name overwrites
		// the earlier value.
		if (null != name && name.trim().length() > 0 && null != value && value.trim().length() > 0) {
			parameters.put(name, value);
		}
	}

	/**
	 * Adds a header to the request.
	 * 
	 * @param name
	 *            The name of the header.
	 * @param value
	 *            The value of the header.
	 */
	public void addHeader(String name, String value) {
		// Headers share one map with setContentType and setAuthentication, so the call made last
		// decides the value for the same name.
		if (null != name && name.trim().length() > 0 && null != value && value.trim().length() > 0) {
			headers.put(name, value);
		}
	}

	/**
	 * <p>
	 * Gets a header from the response.
	 * </p>
	 * <b>NOTE:</b> this method will return null unless you call
	 * {@link #execute(String)}
	 * 
	 * @param name
	 *            The name of the header.
	 */
	public String getResponseHeader(String name) {
		// The lookup is a case-sensitive HashMap get on the exact name that HttpURLConnection
		// reported.
		return responseHeaders.get(name);
	}

	/**
	 * <p>
	 * See {@link HttpURLConnection#getHeaderFields()}
	 * </p>
	 * <b>NOTE:</b> this map stays empty unless you call
	 * {@link #execute(String)}
	 * 
	 * @return the response headers
	 */
	public Map<String, String> getResponseHeaders() {
		// Returns the live field map, not a copy.
		return responseHeaders;
	}
}
