/*
 * Base editor for files that are documents, adding a toolbar action that lets the user assign
 * roles to the document's fields. FilterAction calls filter(), which casts the file to Document
 * and checks that it has fields and that the pal layout defines roles. It then shows FilterDialog
 * and writes the returned roles back, field by field, only when the model reports the file as
 * being edited.
 */
package com.soldalix.palbuilder.webstart.ui.editors;

import com.veldalor.pal.Document;
import com.veldalor.pal.Field;
import com.veldalor.pal.PalFile;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.ui.dialogs.FilterDialog;
import com.soldalix.palbuilder.webstart.ui.icons.IconCache;

import java.awt.event.ActionEvent;
import java.util.Arrays;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JOptionPane;

public abstract class AbstractDocumentEditor extends AbstractEditor
{
  public AbstractDocumentEditor(PalFile file) 
  {
    super(file);
  }

  //  Create an action for filtering the document.
  protected class FilterAction extends AbstractAction
  {
    public FilterAction() 
    {
      super("Filter");
      putValue(Action.SHORT_DESCRIPTION, "Filter fields");
      putValue(Action.SMALL_ICON, IconCache.getInstance().get("filter"));
    }
    public void actionPerformed(ActionEvent e) 
    {
      filter();
    }
  };

  protected void filter()
  {
    // Read before the dialog opens: when false, the dialog still appears but its result is
    // discarded, so a read-only file's roles never change.
    boolean edit = PalbuilderModel.getInstance().isEdit(file);
    // Precondition: the file given to the constructor must be a Document, or this cast throws
    // ClassCastException.
    Document document  = (Document) file;
    Field[] fields = document.getFields();
    if ((fields != null) && (fields.length > 0)) 
    {
      java.util.List<String> allRoles =
                            PalbuilderModel.getInstance().getPal().getLayout().getRoles();
      if ((allRoles != null) && (allRoles.size() > 0)) 
      {
        // Arrays.asList wraps the same array, so the dialog sees the fields in the order the index
        // loop below uses.
        java.util.List<Field> fieldList = Arrays.asList(fields);
        java.util.List<String> filterRoles =
                                FilterDialog.show(PalbuilderModel.getInstance().getTopFrame(), fieldList, allRoles);
        // A null result from the dialog skips the update entirely.
        if ((filterRoles != null) && edit) 
        {
          for (int i=0; i<fields.length; i++) 
          {
            // Entry i of the returned list goes to field i, so the list is read in field order.
            fields[i].setRoles(filterRoles.get(i));
          }
        }
      } 
      else 
      {
        JOptionPane.showMessageDialog(AbstractDocumentEditor.this, "Pal has no Roles to filter on",
                                      "No roles", JOptionPane.PLAIN_MESSAGE);
      }
    } 
    else 
    {
      JOptionPane.showMessageDialog(AbstractDocumentEditor.this, "Document has no fields to filter on",
                                    "No fields", JOptionPane.PLAIN_MESSAGE);
    }
  }

  public Icon getIcon()
  {
    return(IconCache.getInstance().get(file));
  }
}
