package com.soldalix.palbuilder.webstart.ui.explorer;
import com.veldalor.pal.Data;
import com.veldalor.pal.DataList;
import com.veldalor.pal.Folder;
import com.veldalor.pal.PalFile;
import com.veldalor.pal.Readme;
import com.soldalix.palbuilder.editor.EventTracker;
import com.soldalix.palbuilder.editor.Log;
import com.soldalix.palbuilder.editor.textarea.EditorTextArea;
import com.soldalix.palbuilder.webstart.model.ChangedPalFiles;
import com.soldalix.palbuilder.webstart.model.FileType;
import com.soldalix.palbuilder.webstart.model.PalChangeListener;
import com.soldalix.palbuilder.webstart.model.PalManager;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.services.ContentHandlerFactory;
import com.soldalix.palbuilder.webstart.ui.AppMain;
import com.soldalix.palbuilder.webstart.ui.MainFrame;
import com.soldalix.palbuilder.webstart.ui.dialogs.DialogUtil;
import com.soldalix.palbuilder.webstart.ui.dialogs.SecureFieldsDialog;
import com.soldalix.palbuilder.webstart.ui.editors.AbstractEditor;
import com.soldalix.palbuilder.webstart.ui.editors.ImageGallery;
import com.soldalix.palbuilder.webstart.ui.editors.TextEditor;
import com.soldalix.palbuilder.webstart.util.StreamReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Tree panel that shows the Pal's files under one folder node per file-type category. It keeps
 * fileNodes, which maps each PalFile to its node, and folderNodes, keyed by category, in step with
 * PalChangeListener events.
 */
public class Explorer extends JPanel implements PalChangeListener {
    private final JTree tree;
    private final Map<PalFile, DefaultMutableTreeNode> fileNodes;
    private final Map<String, DefaultMutableTreeNode> folderNodes;
    private List<FileClipboardItem> clipboardItems;

    private void loadChangedFiles() {
        File changedFile = PalbuilderModel.getInstance().getChangedFile();
        if (changedFile != null && changedFile.exists()) {
            ChangedPalFiles changedFiles = null;
            try {
                // Only a missing file is caught here. A failed decode or a result that is not
                // ChangedPalFiles is not handled in this method.
                changedFiles = (ChangedPalFiles) ContentHandlerFactory.getInstance().getDefaultPlainHandler()
                        .decode(StreamReader.readStreamAsBytes(new FileInputStream(changedFile)));
            } catch (FileNotFoundException e) {
                Log.error(e);
            }

            if (changedFiles != null) {
                List<PalFile> files = changedFiles.getChangedPalFiles();
                if (files.size() > 0) {
                    // 0 is the Yes answer of a Yes/No dialog. Every node whose filename matches a
                    // saved file is opened, not just the first.
                    if (0 == JOptionPane.showConfirmDialog(PalbuilderModel.getInstance().getTopFrame(),
                            "Found locally saved Pal File changes. Do you want to reload the saved changes?",
                            "Load Saved Data", 0)) {
                        Iterator fileIterator = files.iterator();

                        while(fileIterator.hasNext()) {
                            PalFile palFile = (PalFile)fileIterator.next();
                            this.updateNodeFile(palFile);
                            Iterator nodeIterator = this.fileNodes.entrySet().iterator();

                            while(nodeIterator.hasNext()) {
                                Map.Entry<PalFile, DefaultMutableTreeNode> node = (Map.Entry)nodeIterator.next();
                                if (((PalFile)node.getKey()).getFilename().equals(palFile.getFilename())) {
                                    this.openNode((DefaultMutableTreeNode)node.getValue());
                                }
                            }
                        }

                        PalbuilderModel.getInstance().setDirty(true);
                    }

                    // The saved changes are cleared whether the user accepts or declines, so the
                    // prompt appears once. A null decode or an empty list leaves the file in
                    // place.
                    PalbuilderModel.getInstance().clearChangedFile();
                }
            }

        }
    }

