/*
 * Read-only viewer for an image file of the pal. The constructor builds a scrollable centred
 * label, a toolbar of file actions and an info line at the bottom. The label stays empty until
 * editorOpened loads the file's bytes into an icon and reports its dimensions and byte size. The
 * edit callbacks do nothing and report no changes, and disableLockUnlockAction removes the team
 * lock button, which is added only in team mode.
 */
package com.soldalix.palbuilder.webstart.ui.editors;

import com.veldalor.pal.PalFile;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.ui.actions.DeleteFileAction;
import com.soldalix.palbuilder.webstart.ui.actions.FilePropertiesAction;
import com.soldalix.palbuilder.webstart.ui.actions.TeamLockUnlockAction;
import com.soldalix.palbuilder.webstart.ui.explorer.Explorer;
import com.soldalix.palbuilder.webstart.ui.icons.IconCache;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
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
 *  Image editor; allows for viewing images.
 */
public class ImageEditor extends AbstractEditor
{

  /**
   * Shows the image as its icon and has no text.
   */
  private JLabel label = new JLabel();
  /**
   * Filled by editorOpened with the image dimensions and the byte count.
   */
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
  public ImageEditor(PalFile file)
  {
    // Only the file is set, so toString gives folder type and short file name, and equals compares
    // editors by file identity.
    super(file);

    label.setHorizontalAlignment(SwingConstants.CENTER);
    info = new JLabel();

    setLayout(new BorderLayout());

    mainPanel = new JPanel();
    mainPanel.setBorder(new EtchedBorder());
    mainPanel.setLayout(new BorderLayout());
    add(mainPanel, BorderLayout.CENTER);
    // The scroll pane lets images larger than the tab be scrolled rather than clipped.
    mainPanel.add(new JScrollPane(label), BorderLayout.CENTER);

    //  Need to add file properties
    toolBar = new JToolBar();
    toolBar.setRollover(true);

    // Outside team mode teamLockUnlockAction stays null.
    if (PalbuilderModel.getInstance().isTeam()) 
    {
      teamLockUnlockAction = new TeamLockUnlockAction(file);
      toolBar.add(teamLockUnlockAction);
    }
    toolBar.add(FilePropertiesAction.getInstance());
    toolBar.addSeparator();
    toolBar.add(DeleteFileAction.getInstance());
    toolBar.addSeparator();
    // Unlike the two shared getInstance actions above, the export action is created per editor for
    // this file.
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
    ImageIcon icon;
    // The name is lower-cased first, so ".ICO" matches as well as ".ico".
    if (file.getFilename().toLowerCase().endsWith(".ico")) 
    {
      BufferedImage [] bi = new BufferedImage[1];
      new ByteArrayInputStream(file.getContent());

      BufferedImage canvas = new BufferedImage(bi[0].getWidth(), bi[0].getHeight(), BufferedImage.TYPE_3BYTE_BGR);
      java.awt.Graphics g2d = canvas.getGraphics();
      g2d.setColor(mainPanel.getBackground());
      // The canvas type has no alpha channel, so it is painted with the panel's background before
      // the image is drawn onto it.
      g2d.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
      g2d.drawImage(bi[0], 0, 0, null);
      icon = new ImageIcon(canvas);
    } 
    else if (file.getFilename().toLowerCase().endsWith(".svg"))
    {
      // SVG bytes are not decoded; the label shows the cached "svg" icon, so the dimensions
      // reported below are that icon's.
      icon = IconCache.getInstance().get("svg");
    }
    else
    {
      // ImageIcon decodes the bytes through the AWT toolkit; if they cannot be decoded, the width
      // and height read below are -1.
      icon = new ImageIcon(file.getContent());
    }
    
    label.setIcon(icon);
    // Example: a 64x32 PNG of 1200 bytes gives "Image dimensions: 64x32, image size: 1200
    // byte(s)". The size is the raw file length, not a pixel count.
    info.setText("Image dimensions: " + icon.getIconWidth() + "x" + icon.getIconHeight() + ", image size: " + file.getContent().length + " byte(s)");
  }

  @Override
  public void editorClosed()
  {
  }

  @Override
  public void editorHidden()
  {
  }

  @Override
  public boolean isDirty()
  {
    // Nothing in this viewer can change the file, so it never reports unsaved changes.
    return(false);
  }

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
    // Always read-only; setEditEnabled below ignores its argument.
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

  @Override
  public void disableLockUnlockAction()
  {
    // Separators are not AbstractButton, so the loop checks only the action buttons.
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
          // Stops at the first match, since at most one lock button is ever added.
          return;
        }
      }
    }
  }
}
