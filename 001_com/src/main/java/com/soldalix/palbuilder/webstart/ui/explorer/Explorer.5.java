package com.soldalix.palbuilder.webstart.ui.explorer;
import com.veldalor.pal.Data;
import com.veldalor.pal.DataList;
import com.veldalor.pal.Dataset;
import com.veldalor.pal.Dataview;
import com.veldalor.pal.Folder;
import com.veldalor.pal.Pal;
import com.veldalor.pal.PalFile;
import com.veldalor.pal.ShadowPal;
import com.soldalix.palbuilder.webstart.model.FileType;
import com.soldalix.palbuilder.webstart.model.PalChangeListener;
import com.soldalix.palbuilder.webstart.model.PalFileDescriptor;
import com.soldalix.palbuilder.webstart.model.PalManager;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.ui.dialogs.DialogUtil;
import com.soldalix.palbuilder.webstart.ui.dialogs.UploadDialog;
import com.soldalix.palbuilder.webstart.ui.editors.pdf.AbstractPDFComponent;
import com.soldalix.palbuilder.webstart.ui.icons.IconCache;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Tree panel that mirrors the open pal and follows it as a PalChangeListener. Nodes are edited
 * directly through DefaultMutableTreeNode, which does not notify the tree model. So every handler
 * ends by calling nodeStructureChanged or nodeChanged on the subtree it touched; without that call
 * the JTree keeps showing stale rows.
 */
public class Explorer extends JPanel implements PalChangeListener {

    private final JTree tree;
    /**
     * Maps each file to its tree node. Entries are dropped when parent-version nodes are cleared
     * and when the pal closes.
     */
    private final Map<PalFile, DefaultMutableTreeNode> fileNodes;
    /**
     * Keyed by folder type. ReplaceAction looks a folder up by FileType.getCategory, so both must
     * yield the same key.
     */
    private final Map<String, DefaultMutableTreeNode> folderNodes;
    private final DefaultMutableTreeNode rootNode;
    /**
     * Each category node holds only user objects of its own kind; the handlers below cast every
     * child without checking.
     */
    private DefaultMutableTreeNode datasetsNode;
    private DefaultMutableTreeNode dataviewsNode;
    private DefaultMutableTreeNode dataNode;
    private DefaultMutableTreeNode dataListsNode;
    /**
     * These two nodes always exist and only their parent flag changes. parentUpdated keeps them,
     * recognising them by their labels "Readme" and "Secure Fields".
     */
    public final DefaultMutableTreeNode readmeNode;
    public final DefaultMutableTreeNode secureFieldsNode;
    private List<FileClipboardItem> clipboardItems;
    private final JPanel checkoutInfoPanel;

