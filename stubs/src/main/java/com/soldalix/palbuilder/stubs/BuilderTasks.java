/*
 * Answers builder task requests over HTTP. handle asks the server to authenticate the caller,
 * takes the task name from the last path segment without ".do", sets the version header and, on
 * request, the session auth header, then runs the task. run dispatches known task names to this
 * class's methods and passes any other name to the content, document, team and service handlers in
 * turn until one returns a result or replies itself. Exceptions the task throws become failure
 * results. Stored PALs are reached only through access, which checks the user's groups and, for
 * shadow records, ownership; lock and save steps synchronize on the store.
 */
package com.soldalix.palbuilder.stubs;

import com.soldalix.palbuilder.webstart.util.PalbuilderUtil;
import com.veldalor.NameValue;
import com.veldalor.composer.ComposerResult;
import com.veldalor.pal.Bookmark;
import com.veldalor.pal.GroupInfo;
import com.veldalor.pal.Image;
import com.veldalor.pal.Layout;
import com.veldalor.pal.Pal;
import com.veldalor.pal.PalFile;
import com.veldalor.pal.PalSearch;
import com.veldalor.pal.ProfileInfo;
import com.veldalor.pal.StoreSettings;
import com.veldalor.palbuilder.PalBuilderRequest;
import com.veldalor.palbuilder.PalBuilderResponse;
import com.veldalor.palbuilder.PalInfoEx;
import com.veldalor.palbuilder.PlatformMetadata;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Part of the replacement of the platform server, which can't be had: the builder tasks,
 * POST /cpbuilder/[userPath/]Task.do. Every request needs valid Basic credentials (else 401 with no
 * VeldaLor-Version); every other reply is 200 with VeldaLor-Version and a ComposerResult, failures
 * as success=false with a message.
 */
public class BuilderTasks implements HttpHandler {
  static final int PAGE_SIZE = 100;
  final PlatformServer server;
  final PalStore store;
  final PlatformSettings settings;
  private final ContentTasks content;
  private final DocumentTasks documents = new DocumentTasks();
  private final TeamTasks team;
  private final DataTasks data;
  private final ServiceTasks services;
  final Tunnel tunnel;

  BuilderTasks(PlatformServer server) throws IOException {
    this.server = server;
    this.store = server.getStore();
    this.settings = server.getSettings();
    this.content = new ContentTasks(this);
    this.team = new TeamTasks(this);
    this.data = new DataTasks(this);
    this.services = new ServiceTasks(this);
    this.tunnel = new Tunnel(this);
  }

  @Override
  public void handle(HttpExchange http) throws IOException {
    try {
      String login = server.authenticate(http);
      if (null == login) {
        server.unauthorized(http);
        return;
      }
      String path = http.getRequestURI().getPath();
      String task = path.substring(path.lastIndexOf('/') + 1).replaceFirst("\\.do$", "");
      TaskExchange exchange = new TaskExchange(http, task, login);
      exchange.setHeader("VeldaLor-Version", server.getVersion());
      if ("1".equals(exchange.header("Generate-Auth-ID"))) {
        exchange.setHeader("cp-auth", server.sessionAuth(login));
      }
      ComposerResult result;
      try {
        result = run(exchange);
      } catch (IllegalArgumentException ex) {
        result = TaskExchange.failure(ex.getMessage());
      } catch (RuntimeException ex) {
        result = TaskExchange.failure(task + " failed: " + ex);
      }
      if (!exchange.replied) {
        team.addTeam(exchange, result);
        exchange.reply(result);
      }
    } finally {
      http.close();
    }
  }

  /**
   * Runs one task; a task that answers by itself (ExportPal) replies and returns null.
   */
  ComposerResult run(TaskExchange exchange) throws IOException {
    switch (exchange.task) {
      case "Ping":
        return ping(exchange);
      case "PingTeam":
        return TaskExchange.success();
      case "GetProfileList":
        return getProfileList(exchange);
      case "GetGroupList":
        return groups(exchange, false);
      case "GetGroupsForBuilder":
        return groups(exchange, true);
      case "GetPalList":
        return getPalList(exchange);
      case "GetPal":
        return getPal(exchange);
      case "LockPal":
        return lockPal(exchange);
      case "UnlockPal":
        return unlockPal(exchange);
      case "ProcessPalBuilder":
        return processPalBuilder(exchange);
      case "GetStoreSettingsData":
        return getStoreSettingsData(exchange);
      case "GetKeysForBuilder":
        return custom(settings.namedList("keys", "key"));
      case "GetSControlsForBuilder":
        return custom(settings.namedList("sourceControls", "sourceControl"));
      case "SearchTemplates":
        return searchTemplates(exchange);
      case "GetTemplate":
        return getTemplate(exchange);
      case "SyncDataSet":
        return data.sync(exchange);
      case "CreatePalFromBuilder":
      case "ImportPalFromBuilder":
        return createPal(exchange);
      default:
        ComposerResult result = content.run(exchange);
        if (null == result && !exchange.replied) {
          result = documents.run(exchange);
        }
        if (null == result && !exchange.replied) {
          result = team.run(exchange);
        }
        if (null == result && !exchange.replied) {
          result = services.run(exchange);
        }
        return null != result || exchange.replied ? result : TaskExchange.failure("Unknown task " + exchange.task);
    }
  }

