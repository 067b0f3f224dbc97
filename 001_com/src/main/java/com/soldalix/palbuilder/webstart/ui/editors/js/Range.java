/*
 * Adds no behaviour: it only gives the workflow Range a type in this package.
 */
package com.soldalix.palbuilder.webstart.ui.editors.js;

/**
 * The lines [start, end) of one file in a workflow merged with its libraries.
 */
public class Range extends com.soldalix.framework.pal.workflow.Range
{
  public Range(int start, int end)
  {
    super(start, end);
  }
}
