/*
 * Shows a modal form for creating or editing a PDF form Field: its name, type, default value,
 * font, pick list, CSS class, inline style, width and height. The constructor fills the type list
 * and a font list that has a placeholder entry in front of the sorted platform font names. open()
 * loads the form from a Field or from defaults, then waits in setVisible until OK, Cancel or
 * Escape closes the dialog, and returns the field member. OK checks the input before writing
 * anything, so a rejected entry leaves the field untouched and the dialog open. Cancel and Escape
 * set the field to null.
 */
package com.soldalix.palbuilder.webstart.ui.editors.pdf;

import com.veldalor.pal.Document;
import com.veldalor.pal.Field;
import com.soldalix.core.pdf.PdfFont;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.ui.dialogs.EscapeSupportDialog;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;

/**
 * PDF Field dialog.
 */
public class PdfFieldDialog extends EscapeSupportDialog
{
    private JButton cancelButton;
    private JLabel classLabel;
    private JTextField classTextField;
    private JLabel defaultLabel;
    private JComboBox fontComboBox;
    private JLabel fontLabel;
    private JLabel heightLabel;
    private JTextField heightTextField;
    private JLabel noteLabel;
    private JLabel nameLabel;
    private JTextField nameTextField;
    private JButton okButton;
    private JPanel panel;
    private JLabel picklistLabel;
    private JTextField picklistTextField;
    private JLabel styleLabel;
    private JTextField styleTextField;
    private JComboBox typeComboBox;
    private JLabel typeLabel;
    private JTextField valueTextField;
    private JLabel widthLabel;
    private JTextField widthTextField;

    /**
     * The field being edited, and the value open() returns. Cancel sets it to null. OK writes into
     * it, or into a new Field if it is null.
     */
    private Field field;
    /**
     * Platform font names, sorted by the constructor. A name's index here plus one is its index in
     * fontComboBox, because the placeholder sits at index 0.
     */
    private String[] fontNames;
    
    /**
     * Create PDF Field dialog.
     */
    public PdfFieldDialog()
    {
        // open() returns this.field straight after setVisible(true), so the dialog must block
        // there until OK or Cancel has run.
        super(PalbuilderModel.getInstance().getTopFrame(), true);
        initComponents();
        DefaultComboBoxModel model = new DefaultComboBoxModel();
        // Index 0 means no field-specific font. okButtonActionPerformed maps any index <= 0 to a
        // null font, and open() adds one to fontNames indices to skip this entry.
        model.addElement("<use default font>");
        fontNames = PalbuilderModel.getInstance().getSession().getPlatformMetadata().getFontNames();
        if (fontNames != null)
        {
            // The array must be sorted because open() finds a field's font with
            // Arrays.binarySearch, which needs sorted input.
            Arrays.sort(fontNames);
            for (String s: fontNames)
                model.addElement(s);
        }
        fontComboBox.setModel(model);
        fontComboBox.setRenderer(new DefaultListCellRenderer()
        {
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
            {
                // Adds " *" to every font name that PdfFont.isStandardBaseFont rejects, which
                // matches noteLabel. The "<" test keeps the placeholder unmarked. For example, a
                // name X that is not a standard base font is shown as "X *".
                if ((value instanceof String) && 
                    !value.toString().startsWith("<") &&
                    !PdfFont.isStandardBaseFont(value.toString()))
                    value = value + " *";
                return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            }
        });
        DefaultComboBoxModel types = new DefaultComboBoxModel();
        // Types are added in values() order, so a combo index equals the type's ordinal. open()
        // selects by ordinal() and OK reads values()[index].
        for (Field.FieldType t: Field.FieldType.values())
            types.addElement(t.name().toLowerCase());
        typeComboBox.setModel(types);
    }