  /**
   * Logon check; asked for the server's messages (retrieveDebug), the text of alerts.txt in the
   * data folder, if any.
   */
  private ComposerResult ping(TaskExchange exchange) throws IOException {
    ComposerResult result = TaskExchange.success();
    File alerts = new File(server.getDataFolder(), "alerts.txt");
    if ("true".equals(exchange.header("retrieveDebug")) && alerts.exists()) {
      result.setServerData(Files.readAllBytes(alerts.toPath()));
    }
    return result;
  }

  static ComposerResult custom(Object object) {
    ComposerResult result = TaskExchange.success();
    result.setCustomObject(object);
    return result;
  }

  /**
   * The record of the palId header, if the user may open it; shadows belong to their owner alone.
   */
  PalRecord access(String login, String palId) {
    PalRecord record = store.record(palId);
    if (null == record || !settings.groupIds(login).contains(record.groupId) || (record.shadow && !login.equals(record.owner))) {
      return null;
    }
    return record;
  }

  static ComposerResult noPal(String palId) {
    return TaskExchange.failure("The pal " + palId + " does not exist or you have no access to it");
  }

  private ComposerResult getProfileList(TaskExchange exchange) throws IOException {
    File avatar = new File(server.getDataFolder(), "avatars/" + exchange.login + ".png");
    Object sent = exchange.object();
    if (sent instanceof Image && null != ((Image) sent).getContent()) {
      avatar.getParentFile().mkdirs();
      Files.write(avatar.toPath(), ((Image) sent).getContent());
    }
    ComposerResult result = TaskExchange.success();
    for (ProfileInfo profile : settings.profiles(exchange.login)) {
      if (avatar.exists()) {
        profile.setAvatar(Files.readAllBytes(avatar.toPath()));
      }
      result.addProfileInfo(profile);
    }
    return result;
  }

  /**
   * The groups of the profile header: as the group list of the open dialog, or for a new PAL.
   */
  private ComposerResult groups(TaskExchange exchange, boolean forBuilder) {
    List<GroupInfo> groups = settings.groups(exchange.login, exchange.header("profileId"));
    if (groups.isEmpty()) {
      return TaskExchange.failure("The profile has no groups");
    }
    if (forBuilder) {
      return custom(groups);
    }
    ComposerResult result = TaskExchange.success();
    result.setGroupList(groups);
    return result;
  }

  /**
   * The PALs of the group header (all the user's groups for -1) that match the search, by name,
   * a page of 100 from the search's start record; customObject TRUE when more follow.
   */
  private ComposerResult getPalList(TaskExchange exchange) {
    PalSearch search = exchange.object();
    if (null == search) {
      search = new PalSearch();
    }
    String groupId = exchange.header("groupId");
    List<PalRecord> found = new ArrayList<>();
    for (PalRecord record : store.records()) {
      if (null != access(exchange.login, record.id) && (null == groupId || "-1".equals(groupId) || groupId.equals(record.groupId))
          && matches(record.name, search.getName(), search.isExactName())
          && matches(record.description, search.getDescription(), search.isExactDescription())
          && matches(record.category, search.getCategory(), search.isExactCategory())) {
        found.add(record);
      }
    }
    found.sort(Comparator.comparing((PalRecord r) -> String.valueOf(r.name).toLowerCase()).thenComparing(r -> Integer.parseInt(r.id)));
    ComposerResult result = TaskExchange.success();
    int start = Math.max(0, search.getStartRecord());
    for (int i = start; i < found.size() && i < start + PAGE_SIZE; i++) {
      result.addPalInfo(found.get(i).toInfo());
    }
    if (found.size() > start + PAGE_SIZE) {
      result.setCustomObject(Boolean.TRUE);
    }
    return result;
  }