    /**
     * Restores editors and caret positions saved to the editors file. Nothing runs when the tree
     * has no file nodes, and a decoded value that is not a Map is ignored.
     */
    private void openSavedEditors() {
        if (this.fileNodes != null && this.fileNodes.size() > 0) {
            File saveFile = PalbuilderModel.getInstance().getEditorsFile();
            if (saveFile != null && saveFile.exists()) {
                LinkedHashMap<String, Integer> savedEditors = null;

                try {
                    Object editorsObj = ContentHandlerFactory.getInstance().getDefaultPlainHandler().decode(StreamReader.readStreamAsBytes(new FileInputStream(saveFile)));
                    if (editorsObj instanceof Map) {
                        savedEditors = new LinkedHashMap<>((Map<String, Integer>) editorsObj);
                    }
                } catch (FileNotFoundException e) {
                    Log.error(e);
                }

                LinkedHashMap<Object, AbstractEditor> openedEditors = PalbuilderModel.getInstance().getEditorsSorted();
                if (savedEditors != null && savedEditors.size() > 0) {

                    // Keys are "folderType\filename", values are caret positions.
                    for (Map.Entry<String, Integer> entry : savedEditors.entrySet()) {
                        boolean match = false;
                        if (openedEditors != null) {
                            for (Map.Entry<Object, AbstractEditor> editor : openedEditors.entrySet()) {
                                if ((editor.getValue().getFile().getFolderType() + "\\" + editor.getValue().getFile().getFilename()).equals(entry.getKey()) && editor.getValue() instanceof TextEditor) {
                                    TextEditor textEditor = (TextEditor) editor.getValue();
                                    EditorTextArea textArea = textEditor.getEditorTextArea();
                                    textArea.setCaretPosition(entry.getValue());
                                    openedEditors.remove(editor);
                                    match = true;
                                    break;
                                }
                            }
                        }

                        // No open text editor matched, so the file is opened from its node. The
                        // caret is set on whatever editor openNode left current.
                        if (!match) {

                            for (Map.Entry<PalFile, DefaultMutableTreeNode> node : this.fileNodes.entrySet()) {
                                if ((node.getKey().getFolderType() + "\\" + node.getKey().getFilename()).equals(entry.getKey())) {
                                    this.openNode((DefaultMutableTreeNode) node.getValue());
                                    AbstractEditor editor = MainFrame.getInstance().getEditorsView().getCurrentEditor();
                                    if (editor instanceof TextEditor) {
                                        TextEditor textEditor = (TextEditor) editor;
                                        EditorTextArea textArea = textEditor.getEditorTextArea();
                                        textArea.setCaretPosition(entry.getValue());
                                    }
                                }
                            }

                        }
                    }

                }

            }
        }
    }

