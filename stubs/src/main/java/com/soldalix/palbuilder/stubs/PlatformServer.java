package com.soldalix.palbuilder.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The replacement of the platform server, which can't be had: a small working server on localhost
 * that the builder runs against. Start it with a port and a data folder (and optionally a settings
 * file in place of the platform-settings.properties it ships with):
 * <pre>java -jar palbuilder-stubs-1.0.0-jar-with-dependencies.jar 8080 data</pre>
 */
public class PlatformServer {
  private final HttpServer server;
  private final ExecutorService executor = Executors.newCachedThreadPool();
  private final PlatformSettings settings;
  private final PalStore store;
  private final File dataFolder;
  private final String version;
  private final BuilderTasks tasks;
  /** Session tokens handed out as cp-auth, by login; kept in the data folder. */
  private final Map<String, String> sessions;

  public PlatformServer(int port, File dataFolder, PlatformSettings settings) throws IOException {
    this.settings = settings;
    this.dataFolder = dataFolder;
    this.store = new PalStore(dataFolder);
    this.sessions = new ConcurrentHashMap<>(store.load("sessions", new HashMap<String, String>()));
    this.version = readVersion();
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    tasks = new BuilderTasks(this);
    RestServices rest = new RestServices(tasks);
    RestDispatcher dispatcher = new RestDispatcher(this, rest);
    WebPages pages = new WebPages(tasks, rest);
    server.createContext("/cpbuilder/", tasks);
    server.createContext("/cpservice/services/EnterpriseService", this::probe);
    server.createContext("/cpservice/rest/", dispatcher);
    server.createContext("/cpmobile/", dispatcher);
    server.createContext("/cpuservice/", dispatcher);
    server.createContext("/cprun/", pages::run);
    server.createContext("/cpdocs", pages::docs);
    server.createContext("/getVersionInfo.do", pages::versionInfo);
    server.setExecutor(executor);
  }

  public static void main(String[] args) throws IOException {
    if (args.length < 2) {
      System.err.println("Usage: PlatformServer <port> <data folder> [settings file]");
      System.exit(1);
    }
    PlatformServer server = new PlatformServer(Integer.parseInt(args[0]), new File(args[1]),
                                               new PlatformSettings(args.length > 2 ? new File(args[2]) : null));
    server.start();
    System.out.println("Platform server replacement listening on " + server.getUrl() + ", data in " + new File(args[1]).getAbsolutePath());
  }

  public void start() {
    server.start();
  }

  public void stop() {
    try {
      tasks.tunnel.close();
    } catch (IOException ex) {
      System.err.println("Closing the tunnel failed: " + ex);
    }
    server.stop(0);
    executor.shutdownNow();
  }

  /**
   * The URL to register as an environment in the builder, e.g. http://localhost:8080.
   */
  public String getUrl() {
    return "http://localhost:" + server.getAddress().getPort();
  }

  PlatformSettings getSettings() {
    return settings;
  }

  PalStore getStore() {
    return store;
  }

  File getDataFolder() {
    return dataFolder;
  }

  /**
   * The version sent as VeldaLor-Version: the builder's own version resource, which the builder
   * checks in its first three parts.
   */
  String getVersion() {
    return version;
  }

  /**
   * The user and secret of a request's Basic credentials, or null.
   */
  String[] credentials(HttpExchange http) {
    return credentials(http.getRequestHeaders().getFirst("Authorization"));
  }

  static String[] credentials(String header) {
    if (null == header || !header.startsWith("Basic ")) {
      return null;
    }
    try {
      String credentials = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
      int colon = credentials.indexOf(':');
      return colon < 0 ? null : new String[] {credentials.substring(0, colon), credentials.substring(colon + 1)};
    } catch (IllegalArgumentException ex) {
      return null;
    }
  }

  /**
   * The login of a request's Basic credentials, or null when they are wrong. Accepted are
   * login:password, and in the builder's session mode login:pbp with the webstart-password header
   * holding a session token handed out as cp-auth, or the password (a platform start with the
   * session id "login:password").
   */
  String authenticate(HttpExchange http) {
    String[] credentials = credentials(http);
    if (null == credentials) {
      return null;
    }
    String sessionPassword = http.getRequestHeaders().getFirst("webstart-password");
    if (null != sessionPassword && "pbp".equals(credentials[1])) {
      return sessionPassword.equals(sessions.get(credentials[0])) || settings.checkPassword(credentials[0], sessionPassword) ? credentials[0] : null;
    }
    return settings.checkPassword(credentials[0], credentials[1]) ? credentials[0] : null;
  }

  /**
   * The builder user whose product id signs a user web-service call (Basic sso:productId), or null.
   */
  String productUser(HttpExchange http) {
    String[] credentials = credentials(http);
    return null == credentials ? null : new SingleSignOns(store).productUser(credentials[0], credentials[1]);
  }

  /**
   * The user of a session token (the part of cp-auth after the colon), or null.
   */
  String sessionUser(String token) {
    for (Map.Entry<String, String> session : sessions.entrySet()) {
      if (session.getValue().equals(token)) {
        return session.getKey();
      }
    }
    return null;
  }

  /**
   * The cp-auth value of a logged-on user, "login:token"; one token a user, kept in the data folder
   * so that a builder stays signed on when the server restarts.
   */
  String sessionAuth(String login) {
    String token = sessions.get(login);
    if (null == token) {
      token = UUID.randomUUID().toString();
      sessions.put(login, token);
      store.store("sessions", new HashMap<>(sessions));
    }
    return login + ":" + token;
  }

  void unauthorized(HttpExchange http) throws IOException {
    http.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"platform\"");
    http.sendResponseHeaders(401, -1);
    http.close();
  }

  /**
   * The authorization probe of the web-service panes: 200 for valid credentials, else 401.
   */
  private void probe(HttpExchange http) throws IOException {
    if (null == authenticate(http)) {
      unauthorized(http);
    } else {
      http.sendResponseHeaders(200, -1);
      http.close();
    }
  }

  private static String readVersion() throws IOException {
    Properties properties = new Properties();
    try (InputStream in = PlatformServer.class.getResourceAsStream("/com/soldalix/palbuilder/webstart/util/version.properties")) {
      properties.load(in);
    }
    return properties.getProperty("version");
  }
}