  static boolean matches(String value, String wanted, boolean exact) {
    if (null == wanted || wanted.trim().isEmpty()) {
      return true;
    }
    if (null == value) {
      return false;
    }
    return exact ? value.equalsIgnoreCase(wanted.trim()) : value.toLowerCase().contains(wanted.trim().toLowerCase());
  }

  private ComposerResult getPal(TaskExchange exchange) {
    PalRecord record = access(exchange.login, exchange.palId());
    if (null == record) {
      return noPal(exchange.palId());
    }
    ComposerResult result = TaskExchange.success();
    result.setPal(store.pal(record));
    result.setToken(record.guid);
    result.setBranchName(record.branchName);
    result.setProfileEnterpriseName(settings.get("profile." + record.profileId + ".enterprise"));
    result.setSourceControlEnabled(true);
    if (record.shadow) {
      content.shadow(result, exchange, record);
    }
    exchange.setHeader("Permission-Flags", "1");
    exchange.setHeader("Internal-Pal", "false");
    return result;
  }

  /**
   * Grants the lock to the user when it is free or his; Lock-Force takes it from another. A team
   * PAL has no lock of its own: its members lock its elements.
   */
  private ComposerResult lockPal(TaskExchange exchange) {
    PalRecord record = access(exchange.login, exchange.palId());
    if (null == record) {
      return noPal(exchange.palId());
    }
    if (team.isTeam(record)) {
      sendLock(exchange, record, true);
      return TaskExchange.success();
    }
    synchronized (store) {
      if (null == record.lockUser || record.lockUser.equals(exchange.login) || "1".equals(exchange.header("Lock-Force"))) {
        record.lockUser = exchange.login;
        record.lockDate = new Date();
        store.save(record);
        sendLock(exchange, record);
        return TaskExchange.success();
      }
      sendLock(exchange, record);
      return TaskExchange.failure("The pal is locked by " + record.lockUser + " since " + record.lockDate);
    }
  }

  private ComposerResult unlockPal(TaskExchange exchange) {
    PalRecord record = access(exchange.login, exchange.palId());
    if (null == record) {
      return TaskExchange.success();
    }
    synchronized (store) {
      if (exchange.login.equals(record.lockUser)) {
        record.lockUser = null;
        record.lockDate = null;
        store.save(record);
      }
      sendLock(exchange, record);
    }
    return TaskExchange.success();
  }

  /**
   * Lock-Information: Base64 of "holder,lockMillis,lastEditUser,lastEditMillis,granted" (none:
   * empty and -1), granted when the caller holds the lock.
   */
  static void sendLock(TaskExchange exchange, PalRecord record) {
    sendLock(exchange, record, exchange.login.equals(record.lockUser));
  }

  static void sendLock(TaskExchange exchange, PalRecord record, boolean granted) {
    String lock = (null == record.lockUser ? "" : record.lockUser) + "," + (null == record.lockDate ? -1 : record.lockDate.getTime()) + ","
                  + (null == record.lastEditUser ? "" : record.lastEditUser) + "," + (null == record.lastEditDate ? -1 : record.lastEditDate.getTime()) + ","
                  + granted;
    exchange.setHeader("Lock-Information", PalbuilderUtil.encodeString(lock));
  }

  private ComposerResult processPalBuilder(TaskExchange exchange) throws IOException {
    PalBuilderRequest request = exchange.object();
    PalBuilderResponse response = new PalBuilderResponse();
    response.setSuccess(true);
    PalRecord record = access(exchange.login, exchange.palId());
    switch (request.getOperation()) {
      case UPDATE:
        return updatePal(exchange, record, request, response);
      case GET_PLATFORM_INFO:
        response.setPlatformMetadata(platformMetadata(record));
        response.setPalChains(chains(exchange.login, record));
        break;
      case GET_CHAIN:
        response.setPalInfoList(chained(exchange.login, record));
        break;
      case GET_API_XML:
        response.setPalElements(ApiFiles.load());
        break;
      case QUERY_DATASET:
        response.setQueryResult(data.query(exchange.login, request.getPalId(), request.getDatasetFilter()));
        break;
      case GET_PALS_WITH_TABLES:
        response.setPalInfoList(data.palsWithTables(exchange.login));
        break;
      case LOCK_SSO:
        if (null == record) {
          return noPal(exchange.palId());
        }
        response.setSso(new SingleSignOns(store).change(request.getToken(), sso -> {
          sso.setPalGUID(record.guid);
          sso.setPalName(record.name);
        }));
        break;
      default:
        return TaskExchange.failure("Unknown operation " + request.getOperation());
    }
    return custom(response);
  }

