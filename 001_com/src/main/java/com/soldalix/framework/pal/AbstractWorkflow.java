/*
 * Interface giving a workflow's name, file name and raw content bytes; WorkflowUtil decodes the
 * bytes as UTF-8.
 */
package com.soldalix.framework.pal;

/**
 * A workflow script of a PAL.
 */
public interface AbstractWorkflow {

    String getName();

    String getFilename();

    byte[] getContent();
}
