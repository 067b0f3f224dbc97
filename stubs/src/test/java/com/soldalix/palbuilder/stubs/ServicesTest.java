package com.soldalix.palbuilder.stubs;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.veldalor.Message;
import com.veldalor.NameValue;
import com.veldalor.composer.ComposerResult;
import com.veldalor.console.ConsoleContent;
import com.veldalor.pal.Pal;
import com.veldalor.pal.PalSearch;
import com.veldalor.pal.Workflow;
import com.veldalor.palbuilder.CellInfo;
import com.veldalor.palbuilder.CubeInfo;
import com.veldalor.palbuilder.CubeSearch;
import com.veldalor.palbuilder.EmailEntry;
import com.veldalor.palbuilder.SSO;
import com.veldalor.transaction.TransactionContent;
import com.veldalor.transaction.TransactionResult;
import com.veldalor.transaction.TransactionSearch;
import com.cp.webservice.Payload;
import com.cp.webservice.ServiceRequest;
import com.cp.webservice.ServiceResponse;
import com.soldalix.palbuilder.webstart.services.PalServiceManager;
import com.soldalix.palbuilder.webstart.services.PalbuilderTaskConnector;
import com.soldalix.palbuilder.webstart.services.SystemRequest;
import com.soldalix.palbuilder.webstart.ui.updatechecker.PalBuilderUpdateDialog;
import com.soldalix.palbuilder.webstart.webservices.ServiceFactory;
import com.soldalix.palbuilder.webstart.webservices.ServiceType;
import com.soldalix.palbuilder.webstart.webservices.Session;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The test, web-service, mail, cube, report and update jobs against the replacement of the
 * platform server, through the program's own connector, service manager, REST clients and update
 * check.
 */
class ServicesTest {
  @TempDir
  Path data;
  private BuilderClient client;
  private String palId;
  private PalbuilderTaskConnector builder;
  private PalServiceManager services;

  @BeforeEach
  void start() throws Exception {
    client = new BuilderClient(data.toFile());
    palId = client.create("builder", "Orders", "1");
    Pal pal = client.call("builder", "GetPal", null, Map.of("palId", palId)).getPal();
    Workflow workflow = new Workflow();
    workflow.setFilename("main");
    workflow.setContent("function main() {}".getBytes(StandardCharsets.UTF_8));
    pal.getWorkflows().put("main", workflow);
    pal.getLayout().setTransactionWorkflow("main");
    pal.getLayout().setConsoleWorkflow("main");
    client.call("builder", "LockPal", null, Map.of("palId", palId));
    client.save("builder", palId, pal, Map.of());
    builder = client.connector("builder").cloneConnector();
    builder.setPalId(palId);
    services = new PalServiceManager(builder);
  }

  @AfterEach
  void stop() {
    client.server.stop();
  }

  private Session session(ServiceType type, String user, String password) {
    Session session = new Session();
    session.setEnvironmentUrl(client.server.getUrl());
    session.setUserName(user);
    session.setPassword(password);
    session.setType(type);
    return session;
  }