  /**
   * Save: only the lock holder stores the PAL (in a team PAL each user his locked elements); with
   * Source-Commit the saved PAL is also kept as a version with its message.
   */
  private ComposerResult updatePal(TaskExchange exchange, PalRecord record, PalBuilderRequest request, PalBuilderResponse response) {
    if (null == record) {
      return noPal(exchange.palId());
    }
    synchronized (store) {
      boolean isTeam = team.isTeam(record);
      if (!isTeam && !exchange.login.equals(record.lockUser)) {
        sendLock(exchange, record);
        return TaskExchange.failure(null == record.lockUser ? "You must lock the pal before saving it" : "The pal is locked by " + record.lockUser);
      }
      Pal pal = isTeam ? team.merge(record, request.getPal(), exchange.login) : request.getPal();
      record.lastEditUser = exchange.login;
      record.lastEditDate = new Date();
      if (null != request.getPlatformMetadata()) {
        record.chainId = request.getPlatformMetadata().getChain();
      }
      for (String[] change : PalElements.changes(store.pal(record), pal)) {
        record.changes.add(new PalRecord.Change(change[0], change[1], exchange.login));
      }
      store.save(record, pal);
      if ("true".equals(exchange.header("Source-Commit"))) {
        String message = exchange.header("Source-Commit-Message");
        store.commit(record, pal, exchange.login,
                     null == message ? "" : PalbuilderUtil.decodeString(message));
      }
      sendLock(exchange, record, isTeam || exchange.login.equals(record.lockUser));
    }
    response.setValidated(true);
    ComposerResult result = custom(response);
    result.setValidated(true);
    return result;
  }

