/*
 * Shows a read-only, word-wrapped description in the editor window's popup layer, placed near the
 * text cursor or at a given point. show() sets the text, positions the panel and moves focus into
 * it. Losing that focus, pressing Escape, or a scroll event from the editor calls hideQuickDoc(),
 * which removes the panel and gives focus back to the editor. Both paths do their work on the
 * event dispatch thread. The lastShown time and focusHack flag let a re-show ignore hide requests
 * that arrive within 200 ms.
 */
package com.soldalix.palbuilder.webstart.ui.editors.js;

import com.soldalix.palbuilder.editor.textarea.EditorTextArea;
import com.soldalix.palbuilder.editor.textarea.ScrollListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

public class QuickDocPopup extends JPanel implements ScrollListener, FocusListener
{
 // Color used as a background color for popups.
 public static final Color BACKGROUND_COLOR = new Color( 240, 240, 255 );
 public static final int LEFT_LEAD_OFFSET = 40;
 public static final int VERTICAL_CURSOR_OFFSET = 5;
 public static final int SCROLLBAR_COMPENSATION_WIDTH = 28;
 public static final String KEY = "quick-doc-popup";
 private static final String ESCAPE_ACTION = "com.soldalix.palbuilder.actions.ESCAPE";

 private JTextArea descriptionLabel;
 private EditorTextArea textArea;
 /**
  * Millisecond time of the latest show(), compared against the current time in hideQuickDoc().
  */
 private long lastShown;
 /**
  * Set when show() found the panel already visible, so that focus shifting during a re-show does
  * not close it at once.
  */
 private boolean focusHack;

