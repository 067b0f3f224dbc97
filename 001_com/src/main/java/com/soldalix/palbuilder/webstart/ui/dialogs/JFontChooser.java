/*
 * Presents a modal dialog for picking a monospaced font family, a style and a size, with a live
 * preview label. The constructor fills the family list with every family whose glyphs "W" and "l"
 * measure the same width. It then wires listeners on the three lists and on the size field; each
 * listener rebuilds the shared result font from a family, getFontStyle and getFontSize and passes
 * it to updateLabel. openDialog seeds result and the controls from a default font, shows the
 * dialog, and returns result once the dialog is hidden. OK hides the dialog and leaves result as
 * built, while Cancel, closing the window and escapePressed all clear result to null first.
 */
package com.soldalix.palbuilder.webstart.ui.dialogs;

import static javax.swing.GroupLayout.DEFAULT_SIZE;
import static javax.swing.GroupLayout.PREFERRED_SIZE;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The font chooser dialog. 
 */
public class JFontChooser extends EscapeSupportDialog
{
    /**
     * The font being built, shared by every listener and returned by openDialog; listeners replace
     * it with a new Font rather than change it, and it is null after a cancel until openDialog
     * seeds it again.
     */
    private Font result;
    private JButton cancelButton;
    private JLabel fontLabel;
    /**
     * Holds the monospaced family names found by the constructor, each name once.
     */
    private JList fontsList;
    private JScrollPane fontsScrollPane;
    private JTextField nameTextField;
    private JButton okButton;
    private JPanel panel;
    private JLabel previewLabel;
    private JPanel previewPanel;
    private JLabel sizeLabel;
    private JList sizeList;
    private JScrollPane sizeScrollPane;
    /**
     * The only editable text field; its text is where every rebuilt font takes its size from, and
     * getFontSize rewrites it to the value actually used.
     */
    private JTextField sizeTextField;
    private JLabel styleLabel;
    private JList styleList;
    private JScrollPane styleScrollPane;
    private JTextField styleTextField;

    /**
     * Creates new JFontChooser.
     * 
     * @param owner - the owning dialog.
     */
    @SuppressWarnings("null")
    public JFontChooser(JDialog owner)
    {
        super(owner, true);
        initComponents();
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        // The owner must already be displayable, because getGraphics gives null otherwise and the
        // next line would throw a NullPointerException; its render context is what the widths
        // below are measured in.
        Graphics2D g = (Graphics2D) owner.getGraphics();
        FontRenderContext frc = g.getFontRenderContext();
        Vector<String> monospacedFonts = new Vector<String>();
        Font[] allFonts = ge.getAllFonts();
        // a font is treated as monospaced when "W" and "l" have the same width
        for (Font font : allFonts) {
            Rectangle2D w = font.getStringBounds("W", frc);
            Rectangle2D l = font.getStringBounds("l", frc);
            // The widths are compared exactly as doubles, so a font whose "W" and "l" differ by
            // any fraction is left out.
            if (w.getWidth() == l.getWidth())
            {
                // Several fonts of one family, such as its plain and bold faces, can all pass the
                // test, so the family is added only the first time; the list keeps the order
                // getAllFonts returns.
                String family = font.getFamily();
                if (!monospacedFonts.contains(family))
                    monospacedFonts.add(family);
            }
        }
        // Copying into a DefaultListModel makes the family names themselves the list's elements,
        // which openDialog later matches by name with setSelectedValue.
        DefaultListModel model = new DefaultListModel();
        for (String face : monospacedFonts)
            model.addElement(face);
        fontsList.setModel(model);
        fontsList.addListSelectionListener(new ListSelectionListener()
        {

            /*
             * (non-Javadoc)
             * @see
             * javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event.ListSelectionEvent
             * )
             */
            @Override
            public void valueChanged(ListSelectionEvent e)
            {
                Object selectedValue = fontsList.getSelectedValue();
                // The selected value is null when the selection is cleared; the guard keeps the
                // handler from building a font with no family.
                if (null != selectedValue)
                {
                    // getFontSize also rewrites the size field, so a bad typed size is corrected
                    // here too.
                    result = new Font(fontsList.getSelectedValue().toString(), getFontStyle(),
                            getFontSize());
                    updateLabel(result);
                    // The disabled name field only mirrors the chosen family.
                    nameTextField.setText(result.getFamily());
                }
            }
        });
        styleList.addListSelectionListener(new ListSelectionListener()
        {

            /*
             * (non-Javadoc)
             * @see
             * javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event.ListSelectionEvent
             * )
             */
            @Override
            public void valueChanged(ListSelectionEvent e)
            {
                // Keeps the current family and swaps in the new style; getFontStyle reads the
                // index styleList now holds, so selecting "Bold" (index 1) gives Font.BOLD.
                result = new Font(result.getFamily(), getFontStyle(), getFontSize());
                updateLabel(result);
                styleTextField.setText(styleList.getSelectedValue().toString());
            }
        });
        sizeList.addListSelectionListener(new ListSelectionListener()
        {

            /*
             * (non-Javadoc)
             * @see
             * javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event.ListSelectionEvent
             * )
             */
            @Override
            public void valueChanged(ListSelectionEvent e)
            {
                // The size field is written before the font is rebuilt because getFontSize reads
                // the field, not the list; swapping the two lines would build the font with the
                // old size.
                sizeTextField.setText(sizeList.getSelectedValue().toString());
                result = new Font(result.getFamily(), getFontStyle(), getFontSize());
                updateLabel(result);
            }
        });
        // A size typed by hand takes effect only when the field loses focus, not on each
        // keystroke.
        sizeTextField.addFocusListener(new FocusAdapter()
        {

            /*
             * (non-Javadoc)
             * @see java.awt.event.FocusAdapter#focusLost(java.awt.event.FocusEvent)
             */
            @Override
            public void focusLost(FocusEvent e)
            {
                // The guard skips the rebuild while there is no font to take the family from, as
                // after a cancel.
                if (null != result)
                {
                    result = new Font(result.getFamily(), getFontStyle(), getFontSize());
                    updateLabel(result);
                }
            }
        });
        // Comes after initComponents, whose pack gives the dialog its final size, so positioning
        // against the owner uses that size.
        setLocationRelativeTo(owner);
    }