    /**
     * Opens the editor or dialog that fits the node's user object. The open is counted by
     * EventTracker even when nothing ends up opening.
     */
    private void openNode(DefaultMutableTreeNode node) {
        Object o = node.getUserObject();
        EventTracker.getInstance().openEditor();
        PalbuilderModel model = PalbuilderModel.getInstance();
        if (o instanceof PalFileUserObject) {
            PalFileUserObject palFileUserObject = (PalFileUserObject) o;
            // Deleted file nodes stay in the tree but do not open.
            if (!palFileUserObject.isDeleted()) {
                new EditFileAction(palFileUserObject).actionPerformed(null);
            }
        } else if (node.getUserObject() instanceof DatasetUserObject) {
            new EditDatasetAction((DatasetUserObject) node.getUserObject()).actionPerformed(null);
        } else if (node.getUserObject() instanceof DataviewUserObject) {
            new EditPalDataviewAction((DataviewUserObject) node.getUserObject()).actionPerformed(null);
        } else if (node.getUserObject() instanceof DataUserObject) {
            // In team mode, a data item opens only when the model allows editing it.
            if (model.isTeam()) {
                if (model.isEdit(((DataUserObject) node.getUserObject()).userObject)) {
                    new EditDataAction((DataUserObject) node.getUserObject()).actionPerformed(null);
                }
            } else {
                new EditDataAction((DataUserObject) node.getUserObject()).actionPerformed(null);
            }
        } else if (node.getUserObject() instanceof DatalistUserObject) {
            new EditDataListAction((DatalistUserObject) node.getUserObject()).actionPerformed(null);
        } else if ("Roles".equals(o)) {
            DialogUtil.getInstance().editRoles();
        } else if ("Custom Properties".equals(o)) {
            DialogUtil.getInstance().editCustomProperties();
        } else if ("Store Settings".equals(o)) {
            DialogUtil.getInstance().editStoreSettings();
        } else if ("Standard Properties".equals(o)) {
            if (PalbuilderModel.getInstance().getSession().isModulePal()) {
                DialogUtil.getInstance().editModulePalProperties();
            } else {
                DialogUtil.getInstance().editStandardProperties();
            }
        } else if ("Readme".equals(o.toString())) {
            if (PalbuilderModel.getInstance().isTeam()) {
                return;
            }
            ReadmeUserObject readmeUserObject = (ReadmeUserObject) model.getExplorer().readmeNode.getUserObject();
            // A Readme still held by the parent must be checked out into this shadow Pal before it
            // opens. Declining or a failed checkout leaves it closed.
            if (readmeUserObject.isParent()) {
                if (0 != JOptionPane.showConfirmDialog(PalbuilderModel.getInstance().getTopFrame(),
                        "Do you want to check out this item into this shadow Pal?","Check out", 0)) {
                    return;
                }
                try {
                    Readme newValue = PalbuilderModel.getInstance().getPalManager().checkOutReadmeFromParent(readmeUserObject.getUserObject());
                    readmeUserObject.setParent(false);
                    readmeUserObject.setUserObject(newValue);
                    model.getPalManager().registerReadmeUpdate();
                    this.updateShadowInfo();
                    this.tree.repaint();
                } catch (Exception ex) {
                    Log.error(ex);
                    return;
                }
            }
            model.openReadme();
        } else if ("Secure Fields".equals(o.toString())) {
            SecureFieldsUserObject secureFieldsUserObject = (SecureFieldsUserObject) model.getExplorer().secureFieldsNode.getUserObject();
            // Same checkout rule as the Readme, applied to Secure Fields.
            if (secureFieldsUserObject.isParent()) {
                if (0 != JOptionPane.showConfirmDialog(PalbuilderModel.getInstance().getTopFrame(),
                        "Do you want to check out this item into this shadow Pal?","Check out", 0)) {
                    return;
                }
                try {
                    List<String> newValue = PalbuilderModel.getInstance().getPalManager().checkOutSecureFieldsFromParent((List) secureFieldsUserObject.getUserObject());
                    secureFieldsUserObject.setParent(false);
                    secureFieldsUserObject.setUserObject(newValue);
                    model.getPalManager().registerSecureFieldsUpdate();
                    this.updateShadowInfo();
                    this.tree.repaint();
                } catch (Exception ex) {
                    Log.error(ex);
                    return;
                }
            }
            List<String> fields = PalbuilderModel.getInstance().getPal().getSecureFields();
            // The dialog is shown only on the event dispatch thread. Called from any other thread,
            // this branch does nothing after checkout.
            if (SwingUtilities.isEventDispatchThread()) {
                SecureFieldsDialog secureFieldsDialog = new SecureFieldsDialog(PalbuilderModel.getInstance().getTopFrame());
                List<String> result = secureFieldsDialog.open(fields,PalbuilderModel.getInstance().isEdit());
                if (result != null) {
                    PalbuilderModel.getInstance().getPal().setSecureFields(result);
                    // Dirty follows isEdit, so a read-only session does not mark the Pal changed.
                    PalbuilderModel.getInstance().setDirty(PalbuilderModel.getInstance().isEdit());
                }
            }
        }

    }

    /**
     * Runs later on the event dispatch thread. Only file nodes whose path is visible are
     * refreshed; folder nodes are not. The renderer must be an ExplorerCellRenderer.
     */
    public void repaintTree(final boolean showSizes) {
        SwingUtilities.invokeLater(() -> {
            ExplorerCellRenderer explorerCellRenderer = (ExplorerCellRenderer)Explorer.this.tree.getCellRenderer();
            explorerCellRenderer.setRenderSize(showSizes);
            explorerCellRenderer.setDefaultTextColor(AppMain.getThemeTextColor());
            Iterator nodeIterator = Explorer.this.fileNodes.values().iterator();

            while(nodeIterator.hasNext()) {
                DefaultMutableTreeNode n = (DefaultMutableTreeNode)nodeIterator.next();
                if (Explorer.this.tree.isVisible(new TreePath(n.getPath()))) {
                    ((DefaultTreeModel) Explorer.this.tree.getModel()).nodeChanged(n);
                }
            }

        });
    }

    public PalFile getSelectedFile() {
        PalFileUserObject res = this.getSelectedFileUserObject();
        if (res != null) {
            return res.getUserObject();
        }
        return null;
    }

