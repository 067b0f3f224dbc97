package com.soldalix.palbuilder.stubs;

import com.veldalor.pal.PalFile;
import com.veldalor.palbuilder.PalXStreamUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the replacement of the platform server, which can't be had: the API files of
 * GET_API_XML. The tag catalogues (tag, attribute, "R" for required) hold the platform tags that
 * the builder itself writes into pages (c:fragment, c:head, c:ignore); the resource catalogue is
 * empty, as this server serves no resource libraries; wizard.xsd and the launch template ship in
 * api/.
 */
public final class ApiFiles {
  private static final String[] TAG_FILES = {"tags-console.xml", "tags-transaction.xml", "tags-web.xml", "tags-common.xml", "tags-store.xml", "tags-login.xml"};

  private ApiFiles() {
  }

  public static List<PalFile> load() {
    Map<String, Map<String, String>> tags = new LinkedHashMap<>();
    Map<String, String> named = new LinkedHashMap<>();
    named.put("name", "R");
    tags.put("fragment", named);
    tags.put("head", named);
    tags.put("ignore", new LinkedHashMap<>());
    List<PalFile> files = new ArrayList<>();
    for (String name : TAG_FILES) {
      files.add(file(name, PalXStreamUtil.getInstance().toByteArray(tags)));
    }
    files.add(file("resources.xml", PalXStreamUtil.getInstance().toByteArray(new Map[] {new LinkedHashMap<>(), new LinkedHashMap<>()})));
    files.add(file("wizard.xsd", resource("wizard.xsd")));
    files.add(file("palbuilder.jnlp", resource("palbuilder.jnlp")));
    return files;
  }

  private static PalFile file(String name, byte[] content) {
    PalFile file = new PalFile();
    file.setFilename(name);
    file.setContent(content);
    return file;
  }

  private static byte[] resource(String name) {
    try (InputStream in = ApiFiles.class.getResourceAsStream("/api/" + name)) {
      return in.readAllBytes();
    } catch (IOException ex) {
      throw new UncheckedIOException(ex);
    }
  }
}
