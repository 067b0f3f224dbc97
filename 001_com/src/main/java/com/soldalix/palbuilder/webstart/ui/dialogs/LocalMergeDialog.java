/*
 * Merges a Pal read from a local .pal file into the model's shadow Pal and queues repository
 * change items for the result. Browse fills a read-only path field through a file chooser limited
 * to .pal files, and three checkboxes choose whether new entries are added, existing ones replaced
 * and missing ones removed. OK reads the file. It then handles each file type other than UNKNOWN,
 * and after that the data, datalist, dataset and dataview maps, always running the delete step
 * before the add-or-replace step. Both steps compare the file's entries with the shadow Pal and
 * the parent Pal and add their items to the shadow Pal's change list, and the shadow Pal is then
 * handed back to the model through resetShadowPal.
 */
package com.soldalix.palbuilder.webstart.ui.dialogs;

import com.veldalor.pal.Data;
import com.veldalor.pal.DataList;
import com.veldalor.pal.Dataset;
import com.veldalor.pal.Dataview;
import com.veldalor.pal.Pal;
import com.veldalor.pal.PalFile;
import com.veldalor.pal.RepositoryItem;
import com.veldalor.pal.RepositoryPayload;
import com.veldalor.pal.ShadowPal;
import com.veldalor.palbuilder.PalXStreamUtil;
import com.soldalix.palbuilder.editor.Log;
import com.soldalix.palbuilder.webstart.model.FileType;
import com.soldalix.palbuilder.webstart.model.PalManager;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.util.StreamReader;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;
import javax.swing.filechooser.FileFilter;

/**
 * Cancel, Escape and the window's close button all dispose the dialog without touching the model;
 * from OK it is disposed only after a merge that throws nothing.
 */
public class LocalMergeDialog extends EscapeSupportDialog {

    /**
     * Built once per dialog, so repeated Browse clicks reopen in the directory last used in it; it
     * starts in the last export directory when the local configuration has one.
     */
    private final JFileChooser chooser;

    /**
     * initComponents ends with pack, so the dialog already has its real size when
     * setLocationRelativeTo places it against the top frame.
     */
    public LocalMergeDialog() {
        super(PalbuilderModel.getInstance().getTopFrame(), true);
        initComponents();

        setLocationRelativeTo(PalbuilderModel.getInstance().getTopFrame());

        chooser = new JFileChooser();
        String lastExport = PalbuilderModel.getInstance().getLocalConfiguration().getLastExportDirectory();
        if (null != lastExport) {
            chooser.setCurrentDirectory(new File(lastExport));
        }
        // Shows directories, so the user can navigate, and files whose names end in .pal; the
        // check is case-sensitive, so a name ending in .PAL is hidden.
        chooser.setFileFilter(new FileFilter() {
            public boolean accept(File f) {
                return f.isDirectory() || f.getName().endsWith(".pal");
            }

            public String getDescription() {
                return "Pal files";
            }
        });
        // Without this the chooser would also offer an all-files filter, letting any file be
        // picked.
        chooser.setAcceptAllFileFilterUsed(false);
    }

    @Override
    protected void escapePressed() {
        cancelButtonActionPerformed();
    }

