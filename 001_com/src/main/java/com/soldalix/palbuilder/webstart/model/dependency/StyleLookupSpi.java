package com.soldalix.palbuilder.webstart.model.dependency;

import com.veldalor.pal.Document;
import com.veldalor.pal.Style;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class StyleLookupSpi extends ContentBaseLookupSpi<Style> {

  /**
   * Matches a link tag whose href path contains Styles/; group 1 is the remainder up to the
   * closing quote, e.g. main.css from <link rel="stylesheet" href="/Styles/main.css">. Case is
   * ignored.
   */
  public static final Pattern XML_PATTERN = Pattern.compile("<link.+href=\".+Styles/([^\"]+)\"", Pattern.CASE_INSENSITIVE); //$NON-NLS-1$

  public StyleLookupSpi() {
  }

  @Override
  protected boolean hasReference(String line, String... fileNames) {
    return hasRegexReference(XML_PATTERN, 1, line, fileNames);
  }

  @Override
  public List<Dependency<?>> findUsage(Style palObject, LookupContext context) {
    List<Dependency<?>> result = new ArrayList<Dependency<?>>();
    String newName = context.getNameInChild(palObject);

    checkCollection(context.getPal().getPages().values(), palObject, newName, result, false);
    checkCollection(context.getPal().getFragments().values(), palObject, newName, result, false);
    checkCollection(context.getPal().getEmails().values(), palObject, newName, result, false);

    // Same document filter as for images: documents with null content and filenames ending in pdf,
    // in any letter case, are skipped.
    List<Document> docs = new ArrayList<Document>();
    for (Document doc : context.getPal().getDocuments().values()) {
      if (doc.getContent() != null && !doc.getFilename().toLowerCase().endsWith("pdf")) {
        docs.add(doc);
      }
    }
    checkCollection(docs, palObject, newName, result, false);

    if (context.isShadow()) {
      String oldName = context.getNameInParent(palObject);
      checkCollection(context.getParent().getPages().values(), palObject, oldName, result, true);
      checkCollection(context.getParent().getFragments().values(), palObject, oldName, result, true);
      checkCollection(context.getParent().getEmails().values(), palObject, oldName, result, true);

      // Cleared so that the parent scan sees only parent documents.
      docs.clear();
      for (Document doc : context.getParent().getDocuments().values()) {
        if (doc.getContent() != null && !doc.getFilename().toLowerCase().endsWith("pdf")) {
          docs.add(doc);
        }
      }
      checkCollection(docs, palObject, oldName, result, true);
    }

    return result;
  }

}
