/*
 * Shows a modal Swing dialog that gathers a tunnel workflow request: an action string, a workflow
 * name, and a payload taken from one of three sources chosen by radio buttons. The payload can be
 * typed JSON, a file on disk, or a script stored in the Pal. The constructor builds the form, but
 * the workflow list is only filled by setPal, and the script list is only filled when "From
 * Script" becomes selected. Pressing OK builds the payload and closes the dialog only if a payload
 * was produced. The caller then reads isSubmit, getAction, getWorkflow and getPayload.
 */
package com.soldalix.palbuilder.webstart.ui.webservices;

import com.veldalor.pal.Pal;
import com.veldalor.pal.PalFile;
import com.veldalor.pal.Workflow;
import com.soldalix.palbuilder.webstart.model.FileType;
import com.soldalix.palbuilder.webstart.ui.dialogs.EscapeSupportDialog;
import com.soldalix.palbuilder.webstart.util.StreamReader;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

public class RunTunnelWorkflowDialog extends EscapeSupportDialog {
    private Pal pal;
    private JFileChooser chooser = new JFileChooser();
    private LinkedHashMap<String, String> data = new LinkedHashMap<>();
    /**
     * Bytes built by setupPayload when OK is pressed; null means no payload was produced, and the
     * dialog then stays open.
     */
    private byte[] payload;
    /**
     * Becomes true only after OK has produced a payload; Cancel, Escape and a failed OK leave it
     * false.
     */
    private boolean submit;
    private JTextField actionTextField;
    private JRadioButton payloadRadioButton;
    private JTextArea payloadTextArea;
    private JRadioButton fileRadioButton;
    private JTextField filePathTextField;
    private JComboBox filesComboBox;
    private JComboBox workflowComboBox;
    private JButton okButton;
    private JRadioButton scriptsRadioButton;

