package com.soldalix.palbuilder.stubs;

import com.veldalor.Message;
import com.veldalor.ValidationResult;
import com.veldalor.composer.ComposerResult;
import com.veldalor.pal.Layout;
import com.veldalor.pal.Pal;
import com.veldalor.pal.PalFile;
import com.veldalor.palbuilder.CellFile;
import com.veldalor.palbuilder.CellInfo;
import com.veldalor.palbuilder.CubeInfo;
import com.veldalor.palbuilder.CubeSearch;
import com.veldalor.palbuilder.EmailEntry;
import com.veldalor.palbuilder.PalXStreamUtil;
import com.veldalor.palbuilder.SSO;
import com.veldalor.palbuilder.SliceInfo;
import com.cp.webservice.DataList;
import com.cp.webservice.Payload;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import javax.imageio.ImageIO;

/**
 * Part of the replacement of the platform server, which can't be had: testing a PAL (validation of
 * the stored PAL and run URLs served by this server, where the platform's engine would run the
 * workflows), QR codes (zxing), documentation URLs, single sign-ons, the PAL's mail, cubes, the
 * reports users send and the features they asked for. All of it is kept in the data folder.
 */
public class ServiceTasks {
  /** Test tasks: the layout's workflow of each, and the run page kind. */
  private static final Map<String, Function<Layout, String>> TEST_WORKFLOWS = Map.of("TestPal", Layout::getTransactionWorkflow, "TestWeb",
                                                                                    Layout::getWebWorkflow, "TestConsole", Layout::getConsoleWorkflow,
                                                                                    "TestSystem", Layout::getConsoleSystemWorkflow);
  private final BuilderTasks tasks;
  private final PalStore store;

  ServiceTasks(BuilderTasks tasks) {
    this.tasks = tasks;
    this.store = tasks.store;
  }

  /**
   * Runs a task of this part; null when the task isn't one of them.
   */
  ComposerResult run(TaskExchange exchange) throws IOException {
    String task = exchange.task;
    if (TEST_WORKFLOWS.containsKey(task)) {
      return test(exchange);
    }
    if (task.matches("Get\\w*(API|RestAPI|Schema)Url")) {
      return url(tasks.server.getUrl() + "/cpdocs/" + task.substring(3, task.length() - 3));
    }
    switch (task) {
      case "GetHelpWikiUrl":
        return url(null != tasks.settings.get("help.url") ? tasks.settings.get("help.url") : tasks.server.getUrl() + "/cpdocs/");
      case "GetForumUrl":
        return null != tasks.settings.get("forum.url") ? url(tasks.settings.get("forum.url")) : TaskExchange.failure("No forum is configured");
      case "CreateSystemJob":
        return systemJob(exchange);
      case "GetQRCode":
        return qrCode(exchange.field("url"));
      case "CallFeature":
        return feature(exchange);
      case "GetSsoList":
      case "GetUserSsoList":
      case "CreateUserSso":
      case "GetBuilderProductId":
        return sso(exchange);
      case "GetEmailList":
      case "GetEmailContent":
      case "DeleteEmail":
      case "SendPalToEmail":
        return mail(exchange);
      case "GetCubes":
      case "SearchCube":
        return cubes(exchange);
      case "SendCrashLogs":
      case "SendToGuru":
        return report(exchange);
      case "CreateTunnel":
        return tunnel(exchange);
      default:
        return null;
    }
  }

  /**
   * Whether the PAL has the workflow, by its key (file name) or by its name.
   */
  private static boolean hasWorkflow(Pal pal, String workflow) {
    return pal.getWorkflows().containsKey(workflow) || pal.getWorkflows().values().stream().anyMatch(w -> workflow.equals(w.getName()));
  }

  private static ComposerResult url(String url) {
    ComposerResult result = TaskExchange.success();
    result.setToken(url);
    return result;
  }

