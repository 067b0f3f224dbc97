package com.soldalix.palbuilder.stubs;

import com.veldalor.pal.Pal;
import com.veldalor.palbuilder.PalXStreamUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Part of the replacement of the platform server, which can't be had: the PALs, their records and
 * committed versions, kept as XStream XML in the data folder given at start
 * (pals/&lt;id&gt;/record.xml, pal.xml, version-&lt;n&gt;.xml), so that a PAL saved in one run opens in the next.
 */
public class PalStore {
  private final File dataFolder;
  private final File palsDir;
  private final Map<String, PalRecord> records = new TreeMap<>();
  private int lastId = 1000;

  public PalStore(File dataFolder) {
    this.dataFolder = dataFolder;
    palsDir = new File(dataFolder, "pals");
    palsDir.mkdirs();
    File[] dirs = palsDir.listFiles(File::isDirectory);
    for (File dir : dirs) {
      File recordFile = new File(dir, "record.xml");
      if (recordFile.exists()) {
        PalRecord record = read(recordFile);
        records.put(record.id, record);
        lastId = Math.max(lastId, Integer.parseInt(record.id));
      }
    }
  }

  public synchronized PalRecord record(String id) {
    return null == id ? null : records.get(id);
  }

  public synchronized List<PalRecord> records() {
    return new ArrayList<>(records.values());
  }

  /**
   * Stores a new PAL under the next id and a new GUID.
   */
  public synchronized PalRecord create(Pal pal, String groupId, String profileId, String owner) {
    PalRecord record = new PalRecord();
    record.id = Integer.toString(++lastId);
    record.guid = UUID.randomUUID().toString();
    record.groupId = groupId;
    record.profileId = profileId;
    record.owner = owner;
    record.createDate = new Date();
    records.put(record.id, record);
    save(record, pal);
    return record;
  }

  public synchronized Pal pal(PalRecord record) {
    return copy(record, "pal");
  }

  /**
   * A kept copy of the PAL: "pal" (the PAL itself), "version-n" or "deployed"; null if there is none.
   */
  public synchronized Pal copy(PalRecord record, String name) {
    File file = new File(folder(record), name + ".xml");
    return file.exists() ? read(file) : null;
  }

  public synchronized void keep(PalRecord record, String name, Pal pal) {
    write(new File(folder(record), name + ".xml"), pal);
  }

  /**
   * Writes the PAL and its record; the record takes the PAL's name and a new modified date.
   */
  public synchronized void save(PalRecord record, Pal pal) {
    record.mirror(pal);
    record.lastModifiedDate = new Date();
    keep(record, "pal", pal);
    save(record);
  }

  public synchronized void save(PalRecord record) {
    write(new File(folder(record), "record.xml"), record);
  }

  /**
   * Keeps the PAL as it is now as the next version, with the committer and his message.
   */
  public synchronized PalRecord.Version commit(PalRecord record, Pal pal, String user, String message) {
    PalRecord.Version version = new PalRecord.Version();
    version.number = record.versions.size() + 1;
    version.user = user;
    version.message = message;
    version.date = new Date();
    keep(record, "version-" + version.number, pal);
    record.versions.add(version);
    save(record);
    return version;
  }

  /**
   * What the server keeps beside the PALs (SSOs, transactions), as &lt;name&gt;.xml in the data
   * folder; the given empty value while there is none.
   */
  public synchronized <T> T load(String name, T empty) {
    File file = new File(dataFolder, name + ".xml");
    return file.exists() ? read(file) : empty;
  }

  public synchronized void store(String name, Object value) {
    write(new File(dataFolder, name + ".xml"), value);
  }

  /**
   * The PAL's folder in the data folder.
   */
  File folder(PalRecord record) {
    File dir = new File(palsDir, record.id);
    dir.mkdirs();
    return dir;
  }

  private static <T> T read(File file) {
    try (InputStream in = new FileInputStream(file)) {
      return PalXStreamUtil.getInstance().read(in);
    } catch (IOException ex) {
      throw new IllegalStateException("Cannot read " + file, ex);
    }
  }

  private static void write(File file, Object object) {
    try (OutputStream out = new FileOutputStream(file)) {
      PalXStreamUtil.getInstance().write(object, out);
    } catch (IOException ex) {
      throw new IllegalStateException("Cannot write " + file, ex);
    }
  }
}
