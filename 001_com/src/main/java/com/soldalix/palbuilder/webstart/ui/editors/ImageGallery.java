package com.soldalix.palbuilder.webstart.ui.editors;

import com.veldalor.pal.PalFile;
import com.soldalix.palbuilder.webstart.model.FileType;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.ui.SwingEditorViewPane;
import com.soldalix.palbuilder.webstart.ui.icons.IconCache;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 *  Image Gallery shows embedded images of a pal file.
 *
 *  Double-clicking an image opens it in an editor.
 */
public class ImageGallery extends SwingEditorViewPane
{
  /** Panel grouping all images. */
  private JPanel imagesPanel;
  
  /**
   *  Create a new image gallery.
   */
  public ImageGallery()
  {
    setLayout(new BorderLayout());
    
    //  Flow layout with leading alignment
    imagesPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
    
    add(imagesPanel, BorderLayout.CENTER);
  }
  
  /**
   *  Update image gallery with the images supplied.
   *
   *  @param  fileNames  Images to be included in the image gallery.
   */
  public void update(String... fileNames)
  {
    //  For each image, simply add an image label
    for (String fileName : fileNames) 
    {
      //  Check if file name is already present
      boolean found = false;
      // Names already shown are skipped, so calling update repeatedly adds only the new images.
      for (Component comp : imagesPanel.getComponents()) 
      {
        // Labels are matched by their text, which update always sets to the file name.
        if ((comp instanceof JLabel) && (((JLabel)comp).getText().equals(fileName))) 
        {
          found = true;
          break;
        }
      }
      if (!found)
      {
        JLabel label = new JLabel(fileName);
        label.setVerticalTextPosition(SwingConstants.BOTTOM);
        label.setHorizontalTextPosition(SwingConstants.CENTER);
  
        ImageIcon icon = null;
        // SVG files show a generic svg image rather than their own content.
        if (fileName.endsWith(".svg"))
        {
          icon = new ImageIcon(IconCache.getInstance().getImageFromStream("svg"));
        }
        else
        {
          //  Load the image content from the pal
          PalFile image = 
                   FileType.getFileFromPal(PalbuilderModel.getInstance().getPal(), FileType.IMAGE, fileName);
          // Other images are looked up by name among the pal's IMAGE files.
          icon = new ImageIcon(image.getContent());
        }
        
        if (null != icon) 
        {
          int width = 128;
          // Thumbnails are 128 px wide and keep the aspect ratio. Integer division truncates, e.g.
          // 400x300 becomes 128x96.
          int height = icon.getIconHeight() * width / icon.getIconWidth();
         
          label.setIcon(new ImageIcon(icon.getImage().getScaledInstance(width, height, java.awt.Image.SCALE_SMOOTH)));
        }
        
        //  Add mouse listener so when mouse enters and exits, label is highlighted
        label.addMouseListener(new java.awt.event.MouseAdapter() 
        {
          @Override
          public void mouseEntered(MouseEvent evt) 
          {
            JLabel label = (JLabel) evt.getSource();
            label.setBackground(Color.BLUE);
            label.setOpaque(true);
          }

          @Override
          public void mouseExited(MouseEvent evt) 
          {
            JLabel label = (JLabel) evt.getSource();
            // A fully transparent background with opacity off restores the panel's own background.
            label.setBackground(new Color(0,0,0,0));
            label.setOpaque(false);
          }

          @Override
          public void mouseClicked(MouseEvent evt)
          {
            // Only a double click opens an image. The name is looked up again, and nothing opens
            // if the image is no longer in the pal.
            if (evt.getClickCount() == 2)
            {
              JLabel label = (JLabel) evt.getSource();
              PalFile image = FileType.getFileFromPal(PalbuilderModel.getInstance().getPal(), FileType.IMAGE, label.getText());
              if (image != null) 
              {
                PalbuilderModel.getInstance().openInEditor(image, false);
              }
            }
          }
        });
  
        // New labels are appended after existing ones, in leading-aligned flow order.
        imagesPanel.add(label);
      }
    }
  }
  
  /**
   *  Remove an image from the gallery.
   *
   *  @param  imageName  Image to be removed from the gallery.
   */
  public void removeImage(String imageName)
  {
    for (Component comp : imagesPanel.getComponents()) 
    {
      if (comp instanceof JLabel)
      {
        JLabel label = (JLabel) comp;
        // Removes only the first label whose text exactly equals the name.
        if (label.getText().equals(imageName))
        {
          imagesPanel.remove(comp);
          imagesPanel.revalidate();
          break;
        }
      }
    }
  }
  
  /**
   *  Get the view name.
   *
   *  @return View name.
   */
  public String getViewName()
  {
    return("Preview Images");
  }

  /**
   *  Get the view icon.
   *
   *  @return  Icon of the view.
   */
  public Icon getViewIcon()
  {
    return(IconCache.getInstance().get("image-preview"));
  }

  /**
   *  The view is distinct for each editor.
   *
   *  @return True (the view can and will be distinct for each editor)
   */
  public boolean isDistinct()
  {
    return(true);
  }

  /**
   *  Instead of re-using the same component, component will be re-created.
   *
   *  @return always return TRUE.
   */
  public boolean isRecreateForDistinct()
  {
    // Each editor gets its own gallery, and it is rebuilt rather than reused.
    return(true);
  }

  /**
   * Get the UI content of the view.
   *
   * @return This panel.
   */ 
  public JPanel getUIContent()
  {
    return(this);
  }
  
  /**
   *  Set the component in edit enable or disable.
   *  In image preview, currently does nothing.
   */
  public void setEditEnabled(boolean enable) {}
}
