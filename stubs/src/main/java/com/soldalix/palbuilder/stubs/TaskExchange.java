package com.soldalix.palbuilder.stubs;

import com.soldalix.palbuilder.webstart.util.StreamReader;
import com.veldalor.Message;
import com.veldalor.composer.ComposerResult;
import com.veldalor.palbuilder.PalXStreamUtil;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Part of the replacement of the platform server, which can't be had: one builder task, a
 * multipart POST to /cpbuilder/[userPath/]Task.do. The object of the task comes in the file part
 * (gzip of XStream XML for zip/xstream, XStream XML for plain/xstream); the reply is a
 * ComposerResult in the same format.
 */
public class TaskExchange {
  final HttpExchange http;
  final String task;
  final String login;
  private final Map<String, String> fields = new HashMap<>();
  private final Map<String, byte[]> files = new HashMap<>();
  private final boolean zip;
  boolean replied;

  TaskExchange(HttpExchange http, String task, String login) throws IOException {
    this.http = http;
    this.task = task;
    this.login = login;
    this.zip = !"plain/xstream".equals(header("Content-Format"));
    parseMultipart(http.getRequestBody().readAllBytes());
  }

  public String header(String name) {
    return http.getRequestHeaders().getFirst(name);
  }

  /**
   * The palId header, or null for none ("-1").
   */
  public String palId() {
    String id = header("palId");
    return null == id || "-1".equals(id) ? null : id;
  }

  public String field(String name) {
    return fields.get(name);
  }

  /**
   * The bytes of a file part as sent, e.g. "file.xml" of ExportPal.
   */
  public byte[] file(String name) {
    return files.get(name);
  }

  /**
   * The decoded object of the task, or null when none was sent.
   */
  @SuppressWarnings("unchecked")
  public <T> T object() {
    byte[] content = files.get("task.xml.gz");
    return null == content || content.length == 0 ? null : (T) decode(content, zip);
  }

  public void setHeader(String name, String value) {
    http.getResponseHeaders().set(name, value);
  }

  /**
   * Replies 200 with the result in the request's format.
   */
  public void reply(ComposerResult result) throws IOException {
    replyBytes(encode(result, zip));
  }

  public void replyBytes(byte[] body) throws IOException {
    replied = true;
    http.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
    try (OutputStream out = http.getResponseBody()) {
      out.write(body);
    }
  }

  public static ComposerResult success() {
    ComposerResult result = new ComposerResult();
    result.setSuccess(true);
    return result;
  }

  public static ComposerResult failure(String message) {
    ComposerResult result = new ComposerResult();
    result.setSuccess(false);
    result.addMessage(new Message(message, "error"));
    return result;
  }

  public static Object decode(byte[] content, boolean zip) {
    try {
      return PalXStreamUtil.getInstance().read(zip ? StreamReader.unzip(content) : content);
    } catch (RuntimeException ex) {
      throw new IllegalArgumentException("Cannot read the task object", ex);
    }
  }

  public static byte[] encode(Object object, boolean zip) {
    byte[] xml = PalXStreamUtil.getInstance().toByteArray(object);
    return zip ? StreamReader.zip(xml) : xml;
  }

  /**
   * Parts are "--boundary", CRLF, headers, a blank line, the value and CRLF; the body ends with
   * "--boundary--". A body with no parts holds only the closing line.
   */
  private void parseMultipart(byte[] body) {
    String type = header("Content-Type");
    int at = null == type ? -1 : type.indexOf("boundary=");
    if (at < 0) {
      return;
    }
    byte[] delimiter = ("--" + type.substring(at + "boundary=".length()).trim()).getBytes(StandardCharsets.ISO_8859_1);
    int start = indexOf(body, delimiter, 0);
    while (start >= 0) {
      int partStart = start + delimiter.length;
      if (partStart + 2 > body.length || (body[partStart] == '-' && body[partStart + 1] == '-')) {
        return;
      }
      partStart += 2;
      int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
      int next = indexOf(body, delimiter, headersEnd);
      if (headersEnd < 0 || next < 0) {
        return;
      }
      String headers = new String(body, partStart, headersEnd - partStart, StandardCharsets.UTF_8);
      byte[] value = new byte[Math.max(0, next - 2 - (headersEnd + 4))];
      System.arraycopy(body, headersEnd + 4, value, 0, value.length);
      String name = attribute(headers, "name");
      if (null != name) {
        if (null != attribute(headers, "filename")) {
          files.put(name, value);
        } else {
          fields.put(name, new String(value, StandardCharsets.UTF_8));
        }
      }
      start = next;
    }
  }

  private static String attribute(String headers, String name) {
    String key = " " + name + "=\"";
    int at = headers.indexOf(key);
    if (at < 0) {
      key = ";" + name + "=\"";
      at = headers.indexOf(key);
    }
    return at < 0 ? null : headers.substring(at + key.length(), headers.indexOf('"', at + key.length()));
  }

  private static int indexOf(byte[] data, byte[] pattern, int from) {
    if (from < 0) {
      return -1;
    }
    outer:
    for (int i = from; i <= data.length - pattern.length; i++) {
      for (int j = 0; j < pattern.length; j++) {
        if (data[i + j] != pattern[j]) {
          continue outer;
        }
      }
      return i;
    }
    return -1;
  }
}
