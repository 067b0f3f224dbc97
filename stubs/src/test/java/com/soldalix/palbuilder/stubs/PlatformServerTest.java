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
import com.veldalor.pal.TeamInfo;
import com.veldalor.palbuilder.PalInfoEx;
import com.veldalor.palbuilder.PalXStreamUtil;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.services.PalServiceManager;
import com.soldalix.palbuilder.webstart.services.PalbuilderTaskConnector;
import com.soldalix.palbuilder.webstart.ui.IWorkbench;
import com.soldalix.palbuilder.webstart.ui.MainFrame;
import com.soldalix.palbuilder.webstart.ui.dialogs.LogonDialog;

import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.TimeUnit;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.xml.XMLConstants;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.xml.sax.SAXException;

/**
 * The first working builder against the replacement of the platform server, through the program's
 * own connector and main window: log on, create, list, open (the lock is granted), save with
 * commit, a second user refused the lock, close (the lock is released), and reopen after a
 * restart. Needs a display (Xvfb in CI).
 */
class PlatformServerTest {
  @TempDir
  Path data;

  @Test
  void logOnCreateListOpenLockSaveAndReopen() throws Exception {
    BuilderClient client = new BuilderClient(data.toFile());
    PalbuilderModel model = PalbuilderModel.getInstance();
    PalbuilderTaskConnector wrong = new PalbuilderTaskConnector(model.getLocalConfiguration());
    wrong.setVeldaLorUrl(client.server.getUrl() + "/cpbuilder/");
    assertFalse(wrong.authorize("builder", "wrong".toCharArray(), 0, null));
    PalbuilderTaskConnector builder = client.connector("builder");

    PalInfoEx info = new PalInfoEx();
    info.setName("Orders");
    info.setGroupIds(new String[] {"1"});
    String id = new PalServiceManager(builder).createPal(info).getId();
    ComposerResult list = builder.runTask("GetPalList", new PalSearch(), null);
    assertEquals("Orders", list.getPalInfoList().get(0).getName());
    assertNull(list.getCustomObject());

    // opened as the main window opens the pal a start names
    builder.setPalId(id);
    model.setConnector(builder);
    SwingUtilities.invokeAndWait(MainFrame::getInstance);
    for (int i = 0; i < 200 && (null == model.getLockInfo() || !model.getLockInfo().isGranted()); i++) {
      Thread.sleep(50);
    }
    assertEquals("Orders", model.getPal().getLayout().getName());
    assertTrue(model.getLockInfo().isGranted());

    Page page = new Page();
    page.setFilename("index.html");
    page.setContent("<p>saved</p>".getBytes(StandardCharsets.UTF_8));
    model.getPal().getPages().put("index.html", page);
    assertTrue(builder.runTask("UpdatePal", model.getPal(), "first page").isSuccess());
    // another builder of the second user; a clone leaves this program's lock display alone
    PalbuilderTaskConnector second = client.connector("second").cloneConnector();
    second.setPalId(id);
    assertFalse(second.runTask("LockPal", null, null).isSuccess());
    model.closePal();
    assertTrue(second.runTask("LockPal", null, null).isSuccess());
    client.server.stop();

    client = new BuilderClient(data.toFile());
    PalbuilderTaskConnector again = client.connector("builder");
    again.setPalId(id);
    ComposerResult reopened = again.runTask("GetPal", "false", null);
    assertEquals("<p>saved</p>", new String(reopened.getPal().getPages().get("index.html").getContent(), StandardCharsets.UTF_8));
    assertEquals(1, client.server.getStore().record(id).versions.size());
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

    PalServiceManager services = new PalServiceManager(client.connector("builder"));
    PalFile found = services.getPalTemplates("invoice").getFiles().get(0);
    assertEquals(template, found.getPalType());
    assertEquals("Pat", found.getBookmarks().get(0).toString());
    assertArrayEquals(new byte[] {1, 2, 3}, services.getPalTemplate(template).getFiles().get(0).getContent());
    PalInfoEx info = new PalInfoEx();
    info.setName("March invoices");
    info.setGroupIds(new String[] {"1"});
    info.setTemplateId(template);
    PalInfoEx created = services.createPal(info);
    Pal copy = client.call("builder", "GetPal", null, Map.of("palId", created.getId())).getPal();
    assertTrue(copy.getPages().containsKey("invoice.html"));
    assertFalse(copy.getStoreSettings().isTemplate());
    client.server.stop();
  }

  @Test
  void teamEntriesNameProfilesAndOnlyPresenceMakesMembers() throws Exception {
    BuilderClient client = new BuilderClient(data.toFile());
    String id = client.create("builder", "Team", "2");
    PalbuilderTaskConnector builder = client.connector("builder").cloneConnector();
    PalbuilderTaskConnector second = client.connector("second").cloneConnector();
    builder.setPalId(id);
    second.setPalId(id);
    Page page = new Page();
    page.setFilename("a.html");
    page.setContent(new byte[0]);
    assertTrue(builder.runTask("LockObject", page, null).isSuccess());
    List<TeamInfo> team = second.runTask("PingTeam", null, null).getTeamInfo();
    // the second user's member buttons: entries with a profile other than his own (profile 2)
    assertEquals(List.of("1"), team.stream().filter(info -> null != info.getProfile() && !"2".equals(info.getProfileId())).map(TeamInfo::getProfileId).toList());
    // the lock pane of that button lists the locks of profile 1
    assertTrue(team.stream().anyMatch(info -> "a.html".equals(info.getObjectName()) && "1".equals(info.getProfileId())));
    client.server.stop();
  }

