package com.soldalix.palbuilder.stubs;

import com.veldalor.composer.ComposerResult;
import com.veldalor.pal.Data;
import com.veldalor.pal.DataList;
import com.veldalor.pal.Dataset;
import com.veldalor.pal.Dataview;
import com.veldalor.pal.Pal;
import com.veldalor.pal.PalFile;
import com.veldalor.pal.ProfileInfo;
import com.veldalor.pal.TeamInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Part of the replacement of the platform server, which can't be had: team PALs (those of a group
 * with team=true in the settings). Several users edit one at once; each element is edited by the
 * user who locked it, and a save takes only the elements its user has locked. Every reply on a
 * team PAL carries the team: who is in it, and the element locks.
 */
public class TeamTasks {
  /** A user counts as in a team PAL this long after his last request on it. */
  static final long PRESENCE_MILLIS = 35 * 60 * 1000L;
  private final BuilderTasks tasks;
  private final PalStore store;
  /** Last request of each user, by PAL id. */
  private final Map<String, Map<String, Date>> presence = new ConcurrentHashMap<>();

  TeamTasks(BuilderTasks tasks) {
    this.tasks = tasks;
    this.store = tasks.store;
  }

  boolean isTeam(PalRecord record) {
    return null != record && Boolean.parseBoolean(tasks.settings.get("group." + record.groupId + ".team"));
  }

  /**
   * Runs a task of this part; null when the task isn't one of them.
   */
  ComposerResult run(TaskExchange exchange) {
    switch (exchange.task) {
      case "LockObject":
      case "LockObjects":
      case "UnlockObject":
      case "DeleteObject":
      case "RenameObject":
        break;
      default:
        return null;
    }
    PalRecord record = tasks.access(exchange.login, exchange.palId());
    if (!isTeam(record)) {
      return TaskExchange.failure("The pal is not a team pal");
    }
    Object object = exchange.object();
    synchronized (store) {
      switch (exchange.task) {
        case "LockObjects":
          List<?> objects = (List<?>) object;
          for (Object element : objects) {
            if (null != holder(record, key(element), exchange.login)) {
              return TaskExchange.failure(key(element)[1] + " is locked by " + holder(record, key(element), exchange.login));
            }
          }
          for (Object element : objects) {
            lock(record, key(element), exchange.login, null);
          }
          return TaskExchange.success();
        case "UnlockObject":
          record.locks.removeIf(lock -> lock.user.equals(exchange.login) && ("*".equals(object) || same(lock, key(object))));
          store.save(record);
          return TaskExchange.success();
        case "RenameObject":
          String[] key = key(object);
          String[] renamed = {key[0], exchange.field("newName")};
          String other = null != holder(record, key, exchange.login) ? holder(record, key, exchange.login) : holder(record, renamed, exchange.login);
          if (null != other) {
            return TaskExchange.failure(key[1] + " is locked by " + other);
          }
          lock(record, key, exchange.login, "d");
          lock(record, renamed, exchange.login, "a");
          return TaskExchange.success();
        default:
          return lockObject(exchange, record, key(object));
      }
    }
  }

  /**
   * LockObject, and DeleteObject (a lock whose save removes the element); a refusal carries the
   * server's version of the element.
   */
  private ComposerResult lockObject(TaskExchange exchange, PalRecord record, String[] key) {
    Object stored = null == PalElements.map(store.pal(record), key[0]) ? null : PalElements.map(store.pal(record), key[0]).get(key[1]);
    String other = holder(record, key, exchange.login);
    ComposerResult result = null == other ? TaskExchange.success() : TaskExchange.failure(key[1] + " is locked by " + other);
    if (null == other) {
      lock(record, key, exchange.login, "DeleteObject".equals(exchange.task) ? "d" : null == stored ? "a" : "u");
    }
    result.setPalFile(stored);
    return result;
  }

  private void lock(PalRecord record, String[] key, String login, String action) {
    record.locks.removeIf(lock -> same(lock, key));
    PalRecord.Change lock = new PalRecord.Change(key[0], key[1], login);
    lock.action = null == action ? "u" : action;
    record.locks.add(lock);
    store.save(record);
  }