    /**
     * Shows the font's face name and point size in the preview, drawn in that same font, so a
     * 13-point font is labelled with its face name followed by 13.
     */
    private void updateLabel(Font font)
    {
        StringBuilder sb = new StringBuilder();
        sb.append(font.getFontName()).append(" ").append(font.getSize());
        previewLabel.setText(sb.toString());
        previewLabel.setFont(font);
    }

    /**
     * Shows an instance of this modal dialog. 
     * 
     * @param defaultFont - the font to set as default
     * @return font selected in this dialog. If Cancel was pushed, returns null.
     */
    public Font openDialog(Font defaultFont)
    {
        // A null default falls back to the 13-point plain Monospaced font, the same values
        // initComponents puts in the controls.
        if (null != defaultFont)
            result = defaultFont;
        else
            result = new Font("Monospaced", Font.PLAIN, 13);
        // The size text is set before the list selections because each selection listener reads
        // the size through getFontSize.
        sizeTextField.setText(Integer.toString(result.getSize()));
        // Selecting the style fires styleList's listener, which rebuilds result from result's own
        // family; a bold italic default selects index 3.
        styleList.setSelectedIndex(getStyleIndex(result.getStyle()));
        // Selects and scrolls to the default family; selecting it fires the family listener unless
        // that family is already selected.
        fontsList.setSelectedValue(result.getFamily(), true);
        // The list holds strings, so the size is converted to text to match; the list offers only
        // 8 to 24, while the field accepts any size from 5 to 36.
        sizeList.setSelectedValue(Integer.toString(result.getSize()), true);
        // Written again after the list selection, whose listener overwrites the field with the
        // list's value, so the field ends up showing the default's own size.
        sizeTextField.setText(Integer.toString(result.getSize()));
        updateLabel(result);
        // For a modal dialog setVisible(true) returns only after the dialog is hidden by OK,
        // Cancel, closing the window or escapePressed, so the next line reads the outcome.
        setVisible(true);
        return result;
    }

    /**
     * Maps Font style bits to an index into styleList's Plain, Bold, Italic, Bold Italic entries;
     * both bits are tested first so Font.BOLD | Font.ITALIC gives 3 rather than 2 or 1.
     */
    private int getStyleIndex(int style)
    {
        if (((style & Font.BOLD) != 0) && ((style & Font.ITALIC) != 0))
            return 3;
        else if ((style & Font.ITALIC) != 0)
            return 2;
        else if ((style & Font.BOLD) != 0)
            return 1;
        return 0;
    }

    /**
     * The inverse of getStyleIndex, reading the list's current selection.
     */
    private int getFontStyle()
    {
        switch (styleList.getSelectedIndex())
        {
        case 0:
            return Font.PLAIN;
        case 1:
            return Font.BOLD;
        case 2:
            return Font.ITALIC;
        case 3:
            return Font.BOLD | Font.ITALIC;
        }
        // With no selection the index is -1, so the style of the current result is kept.
        return result.getStyle();
    }

