package com.soldalix.palbuilder.webstart.ui.explorer;
import com.veldalor.pal.Data;
import com.veldalor.pal.Dataview;
import com.veldalor.pal.PalFile;
import com.soldalix.palbuilder.editor.EventTracker;
import com.soldalix.palbuilder.editor.Log;
import com.soldalix.palbuilder.webstart.model.FileType;
import com.soldalix.palbuilder.webstart.model.PalChangeListener;
import com.soldalix.palbuilder.webstart.model.PalFileTransfer;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.ui.AppMain;
import com.soldalix.palbuilder.webstart.ui.LocalObjectTransferable;
import com.soldalix.palbuilder.webstart.ui.dialogs.DataDialog;
import com.soldalix.palbuilder.webstart.ui.dialogs.DatasetDialog;
import com.soldalix.palbuilder.webstart.ui.dialogs.DataviewDialog;
import com.soldalix.palbuilder.webstart.ui.dialogs.DialogUtil;
import com.soldalix.palbuilder.webstart.ui.icons.IconCache;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DropMode;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SpringLayout;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Side panel holding the pal's tree: fixed root groups, one category per file type, the data
 * groups and any plugin nodes. Keyboard, mouse, popup and drag-and-drop handling all live here.
 * Root-level nodes can be reordered by dragging, and that order is saved.
 */
public class Explorer extends JPanel implements PalChangeListener {

    /**
     * Create a new dataset
     *
     */
    private class NewDatasetAction extends AbstractAction {

        NewDatasetAction() {
            putValue(AbstractAction.NAME, "Add Dataset");

            putValue(AbstractAction.SMALL_ICON, IconCache.getInstance()
                                                         .get("create"));
        }

        @Override
		public void actionPerformed(ActionEvent e) {
            // Passing null opens the dialog for a new dataset rather than editing one.
            datasetDialog.openDialog(null); //new dataset

            if (!datasetDialog.isCanceled()) {
                List<String> names = new ArrayList<>();
                // syncDataset takes a list of names, so the single new name is wrapped in one.
                names.add(datasetDialog.getNewDataset().getName());
                PalbuilderModel.getInstance().getPalManager().addDataset(datasetDialog.getNewDataset());
                // Sync takes precedence over recreate. The second argument true asks for the
                // dataset to be recreated. With neither chosen, the dataset is only added locally.
                if (datasetDialog.isSync()) {
                    PalbuilderModel.getInstance().getServiceManager().syncDataset(names, false);
                } else if (datasetDialog.isRecreate()) {
                    PalbuilderModel.getInstance().getServiceManager().syncDataset(names, true);
                }
            }
        }
    }


    private class NewPalDataviewAction extends AbstractAction {
        NewPalDataviewAction() {
            putValue(AbstractAction.NAME, "Add Pal Dataview");
            putValue(AbstractAction.SMALL_ICON, IconCache.getInstance()
                                                     .get("dataview"));
        }

        @Override
		public void actionPerformed(ActionEvent e) {
            // A null result means the dialog was cancelled and nothing is added.
            Dataview view = dataviewDialog.openDialog(null); //new dataview
            if (view != null) {
                PalbuilderModel.getInstance().getPalManager().addDataview(view);
            }

        }
    }

    private class NewDataAction extends AbstractAction {
        NewDataAction() {
            putValue(AbstractAction.NAME, "Add Data");
            putValue(AbstractAction.SMALL_ICON, IconCache.getInstance()
                                                         .get("create"));
        }

        @Override
		public void actionPerformed(ActionEvent e) {
            // A null result means the dialog was cancelled and nothing is added.
            Data data = dataDialog.openDialog(null); //new data
            if (data != null) {
                PalbuilderModel.getInstance().getPalManager().addData(data);
            }
        }
    }

    /**
     * Deletes one Data node after a yes/no confirmation.
     */
    private class DeleteDataAction extends AbstractAction {
        private final DataUserObject data;

