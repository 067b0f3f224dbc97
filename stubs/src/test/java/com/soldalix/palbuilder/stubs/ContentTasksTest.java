package com.soldalix.palbuilder.stubs;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.veldalor.composer.ComposerResult;
import com.veldalor.pal.DataList;
import com.veldalor.pal.Dataset;
import com.veldalor.pal.DatasetField;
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
import com.veldalor.palbuilder.PalBuilderResponse;
import com.veldalor.palbuilder.PalInfoEx;
import com.veldalor.palbuilder.PalXStreamUtil;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The content jobs against the replacement of the platform server: shadows, compare, export and
 * import, datasets, datalists, PDF pages, tidy, deployment and team locks.
 */
class ContentTasksTest {
  @TempDir
  Path data;
  private BuilderClient client;

  @BeforeEach
  void start() throws Exception {
    client = new BuilderClient(data.toFile());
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

  /** A PAL of the builder with page a.html saved (and committed) once. */
  private String palWithPage() throws Exception {
    String id = client.create("builder", "Orders", "1");
    Pal pal = client.call("builder", "GetPal", null, Map.of("palId", id)).getPal();
    pal.getPages().put("a.html", page("a.html", "one"));
    client.call("builder", "LockPal", null, Map.of("palId", id));
    client.save("builder", id, pal, Map.of("Source-Commit", "true"));
    client.call("builder", "UnlockPal", null, Map.of("palId", id));
    return id;
  }

  @Test
  void shadowShowsParentConflictAndCommitsToParent() throws Exception {
    String parent = palWithPage();
    ComposerResult created = client.call("builder", "CreateShadow", null, Map.of("palId", parent, "shadowName", "Mine"));
    String shadow = client.call("builder", "GetPalList", new com.veldalor.pal.PalSearch(), Map.of("groupId", "1")).getPalInfoList().stream()
                          .filter(PalInfoEx::isShadow).findFirst().get().getId();
    assertEquals("one", new String(created.getParent().getPages().get("a.html").getContent(), StandardCharsets.UTF_8));

    Pal changed = client.call("builder", "GetPal", null, Map.of("palId", parent)).getPal();
    changed.getPages().put("a.html", page("a.html", "two"));
    client.call("builder", "LockPal", null, Map.of("palId", parent));
    client.save("builder", parent, changed, Map.of());
    ShadowInfo change = client.call("builder", "GetShadowInfo", null, Map.of("palId", shadow)).getShadowInfo().stream()
                              .filter(info -> "a.html".equals(info.getName())).findFirst().get();
    assertNotNull(change.getModified());
    assertFalse(change.isOwner());

    ShadowPal mine = (ShadowPal) client.call("builder", "GetPal", null, Map.of("palId", shadow)).getPal();
    mine.getPages().put("b.html", page("b.html", "new"));
    RepositoryItem insert = new RepositoryItem();
    insert.setAction(RepositoryItem.ACTION_INSERT);
    insert.setType("page");
    insert.setName("b.html");
    mine.getChanges().getChanges().add(insert);
    assertTrue(client.call("builder", "Commit", mine, Map.of("palId", shadow)).isSuccess());
    assertTrue(client.call("builder", "GetPal", null, Map.of("palId", parent)).getPal().getPages().containsKey("b.html"));
    assertTrue(client.call("builder", "GetShadowInfo", null, Map.of("palId", shadow)).getShadowInfo().stream()
                     .anyMatch(info -> "b.html".equals(info.getName()) && info.isOwner()));
  }

  @Test
  void comparesWithServerCopyVersionAndParent() throws Exception {
    String id = palWithPage();
    Pal pal = client.call("builder", "GetPal", null, Map.of("palId", id)).getPal();
    pal.getPages().put("a.html", page("a.html", "saved"));
    client.call("builder", "LockPal", null, Map.of("palId", id));
    client.save("builder", id, pal, Map.of());

    String diff = "GetDiffContent?reload=false&next=false&prev=false&searchAll=false&searchFile=false";
    ComposerResult server = client.call("builder", diff, new String[] {"SCM", "Pages", "a.html"}, Map.of("palId", id));
    assertEquals("saved", new String(server.getPalFile().getContent(), StandardCharsets.UTF_8));
    assertEquals("1", server.getScmList().get(0).getHistoryId());
    ComposerResult version = client.call("builder", diff, new String[] {"SCM", "Pages", "a.html", "1"}, Map.of("palId", id));
    assertEquals("one", new String(version.getPalFile().getContent(), StandardCharsets.UTF_8));
    ComposerResult folder = client.call("builder", diff, new String[] {"SCM.Folder", "page", null}, Map.of("palId", id));
    assertEquals("PAGE\na.html-" + PalElements.md5(pal.getPages().get("a.html")) + "\n", new String(folder.getPalFile().getContent(), StandardCharsets.UTF_8));

    client.call("builder", "CreateShadow", null, Map.of("palId", id));
    String shadow = client.server.getStore().records().stream().filter(r -> r.shadow).findFirst().get().id;
    ComposerResult parent = client.call("builder", diff, new String[] {"Parent", "Pages", "a.html"}, Map.of("palId", shadow));
    assertEquals("saved", new String(parent.getPalFile().getContent(), StandardCharsets.UTF_8));
  }

  @Test
  void exportsAndImportsIntoAnotherServer() throws Exception {
    String id = palWithPage();
    HttpURLConnection export = client.post("builder", "builder", "ExportPal", null, Map.of("palId", id));
    Pal exported = PalXStreamUtil.getInstance().read(export.getInputStream().readAllBytes());
    assertTrue(exported.getPages().containsKey("a.html"));

    BuilderClient other = new BuilderClient(Files.createDirectory(data.resolve("other")).toFile());
    PalInfoEx info = new PalInfoEx();
    info.setName("Imported");
    info.setGroupIds(new String[] {"1"});
    info.setImportPal(exported);
    PalInfoEx imported = other.call("builder", "ImportPalFromBuilder", info, Map.of("profileId", "1")).getCustomObject();
    Pal pal = other.call("builder", "GetPal", null, Map.of("palId", imported.getId())).getPal();
    other.server.stop();
    assertEquals("Imported", pal.getLayout().getName());
    assertTrue(pal.getPages().containsKey("a.html"));
  }

  @Test
  void syncsDatasetAndQueriesItsRowsWithFilter() throws Exception {
    String id = client.create("builder", "People", "1");
    Pal pal = client.call("builder", "GetPal", null, Map.of("palId", id)).getPal();
    Dataset people = new Dataset();
    people.setName("people");
    people.setFields(new ArrayList<>());
    for (String name : new String[] {"name", "age"}) {
      DatasetField field = new DatasetField();
      field.setFieldName(name);
      field.setFieldType(DatasetField.TYPE_STRING);
      people.getFields().add(field);
    }
    pal.getDatasets().put("people", people);
    client.call("builder", "LockPal", null, Map.of("palId", id));
    client.save("builder", id, pal, Map.of());
    ComposerResult synced = client.call("builder", "SyncDataSet", new ArrayList<>(List.of("people")), Map.of("palId", id));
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
    PalBuilderRequest query = new PalBuilderRequest();
    query.setOperation(PalBuilderRequest.Operation.QUERY_DATASET);
    query.setPalId(id);
    query.setDatasetFilter(filter);
    DatasetQueryResult rows = ((PalBuilderResponse) client.call("builder", "ProcessPalBuilder", query, Map.of("palId", id)).getCustomObject()).getQueryResult();
    assertEquals(2, rows.getTotalRecords());
    assertEquals("ann", rows.getData()[0][3]);
  }

  @Test
  void readsCsvIntoDatalistAndRefusesSpreadsheets() throws Exception {
    Document csv = new Document();
    csv.setFilename("people.csv");
    csv.setContent("name,age\nann,3\n\"bob, jr\",4\n".getBytes(StandardCharsets.UTF_8));
    List<DataList> lists = client.call("builder", "ImportDataList", csv, Map.of("formulas", "false")).getCustomObject();
    assertEquals("people", lists.get(0).getName());
    assertArrayEquals(new String[] {"name", "age"}, lists.get(0).getColumns());
    assertEquals("bob, jr", lists.get(0).getRecords()[1][0]);
    csv.setFilename("people.xlsx");
    assertFalse(client.call("builder", "ImportDataList", csv, Map.of()).isSuccess());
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
    List<PalFile> files = client.call("builder", "PdfToPngPalBuilder", document, Map.of("thumbnail", "true", "pageNumber", "0")).getFiles();
    assertEquals("1", files.get(0).getName());
    assertEquals(850, javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(files.get(0).getContent())).getWidth());
    assertEquals("1:0,0,122,158\n2:0,158,122,316\n", new String(files.get(2).getContent(), StandardCharsets.UTF_8));
    PalFile second = client.call("builder", "PdfToPngPalBuilder", document, Map.of("thumbnail", "false", "pageNumber", "1")).getFiles().get(0);
    assertEquals("2", second.getName());
  }

