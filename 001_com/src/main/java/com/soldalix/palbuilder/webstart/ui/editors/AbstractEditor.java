package com.soldalix.palbuilder.webstart.ui.editors;

import com.veldalor.pal.PalElement;
import com.veldalor.pal.PalFile;

import java.net.URL;

import javax.swing.Icon;
import javax.swing.JPanel;

/**
 * Base Swing panel for one editor tab. One constructor sets only the file; the other sets only the
 * content and name.
 */
public abstract class AbstractEditor<T extends PalElement> extends JPanel {

  protected PalFile file;
  protected T       content;
  protected String  name;

  //  Track if the editor is a parent editor
  protected boolean parent;

  /**
   *  Track if preview is supported.
   */
  protected boolean previewSupported;

  /**
   *  Viewport into which the current editor is held and displayed.
   *  May be null.
   */
  protected IEditorViewport viewport;

  /**
   *  Create a new file editor.
   *
   *  @param  file  Pal file for the editor.
   */
  public AbstractEditor(PalFile file)
  {
    super();
    this.file = file;
  }

  /**
   *  Create a new file editor.
   *
   *  @param  content  Content of the file editor.
   *  @param  name     Short name of the file editor.
   */
  public AbstractEditor(T content, String name)
  {
    super();
    this.content = content;
    this.name    = name;
  }

  /**
   *  Get the name to display for the file editor.
   *
   *  @return Name (short) to display for the current file editor.
   */
  public String getName()
  {
    // The file constructor never sets name, so this is null for file editors until setName is
    // called.
    return(name);
  }

  /**
   *  Set the name to display for the file editor.
   *
   *  @param  name     Short name of the file editor.
   */
  public void setName(String name)
  {
    this.name = name;
  }

  /**
   *  Get the pal file.
   */
  public PalFile getFile()
  {
    return(file);
  }

  /**
   *  Get the content of the editor.
   */
  public T getContent()
  {
    return(content);
  }


  /**
   *  Callback when the editor is opened.
   */
  public abstract void editorOpened();

  /**
   *  Callback when the editor is closed.
   */
  public abstract void editorClosed();
  
  /**
   *  Callback when the editor is shown.
   */
  public abstract void editorShown();
  
  /**
   *  Callback when the editor is hidden.
   */
  public abstract void editorHidden();

  /**
   *  Callback when the file has changed underneath.
   */
  public void fileChanged()
  {
  }

  /**
   *  Check if editor is dirty (changes made).
   *
   *  @return True if editor is dirty (changes made)
   */
  public abstract boolean isDirty();
  
  /**
   *  Gets a value indicating whether the document is in edit mode (or read-only).
   *
   *  @return  True if the document is in edit mode.
   */
  public abstract boolean isEditEnabled();
  
  /**
   *  Set the document in edit mode (or not).
   *
   *  @param  editEnabled  Enable edit mode for the document.
   */
  public abstract void setEditEnabled(boolean editEnabled);

  /**
   *  Flush contents into source pal file.
   */
  public abstract void flush();

  /**
   *  Disable the lock/unlock buttons.
   */
  public abstract void disableLockUnlockAction();

  /**
   *  Update editor with specified new content.
   *
   *  @param contentPlain New content
   */
  public abstract void updateContent(String contentPlain);

  /**
   *  Compare if 2 instances are equal.
   *
   *  @param obj Data to check for equality.
   *  @return True if the instances are equal.
   */
  @Override
  public boolean equals(Object obj)
  {
    // Editors that have a file are equal only when both hold the very same file object. Without a
    // file, they are compared by toString() text.
    if ((null != obj) && (obj instanceof AbstractEditor)) 
    {
      AbstractEditor another = (AbstractEditor) obj;
      if (null != file) 
      {
        return((file == another.file));
      } 
      else if (null != this.toString())
      {
        return(this.toString().equals(another.toString()));
      } 
      else
      {
        return(false);
      }
    }
    return(false);
  }

  /**
   *  Generate an appropriate hashcode for the instance.
   *
   *  @return  Hashcode for the instance.
   *
   *  @see Object#hashCode()
   */
  @Override
  public int hashCode()
  {
    int hash = 3;
    // When a file is set, both terms derive from it, so editors that are equal by file identity
    // also hash alike.
    hash = 71 * hash + ((file != null) ? file.hashCode() : 0);
    hash = 71 * hash + ((this.toString() != null) ? this.toString().hashCode() : 0);
    return(hash);
  }

  @Override
  public String toString()
  {
    // Display key, in fallback order: "folderType:shortFileName" when a file is set, then name,
    // then the content's name, else null.
    return((file != null) ? file.getFolderType() + ":" + file.getShortFileName() 
                          : (name       != null) ? name         
                                                 : (content  != null) ? content.getName() : null);
  }

  public abstract Icon getIcon();

  public boolean isParent() 
  {
    return(parent);
  }

  public void setParent(boolean parent) 
  {
    this.parent = parent;
  }

  public boolean isPreviewSupported()
  {
    return(previewSupported);
  }

  public void setPreviewSupported(boolean previewSupported)
  {
    this.previewSupported = previewSupported;
  }

  /**
   *  Get the preview URL; none by default.
   */
  public URL getPreviewURL()
  {
    // Returns null, meaning no preview. Editors with a preview override this.
    return(null);
  }
  
  public IEditorViewport getViewport()
  {
    return(viewport);
  }
  
  /**
   *  Set the viewport in an editor (open or clear it).
   *
   *  @param  viewport  Optional viewport for the editor tab.
   */
  public void setViewport(IEditorViewport viewport)
  {
    this.viewport = viewport;
  }

  /**
   *  Handle pause in the editor.
   */
  public void pause()
  {
  }
}
