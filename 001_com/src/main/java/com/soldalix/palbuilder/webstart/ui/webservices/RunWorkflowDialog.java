/*
 * Modal dialog that gathers the content for a workflow run: form name/value pairs, documents,
 * styles and images, and one optional binary payload. Entries come from the text fields, from the
 * Data entries and files of the current Pal, from local files, or from an XML file written by
 * Export. Every add or delete changes the backing map or lists first and then rebuilds the
 * matching table or label from them. The caller sets the Pal, shows the dialog, and after it
 * closes checks isSubmit before reading the getters. Showing it again resets only submit and the
 * Pal combo boxes, so collected entries carry over between showings.
 */
package com.soldalix.palbuilder.webstart.ui.webservices;

import com.veldalor.NameValue;
import com.veldalor.pal.Data;
import com.veldalor.pal.Document;
import com.veldalor.pal.Image;
import com.veldalor.pal.Pal;
import com.veldalor.pal.PalFile;
import com.veldalor.pal.Style;
import com.veldalor.palbuilder.PalXStreamUtil;
import com.soldalix.palbuilder.webstart.model.FileType;
import com.soldalix.palbuilder.webstart.model.LocalConfiguration;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.services.ContentHandlerFactory;
import com.soldalix.palbuilder.webstart.ui.GUIUtil;
import com.soldalix.palbuilder.webstart.ui.dialogs.EscapeSupportDialog;
import com.soldalix.palbuilder.webstart.util.StreamReader;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;

public class RunWorkflowDialog extends EscapeSupportDialog
{
    /**
     * Chooser filter for content files. Directories always pass so the user can navigate, and a
     * file passes only when the lowercased text after its last dot is in exts. A dot at index 0 or
     * as the last character counts as no extension, so ".htm" and "report." are rejected, while
     * "Report.PDF" yields "pdf" and passes.
     */
    private class FileFilter extends javax.swing.filechooser.FileFilter
    {

        public boolean accept(File f)
        {
            if(f.isDirectory())
                return true;
            String name = f.getName().toLowerCase();
            int i = name.lastIndexOf('.');
            if(i > 0 && i < name.length() - 1)
            {
                String ext = name.substring(i + 1);
                return exts.contains(ext);
            } else
            {
                return false;
            }
        }

        public String getDescription()
        {
            return "Workflow content files";
        }

        /**
         * Lowercase extensions without the dot; protected so ExportFileFilter can clear and refill
         * it after this constructor has run.
         */
        protected List<String> exts;

        public FileFilter()
        {
            exts = new ArrayList<String>();
            exts.add("htm");
            exts.add("html");
            exts.add("pdf");
            exts.add("css");
            exts.add("gif");
            exts.add("jpg");
            exts.add("jpeg");
            exts.add("png");
            exts.add("doc");
            exts.add("docx");
            exts.add("xls");
            exts.add("xlsx");
            exts.add("ppt");
            exts.add("pptx");
            exts.add("ods");
            exts.add("odt");
            exts.add("odp");
            exts.add("txt");
            exts.add("rtf");
            exts.add("xml");
            exts.add("mp3");
            exts.add("wav");
            exts.add("m4a");
        }
    }

    /**
     * Limits the import/export chooser to ".xml" files by emptying the inherited list and adding
     * one entry; the accept logic is inherited unchanged.
     */
    private class ExportFileFilter extends FileFilter
    {

        public String getDescription()
        {
            return "Content export files";
        }

        public ExportFileFilter()
        {
            super();
            exts.clear();
            exts.add("xml");
        }
    }