    /**
     * Open for create/edit.
     * @param field Field if edit.
     * @return Field updated, or null if cancel.
     */
    public Field open(Field field, Document document)
    {
        // In create mode, document must be non-null, because its font is read to preselect the
        // font list.
        if (field == null)
        {
            nameTextField.setText("");
            typeComboBox.setSelectedIndex(0);
            valueTextField.setText("");
            if (fontComboBox.getItemCount() > 0)
            {
                String docDefault = document.getFont();
                // A blank document font selects the placeholder. Otherwise the entry named by the
                // document default is selected.
                if (docDefault == null || docDefault.trim().length() == 0)
                    fontComboBox.setSelectedIndex(0);
                else
                    fontComboBox.setSelectedItem(docDefault);
            }
            picklistTextField.setText("");
            classTextField.setText("");
            styleTextField.setText("");
            // These defaults pass OK's checks that width and height are greater than 0.
            widthTextField.setText("200");
            heightTextField.setText("20");
            // The type can only be chosen for a new field. The edit branch disables the list.
            typeComboBox.setEnabled(true);
        }
        else
        {
            // OK later changes this same object in place, so the caller's reference sees the
            // edits.
            this.field = field;
            nameTextField.setText(field.getId());
            // This depends on the type list being in enum ordinal order.
            typeComboBox.setSelectedIndex(field.getType().ordinal());
            valueTextField.setText(field.getValue());
            int i = -1;
            if (fontNames != null && field.getFont() != null)
            {
                // Maps the field's font to a combo index. A negative search result means not found
                // and becomes -1; a hit is shifted by one for the placeholder. For example, with
                // fontNames [A, B, C] and font B, the search gives 1 and the combo index is 2.
                i = Arrays.binarySearch(fontNames, field.getFont());
                if (i < 0)
                    i = -1;
                else
                    i++;
            }
            if (fontComboBox.getItemCount() > 0)
            {
                // If the field has no font, or its font is not in the platform list, the document
                // default or the placeholder is shown instead. Pressing OK then stores that
                // selection.
                if (i > -1)
                    fontComboBox.setSelectedIndex(i);
                else
                {
                    String docDefault = document.getFont();
                    if (docDefault == null || docDefault.trim().length() == 0)
                        fontComboBox.setSelectedIndex(0);
                    else
                        fontComboBox.setSelectedItem(docDefault);
                }
            }
            picklistTextField.setText(field.getPicklist());
            classTextField.setText(field.getCssClass());
            styleTextField.setText(field.getStyle());
            // A width or height of 0 or less is shown blank, and OK rejects a blank value as
            // required.
            widthTextField.setText((field.getWidth() > 0) ? Integer.toString(field.getWidth()) : "");
            heightTextField.setText((field.getHeight() > 0) ? Integer.toString(field.getHeight()) : "");
            typeComboBox.setEnabled(false);
        }
        // This blocks until the dialog is disposed. this.field then holds the edited field, or
        // null after Cancel.
        setVisible(true);
        return this.field;
    }
    