    private PalFile[] getSelectedFiles() {
        PalFileUserObject[] res = this.getSelectedFileUserObjects();
        // Selected nodes that are not files are skipped. Null, not an empty array, means no file
        // is selected.
        if (res != null) {
            PalFile[] files = new PalFile[res.length];
            int i = 0;
            PalFileUserObject[] selected = res;
            int count = res.length;

            for(int index = 0; index < count; ++index) {
                PalFileUserObject uo = selected[index];
                files[i++] = uo.getUserObject();
            }

            return files;
        }
        return null;
    }

    private Data getSelectedData() {
        DataUserObject res = this.<DataUserObject>getSelectedUserObject(DataUserObject.class);
        if (res != null) {
            return res.getUserObject();
        }
        return null;
    }

    private DataList getSelectedDatalist() {
        DatalistUserObject res = this.<DatalistUserObject>getSelectedUserObject(DatalistUserObject.class);
        if (res != null) {
            return res.getUserObject();
        }
        return null;
    }

    private PalFileUserObject getSelectedFileUserObject() {
        PalFileUserObject res = null;
        // getSelectionPath gives only the first selected path, so other selected files are ignored
        // here.
        TreePath path = this.tree.getSelectionPath();
        if (path != null) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
            if (node.getUserObject() instanceof PalFileUserObject) {
                res = (PalFileUserObject) node.getUserObject();
            }
        }
        return res;
    }

    private PalFileUserObject[] getSelectedFileUserObjects() {
        PalFileUserObject[] res = null;
        TreePath[] paths = this.tree.getSelectionPaths();
        if (paths != null && paths.length > 0) {
            ArrayList<PalFileUserObject> list = new ArrayList<>();

            for (TreePath treePath : paths) {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) treePath.getLastPathComponent();
                if (node.getUserObject() instanceof PalFileUserObject) {
                    list.add((PalFileUserObject) node.getUserObject());
                }
            }

            // Returns null rather than an empty array when the selection holds no file nodes.
            if (list.size() > 0) {
                res = list.toArray(new PalFileUserObject[list.size()]);
            }
        }
        return res;
    }

    private <U extends NodeUserObject> U getSelectedUserObject(Class<U> clazz) {
        U res = null;
        TreePath path = this.tree.getSelectionPath();
        if (path != null) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
            // isAssignableFrom lets a subclass of clazz match. A node whose user object is null
            // would fail here.
            if (clazz.isAssignableFrom(node.getUserObject().getClass())) {
                res = (U) node.getUserObject();
            }
        }
        return res;
    }

    @Override
    public void palFileAdded(PalFile file, boolean parent) {
        if (parent) {
            // A parent file is not shown when the Pal already holds a file under the name
            // findNewName gives for it.
            PalFile palFile = FileType.getFileFromPal(PalbuilderModel.getInstance().getPal(), FileType.getFileType(file), PalManager.findNewName(FileType.getFileType(file).getTypeName(), file.getName()));
            if (palFile != null) {
                return;
            }
        } else if (PalbuilderModel.getInstance().isShadow()) {
            // A local file replaces the parent's node with the same name.
            Iterator nodeIterator = this.fileNodes.entrySet().iterator();

            while(nodeIterator.hasNext()) {
                Map.Entry<PalFile, DefaultMutableTreeNode> entry = (Map.Entry)nodeIterator.next();
                PalFileUserObject object = (PalFileUserObject)entry.getValue().getUserObject();
                if (object.isParent() && object.getUserObject().getFilename().equals(file.getFilename())) {
                    ((DefaultMutableTreeNode)entry.getValue().getParent()).remove(entry.getValue());
                    this.fileNodes.remove(entry.getKey());
                    break;
                }
            }
        }

        String folder = FileType.getFileType(file).getCategory();
        DefaultMutableTreeNode folderNode = this.folderNodes.get(folder);
        if (folderNode != null) {
            PalFileUserObject object = new PalFileUserObject(file);
            object.setParent(parent);
            DefaultMutableTreeNode parentNode = this.getOrAddFolderNode(folderNode, file.getFolderName(), FileType.getFileType(file), parent);
            DefaultMutableTreeNode node = object.insertIntoNode(parentNode);
            this.fileNodes.put(file, node);
            DefaultTreeModel model = (DefaultTreeModel)this.tree.getModel();
            // The whole category subtree is reported, since getOrAddFolderNode may have created
            // folder nodes under it.
            model.nodeStructureChanged(folderNode);
            TreePath path = new TreePath(folderNode.getPath());
            TreePath nodePath = new TreePath(node.getPath());
            // A JTree normally expands the path to a new selection, so the node is selected only
            // when the category is already open. This keeps a collapsed category from opening.
            if (this.tree.isExpanded(path)) {
                this.tree.setSelectionPath(nodePath);
            }
        }

        if (FileType.getFileType(file) == FileType.IMAGE) {
            ImageGallery gallery = (ImageGallery)MainFrame.getInstance().getEditorsView().getEditorViewIfOpened("Preview Images");
            if (gallery != null) {
                gallery.update(file.getFilename());
            }
        }

    }

    @Override
    public void palFileRemoved(PalFile file, boolean trash) {
        DefaultMutableTreeNode node = this.fileNodes.get(file);
        if (node != null) {
            // The next selection is chosen before the node is removed, because getChildAfter and
            // getChildBefore need it to still be a child. The order is the following sibling, then
            // the preceding one, then the folder.
            DefaultMutableTreeNode folder = (DefaultMutableTreeNode)node.getParent();
            TreeNode sibling = folder.getChildAfter(node);
            if (null == sibling) {
                sibling = folder.getChildBefore(node);
            }

            if (null == sibling) {
                sibling = folder;
            }

            folder.remove(node);
            this.fileNodes.remove(file);
            DefaultTreeModel model = (DefaultTreeModel)this.tree.getModel();
            model.nodeStructureChanged(folder);
            this.tree.setSelectionPath(new TreePath(((DefaultMutableTreeNode)sibling).getPath()));
        }

        // The clipboard is dropped on every removal, not only when it held this file.
        if (this.clipboardItems != null) {
            this.clipboardItems = null;
        }

        if (FileType.getFileType(file) == FileType.IMAGE) {
            ImageGallery gallery = (ImageGallery)MainFrame.getInstance().getEditorsView().getEditorViewIfOpened("Preview Images");
            if (gallery != null) {
                gallery.removeImage(file.getFilename());
            }
        }

    }

    @Override
    public void palFileChanged(PalFile file, String oldName) {
        DefaultTreeModel model = (DefaultTreeModel)this.tree.getModel();
        DefaultMutableTreeNode node = this.fileNodes.get(file);
        DefaultMutableTreeNode folderNode = this.folderNodes.get(FileType.getFileType(file).getCategory());
        if (node != null && folderNode != null) {
            DefaultMutableTreeNode oldParentNode = (DefaultMutableTreeNode)node.getParent();
            // Three cases: a folder move re-parents the node and expands its new folder; a rename
            // re-inserts it under the same parent; anything else is treated as a content change.
            // Only a content change is recorded in the changed files.
            if (this.needsFoldersUpdate(file)) {
                oldParentNode.remove(node);
                DefaultMutableTreeNode parentNode = this.getOrAddFolderNode(folderNode, file.getFolderName(), FileType.getFileType(file), false);
                ((NodeUserObject)node.getUserObject()).insertIntoNode(parentNode);
                model.nodeStructureChanged(folderNode);
                this.tree.expandPath(new TreePath(((DefaultMutableTreeNode)node.getParent()).getPath()));
            } else if (!file.getFilename().equals(oldName)) {
                oldParentNode.remove(node);
                ((NodeUserObject)node.getUserObject()).insertIntoNode(oldParentNode);
                model.nodeStructureChanged(oldParentNode);
            } else {
                model.nodeChanged(node);
                PalbuilderModel.getInstance().addToChangedFiles(file);
            }
        } else if (PalbuilderModel.getInstance().isShadow()) {
            Iterator nodeIterator = this.fileNodes.entrySet().iterator();

            // Shadow case with no node mapped to this PalFile: the first local (non-parent) node
            // with the same filename is re-keyed to the new PalFile. If none matches, the method
            // returns without a change.
            while(true) {
                Map.Entry<PalFile, DefaultMutableTreeNode> entry;
                PalFileUserObject object;
                do {
                    if (!nodeIterator.hasNext()) {
                        return;
                    }

                    entry = (Map.Entry)nodeIterator.next();
                    object = (PalFileUserObject)entry.getValue().getUserObject();
                } while(object.isParent() || !object.getUserObject().getFilename().equals(file.getFilename()));

                this.fileNodes.remove(entry.getKey());
                DefaultMutableTreeNode treeNode = entry.getValue();
                DefaultMutableTreeNode oldParentNode = (DefaultMutableTreeNode)treeNode.getParent();
                model.nodeStructureChanged(oldParentNode);
                // The break that follows keeps the iterator from running on the map just modified.
                this.fileNodes.put(file, treeNode);
                break;
            }
        }

    }

    @Override
    public void palFileOpened(PalFile file) {
    }

    /**
     * The whole workflow category subtree is reported as changed.
     */
    public void refreshWorkflows() {
        DefaultMutableTreeNode wkNode = (DefaultMutableTreeNode)this.folderNodes.get(FileType.WORKFLOW.getCategory());
        ((DefaultTreeModel)this.tree.getModel()).nodeStructureChanged(wkNode);
    }

    /**
     * With a null or empty folderName, the category node itself is returned and nothing is
     * created.
     */
    private DefaultMutableTreeNode getOrAddFolderNode(DefaultMutableTreeNode parent, String folderName, FileType fileType, boolean parentPal) {
        DefaultMutableTreeNode parentNode = parent;
        if (folderName != null && folderName.length() > 0) {
            // Each segment is matched against the current level's folder nodes, by original name
            // or by displayed name. The search then descends into the match.
            String[] folders = folderName.split("/");
            String fullFolder = "";
            String[] folderParts = folders;
            int folderCount = folders.length;

            for(int folderIndex = 0; folderIndex < folderCount; ++folderIndex) {
                String fileFolder = folderParts[folderIndex];
                boolean exists = false;

                for(int i = 0; i < parentNode.getChildCount(); ++i) {
                    DefaultMutableTreeNode checkNode = (DefaultMutableTreeNode)parentNode.getChildAt(i);
                    if (checkNode.getUserObject() instanceof PalFolderUserObject) {
                        PalFolderUserObject folderUserObject = (PalFolderUserObject)checkNode.getUserObject();
                        if (fileFolder.equals(folderUserObject.getOriginalName()) || fileFolder.equals(folderUserObject.toString())) {
                            parentNode = checkNode;
                            exists = true;
                            break;
                        }

                        // For a parent Pal file, a local shadow folder that
                        // findMatchingShadowFolder pairs with this segment is reused. It is marked
                        // as parent and takes the parent's folder name as its user object.
                        if (parentPal) {
                            Folder shadowFolder = PalbuilderModel.getInstance().getPalManager().findMatchingShadowFolder(fileFolder, fileType.getTypeName(), fileType.getCategory());
                            if (shadowFolder != null && (shadowFolder.getName().equals(folderUserObject.getOriginalName()) || shadowFolder.getName().equals(folderUserObject.toString()))) {
                                parentNode = checkNode;
                                exists = true;
                                folderUserObject.setParent(true);
                                folderUserObject.setUserObject(fileFolder);
                                break;
                            }
                        }
                    }
                }

                if (!"".equals(fullFolder)) {
                    fullFolder = fullFolder + "/";
                }

                // fullFolder grows one segment per level, so "a/b/c" creates nodes holding "a",
                // "a/b" and "a/b/c".
                fullFolder = fullFolder + fileFolder;
                if (!exists) {
                    PalFolderUserObject object = new PalFolderUserObject(fullFolder, fileType);
                    object.setParent(parentPal);
                    parentNode = object.insertIntoNode(parentNode);
                }
            }
        }
        return parentNode;
    }

    private boolean needsFoldersUpdate(PalFile file) {
        DefaultMutableTreeNode node = this.fileNodes.get(file);
        if (node != null) {
            String folders = file.getFolderName();
            TreeNode[] path = node.getPath();
            // A null or empty folder at any other depth falls through to the final true, so the
            // file is moved back to the top of its category.
            if ((null == folders || folders.length() == 0) && path.length == 3) {
                return false;
            }

            String[] dirs = folders != null ? folders.split("/") : new String[0];
            // A file with no folder sits at path length 3. Each folder segment adds one node, and
            // the first segment is compared with path[2]. For folder "a/b" the path length must be
            // 5, since 5 - 3 = 2 segments.
            if (dirs.length == path.length - 3) {
                for(int i = 0; i < dirs.length; ++i) {
                    DefaultMutableTreeNode dirNode = (DefaultMutableTreeNode)path[i + 2];
                    // Each folder node is compared by its user object's toString against the
                    // single segment, not the full path.
                    if (!dirNode.getUserObject().toString().equals(dirs[i])) {
                        return true;
                    }
                }

                return false;
            }
        }

        return true;
    }

}