    @Override
    public void palDatasetAdded(Dataset ds, boolean isParent) {
        if (isParent) {
            Pal pal = PalbuilderModel.getInstance().getPal();
            // check if it is a new dataset?
            Dataset f_ds = pal.getDatasets().get(PalManager.findNewName("dataset", ds.getName()));
            if (f_ds != null) {
                return; // the new file has been added
            }
        } else if (PalbuilderModel.getInstance().isShadow()) {
            // This could be a file marked as "deleted". If so, it should be removed from tree before inserting
            Enumeration subItems = datasetsNode.children();
            while (subItems.hasMoreElements()) {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) subItems.nextElement();
                DatasetUserObject userObject = (DatasetUserObject) node.getUserObject();
                if (userObject.isParent() && userObject.getUserObject().getName().equals(ds.getName())) {
                    datasetsNode.remove(node);
                    break;
                }
            }
        }
        DatasetUserObject userObject = new DatasetUserObject(ds);
        userObject.setParent(isParent);
        userObject.insertIntoNode(datasetsNode);
        DefaultTreeModel modelx = (DefaultTreeModel) (tree.getModel());
        modelx.nodeStructureChanged(datasetsNode);
    }

    @Override
    public void palDatasetChanged(Dataset oldDs, Dataset newDs) {
        for (int i = 0; i < datasetsNode.getChildCount(); i++) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) datasetsNode.getChildAt(i);
            DatasetUserObject dui = (DatasetUserObject) node.getUserObject();
            // Matched by reference, so oldDs must be the same instance that was inserted. A fresh
            // wrapper replaces the old one.
            if (dui.getUserObject() == oldDs) {
                node.setUserObject(new DatasetUserObject(newDs));
                break;
            }
        }
        // The whole category is refreshed even when nothing matched.
        DefaultTreeModel modelx = (DefaultTreeModel) (tree.getModel());
        modelx.nodeStructureChanged(datasetsNode);
    }

    @Override
    public void palDatasetRemoved(Dataset ds, boolean trash) {
        for (int i = 0; i < datasetsNode.getChildCount(); i++) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) datasetsNode.getChildAt(i);
            DatasetUserObject dui = (DatasetUserObject) node.getUserObject();
            if (dui.getUserObject() == ds) {
                datasetsNode.remove(node);
                break;
            }
        }
        DefaultTreeModel modelx = (DefaultTreeModel) (tree.getModel());
        modelx.nodeStructureChanged(datasetsNode);
    }

    @Override
    public void palDataviewAdded(Dataview dv, boolean isParent) {
        if (isParent) {
            Pal pal = PalbuilderModel.getInstance().getPal();
            // check if it is a new datset?
            Dataview f_dv = pal.getDataviews().get(PalManager.findNewName("dataview", dv.getName()));
            if (f_dv != null) {
                return; // the new file has been added
            }
        } else if (PalbuilderModel.getInstance().isShadow()) {
            // Deleted file must be removed before we can add its latest version
            Enumeration subItems = dataviewsNode.children();
            while (subItems.hasMoreElements()) {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) subItems.nextElement();
                DataviewUserObject userObject = (DataviewUserObject) node.getUserObject();
                if (userObject.isParent() && userObject.getUserObject().getName().equals(dv.getName())) {
                    dataviewsNode.remove(node);
                    break;
                }
            }
        }
        DataviewUserObject userObject = new DataviewUserObject(dv);
        userObject.setParent(isParent);
        userObject.insertIntoNode(dataviewsNode);
        DefaultTreeModel modelx = (DefaultTreeModel) (tree.getModel());
        modelx.nodeStructureChanged(dataviewsNode);
    }

    @Override
    public void palDataviewChanged(Dataview oldDv, Dataview newDv) {
        for (int i = 0; i < dataviewsNode.getChildCount(); i++) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) dataviewsNode.getChildAt(i);
            DataviewUserObject dui = (DataviewUserObject) node.getUserObject();
            if (dui.getUserObject() == oldDv) {
                node.setUserObject(new DataviewUserObject(newDv));
                break;
            }
        }
        DefaultTreeModel modelx = (DefaultTreeModel) (tree.getModel());
        modelx.nodeStructureChanged(dataviewsNode);
    }

    @Override
    public void palDataviewRemoved(Dataview dv) {
        for (int i = 0; i < dataviewsNode.getChildCount(); i++) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) dataviewsNode.getChildAt(i);
            DataviewUserObject dui = (DataviewUserObject) node.getUserObject();
            if (dui.getUserObject() == dv) {
                dataviewsNode.remove(node);
                break;
            }
        }
        DefaultTreeModel modelx = (DefaultTreeModel) (tree.getModel());
        modelx.nodeStructureChanged(dataviewsNode);
    }

    @Override
    public void palReadmeAdded(boolean isParent) {
        // The readme node is never added or removed here; only its parent flag is set. A parent
        // readme is ignored once the local readme has changed.
        if (isParent && PalManager.isReadmeChanged()) {
            return; // the readme has been added
        }
        ReadmeUserObject ruo = (ReadmeUserObject) readmeNode.getUserObject();
        ruo.setParent(isParent);
        DefaultTreeModel modelx = (DefaultTreeModel) (tree.getModel());
        modelx.nodeStructureChanged(rootNode);
    }

    @Override
    public void palSecureFieldsAdded(boolean isParent) {
        if (isParent && PalManager.isSecureFieldsChanged()) {
            return; // the securefields has been added
        }
        SecureFieldsUserObject ruo = (SecureFieldsUserObject) secureFieldsNode.getUserObject();
        ruo.setParent(isParent);
        DefaultTreeModel modelx = (DefaultTreeModel) (tree.getModel());
        modelx.nodeStructureChanged(rootNode);
    }

    @Override
    public void palOpened(Pal pal) {
        // The checkout info panel is shown only for a ShadowPal. The name is set before the
        // changed files and saved editors are loaded.
        checkoutInfoPanel.setVisible(pal instanceof ShadowPal);
        setPalName(pal.getLayout().getName());
        loadChangedFiles();
        openSavedEditors();
    }

    public void setPalName(String sname) {
        String branchName = null;
        if (PalbuilderModel.getInstance().getSession() != null) {
            branchName = PalbuilderModel.getInstance().getSession().getBranchName();
        }
        // A branch is shown in parentheses, e.g. "Orders" on branch "dev" gives "Orders (dev)".
        String name = branchName == null ? sname : sname + " (" + branchName + ")";
        // The root user object must already be a non-null String, or the cast or equals call
        // fails.
        String oldName = (String) rootNode.getUserObject();
        if (!oldName.equals(name)) {
            rootNode.setUserObject(name);
            ((DefaultTreeModel) tree.getModel()).nodeChanged(rootNode);
        }
    }

    @Override
    public void palClosed(Pal pal) {
        Map<String, DefaultMutableTreeNode> items = folderNodes;
        for (DefaultMutableTreeNode dmtn : items.values()) {
            // Each folder is collapsed while its children still exist. The folder nodes themselves
            // stay for the next pal; only their contents go.
            tree.collapsePath(new TreePath(dmtn.getPath()));
            dmtn.removeAllChildren();
        }
        fileNodes.clear();
        datasetsNode.removeAllChildren();
        dataviewsNode.removeAllChildren();
        dataNode.removeAllChildren();
        dataListsNode.removeAllChildren();
        DefaultTreeModel model = (DefaultTreeModel) (tree.getModel());
        model.nodeStructureChanged(rootNode);
        // Clipboard items belong to the closed pal and are discarded.
        clipboardItems = null;
    }

    @Override
    public void palFolderAdded(Folder folder, boolean isParent) {
        if (isParent) {
            // Existence is checked under the name findNewName derives from "folder/" plus the file
            // type.
            String sname = "folder/" + FileType.getFileType(folder);
            String realName = PalManager.findNewName(sname, folder.getName());
            if (PalManager.folderExists(realName, folder.getFolderType(), PalbuilderModel.getInstance().getPal().getFolders())) {
                return; // we already have committed changes    
            }
        }
        DefaultMutableTreeNode parent = folderNodes.get(folder.getFolderType());
        if (parent != null) {
            DefaultMutableTreeNode sNode = getOrAddFolderNode(parent, folder.getName(), FileType.getFileType(folder.getFolderType()), isParent);
            DefaultTreeModel modelx = (DefaultTreeModel) (tree.getModel());
            modelx.nodeStructureChanged(parent);
            TreePath pp = new TreePath(parent.getPath());
            TreePath ff = new TreePath(sNode.getPath());
            // The new folder is selected only if its parent is expanded.
            if (tree.isExpanded(pp)) {
                tree.setSelectionPath(ff);
            }
        }
    }

    @Override
    public void palFolderRemoved(Folder folder) {
        DefaultMutableTreeNode parent = folderNodes.get(folder.getFolderType());
        if (parent != null) {
            // Looked up with the add method. The node actually removed is whatever parent it sits
            // under, which may be a nested folder rather than the category node.
            DefaultMutableTreeNode sNode = getOrAddFolderNode(parent, folder.getName(), FileType.getFileType(folder.getFolderType()), false);
            DefaultMutableTreeNode parent2 = (DefaultMutableTreeNode) sNode.getParent();
            parent2.remove(sNode);
            DefaultTreeModel modelx = (DefaultTreeModel) (tree.getModel());
            modelx.nodeStructureChanged(parent2);
        }
    }

    /**
     * Replaces the oldName prefix of this folder and every folder below it. For example, old "a/b"
     * and new "a/c" turn "a/b/x" into "a/c/x". Each descendant name is assumed to start with
     * oldName. Recursion stops at non-folder nodes.
     */
    private void renameFoldersRecursively(DefaultMutableTreeNode folder, String newName, String oldName) {
        Object ouo = folder.getUserObject();
        if (ouo instanceof PalFolderUserObject) {
            PalFolderUserObject fuo = (PalFolderUserObject) ouo;
            fuo.setUserObject(newName + fuo.getUserObject().substring(oldName.length()));
            for (int i = 0; i < folder.getChildCount(); i++) {
                renameFoldersRecursively((DefaultMutableTreeNode) folder.getChildAt(i), newName, oldName);
            }
        }
    }

    @Override
    public void palFolderRenamed(Folder folder, String oldName) {
        DefaultMutableTreeNode parent = folderNodes.get(folder.getFolderType());
        if (parent != null) {
            String names[] = oldName.split("/");
            String names2[] = folder.getName().split("/");
            // The tree still holds the folder under its old name, so it is found by oldName.
            DefaultMutableTreeNode sNode = getOrAddFolderNode(parent, oldName, FileType.getFileType(folder.getFolderType()), false);
            PalFolderUserObject uo = (PalFolderUserObject) sNode.getUserObject();
            // True only when the depth and all leading segments match, i.e. just the last segment
            // changed. "a/b" to "a/c" is true; "a/b" to "x/b" and "a" to "a/b" are false.
            boolean sameBranches = (names.length == names2.length);
            if (sameBranches) {
                sameBranches = Arrays.equals(Arrays.copyOfRange(names, 0, names.length - 1), Arrays.copyOfRange(names2, 0, names2.length - 1));
            }
            if (sameBranches) {
                // Only new node name is changed
                String fullFolder = "";
                // Rejoins the new name's segments with "/".
                for (String fn : names2) {
                    if (!"".equals(fullFolder)) {
                        fullFolder += "/";
                    }
                    fullFolder += fn;
                }
                renameFoldersRecursively(sNode, fullFolder, oldName);
                DefaultTreeModel modelx = (DefaultTreeModel) (tree.getModel());
                modelx.nodeStructureChanged(sNode);
            } else {
                // Full rebuild of the branch is necessary
                DefaultMutableTreeNode oldParent = (DefaultMutableTreeNode) sNode.getParent();
                Folder fparent = folder.getParent();
                // Without a parent folder, the node moves directly under the category node.
                DefaultMutableTreeNode newParent = (fparent != null ? getOrAddFolderNode(parent, fparent.getName(), FileType.getFileType(folder.getFolderType()), false) : parent);
                // The node is detached before being added. Both the old and the new parent are
                // refreshed.
                oldParent.remove(sNode);
                newParent.add(sNode);
                ((DefaultTreeModel) (tree.getModel())).nodeStructureChanged(oldParent);
                ((DefaultTreeModel) (tree.getModel())).nodeStructureChanged(newParent);
                uo.setUserObject(folder.getName());
            }
        }
    }

    @Override
    public void palDataAdded(Data data, boolean isParent) {
        if (isParent) {
            Pal pal = PalbuilderModel.getInstance().getPal();
            // check if it is a new datset?
            Data f_dv = pal.getData().get(PalManager.findNewName("data", data.getName()));
            if (f_dv != null) {
                // the new file has been added
                return;
            }
        } else if (PalbuilderModel.getInstance().isShadow()) {
            // Deleted file must be removed before we can add its latest version
            Enumeration subItems = dataNode.children();
            while (subItems.hasMoreElements()) {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) subItems.nextElement();
                DataUserObject userObject = (DataUserObject) node.getUserObject();
                if (userObject.isParent() && userObject.getUserObject().getName().equals(data.getName())) {
                    dataNode.remove(node);
                    break;
                }
            }
        }
        DataUserObject userObject = new DataUserObject(data);
        userObject.setParent(isParent);
        userObject.insertIntoNode(dataNode);
        DefaultTreeModel modelx = (DefaultTreeModel) (tree.getModel());
        modelx.nodeStructureChanged(dataNode);
    }

    @Override
    public void palDataChanged(Data oldD, Data newD) {
        for (int i = 0; i < dataNode.getChildCount(); i++) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) dataNode.getChildAt(i);
            DataUserObject dui = (DataUserObject) node.getUserObject();
            if (dui.getUserObject() == oldD) {
                // Unlike datasets and dataviews, the existing wrapper is updated in place, so its
                // parent flag is kept.
                dui.setUserObject(newD);
                break;
            }
        }
        DefaultTreeModel modelx = (DefaultTreeModel) (tree.getModel());
        modelx.nodeStructureChanged(dataNode);
    }

    @Override
    public void palDataRemoved(Data data) {
        for (int i = 0; i < dataNode.getChildCount(); i++) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) dataNode.getChildAt(i);
            DataUserObject dui = (DataUserObject) node.getUserObject();
            if (dui.getUserObject() == data) {
                dataNode.remove(node);
                break;
            }
        }
        DefaultTreeModel modelx = (DefaultTreeModel) (tree.getModel());
        modelx.nodeStructureChanged(dataNode);
    }

    @Override
    public void palDataListAdded(DataList dl, boolean isParent) {
        if (isParent) {
            Pal pal = PalbuilderModel.getInstance().getPal();
            // check if it is a new dataset?
            DataList f_dl = pal.getDatalists().get(PalManager.findNewName("datalist", dl.getName()));
            if (f_dl != null) {
                // the new file has been added
                return;
            }
        } else if (PalbuilderModel.getInstance().isShadow()) {
            // Deleted file must be removed before we can add its latest version
            Enumeration subItems = dataListsNode.children();
            while (subItems.hasMoreElements()) {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) subItems.nextElement();
                DatalistUserObject userObject = (DatalistUserObject) node.getUserObject();
                if (userObject.isParent() && userObject.getUserObject().getName().equals(dl.getName())) {
                    dataListsNode.remove(node);
                    break;
                }
            }
        }
        DatalistUserObject userObject = new DatalistUserObject(dl);
        userObject.setParent(isParent);
        userObject.insertIntoNode(dataListsNode);
        DefaultTreeModel modelx = (DefaultTreeModel) (tree.getModel());
        modelx.nodeStructureChanged(dataListsNode);
    }

    @Override
    public void palDataListChanged(DataList dl, String oldName) {
        for (int i = 0; i < dataListsNode.getChildCount(); i++) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) dataListsNode.getChildAt(i);
            DatalistUserObject dui = (DatalistUserObject) node.getUserObject();
            // The list object itself is unchanged, so only its own node is refreshed.
            if (dui.getUserObject() == dl) {
                DefaultTreeModel modelx = (DefaultTreeModel) (tree.getModel());
                modelx.nodeStructureChanged(node);
                break;
            }
        }
    }

    @Override
    public void palDataListRemoved(DataList dl, boolean trash) {
        for (int i = 0; i < dataListsNode.getChildCount(); i++) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) dataListsNode.getChildAt(i);
            DatalistUserObject dui = (DatalistUserObject) node.getUserObject();
            if (dui.getUserObject() == dl) {
                dataListsNode.remove(node);
                break;
            }
        }
        DefaultTreeModel modelx = (DefaultTreeModel) (tree.getModel());
        modelx.nodeStructureChanged(dataListsNode);
    }

    @Override
    public void parentUpdated(Pal parent) {
        // A null parent leaves the tree as it is.
        if (null != parent) {
            List<DefaultMutableTreeNode> nodes = new ArrayList<>();
            // Find all editor nodes which has a parent version
            clearParentPalNodes(rootNode.children(), nodes);
            // The list has descendants before ancestors, so a node's parent is still attached when
            // the node is removed. Static nodes stay, but their parent is refreshed anyway.
            for (DefaultMutableTreeNode node : nodes) {
                DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) node.getParent();
                if (!isStaticNode(node)) {
                    parentNode.remove(node);
                }
                ((DefaultTreeModel) tree.getModel()).nodeStructureChanged(parentNode);
            }
        }
    }

    private boolean isStaticNode(DefaultMutableTreeNode node) {
        if (null == node.getUserObject()) {
            return false;
        }
        // A null user object never counts as static.
        return node.getUserObject().toString().equals("Readme") || node.getUserObject().toString().equals("Secure Fields");
    }

    // Recursive function for collecting ParentNode versions of the files
    private void clearParentPalNodes(Enumeration nodes, List<DefaultMutableTreeNode> toRemove) {
        // Walks the whole subtree, including below parent-version nodes.
        if (null == nodes) {
            return;
        }
        while (nodes.hasMoreElements()) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
            Object uo = node.getUserObject();
            if (uo instanceof NodeUserObject && ((NodeUserObject) uo).isParent()) {
                // Inserting at the front puts each node ahead of its ancestors, because
                // descendants are added after it.
                toRemove.add(0, node);
                // Find the file descriptor to remove it from fileNodes map
                Set<Map.Entry<PalFile, DefaultMutableTreeNode>> set = fileNodes.entrySet();
                for (Map.Entry<PalFile, DefaultMutableTreeNode> entry : set) {
                    // The file entry is found by node identity. Only the first match is removed.
                    if (entry.getValue() == node) {
                        fileNodes.remove(entry.getKey());
                        break;
                    }
                }
            }
            clearParentPalNodes(node.children(), toRemove);
        }
    }

    private class ReplaceDatalistAction extends AbstractAction {

        private final DataList dl;

        ReplaceDatalistAction(DataList dl) {
            this.putValue(AbstractAction.NAME, "Replace");
            this.putValue(AbstractAction.SMALL_ICON, IconCache.getInstance().get("file-replace"));
            this.dl = dl;
        }

        @Override
        public void actionPerformed(ActionEvent ae) {
            // Spreadsheet replacement is handled entirely by DialogUtil.
            DialogUtil.getInstance().replaceSpreadsheet(dl);
        }
    }

    private class ReplaceAction extends AbstractAction {

        private final PalFile file;

        ReplaceAction(PalFile file) {
            this.putValue(AbstractAction.NAME, "Replace");
            this.putValue(AbstractAction.SMALL_ICON, IconCache.getInstance().get("file-replace"));
            this.file = file;
        }

        @Override
        public void actionPerformed(ActionEvent ae) {
            PalbuilderModel model = PalbuilderModel.getInstance();
            FileType fType = FileType.getFileType(file);
            short type = fType.getEditorFileType();
            JFileChooser fc = new JFileChooser();
            String prevDir = model.getLocalConfiguration().getLastExplorerDirectory();
            if (prevDir != null) {
                File d = new File(prevDir);
                // The last directory is used only if it still exists as a directory.
                if (d.exists() && d.isDirectory()) {
                    fc.setCurrentDirectory(d);
                }
            }
            // Only files valid for this file's editor type can be chosen. The accept-all filter is
            // disabled.
            fc.setFileFilter(new UploadDialog.ComponentsFilter(type));
            fc.setMultiSelectionEnabled(false);
            fc.setAcceptAllFileFilterUsed(false);
            int res = fc.showOpenDialog(model.getTopFrame());
            // 0 is JFileChooser.APPROVE_OPTION. Any other result leaves everything unchanged.
            if (0 == res) // Approved button 
            {
                model.getLocalConfiguration().setLastExplorerDirectory(fc.getSelectedFile().getParentFile().getAbsolutePath());
                model.getLocalConfiguration().save();
                // The cached image named "<short name>_1.png" is deleted, so it does not outlive
                // the replaced content.
                File f = new File(AbstractPDFComponent.getFileBase(file), file.getShortFileName() + "_1.png");
                f.delete();
                byte[] content = PalFileDescriptor.getContent(fc.getSelectedFile());
                String folder = file.getFolderName();
                // The new name keeps the old file's folder. For example, folder "forms" and chosen
                // "a.pdf" give "forms/a.pdf". A null or empty folder gives "a.pdf".
                String fName = null == folder || "".equals(folder) ? fc.getSelectedFile().getName() : (folder + "/" + fc.getSelectedFile().getName());
                String contentType = model.getContentType(fType, fName, null);
                String name = file.getFilename();
                Map filesMap = FileType.getFilesMapFromPal(model.getPal(), fType);
                // The change is refused only when a different existing entry already has the new
                // name. Keeping the same name is allowed.
                if (null != filesMap.get(fName) && !fName.equals(name)) {
                    JOptionPane.showMessageDialog(model.getTopFrame(), "File with the same name already exist in Pal",
                            "File exists", JOptionPane.ERROR_MESSAGE);
                } else {
                    file.setContent(content);
                    file.setContentType(contentType);
                    model.getPalManager().registerFileUpdate(file);
                    // The map is rekeyed before the rename is registered, and the old name is
                    // passed on. Listeners below also get the old name, so they can find their
                    // previous entry.
                    if (!fName.equals(name)) {
                        filesMap.remove(name);
                        file.setFilename(fName);
                        filesMap.put(fName, file);
                        model.getPalManager().registerFileRename(file, name);
                    }
                    for (PalChangeListener l : model.getListeners()) {
                        l.palFileChanged(file, name);
                    }
                    model.setDirty(true);
                }
                // This runs even after the name clash message, so the folder is expanded and the
                // file reopened either way.
                DefaultMutableTreeNode folderNode = folderNodes.get(fType.getCategory());
                if (folderNode != null) {
                    tree.expandPath(new TreePath(folderNode.getPath()));
                }
                model.reopenFile(file, false);
            }
        }
    }
}
