package com.soldalix.palbuilder.stubs;

import com.veldalor.pal.Layout;
import com.veldalor.pal.Pal;
import com.veldalor.palbuilder.PalXStreamUtil;
import com.soldalix.palbuilder.webstart.util.PalbuilderUtil;

import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Part of the replacement of the platform server, which can't be had: the elements of a stored
 * PAL by type and name, as shadows, team locks and comparisons address them.
 */
final class PalElements {
  /** The element types a shadow's changes name, in the PAL's maps. */
  static final List<String> TYPES = Arrays.asList("workflow", "document", "wizard", "page", "script", "email", "image", "style", "font",
                                                  "fragment", "attachment", "automation", "data", "datalist", "dataset", "dataview");
  /** The folders of the builder's compare listing that are maps of the PAL. */
  private static final List<String> LISTED = Arrays.asList("datas", "datalists", "datasets", "dataviews", "workflow", "attachment", "fragment",
                                                           "image", "page", "script", "style", "font", "document", "wizard", "email", "automated_script");
  /** The sections of a whole-PAL compare listing, in the builder's order. */
  private static final String[] SECTIONS = {"Standard Properties", "Custom Properties", "Store Settings", "Roles", "Readme", "Security", "Workflow", "Page",
                                            "Document", "Email", "Image", "Style", "Script", "Fragment", "Wizard", "Font", "Attachment", "Datas",
                                            "DataLists", "DataSets", "DataViews"};

  private PalElements() {
  }

  /**
   * The map holding a type's elements, by its type name ("page", "data", "automation"), folder
   * type ("Pages") or compare folder ("datas"): the PAL's map of that name; null for another name.
   */
  @SuppressWarnings("unchecked")
  static Map<String, Object> map(Pal pal, String type) {
    String name = type.toLowerCase();
    if (name.startsWith("automat")) {
      name = "automatedScript";
    } else if (name.endsWith("s")) {
      name = name.substring(0, name.length() - 1);
    }
    try {
      Method getter = Pal.class.getMethod("data".equals(name) ? "getData" : "get" + Character.toUpperCase(name.charAt(0)) + name.substring(1) + "s");
      return Map.class.isAssignableFrom(getter.getReturnType()) ? (Map<String, Object>) getter.invoke(pal) : null;
    } catch (NoSuchMethodException ex) {
      return null;
    } catch (ReflectiveOperationException ex) {
      throw new IllegalStateException(ex);
    }
  }

  /**
   * Makes one element of the target as it is in the source: copied, or removed when the source has
   * none. The readme, the secure fields and the folders are single elements.
   */
  static void copy(Pal source, Pal target, String type, String name) {
    if ("readme".equalsIgnoreCase(type)) {
      target.setReadme(source.getReadme());
    } else if ("secureFields".equalsIgnoreCase(type)) {
      target.setSecureFields(source.getSecureFields());
    } else if ("folder".equalsIgnoreCase(type)) {
      target.setFolders(source.getFolders());
    } else if (null != map(source, type) && null != name) {
      Object element = map(source, type).get(name);
      if (null == element) {
        map(target, type).remove(name);
      } else {
        map(target, type).put(name, element);
      }
    }
  }

  /**
   * The elements (type, name) that were added, changed or removed from one PAL to the other.
   */
  static List<String[]> changes(Pal before, Pal after) {
    List<String[]> changes = new ArrayList<>();
    for (String type : TYPES) {
      Map<String, Object> old = map(before, type);
      Map<String, Object> now = map(after, type);
      TreeSet<String> names = new TreeSet<>(old.keySet());
      names.addAll(now.keySet());
      for (String name : names) {
        if (!Arrays.equals(bytes(old.get(name)), bytes(now.get(name)))) {
          changes.add(new String[] {type, name});
        }
      }
    }
    return changes;
  }

  private static byte[] bytes(Object element) {
    return null == element ? null : PalXStreamUtil.getInstance().toDiffByteArray(element);
  }

  /**
   * The listing the builder compares a folder by: its name, then one "name-MD5" line per element
   * (names starting with the subfolder); single sections as "NAME-MD5"; any other folder as the
   * whole PAL, section after section.
   */
  static String listing(Pal pal, String folder, String subfolder) {
    StringBuilder sb = new StringBuilder();
    if (LISTED.contains(folder.toLowerCase())) {
      Map<String, Object> items = map(pal, folder);
      sb.append(folder.toUpperCase()).append("\n");
      for (String name : new TreeSet<>(items.keySet())) {
        if (null == subfolder || subfolder.isEmpty() || name.startsWith(subfolder)) {
          sb.append(name).append("-");
          if (null != items.get(name)) {
            sb.append(md5(items.get(name)));
          }
          sb.append("\n");
        }
      }
      return sb.toString();
    }
    Object item;
    switch (folder.toLowerCase()) {
      case "standard properties":
        Layout layout = pal.getLayout().copy(true, true, true);
        layout.setExportDate(null);
        item = layout;
        break;
      case "custom properties":
        Pal properties = new Pal();
        properties.setLayout(pal.getLayout().copy(true, true, true));
        properties.setConsoleSettings(pal.getConsoleSettings());
        properties.getLayout().setExportDate(null);
        item = properties;
        break;
      case "store settings":
        item = pal.getStoreSettings();
        break;
      case "roles":
        item = pal.getLayout().getRoles();
        break;
      case "security":
        item = pal.getSecureFields();
        break;
      case "readme":
        item = pal.getReadme();
        break;
      default:
        for (String section : SECTIONS) {
          sb.append(listing(pal, section, subfolder)).append("\n");
        }
        return sb.toString();
    }
    return null == item ? "" : folder.toUpperCase() + "-" + md5(item);
  }

  static String md5(Object element) {
    try {
      return PalbuilderUtil.encodeBase16(MessageDigest.getInstance("MD5").digest(PalXStreamUtil.getInstance().toDiffByteArray(element)));
    } catch (NoSuchAlgorithmException ex) {
      throw new IllegalStateException(ex);
    }
  }
}