    /**
     * Initialize UI.
     */
    private void initComponents()
    {

        cancelButton = new JButton();
        okButton = new JButton();
        panel = new JPanel();
        nameLabel = new JLabel();
        typeLabel = new JLabel();
        defaultLabel = new JLabel();
        fontLabel = new JLabel();
        widthLabel = new JLabel();
        heightLabel = new JLabel();
        nameTextField = new JTextField();
        typeComboBox = new JComboBox();
        valueTextField = new JTextField();
        fontComboBox = new JComboBox();
        widthTextField = new JTextField();
        heightTextField = new JTextField();
        picklistLabel = new JLabel();
        picklistTextField = new JTextField();
        classLabel = new JLabel();
        styleLabel = new JLabel();
        classTextField = new JTextField();
        styleTextField = new JTextField();
        noteLabel = new JLabel();

        // Closing from the window frame disposes without running the cancel handler, so field
        // keeps whatever value it had.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setTitle("PDF Field");
        setResizable(false);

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

        panel.setBorder(BorderFactory.createEtchedBorder());

        nameLabel.setText("Name:");

        typeLabel.setText("Type:");

        defaultLabel.setText("Default value:");

        fontLabel.setText("Font:");

        widthLabel.setText("Width:");

        heightLabel.setText("Height:");

        picklistLabel.setText("Pick list:");

        classLabel.setText("CSS class:");

        styleLabel.setText("Inline style:");

        // Explains the " *" that the font renderer adds to non-standard fonts.
        noteLabel.setText("* font requires embedding that will increse document size");

        // The labels form one column beside a column of inputs that stretch from 292 pixels. The
        // note is indented 10 pixels under the font list, and width and height share the bottom
        // row.
        GroupLayout panelLayout = new GroupLayout(panel);
        panel.setLayout(panelLayout);
        panelLayout.setHorizontalGroup(panelLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(panelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(panelLayout.createParallelGroup(Alignment.LEADING)
                    .addGroup(panelLayout.createSequentialGroup()
                        .addGroup(panelLayout.createParallelGroup(Alignment.LEADING)
                            .addComponent(defaultLabel)
                            .addComponent(typeLabel)
                            .addComponent(nameLabel)
                            .addComponent(fontLabel)
                            .addComponent(classLabel)
                            .addComponent(styleLabel)
                            .addComponent(picklistLabel))
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addGroup(panelLayout.createParallelGroup(Alignment.TRAILING)
                            .addComponent(nameTextField, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 292, Short.MAX_VALUE)
                            .addComponent(valueTextField, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 292, Short.MAX_VALUE)
                            .addComponent(typeComboBox, Alignment.LEADING, 0, 292, Short.MAX_VALUE)
                            .addComponent(fontComboBox, Alignment.LEADING, 0, 292, Short.MAX_VALUE)
                            .addComponent(classTextField, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 292, Short.MAX_VALUE)
                            .addComponent(styleTextField, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 292, Short.MAX_VALUE)
                            .addGroup(Alignment.LEADING, panelLayout.createSequentialGroup()
                                .addGap(10)
                                .addComponent(noteLabel))
                            .addComponent(picklistTextField, GroupLayout.DEFAULT_SIZE, 292, Short.MAX_VALUE)))
                    .addGroup(panelLayout.createSequentialGroup()
                        .addComponent(widthLabel)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(widthTextField, GroupLayout.PREFERRED_SIZE, 45, GroupLayout.PREFERRED_SIZE)
                        .addGap(18)
                        .addComponent(heightLabel)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(heightTextField, GroupLayout.PREFERRED_SIZE, 45, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        // The rows run top to bottom in the same order as the labels. A stretchable gap of at
        // least 31 pixels pushes the width and height row to the bottom.
        panelLayout.setVerticalGroup(panelLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(panelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(panelLayout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(nameLabel)
                    .addComponent(nameTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(panelLayout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(typeLabel)
                    .addComponent(typeComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(panelLayout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(defaultLabel)
                    .addComponent(valueTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(panelLayout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(fontLabel)
                    .addComponent(fontComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(noteLabel)
                .addGap(18)
                .addGroup(panelLayout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(picklistTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(picklistLabel))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(panelLayout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(classLabel)
                    .addComponent(classTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(panelLayout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(styleLabel)
                    .addComponent(styleTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.RELATED, 31, Short.MAX_VALUE)
                .addGroup(panelLayout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(widthLabel)
                    .addComponent(widthTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(heightLabel)
                    .addComponent(heightTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        // The bordered panel fills the content pane, with OK and Cancel right-aligned beneath it.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(okButton)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(cancelButton))
                    .addComponent(panel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(layout.createParallelGroup(Alignment.LEADING)
            .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(panel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(cancelButton)
                    .addComponent(okButton))
                .addContainerGap())
        );

        // The dialog is not resizable, so pack() fixes its size at the layouts' preferred size.
        pack();
    }

    /**
     * Escape is handled exactly like Cancel. The handler ignores its event, so null is passed.
     */
    protected void escapePressed()
    {
        cancelButtonActionPerformed(null);
    }
    
    /**
     * Cancel/close
     * @param evt Event.
     */
    private void cancelButtonActionPerformed(ActionEvent evt)
    {
        // A null field is how open() tells the caller the edit was cancelled.
        field = null;
        dispose();
    }

    /**
     * Save/close.
     * @param evt Event.
     */
    private void okButtonActionPerformed(ActionEvent evt)
    {
        // Each check shows an error and returns before dispose(). The dialog stays open with the
        // user's input, and nothing is written to field.
        String name = nullif(nameTextField.getText());
        if (name == null)
        {
            error("Name required");
            return;
        }
        String value = nullif(valueTextField.getText());
        // This reverses the ordinal order used to fill the type list.
        Field.FieldType type = Field.FieldType.values()[typeComboBox.getSelectedIndex()];
        // Index 0, the placeholder, or -1, meaning no selection, both give a null font.
        String font = (fontComboBox.getSelectedIndex() <= 0) ? null : nullif((String)fontComboBox.getSelectedItem());
        String picklist = nullif(picklistTextField.getText());
        String cssClass = nullif(classTextField.getText());
        String style = nullif(styleTextField.getText());
        String w = nullif(widthTextField.getText());
        if (w == null)
        {
            error("Width required");
            return;
        }
        int width;
        try
        {
            // Text that is not a decimal int, including values beyond int range, makes parseInt
            // throw and is reported as "Invalid width".
            width = Integer.parseInt(w);
        }
        catch (NumberFormatException e)
        {
            error("Invalid width");
            return;
        }
        // Zero and negative sizes are rejected, so a saved field always has a positive width and
        // height.
        if (width <= 0)
        {
            error("Width should be greater than 0");
            return;
        }
        String h = nullif(heightTextField.getText());
        if (h == null)
        {
            error("Height required");
            return;
        }
        int height;
        try
        {
            height = Integer.parseInt(h);
        }
        catch (NumberFormatException e)
        {
            error("Invalid height");
            return;
        }
        if (height <= 0)
        {
            error("Height should be greater than 0");
            return;
        }
        // Writing happens only after every check has passed. In edit mode the caller's own Field
        // object is updated.
        field = (field != null) ? field : new Field();

        field.setId(name);
        field.setValue(value);
        field.setType(type);
        field.setFont(font);
        field.setPicklist(picklist);
        field.setCssClass(cssClass);
        field.setStyle(style);
        field.setWidth(width);
        field.setHeight(height);
        
        // Disposing lets setVisible in open() return, and open() then hands back this field.
        dispose();
    }

    /**
     * Auxiliary function.
     * @param s String.
     * @return Null if blank, string otherwise.
     */
    private String nullif(String s)
    {
        // Text that is null, empty or whitespace only becomes null. Any other text is returned
        // untrimmed, so " a " stays " a ".
        return ((s == null) || (s.trim().length() == 0)) ? null : s;
    }
}
