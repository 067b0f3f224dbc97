/*
 * Finds every place an image is used, for dependency reporting, by checking fixed settings slots
 * and scanning the text of content items. findUsage first examines the current pal under the
 * image's name there. Then, when the model is a shadow, it repeats the same checks against the
 * parent pal under the name the image has there. Settings slots are compared by exact string
 * equality, while pages, fragments, emails, styles and non-PDF documents go through the inherited
 * checkCollection. hasReference overrides the base class's per-line test. Hits found in the
 * current pal pass false as the second Dependency argument, and hits found in the parent pass
 * true.
 */
package com.soldalix.palbuilder.webstart.model.dependency;

import com.veldalor.pal.Document;
import com.veldalor.pal.Image;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class ImageLookupSpi extends ContentBaseLookupSpi<Image> {

  /**
   * Labels attached to settings dependencies so the report says which slot holds the image.
   */
  public static final String CONSOLE_ICON = "console icon";
  public static final String STORE_ICON = "store icon";
  public static final String STORE_LOGO = "store logo";
  /**
   * Matches an img tag whose src path contains Images/; group 1 captures the rest of the path up
   * to the closing double quote, e.g. for <img src="../Images/logo.png"> it is logo.png. Matching
   * ignores case.
   */
  public static final Pattern XML_PATTERN = Pattern.compile("<img.+src=\".+Images/([^\"]+)\"", Pattern.CASE_INSENSITIVE); //$NON-NLS-1$
  /**
   * Matches a CSS url( ... ) whose argument contains Images/, allowing an optional double quote
   * and then an optional single quote after the parenthesis; group 1 captures the text after
   * Images/ up to the closing parenthesis. Matching ignores case.
   */
  public static final Pattern CSS_PATTERN = Pattern.compile("url.*\\(\"?'?.+Images/([^'^\"]?[^\\)]+)\\)", Pattern.CASE_INSENSITIVE); //$NON-NLS-1$

  public ImageLookupSpi() {
  }

  /**
   * A line counts as a reference when hasRegexReference accepts it with the img pattern or,
   * failing that, with the CSS url pattern; both calls pass capture group 1, and the CSS test runs
   * only when the img test fails.
   */
  @Override
  protected boolean hasReference(String line, String... fileNames) {
    return hasRegexReference(XML_PATTERN, 1, line, fileNames)
           || hasRegexReference(CSS_PATTERN, 1, line, fileNames);
  }

  @Override
  public List<Dependency<?>> findUsage(Image palObject, LookupContext context) {
    List<Dependency<?>> result = new ArrayList<Dependency<?>>();
    // Name the image has in the current pal; settings values are compared with it and also with
    // the image's filename and name, so a slot holding any of the three counts as a use.
    String newName = context.getNameInChild(palObject);

    // Console desktop image slot; it is tested on its own, so it can be reported in addition to a
    // store match.
    if (context.getPal().getConsoleSettings() != null && (newName.equals(context.getPal().getConsoleSettings().getDesktopImage()) || palObject.getFilename().equals(context.getPal().getConsoleSettings().getDesktopImage())
                                                          || palObject.getName().equals(context.getPal().getConsoleSettings().getDesktopImage()))) {
      result.add(new Dependency<>(context.getPal().getConsoleSettings(), false, CONSOLE_ICON));
    }
    // Store icon and store logo form one else-if chain, so an image that is both the store icon
    // and the store logo is reported only once, as STORE_ICON.
    if (context.getPal().getStoreSettings() != null && (newName.equals(context.getPal().getStoreSettings().getIcon()) || palObject.getFilename().equals(context.getPal().getStoreSettings().getIcon())
                                                        || palObject.getName().equals(context.getPal().getStoreSettings().getIcon()))) {
      result.add(new Dependency<>(context.getPal().getStoreSettings(), false, STORE_ICON));
    } else if (context.getPal().getStoreSettings() != null && (newName.equals(context.getPal().getStoreSettings().getLogo()) || palObject.getFilename().equals(context.getPal().getStoreSettings().getLogo())
                                                               || palObject.getName().equals(context.getPal().getStoreSettings().getLogo()))) {
      result.add(new Dependency<>(context.getPal().getStoreSettings(), false, STORE_LOGO));
    }

    // Content scan of the current pal; styles are included because a stylesheet can reference
    // images through url(...).
    checkCollection(context.getPal().getPages().values(), palObject, newName, result, false);
    checkCollection(context.getPal().getFragments().values(), palObject, newName, result, false);
    checkCollection(context.getPal().getEmails().values(), palObject, newName, result, false);
    checkCollection(context.getPal().getStyles().values(), palObject, newName, result, false);

    // Only documents with content whose lowercased filename does not end in pdf are scanned; for
    // example both guide.pdf and GUIDE.PDF are skipped, and a document with null content is never
    // passed on.
    List<Document> docs = new ArrayList<Document>();
    for (Document doc : context.getPal().getDocuments().values()) {
      if (doc.getContent() != null && !doc.getFilename().toLowerCase().endsWith("pdf")) {
        docs.add(doc);
      }
    }
    checkCollection(docs, palObject, newName, result, false);

    // Shadow mode: the same checks run on the parent pal using the image's parent-side name, and
    // every dependency added here is flagged true.
    if (context.isShadow()) {
      String oldName = context.getNameInParent(palObject);
      if (context.getParent().getConsoleSettings() != null && (oldName.equals(context.getParent().getConsoleSettings().getDesktopImage()) || palObject.getFilename().equals(context.getParent().getConsoleSettings().getDesktopImage())
                                                               || palObject.getName().equals(context.getParent().getConsoleSettings().getDesktopImage()))) {
        result.add(new Dependency<>(context.getParent().getConsoleSettings(), true, CONSOLE_ICON));
      }
      if (context.getParent().getStoreSettings() != null && (oldName.equals(context.getParent().getStoreSettings().getIcon()) || palObject.getFilename().equals(context.getParent().getStoreSettings().getIcon())
                                                             || palObject.getName().equals(context.getParent().getStoreSettings().getIcon()))) {
        result.add(new Dependency<>(context.getParent().getStoreSettings(), true, STORE_ICON));
      } else if (context.getParent().getStoreSettings() != null && (oldName.equals(context.getParent().getStoreSettings().getLogo()) || palObject.getFilename().equals(context.getParent().getStoreSettings().getLogo())
                                                                    || palObject.getName().equals(context.getParent().getStoreSettings().getLogo()))) {
        result.add(new Dependency<>(context.getParent().getStoreSettings(), true, STORE_LOGO));
      }

      checkCollection(context.getParent().getPages().values(), palObject, oldName, result, true);
      checkCollection(context.getParent().getFragments().values(), palObject, oldName, result, true);
      checkCollection(context.getParent().getEmails().values(), palObject, oldName, result, true);
      checkCollection(context.getParent().getStyles().values(), palObject, oldName, result, true);

      // The list is reused, so it is cleared first; otherwise current-pal documents would be
      // scanned again against the parent name and reported as parent hits.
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