    /**
     * Builds the widgets, wires the listeners and table models, and points the export chooser at
     * its default folder. The pal argument is only stored here; the combo boxes are filled later
     * by setVisible(true).
     */
    public RunWorkflowDialog(JFrame parent, Pal pal)
    {
        super(parent, true);
        data = new LinkedHashMap<String, String>();
        chooser = new JFileChooser();
        exportChooser = new JFileChooser();
        documents = new ArrayList<Document>();
        images = new ArrayList<Image>();
        styles = new ArrayList<Style>();
        initComponents();
        setLocationRelativeTo(parent);
        // Makes OK the root pane's default button, so Enter triggers it wherever the focused
        // component does not consume the key.
        getRootPane().setDefaultButton(okButton);
        this.pal = pal;
        // The combo box is rebuilt only when a radio button becomes selected, so rollover, press
        // and arm leave the current combo selection in place.
        ItemListener l = new ItemListener() {
            public void itemStateChanged(ItemEvent e)
            {
                if(e.getStateChange() == ItemEvent.SELECTED)
                    reloadPalFiles();
            }
        } ;

        // Listeners are attached after pal is set and after initComponents has already selected
        // the documents button. No item event therefore reaches reloadPalFiles before pal is
        // assigned.
        documentsRadioButton.addItemListener(l);
        stylesRadioButton.addItemListener(l);
        imagesRadioButton.addItemListener(l);
        attachmentsRadioButton.addItemListener(l);
        // Only the Value column is editable; names stay fixed because the editor listener below
        // uses column 0 as the map key.
        formModel = new DefaultTableModel(new String[] {
            "Name", "Value"
        }, 0) {

            public boolean isCellEditable(int row, int column)
            {
                return column == 1;
            }

        }
        ;
        formTable.setModel(formModel);
        formTable.getTableHeader().setReorderingAllowed(false);
        TableCellEditor editor = formTable.getDefaultEditor(java.lang.String.class);
        if(null != editor)
            editor.addCellEditorListener(new CellEditorListener() {

                public void editingStopped(ChangeEvent e)
                {
                    for(int r = 0; r < formTable.getRowCount(); r++ )
                    {
                        String key = (String)formModel.getValueAt(r, 0);
                        String value = (String)formModel.getValueAt(r, 1);
                        data.put(key, value);
                    }

                }

                public void editingCanceled(ChangeEvent changeevent)
                {
                }

            }
);
        // Ends an in-progress cell edit when the table loses focus, for example when OK is
        // clicked, so the edited value reaches data through the listener above.
        formTable.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
        GUIUtil.attachDefaultPopup(formTable, true);
        // The files table is read-only; it is only a view rebuilt from documents, styles and
        // images by reloadFilesTable.
        filesModel = new DefaultTableModel(new String[] {
            "Name", "Type", "Size"
        }, 0) {

            public boolean isCellEditable(int row, int column)
            {
                return false;
            }

        }
        ;
        filesTable.setModel(filesModel);
        filesTable.getTableHeader().setReorderingAllowed(false);
        GUIUtil.attachDefaultPopup(filesTable, true);
        chooser.setFileFilter(new FileFilter());
        // Without the accept-all filter the user can pick only files with the listed extensions,
        // or browse folders.
        chooser.setAcceptAllFileFilterUsed(false);
        exportChooser.setFileFilter(new ExportFileFilter());
        exportChooser.setAcceptAllFileFilterUsed(false);
        // Default folder for import and export is the testsExportHome property if set, otherwise a
        // "tests" folder under the configuration directory. The folder is created if missing so
        // the chooser can open inside it.
        LocalConfiguration config = PalbuilderModel.getInstance().getLocalConfiguration();
        String exportPath = config.getProperty("testsExportHome");
        if(null == exportPath)
            exportPath = LocalConfiguration.getConfigDir() + "/tests";
        File defaultExportDir = new File(exportPath);
        if(!defaultExportDir.exists())
            defaultExportDir.mkdirs();
        exportChooser.setCurrentDirectory(defaultExportDir);
    }

    /**
     * Showing the dialog clears submit, so isSubmit reports only the outcome of the latest
     * showing. It also refreshes both Pal combo boxes in case the Pal changed through setPal. Form
     * data, file lists and payload are not cleared. Hiding passes straight through.
     */
    public void setVisible(boolean b)
    {
        if(b)
        {
            submit = false;
            reloadPalFiles();
            reloadPalData();
        }
        super.setVisible(b);
    }

    /**
     * Fills the Pal file combo with the filenames of the kind chosen by the radio buttons, falling
     * back to documents when no other button is selected. Files whose content is null are left
     * out, so every listed name has content to copy or use as payload.
     */
    private void reloadPalFiles()
    {
        FileType type = imagesRadioButton.isSelected() ? FileType.IMAGE : stylesRadioButton.isSelected() ? FileType.STYLE : attachmentsRadioButton.isSelected() ? FileType.ATTACHMENT : FileType.DOCUMENT;
        DefaultComboBoxModel model = (DefaultComboBoxModel)filesComboBox.getModel();
        model.removeAllElements();
        for(PalFile file : FileType.getFilesFromPal(pal, type)) {
            if(file.getContent() != null)
                model.addElement(file.getFilename());
        }
    }

    /**
     * Lists the names of the Pal's Data entries in the order the Pal's map iterates them.
     */
    private void reloadPalData()
    {
        DefaultComboBoxModel model = (DefaultComboBoxModel)palDataComboBox.getModel();
        model.removeAllElements();
        for(Data d : pal.getData().values()) {
            model.addElement(d.getName());
        }
    }

    /**
     * Rebuilds the form table from data in insertion order; re-putting an existing key updates its
     * value but keeps its row position.
     */
    private void reloadDataTable()
    {
        formModel.setNumRows(0);
        for(String key : data.keySet()) {
            formModel.addRow((new String[] {
                key, data.get(key)
            }));
        }

    }

    /**
     * Rebuilds the files table as all documents, then styles, then images. The Type column holds
     * the FileType type name, which deleteFileButtonActionPerformed turns back into a FileType to
     * find the right list. Size is the content length in bytes, so every entry is expected to have
     * content.
     */
    private void reloadFilesTable()
    {
        filesModel.setNumRows(0);
        for(Document doc : documents) {
            filesModel.addRow(new String[] {
                doc.getFilename(), FileType.DOCUMENT.getTypeName(), Integer.toString(doc.getContent().length)
            });
        }

        for(Style doc : styles) {
            filesModel.addRow(new String[] {
                doc.getFilename(), FileType.STYLE.getTypeName(), Integer.toString(doc.getContent().length)
            });
        }

        for(Image doc : images) {
            filesModel.addRow(new String[] {
                doc.getFilename(), FileType.IMAGE.getTypeName(), Integer.toString(doc.getContent().length)
            });
        }

    }

    /**
     * Shows "not specified" when payload is null, otherwise its byte length, for example "binary
     * content length is 2048" for a 2048-byte file.
     */
    private void reloadPayload()
    {
        if(null == payload)
            payloadLabel.setText("not specified");
        else
            payloadLabel.setText("binary content length is " + payload.length);
    }

