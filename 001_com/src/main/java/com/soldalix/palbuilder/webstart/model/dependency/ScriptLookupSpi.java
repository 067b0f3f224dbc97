package com.soldalix.palbuilder.webstart.model.dependency;

import com.veldalor.pal.Script;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class ScriptLookupSpi extends ContentBaseLookupSpi<Script> {

  /**
   * Matches a script tag whose src path contains Scripts/; group 1 is the rest up to the closing
   * quote, e.g. app.js from <script src="js/Scripts/app.js">. Case is ignored.
   */
  public static final Pattern XML_PATTERN = Pattern.compile("<script.+src=\".+Scripts/([^\"]+)\"", Pattern.CASE_INSENSITIVE); //$NON-NLS-1$

  public ScriptLookupSpi() {
  }

  @Override
  protected boolean hasReference(String line, String... fileNames) {
    return hasRegexReference(XML_PATTERN, 1, line, fileNames);
  }

  @Override
  public List<Dependency<?>> findUsage(Script palObject, LookupContext context) {
    List<Dependency<?>> result = new ArrayList<Dependency<?>>();
    String newName = context.getNameInChild(palObject);

    checkCollection(context.getPal().getPages().values(), palObject, newName, result, false);
    checkCollection(context.getPal().getFragments().values(), palObject, newName, result, false);
    checkCollection(context.getPal().getEmails().values(), palObject, newName, result, false);

    if (context.isShadow()) {
      String oldName = context.getNameInParent(palObject);
      checkCollection(context.getParent().getPages().values(), palObject, oldName, result, true);
      checkCollection(context.getParent().getFragments().values(), palObject, oldName, result, true);
      checkCollection(context.getParent().getEmails().values(), palObject, oldName, result, true);
    }

    return result;
  }

}