  /**
   * Validates the stored PAL for a test (its workflow of that kind is set and is one of its
   * workflows) and answers the run URLs this server serves: a new test transaction, the user's
   * last one, the login page; the user's profiles to test as.
   */
  private ComposerResult test(TaskExchange exchange) {
    PalRecord record = tasks.access(exchange.login, exchange.palId());
    if (null == record) {
      return BuilderTasks.noPal(exchange.palId());
    }
    Pal pal = store.pal(record);
    String workflow = TEST_WORKFLOWS.get(exchange.task).apply(pal.getLayout());
    ComposerResult result = TaskExchange.success();
    if (null == workflow || workflow.trim().isEmpty()) {
      result.addValidationResult(new ValidationResult("workflows", record.name, (short) 1, "No workflow is set for this test in the pal's properties"));
    } else if (!hasWorkflow(pal, workflow)) {
      result.addValidationResult(new ValidationResult("workflows", workflow, (short) 1, "The workflow " + workflow + " is not in the pal"));
    }
    result.setValidated(result.getValidationResults().isEmpty());
    result.setProfileList(tasks.settings.profiles(exchange.login));
    String kind = exchange.task.substring(4).toLowerCase();
    String run = tasks.server.getUrl() + "/cprun/" + kind + "/" + record.id;
    if ("TestPal".equals(exchange.task)) {
      Transactions transactions = new Transactions(store);
      Transactions.Transaction last = transactions.last(record.id, exchange.login);
      result.setNewTransactionUrl(run + "?tx=" + transactions.create(record, exchange.login, true).id);
      result.setLastTransactionUrl(null == last ? null : run + "?tx=" + last.id);
      result.setToken(tasks.server.getUrl() + "/cprun/login/" + record.id);
    } else {
      result.setToken(run);
    }
    return result;
  }

  /**
   * A system workflow to run: the platform's engine isn't rebuilt, so the job is recorded as a test
   * transaction of the PAL, named after the workflow.
   */
  private ComposerResult systemJob(TaskExchange exchange) {
    PalRecord record = tasks.access(exchange.login, exchange.palId());
    if (null == record) {
      return BuilderTasks.noPal(exchange.palId());
    }
    String workflow = exchange.header("workflow");
    Pal pal = store.pal(record);
    if (!hasWorkflow(pal, workflow)) {
      return TaskExchange.failure("The pal has no workflow " + workflow);
    }
    Transactions.Transaction job = new Transactions(store).create(record, exchange.login, true);
    ComposerResult result = TaskExchange.success();
    result.addMessage(new Message("System job " + job.id + " for workflow " + workflow + " of " + record.name + " is recorded; this server doesn't run workflows", "info"));
    return result;
  }

