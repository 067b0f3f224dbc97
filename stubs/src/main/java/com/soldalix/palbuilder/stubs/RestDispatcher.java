/*
 * Routes each request under the REST paths to an object built for the caller's login. The first
 * path segment picks the resource and the login check: cpuservice goes through server.productUser,
 * the others through server.authenticate, and a null login gets server.unauthorized. find then
 * picks the interface method whose annotated HTTP type and path fit the remaining segments.
 * arguments fills its parameters from path segments, headers, query or form values, or the decoded
 * body. The result is written back with status 200, or with no body for a void method. An
 * exception thrown inside the invoked method answers 400 for IllegalArgumentException and 500
 * otherwise; any other failure answers 500.
 */
package com.soldalix.palbuilder.stubs;

import com.veldalor.pal.PalSearchResult;
import com.veldalor.pal.PagedPalSearch;
import com.veldalor.restservice.Method;
import com.veldalor.restservice.Parameter;
import com.veldalor.restservice.Resource;
import com.veldalor.restservice.RestError;
import com.veldalor.transaction.TransactionContent;
import com.veldalor.transaction.TransactionInfo;
import com.cp.webservice.ServiceRequest;
import com.cp.webservice.ServiceResponse;
import com.soldalix.framework.render.json.JSONUtil;
import com.soldalix.palbuilder.webstart.webservices.rest.ConsoleRestClient;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.thoughtworks.xstream.XStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

import org.json.JSONObject;
import org.json.XML;

/**
 * Part of the replacement of the platform server, which can't be had: the REST services
 * (/cpservice/rest/..., /cpmobile, /cpuservice), routed by the annotations of the project's
 * resource interfaces (@Resource path, @Method type and path with * for a path element, @Parameter
 * from the path, a header, a query or form parameter, or the body). Bodies are XStream XML as the
 * program's REST clients write it (JSON when asked for, through org.json), and JAXB XML or the
 * project's JSONUtil for the user service.
 */
public class RestDispatcher implements HttpHandler {
  private final PlatformServer server;
  /** Resource implementations by resource path; each is made for the caller's login. */
  private final Map<String, Function<String, Object>> resources = new HashMap<>();
  private final XStream xstream = new Wire().xstream();
  private final JAXBContext userContext;

  /**
   * The REST clients' own wire configuration (aliases, epoch-millisecond dates).
   */
  private static final class Wire extends ConsoleRestClient {
    XStream xstream() {
      xStream.alias("TransactionInfo", TransactionInfo.class);
      xStream.alias("TransactionContent", TransactionContent.class);
      xStream.alias("PalSearchResult", PalSearchResult.class);
      xStream.alias("PagedPalSearch", PagedPalSearch.class);
      return xStream;
    }
  }

  RestDispatcher(PlatformServer server, RestServices services) {
    this.server = server;
    resources.put("pals", services::pals);
    resources.put("transactions", services::transactions);
    resources.put("console", services::console);
    resources.put("enterprises", services::enterprises);
    resources.put("cpmobile", services::mobile);
    resources.put("cpuservice", services::user);
    try {
      userContext = JAXBContext.newInstance(ServiceRequest.class, ServiceResponse.class, RestError.class);
    } catch (JAXBException ex) {
      throw new IllegalStateException(ex);
    }
  }

  @Override
  public void handle(HttpExchange http) throws IOException {
    try {
      String path = http.getRequestURI().getPath().replaceFirst("^/cpservice/rest/", "").replaceFirst("^/", "");
      String[] segments = path.split("/");
      boolean user = "cpuservice".equals(segments[0]);
      String login = user ? server.productUser(http) : server.authenticate(http);
      if (null == login) {
        server.unauthorized(http);
        return;
      }
      Function<String, Object> resource = resources.get(segments[0]);
      Object implementation = null == resource ? null : resource.apply(login);
      java.lang.reflect.Method method = null == implementation ? null : find(implementation, http.getRequestMethod(), segments);
      if (null == method) {
        reply(http, 404, error(http, user, "No such service: " + http.getRequestMethod() + " " + http.getRequestURI().getPath()));
        return;
      }
      byte[] body = http.getRequestBody().readAllBytes();
      Object[] args = arguments(http, method, segments, body, user);
      Object result;
      try {
        result = method.invoke(implementation, args);
      } catch (InvocationTargetException ex) {
        Throwable cause = ex.getCause();
        reply(http, cause instanceof IllegalArgumentException ? 400 : 500, error(http, user, String.valueOf(cause.getMessage())));
        return;
      }
      reply(http, 200, void.class == method.getReturnType() ? new byte[0] : write(http, user, result));
    } catch (Exception ex) {
      reply(http, 500, error(http, false, ex.toString()));
    } finally {
      http.close();
    }
  }

