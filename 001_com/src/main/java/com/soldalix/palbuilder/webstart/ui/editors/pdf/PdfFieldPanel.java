/*
 * Wraps a field's view in a panel placed at the field's x and y, with an action bar of edit and
 * delete icons on its east side that shows only while the pointer hovers. create() builds the
 * view: a light green box with a label "id (type)" between two dotted red lines. The constructor
 * sizes the panel and wires the mouse handling. Presses, drags and releases on the view are passed
 * on to this panel. Clicking an icon calls pdf.fieldModified or pdf.fieldDeleted with the field.
 */
package com.soldalix.palbuilder.webstart.ui.editors.pdf;

import com.veldalor.pal.Field;
import com.soldalix.palbuilder.webstart.ui.icons.IconCache;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

/**
 * PDF Field panel with edit/delete controls.
 */
public class PdfFieldPanel extends JPanel
{
    private Field field;
    private AbstractPDFComponent pdf;
    
    /**
     * Create - private, see static factory method.
     * @param pdf PDF component.
     * @param field Field.
     * @param view JPanel to wrap.
     */
    private PdfFieldPanel(Field field, JPanel view, final AbstractPDFComponent pdf)
    {
        //container panel holds the view, the action bar goes to the east
        setLayout(new BorderLayout());
        setOpaque(false);
        JPanel container = new JPanel(new BorderLayout());
        add(container, BorderLayout.CENTER);
        //action bar
        final JPanel actionBar = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        actionBar.setBorder(new LineBorder(Color.BLACK, 1));
        add(actionBar, BorderLayout.EAST);
        JLabel edit = new JLabel(IconCache.getInstance().get("edit"));
        edit.setToolTipText("Edit");
        actionBar.add(edit);
        JLabel delete = new JLabel(IconCache.getInstance().get("delete"));
        delete.setToolTipText("Delete");
        actionBar.add(delete);
        //we use move cursor
        setCursor(new Cursor(Cursor.MOVE_CURSOR));
        container.add(view, BorderLayout.CENTER);
        this.field = field;
        this.pdf = pdf;
        setToolTipText(field.getId());
        view.setToolTipText(field.getId());
        validate();
        // The preferred size is read after validate(). The panel takes whichever is larger, the
        // field's size or the view's preferred size, in each dimension. For example, a field of
        // 200x10 with a view of 150x26 gives bounds of 200x26.
        Dimension d = view.getPreferredSize();
        int width = (field.getWidth() < (int)d.getWidth()) ? (int)d.getWidth() : field.getWidth();
        int height = (field.getHeight() < (int)d.getHeight()) ? (int)d.getHeight() : field.getHeight();
        // setBounds holds only if the parent places its children absolutely.
        setBounds(field.getX(), field.getY(), width, height);
        //event delegate
        MouseAdapter eventDelegate = new MouseAdapter()
        {
            public void mouseDragged(MouseEvent e)
            {
                // The event is dispatched on this panel, not the view, so mouse listeners on the
                // panel also get gestures that start over the view. Its coordinates stay relative
                // to the view.
                dispatchEvent(e);
            }

            public void mousePressed(MouseEvent e)
            {
                dispatchEvent(e);
            }

            public void mouseReleased(MouseEvent e)
            {
                dispatchEvent(e);
            }
            
            public void mouseEntered(MouseEvent e)
            {
                actionBar.setVisible(true);
            }
            
            public void mouseExited(MouseEvent e)
            {
                actionBar.setVisible(false);
            }
        };
        view.addMouseListener(eventDelegate);
        view.addMouseMotionListener(eventDelegate);
        // The action bar starts hidden, and the hover listeners on the view, the panel and the
        // icons show or hide it.
        actionBar.setVisible(false);
        addMouseListener(new MouseAdapter()
        {
            public void mouseEntered(MouseEvent e)
            {
                actionBar.setVisible(true);
            }
            
            public void mouseExited(MouseEvent e)
            {
                actionBar.setVisible(false);
            }
        });
        //edit button
        edit.addMouseListener(new MouseAdapter()
        {
            public void mouseEntered(MouseEvent e)
            {
                actionBar.setVisible(true);
            }
            
            public void mouseExited(MouseEvent e)
            {
                // Both entering and leaving an icon keep the bar visible, so the icon's own exit
                // event never hides it.
                actionBar.setVisible(true);
            }
            
            public void mouseClicked(MouseEvent e)
            {
                // What happens to the field next is up to the pdf component.
                pdf.fieldModified(field);
            }
        });
        //delete button
        delete.addMouseListener(new MouseAdapter()
        {
            public void mouseEntered(MouseEvent e)
            {
                actionBar.setVisible(true);
            }
            
            public void mouseExited(MouseEvent e)
            {
                actionBar.setVisible(true);
            }
            
            public void mouseClicked(MouseEvent e)
            {
                pdf.fieldDeleted(field);
            }
        });
        // The action bar shows a hand cursor, while the rest of the panel shows the move cursor.
        actionBar.setCursor(new Cursor(Cursor.HAND_CURSOR));
    }

    /**
     * Factory method.
     * @param pdf PDF component.
     * @param field Field.
     */
    public static PdfFieldPanel create(Field field, AbstractPDFComponent pdf)
    {
        // The label is final so that paintComponent can read its position and height on each
        // repaint.
        final JLabel label = new JLabel();
        JPanel view = new JPanel(new FlowLayout(FlowLayout.LEFT))
        {
            protected void paintComponent(Graphics g)
            {
                super.paintComponent(g);
                int width = getWidth();
                Color save = g.getColor();
                g.setColor(Color.RED);
                int y = label.getY();
                int height = label.getHeight();
                // Setting every second pixel gives a dotted line at the label's top edge and
                // another at its bottom edge. For example, a width of 7 marks x = 0, 2, 4 and 6.
                for (int i = 0; i < width; i += 2)
                    g.drawLine(i, y, i, y);
                for (int i = 0; i < width; i += 2)
                    g.drawLine(i, y + height, i, y + height);
                g.setColor(save);
            }
        };
        view.setBackground(new Color(204, 255, 204));
        view.setBorder(new LineBorder(Color.BLACK, 1));
        label.setText(field.getId() + " (" + field.getType().name().toLowerCase() + ")");
        view.add(label);
        // Validating here lays out the label before the constructor reads the view's preferred
        // size.
        view.validate();
        return new PdfFieldPanel(field, view, pdf);
    }
    
    /**
     * Getter.
     * @return Field.
     */
    public Field getField()
    {
        return field;
    }
}