  @Test
  void tidiesWellFormedDocumentsOnly() throws Exception {
    Document html = new Document();
    html.setFilename("t.html");
    html.setContent("<html><body><p>x</p></body></html>".getBytes(StandardCharsets.UTF_8));
    String tidy = new String(client.call("builder", "TidyDocument", html, Map.of()).getPalFile().getContent(), StandardCharsets.UTF_8);
    assertTrue(tidy.contains("\n    <body>"), tidy);
    html.setContent("<html><br></html>".getBytes(StandardCharsets.UTF_8));
    assertFalse(client.call("builder", "TidyDocument", html, Map.of()).isSuccess());
  }

  @Test
  void deploysAndComparesWithDeployed() throws Exception {
    String id = palWithPage();
    Map<String, String> pal = Map.of("palId", id);
    assertFalse(client.call("builder", "RequestPalDeployment", null, pal).isUpgrade());
    assertTrue(client.call("builder", "ProcessPalDeployment", new DeploymentParameters(), pal).isSuccess());
    assertTrue(client.call("builder", "RequestPalDeployment", null, pal).isUpgrade());
    ComposerResult deployed = client.call("builder", "GetDiffContent?reload=false", new String[] {"Deployed", "Pages", "a.html"}, Map.of("palId", id));
    assertEquals("one", new String(deployed.getPalFile().getContent(), StandardCharsets.UTF_8));
  }