  private String get(String url, String user) throws Exception {
    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
    if (null != user) {
      connection.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString((user + ":" + user).getBytes(StandardCharsets.UTF_8)));
    }
    return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
  }

  @Test
  void testsTransactionWithRunPageAndQrCode() throws Exception {
    ComposerResult test = builder.runTask("TestPal", null, null);
    assertTrue(test.isValidated());
    assertTrue(get(test.getNewTransactionUrl() + "&cp-workflow=main", "builder").contains("function main() {}"));
    assertNotNull(builder.runTask("TestPal", null, null).getLastTransactionUrl());
    assertFalse(builder.runTask("TestWeb", null, null).isValidated());
    byte[] png = services.requestQRCode(test.getNewTransactionUrl());
    assertTrue(ImageIO.read(new ByteArrayInputStream(png)).getWidth() > 80);
  }

  @Test
  void transactionPaneCreatesRunsAndSearches() throws Exception {
    assertFalse(session(ServiceType.REST_XML, "builder", "wrong").login());
    for (ServiceType type : ServiceType.values()) {
      Session session = session(type, "builder", "builder");
      assertTrue(session.login());
      TransactionContent content = new TransactionContent();
      content.setPostData(new NameValue[] {new NameValue("amount", "12")});
      TransactionResult result = session.getTransactionFacade().createTransactionAndRunWorkflow(palId, content);
      assertEquals("amount", result.getData()[0].getName());
      TransactionSearch search = new TransactionSearch();
      // the pane searches the open PAL by its GUID, from the dialog's first record
      search.setPalId(builder.runTask("GetPalList", new PalSearch(), null).getPalInfoList().get(0).getGuid());
      search.setStartRecord(1);
      assertTrue(ServiceFactory.getInstance().getTransactionServiceClient(session).getTransactionList(search).stream()
                               .anyMatch(info -> info.getId().equals(result.getTransactionId())));
    }
  }

  @Test
  void consolePaneAndSingleSignOns() throws Exception {
    Session session = session(ServiceType.REST_XML, "builder", "builder");
    assertTrue(session.login());
    PalSearch first = new PalSearch();
    first.setStartRecord(1); // the search dialog's first record
    assertEquals(palId, session.getConsoleFacade().getPals(first).get(0).getId());
    ConsoleContent content = new ConsoleContent();
    content.setPostData(new NameValue[] {new NameValue("q", "x")});
    assertEquals("x", session.getConsoleFacade().runWorkflow(palId, content).getData()[0].getValue());
    String sso = session.getEnterpriseFacade().createSSO("Ann", "Lee", "ann@example.com");
    assertTrue(session.getEnterpriseFacade().isRegistered("ann@example.com"));
    assertEquals(sso, services.getSSO().get(0).getToken());
    session.getEnterpriseFacade().deleteSSO(sso);
    assertFalse(session.getEnterpriseFacade().isRegistered("ann@example.com"));
  }

  @Test
  void userPaneRunsWithSsoAndProductId() throws Exception {
    String product = services.getProductId();
    SSO sso = services.createUserSso("1");
    assertEquals(sso.getToken(), services.getUserSSOAndProfiles().getSingleSignOns().get(0).getToken());
    assertEquals(sso.getToken(), services.lockSSO(sso.getToken()).getToken());
    for (ServiceType type : ServiceType.values()) {
      Session session = session(type, null, null);
      session.setSso(sso.getTokenHash()); // as the user run dialog signs
      session.setProductToken(product);
      assertTrue(session.getUserFacade().runWorkflow("main", "go", new ServiceRequest()).isSuccess());
    }
  }

  @Test
  void testSystemRecordsTheJobOfTheWorkflowNamedInTheDialog() throws Exception {
    Pal pal = client.call("builder", "GetPal", null, Map.of("palId", palId)).getPal();
    Workflow workflow = new Workflow();
    workflow.setFilename("sysflow.js");
    workflow.setContent("function main() {}".getBytes(StandardCharsets.UTF_8));
    pal.getWorkflows().put("sysflow.js", workflow);
    pal.getLayout().setConsoleSystemWorkflow("sysflow.js");
    client.save("builder", palId, pal, Map.of());
    assertTrue(builder.runTask("TestSystem", null, null).isValidated());
    SystemRequest request = new SystemRequest();
    request.setWorkflow(workflow.getName()); // the dialog's workflow, by its name
    ComposerResult job = builder.runTask("CreateSystemJob", request, null);
    assertTrue(((Message) job.getMessages().get(0)).getMessage().startsWith("System job"), ((Message) job.getMessages().get(0)).getMessage());
  }

  @Test
  void runUserWorkflowFindsTheSsoCreatedForThePal() throws Exception {
    String product = services.getProductId();
    services.createUserSso("1");
    String guid = builder.runTask("GetPal", null, null).getToken(); // the model's PAL GUID
    // the user pane's getPalSSO: the user SSOs bound to the PAL
    SSO sso = services.getUserSSOAndProfiles().getSingleSignOns().stream().filter(s -> s.getPalGUID().equals(guid)).findFirst().get();
    ServiceRequest request = new ServiceRequest(); // the run dialog's defaults and a field
    request.setPaging(true);
    request.setPageSize(100);
    request.setPage(1);
    request.setPayload(new Payload());
    request.getPayload().getData().put("q", "x");
    for (ServiceType type : ServiceType.values()) {
      Session session = session(type, null, null);
      session.setSso(sso.getTokenHash());
      session.setProductToken(product);
      ServiceResponse response = session.getUserFacade().runWorkflow("main", "go", request);
      assertEquals("x", response.getPayload().getData().get("q"), type.name());
    }
  }

  @Test
  void tunnelAnswersWithItsCredentials() throws Exception {
    ComposerResult tunnel = builder.runTask("CreateTunnel", palId, null);
    Session session = new Session();
    session.setEnvironmentUrl(tunnel.getTunnelUrl());
    session.setUserName(tunnel.getTunnelUsername());
    session.setPassword(tunnel.getTunnelPassword());
    session.setType(ServiceType.REST_XML);
    assertArrayEquals("ping".getBytes(StandardCharsets.UTF_8), session.getTunnelFacade().runWorkflow("main", "go", "ping".getBytes(StandardCharsets.UTF_8)));
  }

  @Test
  void documentationPagesComeFromTheApiAnnotations() throws Exception {
    assertTrue(get(builder.runTask("GetTransactionAPIUrl", null, null).getToken(), null).contains("switchToNewTransaction"));
    assertTrue(get(builder.runTask("GetTransactionRestAPIUrl", null, null).getToken(), null).contains("*/runWorkflow"));
    assertTrue(get(builder.runTask("GetDataSchemaUrl", null, null).getToken(), null).contains("ServiceRequest"));
  }

  @Test
  void mailMonitorListsShowsAndDeletes() throws Exception {
    builder.runTask("SendPalToEmail", "ann@example.com", "have a look");
    EmailEntry[] mails = services.getEmailEntries(null);
    assertEquals("ann@example.com", mails[0].getTo());
    assertEquals("have a look", services.getEmailEntryContent(mails[0].getId()).getBody());
    services.removeEmails(mails[0].getId());
    assertEquals(0, services.getEmailEntries(null).length);
  }

  @Test
  void cubeViewerBrowsesCubesSlicesAndCells() throws Exception {
    File slice = new File(data.toFile(), "cubes/sales/2026");
    slice.mkdirs();
    Files.writeString(new File(slice, "a.json").toPath(), "{\"total\":1}");
    Files.writeString(new File(slice, "b.txt").toPath(), "b");
    CubeInfo[] cubes = services.getCubes();
    assertEquals("2026", cubes[0].getSlices()[0].getName());
    CubeSearch search = new CubeSearch();
    search.setCubeName("sales");
    search.setSliceName("2026");
    search.setSearchColumn("Name");
    search.setSearchOperator("Equals");
    search.setSearchValue("b");
    assertEquals("b.txt", services.searchCube(search).getSlices()[0].getCells()[0].getCellId());
    // a selected cell is fetched by cube and cell id, as the viewer does
    CubeSearch cell = new CubeSearch();
    cell.setCubeName("sales");
    cell.setCellId("a.json");
    CellInfo found = services.searchCube(cell).getSlices()[0].getCells()[0];
    assertEquals("{\"total\":1}", new String(found.getFile().getContent(), StandardCharsets.UTF_8));
    assertEquals("a.json", found.getMeta().get("file"));
  }

  @Test
  void keepsReportsAndFeaturesAndOffersTheNewRelease() throws Exception {
    assertTrue(builder.runTask("SendToGuru", new String[] {"Saving at 100% fails", "false", "reportBugFeature"}, "Steps: open it").isSuccess());
    String report = Files.readString(new File(data.toFile(), "reports").listFiles()[0].toPath());
    assertTrue(report.contains("Saving at 100% fails") && report.contains("Steps: open it"), report);
    services.getFeatures("1", "setActiveFeature");
    com.cp.webservice.Payload features = services.getFeatures("", "getFeatures").getPayload();
    assertEquals("Saving at 100% fails", features.getData().get("activeFeatureLabel"));
    assertEquals("open", features.getDataLists().get("features").getRows()[0][2]);

    System.setProperty("com.soldalix.palbuilder.updateUrl", client.server.getUrl() + "/getVersionInfo.do");
    assertTrue(PalBuilderUpdateDialog.compareVersions());
  }
}
