package com.soldalix.palbuilder.stubs;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.veldalor.composer.ComposerResult;
import com.veldalor.pal.DataList;
import com.veldalor.pal.Dataset;
import com.veldalor.pal.DatasetField;
import com.veldalor.pal.Dataview;
import com.veldalor.pal.DataviewField;
import com.veldalor.pal.Document;
import com.veldalor.pal.Page;
import com.veldalor.pal.Pal;
import com.veldalor.pal.PalFile;
import com.veldalor.pal.RepositoryItem;
import com.veldalor.pal.ShadowInfo;
import com.veldalor.pal.ShadowPal;
import com.veldalor.palbuilder.ConditionCriteria;
import com.veldalor.palbuilder.DatasetFilter;
import com.veldalor.palbuilder.DatasetFilterCriteria;
import com.veldalor.palbuilder.DatasetQueryResult;
import com.veldalor.palbuilder.DeploymentParameters;
import com.veldalor.palbuilder.PalBuilderRequest;
import com.veldalor.palbuilder.PalInfoEx;
import com.veldalor.palbuilder.PalXStreamUtil;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.model.SCMContentPalFile;
import com.soldalix.palbuilder.webstart.services.PalServiceManager;
import com.soldalix.palbuilder.webstart.services.PalbuilderTaskConnector;
import com.soldalix.palbuilder.webstart.util.PalbuilderUtil;
import com.soldalix.palbuilder.webstart.util.spreadsheet.SpreadsheetReader;
import com.soldalix.palbuilder.webstart.util.spreadsheet.SpreadsheetReaderFactory;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The content jobs against the replacement of the platform server, through the program's own
 * connector and service manager: shadows, compare, export and import, datasets, datalists, PDF
 * pages, tidy, deployment and team locks.
 */
class ContentTasksTest {
  private static final String DIFF = "GetDiffContent?reload=false&next=false&prev=false&searchAll=false&searchFile=false";
  @TempDir
  Path data;
  private BuilderClient client;
  private PalbuilderTaskConnector builder;
  private PalServiceManager services;

  @BeforeEach
  void start() throws Exception {
    client = new BuilderClient(data.toFile());
    builder = client.connector("builder").cloneConnector();
    services = new PalServiceManager(builder);
  }

  @AfterEach
  void stop() {
    client.server.stop();
  }

  private static Page page(String name, String text) {
    Page page = new Page();
    page.setFilename(name);
    page.setContent(text.getBytes(StandardCharsets.UTF_8));
    return page;
  }

  private static String text(PalFile file) {
    return new String(file.getContent(), StandardCharsets.UTF_8);
  }

  /** A PAL of the builder with page a.html saved (and committed) once; the connector is on it. */
  private String palWithPage() throws Exception {
    String id = client.create("builder", "Orders", "1");
    Pal pal = client.call("builder", "GetPal", null, Map.of("palId", id)).getPal();
    pal.getPages().put("a.html", page("a.html", "one"));
    client.call("builder", "LockPal", null, Map.of("palId", id));
    client.save("builder", id, pal, Map.of("Source-Commit", "true"));
    client.call("builder", "UnlockPal", null, Map.of("palId", id));
    builder.setPalId(id);
    return id;
  }

  @Test
  void shadowShowsParentConflictAndCommitsToParent() throws Exception {
    String parent = palWithPage();
    ComposerResult created = builder.runTask("CreateShadow", null, "Mine");
    assertEquals(parent, builder.getParentId());
    assertEquals("one", text(created.getParent().getPages().get("a.html")));

    Pal changed = client.call("builder", "GetPal", null, Map.of("palId", parent)).getPal();
    changed.getPages().put("a.html", page("a.html", "two"));
    client.call("builder", "LockPal", null, Map.of("palId", parent));
    client.save("builder", parent, changed, Map.of());
    ShadowInfo change = services.getShadowInfo(null).getShadowInfo().stream().filter(info -> "a.html".equals(info.getName())).findFirst().get();
    assertNotNull(change.getModified());
    assertFalse(change.isOwner());
    assertEquals("two", text(services.checkOutParentFile("a.html", "page", null).getPalFile()));

    ShadowPal mine = (ShadowPal) created.getPal();
    mine.getPages().put("b.html", page("b.html", "new"));
    RepositoryItem insert = new RepositoryItem();
    insert.setAction(RepositoryItem.ACTION_INSERT);
    insert.setType("page");
    insert.setName("b.html");
    mine.getChanges().getChanges().add(insert);
    assertTrue(services.commitChanges(mine, false).isSuccess());
    assertTrue(client.call("builder", "GetPal", null, Map.of("palId", parent)).getPal().getPages().containsKey("b.html"));
    assertTrue(services.getShadowInfo(null).getShadowInfo().stream().anyMatch(info -> "b.html".equals(info.getName()) && info.isOwner()));
  }

