package com.soldalix.palbuilder.stubs;

import com.veldalor.NameValue;
import com.veldalor.pal.Layout;
import com.veldalor.pal.Pal;
import com.veldalor.pal.PalFile;
import com.veldalor.restservice.Method;
import com.veldalor.restservice.Parameter;
import com.veldalor.restservice.Resource;
import com.cp.webservice.ServiceRequest;
import com.cp.webservice.ServiceResponse;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParams;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.Date;
import java.util.Deque;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.function.Function;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.SchemaOutputResolver;
import javax.xml.transform.stream.StreamResult;

/**
 * Part of the replacement of the platform server, which can't be had: its web pages. Test runs
 * (/cprun/...) show what the platform would run: the PAL, its workflow for the test and the
 * request, as the engine itself isn't rebuilt. The documentation (/cpdocs/...) is made from the
 * project's own API annotations (the workflow controllers, the REST resources) and schemas. And
 * /getVersionInfo.do names the current release.
 */
public class WebPages {
  /** Documentation pages and the classes they describe. */
  private static final Map<String, String> API_PAGES = new LinkedHashMap<>();

  static {
    API_PAGES.put("TransactionAPI", "com.soldalix.framework.pal.workflow.transaction.TransactionController");
    API_PAGES.put("ConsoleAPI", "com.soldalix.framework.pal.workflow.console.ConsoleController");
    API_PAGES.put("WebAPI", "com.soldalix.framework.pal.workflow.web.WebController");
    API_PAGES.put("PalRestAPI", "com.veldalor.restservice.PalResource");
    API_PAGES.put("TransactionRestAPI", "com.veldalor.restservice.TransactionResource");
    API_PAGES.put("EnterpriseRestAPI", "com.veldalor.restservice.EnterpriseResource");
    API_PAGES.put("ConsoleRestAPI", "com.veldalor.restservice.ConsoleResource");
    API_PAGES.put("UserRestAPI", "com.cp.webservice.UserService");
    API_PAGES.put("MobileRestAPI", "com.veldalor.restservice.MobileResource");
    API_PAGES.put("DesktopRestAPI", "com.veldalor.restservice.DesktopResource");
  }

  /** The layout's workflow for each kind of test run. */
  private static final Map<String, Function<Layout, String>> RUN_WORKFLOWS = Map.of("pal", Layout::getTransactionWorkflow, "transaction",
                                                                                    Layout::getTransactionWorkflow, "web", Layout::getWebWorkflow, "console",
                                                                                    Layout::getConsoleWorkflow, "system", Layout::getConsoleSystemWorkflow);
  private final PlatformServer server;
  private final BuilderTasks tasks;
  private final RestServices rest;

  WebPages(BuilderTasks tasks, RestServices rest) {
    this.server = tasks.server;
    this.tasks = tasks;
    this.rest = rest;
  }

