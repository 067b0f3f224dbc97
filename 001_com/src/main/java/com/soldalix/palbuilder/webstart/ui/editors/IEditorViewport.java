package com.soldalix.palbuilder.webstart.ui.editors;

/**
 *  Viewport provides methods for manipulating the viewport panel within
 *  a text editor.
 */
public interface IEditorViewport
{
  /**
   *  Switch the viewport to the preview.
   */
  public void switchToPreview();
}