  @Test
  void aSavedShadowEditIsCheckedInWithoutAChangeItem() throws Exception {
    String parent = palWithPage();
    ShadowPal mine = (ShadowPal) builder.runTask("CreateShadow", null, "Mine").getPal();
    mine.getPages().put("a.html", page("a.html", "edited"));
    client.call("builder", "LockPal", null, Map.of("palId", builder.getPalId()));
    client.save("builder", builder.getPalId(), mine, Map.of());
    assertTrue(services.checkInChanges(mine, false).isSuccess());
    assertEquals("edited", text(client.call("builder", "GetPal", null, Map.of("palId", parent)).getPal().getPages().get("a.html")));
  }

  @Test
  void checkingInOneFileLeavesTheOtherSavedChangesForALaterCheckIn() throws Exception {
    String parent = palWithPage();
    ShadowPal mine = (ShadowPal) builder.runTask("CreateShadow", null, "Mine").getPal();
    mine.getPages().put("a.html", page("a.html", "edited"));
    mine.getPages().put("b.html", page("b.html", "new"));
    client.call("builder", "LockPal", null, Map.of("palId", builder.getPalId()));
    client.save("builder", builder.getPalId(), mine, Map.of());
    ShadowPal one = new ShadowPal();
    one.setLayout(mine.getLayout().clone());
    one.getPages().put("b.html", mine.getPages().remove("b.html"));
    assertTrue(services.checkInChanges(one, true).isSuccess());
    Pal checkedIn = client.call("builder", "GetPal", null, Map.of("palId", parent)).getPal();
    assertEquals("one", text(checkedIn.getPages().get("a.html")));
    assertEquals("new", text(checkedIn.getPages().get("b.html")));

    assertTrue(services.checkInChanges(mine, false).isSuccess());
    checkedIn = client.call("builder", "GetPal", null, Map.of("palId", parent)).getPal();
    assertEquals("edited", text(checkedIn.getPages().get("a.html")));
    assertEquals("new", text(checkedIn.getPages().get("b.html")));
  }

  @Test
  void comparesWithServerCopyVersionAndParent() throws Exception {
    String id = palWithPage();
    Pal pal = client.call("builder", "GetPal", null, Map.of("palId", id)).getPal();
    pal.getPages().put("a.html", page("a.html", "saved"));
    client.call("builder", "LockPal", null, Map.of("palId", id));
    client.save("builder", id, pal, Map.of());

    ComposerResult server = builder.runTask(DIFF, new String[] {"SCM", "Pages", "a.html"}, null);
    assertEquals("saved", text(server.getPalFile()));
    assertEquals("1", server.getScmList().get(0).getHistoryId());
    assertEquals("one", text(builder.runTask(DIFF, new String[] {"SCM", "Pages", "a.html", "1"}, null).getPalFile()));
    ComposerResult folder = builder.runTask(DIFF, new String[] {"SCM.Folder", "page", ""}, null);
    String md5 = PalbuilderUtil.encodeBase16(MessageDigest.getInstance("MD5").digest(PalXStreamUtil.getInstance().toDiffByteArray(pal.getPages().get("a.html"))));
    assertEquals("PAGE\na.html-" + md5 + "\n",
                 new String(new SCMContentPalFile(folder.getPalFile()).getSCMContent(), StandardCharsets.UTF_8));

    builder.runTask("CreateShadow", null, "Mine");
    assertEquals("saved", text(builder.runTask(DIFF, new String[] {"Parent", "Pages", "a.html"}, null).getPalFile()));
  }