  /**
   * The chain is the PAL whose resources this one uses, by name; the fonts are this machine's.
   */
  private PlatformMetadata platformMetadata(PalRecord record) {
    PlatformMetadata metadata = new PlatformMetadata();
    PalRecord chained = null == record ? null : store.record(record.chainId);
    metadata.setChain(null == chained ? null : chained.name);
    metadata.setFontNames(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
    return metadata;
  }

  /**
   * The PALs this one may chain to: the other PALs of the user's groups, name and id.
   */
  private List<NameValue> chains(String login, PalRecord record) {
    List<NameValue> chains = new ArrayList<>();
    for (PalRecord other : store.records()) {
      if (null != access(login, other.id) && !other.shadow && (null == record || !other.id.equals(record.id))) {
        chains.add(new NameValue(other.name, other.id));
      }
    }
    return chains;
  }

  private List<PalInfoEx> chained(String login, PalRecord record) {
    List<PalInfoEx> list = new ArrayList<>();
    PalRecord chained = null == record ? null : access(login, record.chainId);
    if (null != chained) {
      PalInfoEx info = chained.toInfo();
      info.setImportPal(store.pal(chained));
      list.add(info);
    }
    return list;
  }

  /**
   * Install, upgrade and audience types, categories, industries and the enterprise of the open
   * PAL's profile (else the user's first).
   */
  private ComposerResult getStoreSettingsData(TaskExchange exchange) {
    PalRecord record = access(exchange.login, exchange.palId());
    List<ProfileInfo> profiles = settings.profiles(exchange.login);
    String profileId = null != record ? record.profileId : profiles.isEmpty() ? null : profiles.get(0).getProfileId();
    String[][] data = {settings.list("store.installTypes").toArray(new String[0]), settings.list("store.upgradeTypes").toArray(new String[0]),
                       settings.list("store.audienceTypes").toArray(new String[0]), settings.list("store.categories").toArray(new String[0]),
                       settings.list("store.industries").toArray(new String[0]), {settings.get("profile." + profileId + ".enterprise")}};
    return custom(data);
  }

  /**
   * Templates are the PALs that the user may open whose store settings mark them as templates,
   * matched on name, description and category; each is a file whose palType is the template id
   * and whose bookmarks 0..9 carry its details.
   */
  private ComposerResult searchTemplates(TaskExchange exchange) {
    String search = exchange.field("search");
    List<PalFile> files = new ArrayList<>();
    for (PalRecord record : store.records()) {
      if (null == access(exchange.login, record.id)) {
        continue;
      }
      StoreSettings storeSettings = store.pal(record).getStoreSettings();
      if (null == storeSettings || !storeSettings.isTemplate()
          || !(matches(record.name, search, false) || matches(record.description, search, false) || matches(record.category, search, false))) {
        continue;
      }
      PalFile file = new PalFile();
      file.setPalType(record.id);
      file.setFilename(record.name);
      String[] details = {storeSettings.getPublisher(), storeSettings.getPublisherEmail(), storeSettings.getPublisherPhone(),
                          null != storeSettings.getDescription() ? storeSettings.getDescription() : record.description,
                          settings.get("profile." + record.profileId + ".enterprise"), Integer.toString(record.versions.size()),
                          new SimpleDateFormat("yyyy-MM-dd HH:mm").format(record.lastModifiedDate), record.owner,
                          join(storeSettings.getCategory1(), storeSettings.getCategory2(), storeSettings.getCategory3()),
                          join(storeSettings.getIndustry1(), storeSettings.getIndustry2(), storeSettings.getIndustry3())};
      List<Bookmark> bookmarks = new ArrayList<>();
      for (int i = 0; i < details.length; i++) {
        bookmarks.add(new Bookmark(i + 1, Bookmark.Type.BOOKMARK, null == details[i] ? "" : details[i]));
      }
      file.setBookmarks(bookmarks);
      files.add(file);
    }
    ComposerResult result = TaskExchange.success();
    result.setFiles(files);
    return result;
  }

  private static String join(String... values) {
    List<String> list = new ArrayList<>();
    for (String value : values) {
      if (null != value && !value.isEmpty()) {
        list.add(value);
      }
    }
    return String.join(", ", list);
  }

  /**
   * The template's preview: the image its store settings name as template logo, icon or logo.
   */
  private ComposerResult getTemplate(TaskExchange exchange) {
    PalRecord record = access(exchange.login, exchange.field("templateId"));
    if (null == record) {
      return noPal(exchange.field("templateId"));
    }
    Pal pal = store.pal(record);
    ComposerResult result = TaskExchange.success();
    List<PalFile> files = new ArrayList<>();
    StoreSettings storeSettings = pal.getStoreSettings();
    if (null != storeSettings) {
      for (String name : Arrays.asList(storeSettings.getTemplateLogo(), storeSettings.getIcon(), storeSettings.getLogo())) {
        if (null != name && null != pal.getImages().get(name)) {
          files.add(pal.getImages().get(name));
          break;
        }
      }
    }
    result.setFiles(files);
    return result;
  }

  /**
   * A new PAL in the first of the chosen groups (the user needs develop rights in one of them):
   * the PAL sent for an import, else a copy of the chosen template, else empty; the reply carries
   * its id.
   */
  private ComposerResult createPal(TaskExchange exchange) {
    PalInfoEx info = exchange.object();
    String profileId = exchange.header("profileId");
    List<String> groupIds = new ArrayList<>();
    boolean developer = false;
    for (GroupInfo group : settings.groups(exchange.login, profileId)) {
      if (null != info.getGroupIds() && Arrays.asList(info.getGroupIds()).contains(group.getGroupId())) {
        groupIds.add(group.getGroupId());
        developer |= group.isPalDeveloperPermission();
      }
    }
    if (!developer) {
      return TaskExchange.failure("You need at least one group with \"Develop Pals\" permission");
    }
    Pal pal;
    if (null != info.getImportPal()) {
      pal = info.getImportPal();
    } else if (null != info.getTemplateId()) {
      PalRecord template = access(exchange.login, info.getTemplateId());
      if (null == template) {
        return noPal(info.getTemplateId());
      }
      pal = store.pal(template);
      if (null != pal.getStoreSettings()) {
        pal.getStoreSettings().setTemplate(false);
        pal.getStoreSettings().setGlobalTemplate(false);
      }
    } else {
      pal = new Pal();
      pal.setLayout(new Layout());
    }
    if (null != info.getName()) {
      pal.getLayout().setName(info.getName().trim());
      pal.getLayout().setDescription(info.getDescription());
      pal.getLayout().setCategory(info.getCategory());
      pal.getLayout().setAuditDocumentView(info.isAuditDocumentView());
      pal.getLayout().setConsoleControlled(info.isConsoleControlled());
    }
    if (null == pal.getLayout().getName() || pal.getLayout().getName().isEmpty()) {
      return TaskExchange.failure("The pal needs a name");
    }
    PalRecord record = store.create(pal, groupIds.get(0), profileId, exchange.login);
    record.groupAccessOnly = info.isGroupAccessOnly();
    store.save(record);
    return custom(record.toInfo());
  }
}