    /**
     * Creates and lays out all components with GroupLayout and hooks each button to its handler
     * method. It runs before pal is assigned, so nothing here may read pal.
     */
    private void initComponents()
    {
        buttonGroup = new ButtonGroup();
        formPanel = new JPanel();
        formScrollPane = new JScrollPane();
        formTable = new JTable();
        nameLabel = new JLabel();
        nameTextField = new JTextField();
        valueLabel = new JLabel();
        valueTextField = new JTextField();
        addNameValueButton = new JButton();
        addPalNameValueLabel = new JLabel();
        palDataComboBox = new JComboBox<String>();
        addPalDataButton = new JButton();
        deleteButton = new JButton();
        filesPanel = new JPanel();
        filesScrollPane = new JScrollPane();
        filesTable = new JTable();
        fileNameLabel = new JLabel();
        fileNameTextField = new JTextField();
        fromFileLabel = new JLabel();
        filePathTextField = new JTextField();
        addFromFileButton = new JButton();
        browseButton = new JButton();
        fromPalFileLabel = new JLabel();
        documentsRadioButton = new JRadioButton();
        stylesRadioButton = new JRadioButton();
        filesComboBox = new JComboBox<String>();
        addPalFileButton = new JButton();
        imagesRadioButton = new JRadioButton();
        deleteFileButton = new JButton();
        attachmentsRadioButton = new JRadioButton();
        requestPayloadLabel = new JLabel();
        payloadLabel = new JLabel();
        deletePayloadButton = new JButton();
        addFileAsPayloadButton = new JButton();
        addFromPalAsPayloadButton = new JButton();
        cancelButton = new JButton();
        okButton = new JButton();
        exportButton = new JButton();
        importButton = new JButton();
        // Closing the window disposes the dialog with submit still false,
        // the same as Cancel.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setTitle("Workflow Content");
        setResizable(false);
        formPanel.setBorder(BorderFactory.createTitledBorder(" Form Data "));
        formScrollPane.setViewportView(formTable);
        nameLabel.setText("Name:");
        valueLabel.setText("Value:");
        addNameValueButton.setText("Add");
        addNameValueButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt)
            {
                addNameValueButtonActionPerformed(evt);
            }

        }
);
        addPalNameValueLabel.setText("From Pal:");
        addPalDataButton.setText("Add");
        addPalDataButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt)
            {
                addPalDataButtonActionPerformed(evt);
            }

        }
);
        deleteButton.setText("Delete");
        deleteButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt)
            {
                deleteButtonActionPerformed(evt);
            }

        }
);
        GroupLayout formPanelLayout = new GroupLayout(formPanel);
        formPanel.setLayout(formPanelLayout);
        formPanelLayout.setHorizontalGroup(formPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(formPanelLayout.createSequentialGroup().addContainerGap().addGroup(formPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addComponent(formScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 625, 32767).addGroup(formPanelLayout.createSequentialGroup().addGroup(formPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false).addGroup(javax.swing.GroupLayout.Alignment.LEADING, formPanelLayout.createSequentialGroup().addComponent(addPalNameValueLabel).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(palDataComboBox, 0, -1, 32767)).addGroup(javax.swing.GroupLayout.Alignment.LEADING, formPanelLayout.createSequentialGroup().addComponent(nameLabel).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(nameTextField, -2, 106, -2).addGap(18, 18, 18).addComponent(valueLabel).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(valueTextField, -2, 112, -2))).addGap(18, 18, 18).addGroup(formPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addComponent(addPalDataButton).addGroup(formPanelLayout.createSequentialGroup().addComponent(addNameValueButton).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 184, 32767).addComponent(deleteButton))))).addContainerGap()));
        formPanelLayout.setVerticalGroup(formPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(formPanelLayout.createSequentialGroup().addComponent(formScrollPane, -2, 120, -2).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED).addGroup(formPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE).addComponent(nameLabel).addComponent(nameTextField, -2, -1, -2).addComponent(valueLabel).addComponent(valueTextField, -2, -1, -2).addComponent(addNameValueButton).addComponent(deleteButton)).addGap(18, 18, 18).addGroup(formPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE).addComponent(addPalNameValueLabel).addComponent(palDataComboBox, -2, -1, -2).addComponent(addPalDataButton))));
        filesPanel.setBorder(BorderFactory.createTitledBorder("Files and Payload"));
        filesScrollPane.setViewportView(filesTable);
        fileNameLabel.setText("New file name:");
        fromFileLabel.setText("From File:");
        filePathTextField.setEditable(false);
        addFromFileButton.setText("Add");
        addFromFileButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt)
            {
                addFromFileButtonActionPerformed(evt);
            }

        }
);
        browseButton.setText("Browse...");
        browseButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt)
            {
                browseButtonActionPerformed(evt);
            }

        }
);
        fromPalFileLabel.setText("From Pal:");
        buttonGroup.add(documentsRadioButton);
        // Documents is the initial choice, matching the fallback branch in reloadPalFiles and the
        // add handlers.
        documentsRadioButton.setSelected(true);
        documentsRadioButton.setText("documents");
        buttonGroup.add(stylesRadioButton);
        stylesRadioButton.setText("styles");
        addPalFileButton.setText("Add");
        addPalFileButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt)
            {
                addPalFileButtonActionPerformed(evt);
            }

        }
);
        buttonGroup.add(imagesRadioButton);
        imagesRadioButton.setText("images");
        deleteFileButton.setText("Delete");
        deleteFileButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt)
            {
                deleteFileButtonActionPerformed(evt);
            }

        }
);
        buttonGroup.add(attachmentsRadioButton);
        attachmentsRadioButton.setText("attachments");
        requestPayloadLabel.setText("Request Payload:");
        payloadLabel.setText("not specified");
        // A white line border plus one pixel of padding frames the read-only payload text like a
        // field.
        payloadLabel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(new Color(255, 255, 255)), BorderFactory.createEmptyBorder(1, 1, 1, 1)));
        deletePayloadButton.setText("Delete");
        deletePayloadButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt)
            {
                deletePayloadButtonActionPerformed(evt);
            }

        }
);
        addFileAsPayloadButton.setText("As Payload");
        addFileAsPayloadButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt)
            {
                addFileAsPayloadButtonActionPerformed(evt);
            }

        }
);
        addFromPalAsPayloadButton.setText("As Payload");
        addFromPalAsPayloadButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt)
            {
                addFromPalAsPayloadButtonActionPerformed(evt);
            }

        }
);
        GroupLayout filesPanelLayout = new GroupLayout(filesPanel);
        filesPanel.setLayout(filesPanelLayout);
        filesPanelLayout.setHorizontalGroup(filesPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(filesPanelLayout.createSequentialGroup().addContainerGap().addGroup(filesPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(filesPanelLayout.createSequentialGroup().addComponent(requestPayloadLabel).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED).addComponent(payloadLabel, -1, 461, 32767).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(deletePayloadButton)).addComponent(filesScrollPane, -1, 625, 32767).addGroup(javax.swing.GroupLayout.Alignment.TRAILING, filesPanelLayout.createSequentialGroup().addGroup(filesPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addComponent(fileNameLabel).addComponent(fromFileLabel)).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addGroup(filesPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addComponent(fileNameTextField, -1, 311, 32767).addComponent(filePathTextField, -1, 311, 32767)).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addGroup(filesPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(javax.swing.GroupLayout.Alignment.TRAILING, filesPanelLayout.createSequentialGroup().addComponent(browseButton).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(addFromFileButton).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(addFileAsPayloadButton)).addComponent(deleteFileButton, javax.swing.GroupLayout.Alignment.TRAILING))).addGroup(filesPanelLayout.createSequentialGroup().addComponent(fromPalFileLabel).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(documentsRadioButton).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(stylesRadioButton).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(imagesRadioButton).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(attachmentsRadioButton).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(filesComboBox, 0, 152, 32767).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(addPalFileButton).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(addFromPalAsPayloadButton))).addContainerGap()));
        filesPanelLayout.setVerticalGroup(filesPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(filesPanelLayout.createSequentialGroup().addGroup(filesPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE).addComponent(requestPayloadLabel).addComponent(payloadLabel).addComponent(deletePayloadButton)).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(filesScrollPane, -2, 133, -2).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED).addGroup(filesPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE).addComponent(fileNameLabel).addComponent(fileNameTextField, -2, -1, -2).addComponent(deleteFileButton)).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED).addGroup(filesPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE).addComponent(fromFileLabel).addComponent(filePathTextField, -2, -1, -2).addComponent(addFromFileButton).addComponent(browseButton).addComponent(addFileAsPayloadButton)).addGap(13, 13, 13).addGroup(filesPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE).addComponent(fromPalFileLabel).addComponent(documentsRadioButton).addComponent(stylesRadioButton).addComponent(filesComboBox, -2, -1, -2).addComponent(addPalFileButton).addComponent(imagesRadioButton).addComponent(attachmentsRadioButton).addComponent(addFromPalAsPayloadButton)).addContainerGap(-1, 32767)));
        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt)
            {
                cancelButtonActionPerformed(evt);
            }

        }
);
        okButton.setText("OK");
        okButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt)
            {
                okButtonActionPerformed(evt);
            }

        }
);
        exportButton.setText("Export...");
        exportButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt)
            {
                exportButtonActionPerformed(evt);
            }

        }
);
        importButton.setText("Import");
        importButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt)
            {
                importButtonActionPerformed(evt);
            }

        }
);
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING).addComponent(filesPanel, javax.swing.GroupLayout.Alignment.LEADING, -1, -1, 32767).addComponent(formPanel, javax.swing.GroupLayout.Alignment.LEADING, -1, -1, 32767).addGroup(layout.createSequentialGroup().addComponent(exportButton).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(importButton).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 383, 32767).addComponent(okButton).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(cancelButton))).addContainerGap()));
        layout.setVerticalGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addComponent(formPanel, -2, -1, -2).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(filesPanel, -1, -1, 32767).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE).addComponent(cancelButton).addComponent(okButton).addComponent(exportButton).addComponent(importButton)).addContainerGap()));
        // pack sizes the non-resizable dialog from the layouts' preferred sizes.
        pack();
    }

    /**
     * Returns the live map, not a copy; changes made by the caller are seen by the dialog and by
     * Export.
     */
    public LinkedHashMap<String, String> getData()
    {
        return data;
    }

    /**
     * Holds Pal documents, Pal attachments and local files that are neither images nor CSS; like
     * the other list getters it returns the live list.
     */
    public List<Document> getDocuments()
    {
        return documents;
    }

    public List<Image> getImages()
    {
        return images;
    }

    public List<Style> getStyles()
    {
        return styles;
    }

    public byte[] getPayload()
    {
        return payload;
    }

    /**
     * True only when OK closed the dialog since the last setVisible(true); Cancel, Escape and the
     * window close button leave it false.
     */
    public boolean isSubmit()
    {
        return submit;
    }

    /**
     * Escape goes through the Cancel path, disposing without setting submit.
     */
    protected void escapePressed()
    {
        cancelButtonActionPerformed(null);
    }

    private void cancelButtonActionPerformed(ActionEvent evt)
    {
        dispose();
    }

    /**
     * Adds or replaces one form entry from the two text fields after trimming both; if either is
     * blank, an error is shown and the fields are kept. For example name " city " with value
     * "Oslo" stores key "city", and entering "city" again with "Bergen" overwrites the value in
     * its existing row. On success the fields are cleared and focus returns to the name field for
     * the next entry.
     */
    private void addNameValueButtonActionPerformed(ActionEvent evt)
    {
        String name = nameTextField.getText().trim();
        String value = valueTextField.getText().trim();
        if(name.length() > 0 && value.length() > 0)
        {
            data.put(name, value);
            reloadDataTable();
            nameTextField.setText("");
            valueTextField.setText("");
            nameTextField.requestFocusInWindow();
        } else
        {
            error("Both name and value required");
        }
    }

    /**
     * Removes the key of every selected row from data, then rebuilds the table. All keys are read
     * before the rebuild, so the selected indices stay valid for the whole loop.
     */
    private void deleteButtonActionPerformed(ActionEvent evt)
    {
        int rows[] = formTable.getSelectedRows();
        if(rows != null && rows.length > 0)
        {
            for(int r : rows) {
                if(r >= 0)
                {
                    String key = (String)formTable.getValueAt(r, 0);
                    data.remove(key);
                }
            }

            reloadDataTable();
        }
    }

    /**
     * Merges every name/value pair of the selected Pal Data entry into data; keys that already
     * exist take the Pal's value, and new keys are appended at the end.
     */
    private void addPalDataButtonActionPerformed(ActionEvent evt)
    {
        String name = (String)palDataComboBox.getSelectedItem();
        if(null != name)
        {
            Data palData = pal.getData().get(name);
            if(null != palData)
            {
                data.putAll(palData.getValues());
                reloadDataTable();
            }
        }
    }

    /**
     * Gives a typed name the extension of the source file when the name has none. Any dot in the
     * name counts as an extension, so "v1.2draft" is kept as is. Otherwise everything from the
     * first dot of the source is appended: "report" with "scan.final.pdf" becomes
     * "report.final.pdf". A source with no dot, or only a leading one such as ".profile", leaves
     * the name unchanged.
     */
    private String mkExt(String name, String fromFileName)
    {
        if(name.lastIndexOf('.') != -1)
            return name;
        int i;
        if((i = fromFileName.indexOf('.')) > 0)
            return name + fromFileName.substring(i);
        else
            return name;
    }

    /**
     * Copies the selected Pal file into the list for its kind, under either its own filename or
     * the typed name. The typed name is used as typed (trim only tests for blankness) and
     * completed by mkExt. Names must be unique within the target list; a clash shows an error and
     * adds nothing. Content and content type are copied for every kind, and description, fields
     * and signatures only for real documents.
     */
    private void addPalFileButtonActionPerformed(ActionEvent evt)
    {
        String palFileName = (String)filesComboBox.getSelectedItem();
        if(null == palFileName)
            return;
        FileType type = stylesRadioButton.isSelected() ? FileType.STYLE : imagesRadioButton.isSelected() ? FileType.IMAGE : attachmentsRadioButton.isSelected() ? FileType.ATTACHMENT : FileType.DOCUMENT;
        PalFile file = FileType.getFileFromPal(pal, type, palFileName);
        if(null != file)
        {
            String name = fileNameTextField.getText();
            if(name.trim().length() == 0)
                name = file.getFilename();
            else
                name = mkExt(name, file.getFilename());
            // Each case scans its list for the same filename before creating a new object, so a
            // rejected name returns before any list changes.
            switch(type)
            {
            case STYLE:
                Iterator iterator = styles.iterator();
                do
                {
                    if(!iterator.hasNext())
                        break;
                    Style s = (Style)iterator.next();
                    if(!s.getFilename().equals(name))
                        continue;
                    error("Name already exists in list");
                    return;
                } while(true);
                Style style = new Style();
                style.setContent(file.getContent());
                style.setContentType(file.getContentType());
                style.setFilename(name);
                styles.add(style);
                break;

            case IMAGE:
                Iterator iterator1 = images.iterator();
                do
                {
                    if(!iterator1.hasNext())
                        break;
                    Image s = (Image)iterator1.next();
                    if(!s.getFilename().equals(name))
                        continue;
                    error("Name already exists in list");
                    return;
                } while(true);
                Image image = new Image();
                image.setContent(file.getContent());
                image.setContentType(file.getContentType());
                image.setFilename(name);
                images.add(image);
                break;

            case ATTACHMENT:
                // MP3 attachments are refused here; from the Pal they can only become the payload,
                // through addFromPalAsPayloadButtonActionPerformed.
                if(name.toLowerCase().endsWith(".mp3"))
                {
                    error("File of this type can be send only as payload");
                    return;
                }
                // other attachments are sent as documents

            case DOCUMENT:
                Iterator iterator2 = documents.iterator();
                do
                {
                    if(!iterator2.hasNext())
                        break;
                    Document s = (Document)iterator2.next();
                    if(!s.getFilename().equals(name))
                        continue;
                    error("Name already exists in list");
                    return;
                } while(true);
                Document doc = new Document();
                doc.setContent(file.getContent());
                doc.setContentType(file.getContentType());
                doc.setFilename(name);
                // Only a DOCUMENT source is cast to Document; an attachment is stored as a
                // Document but its source is not read as one, so these fields stay unset for it.
                if(type == FileType.DOCUMENT)
                {
                    doc.setDescription(((Document)file).getDescription());
                    doc.setFields(((Document)file).getFields());
                    doc.setSignatures(((Document)file).getSignatures());
                }
                documents.add(doc);
                break;

            // Any other FileType adds nothing, and the table is then rebuilt unchanged.
            default:
                break;
            }
            reloadFilesTable();
        }
    }

    public Pal getPal()
    {
        return pal;
    }

    /**
     * Takes effect on the Pal combo boxes at the next setVisible(true); entries already copied
     * stay in the lists.
     */
    public void setPal(Pal pal)
    {
        this.pal = pal;
    }

    private void browseButtonActionPerformed(ActionEvent evt)
    {
        // The path field is read-only, so this is the only way to fill it.
        if(JFileChooser.APPROVE_OPTION == chooser.showOpenDialog(this))
        {
            File file = chooser.getSelectedFile();
            filePathTextField.setText(file.getAbsolutePath());
        }
    }

    /**
     * Reads the whole chosen local file into memory and files it by its lowercased name. XML that
     * decodes as a document goes to documents as decoded, images go to images, CSS goes to styles,
     * MP3 is refused, and the rest become documents with a content type taken from the extension.
     * A path that no longer exists clears the path field instead of showing an error; read errors
     * are shown through error.
     */
    private void addFromFileButtonActionPerformed(ActionEvent evt)
    {
        if(filePathTextField.getText().trim().length() == 0)
            return;
        File file = new File(filePathTextField.getText());
        if(file.exists())
            try
            {
                FileInputStream is = new FileInputStream(file);
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                StreamReader.readStream(is, os);
                is.close();
                byte content[] = os.toByteArray();
                // The lowercased name drives every extension test below, so upper-case extensions
                // match too; it is also the default entry name, so "Logo.PNG" is listed as
                // "logo.png".
                String fileName = file.getName().toLowerCase();
                String name = fileNameTextField.getText().trim();
                if(name.length() == 0)
                    name = fileName;
                else
                    name = mkExt(name, fileName);
                // an XML file is first tried as an encoded document; on failure it is added as a plain file
                if(fileName.endsWith(".xml"))
                    try {
                        // Any failure while decoding, including a wrong type in the cast, is
                        // swallowed. The XML file then continues through the remaining checks and,
                        // if its name is free and does not end in ".mp3", is added as an
                        // "application/zip" document.
                        Document doc = (Document)ContentHandlerFactory.getInstance().getHandler().decode(content);
                        Iterator iterator1 = documents.iterator();
                        do
                        {
                            if(!iterator1.hasNext())
                                break;
                            Document s = (Document)iterator1.next();
                            if(!s.getFilename().equals(name))
                                continue;
                            error("Name already exists in list");
                            return;
                        } while(true);
                        documents.add(doc);
                        reloadFilesTable();
                        return;
                    } catch(Throwable e) {}
                if(fileName.endsWith(".gif") || fileName.endsWith(".jpg") || fileName.endsWith(".jpeg") || fileName.endsWith(".png"))
                {
                    Iterator iterator = images.iterator();
                    do
                    {
                        if(!iterator.hasNext())
                            break;
                        Image s = (Image)iterator.next();
                        if(!s.getFilename().equals(name))
                            continue;
                        error("Name already exists in list");
                        return;
                    } while(true);
                    Image image = new Image();
                    image.setContent(content);
                    // Both jpg and jpeg map to "image/jpeg"; otherwise the last three characters
                    // are used, so "logo.png" gives "image/png" and "anim.gif" gives "image/gif".
                    image.setContentType("image/" + (fileName.endsWith(".jpg") || fileName.endsWith(".jpeg") ? "jpeg" : fileName.substring(fileName.length() - 3)));
                    image.setFilename(name);
                    images.add(image);
                    reloadFilesTable();
                    return;
                }
                if(fileName.endsWith(".css"))
                {
                    Iterator iterator2 = styles.iterator();
                    do
                    {
                        if(!iterator2.hasNext())
                            break;
                        Style s = (Style)iterator2.next();
                        if(!s.getFilename().equals(name))
                            continue;
                        error("Name already exists in list");
                        return;
                    } while(true);
                    Style style = new Style();
                    style.setContent(content);
                    style.setContentType("text/css");
                    style.setFilename(name);
                    styles.add(style);
                    reloadFilesTable();
                    return;
                }
                // Tested on the target name, which after mkExt carries the source's extension
                // unless a typed name already had a dot; "song.mp3" added as "clip" becomes
                // "clip.mp3" and is refused.
                if(name.toLowerCase().endsWith(".mp3"))
                {
                    error("File of this type can be send only as payload");
                    return;
                }
                Iterator iterator3 = documents.iterator();
                do
                {
                    if(!iterator3.hasNext())
                        break;
                    Document s = (Document)iterator3.next();
                    if(!s.getFilename().equals(name))
                        continue;
                    error("Name already exists in list");
                    return;
                } while(true);
                Document doc = new Document();
                doc.setContent(content);
                String mime;
                // Content type by extension: ".txt" is text/plain, and the Office and RTF
                // extensions all map to application/msword, so "sheet.xlsx" gets that type. ".pdf"
                // is application/pdf, and ".htm" and ".html" are text/html. Everything else, for
                // example "notes.odt" or "take.wav", is application/zip.
                if(fileName.endsWith(".txt"))
                    mime = "text/plain";
                else if(fileName.endsWith(".doc") || fileName.endsWith(".docx") || fileName.endsWith(".rtf") || fileName.endsWith(".xls") || fileName.endsWith(".xlsx") || fileName.endsWith(".ppt") || fileName.endsWith(".pptx"))
                    mime = "application/msword";
                else if(fileName.endsWith(".pdf"))
                    mime = "application/pdf";
                else if(fileName.endsWith(".htm") || fileName.endsWith(".html"))
                    mime = "text/html";
                else
                    mime = "application/zip";
                doc.setContentType(mime);
                doc.setFilename(name);
                documents.add(doc);
                reloadFilesTable();
                return;
            }
            catch(IOException ex)
            {
                error(ex.getMessage());
            }
        else
            filePathTextField.setText("");
    }

    /**
     * Marks the dialog as submitted before disposing, so the caller waiting on the modal dialog
     * sees isSubmit true and can read the getters.
     */
    private void okButtonActionPerformed(ActionEvent evt)
    {
        submit = true;
        dispose();
    }

    /**
     * Removes the selected row and its backing entry. The row's type name picks the list: styles
     * or images by type, anything else the documents list, which also holds attachments. Only the
     * first entry with a matching filename is removed. The break ends the for-each right after the
     * removal, since continuing to iterate could make the iterator throw
     * ConcurrentModificationException.
     */
    private void deleteFileButtonActionPerformed(ActionEvent evt)
    {
        int row = filesTable.getSelectedRow();
        if(row >= 0)
        {
            String name = (String)filesModel.getValueAt(row, 0);
            FileType type = FileType.getFileTypeByName((String)filesModel.getValueAt(row, 1));
            List<? extends PalFile> list = type == FileType.STYLE ? styles : type == FileType.IMAGE ? images : documents;
            for(PalFile file : list) {
                if(file.getFilename().equals(name))
                {
                    list.remove(file);
                    break;
                }
            }

            filesModel.removeRow(row);
            filesTable.repaint();
        }
    }

    /**
     * Writes everything collected to one XML file: the three lists as arrays, the form data as
     * NameValue pairs in insertion order, and the payload, all serialized by PalXStreamUtil.
     * Import reads the same structure back.
     */
    private void exportButtonActionPerformed(ActionEvent evt)
    {
        // The .xml check is case-sensitive, so "tests.XML" is saved as
        // "tests.XML.xml".
        if(exportChooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION)
        {
            File file = exportChooser.getSelectedFile();
            String filename = file.getAbsolutePath();
            if(!filename.endsWith(".xml"))
                filename = filename + ".xml";
            WorkflowDataExport export = new WorkflowDataExport();
            export.setDocuments(documents.toArray(new Document[documents.size()]));
            export.setImages(images.toArray(new Image[images.size()]));
            export.setStyles(styles.toArray(new Style[styles.size()]));
            // The array is sized from data and filled in one pass over its entries, so i ends at
            // exactly data.size().
            NameValue formData[] = new NameValue[data.size()];
            int i = 0;
            for(Map.Entry<String, String> entry : data.entrySet()) {
                formData[i++] = new NameValue(entry.getKey(), entry.getValue());
            }

            export.setPostData(formData);
            export.setPayload(payload);
            byte exportContent[] = PalXStreamUtil.getInstance().toByteArray(export);
            try
            {
                FileOutputStream os = new FileOutputStream(filename);
                os.write(exportContent);
                os.flush();
                os.close();
            }
            catch(Throwable t)
            {
                // The exception message is shown.
                JOptionPane.showMessageDialog(this, t.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * Replaces all dialog content with a previously exported file. The file is parsed first, and
     * the lists, map and payload are cleared only after parsing succeeds, so a file that fails to
     * parse leaves everything as it was and a generic error is shown. Null arrays in the file
     * leave the matching list empty, and the payload is taken as stored, which may be null.
     */
    private void importButtonActionPerformed(ActionEvent evt)
    {
        if(exportChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
        {
            File file = exportChooser.getSelectedFile();
            try
            {
                WorkflowDataExport export = (WorkflowDataExport)PalXStreamUtil.getInstance().read(new FileInputStream(file));
                documents.clear();
                images.clear();
                styles.clear();
                data.clear();
                if(null != export.getDocuments())
                    documents.addAll(Arrays.asList(export.getDocuments()));
                if(null != export.getImages())
                    images.addAll(Arrays.asList(export.getImages()));
                if(null != export.getStyles())
                    styles.addAll(Arrays.asList(export.getStyles()));
                if(null != export.getPostData())
                {
                    // If the file repeats a name, the later pair wins because put overwrites.
                    for(NameValue nv : export.getPostData()) {
                        data.put(nv.getName(), nv.getValue());
                    }

                }
                payload = export.getPayload();
                reloadFilesTable();
                reloadDataTable();
                reloadPayload();
            }
            catch(Throwable t)
            {
                JOptionPane.showMessageDialog(this, "Error reading exported data", "Error", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * Sets the payload to the content of the selected Pal file, of whatever kind the radio buttons
     * choose, replacing any earlier payload; this is how an MP3 attachment from the Pal can be
     * sent. Only one payload exists at a time.
     */
    private void addFromPalAsPayloadButtonActionPerformed(ActionEvent evt)
    {
        String palFileName = (String)filesComboBox.getSelectedItem();
        if(null == palFileName)
            return;
        FileType type = stylesRadioButton.isSelected() ? FileType.STYLE : imagesRadioButton.isSelected() ? FileType.IMAGE : attachmentsRadioButton.isSelected() ? FileType.ATTACHMENT : FileType.DOCUMENT;
        PalFile file = FileType.getFileFromPal(pal, type, palFileName);
        if(null != file)
        {
            payload = file.getContent();
            reloadPayload();
        }
    }

    /**
     * Reads the chosen local file whole into payload with no extension check, replacing any
     * earlier payload; a path that no longer exists clears the path field instead.
     */
    private void addFileAsPayloadButtonActionPerformed(ActionEvent evt)
    {
        if(filePathTextField.getText().trim().length() == 0)
            return;
        File file = new File(filePathTextField.getText());
        if(file.exists())
            try
            {
                FileInputStream is = new FileInputStream(file);
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                StreamReader.readStream(is, os);
                is.close();
                payload = os.toByteArray();
                reloadPayload();
            }
            catch(IOException ex)
            {
                error(ex.getMessage());
            }
        else
            filePathTextField.setText("");
    }

    /**
     * Clears the payload, so getPayload returns null and the label shows "not specified".
     */
    private void deletePayloadButtonActionPerformed(ActionEvent evt)
    {
        payload = null;
        reloadPayload();
    }

    /**
     * Source of Pal files and Data entries for the combo boxes and add buttons; replaced through
     * setPal.
     */
    private Pal pal;
    private JFileChooser chooser;
    /**
     * Shared by Export and Import, limited to .xml files and opened in the tests folder chosen in
     * the constructor.
     */
    private JFileChooser exportChooser;
    /**
     * Form data keyed by name in insertion order; formTable only mirrors it.
     */
    private LinkedHashMap<String, String> data;
    private List<Document> documents;
    private List<Image> images;
    private List<Style> styles;
    /**
     * Request body bytes, null when none is set.
     */
    private byte payload[];
    private boolean submit;
    private javax.swing.JButton addFileAsPayloadButton;
    private javax.swing.JButton addFromFileButton;
    private javax.swing.JButton addFromPalAsPayloadButton;
    private javax.swing.JButton addNameValueButton;
    private javax.swing.JButton addPalDataButton;
    private javax.swing.JButton addPalFileButton;
    private javax.swing.JRadioButton attachmentsRadioButton;
    private javax.swing.JButton browseButton;
    private javax.swing.ButtonGroup buttonGroup;
    private javax.swing.JButton cancelButton;
    /**
     * Model of formTable, rebuilt from data by reloadDataTable.
     */
    private javax.swing.table.DefaultTableModel formModel;
    private javax.swing.JButton deleteButton;
    private javax.swing.JButton deleteFileButton;
    private javax.swing.JButton deletePayloadButton;
    private javax.swing.JRadioButton documentsRadioButton;
    private javax.swing.JButton exportButton;
    private javax.swing.JLabel fileNameLabel;
    private javax.swing.JTextField fileNameTextField;
    private javax.swing.JTextField filePathTextField;
    private javax.swing.JComboBox filesComboBox;
    private javax.swing.JPanel filesPanel;
    private javax.swing.JTable filesTable;
    private javax.swing.JPanel formPanel;
    private javax.swing.JScrollPane formScrollPane;
    private javax.swing.JTable formTable;
    private javax.swing.JLabel fromFileLabel;
    private javax.swing.JLabel fromPalFileLabel;
    private javax.swing.JRadioButton imagesRadioButton;
    private javax.swing.JButton importButton;
    private javax.swing.JLabel nameLabel;
    private javax.swing.JTextField nameTextField;
    private javax.swing.JButton okButton;
    private javax.swing.JComboBox palDataComboBox;
    private javax.swing.JLabel payloadLabel;
    private javax.swing.JLabel requestPayloadLabel;
    private javax.swing.JRadioButton stylesRadioButton;
    private javax.swing.JLabel valueLabel;
    private javax.swing.JTextField valueTextField;
    private javax.swing.JLabel addPalNameValueLabel;
    /**
     * Model of filesTable, rebuilt from the three lists by reloadFilesTable.
     */
    private javax.swing.table.DefaultTableModel filesModel;
    private javax.swing.JScrollPane filesScrollPane;
}