  @Test
  void teamMembersEditTheElementsTheyLocked() throws Exception {
    String id = client.create("builder", "Team", "2");
    Map<String, String> pal = Map.of("palId", id);
    Pal mine = client.call("builder", "GetPal", null, pal).getPal();
    assertTrue(client.call("builder", "LockPal", null, pal).isSuccess());
    assertTrue(client.call("second", "LockPal", null, pal).isSuccess());
    Page a = page("a.html", "builder's");
    assertTrue(client.call("builder", "LockObject", a, pal).isSuccess());
    assertFalse(client.call("second", "LockObject", a, pal).isSuccess());
    mine.getPages().put("a.html", a);
    mine.getPages().put("b.html", page("b.html", "not locked"));
    assertTrue(client.save("builder", id, mine, Map.of()).isSuccess());
    ComposerResult seen = client.call("second", "GetPal", null, pal);
    assertEquals(List.of("a.html"), new ArrayList<>(seen.getPal().getPages().keySet()));
    assertTrue(seen.getTeamInfo().stream().anyMatch(info -> "a.html".equals(info.getObjectName()) && "builder".equals(info.getProfileId())));
    assertTrue(client.call("builder", "UnlockObject", "*", pal).isSuccess());
    assertTrue(client.call("second", "LockObject", a, pal).isSuccess());
  }
}
