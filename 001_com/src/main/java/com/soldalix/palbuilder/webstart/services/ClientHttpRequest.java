/*
 * Builds a multipart/form-data HTTP request entirely in memory and sends it in one go. The
 * constructor opens the connection and sets timeouts, fixed headers and Basic credentials; callers
 * then add cookies, string fields and file parts, apply the cookies with postCookies, and finally
 * call post, which appends the string fields and closing boundary, sets the length, streams the
 * buffer and returns the response stream. File parts are written into the buffer as they are
 * added, while string fields wait until post, so they always follow the files. With logging on,
 * headers and body text are also collected and logged.
 */
package com.soldalix.palbuilder.webstart.services;

import com.soldalix.core.util.UrlUtil;
import com.soldalix.palbuilder.editor.EventTracker;
import com.soldalix.palbuilder.editor.Log;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.util.PalbuilderUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

public class ClientHttpRequest {
  HttpURLConnection connection;
  OutputStream os = null;
  ByteArrayOutputStream localOs;
  Map cookies = new HashMap();
  Map values = new HashMap();
  /**
   * Three random base-36 longs; each may start with a minus sign.
   */
  String boundary = "---------------------------" + randomString() + randomString() + randomString();
  private boolean usingProxy;
  private long sendTime;
  private long waitTime;
  
  /**
   * Non-null only when the constructor's log flag is set; every write checks it before appending.
   */
  private StringBuffer logger;

  public ClientHttpRequest(boolean log, String urlString, String userName, char[] password, int otp, String sessionAuthToken, Proxy proxy)
  throws IOException {
    if (log) {
      logger = new StringBuffer();
      logger.append(urlString).append("\n");
    }
    URL url = UrlUtil.toURL(urlString);
    if (null == proxy) {
      connection = (HttpURLConnection) url.openConnection();
    } else {
      connection = (HttpURLConnection) url.openConnection(proxy);
      usingProxy = true;
    }
    connection.setUseCaches(false);
    // 5 seconds to connect, 6 × 60 × 1000 = 360000 ms to read.
    connection.setConnectTimeout(5000);
    // Server should respond in 6 minutes
    connection.setReadTimeout(6 * 60 * 1000);
    connection.setDoOutput(true);
    setRequestHeader("Content-Type", "multipart/form-data; boundary=" + boundary);
    setRequestHeader("Product-ID", "Webstart Pal Builder");
    setRequestHeader("VeldaLor-Version", PalbuilderUtil.getPalbuilderVersion());
    setRequestHeader("User-Stats", EventTracker.getInstance().reset());
    String ignoreVersion = (String) PalbuilderModel.getInstance().getLocalConfiguration().getObject("ignoreVersionWarning");
    // Boolean.valueOf on null or any text other than "true" (in any case) is false, so the header
    // is sent only for that value.
    if (Boolean.valueOf(ignoreVersion)) {
      setRequestHeader("VeldaLor-Ignore-Version", Boolean.toString(true));
    }
    // Holds the whole body so its length is known before anything is sent.
    localOs = new ByteArrayOutputStream();
    StringBuilder auth = new StringBuilder();
    // Example: user "u" with otp 42 starts as "OTP~42~u:"; with otp 0 or less it is just "u:".
    if (otp > 0) {
      auth.append("OTP~").append(otp).append("~").append(userName);
    } else {
      auth.append(userName);
    }
    auth.append(":");
    // With no password nothing follows the colon, even if a token is given; with a password, a
    // token replaces it as "STP~" plus the token.
    if (password != null) {
      if (sessionAuthToken != null) {
        auth.append("STP~").append(sessionAuthToken);
      } else {
        auth.append(password);
      }
    }
    String authString = PalbuilderUtil.encodeString(auth.toString());
    connection.setRequestProperty("Authorization", "Basic " + authString);
  }
  
  /**
   * Joins cookies as "a=1; b=2" in HashMap order; it must run before post, because request
   * properties cannot be set on a connected HttpURLConnection.
   */
  public void postCookies() {
    StringBuilder cookieList = new StringBuilder();
    for (Iterator i = cookies.entrySet().iterator(); i.hasNext();) {
      Map.Entry entry = (Map.Entry) i.next();
      cookieList.append(entry.getKey().toString())
          .append("=").append(entry.getValue());
      if (i.hasNext()) {
        cookieList.append("; ");
      }
    }
    if (cookieList.length() > 0) {
      connection.setRequestProperty("Cookie", cookieList.toString());
    }
  }
  
  /**
   * Each field becomes "--boundary", CRLF, the Content-Disposition line, a blank line, then the
   * value and CRLF.
   */
  private void postValues() throws IOException {
    for (Iterator i = values.entrySet().iterator(); i.hasNext();) {
      Map.Entry entry = (Map.Entry) i.next();
      boundary();
      writeName(entry.getKey().toString());
      newline();
      newline();
      writeln(entry.getValue().toString());
    }
  }
  
  public void setCookie(String name, String value) throws IOException {
    cookies.put(name, value);
  }
  
  public void setRequestHeader(String name, String value) {
    connection.setRequestProperty(name, value);
    if (logger != null) {
      logger.append(name).append(": ").append(value).append("\n");
    }
  }
  