    /**
     * initComponents must run first because okButton, scriptsRadioButton and the combo boxes are
     * created there and used in the lines below.
     */
    public RunTunnelWorkflowDialog(JFrame parent, Pal pal) {
        super(parent, true);
        initComponents();
        this.setLocationRelativeTo(parent);
        getRootPane().setDefaultButton(okButton);
        this.pal = pal;

        // An ItemListener fires only when the selection changes, so the script list is rebuilt
        // once when "From Script" becomes selected.
        ItemListener radioButtonListener = new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    reloadPalFiles();
                }
            }
        };
        scriptsRadioButton.addItemListener(radioButtonListener);
        // Removing the accept-all filter leaves only the custom filter, so the chooser shows
        // directories plus .txt, .json and .js files.
        chooser.setFileFilter(new FileFilter());
        chooser.setAcceptAllFileFilterUsed(false);
    }

    /**
     * Clears and refills the script combo with the names of SCRIPT files whose content is not
     * null; a null collection leaves it empty, and any previous selection is lost.
     */
    private void reloadPalFiles() {
        FileType type = FileType.SCRIPT;

        filesComboBox.removeAllItems();
        // The cast relies on the combo keeping the DefaultComboBoxModel a JComboBox creates by
        // default; adding to an empty DefaultComboBoxModel selects the first element, so a script
        // is preselected.
        DefaultComboBoxModel model = (DefaultComboBoxModel) filesComboBox.getModel();
        model.removeAllElements();

        Collection<? extends PalFile> files = FileType.getFilesFromPal(pal, type);
        if (files != null) {
            for (PalFile file : files) {
                if (file.getContent() != null) {
                    model.addElement(file.getFilename());
                }
            }
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {
        JPanel filesPanel = new JPanel();
        filesPanel.setBorder(BorderFactory.createTitledBorder("Actions and Payload"));

        JLabel actionLabel = new JLabel();
        actionTextField = new JTextField();

        actionLabel.setText("Action:");

        JLabel workflowLabel = new JLabel();
        workflowLabel.setText("Workflow:");

        payloadRadioButton = new JRadioButton();
        // Five rows by twenty columns sets the preferred size of the JSON area inside its scroll
        // pane.
        payloadTextArea = new JTextArea(5, 20);

        JScrollPane payloadScrollPane = new JScrollPane(payloadTextArea);
        payloadTextArea.setEditable(true);

        payloadRadioButton.setText("Payload (JSON):");
        // JSON is the default source, so OK on an untouched form sends "{}".
        payloadRadioButton.setSelected(true);

        fileRadioButton = new JRadioButton();
        filePathTextField = new JTextField();

        fileRadioButton.setText("From File:");

        filePathTextField.setEditable(true);
        // Pressing Enter in the path field switches the source to "From File".
        filePathTextField.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                fileRadioButton.setSelected(true);
            }
        });        JButton browseButton = new JButton();
        browseButton.setText("Browse...");
        browseButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                browseButtonActionPerformed();
            }
        });

        scriptsRadioButton = new JRadioButton();
        scriptsRadioButton.setText("From Script:");
        scriptsRadioButton.setSelected(false);

        filesComboBox = new JComboBox<>();
        filesComboBox.setSelectedIndex(-1);
        // Picking a script switches the source to "From Script".
        filesComboBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                scriptsRadioButton.setSelected(true);
            }
        });

        workflowComboBox = new JComboBox<>();
        workflowComboBox.setSelectedIndex(-1);

        // The group keeps one source selected at a time, which lets setupPayload run a single
        // branch.
        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(payloadRadioButton);
        buttonGroup.add(fileRadioButton);
        buttonGroup.add(scriptsRadioButton);

        okButton = new JButton();

        okButton.setText("OK");
        okButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                okButtonActionPerformed();
            }
        });

        JButton cancelButton = new JButton();

        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cancelButtonActionPerformed();
            }
        });

        // Closing from the window frame disposes without touching submit, so the caller sees
        // false.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Tunnel Workflow Request");
        setResizable(false);

        // Three columns: labels and radio buttons, then the inputs stretching from their minimum
        // widths, then the Browse button.
        GroupLayout filesPanelLayout = new GroupLayout(filesPanel);
        filesPanel.setLayout(filesPanelLayout);
        filesPanelLayout.setHorizontalGroup(
                filesPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(filesPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(filesPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, filesPanelLayout.createSequentialGroup()
                .addGroup(filesPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .                                addComponent(actionLabel)
                .                                addComponent(workflowLabel)
                .                                addComponent(payloadRadioButton)
                .                                addComponent(fileRadioButton)
                .addComponent(scriptsRadioButton))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(filesPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(actionTextField, GroupLayout.DEFAULT_SIZE, 311, Short.MAX_VALUE)
                        .addComponent(workflowComboBox, 0, 152, Short.MAX_VALUE)
                        .addComponent(payloadScrollPane)
                        .addComponent(filePathTextField, GroupLayout.DEFAULT_SIZE, 152, Short.MAX_VALUE)
                        .addComponent(filesComboBox, 0, 152, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(filesPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, filesPanelLayout.createSequentialGroup()
                .addComponent(browseButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED))
                .addGroup(filesPanelLayout.createSequentialGroup()
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)))
                .addContainerGap()))));
        // Rows run top to bottom as action, workflow, JSON payload, file path with Browse, and
        // script combo.
        filesPanelLayout.setVerticalGroup(
                filesPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(filesPanelLayout.createSequentialGroup()
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(filesPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(actionLabel)
                .addComponent(actionTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(filesPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(workflowLabel)
                .addComponent(workflowComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(filesPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(payloadRadioButton)
                .addComponent(payloadScrollPane))
                .addGroup(filesPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(fileRadioButton)
                .addComponent(filePathTextField)
                .addComponent(browseButton))
                .addGap(13, 13, 13)
                .addGroup(filesPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(scriptsRadioButton)
                .addComponent(filesComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

        // The outer layout puts the form panel above the OK and Cancel buttons, which are pushed
        // to the right by a stretchable gap.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addComponent(filesPanel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(layout.createSequentialGroup()
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 383, Short.MAX_VALUE)
                .addComponent(okButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(cancelButton)))
                .addContainerGap()));
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(filesPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(cancelButton)
                .addComponent(okButton))
                .addContainerGap()));

        // Sizes the dialog to its preferred layout; it cannot be resized afterwards.
        pack();
    }

    public LinkedHashMap<String, String> getData() {
        return data;
    }

    /**
     * Meaningful only when isSubmit is true; it is null until OK succeeds.
     */
    public byte[] getPayload() {
        return payload;
    }

    /**
     * Resetting to null first means a source that fails leaves payload null, which
     * okButtonActionPerformed reads as failure.
     */
    private void setupPayload() {
        payload = null;
        if (payloadRadioButton.isSelected()) {
            addJsonAsPayload();
        }
        if (fileRadioButton.isSelected()) {
            addFileAsPayload();
        }
        if (scriptsRadioButton.isSelected()) {
            addScriptAsPayload();
        }
    }

    /**
     * Returns the raw text without trimming; it may be empty.
     */
    public String getAction() {
        return actionTextField.getText();
    }

    /**
     * Returns null when nothing is selected, for example when setPal found no tunnel workflows.
     */
    public String getWorkflow() {
        if (workflowComboBox.getSelectedIndex() >= 0) {
            return workflowComboBox.getSelectedItem().toString();
        }
        return null;
    }

    public boolean isSubmit() {
        return submit;
    }

    /**
     * Treats Escape the same as Cancel.
     */
    @Override
    protected void escapePressed() {
        cancelButtonActionPerformed();
    }

    private void cancelButtonActionPerformed() {
        submit = false;
        dispose();
    }

    /**
     * Accepts directories so the user can navigate. Files are accepted by the lowercased text
     * after the last dot: "Data.JSON" has its dot at 4 and extension "json", so it is accepted.
     * ".json" (dot at 0) and "notes." (dot at the end) are rejected, and so are names with no dot.
     */
    private class FileFilter extends javax.swing.filechooser.FileFilter {

        private List<String> exts = new ArrayList<>();

        public FileFilter() {
            exts.add("txt");
            exts.add("json");
            exts.add("js");
        }

        @Override
        public boolean accept(File f) {
            if (f.isDirectory()) {
                return true;
            }

            String name = f.getName().toLowerCase();
            int i = name.lastIndexOf('.');
            if (i > 0 && i < name.length() - 1) {
                String ext = name.substring(i + 1);
                return exts.contains(ext);
            } else {
                return false;
            }
        }

        @Override
        public String getDescription() {
            return "JSON content files";
        }
    }

    public Pal getPal() {
        return pal;
    }

    /**
     * Replaces the Pal and rebuilds the workflow list from WORKFLOW files that are tunnel services
     * and have a filename. The cast assumes every file returned for WORKFLOW is a Workflow.
     */
    public void setPal(Pal pal) {
        this.pal = pal;

        FileType type = FileType.WORKFLOW;

        // The current selection is captured before clearing so it can be restored by name.
        // Example: with "b" selected and a new list "a","b", the model first auto-selects "a",
        // then "b" is reselected. If "b" is gone, the first entry stays selected.
        String selectedWorkflow = null;
        if (workflowComboBox.getSelectedIndex() >= 0) {
            selectedWorkflow = workflowComboBox.getSelectedItem().toString();
        }

        workflowComboBox.removeAllItems();
        DefaultComboBoxModel model = (DefaultComboBoxModel) workflowComboBox.getModel();
        model.removeAllElements();

        Collection<? extends PalFile> files = FileType.getFilesFromPal(pal, type);
        if (files != null) {
            for (PalFile file : files) {
                Workflow wf = (Workflow) file;
                if (wf.isTunnelService() && (file.getFilename() != null)) {
                    model.addElement(file.getFilename());
                    if (file.getFilename().equals(selectedWorkflow)) {
                        model.setSelectedItem(file.getFilename());
                    }
                }
            }
        }
    }

    /**
     * On approval, stores the absolute path and selects "From File"; cancelling the chooser leaves
     * the field unchanged.
     */
    private void browseButtonActionPerformed() {
        if (JFileChooser.APPROVE_OPTION == chooser.showOpenDialog(this)) {
            File file = chooser.getSelectedFile();
            filePathTextField.setText(file.getAbsolutePath());
            fileRadioButton.setSelected(true);
        }
    }

    /**
     * When no payload is produced the dialog stays open, so the user can change the source and try
     * again.
     */
    private void okButtonActionPerformed() {
        submit = false;
        setupPayload();
        if (payload == null) {
            return;
        }
        submit = true;
        dispose();
    }

    /**
     * Empty text becomes "{}" so this source always yields a payload; whitespace-only text is kept
     * as is. The text is not parsed as JSON, and getBytes encodes it with the platform default
     * charset.
     */
    private void addJsonAsPayload() {
        String json = payloadTextArea.getText();
        if (json.isEmpty()) {
            json = "{}";
        }
        payload = json.getBytes();
    }

    /**
     * Looks the script up by the name shown in the combo. If the lookup returns null, payload
     * stays null and OK does nothing.
     */
    private void addScriptAsPayload() {
        String palFileName = (String) filesComboBox.getSelectedItem();
        if (null == palFileName) {
            error("No Script Selected!");
            return;
        }
        FileType type = FileType.SCRIPT;
        PalFile file = FileType.getFileFromPal(pal, type, palFileName);
        if (null != file) {
            payload = file.getContent();
        }
    }

    /**
     * The blank check trims the path, but the File is built from the untrimmed text.
     */
    private void addFileAsPayload() {
        fileRadioButton.setSelected(true);
        if (filePathTextField.getText().trim().length() == 0) {
            error("No file chosen!");
            return;
        }
        File file = new File(filePathTextField.getText());
        // A path that does not exist clears the field and produces no payload, so OK leaves the
        // dialog open with an empty path.
        if (file.exists()) {
            try {
                // The whole file is copied into memory, and its bytes become the payload
                // unchanged.
                FileInputStream is = new FileInputStream(file);
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                StreamReader.readStream(is, os);
                is.close();
                payload = os.toByteArray();
            } catch (IOException ex) {
                error(ex.getMessage());
            }
        } else {
            filePathTextField.setText("");
        }
    }
}