  /**
   * /cprun/&lt;kind&gt;/&lt;pal id&gt;: signed with Basic credentials, the builder's cp-auth, or a
   * single-use token.
   */
  void run(HttpExchange http) throws IOException {
    Map<String, String> query = query(http.getRequestURI().getRawQuery());
    String[] path = http.getRequestURI().getPath().split("/");
    String login = server.authenticate(http);
    if (null == login) {
      login = server.sessionUser(query.get("cp-auth"));
    }
    String target = rest.useToken(query.get("token"));
    PalRecord record = path.length < 4 ? null : tasks.store.record(path[3]);
    if (null == login && null != target && null != record && target.endsWith(":" + record.id)) {
      login = record.owner;
    }
    if (null == login) {
      server.unauthorized(http);
      return;
    }
    record = null == record ? null : tasks.access(login, record.id);
    if (null == record) {
      page(http, 404, "Not found", "<p>No such pal.</p>");
      return;
    }
    Pal pal = tasks.store.pal(record);
    String kind = path[2];
    StringBuilder body = new StringBuilder("<p>").append(escape(kind)).append(" test of <b>").append(escape(record.name)).append("</b> by ")
        .append(escape(login)).append(". ").append(escape(record.description)).append("</p>");
    String workflow = RUN_WORKFLOWS.containsKey(kind) ? RUN_WORKFLOWS.get(kind).apply(pal.getLayout()) : null;
    if (null != query.get("cp-workflow")) {
      workflow = query.get("cp-workflow");
    }
    body.append("<h2>Request</h2><table>");
    query.forEach((name, value) -> body.append("<tr><td>").append(escape(name)).append("</td><td>").append(escape(value)).append("</td></tr>"));
    body.append("</table>");
    Transactions.Transaction transaction = null == query.get("tx") ? null : new Transactions(tasks.store).get(query.get("tx"));
    if (null != transaction && transaction.palId.equals(record.id)) {
      body.append("<h2>Transaction ").append(escape(transaction.id)).append("</h2><table>");
      for (NameValue value : transaction.data) {
        body.append("<tr><td>").append(escape(value.getName())).append("</td><td>").append(escape(value.getValue())).append("</td></tr>");
      }
      body.append("</table>");
    }
    PalFile source = "login".equals(kind) ? pal.getPages().get(pal.getLayout().getLoginPage()) : null == workflow ? null : pal.getWorkflows().get(workflow);
    body.append("<h2>").append("login".equals(kind) ? "Login page " + escape(pal.getLayout().getLoginPage()) : "Workflow " + escape(null == workflow ? "(none set)" : workflow)).append("</h2>")
        .append("<p>The platform's engine runs this workflow; this server shows what it would run with.</p>");
    if (null != source && null != source.getContent()) {
      body.append("<pre>").append(escape(new String(source.getContent(), StandardCharsets.UTF_8))).append("</pre>");
    }
    page(http, 200, record.name, body.toString());
  }

  /**
   * /cpdocs/: an index, an API page per controller or resource, the data schema (the user
   * service's request and response, from JAXB) and the wizard schema.
   */
  void docs(HttpExchange http) throws IOException {
    String name = http.getRequestURI().getPath().replaceFirst("^/cpdocs/?", "");
    if ("WizardSchema".equals(name)) {
      try (InputStream in = getClass().getResourceAsStream("/api/wizard.xsd")) {
        send(http, 200, "text/xml", in.readAllBytes());
      }
    } else if ("DataSchema".equals(name)) {
      ByteArrayOutputStream schema = new ByteArrayOutputStream();
      try {
        JAXBContext.newInstance(ServiceRequest.class, ServiceResponse.class).generateSchema(new SchemaOutputResolver() {
          @Override
          public javax.xml.transform.Result createOutput(String namespaceUri, String suggestedFileName) {
            StreamResult result = new StreamResult(schema);
            result.setSystemId(suggestedFileName);
            return result;
          }
        });
      } catch (Exception ex) {
        throw new IOException(ex);
      }
      send(http, 200, "text/xml", schema.toByteArray());
    } else if (API_PAGES.containsKey(name)) {
      try {
        page(http, 200, name, api(Class.forName(API_PAGES.get(name))));
      } catch (ClassNotFoundException ex) {
        page(http, 404, name, "<p>Not available.</p>");
      }
    } else {
      StringBuilder index = new StringBuilder("<ul>");
      for (String page : API_PAGES.keySet()) {
        index.append("<li><a href=\"/cpdocs/").append(page).append("\">").append(page).append("</a></li>");
      }
      index.append("<li><a href=\"/cpdocs/DataSchema\">DataSchema</a></li><li><a href=\"/cpdocs/WizardSchema\">WizardSchema</a></li></ul>");
      page(http, 200, "Documentation", index.toString());
    }
  }

