package com.soldalix.palbuilder.webstart.ui.explorer;

import com.veldalor.pal.Data;
import com.veldalor.pal.DataList;
import com.veldalor.pal.Dataview;
import com.veldalor.pal.PalFile;
import com.soldalix.palbuilder.webstart.model.FileType;
import com.soldalix.palbuilder.webstart.model.PalChangeListener;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.ui.dialogs.DialogUtil;
import com.soldalix.palbuilder.webstart.ui.icons.IconCache;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

// Tree panel that lists the pal's files, datasets, dataviews, data and datalists, with the
// context menus for the tree selection.
public class Explorer extends JPanel implements PalChangeListener {

    private final JTree tree;
    private final Map<PalFile, DefaultMutableTreeNode> fileNodes;
    private DefaultMutableTreeNode datasetsNode;
    private DefaultMutableTreeNode dataviewsNode;
    private DefaultMutableTreeNode dataNode;
    private DefaultMutableTreeNode dataListsNode;

    // clipboards for files, data and datalists
    private List<FileClipboardItem> clipboardItems;
    /**
     * Null means nothing has been copied; the paste entries for data and datalists appear only
     * when these are set.
     */
    private ClipboardItem<Data> dataClipboard;
    private ClipboardItem<DataList> datalistClipboard;

    /**
     * Replaces the contents of one datalist from a spreadsheet through the shared dialog.
     */
    private class ReplaceDatalistAction extends AbstractAction {

        private final DataList dl;

        ReplaceDatalistAction(DataList dl) {
            super();
            putValue(NAME, "Replace");
            putValue(SMALL_ICON, IconCache.getInstance().get("file-replace"));
            this.dl = dl;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            DialogUtil.getInstance().replaceSpreadsheet(dl);
        }

    }

    private class NewAction extends AbstractAction {

        private final FileType type;
        /**
         * Stays null for the one-argument constructor, which creates the file at the category's
         * top level rather than in a folder.
         */
        private String folder;