  @Test
  void exportsAndImportsIntoAnotherServer() throws Exception {
    palWithPage();
    ByteArrayOutputStream export = new ByteArrayOutputStream();
    builder.downloadFile("ExportPal", export);
    Pal exported = PalXStreamUtil.getInstance().read(export.toByteArray());
    assertTrue(exported.getPages().containsKey("a.html"));

    BuilderClient other = new BuilderClient(Files.createDirectory(data.resolve("other")).toFile());
    PalInfoEx info = new PalInfoEx();
    info.setName("Imported");
    info.setGroupIds(new String[] {"1"});
    info.setImportPal(exported);
    PalInfoEx imported = new PalServiceManager(other.connector("builder")).importPal(info);
    Pal pal = other.call("builder", "GetPal", null, Map.of("palId", imported.getId())).getPal();
    other.server.stop();
    assertEquals("Imported", pal.getLayout().getName());
    assertTrue(pal.getPages().containsKey("a.html"));
  }

  @Test
  void syncsDatasetAndQueriesItsRowsAndItsDataviewsRowsWithFilter() throws Exception {
    String id = client.create("builder", "People", "1");
    ComposerResult opened = client.call("builder", "GetPal", null, Map.of("palId", id));
    Pal pal = opened.getPal();
    Dataset people = new Dataset();
    people.setName("people");
    people.setFields(new ArrayList<>());
    Dataview view = new Dataview(); // as DataviewDialog builds it: fields name a dataset alias
    view.setName("staff");
    view.getDatasets().put("p", "people");
    for (String name : new String[] {"name", "age"}) {
      DatasetField field = new DatasetField();
      field.setFieldName(name);
      field.setFieldType(DatasetField.TYPE_STRING);
      people.getFields().add(field);
      DataviewField viewed = new DataviewField();
      viewed.setAlias(name);
      viewed.setDatasetAlias("p");
      viewed.setDatasetFieldName(name);
      view.getFields().add(viewed);
    }
    pal.getDatasets().put("people", people);
    pal.getDataviews().put("staff", view);
    client.call("builder", "LockPal", null, Map.of("palId", id));
    client.save("builder", id, pal, Map.of());
    builder.setPalId(id);
    ComposerResult synced = builder.runTask("SyncDataSet", new ArrayList<>(List.of("people")), null);
    assertTrue(synced.getPal().getDatasets().get("people").isFreeform());

    File table = new File(data.toFile(), "pals/" + id + "/table-people.csv");
    String header = Files.readString(table.toPath());
    Files.writeString(table.toPath(), header + "\"1\",\"\",\"\",\"ann\",\"30\"\n\"2\",\"\",\"\",\"bob\",\"4\"\n\"3\",\"\",\"\",\"cid\",\"12\"\n");
    DatasetFilter filter = new DatasetFilter();
    filter.setName("people");
    ConditionCriteria older = new ConditionCriteria();
    older.setColumn("age");
    older.setOperator(DatasetFilterCriteria.Operator.GREATER_THAN);
    older.setValue1("10");
    filter.getCriterias().add(older);
    DatasetQueryResult rows = services.getDatasetData(opened.getToken(), filter);
    assertEquals(2, rows.getTotalRecords());
    assertEquals("ann", rows.getData()[0][3]);

    DatasetFilter viewed = new DatasetFilter();
    viewed.setName("staff");
    viewed.setView(true);
    assertEquals(3, services.getDatasetData(opened.getToken(), viewed).getTotalRecords());
    viewed.getCriterias().add(older);
    rows = services.getDatasetData(opened.getToken(), viewed);
    assertArrayEquals(new String[] {"ann", "30"}, rows.getData()[0]);
    assertEquals(2, rows.getTotalRecords());
  }

  @Test
  void readsCsvIntoDatalistAndRefusesUnreadableWorkbooks() throws Exception {
    List<DataList> lists = services.importDataList("name,age\nann,3\n\"bob, jr\",4\n".getBytes(StandardCharsets.UTF_8), "people.csv", false);
    assertEquals("people", lists.get(0).getName());
    assertArrayEquals(new String[] {"name", "age"}, lists.get(0).getColumns());
    assertEquals("bob, jr", lists.get(0).getRecords()[1][0]);
    assertThrows(Exception.class, () -> services.importDataList(new byte[] {1}, "people.xlsx", false));
  }