  /**
   * The interface method whose @Method type and path (after the resource) fit the request; one
   * without * wins over one with.
   */
  private static java.lang.reflect.Method find(Object implementation, String type, String[] segments) {
    java.lang.reflect.Method found = null;
    int foundWildcards = Integer.MAX_VALUE;
    for (Class<?> api : implementation.getClass().getInterfaces()) {
      if (null == api.getAnnotation(Resource.class)) {
        continue;
      }
      for (java.lang.reflect.Method method : api.getMethods()) {
        Method rest = method.getAnnotation(Method.class);
        if (null == rest || !rest.type().name().equals(type)) {
          continue;
        }
        String[] pattern = rest.path().isEmpty() ? new String[0] : rest.path().split("/");
        if (pattern.length != segments.length - 1) {
          continue;
        }
        int wildcards = 0;
        boolean fits = true;
        for (int i = 0; i < pattern.length && fits; i++) {
          wildcards += "*".equals(pattern[i]) ? 1 : 0;
          fits = "*".equals(pattern[i]) || pattern[i].equals(segments[i + 1]);
        }
        if (fits && wildcards < foundWildcards) {
          found = method;
          foundWildcards = wildcards;
        }
      }
    }
    return found;
  }

  private Object[] arguments(HttpExchange http, java.lang.reflect.Method method, String[] segments, byte[] body, boolean user) throws Exception {
    boolean bodyParameter = Arrays.stream(method.getParameters()).anyMatch(p -> p.getAnnotation(Parameter.class).createFrom().name().equals("BODY"));
    Map<String, String> parameters = WebPages.query(http.getRequestURI().getRawQuery());
    if (!bodyParameter) {
      parameters.putAll(WebPages.query(new String(body, StandardCharsets.UTF_8)));
    }
    Object[] args = new Object[method.getParameterCount()];
    for (int i = 0; i < args.length; i++) {
      Parameter parameter = method.getParameters()[i].getAnnotation(Parameter.class);
      Class<?> type = method.getParameterTypes()[i];
      switch (parameter.createFrom()) {
        case PATH:
        case BODYPATH:
          args[i] = convert(segments[parameter.pathelement()], type);
          break;
        case BODY:
          args[i] = body.length == 0 ? null : read(http, user, body, type);
          break;
        case HEADER:
          args[i] = bean(type, name -> http.getRequestHeaders().getFirst(name));
          break;
        default:
          args[i] = isSimple(type) ? convert(parameters.get(parameter.name()), type) : bean(type, parameters::get);
      }
      if (parameter.required() && null == args[i]) {
        throw new IllegalArgumentException("'" + parameter.name() + "' is required");
      }
    }
    return args;
  }

  private static boolean isSimple(Class<?> type) {
    return String.class == type || boolean.class == type || Boolean.class == type || int.class == type || Integer.class == type;
  }

  private static Object convert(String value, Class<?> type) {
    if (null == value || String.class == type) {
      return null == value && type.isPrimitive() ? (boolean.class == type ? Boolean.FALSE : Integer.valueOf(0)) : value;
    }
    return boolean.class == type || Boolean.class == type ? (Object) Boolean.parseBoolean(value) : (Object) Integer.parseInt(value.trim());
  }

  /**
   * A search bean from named values (headers or parameters): each setter of a simple type whose
   * name has a value.
   */
  private static Object bean(Class<?> type, Function<String, String> values) throws ReflectiveOperationException {
    Object bean = type.getDeclaredConstructor().newInstance();
    for (java.lang.reflect.Method setter : type.getMethods()) {
      if (setter.getName().startsWith("set") && setter.getParameterCount() == 1 && isSimple(setter.getParameterTypes()[0])) {
        String name = Character.toLowerCase(setter.getName().charAt(3)) + setter.getName().substring(4);
        String value = values.apply(name);
        if (null != value) {
          setter.invoke(bean, convert(value, setter.getParameterTypes()[0]));
        }
      }
    }
    return bean;
  }

  private static boolean json(HttpExchange http) {
    String accept = http.getRequestHeaders().getFirst("accept");
    return null != accept && accept.contains("json");
  }

  private Object read(HttpExchange http, boolean user, byte[] body, Class<?> type) throws Exception {
    boolean json = json(http);
    if (user) {
      return json ? JSONUtil.getInstance().deserialize(body, type) : userContext.createUnmarshaller().unmarshal(new ByteArrayInputStream(body));
    }
    byte[] xml = json ? XML.toString(new JSONObject(new String(body, StandardCharsets.UTF_8))).getBytes(StandardCharsets.UTF_8) : body;
    return xstream.fromXML(new InputStreamReader(new ByteArrayInputStream(xml), StandardCharsets.UTF_8));
  }

  private byte[] write(HttpExchange http, boolean user, Object value) throws Exception {
    boolean json = json(http);
    http.getResponseHeaders().set("Content-Type", json ? "application/json" : "application/xml");
    if (user) {
      if (json) {
        return JSONUtil.getInstance().serialize(value);
      }
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      userContext.createMarshaller().marshal(value, out);
      return out.toByteArray();
    }
    String xml = xstream.toXML(value);
    return (json ? XML.toJSONObject(xml).toString() : xml).getBytes(StandardCharsets.UTF_8);
  }

  private byte[] error(HttpExchange http, boolean user, String message) {
    RestError error = new RestError();
    error.setMessage(message);
    try {
      return write(http, user, error);
    } catch (Exception ex) {
      return message.getBytes(StandardCharsets.UTF_8);
    }
  }

  private static void reply(HttpExchange http, int status, byte[] body) throws IOException {
    http.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
    try (OutputStream out = http.getResponseBody()) {
      out.write(body);
    }
  }
}
