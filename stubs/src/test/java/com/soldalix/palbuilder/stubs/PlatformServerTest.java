package com.soldalix.palbuilder.stubs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.veldalor.composer.ComposerResult;
import com.veldalor.pal.Page;
import com.veldalor.pal.Pal;
import com.veldalor.pal.PalSearch;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The first working builder against the replacement of the platform server: log on, create, list,
 * open, lock, save with commit, and reopen after a restart.
 */
class PlatformServerTest {
  @TempDir
  Path data;

  @Test
  void logOnCreateListOpenLockSaveAndReopen() throws Exception {
    BuilderClient client = new BuilderClient(data.toFile());
    assertTrue(client.call("builder", "Ping", null, Map.of()).isSuccess());
    assertEquals(401, client.post("builder", "wrong", "Ping", null, Map.of()).getResponseCode());

    String id = client.create("builder", "Orders", "1");
    ComposerResult list = client.call("builder", "GetPalList", new PalSearch(), Map.of("profileId", "1", "groupId", "1"));
    assertEquals("Orders", list.getPalInfoList().get(0).getName());
    assertNull(list.getCustomObject());

    Map<String, String> pal = Map.of("palId", id);
    ComposerResult opened = client.call("builder", "GetPal", null, pal);
    assertTrue(client.call("builder", "LockPal", null, pal).isSuccess());
    assertFalse(client.call("second", "LockPal", null, pal).isSuccess());
    Pal edited = opened.getPal();
    Page page = new Page();
    page.setFilename("index.html");
    page.setContent("<p>saved</p>".getBytes(StandardCharsets.UTF_8));
    edited.getPages().put("index.html", page);
    assertFalse(client.save("second", id, edited, Map.of()).isSuccess());
    assertTrue(client.save("builder", id, edited, Map.of("Source-Commit", "true")).isSuccess());
    client.server.stop();

    client = new BuilderClient(data.toFile());
    ComposerResult reopened = client.call("builder", "GetPal", null, pal);
    assertEquals("<p>saved</p>", new String(reopened.getPal().getPages().get("index.html").getContent(), StandardCharsets.UTF_8));
    assertEquals(opened.getToken(), reopened.getToken());
    client.server.stop();
  }

  @Test
  void sessionTokenOfCpAuthSignsAForkedBuilder() throws Exception {
    BuilderClient client = new BuilderClient(data.toFile());
    String auth = client.post("builder", "builder", "Ping", null, Map.of("Generate-Auth-ID", "1")).getHeaderField("cp-auth");
    String token = auth.substring(auth.lastIndexOf(':') + 1);
    assertEquals(200, client.post("builder", "pbp", "Ping", null, Map.of("webstart-password", token)).getResponseCode());
    assertEquals(401, client.post("builder", "pbp", "Ping", null, Map.of("webstart-password", "forged")).getResponseCode());
    client.server.stop();
  }
}