  protected void connect() throws IOException {
    if (os == null) {
      os = connection.getOutputStream();
    }
  }
  
  protected void write(char c) throws IOException {
    localOs.write(c);
    if (logger != null) {
      logger.append(c);
    }
  }
  
  /**
   * The log gets a newline after every piece, so its layout differs from the body bytes.
   */
  protected void write(String s) throws IOException {
    localOs.write(s.getBytes());
    if (logger != null) {
      logger.append(s).append("\n");
    }
  }
  
  protected void newline() throws IOException {
    write("\r\n");
  }
  
  protected void writeln(String s) throws IOException {
    write(s);
    newline();
  }
  
  private static Random random = new Random();
  
  protected static String randomString() {
    return Long.toString(random.nextLong(), 36);
  }
  
  private void boundary() throws IOException {
    write("--");
    write(boundary);
  }
  
  private void writeName(String name) throws IOException {
    // The leading CRLF ends the boundary line written just before.
    newline();
    write("Content-Disposition: form-data; name=\"");
    write(name);
    write('"');
  }
  
  public void setStringParameter(String name, String value)
  throws IOException {
    values.put(name, value);
  }
  
  /**
   * Copies in 500000-byte chunks until end of stream, holding the input stream's lock during the
   * read loop.
   */
  private void pipe(InputStream in, OutputStream out) throws IOException {
    byte[] buf = new byte[500000];
    int nread;
    synchronized (in) {
      while ((nread = in.read(buf, 0, buf.length)) >= 0) {
        out.write(buf, 0, nread);
      }
    }
    out.flush();
  }
  
  /**
   * The part's field name and filename are both the handler's filename.
   */
  public void setFileParameter(SendHandler handler)
  throws IOException {
    InputStream is = null;
    String filename = handler.getFilename();
    try {
      is = handler.getInputStream();
      boundary();
      writeName(filename);
      write("; filename=\"");
      write(filename);
      write('"');
      newline();
      write("Content-Type: ");
      String type = handler.getContentType();
      if (type == null) {
        type = URLConnection.guessContentTypeFromName(filename);
      }
      // These suffixes override even a type supplied by the handler: "a.js" declared as
      // "application/javascript" is still sent as text/plain.
      if (filename.toLowerCase().endsWith(".css")) {
        type = "text/plain";
      } else if (filename.toLowerCase().endsWith(".js")) {
        type = "text/plain";
      } else if (filename.toLowerCase().endsWith(".xml")) {
        type = "text/xml";
      }
      if (type == null) {
        type = "application/octet-stream";
      }
      writeln(type);
      newline();
      // When logging, the file is read fully once, written to the log, then copied into the body;
      // the text log holds only a placeholder.
      if (logger != null) {
        logger.append("@binary-file-here");
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        pipe(is, bos);
        Log.logFile(bos.toByteArray(), filename);
        pipe(new ByteArrayInputStream(bos.toByteArray()), localOs);
      } else {
        pipe(is, localOs);
      }
      newline();
    } finally {
      try {
        if (is != null) {
          is.close();
        }
      } catch (IOException e) {
      }
    }
  }
  
  public InputStream post() throws IOException {
    long start = System.currentTimeMillis();
    postValues();
    boundary();
    // With the boundary above this gives the closing "--boundary--" line.
    writeln("--");
    connection.setRequestProperty("Content-Length", Integer.toString(localOs.size()));
    // Fixed-length streaming is used only without a proxy.
    if (!usingProxy) {
      connection.setFixedLengthStreamingMode(localOs.size());
    }
    byte[] data = localOs.toByteArray(); // copy cost
    if (logger != null) {
      Log.logResult(logger.toString().getBytes(), true);
    }
    connect();
    pipe(new ByteArrayInputStream(data), os);
    os.flush();
    os.close();
    // sendTime covers building the trailer and sending the body; waitTime then runs until the
    // response stream is available.
    sendTime = System.currentTimeMillis() - start;
    // HttpURLConnection throws IOException here for error status codes; getResponseCode can still
    // be read afterwards.
    InputStream is = connection.getInputStream();
    waitTime = (System.currentTimeMillis() - start) - sendTime;
    return is;
  }
  
  /**
   * Returns -1 when there is no connection or reading the status fails.
   */
  public int getResponseCode() {
    if (null == connection) {
      return -1;
    } else {
      try {
        return connection.getResponseCode();
      } catch (IOException e) {
        return -1;
      }
    }
  }
  
  public String getResponseHeader(String name) {
    return connection.getHeaderField(name);
  }
  
  /**
   * Plain "user:password" with no prefixes; like other headers it must be set before post.
   */
  public void setProxyAuthentication(String user, char[] password) {
    StringBuilder auth = new StringBuilder();
    auth.append(user);
    auth.append(":");
    if (password != null) {
      auth.append(password);
    }
    String authString = PalbuilderUtil.encodeString(auth.toString());
    connection.setRequestProperty("Proxy-Authorization", "Basic " + authString);
  }
  
  public HttpURLConnection getConnection() {
    return connection;
  }
  /**
   * Both timings stay 0 until post has returned.
   */
  public long getSendTime() {
    return sendTime;
  }
  public long getWaitTime() {
    return waitTime;
  }
}