  @Test
  void uploadDialogListsWorkbookSheetsAndReadsTheChosenOne() throws Exception {
    File xlsx = data.resolve("people.xlsx").toFile();
    try (XSSFWorkbook book = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(xlsx)) {
      book.createSheet("Staff").createRow(0).createCell(0).setCellValue("name");
      Sheet pets = book.createSheet("Pets");
      pets.createRow(0).createCell(0).setCellValue("age");
      pets.createRow(1).createCell(0).setCellFormula("1+2");
      book.write(out);
    }
    PalbuilderModel.getInstance().setConnector(builder);
    SpreadsheetReader reader = SpreadsheetReaderFactory.getInstance().getSpreadsheetReader(xlsx);
    reader.setProcessFormulas(true);
    assertEquals(List.of("Staff", "Pets"), reader.open());
    DataList pets = reader.newDataList("Pets");
    assertArrayEquals(new String[] {"age"}, pets.getColumns());
    assertEquals("3", pets.getRecords()[0][0]);
  }

  @Test
  void rendersPdfPagesAndThumbnails() throws Exception {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (PDDocument pdf = new PDDocument()) {
      pdf.addPage(new PDPage());
      pdf.addPage(new PDPage());
      pdf.save(bytes);
    }
    Document document = new Document();
    document.setFilename("form.pdf");
    document.setContent(bytes.toByteArray());
    List<PalFile> files = services.pdfToPng(document);
    assertEquals("1", files.get(0).getName());
    assertEquals(850, ImageIO.read(new ByteArrayInputStream(files.get(0).getContent())).getWidth());
    assertEquals("1:0,0,122,158\n2:0,158,122,316\n", text(files.get(2)));
    assertEquals("2", services.pdfToPng(document, 2).getName());
  }

  @Test
  void tidiesWellFormedDocumentsOnly() throws Exception {
    Document html = new Document();
    html.setFilename("t.html");
    html.setContent("<html><body><p>x</p></body></html>".getBytes(StandardCharsets.UTF_8));
    String tidy = text(builder.runTask("TidyDocument", html, null).getPalFile());
    assertTrue(tidy.contains("\n    <body>"), tidy);
    html.setContent("<html><br></html>".getBytes(StandardCharsets.UTF_8));
    assertFalse(builder.runTask("TidyDocument", html, null).isSuccess());
  }

  @Test
  void deploysAndComparesWithDeployed() throws Exception {
    palWithPage();
    ComposerResult request = services.requestDeployment();
    assertFalse(request.isUpgrade());
    assertTrue(services.performDeployment((DeploymentParameters) request.getCustomObject()).isSuccess());
    assertTrue(services.requestDeployment().isUpgrade());
    assertEquals("one", text(builder.runTask(DIFF, new String[] {"Deployed", "Pages", "a.html"}, null).getPalFile()));
  }

  @Test
  void teamMembersEditTheElementsTheyLocked() throws Exception {
    String id = client.create("builder", "Team", "2");
    builder.setPalId(id);
    PalbuilderTaskConnector second = client.connector("second").cloneConnector();
    second.setPalId(id);
    Pal mine = builder.runTask("GetPal", "false", null).getPal();
    assertTrue(builder.runTask("LockPal", null, null).isSuccess());
    assertTrue(second.runTask("LockPal", null, null).isSuccess());
    Page a = page("a.html", "builder's");
    assertTrue(builder.runTask("LockObject", a, null).isSuccess());
    assertFalse(second.runTask("LockObject", a, null).isSuccess());
    mine.getPages().put("a.html", a);
    mine.getPages().put("b.html", page("b.html", "not locked"));
    PalBuilderRequest save = new PalBuilderRequest();
    save.setOperation(PalBuilderRequest.Operation.UPDATE);
    save.setPal(mine);
    assertTrue(builder.sendRequest(save).isSuccess());
    ComposerResult seen = second.runTask("GetPal", "false", null);
    assertEquals(List.of("a.html"), new ArrayList<>(seen.getPal().getPages().keySet()));
    assertTrue(seen.getTeamInfo().stream().anyMatch(info -> "a.html".equals(info.getObjectName()) && "1".equals(info.getProfileId())));
    assertTrue(services.unlockTeamObjects(0).isSuccess());
    assertTrue(second.runTask("LockObject", a, null).isSuccess());
  }
}
