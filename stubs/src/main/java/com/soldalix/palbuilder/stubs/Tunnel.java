package com.soldalix.palbuilder.stubs;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Part of the replacement of the platform server, which can't be had: the tunnel of CreateTunnel,
 * POST http://localhost:&lt;tunnel port&gt;/&lt;pal id&gt; signed with the tunnel's user and
 * password. The tunnel workflow is the platform's and isn't run here: the tunnel answers with the
 * reply header "success: true" and the body it was sent. It has a listener of its own because
 * the builder reads that header in lower case only, and the JDK's server capitalizes header names.
 */
final class Tunnel implements Runnable {
  private final BuilderTasks tasks;
  private final ServerSocket socket;

  Tunnel(BuilderTasks tasks) throws IOException {
    this.tasks = tasks;
    this.socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
    Thread thread = new Thread(this, "tunnel");
    thread.setDaemon(true);
    thread.start();
  }

  String url(PalRecord record) {
    return "http://localhost:" + socket.getLocalPort() + "/" + record.id;
  }

  void close() throws IOException {
    socket.close();
  }

  @Override
  public void run() {
    while (!socket.isClosed()) {
      try (Socket client = socket.accept()) {
        answer(client.getInputStream(), client.getOutputStream());
      } catch (IOException ex) {
        if (!socket.isClosed()) {
          System.err.println("Tunnel request failed: " + ex);
        }
      }
    }
  }

  private void answer(InputStream raw, OutputStream out) throws IOException {
    InputStream in = new BufferedInputStream(raw);
    String[] request = line(in).split(" ");
    Map<String, String> headers = new HashMap<>();
    for (String header = line(in); !header.isEmpty(); header = line(in)) {
      int colon = header.indexOf(':');
      headers.put(header.substring(0, colon).trim().toLowerCase(), header.substring(colon + 1).trim());
    }
    byte[] body = in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
    String[] credentials = PlatformServer.credentials(headers.get("authorization"));
    String palId = request.length > 1 ? request[1].substring(request[1].lastIndexOf('/') + 1) : "";
    StringBuilder reply = new StringBuilder();
    if (null == credentials || !credentials[0].equals(tasks.server.sessionUser(credentials[1])) || null == tasks.access(credentials[0], palId)) {
      reply.append("HTTP/1.1 401 Unauthorized\r\nWWW-Authenticate: Basic realm=\"tunnel\"\r\nContent-Length: 0\r\n");
      body = new byte[0];
    } else {
      reply.append("HTTP/1.1 200 OK\r\nsuccess: true\r\ntunnelAction: ").append(headers.get("tunnelaction")).append("\r\nContent-Length: ").append(body.length)
           .append("\r\n");
    }
    out.write(reply.append("Connection: close\r\n\r\n").toString().getBytes(StandardCharsets.ISO_8859_1));
    out.write(body);
    out.flush();
  }

  private static String line(InputStream in) throws IOException {
    ByteArrayOutputStream line = new ByteArrayOutputStream();
    for (int c = in.read(); c >= 0 && c != '\n'; c = in.read()) {
      if (c != '\r') {
        line.write(c);
      }
    }
    return line.toString(StandardCharsets.ISO_8859_1);
  }
}
