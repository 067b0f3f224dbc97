package com.soldalix.palbuilder.stubs;

import com.veldalor.Message;
import com.veldalor.composer.ComposerResult;
import com.veldalor.pal.Pal;
import com.veldalor.pal.PalFile;
import com.veldalor.pal.RepositoryItem;
import com.veldalor.pal.RepositoryPayload;
import com.veldalor.pal.SCMInfo;
import com.veldalor.pal.ShadowInfo;
import com.veldalor.pal.ShadowPal;
import com.veldalor.palbuilder.DeploymentParameters;
import com.veldalor.palbuilder.PalInfoEx;
import com.veldalor.palbuilder.PalXStreamUtil;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Part of the replacement of the platform server, which can't be had: the tasks that work on a
 * stored PAL's content: export, shadows (create, check out, check in, commit, revert), compare
 * and history, and deployment.
 */
public class ContentTasks {
  private final BuilderTasks tasks;
  private final PalStore store;

  ContentTasks(BuilderTasks tasks) {
    this.tasks = tasks;
    this.store = tasks.store;
  }

  /**
   * Runs a task of this part; null when the task isn't one of them.
   */
  ComposerResult run(TaskExchange exchange) throws IOException {
    PalRecord record = tasks.access(exchange.login, exchange.palId());
    switch (exchange.task) {
      case "ExportPal":
        return null == record ? BuilderTasks.noPal(exchange.palId()) : exportPal(exchange, record);
      case "CreateShadow":
        return null == record ? BuilderTasks.noPal(exchange.palId()) : createShadow(exchange, record);
      case "GetShadowInfo":
        return null == record || !record.shadow ? TaskExchange.failure("The pal is not a shadow pal") : shadow(TaskExchange.success(), exchange, record);
      case "CheckOut":
        return null == record ? BuilderTasks.noPal(exchange.palId()) : checkOut(exchange, record);
      case "CheckIn":
      case "Commit":
        return null == record || !record.shadow ? TaskExchange.failure("The pal is not a shadow pal") : checkIn(exchange, record);
      case "RevertCheckOut":
        return null == record || !record.shadow ? TaskExchange.failure("The pal is not a shadow pal") : revert(exchange, record);
      case "GetDiffContent":
        return null == record ? BuilderTasks.noPal(exchange.palId()) : diff(exchange, record);
      case "RequestPalDeployment":
        return null == record ? BuilderTasks.noPal(exchange.palId()) : requestDeployment(record);
      case "ProcessPalDeployment":
        return null == record ? BuilderTasks.noPal(exchange.palId()) : deploy(exchange, record);
      default:
        return null;
    }
  }

  /**
   * The PAL as raw XStream XML, no ComposerResult.
   */
  private ComposerResult exportPal(TaskExchange exchange, PalRecord record) throws IOException {
    exchange.replyBytes(PalXStreamUtil.getInstance().toByteArray(store.pal(record)));
    return null;
  }

  /**
   * A copy of the PAL that belongs to the caller, linked to the PAL as its parent; the builder
   * switches to it (overridePalId).
   */
  private ComposerResult createShadow(TaskExchange exchange, PalRecord parent) {
    if (parent.shadow) {
      return TaskExchange.failure("A shadow pal can't be shadowed");
    }
    Pal parentPal = store.pal(parent);
    ShadowPal shadow = new ShadowPal();
    PalXStreamUtil.getInstance().getXstream().fromXML(new String(PalXStreamUtil.getInstance().toByteArray(parentPal), StandardCharsets.UTF_8), shadow);
    shadow.setChanges(new RepositoryPayload());
    String name = exchange.header("shadowName");
    shadow.getLayout().setName(null == name || name.trim().isEmpty() ? parent.name + " Shadow" : name.trim());
    PalRecord record = store.create(shadow, parent.groupId, parent.profileId, exchange.login);
    record.shadow = true;
    record.parentId = parent.id;
    record.branchName = record.name;
    store.save(record);
    exchange.setHeader("overridePalId", record.id);
    ComposerResult result = shadow(TaskExchange.success(), exchange, record);
    result.setPal(shadow);
    result.setToken(record.guid);
    return result;
  }