  @Test
  void apiFilesCarryTagCatalogueAndWizardSchema() throws Exception {
    BuilderClient client = new BuilderClient(data.toFile());
    List<PalFile> files = new PalServiceManager(client.connector("builder")).getApiXMLFiles();
    client.server.stop();
    Map<String, Map<String, String>> tags = PalXStreamUtil.getInstance().read(PalbuilderModel.findApiFile(files, "tags-web.xml").getContent());
    assertEquals("R", tags.get("fragment").get("name"));
    byte[] schema = PalbuilderModel.findApiFile(files, "wizard.xsd").getContent();
    Validator validator = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema(new StreamSource(new ByteArrayInputStream(schema))).newValidator();
    validator.validate(new StreamSource(new StringReader("<dialogs first=\"start\" xmlns=\"http://www.veldalor.net/schemas/wizard\"><dialog name=\"start\"><content><div/></content></dialog></dialogs>")));
    assertThrows(SAXException.class, () -> validator.validate(new StreamSource(new StringReader("<dialogs xmlns=\"http://www.veldalor.net/schemas/wizard\"><dialog/></dialogs>"))));
  }

  @Test
  void sessionTokenOfCpAuthSignsAForkedBuilderAcrossRestarts() throws Exception {
    BuilderClient client = new BuilderClient(data.toFile());
    PalbuilderTaskConnector builder = client.connector("builder");
    builder.runTask("Ping", null, "Generate-Auth-ID");
    PalbuilderTaskConnector forked = new PalbuilderTaskConnector(PalbuilderModel.getInstance().getLocalConfiguration());
    forked.setConnectionInfo(new String[] {client.server.getUrl() + "/cpbuilder/", builder.getJsessionId(), null});
    assertTrue(forked.runTask("Ping", null, null).isSuccess());
    String token = builder.getJsessionId().substring(builder.getJsessionId().lastIndexOf(':') + 1);
    assertEquals(200, client.post("builder", "pbp", "Ping", null, Map.of("webstart-password", token)).getResponseCode());
    assertEquals(401, client.post("builder", "pbp", "Ping", null, Map.of("webstart-password", "forged")).getResponseCode());
    client.server.stop();
    // the session outlives a restart of the server
    client = new BuilderClient(data.toFile());
    forked.setVeldaLorUrl(client.server.getUrl() + "/cpbuilder/");
    assertTrue(forked.runTask("Ping", null, null).isSuccess());
    client.server.stop();
  }

  @Test
  void aForkedBuilderWhoseSessionIsRefusedLogsOnAgainAndGetsTheFile() throws Exception {
    BuilderClient client = new BuilderClient(data.toFile());
    String id = client.create("builder", "Orders", "1");
    Pal pal = client.call("builder", "GetPal", null, Map.of("palId", id)).getPal();
    Page page = new Page();
    page.setFilename("index.html");
    page.setContent("<p>one</p>".getBytes(StandardCharsets.UTF_8));
    pal.getPages().put("index.html", page);
    client.call("builder", "LockPal", null, Map.of("palId", id));
    client.save("builder", id, pal, Map.of());
    // the main window's frame, over which the logon dialog opens
    PalbuilderModel model = PalbuilderModel.getInstance();
    IWorkbench window = model.getWorkbench();
    JFrame frame = new JFrame();
    model.setMainWindow((IWorkbench) Proxy.newProxyInstance(IWorkbench.class.getClassLoader(), new Class<?>[] {IWorkbench.class},
        (proxy, method, args) -> "getTopWindowComponent".equals(method.getName()) ? frame : null));
    try {
      // a builder started with a session the server doesn't know (any more)
      PalbuilderTaskConnector forked = new PalbuilderTaskConnector(model.getLocalConfiguration());
      forked.setConnectionInfo(new String[] {client.server.getUrl() + "/cpbuilder/", "builder:expired", id});
      CompletableFuture<ComposerResult> checkOut = CompletableFuture.supplyAsync(() -> {
        try {
          return new PalServiceManager(forked).checkOutRepositoryFile("index.html", "Pages", null);
        } catch (Exception ex) {
          throw new CompletionException(ex);
        }
      });
      // the user logs on in the dialog that the refusal opens
      LogonDialog[] dialog = new LogonDialog[1];
      for (int i = 0; i < 200 && null == dialog[0]; i++) {
        Thread.sleep(50);
        SwingUtilities.invokeAndWait(() -> {
          for (Window w : Window.getWindows()) {
            dialog[0] = w instanceof LogonDialog && w.isShowing() ? (LogonDialog) w : dialog[0];
          }
        });
      }
      SwingUtilities.invokeAndWait(() -> {
        dialog[0].setLogin("builder");
        dialog[0].setPassword("builder".toCharArray());
        dialog[0].getRootPane().getDefaultButton().doClick();
      });
      assertEquals("<p>one</p>", new String(checkOut.get(10, TimeUnit.SECONDS).getPalFile().getContent(), StandardCharsets.UTF_8));
    } finally {
      model.setMainWindow(window);
      client.server.stop();
    }
  }
}
