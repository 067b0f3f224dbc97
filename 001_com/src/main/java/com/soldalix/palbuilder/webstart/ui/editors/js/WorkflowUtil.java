/*
 * Resolves @include references in workflow scripts to library workflows, and supports validating
 * and merging them. References are found with one regular expression. getWorkflow resolves them
 * against the open pal, the session dependencies and, for shadow models, the parent pal, checking
 * content out from the repository when it is missing. validateLibraryReferences parses the main
 * script and each distinct library to report missing or non-library targets and clashing global
 * names. mergeLibraries and getIncludedLibraryFunctions build concatenated or separate library
 * text while recording each file's line range, which fixLibraryLineNumbers and fixLineNumbers
 * later use to map validation results back to their own file.
 */
package com.soldalix.palbuilder.webstart.ui.editors.js;

import com.veldalor.ValidationResult;
import com.veldalor.composer.ComposerResult;
import com.veldalor.pal.Pal;
import com.veldalor.pal.Workflow;
import com.veldalor.palbuilder.PalInfoEx;
import com.soldalix.framework.pal.workflow.common.WebServiceResponse;
import com.soldalix.framework.pal.workflow.console.ConsoleController;
import com.soldalix.framework.pal.workflow.ControllerFactory;
import com.soldalix.framework.scripting.ISymbol;
import com.soldalix.framework.scripting.javascript.ScopeSymbols;
import com.soldalix.framework.scripting.javascript.WorkflowDelegate;
import com.soldalix.palbuilder.editor.Log;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.ui.editors.WorkflowScriptParser;
import com.soldalix.palbuilder.webstart.util.PalbuilderUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WorkflowUtil 
{
  private static final Pattern refPattern =
    Pattern.compile("@include\\s*\\(\\s*'?\"?([a-zA-Z0-9. \\-_+)(/]+)\"?'?\\s*\\)");

  /**
   * All matches in document order, duplicates kept; null content gives an empty list.
   */
  private static List<String> getReferences(
    String wkContent
  )
  {
    List<String> refs = new ArrayList<>();

    if ( wkContent != null)
    {
      Matcher m = refPattern.matcher(wkContent);

      while (m.find())
      {
        refs.add(m.group(1));
      }
    }
    return refs;
  }

  public static boolean hasReferences(
    String wkContent
  )
  {
    return 
    (
      wkContent != null && 
      refPattern.matcher(wkContent).find()
    );
  }

  public static boolean hasReference(
    String wkContent,
    String fileName
  )
  {
    if ( wkContent != null && fileName != null )
    {
      Matcher m = refPattern.matcher(wkContent);

      while ( m.find() )
      {
        if ( fileName.equals(m.group(1)) || 
          fileName.equals(m.group(1)+".js")
        )
        {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Unlike the other lookups this has no null check, so content must not be null.
   */
  public static String getFirstReference(
    String content
  )
  {
    Matcher m = refPattern.matcher(content);

    if (m.find())
    {
      return m.group(1);
    }
    return null;
  }

  /**
   * Returns false only for a non-library target or a global name clash; a missing library or a
   * duplicate function in the main script adds a result but still returns true. results may be
   * null, and then only the return value reports problems. A script without references returns
   * true without being parsed.
   */
  public static boolean validateLibraryReferences(
    String workflowName,
    String workflowContent,
    List<ValidationResult> results
  ) 
  {
    boolean okToMerge = true;
    List<String> refs = getReferences(workflowContent);

    if ( refs.isEmpty() )
    {
      return true;
    }
    // Each map records, per global name, the file that declared it first, so a later clash can
    // name that file.
    HashMap<String,String> globalVars = new HashMap<>();
    HashMap<String,String> functions = new HashMap<>();

    ScopeSymbols globals = parseGlobalSymbols(
      workflowContent, workflowName);

    for ( ISymbol var : globals.getVariables() )
    {
      globalVars.put(var.getName(), workflowName);
    }    

    for ( ISymbol f : globals.getFunctions() )
    {
      // A function name repeated within the main script is reported but leaves okToMerge
      // unchanged.
      if ( functions.containsKey(f.getName()) && results != null )
      {
        ValidationResult r = new ValidationResult("workflow", workflowName,
          (short) 1, "Duplicate function: "+
            f.getName());
        results.add(r);
      }
      functions.put(f.getName(), workflowName);
    }
    Set<String> duplicates = new HashSet<>();

    // A library included more than once is checked only once.
    for (String ref : refs)
    {
      if (duplicates.contains(ref))
      {
        continue;
      }
      duplicates.add(ref);
      Workflow wf = getWorkflow( ref);

      if ( wf == null )
      {	
        if ( results != null )
        {
          ValidationResult r = new ValidationResult("workflow", workflowName,
            (short) 2, "Library workflow not found: "+ref);
          results.add(r);
        }
      }
      else if ( !wf.isLibrary() )
      {
        if ( results != null )
        {
          ValidationResult r = new ValidationResult("workflow", workflowName,
            (short) 1, 
            "Referenced workflow is not of library type: "+ref);
          results.add(r);
        }
        okToMerge = false;
      }
      else 
      {
        // Library symbols are added in reference order, so the first file to declare a name owns
        // it and every later declaration of that name is a clash.
        ScopeSymbols libGlobals = parseGlobalSymbols(
          PalbuilderUtil.fromUTF8Bytes(wf.getContent()), workflowName);

        for ( ISymbol var : libGlobals.getVariables() )
        {
          String wfConflict = globalVars.get(var.getName());

          if ( null == wfConflict )
          {
            globalVars.put(var.getName(), wf.getFilename());
          }
          else
          {
            if ( results != null )
            {
              ValidationResult r = new ValidationResult("workflow", 
                wf.getFilename(),
                (short) 1, 
                "Name clash on global var: "+var.getName()+
                ", first declared in " + wfConflict);
              results.add(r);
            }
            okToMerge = false;
          }
        }

        for ( ISymbol f : libGlobals.getFunctions() )
        {
          String wfConflict = functions.get(f.getName());

          if ( null == wfConflict )
          {
            functions.put(f.getName(), wf.getFilename());
          }
          else
          {
            if ( results != null )
            {
              ValidationResult r = new ValidationResult("workflow", 
                wf.getFilename(),
                (short) 1, 
                "Name clash on function name: "+f.getName()+
                ", first declared in " + wfConflict);
              results.add(r);
            }
            okToMerge = false;
          }
        }
      }
    }
    return okToMerge;
  }

  /**
   * Each parse stage runs only if the earlier ones found no errors; the symbols read back are
   * whatever the parser had collected by the stage where it stopped.
   */
  private static ScopeSymbols parseGlobalSymbols(
    String script, 
    String workflowName
  )
  {
    WorkflowDelegate delegate = new WorkflowDelegate(
      script,null,false,null,false);
    WorkflowScriptParser parser = 
      new WorkflowScriptParser(workflowName);
    parser.init(delegate);
    parser.lex();

    if ( !parser.hasErrors() )
    {
      parser.syntax();
    }

    if ( !parser.hasErrors() )
    {
      parser.semantics();
    }
    return new ScopeSymbols(
      parser.getGlobalVariables(), parser.getGlobalFunctions());
  }

  /**
   * Appends each distinct, resolvable, non-empty library after the main script, every part ending
   * in a newline. When mergeRanges is given it records each part's start and end line, the end
   * being the next part's start, keyed by workflowName for the main script and by filename for
   * libraries. E.g. main "a\nb" gets a newline and spans 1 to 3, and a following "c\n" spans 3 to
   * 4. workflowContent must be non-empty, since its last character is read.
   */
  public static String mergeLibraries(
    String workflowName,
    String workflowContent,
    Map<String,Range> mergeRanges
  )
  {
    int line = 1;

    int lastLR = 0;
    StringBuilder code = new StringBuilder(workflowContent);

    // The newline added here is counted through lastLR, because count only sees the original text.
    if ( workflowContent.charAt(workflowContent.length() - 1) != '\n' )
    {
      code.append('\n');
      lastLR = 1;
    }

    if ( mergeRanges != null )
    {
      int count = PalbuilderUtil.count(workflowContent, '\n') + lastLR;
      Range mainRange = new Range(line, line + count);
      mergeRanges.put(workflowName, mainRange);
      line = line + count;
      lastLR = 0;
    }
    List<String> refs = getReferences(workflowContent);
    Set<String> duplicates = new HashSet<>();

    for (String ref : refs)
    {
      if ( duplicates.contains(ref) )
      {
        continue;
      }
      duplicates.add(ref);
      // Unresolved references and libraries with empty content are skipped, and no range is
      // recorded for them.
      Workflow wf = getWorkflow( ref);

      if ( wf != null )
      {
        String libContent = PalbuilderUtil.fromUTF8Bytes(wf.getContent());

        if ( libContent != null && !libContent.isEmpty() )
        {
          code.append(libContent);

          if ( libContent.charAt(
            libContent.length() - 1) != '\n' )
          {
            code.append('\n');
            lastLR = 1;
          }

          if ( mergeRanges != null )
          {
            int count = PalbuilderUtil.count(libContent, '\n') + lastLR;
            Range range = new Range(line, line + count);
            mergeRanges.put(wf.getFilename(), range);
            line = line + count;
            lastLR = 0;
          }
        }
      }
    }
    return code.toString();
  }

  public static List<String> getIncludedLibraryFunctions(
    String workflowName,
    String workflowContent,
    Map<String,Range> mergeRanges
  )
  {
    int line = 1;
    int lastLR = 0;
    List<String> libraries = new ArrayList<>();
    List<String> refs = getReferences(workflowContent);

    // Move a reference contained in the workflow name to the front
    for (String ref : refs){
      // Each match is swapped with the first entry; set does not change the list's size, so the
      // loop can keep iterating.
      if (workflowName.contains(ref))
      {
        int index = refs.indexOf(ref);
        String item1 = refs.get(0);
        refs.set(0,ref);
        refs.set(index,item1);
      }
    }

    Set<String> duplicates = new HashSet<>();

    for (String ref : refs)
    {
      if ( duplicates.contains(ref) )
      {
        continue;
      }
      duplicates.add(ref);
      Workflow wf = getWorkflow(ref);

      if ( wf != null )
      {
        String libContent = PalbuilderUtil.fromUTF8Bytes(wf.getContent());

        if ( libContent != null && !libContent.isEmpty() )
        {
          String code = libContent;

          if ( libContent.charAt(
            libContent.length() - 1) != '\n' )
          {
            code = code + "\n";
            lastLR = 1;
          }

          if ( mergeRanges != null )
          {
            int count = PalbuilderUtil.count(libContent, '\n') + lastLR;
            Range range = new Range(line, line + count);
            mergeRanges.put(wf.getFilename(), range);
            line = line + count;
            lastLR = 0;
          }
          libraries.add(code);
        }
      }
    }
    return libraries;
  }

  /**
   * Looks in the open pal by name or filename, then in session dependency pals by filename with
   * .js added, then, only if still not found and the model is a shadow, in the parent pal. A found
   * workflow without content is checked out, from the repository or with the parent id. A
   * successful checkout stores the content and marks the session dirty, and a failure is only
   * logged. Returns null unless the workflow ends up with content.
   */
  private static Workflow getWorkflow( String name )
  {
    PalbuilderModel model = PalbuilderModel.getInstance();
    Workflow workflow = null;

    for ( Workflow w : model.getPal().getWorkflows().values() )
    {
      if ( w.getName().equals(name) || w.getFilename().equals(name) )
      {
        workflow = w;
        break;
      }
    }

    if ( workflow == null && model.getSession() != null )
    {
      List<PalInfoEx> pals = model.getSession().getDependencies();

      if ( pals != null )
      {
        String key = name.endsWith(".js") ? name : name+".js";

        for ( PalInfoEx info : pals )
        {
          Pal pal = info.getImportPal();

          if ( pal != null )
          {
            Map<String, Workflow> workflows = pal.getWorkflows();

            if ( workflows != null )
            {
              // The loop stops at the first dependency whose workflow has content; otherwise
              // workflow keeps whatever the last examined map returned, which may be a workflow
              // without content or null.
              workflow = workflows.get(key);

              if ( workflow != null && workflow.getContent() != null )
              {
                break;
              }
            }
          }
        }
      }
    }

    if ( workflow != null )
    {
      if ( workflow.getContent() == null && model.isRepository() )
      {
        try 
        {
          ComposerResult result = model.getServiceManager().
            checkOutRepositoryFile(workflow.getFilename(),"workflow",null);

          if ( result.isSuccess() )
          {	
            workflow.setContent(result.getPalFile().getContent());
            model.getSession().setDirty(true);
          }
        } 
        catch (Exception ex)
        {
          Log.error(ex);
        }
      }
    }
    else if ( model.isShadow() )
    {
      // Check parent pal
      for ( Workflow w : model.getParentPal().getWorkflows().values() )
      {
        if ( w.getName().equals(name) || w.getFilename().equals(name) )
        {
          workflow = w;
          break;
        }
      }

      if ( workflow != null && workflow.getContent() == null )
      {
        try 
        {
          ComposerResult result = model.getServiceManager().
            checkOutRepositoryFile(workflow.getFilename(),"workflow",
            model.getParentId());

          if ( result.isSuccess() )
          {
            workflow.setContent(result.getPalFile().getContent());
            model.getSession().setDirty(true);
          }
        } 
        catch (Exception ex)
        {
          Log.error(ex);
        }
      }
    }
    return (workflow != null && workflow.getContent() != null) ? 
      workflow : null;
  }

  public static List<ValidationResult> fixLibraryLineNumbers(
    List<ValidationResult> results, 
    Map<String,Range> ranges
  )
  {
    Iterator<ValidationResult> i = results.iterator();
    ValidationResult vr = null;

    while ( i.hasNext() )
    {
      vr = i.next();

      for ( Map.Entry<String, Range> entry : ranges.entrySet() ) 
      { 
        if (
          vr.getLineNumber() >= entry.getValue().getStart() && 
          vr.getLineNumber() < entry.getValue().getEnd()
        )
        {	
          vr.setLineNumber(
            entry.getValue().getRelativeValue(vr.getLineNumber()));
          vr.setObject(entry.getKey());
          break;
        }
      }
      String fileName = vr.getObject();

      if ( fileName != null )
      {
        // getWorkflow may check the file out and mark the session dirty as a side effect.
        Workflow wf = getWorkflow(fileName);

        if ( wf != null && wf.isLibrary() )
        {
          if ( 
            vr.getLineNumber() == 1 ||
            vr.getMessage().contains("Unable to validate parameters")
          )
          {
            i.remove();
          }
        }
      }
    }
    return results;
  }

  public static List<ValidationResult> fixLineNumbers(
    List<ValidationResult> results, 
    Map<String, Range> ranges
  )
  {
    Iterator<ValidationResult> i = results.iterator();
    ValidationResult vr = null;

    while ( i.hasNext() )
    {
      vr = i.next();

      for ( Map.Entry<String, Range> entry : ranges.entrySet() ) 
      { 
        if (
          vr.getLineNumber() >= entry.getValue().getStart() && 
          vr.getLineNumber() < entry.getValue().getEnd()
        )
        {	
          vr.setLineNumber(
            entry.getValue().getRelativeValue(vr.getLineNumber()));
          vr.setObject(entry.getKey());
          break;
        }
      }
      String fileName = vr.getObject();

      if ( fileName != null )
      {
        Workflow wf = getWorkflow(fileName);

        if ( wf != null && wf.isLibrary() )
        {
          if (vr.getMessage().contains("Unable to validate parameters"))
          {
            i.remove();
          }
        }
      }
    }
    return results;
  }
  
  /**
   * Passes the controller class straight to ControllerFactory, as isResponseRequired below also
   * does.
   */
  public static Class[] getExpectedReturnTypeInterfaces(Class controller){
    return ControllerFactory.getExpectedReturnTypeInterfaces(controller);
  }
  
  public static boolean isResponseRequired(Class controller){
    return ControllerFactory.isResponseRequired(controller);
  }    
}
