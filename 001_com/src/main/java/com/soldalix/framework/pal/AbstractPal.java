/*
 * Interface through which the script runtime reaches a PAL: its id, its full PAL, and a workflow
 * looked up by name or file name, which is how WorkflowUtil.mergeLibraries resolves each @include.
 */
package com.soldalix.framework.pal;

import com.soldalix.framework.WebappException;

/**
 * A PAL as the script runtime sees it: its id and its workflows, libraries included.
 */
public interface AbstractPal {

    long getId();

    /**
     * Finds a workflow by its name or its file name.
     */
    AbstractWorkflow getWorkflow(String nameOrFilename) throws WebappException;

    AbstractPal getFullPal();
}
