package com.soldalix.palbuilder.stubs;

import com.veldalor.composer.ComposerResult;
import com.veldalor.pal.Pal;
import com.veldalor.palbuilder.PalBuilderRequest;
import com.veldalor.palbuilder.PalInfoEx;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.services.PalbuilderTaskConnector;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/**
 * Test helper: the replacement of the platform server started on a free port with the test
 * settings. The jobs call it through the program's own connector; setting up a case may also post
 * a task directly (multipart POST of a gzip XStream task object, Basic credentials, the reply's
 * ComposerResult).
 */
final class BuilderClient {
  final PlatformServer server;

  BuilderClient(File data) throws IOException {
    server = new PlatformServer(0, data, new PlatformSettings(new File("src/test/resources/test-settings.properties")));
    server.start();
  }

  /**
   * The program's connector to this server, logged on as the user (whose password is his name in
   * the test settings) with his profile and the developers' group.
   */
  PalbuilderTaskConnector connector(String user) {
    PalbuilderTaskConnector connector = new PalbuilderTaskConnector(PalbuilderModel.getInstance().getLocalConfiguration());
    connector.setVeldaLorUrl(server.getUrl() + "/cpbuilder/");
    if (!connector.authorize(user, user.toCharArray(), 0, null)) {
      throw new IllegalStateException(user + " can't log on");
    }
    connector.setProfileId("builder".equals(user) ? "1" : "2");
    connector.setGroupId("1");
    return connector;
  }

  ComposerResult call(String user, String task, Object object, Map<String, String> headers) throws IOException {
    HttpURLConnection connection = post(user, user, task, object, headers);
    if (!server.getVersion().equals(connection.getHeaderField("VeldaLor-Version"))) {
      throw new IOException(task + " answered " + connection.getResponseCode() + " without the server version");
    }
    return (ComposerResult) TaskExchange.decode(connection.getInputStream().readAllBytes(), true);
  }

  HttpURLConnection post(String user, String password, String task, Object object, Map<String, String> headers) throws IOException {
    HttpURLConnection connection = (HttpURLConnection) new URL(server.getUrl() + "/cpbuilder/" + task + ".do").openConnection();
    connection.setDoOutput(true);
    connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=b0undary");
    connection.setRequestProperty("Content-Format", "zip/xstream");
    connection.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8)));
    headers.forEach((name, value) -> {
      if (!name.startsWith("field:")) {
        connection.setRequestProperty(name, value);
      }
    });
    ByteArrayOutputStream body = new ByteArrayOutputStream();
    if (null != object) {
      body.write("--b0undary\r\nContent-Disposition: form-data; name=\"task.xml.gz\"; filename=\"task.xml.gz\"\r\nContent-Type: text/xml\r\n\r\n".getBytes(StandardCharsets.UTF_8));
      body.write(TaskExchange.encode(object, true));
      body.write("\r\n".getBytes(StandardCharsets.UTF_8));
    }
    for (Map.Entry<String, String> field : headers.entrySet()) {
      if (field.getKey().startsWith("field:")) {
        body.write(("--b0undary\r\nContent-Disposition: form-data; name=\"" + field.getKey().substring(6) + "\"\r\n\r\n" + field.getValue() + "\r\n")
                       .getBytes(StandardCharsets.UTF_8));
      }
    }
    body.write("--b0undary--\r\n".getBytes(StandardCharsets.UTF_8));
    connection.getOutputStream().write(body.toByteArray());
    return connection;
  }

  /**
   * A new PAL of the user in a group (1: developers, 2: team); its id.
   */
  String create(String user, String name, String group) throws IOException {
    PalInfoEx info = new PalInfoEx();
    info.setName(name);
    info.setGroupIds(new String[] {group});
    PalInfoEx created = call(user, "CreatePalFromBuilder", info, Map.of("profileId", "builder".equals(user) ? "1" : "2")).getCustomObject();
    return created.getId();
  }

  /**
   * Saves the PAL as the user (he must hold its lock, or in a team PAL his element locks).
   */
  ComposerResult save(String user, String palId, Pal pal, Map<String, String> headers) throws IOException {
    PalBuilderRequest save = new PalBuilderRequest();
    save.setOperation(PalBuilderRequest.Operation.UPDATE);
    save.setPal(pal);
    Map<String, String> all = new HashMap<>(headers);
    all.put("palId", palId);
    return call(user, "ProcessPalBuilder", save, all);
  }
}