  /**
   * Adds a shadow's parent, branch and change information: its creation (root, the caller's if
   * he made the shadow), the parent's changes since then by whom (this shadow's own if it checked
   * them in), and what the shadow took from the parent (its own).
   */
  ComposerResult shadow(ComposerResult result, TaskExchange exchange, PalRecord record) {
    PalRecord parent = store.record(record.parentId);
    result.setParent(store.pal(parent));
    result.setBranchName(record.branchName);
    result.setProfileEnterpriseName(tasks.settings.get("profile." + record.profileId + ".enterprise"));
    List<ShadowInfo> infos = new ArrayList<>();
    ShadowInfo root = info(record.name, "pal", record.owner, record.createDate, null, exchange.login.equals(record.owner));
    root.setRoot(true);
    infos.add(root);
    for (PalRecord.Change change : parent.changes) {
      if (change.date.after(record.createDate)) {
        infos.add(info(change.name, change.type, change.user, change.date, change.date, record.id.equals(change.source)));
      }
    }
    for (PalRecord.Change change : record.taken) {
      infos.add(info(change.name, change.type, change.user, change.date, null, true));
    }
    result.setShadowInfo(infos);
    exchange.setHeader("parentId", parent.id);
    return result;
  }

  private static ShadowInfo info(String name, String type, String user, Date date, Date modified, boolean owner) {
    ShadowInfo info = new ShadowInfo();
    info.setName(name);
    info.setType(type);
    info.setUser(user);
    info.setDate(date);
    info.setModified(modified);
    info.setOwner(owner);
    return info;
  }

  /**
   * An element of the PAL; with "checkout: true" the element of a shadow's parent, which the
   * shadow takes over.
   */
  private ComposerResult checkOut(TaskExchange exchange, PalRecord record) {
    String type = exchange.header("fileType");
    String name = exchange.header("fileName");
    ComposerResult result = TaskExchange.success();
    Pal pal;
    if ("true".equals(exchange.header("checkout"))) {
      if (!record.shadow) {
        return TaskExchange.failure("The pal is not a shadow pal");
      }
      pal = store.pal(store.record(record.parentId));
      synchronized (store) {
        record.taken.add(new PalRecord.Change(type, name, exchange.login));
        store.save(record);
      }
      result.setParent(pal);
    } else {
      pal = store.pal(record);
    }
    if (null != PalElements.map(pal, type) && null != name) {
      result.setPalFile(PalElements.map(pal, type).get(name));
    }
    return result;
  }

  /**
   * Check-in and commit: the shadow's changes (inserted, updated, deleted, renamed elements, and
   * the elements of the sent shadow its saves changed since the last check-in) are made in its
   * parent, which logs them; the shadow is kept as sent, and a commit starts it over with no changes.
   */
  private ComposerResult checkIn(TaskExchange exchange, PalRecord record) {
    ShadowPal shadow = exchange.object();
    PalRecord parent = store.record(record.parentId);
    int count = 0;
    synchronized (store) {
      Pal parentPal = store.pal(parent);
      List<RepositoryItem> items = null == shadow.getChanges() ? new ArrayList<>() : new ArrayList<>(shadow.getChanges().getChanges());
      Set<String> listed = new HashSet<>();
      items.forEach(item -> listed.add(item.getType() + "/" + item.getName()));
      for (PalRecord.Change saved : new ArrayList<>(record.changes)) {
        Map<String, Object> sent = PalElements.map(shadow, saved.type);
        if (null == sent || !sent.containsKey(saved.name)) {
          continue;
        }
        record.changes.remove(saved);
        if (listed.add(saved.type + "/" + saved.name)) {
          RepositoryItem item = new RepositoryItem();
          item.setType(saved.type);
          item.setName(saved.name);
          items.add(item);
        }
      }
      for (RepositoryItem item : items) {
        if (item.getAction() == RepositoryItem.ACTION_RENAME && null != item.getOldName()) {
          PalElements.map(parentPal, item.getType()).remove(item.getOldName());
        }
        PalElements.copy(shadow, parentPal, item.getType(), item.getName());
        PalRecord.Change change = new PalRecord.Change(item.getType(), item.getName(), exchange.login);
        change.source = record.id;
        parent.changes.add(change);
        count++;
      }
      parent.lastEditUser = exchange.login;
      parent.lastEditDate = new Date();
      store.save(parent, parentPal);
      if ("Commit".equals(exchange.task)) {
        shadow.setChanges(new RepositoryPayload());
      }
      store.save(record, shadow);
    }
    ComposerResult result = TaskExchange.success();
    result.addMessage(new Message(count + " change(s) checked in to " + parent.name, "info"));
    return result;
  }

  /**
   * Drops the shadow's change of one element, which is again as in the parent.
   */
  private ComposerResult revert(TaskExchange exchange, PalRecord record) {
    String type = exchange.header("fileType");
    String name = exchange.header("fileName");
    synchronized (store) {
      ShadowPal shadow = (ShadowPal) store.pal(record);
      if (null != shadow.getChanges()) {
        shadow.getChanges().getChanges().removeIf(item -> type.equals(item.getType()) && name.equals(item.getName()));
      }
      PalElements.copy(store.pal(store.record(record.parentId)), shadow, type, name);
      store.save(record, shadow);
    }
    return TaskExchange.success();
  }

