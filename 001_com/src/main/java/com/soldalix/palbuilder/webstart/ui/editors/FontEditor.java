package com.soldalix.palbuilder.webstart.ui.editors;

import com.veldalor.pal.PalFile;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.ui.actions.DeleteFileAction;
import com.soldalix.palbuilder.webstart.ui.actions.FilePropertiesAction;
import com.soldalix.palbuilder.webstart.ui.actions.TeamLockUnlockAction;
import com.soldalix.palbuilder.webstart.ui.explorer.Explorer;
import com.soldalix.palbuilder.webstart.ui.icons.IconCache;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

/**
 *  Font editor; allows for viewing a font.
 *
 *  <p>Font rendered: TrueType font (.ttf, .otf), Type 1 font (.afm)
 *  </p>
 */
public class FontEditor extends AbstractEditor
{
  /**
   * The label shows the rendered sample image. The info label sits in the bottom bar.
   */
  private JLabel label = new JLabel();
  private JLabel info;

  /** Main panel. */
  private JPanel mainPanel;

  /** Tool bar. */
  private JToolBar toolBar;

  /** File lock action, only when opened from team editor. */
  private TeamLockUnlockAction teamLockUnlockAction;

  /**
   *  Constructor.
   *
   *  @param  file File to edit in the editor.
   */
  public FontEditor(PalFile file)
  {
    super(file);

    label.setHorizontalAlignment(SwingConstants.CENTER);
    info = new JLabel();

    setLayout(new BorderLayout());

    mainPanel = new JPanel();
    mainPanel.setBorder(new EtchedBorder());
    mainPanel.setLayout(new BorderLayout());
    add(mainPanel, BorderLayout.CENTER);
    mainPanel.add(new JScrollPane(label), BorderLayout.CENTER);

    //  Need to add file properties
    toolBar = new JToolBar();
    toolBar.setRollover(true);

    // The lock/unlock action exists only in team mode. Otherwise teamLockUnlockAction stays null.
    if (PalbuilderModel.getInstance().isTeam()) 
    {
      teamLockUnlockAction = new TeamLockUnlockAction(file);
      toolBar.add(teamLockUnlockAction);
    }
    toolBar.add(FilePropertiesAction.getInstance());
    toolBar.addSeparator();
    toolBar.add(DeleteFileAction.getInstance());
    toolBar.addSeparator();
    toolBar.add(new Explorer.ExportFileAction(file));

    add(toolBar, BorderLayout.NORTH);

    JPanel bottomPanel = new JPanel();
    bottomPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
    bottomPanel.add(info);
    add(bottomPanel, BorderLayout.SOUTH);
  }

  /**
   *  Callback when the editor is opened.
   */
  @Override
  public void editorOpened()
  {
    int fontType = Font.TYPE1_FONT;
    boolean render = true;

    // The extension picks the format: .ttf and .otf are TrueType, .afm is Type 1, and anything
    // else is not rendered.
    if (file.getFilename().toLowerCase().endsWith(".ttf") ||
        file.getName()    .toLowerCase().endsWith(".otf"))
    {
      fontType = Font.TRUETYPE_FONT;
    }
    else if (file.getFilename().toLowerCase().endsWith(".afm"))
    {
      fontType = Font.TYPE1_FONT;
    }
    else
    {
      render = false;
    }
    
    // Any exception while reading or drawing the font is swallowed. The label then keeps whatever
    // icon it had before.
    try
    {
      String[] keys = {
        "The Rabid rabbit randomly ran!",
        "Where can you fly a kite?",
        "1,234,567,890",
        "abcdefghijklmnopqrstuvwxyz",
        "ABCDEFGHIJKLMNOPQRSTUVWXYZ",
      };
      
      java.awt.Font font = null;
      if (render)
      {
        ByteArrayInputStream in = new ByteArrayInputStream(file.getContent());
        java.awt.Font pfont = java.awt.Font.createFont(fontType, in);
        // createFont yields a 1-point font, so scaling by 72 gives 72 pt (1 × 72), the same size
        // as the fallback font.
        font = pfont.deriveFont(pfont.getSize() * 72.0f);
      }
      //  Dummy
      else
      {
        // Formats that are not rendered show a fixed message in a fixed font instead of the font
        // itself.
        font = new java.awt.Font("Arial Black", java.awt.Font.BOLD, 72);
        // The text has no comma, so split yields a one-element array and the message is drawn as a
        // single line.
        keys = "This font type cannot be displayed".split(",");
      }
        
      BufferedImage[] bi = new BufferedImage[1];
      // The canvas is a fixed 1500x500. Baselines start at y=80 and step by 80, so the five
      // samples end at y=400. Text wider than 1500 px is clipped.
      BufferedImage canvas = new BufferedImage(1500,500, BufferedImage.TYPE_INT_RGB);
      java.awt.Graphics graphics = canvas.getGraphics();
      graphics.setColor(Color.WHITE);
      graphics.fillRect(0, 0, 1500, 500);
      graphics.setColor(Color.BLACK);
      graphics.setFont(font);
      int y = 80;
      for (String key : keys)
      {
        graphics.drawString(key, 20,y);
        y += 80;
      }
      
      graphics.drawImage(bi[0], 0,0, null);
      
      ImageIcon icon = new ImageIcon(canvas);
      label.setIcon(icon);
    }
    catch(Exception e)
    {
    }
  }

  /**
   *  Callback when the editor is closed.
   */
  @Override
  public void editorClosed()
  {
  }

  /**
   *  Callback when the editor is hidden.
   */
  @Override
  public void editorHidden()
  {
  }

  /**
   *  Disable the lock/unlock buttons.
   */
  @Override
  public void disableLockUnlockAction()
  {
    // Removes only the first toolbar button bound to the lock action, then relayouts the toolbar.
    for (Component component : toolBar.getComponents()) 
    {
      if (component instanceof AbstractButton) 
      {
        AbstractButton button = (AbstractButton) component;
        if (button.getAction() == teamLockUnlockAction) 
        {
          toolBar.remove(button);
          toolBar.revalidate();
          toolBar.repaint();
          return;
        }
      }
    }
  }

  /**
   *  Check if editor is dirty (changes made).
   *
   *  @return True if editor is dirty (changes made)
   */
  @Override
  public boolean isDirty()
  {
    // This is a viewer only: it is never dirty, edit is never enabled, and flush and updateContent
    // do nothing.
    return(false);
  }

  /**
   *  Callback when the editor is shown.
   */
  @Override
  public void editorShown()
  {
    //  Hide outline view
    PalbuilderModel.getInstance().getWorkbench().hideOutlineView();
  }
  
  /**
   *  Gets a value indicating whether the document is in edit mode (vs. read-only).
   *
   *  @return True if the document is in edit mode.
   */
  @Override
  public boolean isEditEnabled()
  {
    return(false);
  }
  
  /**
   *  Set the document in edit mode (or not).
   *
   *  @param  editEnabled  Enable edit mode for the document.
   */
  @Override
  public void setEditEnabled(boolean editEnabled)
  {
  }

  @Override
  public Icon getIcon()
  {
    return(IconCache.getInstance().get(file));
  }

  @Override
  public void flush() 
  {
  }

  @Override
  public void updateContent(String contentPlain)
  {
  }
}