    /**
     * Creates the widgets, assigns the four fields declared at the end of the class and wires the
     * buttons to the handlers below.
     */
    private void initComponents() {
        final JButton cancelButton = new JButton();
        final JButton okButton = new JButton();
        final JPanel mainPanel = new JPanel();
        final JLabel pathLabel = new JLabel();
        pathTextField = new JTextField();
        final JButton browseButton = new JButton();
        newCheckBox = new JCheckBox();
        existingCheckBox = new JCheckBox();
        missingCheckBox = new JCheckBox();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Merge / Replace Pal");
        setResizable(false);
        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent evt) {
                cancelButtonActionPerformed();
            }
        });

        okButton.setText("OK");
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent evt) {
                okButtonActionPerformed();
            }
        });

        mainPanel.setBorder(BorderFactory.createEtchedBorder());
        pathLabel.setText("Local file:");
        // Not editable, so the path can only come from the chooser through Browse.
        pathTextField.setEditable(false);
        browseButton.setText("Browse...");
        browseButton.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent evt) {
                browseButtonActionPerformed();
            }
        });

        // All three options start selected, so pressing OK without changing them adds, replaces
        // and removes.
        newCheckBox.setSelected(true);
        newCheckBox.setText("add new files");

        existingCheckBox.setSelected(true);
        existingCheckBox.setText("replace existing files");

        missingCheckBox.setSelected(true);
        missingCheckBox.setText("remove missing files");

        final GroupLayout mainPanelLayout = new GroupLayout(mainPanel);
        mainPanel.setLayout(mainPanelLayout);
        // The path field has a preferred width of 241 and may grow, while the label and Browse
        // button keep their preferred widths.
        mainPanelLayout.setHorizontalGroup(
                mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(mainPanelLayout.createSequentialGroup().addContainerGap().addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(missingCheckBox).addComponent(existingCheckBox).addComponent(newCheckBox).addGroup(mainPanelLayout.createSequentialGroup().addComponent(pathLabel).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(pathTextField, GroupLayout.DEFAULT_SIZE, 241, Short.MAX_VALUE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(browseButton))).addContainerGap()));
        mainPanelLayout.setVerticalGroup(
                mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(mainPanelLayout.createSequentialGroup().addContainerGap().addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(pathLabel).addComponent(pathTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(browseButton)).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(newCheckBox).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(existingCheckBox).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(missingCheckBox).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

        final GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(GroupLayout.Alignment.TRAILING,
                layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING).addComponent(mainPanel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addGroup(layout.createSequentialGroup().addComponent(okButton).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(cancelButton))).addContainerGap()));
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(GroupLayout.Alignment.TRAILING,
                layout.createSequentialGroup().addContainerGap().addComponent(mainPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(cancelButton).addComponent(okButton)).addContainerGap()));
        // pack sizes the dialog to the layouts' preferred sizes; the constructor relies on this
        // before centering it.
        pack();
    }

    /**
     * Closes without reading the file or changing the model.
     */
    private void cancelButtonActionPerformed() {
        dispose();
    }

    private void browseButtonActionPerformed() {
        // Cancelling the chooser leaves the current path unchanged.
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            pathTextField.setText(chooser.getSelectedFile().getAbsolutePath());
        }
    }

    /**
     * Removes from shadow every entry whose name is absent from copy, along with any pending
     * change item of the same type and name. It then queues a delete item for every parent name
     * absent from copy. Names present in copy are never touched. Example: parent {a, b}, shadow
     * {a, c}, copy {a}. Here c leaves shadow and its pending items are dropped, and one delete
     * item is queued for b.
     */
    private <T> void deleteOnMerge(Map<String, T> copy, Map<String, T> shadow, Map<String, T> parent,
            RepositoryPayload changes, String type) {
        // The keys are copied into a list because removing from shadow while iterating its own key
        // set could throw ConcurrentModificationException.
        final List<String> names = new ArrayList<String>(shadow.keySet());
        for (String name : names) {
            // A key mapped to a null value in copy counts as absent here.
            if (null == copy.get(name)) {
                shadow.remove(name);
                // Both type and name must match, so a pending item for the same name under another
                // type stays queued.
                changes.getChanges().removeIf(item -> item.getType().equals(type) && item.getName().equals(name));
            }
        }

        // The list is reused for the parent pass; parent itself is never modified.
        names.clear();
        names.addAll(parent.keySet());
        // This pass ignores shadow, so a parent name missing from copy gets a delete item even
        // when the first pass removed nothing.
        for (String name : names) {
            if (null == copy.get(name)) {
                RepositoryItem item = new RepositoryItem();
                item.setName(name);
                item.setType(type);
                item.setAction(RepositoryItem.ACTION_DELETE);
                changes.getChanges().add(item);
            }
        }
    }

    /**
     * Adapts one object type to addReplaceOnMerge: getType gives the change item type, getName the
     * map key, replace copies content into the existing shadow object, and the two flags report
     * the dialog's options.
     */
    private interface ObjectInfo<T> {

        public String getType();

        public String getName(T object);

        public void replace(T original, T copy);

        public boolean isReplace();

        public boolean isAdd();
    }

    /**
     * Each copy entry is checked in order. If shadow has an entry of the same name, its contents
     * are replaced in place when replacing is on, and no change item is queued. Otherwise, if
     * parent has an entry under the name from PalManager.findOldName, the copy object itself goes
     * into shadow with an update item. Otherwise, when adding is on, it goes into shadow with an
     * insert item. An entry found in shadow or parent is never added, even when replacing is
     * off.
     */
    private <T> void addReplaceOnMerge(Map<String, T> copy, Map<String, T> shadow, Map<String, T> parent,
            RepositoryPayload changes, ObjectInfo<T> info) {
        // Example with replacing on and adding off: copy {a, b, c}, shadow {a}, parent holding b
        // under the name findOldName returns for b. Then a is updated in place with no item, b is
        // put into shadow with one update item, and c is skipped because adding is off.
        for (T copyFile : copy.values()) {
            boolean found = false;
            final T shadowObject = shadow.get(info.getName(copyFile));
            if (null != shadowObject) { // File has the same name in shadow
                found = true;
                if (info.isReplace()) {
                    // replace changes the object already in shadow, so every reference to that
                    // object sees the new content.
                    info.replace(shadowObject, copyFile);
                }
            }

            if (!found) {
                // Only shadow is searched by the copy's own name; parent is searched by the name
                // PalManager.findOldName returns for it.
                String parentName = PalManager.findOldName(info.getType(), info.getName(copyFile));
                final T parentObject = parent.get(parentName);
                if (null != parentObject) {
                    found = true;
                    if (info.isReplace()) {
                        // The new shadow entry is keyed by the copy's name, not by parentName.
                        shadow.put(info.getName(copyFile), copyFile);
                        RepositoryItem item = new RepositoryItem();
                        item.setName(info.getName(copyFile));
                        item.setAction(RepositoryItem.ACTION_UPDATE);
                        item.setType(info.getType());
                        changes.getChanges().add(item);
                    }
                }
            }

            // Reached only for names found in neither shadow nor parent.
            if (!found && info.isAdd()) {
                shadow.put(info.getName(copyFile), copyFile);
                RepositoryItem item = new RepositoryItem();
                item.setName(info.getName(copyFile));
                item.setAction(RepositoryItem.ACTION_INSERT);
                item.setType(info.getType());
                changes.getChanges().add(item);
            }
        }
    }

    /**
     * Returns early with an error message on an empty path or a missing file, leaving the dialog
     * open; any exception later is logged and also leaves the dialog open.
     */
    private void okButtonActionPerformed() {
        FileInputStream is = null;
        try {
            String path = pathTextField.getText();
            // A path made only of spaces counts as empty.
            if (path.trim().length() == 0) {
                error("Please specify file");
                return;
            }
            File palFile = new File(path);
            // exists is also true for a directory; FileInputStream then throws, and the catch
            // below logs it.
            if (!palFile.exists()) {
                error("File not found: " + palFile.getName());
                return;
            }

            is = new FileInputStream(palFile);
            // If the file holds something other than a Pal, the cast throws ClassCastException,
            // which the catch below logs before anything in the model has been changed.
            Pal copy = (Pal) PalXStreamUtil.getInstance().read(is); // Pal to be
            // 'merged'

            // / Pals and their shadow
            ShadowPal shadow = PalbuilderModel.getInstance().getShadowPal();
            Pal parent = PalbuilderModel.getInstance().getParentPal();

            // Runs after the file has been read and before any shadow map is read or changed.
            PalbuilderModel.getInstance().flushEditors();

            // / Merge options
            boolean delete = missingCheckBox.isSelected();
            boolean replace = existingCheckBox.isSelected();
            boolean add = newCheckBox.isSelected();

            // UNKNOWN is skipped; every other file type runs its delete step and then its
            // add-or-replace step before the next type starts.
            for (FileType fileType : FileType.values()) {
                if (FileType.UNKNOWN != fileType) {
                    if (delete) {
                        // Example: shadow files {a, b} and copy {a}. Then b leaves the shadow map
                        // and its pending items for this type are dropped, while a is left to the
                        // add-or-replace step.
                        Map<String, ? extends PalFile> checkMap = FileType.getFilesMapFromPal(shadow, fileType);
                        // Copied for the same reason as in deleteOnMerge: entries are removed from
                        // checkMap inside the loop.
                        final List<String> names = new ArrayList<String>(checkMap.keySet());
                        // / Delete in shadow
                        for (String name : names) {
                            // Each shadow entry is looked up in copy by its map key.
                            if (FileType.getFileFromPal(copy, fileType, name) == null) {
                                checkMap.remove(name);
                                // Drops pending items whose type is this file type's type name and
                                // whose name equals the removed key.
                                shadow.getChanges().getChanges()
                                        .removeIf(item -> item.getType().equals(fileType.getTypeName()) && item.getName().equals(name));
                            }
                        }

                        // / Send delete to server
                        checkMap = FileType.getFilesMapFromPal(parent, fileType);
                        // Every parent file missing from copy gets a delete item, whether or
                        // not its shadow entry was removed above.
                        for (PalFile parentFile : FileType.getFilesFromPal(parent, fileType)) {
                            if (FileType.getFileFromPal(copy, fileType, parentFile.getName()) == null) {
                                RepositoryItem item = new RepositoryItem();
                                item.setName(parentFile.getName());
                                item.setType(fileType.getTypeName());
                                item.setAction(RepositoryItem.ACTION_DELETE);
                                shadow.getChanges().getChanges().add(item);
                            }
                        }
                    }

                    // / Replace or add
                    final Collection<? extends PalFile> copyFiles = FileType.getFilesFromPal(copy, fileType);
                    // A null collection for this type in copy means there is nothing to add or
                    // replace.
                    if (null != copyFiles) {
                        for (PalFile copyFile : copyFiles) {
                            boolean found = false;
                            // Shadow is looked up by filename, while the change items below are
                            // named with getName.
                            final PalFile shadowFile = FileType.getFileFromPal(shadow, fileType, copyFile.getFilename());
                            if (null != shadowFile) { // File has the same name in
                                // shadow
                                found = true;
                                if (replace) {
                                    // Replacing an existing shadow file swaps its content in place
                                    // and queues no change item.
                                    shadowFile.setContent(copyFile.getContent());
                                }
                            }

                            if (!found) {
                                // Parent is searched under the name PalManager.findOldName gives
                                // for this type and filename.
                                String parentName = PalManager.findOldName(fileType.getTypeName(), copyFile.getFilename());
                                if (null != FileType.getFileFromPal(parent, fileType, parentName)) {
                                    // found is set even when replacing is off, so a file known to
                                    // the parent is never inserted as new.
                                    found = true;
                                    if (replace) {
                                        // The raw Map is needed because a map typed with ? extends
                                        // PalFile does not accept put.
                                        final Map map = FileType.getFilesMapFromPal(shadow, fileType);
                                        map.put(copyFile.getFilename(), copyFile);
                                        // / Send new / changed object to server
                                        RepositoryItem item = new RepositoryItem();
                                        item.setName(copyFile.getName());
                                        item.setAction(RepositoryItem.ACTION_UPDATE);
                                        item.setType(fileType.getTypeName());
                                        shadow.getChanges().getChanges().add(item);
                                    }
                                }
                            }

                            // Only files absent from both shadow and parent get an insert item.
                            if (!found && add) {
                                final Map map = FileType.getFilesMapFromPal(shadow, fileType);
                                map.put(copyFile.getFilename(), copyFile);

                                // / Send new / changed object to server
                                RepositoryItem item = new RepositoryItem();
                                item.setName(copyFile.getName());
                                item.setAction(RepositoryItem.ACTION_INSERT);
                                item.setType(fileType.getTypeName());
                                shadow.getChanges().getChanges().add(item);
                            }
                        }
                    }
                }
            }

            // The four data maps follow the same rules as the files, with data, datalist, dataset
            // and dataview as the change item types.
            if (delete) {
                // / Remove missing data
                deleteOnMerge(copy.getData(), shadow.getData(), parent.getData(), shadow.getChanges(), "data");

                // / Remove missing datalists
                deleteOnMerge(copy.getDatalists(), shadow.getDatalists(), parent.getDatalists(), shadow.getChanges(), "datalist");

                // / Remove missing datasets
                deleteOnMerge(copy.getDatasets(), shadow.getDatasets(), parent.getDatasets(), shadow.getChanges(), "dataset");

                // / Remove missing dataviews
                deleteOnMerge(copy.getDataviews(), shadow.getDataviews(), parent.getDataviews(), shadow.getChanges(), "dataview");
            }

            // With both options off, addReplaceOnMerge would change nothing, so the calls are
            // skipped.
            if (add || replace) {
                addReplaceOnMerge(copy.getData(), shadow.getData(), parent.getData(), shadow.getChanges(), new ObjectInfo<Data>() {
                    @Override
                    public String getType() {
                        return "data";
                    }

                    @Override
                    public String getName(Data object) {
                        return object.getName();
                    }

                    @Override
                    public void replace(Data original, Data copy) {
                        // Only the values are copied; other properties of the shadow Data stay as
                        // they are.
                        original.setValues(copy.getValues());
                    }

                    @Override
                    public boolean isReplace() {
                        return replace;
                    }

                    @Override
                    public boolean isAdd() {
                        return add;
                    }
                });

                addReplaceOnMerge(copy.getDatalists(), shadow.getDatalists(), parent.getDatalists(), shadow.getChanges(), new ObjectInfo<DataList>() {
                    @Override
                    public String getType() {
                        return "datalist";
                    }

                    @Override
                    public String getName(DataList object) {
                        return object.getName();
                    }

                    @Override
                    public void replace(DataList original, DataList copy) {
                        // Copies columns and records; other properties of the shadow list stay as
                        // they are.
                        original.setColumns(copy.getColumns());
                        original.setRecords(copy.getRecords());
                    }

                    @Override
                    public boolean isReplace() {
                        return replace;
                    }

                    @Override
                    public boolean isAdd() {
                        return add;
                    }
                });

                addReplaceOnMerge(copy.getDatasets(), shadow.getDatasets(), parent.getDatasets(), shadow.getChanges(), new ObjectInfo<Dataset>() {
                    @Override
                    public String getType() {
                        return "dataset";
                    }

                    @Override
                    public String getName(Dataset object) {
                        return object.getName();
                    }

                    @Override
                    public void replace(Dataset original, Dataset copy) {
                        // Only the fields are copied into the shadow dataset.
                        original.setFields(copy.getFields());
                    }

                    @Override
                    public boolean isReplace() {
                        return replace;
                    }

                    @Override
                    public boolean isAdd() {
                        return add;
                    }
                });

                addReplaceOnMerge(copy.getDataviews(), shadow.getDataviews(), parent.getDataviews(), shadow.getChanges(), new ObjectInfo<Dataview>() {
                    @Override
                    public String getType() {
                        return "dataview";
                    }

                    @Override
                    public String getName(Dataview object) {
                        return object.getName();
                    }

                    @Override
                    public void replace(Dataview original, Dataview copy) {
                        // Fields, datasets and relations are copied; other dataview properties
                        // stay as they are.
                        original.setFields(copy.getFields());
                        original.setDatasets(copy.getDatasets());
                        original.setRelations(copy.getRelations());
                    }

                    @Override
                    public boolean isReplace() {
                        return replace;
                    }

                    @Override
                    public boolean isAdd() {
                        return add;
                    }
                });
            }

            // Reached only when nothing above threw; the shadow with its new change items goes
            // back to the model before the dialog closes.
            PalbuilderModel.getInstance().resetShadowPal(shadow);

            dispose();
        } catch (Exception ex) {
            Log.error(ex);
        } finally {
            // Runs on every exit, including the early returns, where is is still null.
            StreamReader.closeQuietly(is);
        }
    }

    /**
     * Created in initComponents and read only when OK is pressed.
     */
    private JCheckBox existingCheckBox;
    private JCheckBox missingCheckBox;
    private JCheckBox newCheckBox;
    private JTextField pathTextField;

}