        NewAction(FileType type) {
            super();
            putValue(NAME, "Create");
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, 0));
            putValue(SMALL_ICON, IconCache.getInstance().get("create"));
            this.type = type;
        }

        NewAction(FileType type, String folder) {
            this(type);
            this.folder = folder;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            PalFile file = DialogUtil.getInstance().createPalFile(type.getEditorFileType(), folder);
            // Nothing is opened when the dialog returns null.
            if (file != null)
                PalbuilderModel.getInstance().openInEditor(file, false);
        }

    }

    private class NewLoginAction extends AbstractAction {

        private final String folder;

        NewLoginAction(String folder) {
            this.folder = folder;
            putValue(NAME, "Create Login Page");
            putValue(SMALL_ICON, IconCache.getInstance().get("create-login"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            PalFile file = DialogUtil.getInstance().createPalFile((short) 5, folder,
                    true);
            if (file != null)
                PalbuilderModel.getInstance().openInEditor(file, false);
        }

    }

    /**
     * This is a menu entry that only displays its message with a warning icon; choosing it does
     * nothing.
     */
    private class NewNotImplemented extends AbstractAction {

        NewNotImplemented(String message) {
            super();
            putValue(NAME, message);
            putValue(SMALL_ICON, IconCache.getInstance().get("warning"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Not implemented
        }

    }

    private class NewDatasetAction extends AbstractAction {

        NewDatasetAction() {
            super();
            putValue(NAME, "Add Dataset");
            putValue(SMALL_ICON, IconCache.getInstance().get("create"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            datasetDialog.openDialog(null);
            if (!datasetDialog.isCanceled()) {
                List<String> names = new ArrayList<>();
                names.add(datasetDialog.getNewDataset().getName());
                PalbuilderModel.getInstance().getPalManager().addDataset(datasetDialog.getNewDataset());
                // Sync is tested before recreate, so if both are set the table is synced without
                // being dropped. The dataset is added to the pal before either sync runs.
                if (datasetDialog.isSync()) // Create and sync dataset
                    PalbuilderModel.getInstance().getServiceManager().syncDataset(names, false);
                else if (datasetDialog.isRecreate()) // Drop and create and sync table.
                    PalbuilderModel.getInstance().getServiceManager().syncDataset(names, true);
            }
        }

    }

    private class NewPalDataviewAction extends AbstractAction {

        NewPalDataviewAction() {
            super();
            putValue(NAME, "Add Pal Dataview");
            putValue(SMALL_ICON, IconCache.getInstance().get("dataview"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            Dataview view = dataviewDialog.openDialog(null);
            if (view != null)
                PalbuilderModel.getInstance().getPalManager().addDataview(view);
        }

    }

    private class NewDataAction extends AbstractAction {

        NewDataAction() {
            super();
            putValue(NAME, "Add Data");
            putValue(SMALL_ICON, IconCache.getInstance().get("create"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            Data data = dataDialog.openDialog(null);
            if (data != null)
                PalbuilderModel.getInstance().getPalManager().addData(data);
        }
    }

    private class SyncDatasetsAction extends AbstractAction {

        SyncDatasetsAction() {
            super();
            putValue(NAME, "Sync All");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // 0 is JOptionPane.YES_OPTION, so closing the dialog or answering No leaves the
            // datasets untouched. The names are copied into a new list rather than passing the key
            // set itself.
            if (0 == JOptionPane.showConfirmDialog(PalbuilderModel.getInstance().getTopFrame(),
                    "Are you sure you want to sync all datasets changes with database backend?",
                    "Synchronize Datasets", JOptionPane.YES_NO_OPTION))
                PalbuilderModel.getInstance().getServiceManager()
                        .syncDataset(new ArrayList<>(PalbuilderModel.getInstance().getPal().getDatasets().keySet()),
                                false);
        }

    }

    /**
     * p is in this panel's coordinates; every popup, including plugin ones, is shown relative to
     * this.
     */
    private void showPopup(Point p) {
        TreePath[] paths = tree.getSelectionPaths();
        if (paths != null && paths.length > 0) {
            JPopupMenu popup = new JPopupMenu();
            // A single selection gets the full context menu. A multi-selection gets only Cut, Copy
            // and Delete, and only in edit mode.
            if (paths.length < 2) {
                // single selection
                TreePath path = paths[0];
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
                // Plugin nodes supply their whole menu. This returns before the default popup is
                // built, so if the plugin returns null, no menu appears at all.
                if (node instanceof PluginNode pluginNode) {
                    JPopupMenu pluginPopup = pluginNode.getPlugin().getPopup(pluginNode);
                    if (pluginPopup != null)
                        pluginPopup.show(this, (int) p.getX(), (int) p.getY());
                    return;
                }
                Object userObject = node.getUserObject();
                if (userObject instanceof PalFileUserObject || userObject instanceof CategoryUserObject
                        || userObject instanceof PalFolderUserObject) {
                    FileType type;
                    String folder = null;
                    if (userObject instanceof PalFileUserObject palFileUserObject) {
                        PalFile file = palFileUserObject.getUserObject();
                        type = FileType.getFileType(file);
                        // Outside team mode this stays true, so the file actions below depend only
                        // on the deleted flag. In team mode they need edit rights on this
                        // particular file.
                        boolean locked = true;
                        if (PalbuilderModel.getInstance().isTeam())
                            locked = PalbuilderModel.getInstance().isEdit(file);
                        if (!palFileUserObject.isDeleted() && locked) {
                            popup.add(new FilePropertiesAction(palFileUserObject));
                            if (!palFileUserObject.isParent())
                                popup.add(new ReplaceAction(file));
                            if (!palFileUserObject.isDeleted() && !palFileUserObject.isOverlap())
                                popup.add(new DeleteFileAction(palFileUserObject));

                            if (!PalbuilderModel.getInstance().isTeam()) {
                                // Copy and Cut appear only outside team mode, and Cut is
                                // additionally hidden for overlapping files.
                                popup.addSeparator();
                                popup.add(new CopyAction());
                                if (!palFileUserObject.isDeleted() && !palFileUserObject.isOverlap())
                                    popup.add(new CutAction());
                            }

                            popup.addSeparator();
                            popup.add(new ExportFileAction(palFileUserObject.getUserObject()));

                        }
                        // Check-out and check-in for files of shadowed pals that are not deleted
                        if (!palFileUserObject.isDeleted() && PalbuilderModel.getInstance().isShadow()) {
                            popup.add(new CheckOutFileAction((NodeUserObject) userObject));
                            popup.add(new CheckInFileAction((NodeUserObject) userObject));
                        }
                        // Revert sits outside the rights check above, so deleted or overlapping
                        // files can be reverted even when their other actions are hidden.
                        if (palFileUserObject.isDeleted() || palFileUserObject.isOverlap())
                            popup.add(new RevertFileAction((PalFileUserObject) userObject));

                        addSCMMenu(popup, file, type, (PalFileUserObject) userObject);
                    } else {
                        if (userObject instanceof PalFolderUserObject) {
                            type = ((PalFolderUserObject) userObject).getFileType();
                            folder = ((PalFolderUserObject) userObject).getUserObject();
                        } else {
                            type = ((CategoryUserObject) userObject).getFileType();
                        }
                    }
                    // Creation, upload, import and folder actions belong to category and folder
                    // nodes, never to file nodes, and only in edit mode.
                    if (PalbuilderModel.getInstance().isEdit() && !(userObject instanceof PalFileUserObject)) {
                        PalFolderUserObject folderUserObject = userObject instanceof PalFolderUserObject
                                ? (PalFolderUserObject) userObject : null;
                        // folderUserObject is null for category nodes, which always pass. A
                        // deleted folder gets none of the creation, paste or folder actions.
                        if (null == folderUserObject || !folderUserObject.isDeleted()) {
                            // Only these types get a Create entry. Other types, such as IMAGE, can
                            // only be filled by upload, paste or import.
                            switch (type) {
                                case EMAIL :
                                case FRAGMENT :
                                case PAGE :
                                case SCRIPT :
                                case STYLE :
                                case WIZARD :
                                case WORKFLOW :
                                case DOCUMENT :
                                case ATTACHMENT :
                                    popup.add(new NewAction(type, folder));
                                    break;
                                default :
                            }
                            if (type == FileType.PAGE) {
                                popup.add(new NewLoginAction(folder));
                            }
                            popup.add(new UploadAction(type, folder));
                            if (type == FileType.IMAGE)
                                popup.add(new PasteImageFromClipboard(folderUserObject));
                            popup.addSeparator();
                            popup.add(new FromAnotherAction(type, folder));
                            popup.addSeparator();
                            popup.add(new NewFolderAction(type, node));
                            // The unused-file scan is not offered for repositories or shadowed pals
                            if (userObject instanceof CategoryUserObject && !PalbuilderModel.getInstance().isRepository()
                                    && !PalbuilderModel.getInstance().isShadow()) {
                                FileType fileType = ((CategoryUserObject) userObject).getFileType();
                                if (fileType == FileType.IMAGE || fileType == FileType.STYLE
                                        || fileType == FileType.SCRIPT || fileType == FileType.FRAGMENT) {
                                    popup.addSeparator();
                                    if (fileType == FileType.IMAGE)
                                        popup.add(new PreviewImagesAction());
                                    popup.add(new ScanForUnusedFiles(type));
                                }
                            }
                            // In team mode, folders cannot be renamed, moved or deleted. Move is
                            // hidden for parent folders and Delete for overlapping ones.
                            if (folderUserObject != null && !PalbuilderModel.getInstance().isTeam()) {
                                popup.add(new RenameFolderAction(folderUserObject));
                                if (!folderUserObject.isParent())
                                    popup.add(new MoveFolderAction(folderUserObject));
                                if (!folderUserObject.isOverlap())
                                    popup.add(new DeleteFolderAction(folderUserObject));
                            }
                            // clipboardItems is either null or non-empty: only its first item's
                            // type is compared, so a mixed clipboard is judged by that item, and
                            // an empty list would make get(0) throw. Paste is offered only on a
                            // node of the same file type.
                            if (clipboardItems != null) {
                                PalFile tmpFile = clipboardItems.get(0).item;
                                if (type == FileType.getFileType(tmpFile)) {
                                    popup.addSeparator();
                                    popup.add(new PasteAction(folder));
                                }
                            }
                            if (PalbuilderModel.getInstance().isShadow()) {
                                popup.add(new CheckOutFileAction((NodeUserObject) userObject));
                                popup.add(new CheckInFileAction((NodeUserObject) userObject));
                            }
                        }
                        // This is kept outside the not-deleted block so that a deleted folder
                        // still gets Revert even though it gets no creation actions.
                        if (folderUserObject != null && (folderUserObject.isOverlap() || folderUserObject.isDeleted()))
                            popup.add(new RevertFolderAction(folderUserObject));

                        // Adding Search global options
                        if (userObject instanceof PalFolderUserObject) {
                            popup.addSeparator();
                            popup.add(new SearchGlobalAction((PalFolderUserObject) userObject));
                            // folderUserObject is non-null here because userObject was just
                            // matched as a PalFolderUserObject.
                            if (folderUserObject.getFileType() == FileType.IMAGE)
                                popup.add(new PreviewImagesAction(folderUserObject));
                        } else {
                            popup.addSeparator();
                            popup.add(new SearchGlobalAction((CategoryUserObject) userObject));
                        }
                        // The file type's text doubles as the SCM folder name. folder is null when
                        // a category node is selected.
                        addSCMFolderMenu(popup, type.toString(), folder);
                    }
                } else if (userObject instanceof DatasetUserObject datasetUserObject) {
                    if (!datasetUserObject.isDeleted()) {
                        popup.add(new ViewDatasetAction(datasetUserObject));

                        // Viewing needs no rights. Editing needs rights on this dataset, and
                        // deleting also needs global edit rights, non-team mode and no overlap.
                        if (PalbuilderModel.getInstance().isEdit(datasetUserObject.userObject)) {
                            popup.add(new EditDatasetAction(datasetUserObject));
                            if (!PalbuilderModel.getInstance().isTeam() && !datasetUserObject.isOverlap()
                                    && PalbuilderModel.getInstance().isEdit())
                                popup.add(new DeleteDatasetAction(datasetUserObject));
                        }
                    }
                    // Revert for datasets requires global edit rights. The dataview and data
                    // branches below offer Revert without that check.
                    if ((datasetUserObject.isDeleted() || datasetUserObject.isOverlap())
                            && PalbuilderModel.getInstance().isEdit())
                        popup.add(new RevertDatasetAction(datasetUserObject));
                } else if (userObject instanceof DataviewUserObject dataviewUserObject) {
                    if (!dataviewUserObject.isDeleted()) {
                        popup.add(new ViewDataviewAction(dataviewUserObject));
                        if (PalbuilderModel.getInstance().isEdit(dataviewUserObject.userObject)) {
                            popup.add(new EditPalDataviewAction(dataviewUserObject));
                            // In team mode, dataviews cannot be copied or deleted from here, even
                            // with edit rights on them.
                            if (!PalbuilderModel.getInstance().isTeam())
                                popup.add(new CopyDataViewAction(dataviewUserObject));

                            if (!PalbuilderModel.getInstance().isTeam() && !dataviewUserObject.isOverlap())
                                popup.add(new DeleteDataviewAction(dataviewUserObject));
                        }
                    }
                    if (dataviewUserObject.isDeleted() || dataviewUserObject.isOverlap())
                        popup.add(new RevertDataviewAction(dataviewUserObject));
                } else if (node == datasetsNode && PalbuilderModel.getInstance().isEdit()) {
                    if (PalbuilderModel.getInstance().isRepository())
                        popup.add(new NewNotImplemented("Datasets are not enabled for Repository Pals."));
                    else {
                        popup.add(new NewDatasetAction());
                        popup.addSeparator();
                        popup.add(new SyncDatasetsAction());
                        popup.add(new RecreateDatasetsAction());
                        // Importing datasets from another pal is hidden in team mode.
                        if (!PalbuilderModel.getInstance().isTeam()) {
                            popup.addSeparator();
                            popup.add(new FromAnotherAction("datasets"));
                        }
                        addSCMFolderMenu(popup, "datasets", null);
                    }
                } else if (node == dataviewsNode && PalbuilderModel.getInstance().isEdit()) {
                    if (PalbuilderModel.getInstance().isRepository())
                        popup.add(new NewNotImplemented("Dataviews are not enabled for Repository Pals."));
                    else {
                        popup.add(new NewPalDataviewAction());

                        if (!PalbuilderModel.getInstance().isTeam()) {
                            popup.addSeparator();
                            popup.add(new FromAnotherAction("dataviews"));
                        }
                        addSCMFolderMenu(popup, "dataviews", null);
                    }
                } else if (node == dataNode && PalbuilderModel.getInstance().isEdit()) {
                    popup.add(new NewDataAction());
                    popup.add(new UploadDataAction());
                    if (dataClipboard != null)
                        popup.add(new PasteDataAction());
                    // Unlike datasets and dataviews, data and datalists offer import from another
                    // pal in team mode as well.
                    popup.add(new FromAnotherAction("datas"));
                    addSCMFolderMenu(popup, "datas", null);
                } else if (userObject instanceof DataUserObject dataUserObject) {
                    if (!dataUserObject.isDeleted()) {
                        popup.add(new EditDataAction(dataUserObject));

                        // Editing data needs no per-item rights, but renaming, deleting, replacing
                        // and copying do.
                        if (PalbuilderModel.getInstance().isEdit(dataUserObject.userObject)) {
                            popup.add(new RenameDataAction(dataUserObject));
                            if (!dataUserObject.isOverlap())
                                popup.add(new DeleteDataAction(dataUserObject));
                            popup.add(new ReplaceDataAction(dataUserObject.getUserObject()));
                            if (!PalbuilderModel.getInstance().isTeam()) {
                                popup.addSeparator();
                                popup.add(new CopyDataAction());
                            }
                        }
                        popup.addSeparator();
                        popup.add(new ExportDataAction(dataUserObject.getUserObject()));
                    }
                    if (dataUserObject.isDeleted() || dataUserObject.isOverlap())
                        popup.add(new RevertDataAction(dataUserObject));
                } else if (node == dataListsNode && PalbuilderModel.getInstance().isEdit()) {
                    popup.add(new NewDataListAction());
                    popup.add(new UploadDataListAction());
                    if (datalistClipboard != null)
                        popup.add(new PasteDataListAction());
                    popup.add(new FromAnotherAction("datalists"));
                    addSCMFolderMenu(popup, "datalists", null);
                } else if (userObject instanceof DatalistUserObject datalistUserObject) {
                    if (!datalistUserObject.isDeleted()) {
                        popup.add(new EditDataListAction(datalistUserObject));

                        if (PalbuilderModel.getInstance().isEdit(datalistUserObject.userObject)) {
                            popup.add(new RenameDatalistAction(datalistUserObject));
                            if (!datalistUserObject.isOverlap())
                                popup.add(new DeleteDataListAction(datalistUserObject));
                            if (!PalbuilderModel.getInstance().isTeam()) {
                                popup.addSeparator();
                                popup.add(new CopyDatalistAction());
                            }
                        }
                        popup.addSeparator();
                        popup.add(new ExportDatalistAction(datalistUserObject.getUserObject()));

                        // Replace needs edit rights on the datalist and is hidden for datalists
                        // that come from a parent.
                        if (PalbuilderModel.getInstance().isEdit(datalistUserObject.userObject)
                                && !((DatalistUserObject) userObject).isParent()) {
                            popup.addSeparator();
                            popup.add(new ReplaceDatalistAction(((DatalistUserObject) userObject).getUserObject()));
                        }
                    }
                    if (datalistUserObject.isDeleted() || datalistUserObject.isOverlap())
                        popup.add(new RevertDatalistAction(datalistUserObject));
                } else if (userObject instanceof ReadmeUserObject) {
                    addSCMFolderMenu(popup, "Readme", null);
                } else if (userObject instanceof String && node.getParent() == null) {
                    addSCMFolderMenu(popup, "pal", null);
                } else if (userObject instanceof String){
                    addSCMFolderMenu(popup, (String) userObject, null);
                }
                // This shows whatever the branches above added, and the menu can be empty when no
                // branch matched.
                popup.show(this, (int) p.getX(), (int) p.getY());
            } else if (PalbuilderModel.getInstance().isEdit()) {
                // Multi-selection
                List<NodeUserObject> toDelete = new ArrayList<>();
                for (TreePath path : paths) {
                    DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
                    // Any plugin node in a multi-selection replaces the whole multi-selection menu
                    // with that plugin's popup, and the rest of the selection is ignored.
                    if (node instanceof PluginNode pluginNode) {
                        JPopupMenu pluginPopup = pluginNode.getPlugin().getPopup(pluginNode);
                        if (pluginPopup != null)
                            pluginPopup.show(this, (int) p.getX(), (int) p.getY());
                        return;
                    }

                    if (node.getUserObject() instanceof PalFileUserObject) {
                        PalFileUserObject o = (PalFileUserObject) node.getUserObject();
                        // Deleted files are still collected here and only overlapping ones are
                        // skipped. The other kinds must be neither deleted nor overlapping.
                        if (!o.isOverlap())
                            toDelete.add(o);
                    } else if (node.getUserObject() instanceof DatasetUserObject) {
                        DatasetUserObject o = (DatasetUserObject) node.getUserObject();
                        if (!o.isDeleted() && !o.isOverlap())
                            toDelete.add(o);
                    } else if (node.getUserObject() instanceof DataviewUserObject) {
                        DataviewUserObject o = (DataviewUserObject) node.getUserObject();
                        if (!o.isDeleted() && !o.isOverlap())
                            toDelete.add(o);
                    } else if (node.getUserObject() instanceof DataUserObject) {
                        DataUserObject o = (DataUserObject) node.getUserObject();
                        if (!o.isDeleted() && !o.isOverlap())
                            toDelete.add(o);
                    } else if (node.getUserObject() instanceof DatalistUserObject) {
                        DatalistUserObject o = (DatalistUserObject) node.getUserObject();
                        if (!o.isDeleted() && !o.isOverlap())
                            toDelete.add(o);
                    }
                }
                // The menu appears only if at least one selected item can be deleted. Cut and Copy
                // depend on the first collected item alone, so a mixed selection starting with a
                // file still gets them.
                if (toDelete.size() > 0) {
                    String folder = null;
                    NodeUserObject userObject = toDelete.get(0);
                    if(userObject instanceof PalFileUserObject) {
                        popup.add(new CutAction());
                        popup.add(new CopyAction());
                    }
                    popup.add(new DeleteMultipleAction(toDelete));

                    popup.show(this, (int) p.getX(), (int) p.getY());
                }
            }
        }
    }

    /**
     * @param palFile - updated file for node
     */
    private void updateNodeFile(PalFile palFile) {
        // Files are matched by filename, not by PalFile identity. Only the first match gets the
        // new content, and no match or a null or empty map leaves everything unchanged. palFile
        // must be non-null.
        if (fileNodes != null && fileNodes.size() > 0) {
            for (Map.Entry<PalFile, DefaultMutableTreeNode> node : fileNodes.entrySet()) {
                if (node.getKey().getFilename().equals(palFile.getFilename())) {
                    // The content is copied into the PalFile that keys the map, so the tree node
                    // and its key see the new content.
                    node.getKey().setContent(palFile.getContent());
                    break;
                }
            }
        }
    }

}
