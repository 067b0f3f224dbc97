package com.soldalix.palbuilder.stubs;

import com.veldalor.pal.Pal;
import com.veldalor.pal.PalInfo;
import com.veldalor.palbuilder.PalInfoEx;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Part of the replacement of the platform server, which can't be had: what it keeps of one PAL
 * beside the PAL itself (ids, group, dates, last edit, lock, shadow parent, committed versions).
 */
public class PalRecord {
  String id;
  String guid;
  String groupId;
  String profileId;
  String owner;
  String name;
  String description;
  String category;
  String branchName;
  Date createDate;
  Date lastModifiedDate;
  String lastEditUser;
  Date lastEditDate;
  String lockUser;
  Date lockDate;
  boolean shadow;
  String parentId;
  String chainId;
  boolean deployed;
  boolean groupAccessOnly;
  List<Version> versions = new ArrayList<>();
  /** Elements changed in this PAL, by whom and when (what a shadow's update checks for conflicts). */
  List<Change> changes = new ArrayList<>();
  /** A shadow's elements taken over from its parent. */
  List<Change> taken = new ArrayList<>();
  /** A team PAL's element locks (type, name, holder, date, action a/u/d). */
  List<Change> locks = new ArrayList<>();

  /**
   * A stored version of Save and commit; its PAL is kept beside the record.
   */
  public static class Version {
    int number;
    String message;
    String user;
    Date date;
  }

  /**
   * One element (type and name) changed, taken or locked by a user at a date.
   */
  public static class Change {
    String type;
    String name;
    String user;
    Date date;
    String action;
    /** The shadow whose check-in made a change, null for a save of the PAL itself. */
    String source;

    Change(String type, String name, String user) {
      this.type = type;
      this.name = name;
      this.user = user;
      this.date = new Date();
    }
  }

  /**
   * Name, description and category mirror the PAL's layout.
   */
  void mirror(Pal pal) {
    name = pal.getLayout().getName();
    description = pal.getLayout().getDescription();
    category = pal.getLayout().getCategory();
  }

  PalInfoEx toInfo() {
    PalInfoEx info = fill(new PalInfoEx());
    info.setGuid(guid);
    info.setGroupAccessOnly(groupAccessOnly);
    return info;
  }

  /**
   * Sets what every PAL description carries: id, name, description, category, branch, dates,
   * shadow and deployed flags.
   */
  <T extends PalInfo> T fill(T info) {
    info.setId(id);
    info.setName(name);
    info.setDescription(description);
    info.setCategory(category);
    info.setBranchName(branchName);
    info.setCreateDate(createDate);
    info.setLastModifiedDate(lastModifiedDate);
    info.setShadow(shadow);
    info.setDeployed(deployed);
    return info;
  }
}
