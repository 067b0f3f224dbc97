package com.soldalix.palbuilder.stubs;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.veldalor.composer.ComposerResult;
import com.veldalor.pal.Image;
import com.veldalor.pal.Page;
import com.veldalor.pal.Pal;
import com.veldalor.pal.PalFile;
import com.veldalor.pal.PalSearch;
import com.veldalor.pal.StoreSettings;
import com.veldalor.palbuilder.PalBuilderRequest;
import com.veldalor.palbuilder.PalBuilderResponse;
import com.veldalor.palbuilder.PalInfoEx;
import com.veldalor.palbuilder.PalXStreamUtil;

import java.io.ByteArrayInputStream;
import java.io.StringReader;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.xml.sax.SAXException;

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
  void createsPalFromTemplate() throws Exception {
    BuilderClient client = new BuilderClient(data.toFile());
    String template = client.create("builder", "Invoice template", "1");
    Pal pal = client.call("builder", "GetPal", null, Map.of("palId", template)).getPal();
    pal.getPages().put("invoice.html", new Page());
    Image icon = new Image();
    icon.setFilename("icon.png");
    icon.setContent(new byte[] {1, 2, 3});
    pal.getImages().put("icon.png", icon);
    StoreSettings store = new StoreSettings();
    store.setTemplate(true);
    store.setIcon("icon.png");
    store.setPublisher("Pat");
    pal.setStoreSettings(store);
    client.call("builder", "LockPal", null, Map.of("palId", template));
    client.save("builder", template, pal, Map.of());

    PalFile found = client.call("builder", "SearchTemplates", null, Map.of("field:search", "invoice")).getFiles().get(0);
    assertEquals(template, found.getPalType());
    assertEquals("Pat", found.getBookmarks().get(0).toString());
    assertArrayEquals(new byte[] {1, 2, 3}, client.call("builder", "GetTemplate", null, Map.of("field:templateId", template)).getFiles().get(0).getContent());
    PalInfoEx info = new PalInfoEx();
    info.setName("March invoices");
    info.setGroupIds(new String[] {"1"});
    info.setTemplateId(template);
    PalInfoEx created = client.call("builder", "CreatePalFromBuilder", info, Map.of("profileId", "1")).getCustomObject();
    Pal copy = client.call("builder", "GetPal", null, Map.of("palId", created.getId())).getPal();
    assertTrue(copy.getPages().containsKey("invoice.html"));
    assertFalse(copy.getStoreSettings().isTemplate());
    client.server.stop();
  }

  @Test
  void apiFilesCarryTagCatalogueAndWizardSchema() throws Exception {
    BuilderClient client = new BuilderClient(data.toFile());
    PalBuilderRequest request = new PalBuilderRequest();
    request.setOperation(PalBuilderRequest.Operation.GET_API_XML);
    @SuppressWarnings("unchecked")
    List<PalFile> files = (List<PalFile>) ((PalBuilderResponse) client.call("builder", "ProcessPalBuilder", request, Map.of()).getCustomObject()).getPalElements();
    client.server.stop();
    Map<String, Map<String, String>> tags = PalXStreamUtil.getInstance().read(files.stream().filter(f -> "tags-web.xml".equals(f.getFilename())).findFirst().get().getContent());
    assertEquals("R", tags.get("fragment").get("name"));
    byte[] schema = files.stream().filter(f -> "wizard.xsd".equals(f.getFilename())).findFirst().get().getContent();
    Validator validator = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema(new StreamSource(new ByteArrayInputStream(schema))).newValidator();
    validator.validate(new StreamSource(new StringReader("<dialogs first=\"start\" xmlns=\"http://www.veldalor.net/schemas/wizard\"><dialog name=\"start\"><content><div/></content></dialog></dialogs>")));
    assertThrows(SAXException.class, () -> validator.validate(new StreamSource(new StringReader("<dialogs xmlns=\"http://www.veldalor.net/schemas/wizard\"><dialog/></dialogs>"))));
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