  /**
   * The other side of a comparison (action, file type or folder, file name or subfolder, secure
   * id): a file or a folder listing of the server copy or a committed version (SCM, with the
   * version list), the deployed copy, the parent, or another shadow of the same parent (Branch,
   * Shadow, with the PAL list).
   */
  private ComposerResult diff(TaskExchange exchange, PalRecord record) {
    String[] sent = exchange.object() instanceof String[] ? exchange.object() : new String[0];
    String action = value(exchange, "diffAction", sent, 0);
    boolean folder = action.endsWith(".Folder");
    String secureId = value(exchange, "secureId", sent, 3);
    ComposerResult result = TaskExchange.success();
    Pal pal;
    switch (folder ? action.substring(0, action.length() - ".Folder".length()) : action) {
      case "SCM":
        List<SCMInfo> history = new ArrayList<>();
        for (int i = record.versions.size() - 1; i >= 0; i--) {
          PalRecord.Version version = record.versions.get(i);
          SCMInfo info = new SCMInfo();
          info.setHistoryId(Integer.toString(version.number));
          info.setVersion("r" + version.number);
          info.setComment(version.message + " (" + version.user + ")");
          info.setCreateDateTime(version.date.getTime());
          history.add(info);
        }
        result.setScmList(history);
        pal = null == secureId ? store.pal(record) : store.copy(record, "version-" + secureId);
        break;
      case "Deployed":
        pal = store.copy(record, "deployed");
        break;
      case "Parent":
        pal = record.shadow ? store.pal(store.record(record.parentId)) : null;
        break;
      default:
        List<PalInfoEx> branches = new ArrayList<>();
        PalRecord chosen = null;
        String parentId = record.shadow ? record.parentId : record.id;
        for (PalRecord other : store.records()) {
          if (!other.id.equals(record.id) && (other.id.equals(parentId) || parentId.equals(other.parentId)) && null != tasks.access(exchange.login, other.id)) {
            branches.add(other.toInfo());
            if (null == chosen || other.id.equals(secureId)) {
              chosen = other;
            }
          }
        }
        result.setPalInfoList(branches);
        pal = null == chosen ? null : store.pal(chosen);
    }
    if (null == pal) {
      return TaskExchange.failure("There is no such copy of " + record.name + " to compare with");
    }
    PalFile file = new PalFile();
    file.setContentType("text/plain");
    String type = value(exchange, "fileType", sent, 1);
    String name = value(exchange, "fileName", sent, 2);
    if (folder) {
      file.setFilename(type);
      file.setContent(PalElements.listing(pal, type, name).getBytes(StandardCharsets.UTF_8));
    } else if (null != PalElements.map(pal, type) && PalElements.map(pal, type).get(name) instanceof PalFile) {
      file = (PalFile) PalElements.map(pal, type).get(name);
    } else {
      file.setFilename(name);
      file.setContent(new byte[0]);
    }
    result.setPalFile(file);
    return result;
  }

  /**
   * A compare parameter: its header, else its place in the array the builder sends (the task name
   * carries the compare's flags as a query, so the builder leaves the array in the body).
   */
  private static String value(TaskExchange exchange, String header, String[] sent, int index) {
    return null != exchange.header(header) ? exchange.header(header) : index < sent.length ? sent[index] : null;
  }

  /**
   * The parameters of a first deployment, or of an upgrade of a deployed PAL, with the keys.
   */
  private ComposerResult requestDeployment(PalRecord record) {
    DeploymentParameters parameters = new DeploymentParameters();
    parameters.setActivationKeys(tasks.settings.namedList("keys", "key"));
    ComposerResult result = BuilderTasks.custom(parameters);
    result.setUpgrade(record.deployed);
    return result;
  }

  /**
   * Deploys the stored PAL: it is kept as the deployed copy (what "Compare with deployed" reads),
   * and with a commit also as a version with the upgrade reason.
   */
  private ComposerResult deploy(TaskExchange exchange, PalRecord record) {
    DeploymentParameters parameters = exchange.object();
    synchronized (store) {
      Pal pal = store.pal(record);
      store.keep(record, "deployed", pal);
      record.deployed = true;
      store.save(record);
      if (null != parameters && parameters.isCommit()) {
        String message = exchange.header("Source-Commit-Message");
        store.commit(record, pal, exchange.login, null == message ? "" : new String(Base64.getDecoder().decode(message), StandardCharsets.UTF_8));
      }
    }
    ComposerResult result = TaskExchange.success();
    result.addMessage(new Message(record.name + " is deployed", "info"));
    return result;
  }
}
