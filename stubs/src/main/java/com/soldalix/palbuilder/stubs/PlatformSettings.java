package com.soldalix.palbuilder.stubs;

import com.veldalor.NameValue;
import com.veldalor.pal.GroupInfo;
import com.veldalor.pal.ProfileInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Part of the replacement of the platform server, which can't be had: users, profiles, groups and
 * the static lists, read from a small settings file (platform-settings.properties by default).
 */
public class PlatformSettings {
  private final Properties properties = new Properties();

  /**
   * A null file reads the platform-settings.properties that ships with the replacement.
   */
  public PlatformSettings(File file) throws IOException {
    try (InputStream in = null == file ? getClass().getResourceAsStream("/platform-settings.properties") : new FileInputStream(file)) {
      properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
    }
  }

  public String get(String key) {
    String value = properties.getProperty(key);
    return null == value || value.trim().isEmpty() ? null : value.trim();
  }

  public List<String> list(String key) {
    List<String> list = new ArrayList<>();
    String value = get(key);
    if (null != value) {
      for (String item : value.split(",")) {
        if (!item.trim().isEmpty()) {
          list.add(item.trim());
        }
      }
    }
    return list;
  }

  /**
   * True when the login is a user of the settings and the password is his.
   */
  public boolean checkPassword(String login, String password) {
    return list("users").contains(login) && password != null && password.equals(properties.getProperty("user." + login + ".password"));
  }

  public String user(String login, String property) {
    return get("user." + login + "." + property);
  }

  public List<ProfileInfo> profiles(String login) {
    List<ProfileInfo> profiles = new ArrayList<>();
    for (String id : list("user." + login + ".profiles")) {
      ProfileInfo profile = new ProfileInfo();
      profile.setProfileId(id);
      profile.setProfileName(get("profile." + id + ".name"));
      profile.setFirstName(user(login, "firstName"));
      profiles.add(profile);
    }
    return profiles;
  }

  public boolean hasProfile(String login, String profileId) {
    return list("user." + login + ".profiles").contains(profileId);
  }

  /**
   * The groups of one of the user's profiles; a profile that isn't his has none.
   */
  public List<GroupInfo> groups(String login, String profileId) {
    List<GroupInfo> groups = new ArrayList<>();
    if (hasProfile(login, profileId)) {
      for (String id : list("profile." + profileId + ".groups")) {
        GroupInfo group = new GroupInfo();
        group.setGroupId(id);
        group.setName(get("group." + id + ".name"));
        group.setPalDeveloperPermission(Boolean.parseBoolean(get("group." + id + ".developer")));
        group.setPalManagerPermission(Boolean.parseBoolean(get("group." + id + ".manager")));
        groups.add(group);
      }
    }
    return groups;
  }

  /**
   * The ids of all groups of all the user's profiles: the PALs he may open.
   */
  public List<String> groupIds(String login) {
    List<String> ids = new ArrayList<>();
    for (String profileId : list("user." + login + ".profiles")) {
      ids.addAll(list("profile." + profileId + ".groups"));
    }
    return ids;
  }

  /**
   * Named entries of a list, e.g. keys=1 with key.1=Standard gives Standard/1.
   */
  public List<NameValue> namedList(String listKey, String entryKey) {
    List<NameValue> list = new ArrayList<>();
    for (String id : list(listKey)) {
      list.add(new NameValue(get(entryKey + "." + id), id));
    }
    return list;
  }
}