 public QuickDocPopup( EditorTextArea textArea )
 {
  this.textArea = textArea;
  setLayout( new BorderLayout (0, 0) );
  setOpaque ( true );
  setBorder( new LineBorder( new Color( 90, 130, 150 ), 3 ) );
  setSize( new Dimension( 300, 100 ) );
  descriptionLabel = new JTextArea ()
  {
   // Swallows every key except Escape, so Escape still reaches the popup's window-wide binding.
   protected void processKeyEvent(KeyEvent e)
   {
    if ( KeyEvent.VK_ESCAPE != e.getKeyCode() )
     e.consume();
    else
     super.processKeyEvent( e );
   }
  };
  descriptionLabel.setBorder( new EmptyBorder(4, 4, 4, 4) );
  descriptionLabel.setEditable( false );
  descriptionLabel.setFont( (new JLabel()).getFont() );
  descriptionLabel.setWrapStyleWord( true );
  descriptionLabel.setLineWrap( true );
  descriptionLabel.setBackground( BACKGROUND_COLOR );
  JScrollPane descriptionScrollPane = new JScrollPane( JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER ); 
  descriptionScrollPane.setViewportView( descriptionLabel );
  descriptionScrollPane.setBorder( null );
  add( descriptionScrollPane, java.awt.BorderLayout.CENTER );
  descriptionLabel.addFocusListener( this );
  getActionMap().put( ESCAPE_ACTION, new AbstractAction(){
   public void actionPerformed(final ActionEvent ae)
   {
    hideQuickDoc();
   }
  } );
  // WHEN_IN_FOCUSED_WINDOW lets Escape close the popup whichever component in the window has
  // focus.
  getInputMap( JComponent.WHEN_IN_FOCUSED_WINDOW ).put( javax.swing.KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0 ), ESCAPE_ACTION );
 }

 /**
  * True only if this panel is in the popup layer and visible. A hidden panel still left in the
  * layer is removed, so the next setVisibility(true) adds it cleanly.
  */
 private boolean checkVisible()
 {
  final JLayeredPane layers = SwingUtilities.getRootPane( textArea ).getLayeredPane();
  final Component[] al = layers.getComponentsInLayer( JLayeredPane.POPUP_LAYER );
  for ( Component c : al )
   if ( c == this )
   {
    if ( super.isVisible() )
     return true;
    else
     layers.remove( this );
   }
  return false;
 }

 /**
  * Keeps visibility and layer membership in step: when shown, the panel is added at index 0
  * (front) of the popup layer; when hidden, it is removed.
  */
 private void setVisibility( boolean aFlag)
 {
  super.setVisible( aFlag );
  final JLayeredPane layers = SwingUtilities.getRootPane( textArea ).getLayeredPane();
  if ( aFlag )
   layers.add( this, JLayeredPane.POPUP_LAYER, 0 );
  else
   layers.remove( this );
 }

 public void show( final String description, final Point point )
 {
  Runnable r = new Runnable() {
   public void run()
   {
    descriptionLabel.setText( description );
    Point location;
    if ( null == point )
     location = getLocationRelativeToCursor( textArea.getCursorPosition() );
    else
     location = point;
    // The location is in textArea coordinates and goes through screen coordinates to the window
    // ancestor's, which is what setLocation is given.
    SwingUtilities.convertPointToScreen( location, textArea );
    SwingUtilities.convertPointFromScreen( location, SwingUtilities.getWindowAncestor( textArea ) );
    if ( !checkVisible() )
    {
     setVisibility( true );
     focusHack = false;
    }
    else
     focusHack = true;
    setLocation( location );
    descriptionLabel.requestFocusInWindow();
    lastShown = System.currentTimeMillis();
   }
  };
  runInDispatchThread( r );
 }

 public void hideQuickDoc()
 {
  if ( !isVisible() )
   return;
  // Within 200 ms of a re-show, hide requests are dropped.
  if ( focusHack && ( ( System.currentTimeMillis() - lastShown ) < 200 ) )
  {
   return;
  }
  Runnable r = new Runnable() {
   public void run()
   {
    setVisibility( false );
    textArea.requestFocusInWindow();
   }
  };
  runInDispatchThread( r );
 }

 private void runInDispatchThread( Runnable r )
 {
  // On the dispatch thread the work runs immediately, so the state is already changed when the
  // call returns. Otherwise it is queued.
  if ( SwingUtilities.isEventDispatchThread() )
   r.run();
  else
   SwingUtilities.invokeLater( r );
 }

 /**
  * Calculates top-left corner of this popup to set it to coordinates,
  * relative to cursor position specified by '<code>cursorPosition</code>',
  * according to visible area.
  * 
  * @param cursorPosition value of current cursor position.
  * @return Coordinates for this popup.
  */
 private Point getLocationRelativeToCursor( final Point cursorPosition )
 {
  // Example: cursor x=100 and gutter 30 leave 70 ≥ 40 of room, so x=60. With text area width 350,
  // room at right is 350-60-28=262. A 300-wide panel then moves left by 38, to x=22.
  int selectorPosX = cursorPosition.x - LEFT_LEAD_OFFSET;
  int selectorPosY = cursorPosition.y + VERTICAL_CURSOR_OFFSET;

  final int gutterWidth = textArea.getGutterWidth();
  final int roomAtLeft = cursorPosition.x - gutterWidth;
  // With less than LEFT_LEAD_OFFSET of room before the cursor, the panel aligns with the gutter's
  // edge instead.
  if ( LEFT_LEAD_OFFSET > roomAtLeft )
  {
   selectorPosX = gutterWidth;
  }

  final int roomAtRight = textArea.getWidth() - selectorPosX - SCROLLBAR_COMPENSATION_WIDTH;
  if ( getWidth() > roomAtRight )
  {
   selectorPosX -= getWidth() - roomAtRight;
  }

  return new Point( selectorPosX, selectorPosY );
 }

 @Override
 public void scrolledHorizontally( EditorTextArea ta )
 {
  hideQuickDoc();
 }

 @Override
 public void scrolledVertically( EditorTextArea ta )
 {
  hideQuickDoc();
 }

 @Override
 public void focusGained( FocusEvent e )
 {
 }

 @Override
 public void focusLost( FocusEvent e )
 {
  // Focus leaving the description area closes the popup, subject to the 200 ms rule in
  // hideQuickDoc().
  hideQuickDoc();
 }

}
