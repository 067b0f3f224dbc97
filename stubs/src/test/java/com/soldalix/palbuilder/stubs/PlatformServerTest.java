package com.soldalix.palbuilder.stubs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.veldalor.composer.ComposerResult;
import com.veldalor.pal.Page;
import com.veldalor.pal.Pal;
import com.veldalor.pal.PalSearch;
import com.veldalor.palbuilder.PalBuilderRequest;
import com.veldalor.palbuilder.PalInfoEx;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Base64;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The replacement of the platform server, started in the test and called as the builder calls it:
 * multipart POSTs of gzip XStream task objects with Basic credentials.
 */
class PlatformServerTest {
  @TempDir
  Path data;
  private PlatformServer server;

  @BeforeEach
  void start() throws IOException {
    server = start(data.toFile());
  }

  @AfterEach
  void stop() {
    server.stop();
  }

  private static PlatformServer start(File data) throws IOException {
    PlatformServer server = new PlatformServer(0, data, new PlatformSettings(new File("src/test/resources/test-settings.properties")));
    server.start();
    return server;
  }

  @Test
  void logOnCreateListOpenLockSaveAndReopen() throws Exception {
    assertTrue(call("builder", "builder", "Ping", null, Map.of()).isSuccess());
    assertEquals(401, status("builder", "wrong", "Ping"));

    PalInfoEx info = new PalInfoEx();
    info.setName("Orders");
    info.setGroupIds(new String[] {"1"});
    PalInfoEx created = call("builder", "builder", "CreatePalFromBuilder", info, Map.of("profileId", "1")).getCustomObject();
    ComposerResult list = call("builder", "builder", "GetPalList", new PalSearch(), Map.of("profileId", "1", "groupId", "1"));
    assertEquals("Orders", list.getPalInfoList().get(0).getName());
    assertNull(list.getCustomObject());

    Map<String, String> pal = Map.of("palId", created.getId());
    Pal opened = call("builder", "builder", "GetPal", null, pal).getPal();
    assertTrue(call("builder", "builder", "LockPal", null, pal).isSuccess());
    assertFalse(call("second", "second", "LockPal", null, pal).isSuccess());
    Page page = new Page();
    page.setFilename("index.html");
    page.setContent("<p>saved</p>".getBytes(StandardCharsets.UTF_8));
    opened.getPages().put("index.html", page);
    PalBuilderRequest save = new PalBuilderRequest();
    save.setOperation(PalBuilderRequest.Operation.UPDATE);
    save.setPal(opened);
    assertFalse(call("second", "second", "ProcessPalBuilder", save, pal).isSuccess());
    assertTrue(call("builder", "builder", "ProcessPalBuilder", save, Map.of("palId", created.getId(), "Source-Commit", "true")).isSuccess());

    server.stop();
    server = start(data.toFile());
    ComposerResult reopened = call("builder", "builder", "GetPal", null, pal);
    assertEquals("<p>saved</p>", new String(reopened.getPal().getPages().get("index.html").getContent(), StandardCharsets.UTF_8));
    assertEquals(created.getGuid(), reopened.getToken());
  }

  private int status(String user, String password, String task) throws IOException {
    HttpURLConnection connection = post(user, password, task, null, Map.of());
    return connection.getResponseCode();
  }

  private ComposerResult call(String user, String password, String task, Object object, Map<String, String> headers) throws IOException {
    HttpURLConnection connection = post(user, password, task, object, headers);
    assertEquals(server.getVersion(), connection.getHeaderField("VeldaLor-Version"));
    return (ComposerResult) TaskExchange.decode(connection.getInputStream().readAllBytes(), true);
  }

  private HttpURLConnection post(String user, String password, String task, Object object, Map<String, String> headers) throws IOException {
    HttpURLConnection connection = (HttpURLConnection) new URL(server.getUrl() + "/cpbuilder/" + task + ".do").openConnection();
    connection.setDoOutput(true);
    connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=b0undary");
    connection.setRequestProperty("Content-Format", "zip/xstream");
    connection.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8)));
    headers.forEach(connection::setRequestProperty);
    ByteArrayOutputStream body = new ByteArrayOutputStream();
    if (null != object) {
      body.write("--b0undary\r\nContent-Disposition: form-data; name=\"task.xml.gz\"; filename=\"task.xml.gz\"\r\nContent-Type: text/xml\r\n\r\n".getBytes(StandardCharsets.UTF_8));
      body.write(TaskExchange.encode(object, true));
      body.write("\r\n".getBytes(StandardCharsets.UTF_8));
    }
    body.write("--b0undary--\r\n".getBytes(StandardCharsets.UTF_8));
    connection.getOutputStream().write(body.toByteArray());
    return connection;
  }
}