        DeleteDataAction(DataUserObject data) {
            putValue(AbstractAction.NAME, "Delete Data");
            putValue(AbstractAction.SHORT_DESCRIPTION, "Delete Data");
            putValue(AbstractAction.SMALL_ICON, IconCache.getInstance()
                    .get("delete"));
            this.data = data;
        }

        @Override
		public void actionPerformed(ActionEvent e) {
            int status =
                    JOptionPane.showConfirmDialog(PalbuilderModel.getInstance().getTopFrame(),
                                                  "Are you sure you want to delete data " +
                                                  data.getUserObject().getName() +
                                                  "?", "Delete data",
                                                  JOptionPane.YES_NO_OPTION);
            if (JOptionPane.YES_OPTION == status) {
                // Parent data is deleted through its parent, and the tree is repainted. Other data
                // is removed directly.
                if (data.isParent()) {
                    PalbuilderModel.getInstance().getPalManager().deleteDataInParent(data.getUserObject());
                    tree.repaint();
                } else {
                    PalbuilderModel.getInstance().getPalManager().removeData(data.getUserObject());
                }
            }
        }
    }

    /**
     * Create a new Explorer
     */
    public Explorer() {
        setLayout(new BorderLayout());
        fileNodes = new HashMap<PalFile, DefaultMutableTreeNode>();
        folderNodes = new HashMap<String, DefaultMutableTreeNode>();

        datasetDialog = new DatasetDialog();
        dataviewDialog = new DataviewDialog();
        dataDialog = new DataDialog();

        tree = new JTree();
        ExplorerCellRenderer cellRenderer = new ExplorerCellRenderer();
        cellRenderer.setDefaultTextColor(AppMain.getThemeTextColor());
        tree.setCellRenderer(cellRenderer);
        tree.getSelectionModel()
            .setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
        // Multi-selection is limited to non-folder nodes under the same root group as the first
        // selected path (path component 1 is that group). Other paths get row -1. A single path is
        // mapped to its real row.
        tree.getSelectionModel().setRowMapper(path -> {
            int[] rows = new int[path.length];
            // Only runs when the first path is deeper than a root group, that is, it has more than
            // the root and one child.
            if (path.length > 1 && path[0].getPathCount() > 2) {
                Object selectionRoot = path[0].getPathComponent(1);
                for (int i = 0; i < path.length; i++) {
                    // Keep only nodes under the same root node as the first selection that are not folders
                    if (path[i].getPathComponent(1) == selectionRoot && 
                        !(((DefaultMutableTreeNode)path[i].getLastPathComponent()).getUserObject() instanceof PalFolderUserObject)) {                                           
                        rows[i] = tree.getRowForPath(path[i]);
                    } else {
                        rows[i] = -1;
                    }
                }
            } else if (rows.length == 1) {
                rows[0] = tree.getRowForPath(path[0]);
            }
            return rows;
        });
        exportFileChooser = new JFileChooser();
        tree.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                EventTracker.getInstance().mouseClick();
                TreePath[] paths = tree.getSelectionPaths();
                TreePath path = tree.getPathForLocation(e.getX(), e.getY());
                // && binds tighter than ||. Clicks act when they hit a node while the explorer is
                // enabled, or whenever more than one path is selected, even if the click missed
                // every node.
                if (path != null && enabled ||
                        paths != null && paths.length > 1) {
                    if (SwingUtilities.isRightMouseButton(e)) {
                        // A right click keeps an existing multi-selection so the popup applies to
                        // all of it. Otherwise the clicked node becomes the selection.
                        if (paths == null || paths.length < 2) {
                            tree.setSelectionPath(path);
                        }
                        Point clickPoint = getMousePosition();
                        // getMousePosition can return null, for example when the pointer is not
                        // reported over this panel. In that case the event's screen location is
                        // converted into panel coordinates.
                        if (clickPoint == null) {
                            clickPoint = new Point(e.getLocationOnScreen());
                            SwingUtilities.convertPointFromScreen(clickPoint,
                                                                  Explorer.this);
                        }
                        showPopup(clickPoint);
                    } else if (SwingUtilities.isLeftMouseButton(e) &&
                            e.getClickCount() == 2 &&
                            tree.isPathSelected(path)) {
                        DefaultMutableTreeNode node =
                            (DefaultMutableTreeNode)(path != null ?
                                                     path.getLastPathComponent() :
                                                     null);
                        // Plugin nodes open through their own plugin. All other nodes go through
                        // openNode, and the tree is repainted afterwards.
                        if (node instanceof PluginNode) {
                            ((PluginNode)node).getPlugin().handleDefaultOpen((PluginNode) node);
                        }
                        else {
                            if (node != null) {
                                openNode(node);
                            }
                            repaintTree(true);
                        }
                    }
                }
            }
        });

        tree.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                TreePath[] path = tree.getSelectionPaths();
                if (path != null && path.length > 0) {
                    // A single selection handles Delete, F2, F6, Enter and Insert. With several
                    // nodes selected, only Delete is handled, and only in edit mode.
                    if (path.length == 1) {
                        DefaultMutableTreeNode node =
                            (DefaultMutableTreeNode)path[0].getLastPathComponent();
                        if (e.getKeyCode() == KeyEvent.VK_DELETE) {
                            // Files and folders are deleted here without an edit-mode check. Nodes
                            // marked overlap are never deleted from the keyboard.
                            if (node.getUserObject() instanceof PalFileUserObject) {
                                PalFileUserObject object =
                                        (PalFileUserObject)node.getUserObject();
                                if(!object.isOverlap()) {
                                    new DeleteFileAction(object).actionPerformed(null);
                                }
                            } else if (node.getUserObject() instanceof PalFolderUserObject) {
                                PalFolderUserObject folder =
                                        (PalFolderUserObject)node.getUserObject();
                                if (!folder.isDeleted() && !folder.isOverlap()) {
                                    Action action =
                                        new DeleteFolderAction(folder);
                                    action.actionPerformed(null);
                                }
                            } else if (node.getUserObject() instanceof DatasetUserObject &&
                                PalbuilderModel.getInstance().isEdit()) {
                                DatasetUserObject object = (DatasetUserObject)node.getUserObject();
                                if (!object.isDeleted() && !object.isOverlap()) {
                                    new DeleteDatasetAction(object).actionPerformed(null);
                                }
                            } else if (node.getUserObject() instanceof DataviewUserObject &&
                                PalbuilderModel.getInstance().isEdit()){
                                DataviewUserObject object = (DataviewUserObject)node.getUserObject();
                                if (!object.isDeleted() && !object.isOverlap()) {
                                    new DeleteDataviewAction(object).actionPerformed(null);
                                }
                            } else if (node.getUserObject() instanceof DataUserObject &&
                                PalbuilderModel.getInstance().isEdit(((DataUserObject)node.getUserObject()).getUserObject())){
                                DataUserObject object = (DataUserObject)node.getUserObject();
                                if (!object.isDeleted() && !object.isOverlap()) {
                                    new DeleteDataAction(object).actionPerformed(null);
                                }
                            } else if (node.getUserObject() instanceof DatalistUserObject &&
                                PalbuilderModel.getInstance().isEdit()){
                                DatalistUserObject object = (DatalistUserObject)node.getUserObject();
                                if (!object.isDeleted() && !object.isOverlap()) {
                                    new DeleteDataListAction(object).actionPerformed(null);
                                }
                            }
                        }
                        else if (e.getKeyCode() == KeyEvent.VK_F2) {
                            if (node instanceof PluginNode) {
                                ((PluginNode)node).getPlugin().handleDefaultEdit((PluginNode)node);
                            } else if (node.getUserObject() instanceof PalFileUserObject) {
                                PalFileUserObject object = (PalFileUserObject)node.getUserObject();
                                if (!object.isParent()) {
                                    new FilePropertiesAction(object).actionPerformed(null);
                                }
                            } else if (node.getUserObject() instanceof PalFolderUserObject) {
                                PalFolderUserObject folder = (PalFolderUserObject)node.getUserObject();
                                if (!folder.isDeleted()) {
                                    Action action =
                                        new RenameFolderAction(folder);
                                    action.actionPerformed(null);
                                }
                            } else if (node.getUserObject() instanceof DatasetUserObject) {
                                NodeUserObject object = (NodeUserObject)node.getUserObject();
                                if (!object.isDeleted()) {
                                    new EditDatasetAction((DatasetUserObject)node.getUserObject()).actionPerformed(null);
                                }
                            } else if (node.getUserObject() instanceof DataviewUserObject &&
                                PalbuilderModel.getInstance().isEdit()){
                                NodeUserObject object = (NodeUserObject)node.getUserObject();
                                if (!object.isDeleted()) {
                                    new EditPalDataviewAction((DataviewUserObject)node.getUserObject()).actionPerformed(null);
                                }
                            } else if (node.getUserObject() instanceof DataUserObject &&
                                PalbuilderModel.getInstance().isEdit()){
                                NodeUserObject object = (NodeUserObject)node.getUserObject();
                                if (!object.isDeleted()) {
                                    new RenameDataAction((DataUserObject)node.getUserObject()).actionPerformed(null);
                                }
                            } else if (node.getUserObject() instanceof DatalistUserObject &&
                                PalbuilderModel.getInstance().isEdit()){
                                NodeUserObject object = (NodeUserObject)node.getUserObject();
                                if (!object.isDeleted()) {
                                    new RenameDatalistAction((DatalistUserObject)node.getUserObject()).actionPerformed(null);
                                }
                            }
                        }
                        else if (e.getKeyCode() == KeyEvent.VK_F6) {
                            if (node.getUserObject() instanceof PalFolderUserObject) {
                                PalFolderUserObject folder = (PalFolderUserObject)node.getUserObject();
                                // A folder can be moved only if it is not deleted, not a parent
                                // and not overlapping.
                                if (!folder.isDeleted() && !folder.isParent() && !folder.isOverlap()) {
                                    Action action =
                                        new MoveFolderAction(folder);
                                    action.actionPerformed(null);
                                }
                            }
                        }
                        else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                            if (node.getUserObject() instanceof NodeUserObject) {
                                if (node instanceof PluginNode) {
                                    ((PluginNode)node).getPlugin().handleDefaultOpen((PluginNode)node);
                                } else {
                                    openNode(node);
                                }
                            }
                        }
                        else if (e.getKeyCode() == KeyEvent.VK_INSERT) {
                            // Insert creates a new file. Next to a file it uses that file's type
                            // and folder. On a folder it uses the folder's type and name. On a
                            // category it uses that type with no folder. On the data group nodes
                            // it adds a new item, in edit mode only.
                            if (node.getUserObject() instanceof PalFileUserObject) {
                                PalFile file =
                                    ((PalFileUserObject)node.getUserObject()).getUserObject();
                                FileType type = FileType.getFileType(file);
                                NewAction action =
                                    new NewAction(type, file.getFolderName());
                                action.actionPerformed(null);
                            } else if (node.getUserObject() instanceof PalFolderUserObject) {
                                PalFolderUserObject folder =
                                    (PalFolderUserObject)node.getUserObject();
                                NewAction action =
                                    new NewAction(folder.getFileType(),
                                                  folder.getFolder().getName());
                                action.actionPerformed(null);
                            } else if (node.getUserObject() instanceof CategoryUserObject) {
                                CategoryUserObject cat =
                                    (CategoryUserObject)node.getUserObject();
                                NewAction action =
                                    new NewAction(cat.getFileType());
                                action.actionPerformed(null);
                            } else if (node == datasetsNode &&
                                PalbuilderModel.getInstance().isEdit()) {
                                new NewDatasetAction().actionPerformed(null);
                            } else if (node == dataviewsNode &&
                                PalbuilderModel.getInstance().isEdit()){
                                new NewPalDataviewAction().actionPerformed(null);
                            } else if (node == dataNode &&
                                PalbuilderModel.getInstance().isEdit()){
                                new NewDataAction().actionPerformed(null);
                            } else if (node == dataListsNode &&
                                PalbuilderModel.getInstance().isEdit()){
                                new NewDataListAction().actionPerformed(null);
                            }
                        }
                    } else if (e.getKeyCode() == KeyEvent.VK_DELETE &&
                        PalbuilderModel.getInstance().isEdit()) {
                        // delete multiple items
                        List<NodeUserObject> toDelete =
                            new ArrayList<NodeUserObject>();
                        // Collects every deletable node and confirms them all in one action. Files
                        // are skipped only when overlapping. The other kinds are also skipped when
                        // already deleted. Folders and other nodes are ignored.
                        for (TreePath treePath : path) {
                            DefaultMutableTreeNode node =
                                (DefaultMutableTreeNode)treePath.getLastPathComponent();
                            if (node.getUserObject() instanceof PalFileUserObject) {
                                PalFileUserObject object =
                                        (PalFileUserObject)node.getUserObject();
                                if (!object.isOverlap()) {
                                    toDelete.add(object);
                                }
                            } else if (node.getUserObject() instanceof DatasetUserObject) {
                                DatasetUserObject object = (DatasetUserObject)node.getUserObject();
                                if (!object.isDeleted() && !object.isOverlap()) {
                                    toDelete.add(object);
                                }
                            } else if (node.getUserObject() instanceof DataviewUserObject) {
                                DataviewUserObject object = (DataviewUserObject)node.getUserObject();
                                if (!object.isDeleted() && !object.isOverlap()) {
                                    toDelete.add(object);
                                }
                            } else if (node.getUserObject() instanceof DataUserObject) {
                                DataUserObject object = (DataUserObject)node.getUserObject();
                                if (!object.isDeleted() && !object.isOverlap()) {
                                    toDelete.add(object);
                                }
                            } else if (node.getUserObject() instanceof DatalistUserObject) {
                                DatalistUserObject object = (DatalistUserObject)node.getUserObject();
                                if (!object.isDeleted() && !object.isOverlap()) {
                                    toDelete.add(object);
                                }
                            }
                        }
                        // If nothing qualifies, no confirmation is shown.
                        if (toDelete.size() > 0) {
                            new DeleteMultipleAction(toDelete).actionPerformed(null);
                        }
                    }
                }
            }
        });
        rootNode = new DefaultMutableTreeNode("Pal Explorer");

        // create an ordered list of nodes which acts as a collection of the root nodes
        List<DefaultMutableTreeNode> rootFolders = new ArrayList<DefaultMutableTreeNode>();
        
        rootFolders.add(new DefaultMutableTreeNode("Standard Properties"));
        rootFolders.add(new DefaultMutableTreeNode("Custom Properties"));
        rootFolders.add(new DefaultMutableTreeNode("Store Settings"));
        rootFolders.add(new DefaultMutableTreeNode("Roles"));
        rootFolders.add(readmeNode = new DefaultMutableTreeNode(new ReadmeUserObject()));
        DefaultMutableTreeNode secNode = new DefaultMutableTreeNode("Security");
        rootFolders.add(secNode);
        secNode.add(secureFieldsNode = new DefaultMutableTreeNode(new SecureFieldsUserObject()));

        // Each file type except UNKNOWN gets its own category root, registered in folderNodes
        // under its category name.
        FileType[] typeList = FileType.values();
        for (FileType type : typeList) {
            if (type != FileType.UNKNOWN) {
                String folderName = type.getCategory();
                DefaultMutableTreeNode folderNode =
                    new DefaultMutableTreeNode(new CategoryUserObject(type));
                folderNodes.put(folderName, folderNode);
                rootFolders.add(folderNode);
            }
        }
        datasetsNode = new DefaultMutableTreeNode("Datasets");
        rootFolders.add(datasetsNode);
        dataviewsNode = new DefaultMutableTreeNode("Dataviews");
        rootFolders.add(dataviewsNode);
        dataNode = new DefaultMutableTreeNode("Data");
        rootFolders.add(dataNode);
        dataListsNode = new DefaultMutableTreeNode("Datalists");
        rootFolders.add(dataListsNode);

        // A plugin whose init returns null adds no root node.
        IExplorerPlugin[] plugins = Plugins.getInstance().getPlugins();
        if (plugins != null && plugins.length > 0) {
            for (IExplorerPlugin plugin : plugins) {
                PluginNode pluginNode = plugin.init(tree);
                if (pluginNode != null) {
                    rootFolders.add(pluginNode);
                }
            }
        }
        // sort the root nodes
        orderRootNodes(rootFolders);
        // finally add the nodes in their order to the root node
        for (DefaultMutableTreeNode n: rootFolders) {
            rootNode.add(n);
        }
        // The model is built only after every root group is attached.
        tree.setModel(new DefaultTreeModel(rootNode));
        tree.setRowHeight(20);
        JScrollPane scrolls = new JScrollPane(tree);
        add(scrolls, BorderLayout.CENTER);
        tree.setDragEnabled(true);

        // The tree's existing handler is kept for drag and clipboard export. This wrapper changes
        // only what is transferred and what may be dropped.
        final TransferHandler decorableHandler = tree.getTransferHandler();
        tree.setTransferHandler(new TransferHandler() {

            @Override
            public void exportAsDrag(JComponent comp, InputEvent e, int action) {
                decorableHandler.exportAsDrag(comp, e, action);
            }

            @Override
            public void exportToClipboard(JComponent comp, Clipboard clip,
                                          int action) throws IllegalStateException {
                decorableHandler.exportToClipboard(comp, clip, action);
            }

            @Override
            public int getSourceActions(JComponent c) {
                return decorableHandler.getSourceActions(c);
            }

            @Override
            public Icon getVisualRepresentation(Transferable t) {
                return decorableHandler.getVisualRepresentation(t);
            }

            @Override
            protected Transferable createTransferable(JComponent c) {
                // Selected files take priority and travel as a PalFileTransfer.
                PalFile[] files = getSelectedFiles();
                if (files != null) {
                    return new PalFileTransfer(files);
                } else {
                    TreePath path =  tree.getSelectionPath();
                    if (path != null) {
                        TreeNode node = (TreeNode)path.getLastPathComponent();
                        if (node instanceof PluginNode) {
                            Transferable handler = ((PluginNode)node).createHandler();
                            // A plugin node supplies its own transferable. When it supplies none
                            // and sits directly under the root, it falls through to the
                            // root-reorder transfer. When it supplies none deeper down, nothing is
                            // dragged.
                            if (handler != null || path.getPathCount() != 2) {
                                return handler;
                            }
                        }
                        // Path count 2 means root plus one root group. Only these carry the
                        // reorder flavor.
                        if (2 == path.getPathCount()) {
                            return new LocalObjectTransferable(node, "java/palbuilder-rootNode");
                        }
                    }
                }
                return null;
            }

            /**
             * Check if the object about to be dropped can be dropped
             * in the location designated
             *   
             * @param support Object describing the action the user is attempting
             * 
             * @return True if it can be dropped, False otherwise
             */

            @Override
            public boolean canImport(TransferHandler.TransferSupport support) {
                DataFlavor[] flavors = support.getDataFlavors();
                // Check if the data flavour is the right type and we are dragging from here to here
                if (flavors != null && flavors.length == 1 &&
                    "java/palbuilder-rootNode".equals(flavors[0].getMimeType()) &&
                    support.isDrop() &&
                    support.getDropLocation() instanceof JTree.DropLocation) {
                    JTree.DropLocation location = (JTree.DropLocation)support.getDropLocation();
                    // If the new location is a root node level and not within a category
                    return 1 == location.getPath().getPathCount();
                }
                return false;
            }

            /**
             * Attempts to complete the drop of a root node, moving it
             * to the new position among the root nodes.
             *   
             * @param support Object describing the action the user is attempting
             * 
             * @return True on success, false on failure
             */

            @Override
            public boolean importData(TransferHandler.TransferSupport support) {
                DataFlavor[] flavors = support.getDataFlavors();
                // Check if the data flavour is the right type and we are dragging from here to here
                if (flavors != null && flavors.length == 1 &&
                    "java/palbuilder-rootNode".equals(flavors[0].getMimeType()) &&
                    support.isDrop() &&
                    support.getDropLocation() instanceof JTree.DropLocation) {
                    JTree.DropLocation location = (JTree.DropLocation)support.getDropLocation();
                    // Only modify the order of the root nodes, which will always be 1 level deep
                    if (1 == location.getPath().getPathCount()) {
                        try {
                            // get the data transfered
                            DefaultMutableTreeNode node =
                                (DefaultMutableTreeNode)support.getTransferable().getTransferData(flavors[0]);
                            // In INSERT drop mode this is the index of the gap between children.
                            // It is -1 when the drop is onto a node rather than between nodes.
                            int toLocation = location.getChildIndex();
                            // If they are trying to move something to a place where nothing can be, we abort
                            if (toLocation < 0) {
                                return false;
                            }
                            // need to know original location of value and final destination location to help find offset
                            int fromLocation = rootNode.getIndex(node);
                            // Removing the node first shifts every later sibling up by one.
                            // Example: moving from index 2 to gap 5 ends up at index 4. Moving
                            // from index 3 to gap 1 stays at 1.
                            if (toLocation > fromLocation) {
                                toLocation--;
                            }
                            // do the actual changing of an item to another location
                            rootNode.remove(node);
                            node.removeFromParent();
                            // The children are changed directly rather than through the model. The
                            // model is told afterwards so the old row disappears.
                            rootNode.insert(node, toLocation);
                            // Force a redraw of the tree to remove the unchanged location of the item
                            ((DefaultTreeModel)tree.getModel()).nodeStructureChanged(rootNode);
                            // Select the node that was dragged
                            tree.setSelectionPath(new TreePath(node.getPath()));
                            // Store this ordering
                            saveNodeOrderMap();
                            return true;
                        } catch (Exception ex) {
                            Log.error(ex);
                            return false;
                        }
                    }
                }
                return false;
            }
        });
        // INSERT mode supplies the between-nodes child index that importData relies on.
        tree.setDropMode(DropMode.INSERT);
        checkoutInfoPanel = new JPanel();
        SpringLayout layout = new SpringLayout();
        checkoutInfoPanel.setLayout(layout);
        JLabel label = new JLabel("<html><b>Checked out by:</b></html>");
        // Two rows 5 px apart: bold captions at x=5 and their values at x=110 so values line up to
        // the right of the captions.
        layout.putConstraint(SpringLayout.NORTH, label, 5, SpringLayout.NORTH,
                             checkoutInfoPanel);
        layout.putConstraint(SpringLayout.WEST, label, 5, SpringLayout.WEST,
                             checkoutInfoPanel);
        checkoutInfoPanel.add(label);

        label = new JLabel("<html><b>Check out date:</b></html>");
        // The second caption is anchored below the first component added, the "Checked out by"
        // caption.
        layout.putConstraint(SpringLayout.NORTH, label, 5, SpringLayout.SOUTH,
                             checkoutInfoPanel.getComponent(0));
        layout.putConstraint(SpringLayout.WEST, label, 5, SpringLayout.WEST,
                             checkoutInfoPanel);
        checkoutInfoPanel.add(label);

        chechedOutBy = new JLabel();
        layout.putConstraint(SpringLayout.NORTH, chechedOutBy, 5, SpringLayout.NORTH,
                             checkoutInfoPanel);
        layout.putConstraint(SpringLayout.WEST, chechedOutBy, 110,
                             SpringLayout.WEST, checkoutInfoPanel);
        checkoutInfoPanel.add(chechedOutBy);
        checkedOutWhen = new JLabel();

        layout.putConstraint(SpringLayout.NORTH, checkedOutWhen, 5,
                             SpringLayout.SOUTH, chechedOutBy);
        layout.putConstraint(SpringLayout.WEST, checkedOutWhen, 110,
                             SpringLayout.WEST, checkoutInfoPanel);
        checkoutInfoPanel.add(checkedOutWhen);
        // 45 px high fits two label rows with their 5 px gaps.
        checkoutInfoPanel.setPreferredSize(new Dimension(250, 45));
        add(checkoutInfoPanel, BorderLayout.SOUTH);

        // Hidden until updateShadowInfo decides the current selection has checkout info to show.
        checkoutInfoPanel.setVisible(false);
        // Do the Update of the shadow check out info
        tree.getSelectionModel().addTreeSelectionListener(e -> {
            updateShadowInfo();
        });
    }

    /**
     * Create a new file of a given category, optionally in a given folder
     */
    private class NewAction extends AbstractAction {
        private final FileType type;
        private String folder;

        NewAction(FileType type) {
            putValue(AbstractAction.NAME, "Create");
            // Insert is shown as the shortcut. The tree's key listener triggers it.
            putValue(AbstractAction.ACCELERATOR_KEY,
                     KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, 0));

            putValue(AbstractAction.SMALL_ICON, IconCache.getInstance()
                                                         .get("create"));
            this.type = type;
        }

        NewAction(FileType type, String folder) {
            this(type);
            this.folder = folder;
        }

        @Override
		public void actionPerformed(ActionEvent e) {
            PalFile file =
                DialogUtil.getInstance().createPalFile(type.getEditorFileType(),
                                                       folder);
            // A null file means creation was cancelled, so no editor is opened.
            if (file != null) {
                PalbuilderModel.getInstance().openInEditor(file, false);
            }
        }

    }

    private final JTree tree;
    /**
     * Maps each shown PalFile to its tree node.
     */
    private final Map<PalFile, DefaultMutableTreeNode> fileNodes;
    /**
     * Category roots keyed by FileType category name.
     */
    private final Map<String, DefaultMutableTreeNode> folderNodes;
    /**
     * Gates clicks on single nodes. A multi-selection reacts regardless.
     */
    private boolean enabled;
    private final DefaultMutableTreeNode rootNode;
    private DefaultMutableTreeNode datasetsNode;
    private DefaultMutableTreeNode dataviewsNode;
    private DefaultMutableTreeNode dataNode;
    private DefaultMutableTreeNode dataListsNode;
    /**
     * Kept public so other parts can refer directly to the readme and secure-fields nodes.
     */
    public final DefaultMutableTreeNode readmeNode;
    public final DefaultMutableTreeNode secureFieldsNode;
    private final DatasetDialog datasetDialog;
    private final DataviewDialog dataviewDialog;
    private final DataDialog dataDialog;
    private final JPanel checkoutInfoPanel;
    private final JLabel chechedOutBy;
    private final JLabel checkedOutWhen;
    /**
     * Static but assigned in the constructor, so each new Explorer replaces the chooser shared by
     * all instances.
     */
    private static JFileChooser exportFileChooser;

}