  /**
   * A PNG QR code of the URL, 4 pixels a module.
   */
  static ComposerResult qrCode(String url) throws IOException {
    try {
      BitMatrix matrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, 0, 0);
      int scale = 4;
      BufferedImage image = new BufferedImage(matrix.getWidth() * scale, matrix.getHeight() * scale, BufferedImage.TYPE_BYTE_BINARY);
      for (int x = 0; x < image.getWidth(); x++) {
        for (int y = 0; y < image.getHeight(); y++) {
          image.setRGB(x, y, matrix.get(x / scale, y / scale) ? 0xFF000000 : 0xFFFFFFFF);
        }
      }
      ByteArrayOutputStream png = new ByteArrayOutputStream();
      ImageIO.write(image, "png", png);
      ComposerResult result = TaskExchange.success();
      result.setQRCode(png.toByteArray());
      return result;
    } catch (WriterException | IllegalArgumentException ex) {
      return TaskExchange.failure("No QR code for " + url + ": " + ex.getMessage());
    }
  }

  /**
   * A feature (a feature request sent with SendToGuru): id, text, status, who asked and when.
   */
  static class Feature {
    String id;
    String text;
    String status;
    String user;
    Date date;
  }

  /**
   * The features: all of them (getFeatures), one made the user's active feature
   * (setActiveFeature) or marked resolved (resolveFeature); always with the list and the user's
   * active feature.
   */
  private ComposerResult feature(TaskExchange exchange) {
    synchronized (store) {
      List<Feature> features = store.load("features", new ArrayList<Feature>());
      Map<String, String> active = store.load("active-features", new HashMap<String, String>());
      String id = exchange.field("param");
      Feature chosen = features.stream().filter(feature -> feature.id.equals(id)).findFirst().orElse(null);
      if ("setActiveFeature".equals(exchange.header("action")) && null != chosen) {
        active.put(exchange.login, chosen.id);
      } else if ("resolveFeature".equals(exchange.header("action")) && null != chosen) {
        chosen.status = "resolved";
        active.values().remove(chosen.id);
      }
      store.store("features", features);
      store.store("active-features", active);
      DataList list = new DataList();
      list.setName("features");
      list.setColumns(new String[] {"Id", "Feature", "Status", "Requested by", "Date"});
      list.setRows(features.stream().map(f -> new String[] {f.id, f.text, f.status, f.user, f.date.toString()}).toArray(String[][]::new));
      Payload payload = new Payload();
      payload.getDataLists().put("features", list);
      Feature current = features.stream().filter(feature -> feature.id.equals(active.get(exchange.login))).findFirst().orElse(null);
      payload.getData().put("activeFeature", null == current ? null : current.id);
      payload.getData().put("activeFeatureLabel", null == current ? null : current.text);
      ComposerResult result = TaskExchange.success();
      result.setPayload(payload);
      return result;
    }
  }

  /**
   * Single sign-ons: all of them, the user's own with his profiles, a new one for one of his
   * profiles bound to the PAL, and the product id that signs user web-service calls with an SSO.
   */
  private ComposerResult sso(TaskExchange exchange) {
    SingleSignOns ssos = new SingleSignOns(store);
    ComposerResult result = TaskExchange.success();
    switch (exchange.task) {
      case "GetSsoList":
        result.setSingleSignOns(ssos.all());
        break;
      case "GetUserSsoList":
        result.setSingleSignOns(ssos.of(exchange.login));
        result.setProfileList(tasks.settings.profiles(exchange.login));
        break;
      case "CreateUserSso":
        String profileId = exchange.header("userSsoProfile");
        if (!tasks.settings.hasProfile(exchange.login, profileId)) {
          return TaskExchange.failure("The profile " + profileId + " isn't yours");
        }
        PalRecord record = tasks.access(exchange.login, exchange.palId());
        if (null == record) {
          return BuilderTasks.noPal(exchange.palId());
        }
        SSO created = ssos.create(exchange.login, tasks.settings.user(exchange.login, "firstName"), tasks.settings.user(exchange.login, "lastName"),
                                  tasks.settings.user(exchange.login, "email"), tasks.settings.get("profile." + profileId + ".enterprise"));
        result.setSingleSignOns(new ArrayList<>(Arrays.asList(ssos.change(created.getToken(), sso -> {
          sso.setPalGUID(record.guid);
          sso.setPalName(record.name);
        }))));
        break;
      default:
        result.setProductId(ssos.productId(exchange.login));
    }
    return result;
  }

  /**
   * The mail of the PAL, kept in mail/&lt;pal id&gt;/&lt;mail id&gt;.xml: listed newest first (from a
   * start record, without bodies), shown, deleted (ids comma separated), and the PAL sent as mail.
   */
  private ComposerResult mail(TaskExchange exchange) throws IOException {
    PalRecord record = tasks.access(exchange.login, exchange.palId());
    if (null == record) {
      return BuilderTasks.noPal(exchange.palId());
    }
    File folder = new File(store.folder(record), "mail");
    folder.mkdirs();
    switch (exchange.task) {
      case "GetEmailContent":
        File file = new File(folder, new File(exchange.header("Start-Record")).getName() + ".xml");
        return file.exists() ? BuilderTasks.custom(PalXStreamUtil.getInstance().read(Files.readAllBytes(file.toPath())))
                             : TaskExchange.failure("No such mail");
      case "DeleteEmail":
        for (String id : exchange.header("emailId").split(",")) {
          new File(folder, new File(id.trim()).getName() + ".xml").delete();
        }
        return TaskExchange.success();
      case "SendPalToEmail":
        EmailEntry mail = new EmailEntry();
        mail.setId(Long.toString(System.currentTimeMillis()));
        mail.setFrom(exchange.login);
        mail.setTo(exchange.object());
        mail.setSubject(record.name);
        mail.setBody(null == exchange.header("oldName") ? "" : exchange.header("oldName"));
        mail.setContentType("text/plain");
        mail.setSent(new Date());
        PalFile attachment = new PalFile();
        attachment.setFilename(record.name + ".xml");
        attachment.setContentType("text/xml");
        attachment.setContent(PalXStreamUtil.getInstance().toByteArray(store.pal(record)));
        mail.setAttachments(new PalFile[] {attachment});
        Files.write(new File(folder, mail.getId() + ".xml").toPath(), PalXStreamUtil.getInstance().toByteArray(mail));
        return TaskExchange.success();
      default:
        List<EmailEntry> mails = new ArrayList<>();
        for (File entry : folder.listFiles((dir, name) -> name.endsWith(".xml"))) {
          EmailEntry listed = PalXStreamUtil.getInstance().read(Files.readAllBytes(entry.toPath()));
          listed.setBody(null);
          listed.setAttachments(null);
          mails.add(listed);
        }
        mails.sort(Comparator.comparing(EmailEntry::getSent, Comparator.nullsLast(Comparator.reverseOrder())));
        int start = parse(exchange.header("Start-Record"));
        return BuilderTasks.custom(mails.subList(Math.min(start, mails.size()), mails.size()).toArray(new EmailEntry[0]));
    }
  }

  private static int parse(String number) {
    try {
      return Math.max(0, Integer.parseInt(number));
    } catch (NumberFormatException ex) {
      return 0;
    }
  }

  /**
   * Cubes are the folders of cubes/ in the data folder, their slices the subfolders and their cells
   * the files (meta: file, size, modified). A search lists a slice's cells (filtered, sorted, a page
   * of them), or with a cell id that cell of the cube (or of the slice) with its file.
   */
  private ComposerResult cubes(TaskExchange exchange) throws IOException {
    File root = new File(tasks.server.getDataFolder(), "cubes");
    root.mkdirs();
    if ("GetCubes".equals(exchange.task)) {
      List<CubeInfo> cubes = new ArrayList<>();
      for (File cube : sorted(root.listFiles(File::isDirectory))) {
        cubes.add(cube(cube));
      }
      return BuilderTasks.custom(cubes.toArray(new CubeInfo[0]));
    }
    CubeSearch search = exchange.object();
    File cube = new File(root, new File(search.getCubeName()).getName());
    boolean oneCell = null != search.getCellId() && !search.getCellId().isEmpty();
    File[] slices = null == search.getSliceName() ? cube.listFiles(File::isDirectory) : new File[] {new File(cube, new File(search.getSliceName()).getName())};
    if (null == slices || slices.length == 0 || !slices[0].isDirectory()) {
      return TaskExchange.failure("No slice " + search.getSliceName() + " in cube " + search.getCubeName());
    }
    List<CellInfo> cells = new ArrayList<>();
    for (File slice : sorted(slices)) {
      for (File file : sorted(slice.listFiles(File::isFile))) {
        CellInfo cell = cell(file, cells.size());
        if (oneCell && search.getCellId().equals(cell.getCellId())) {
          CellFile content = new CellFile();
          content.setFilename(file.getName());
          content.setContentType(cell.getType());
          content.setType(cell.getType());
          content.setContent(Files.readAllBytes(file.toPath()));
          cell.setFile(content);
          cells.add(cell);
        } else if (!oneCell && matches(cell, search)) {
          cells.add(cell);
        }
      }
    }
    if (!oneCell) {
      Comparator<CellInfo> order = "Date".equals(search.getSortColumn()) ? Comparator.comparing(CellInfo::getDate)
                                   : "Sort Order".equals(search.getSortColumn()) ? Comparator.comparingInt(CellInfo::getSortOrder)
                                   : "CellId".equals(search.getSortColumn()) ? Comparator.comparing(CellInfo::getCellId) : Comparator.comparing(CellInfo::getName);
      cells.sort(null != search.getSortDirection() && search.getSortDirection().toLowerCase().startsWith("desc") ? order.reversed() : order);
      int size = search.getCellPageSize() > 0 ? search.getCellPageSize() : cells.size();
      cells = new ArrayList<>(cells.subList(Math.min(search.getCellPageOffset(), cells.size()), Math.min(search.getCellPageOffset() + size, cells.size())));
    }
    CubeInfo result = cube(cube);
    SliceInfo sliceInfo = new SliceInfo();
    sliceInfo.setName(null == search.getSliceName() ? null : slices[0].getName());
    sliceInfo.setCells(cells.toArray(new CellInfo[0]));
    result.setSlices(new SliceInfo[] {sliceInfo});
    return BuilderTasks.custom(result);
  }

  private static File[] sorted(File[] files) {
    Arrays.sort(files);
    return files;
  }

  private static CubeInfo cube(File folder) {
    CubeInfo cube = new CubeInfo();
    cube.setName(folder.getName());
    List<SliceInfo> slices = new ArrayList<>();
    for (File slice : sorted(folder.listFiles(File::isDirectory))) {
      SliceInfo info = new SliceInfo();
      info.setName(slice.getName());
      info.setCells(new CellInfo[0]);
      slices.add(info);
    }
    cube.setSlices(slices.toArray(new SliceInfo[0]));
    return cube;
  }

  private static CellInfo cell(File file, int index) {
    CellInfo cell = new CellInfo();
    cell.setCellId(file.getName());
    cell.setName(file.getName().contains(".") ? file.getName().substring(0, file.getName().lastIndexOf('.')) : file.getName());
    String type = URLConnection.guessContentTypeFromName(file.getName());
    cell.setType(null == type ? (file.getName().endsWith(".json") ? "application/json" : "text/plain") : type);
    cell.setSlice(file.getParentFile().getName());
    cell.setStatus("stored");
    cell.setDate(new Date(file.lastModified()));
    cell.setModified(new Date(file.lastModified()));
    cell.setSortOrder(index);
    cell.setSize(file.length());
    Map<String, String> meta = new LinkedHashMap<>();
    meta.put("file", file.getName());
    meta.put("size", Long.toString(file.length()));
    meta.put("modified", cell.getModified().toString());
    cell.setMeta(meta);
    return cell;
  }

  /**
   * A cell meets a search on Name, CellId, Date or SortOrder with Equals, Not Equals, Like (%
   * wildcards) or a comparison.
   */
  private static boolean matches(CellInfo cell, CubeSearch search) {
    String value = search.getSearchValue();
    if (null == value || value.isEmpty() || null == search.getSearchColumn() || null == search.getSearchOperator()) {
      return true;
    }
    String column = search.getSearchColumn().replace(" ", "");
    Object field = "CellId".equals(column) ? cell.getCellId() : "Date".equals(column) ? Long.toString(cell.getDate().getTime())
                   : "SortOrder".equals(column) ? Integer.toString(cell.getSortOrder()) : cell.getName();
    int c = DataTasks.compare(field.toString(), value);
    switch (search.getSearchOperator()) {
      case "Not Equals":
        return c != 0;
      case "Like":
        return field.toString().toLowerCase().matches(value.toLowerCase().replace("%", ".*"));
      case "Less Than":
        return c < 0;
      case "Less Than or Equal":
        return c <= 0;
      case "Greater Than":
        return c > 0;
      case "Greater Than or Equal":
        return c >= 0;
      default:
        return c == 0;
    }
  }

  /**
   * Crash logs and bug or feature reports are kept in reports/ of the data folder, with who sent
   * them and what they said; a feature request also becomes a feature of CallFeature.
   */
  private ComposerResult report(TaskExchange exchange) throws IOException {
    File folder = new File(tasks.server.getDataFolder(), "reports");
    folder.mkdirs();
    String name = System.currentTimeMillis() + "-" + exchange.login + "-" + exchange.task;
    Object sent = exchange.object();
    StringBuilder text = new StringBuilder(exchange.task).append(" from ").append(exchange.login).append(" on pal ").append(exchange.header("palId")).append('\n');
    for (String header : new String[] {"comments", "featureRequest", "usePal", "javaVersion"}) {
      if (null != exchange.header(header)) {
        text.append(header).append(": ").append(decode(exchange.header(header))).append('\n');
      }
    }
    if (sent instanceof PalFile) {
      text.append(((PalFile) sent).getFilename()).append('\n');
      Files.write(new File(folder, name + ".zip").toPath(), ((PalFile) sent).getContent());
    } else if (null != sent) {
      text.append(decode(sent.toString())).append('\n');
    }
    Files.write(new File(folder, name + ".txt").toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
    if ("true".equals(exchange.header("featureRequest"))) {
      synchronized (store) {
        List<Feature> features = store.load("features", new ArrayList<Feature>());
        Feature feature = new Feature();
        feature.id = Integer.toString(features.size() + 1);
        feature.text = decode(exchange.header("comments"));
        feature.status = "open";
        feature.user = exchange.login;
        feature.date = new Date();
        features.add(feature);
        store.store("features", features);
      }
    }
    ComposerResult result = TaskExchange.success();
    result.addMessage(new Message("Thank you, your report is kept as " + name, "info"));
    return result;
  }

  /**
   * URL-encoded text as the builder sends comments and messages; text that isn't encoded (a bug
   * report's description) as it is.
   */
  private static String decode(String text) {
    try {
      return URLDecoder.decode(text, StandardCharsets.UTF_8);
    } catch (IllegalArgumentException ex) {
      return text;
    }
  }

  /**
   * The tunnel of a PAL: its URL on the tunnel's listener, signed with the user and his session
   * token.
   */
  private ComposerResult tunnel(TaskExchange exchange) {
    PalRecord record = tasks.access(exchange.login, exchange.palId());
    if (null == record) {
      return BuilderTasks.noPal(exchange.palId());
    }
    String auth = tasks.server.sessionAuth(exchange.login);
    ComposerResult result = TaskExchange.success();
    result.setTunnelUrl(tasks.tunnel.url(record));
    result.setTunnelUsername(exchange.login);
    result.setTunnelPassword(auth.substring(auth.indexOf(':') + 1));
    return result;
  }
}