  /**
   * A class's documented members: REST methods with their paths and parameters, or script API
   * constants and methods with their descriptions, followed by the framework types they return.
   */
  private static String api(Class<?> root) {
    StringBuilder page = new StringBuilder();
    Deque<Class<?>> pending = new ArrayDeque<>();
    Set<Class<?>> seen = new HashSet<>();
    pending.add(root);
    while (!pending.isEmpty()) {
      Class<?> type = pending.poll();
      if (!seen.add(type)) {
        continue;
      }
      Resource resource = type.getAnnotation(Resource.class);
      page.append("<h2>").append(type.getSimpleName()).append(null == resource ? "" : " /" + resource.path()).append("</h2>");
      if (null != resource) {
        page.append("<p>").append(escape(resource.description())).append("</p>");
      }
      for (Field field : type.getFields()) {
        ApiDescription description = field.getAnnotation(ApiDescription.class);
        if (null != description && Modifier.isStatic(field.getModifiers())) {
          page.append("<p><code>").append(field.getName()).append("</code>: ").append(escape(description.value())).append("</p>");
        }
      }
      for (java.lang.reflect.Method method : type.getMethods()) {
        Method rest = method.getAnnotation(Method.class);
        ApiDescription description = method.getAnnotation(ApiDescription.class);
        if (null != rest) {
          page.append("<h3>").append(rest.type()).append(' ').append(escape(rest.path())).append("</h3><p>").append(escape(rest.description())).append("</p><ul>");
          for (java.lang.reflect.Parameter parameter : method.getParameters()) {
            Parameter about = parameter.getAnnotation(Parameter.class);
            page.append("<li><code>").append(about.name()).append("</code> (").append(about.createFrom()).append(about.required() ? ", required" : "")
                .append("): ").append(escape(about.description())).append("</li>");
          }
          page.append("</ul><p>Returns ").append(method.getReturnType().getSimpleName()).append("</p>");
        } else if (null != description) {
          ApiParams names = method.getAnnotation(ApiParams.class);
          page.append("<h3>").append(method.getReturnType().getSimpleName()).append(' ').append(method.getName()).append('(')
              .append(null == names ? "" : String.join(", ", names.value())).append(")</h3><p>").append(escape(description.value())).append("</p>");
          if (method.getReturnType().getName().startsWith("com.soldalix.framework")) {
            pending.add(method.getReturnType());
          }
        }
      }
    }
    return page.toString();
  }

  /**
   * /getVersionInfo.do: "revision|version|date|download link" of the current release, from the
   * settings (release.*), else the builder this server runs with.
   */
  void versionInfo(HttpExchange http) throws IOException {
    Properties version = new Properties();
    try (InputStream in = getClass().getResourceAsStream("/com/soldalix/palbuilder/webstart/util/version.properties")) {
      version.load(in);
    }
    PlatformSettings settings = tasks.settings;
    String info = String.join("|", null == settings.get("release.revision") ? version.getProperty("revision") : settings.get("release.revision"),
                              null == settings.get("release.version") ? version.getProperty("version") : settings.get("release.version"),
                              null == settings.get("release.date") ? new SimpleDateFormat("yyyy-MM-dd").format(new Date()) : settings.get("release.date"),
                              null == settings.get("release.download") ? server.getUrl() + "/cpdocs/" : settings.get("release.download"));
    send(http, 200, "text/plain", info.getBytes(StandardCharsets.UTF_8));
  }

  static Map<String, String> query(String query) {
    Map<String, String> parameters = new LinkedHashMap<>();
    if (null != query && !query.isEmpty()) {
      for (String pair : query.split("&")) {
        int at = pair.indexOf('=');
        parameters.put(URLDecoder.decode(at < 0 ? pair : pair.substring(0, at), StandardCharsets.UTF_8),
                       at < 0 ? "" : URLDecoder.decode(pair.substring(at + 1), StandardCharsets.UTF_8));
      }
    }
    return parameters;
  }

  private static String escape(String text) {
    return null == text ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }

  private static void page(HttpExchange http, int status, String title, String body) throws IOException {
    String html = "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + escape(title) + "</title></head><body><h1>" + escape(title) + "</h1>"
                  + body + "</body></html>";
    send(http, status, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
  }

  private static void send(HttpExchange http, int status, String type, byte[] body) throws IOException {
    http.getResponseHeaders().set("Content-Type", type);
    http.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
    try (OutputStream out = http.getResponseBody()) {
      out.write(body);
    }
    http.close();
  }
}