    /**
     * Parses the size field and keeps it within 5 to 36, falling back to 13; "abc" fails to parse
     * and "40" is out of range, both giving 13, while "12" gives 12.
     */
    private int getFontSize()
    {
        int size = 13;
        try
        {
            size = Integer.parseInt(sizeTextField.getText());
        }
        catch (Exception e)
        {
            // invalid input falls back to the default size
        }
        if (size < 5 || size > 36)
            size = 13;
        // Writing the value back makes the field show the size actually used, so every caller also
        // corrects the field as a side effect.
        sizeTextField.setText(Integer.toString(size));
        return size;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents()
    {
        // Every component is created before any is configured because the listeners and the layout
        // below refer to several of them.
        panel = new JPanel();
        fontLabel = new JLabel();
        styleLabel = new JLabel();
        sizeLabel = new JLabel();
        fontsScrollPane = new JScrollPane();
        fontsList = new JList<Object>();
        styleScrollPane = new JScrollPane();
        styleList = new JList<Object>();
        sizeScrollPane = new JScrollPane();
        sizeList = new JList<Object>();
        nameTextField = new JTextField();
        styleTextField = new JTextField();
        sizeTextField = new JTextField();
        previewPanel = new JPanel();
        previewLabel = new JLabel();
        cancelButton = new JButton();
        okButton = new JButton();

        // The dialog is fixed in size, and pack at the end gives it the layout's preferred size.
        setTitle("Fonts");
        setResizable(false);
        // Closing the window counts as Cancel, so openDialog then returns null.
        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent evt)
            {
                closeDialog(evt);
            }
        });

        fontLabel.setText("Font:");

        styleLabel.setText("Font Style:");

        sizeLabel.setText("Size:");

        fontsScrollPane.setViewportView(fontsList);

        // The order of these four entries must stay in step with getStyleIndex and getFontStyle,
        // which map them by position to Font.PLAIN, Font.BOLD, Font.ITALIC and both bits together.
        styleList.setModel(new AbstractListModel()
        {
            String[] strings = { "Plain", "Bold", "Italic", "Bold Italic" };

            public int getSize()
            {
                return strings.length;
            }

            public Object getElementAt(int i)
            {
                return strings[i];
            }
        });
        styleScrollPane.setViewportView(styleList);

        sizeList.setModel(new AbstractListModel()
        {
            // Sizes are strings so openDialog can select one through Integer.toString; all of them
            // lie inside the 5 to 36 range that getFontSize accepts.
            String[] strings = { "8", "9", "12", "13", "14", "18", "24" };

            public int getSize()
            {
                return strings.length;
            }

            public Object getElementAt(int i)
            {
                return strings[i];
            }
        });
        sizeScrollPane.setViewportView(sizeList);

        // The name and style fields are disabled and only echo the selections; the size field
        // stays editable.
        nameTextField.setText("Monospaced");
        nameTextField.setEnabled(false);

        styleTextField.setText("Plain");
        styleTextField.setEnabled(false);

        sizeTextField.setText("13");

        previewPanel.setBorder(BorderFactory.createTitledBorder("Preview"));
        previewPanel.setLayout(new BorderLayout());

        previewLabel.setHorizontalAlignment(SwingConstants.CENTER);
        // Matches the Monospaced 13 defaults so the preview reads correctly before openDialog
        // first calls updateLabel.
        previewLabel.setText("Monospaced 13");
        previewPanel.add(previewLabel, BorderLayout.CENTER);

        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                cancelButtonActionPerformed(evt);
            }
        });

        okButton.setText("OK");
        okButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                okButtonActionPerformed(evt);
            }
        });

        // Horizontally the panel has three columns side by side for family, style and size, each a
        // label over a text field over a list, with OK and Cancel at the trailing edge and the
        // preview spanning the full width.
        GroupLayout panelLayout = new GroupLayout(panel);
        panel.setLayout(panelLayout);
        panelLayout.setHorizontalGroup(panelLayout.createParallelGroup(Alignment.LEADING).addGroup(
                panelLayout
                        .createSequentialGroup()
                        .addContainerGap()
                        .addGroup(
                                panelLayout
                                        .createParallelGroup(Alignment.LEADING)
                                        .addGroup(
                                                panelLayout
                                                        .createSequentialGroup()
                                                        .addGroup(
                                                                panelLayout
                                                                        .createParallelGroup(Alignment.LEADING)
                                                                        .addGroup(
                                                                                panelLayout
                                                                                        .createSequentialGroup()
                                                                                        .addComponent(
                                                                                                fontLabel)
                                                                                        .addGap(183,
                                                                                                183,
                                                                                                183))
                                                                        .addComponent(fontsScrollPane,
                                                                                DEFAULT_SIZE, 214,
                                                                                Short.MAX_VALUE)
                                                                        .addComponent(nameTextField,
                                                                                DEFAULT_SIZE, 214,
                                                                                Short.MAX_VALUE))
                                                        .addGap(10, 10, 10)
                                                        .addGroup(
                                                                panelLayout
                                                                        .createParallelGroup(
                                                                                Alignment.LEADING)
                                                                        .addComponent(styleLabel)
                                                                        .addGroup(
                                                                                panelLayout
                                                                                        .createParallelGroup(
                                                                                                Alignment.TRAILING,
                                                                                                false)
                                                                                        .addComponent(
                                                                                                styleTextField,
                                                                                                Alignment.LEADING)
                                                                                        .addComponent(
                                                                                                styleScrollPane,
                                                                                                Alignment.LEADING,
                                                                                                DEFAULT_SIZE,
                                                                                                72,
                                                                                                Short.MAX_VALUE)))
                                                        .addPreferredGap(
                                                                ComponentPlacement.RELATED)
                                                        .addGroup(
                                                                panelLayout
                                                                        .createParallelGroup(
                                                                                Alignment.LEADING)
                                                                        .addComponent(
                                                                                sizeScrollPane,
                                                                                Alignment.TRAILING,
                                                                                DEFAULT_SIZE, 56,
                                                                                Short.MAX_VALUE)
                                                                        .addComponent(
                                                                                sizeTextField,
                                                                                Alignment.TRAILING,
                                                                                DEFAULT_SIZE, 56,
                                                                                Short.MAX_VALUE)
                                                                        .addComponent(sizeLabel)))
                                        .addGroup(
                                                Alignment.TRAILING,
                                                panelLayout
                                                        .createSequentialGroup()
                                                        .addComponent(okButton)
                                                        .addPreferredGap(ComponentPlacement.RELATED)
                                                        .addComponent(cancelButton))
                                        .addComponent(previewPanel, Alignment.TRAILING,
                                                DEFAULT_SIZE, 358, Short.MAX_VALUE))
                        .addContainerGap()));
        // Vertically the rows are labels, text fields, the three lists at a preferred 118 pixels
        // that may stretch, the preview fixed at 74 pixels, then the buttons; the BASELINE rows
        // keep their texts level.
        panelLayout.setVerticalGroup(panelLayout.createParallelGroup(Alignment.LEADING).addGroup(
                panelLayout
                        .createSequentialGroup()
                        .addContainerGap()
                        .addGroup(
                                panelLayout.createParallelGroup(Alignment.BASELINE)
                                        .addComponent(fontLabel).addComponent(styleLabel)
                                        .addComponent(sizeLabel))
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addGroup(
                                panelLayout.createParallelGroup(Alignment.BASELINE)
                                        .addComponent(styleTextField, PREFERRED_SIZE,
                                                DEFAULT_SIZE, PREFERRED_SIZE)
                                        .addComponent(nameTextField, PREFERRED_SIZE,
                                                DEFAULT_SIZE, PREFERRED_SIZE)
                                        .addComponent(sizeTextField, PREFERRED_SIZE,
                                                DEFAULT_SIZE, PREFERRED_SIZE))
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addGroup(
                                panelLayout.createParallelGroup(Alignment.LEADING)
                                        .addComponent(sizeScrollPane, DEFAULT_SIZE, 118,
                                                Short.MAX_VALUE)
                                        .addComponent(styleScrollPane, DEFAULT_SIZE, 118,
                                                Short.MAX_VALUE)
                                        .addComponent(fontsScrollPane, Alignment.TRAILING,
                                                DEFAULT_SIZE, 118, Short.MAX_VALUE)).addGap(6, 6, 6)
                        .addComponent(previewPanel, PREFERRED_SIZE, 74, PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addGroup(
                                panelLayout.createParallelGroup(Alignment.BASELINE)
                                        .addComponent(cancelButton).addComponent(okButton))
                        .addContainerGap()));

        getContentPane().add(panel, BorderLayout.CENTER);

        // Sizes the dialog to the layout's preferred size; the constructor relies on this before
        // it calls setLocationRelativeTo.
        pack();
    }

    private void closeDialog(WindowEvent evt)
    {
        // The window event is ignored; closing takes the Cancel path.
        cancelButtonActionPerformed(null);
    }

    private void cancelButtonActionPerformed(ActionEvent evt)
    {
        // Clearing result before hiding makes openDialog return null, and makes the size field's
        // focus listener skip its rebuild.
        result = null;
        setVisible(false);
    }

    private void okButtonActionPerformed(ActionEvent evt)
    {
        // Only hides the dialog; result already holds the font last built by the listeners, so
        // openDialog returns it.
        setVisible(false);
    }

    /* (non-Javadoc)
     * @see 
        com.soldalix.palbuilder.webstart.ui.dialogs.EscapeSupportDialog#escapePressed()
     */
    @Override
    protected void escapePressed()
    {
        // Takes the same Cancel path, so openDialog returns null.
        cancelButtonActionPerformed(null);
    }

}