  /**
   * The user other than the caller who holds the element's lock, or null.
   */
  private static String holder(PalRecord record, String[] key, String login) {
    for (PalRecord.Change lock : record.locks) {
      if (same(lock, key) && !lock.user.equals(login)) {
        return lock.user;
      }
    }
    return null;
  }

  private static boolean same(PalRecord.Change lock, String[] key) {
    return lock.type.equals(key[0]) && lock.name.equals(key[1]);
  }

  /**
   * An element's lock key, the type and name the builder's team information uses: a file's folder
   * type ("Pages") and file name, or Dataset, Data, DataList, Dataview and the name.
   */
  static String[] key(Object element) {
    if (element instanceof PalFile) {
      return new String[] {((PalFile) element).getFolderType(), ((PalFile) element).getFilename()};
    } else if (element instanceof Dataset) {
      return new String[] {"Dataset", ((Dataset) element).getName()};
    } else if (element instanceof Data) {
      return new String[] {"Data", ((Data) element).getName()};
    } else if (element instanceof DataList) {
      return new String[] {"DataList", ((DataList) element).getName()};
    } else if (element instanceof Dataview) {
      return new String[] {"Dataview", ((Dataview) element).getName()};
    }
    throw new IllegalArgumentException("Not a pal element: " + element);
  }

  /**
   * A team save: the stored PAL takes from the sent one the elements the user has locked (new,
   * changed, or removed for a delete lock) and its folders; the rest stays as others left it.
   */
  Pal merge(PalRecord record, Pal sent, String login) {
    Pal pal = store.pal(record);
    for (PalRecord.Change lock : record.locks) {
      if (lock.user.equals(login)) {
        PalElements.copy(sent, pal, lock.type, lock.name);
        if ("d".equals(lock.action)) {
          PalElements.map(pal, lock.type).remove(lock.name);
        }
      }
    }
    pal.setFolders(sent.getFolders());
    return pal;
  }

  /**
   * Notes the caller in the team PAL of the request (UnlockPal: leaving it) and adds the team
   * to the reply; a reply on any other PAL carries no team.
   */
  void addTeam(TaskExchange exchange, ComposerResult result) {
    PalRecord record = tasks.access(exchange.login, exchange.palId());
    if (!isTeam(record) || null == result) {
      return;
    }
    Map<String, Date> users = presence.computeIfAbsent(record.id, id -> new ConcurrentHashMap<>());
    if ("UnlockPal".equals(exchange.task)) {
      users.remove(exchange.login);
    } else {
      users.put(exchange.login, new Date());
    }
    users.values().removeIf(date -> date.getTime() < System.currentTimeMillis() - PRESENCE_MILLIS);
    List<TeamInfo> team = new ArrayList<>();
    for (String user : users.keySet()) {
      team.add(info(exchange.login, user, "Pal", record.name, "v", users.get(user)));
    }
    for (PalRecord.Change lock : record.locks) {
      team.add(info(exchange.login, lock.user, lock.type, lock.name, lock.action, lock.date));
    }
    result.setTeamInfo(team);
  }

  /**
   * An entry names the user's profile id, which the builder matches with its profiles; only a
   * presence entry (on the PAL) carries the profile, as the builder counts those as members.
   */
  private TeamInfo info(String login, String user, String type, String name, String action, Date date) {
    TeamInfo info = new TeamInfo();
    info.setLockType("Pal".equals(type) ? "pal" : "object");
    info.setObjectType(type);
    info.setObjectName(name);
    info.setAction(action);
    info.setLockDate(date);
    List<ProfileInfo> profiles = tasks.settings.profiles(user);
    info.setProfileId(profiles.isEmpty() ? user : profiles.get(0).getProfileId());
    info.setDeveloper(login.equals(user));
    info.setProfile(profiles.isEmpty() || !"Pal".equals(type) ? null : profiles.get(0));
    return info;
  }
}
