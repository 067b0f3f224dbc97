package com.soldalix.palbuilder.webstart.model.dependency;

import com.veldalor.pal.Workflow;
import com.soldalix.palbuilder.webstart.model.WorkflowType;
import com.soldalix.palbuilder.webstart.ui.editors.js.WorkflowUtil;
import com.soldalix.palbuilder.webstart.util.PalbuilderUtil;

import java.util.ArrayList;
import java.util.List;

public class WorkflowLookupSpi implements DependencyLookupSpi<Workflow> {

  public static final String INSTALLER_WORKFLOW = "installer workflow";

  public WorkflowLookupSpi() {
  }

  @Override
  public List<Dependency<?>> findUsage(Workflow palObject, LookupContext context) {
    List<Dependency<?>> result = new ArrayList<Dependency<?>>();
    String newName = context.getNameInChild(palObject);

    // Library workflows are looked for only inside other workflows. Library workflows and
    // workflows with null content are skipped, and content bytes are turned into text with
    // PalbuilderUtil.fromUTF8Bytes before the check.
    if (palObject.isLibrary()) {
      for (Workflow workflow : context.getPal().getWorkflows().values()) {
        if (!workflow.isLibrary() && null != workflow.getContent()) {
          if (WorkflowUtil.hasReference(PalbuilderUtil.fromUTF8Bytes(workflow.getContent()), newName)) {
            result.add(new Dependency<Workflow>(workflow, false));
          }
        }
      }
    } else {
      // Default and installer form an else-if pair, so a workflow that is both yields only the
      // unlabelled layout dependency. The installer slot matches on the child-side name, the
      // filename or the workflow name.
      if (WorkflowType.isDefault(context.getPal().getLayout(), palObject)) {
        result.add(new Dependency<>(context.getPal().getLayout(), false));
      } else if (context.getPal().getStoreSettings() != null && (newName.equals(context.getPal().getStoreSettings().getInstaller()) || palObject.getFilename().equals(context.getPal().getStoreSettings().getInstaller())
                                                                 || palObject.getName().equals(context.getPal().getStoreSettings().getInstaller()))) {
        result.add(new Dependency<>(context.getPal().getStoreSettings(), false, INSTALLER_WORKFLOW));
      }
    }

    // Parent pass with identical rules, using the parent pal's workflows, layout and store
    // settings and the name the workflow has in the parent.
    if (context.isShadow()) {
      String oldName = context.getNameInParent(palObject);

      if (palObject.isLibrary()) {
        for (Workflow workflow : context.getParent().getWorkflows().values()) {
          if (!workflow.isLibrary() && null != workflow.getContent()) {
            if (WorkflowUtil.hasReference(PalbuilderUtil.fromUTF8Bytes(workflow.getContent()), oldName)) {
              result.add(new Dependency<Workflow>(workflow, true));
            }
          }
        }
      } else {
        if (WorkflowType.isDefault(context.getParent().getLayout(), palObject)) {
          result.add(new Dependency<>(context.getParent().getLayout(), true));
        } else if (context.getParent().getStoreSettings() != null && (oldName.equals(context.getParent().getStoreSettings().getInstaller()) || palObject.getFilename().equals(context.getParent().getStoreSettings().getInstaller())
                                                                      || palObject.getName().equals(context.getParent().getStoreSettings().getInstaller()))) {
          result.add(new Dependency<>(context.getParent().getStoreSettings(), true, INSTALLER_WORKFLOW));
        }
      }
    }

    return result;
  }

}
