/*
 * Shows the open pal as a Swing tree and turns tree gestures into calls on the pal model. The
 * constructor builds fixed root groups, one category node per FileType, four data groups and any
 * plugin nodes, sorts them by a saved order and wires mouse, key, selection and drag-and-drop
 * handling. Right-clicks, double-clicks and shortcut keys create inner Action objects, which call
 * PalManager, DialogUtil, the service manager or PalbuilderModel. The PalChangeListener methods
 * then add, move, relabel or drop nodes and notify the DefaultTreeModel. In shadow pals, items
 * from the parent pal sit beside local ones, and many actions ask to check such an item out before
 * editing it.
 */
package com.soldalix.palbuilder.webstart.ui.explorer;
import com.veldalor.composer.ComposerResult;
import com.veldalor.pal.Attachment;
import com.veldalor.pal.Data;
import com.veldalor.pal.DataList;
import com.veldalor.pal.Dataset;
import com.veldalor.pal.Dataview;
import com.veldalor.pal.Document;
import com.veldalor.pal.Email;
import com.veldalor.pal.Folder;
import com.veldalor.pal.Font;
import com.veldalor.pal.Fragment;
import com.veldalor.pal.Image;
import com.veldalor.pal.Page;
import com.veldalor.pal.Pal;
import com.veldalor.pal.PalFile;
import com.veldalor.pal.Readme;
import com.veldalor.pal.RepositoryItem;
import com.veldalor.pal.RepositoryPayload;
import com.veldalor.pal.Script;
import com.veldalor.pal.ShadowInfo;
import com.veldalor.pal.ShadowPal;
import com.veldalor.pal.Style;
import com.veldalor.pal.Wizard;
import com.veldalor.pal.Workflow;
import com.veldalor.palbuilder.PalXStreamUtil;
import com.soldalix.palbuilder.editor.EventTracker;
import com.soldalix.palbuilder.editor.Log;
import com.soldalix.palbuilder.editor.textarea.EditorTextArea;
import com.soldalix.palbuilder.webstart.model.ChangedPalFiles;
import com.soldalix.palbuilder.webstart.model.FileType;
import com.soldalix.palbuilder.webstart.model.LocalConfiguration;
import com.soldalix.palbuilder.webstart.model.LockResult;
import com.soldalix.palbuilder.webstart.model.PalChangeListener;
import com.soldalix.palbuilder.webstart.model.PalFileDescriptor;
import com.soldalix.palbuilder.webstart.model.PalFileTransfer;
import com.soldalix.palbuilder.webstart.model.PalManager;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.model.SearchElement;
import com.soldalix.palbuilder.webstart.services.ContentHandlerFactory;
import com.soldalix.palbuilder.webstart.ui.AppMain;
import com.soldalix.palbuilder.webstart.ui.LocalObjectTransferable;
import com.soldalix.palbuilder.webstart.ui.MainFrame;
import com.soldalix.palbuilder.webstart.ui.MessagesView;
import com.soldalix.palbuilder.webstart.ui.actions.BranchDiffAction;
import com.soldalix.palbuilder.webstart.ui.actions.CheckInAction;
import com.soldalix.palbuilder.webstart.ui.actions.CheckOutAction;
import com.soldalix.palbuilder.webstart.ui.actions.ClipboardDiffAction;
import com.soldalix.palbuilder.webstart.ui.actions.DeployedDiffAction;
import com.soldalix.palbuilder.webstart.ui.actions.ParentDiffAction;
import com.soldalix.palbuilder.webstart.ui.actions.SCMDiffAction;
import com.soldalix.palbuilder.webstart.ui.actions.SaveAction;
import com.soldalix.palbuilder.webstart.ui.actions.ShadowDiffAction;
import com.soldalix.palbuilder.webstart.ui.dialogs.AddFromPalDialog;
import com.soldalix.palbuilder.webstart.ui.dialogs.DataDialog;
import com.soldalix.palbuilder.webstart.ui.dialogs.DatasetDialog;
import com.soldalix.palbuilder.webstart.ui.dialogs.DataviewDialog;
import com.soldalix.palbuilder.webstart.ui.dialogs.DeleteFileConfirmDialog;
import com.soldalix.palbuilder.webstart.ui.dialogs.DialogUtil;
import com.soldalix.palbuilder.webstart.ui.dialogs.GlobalSearchDialog;
import com.soldalix.palbuilder.webstart.ui.dialogs.ScreenshotDialog;
import com.soldalix.palbuilder.webstart.ui.dialogs.SecureFieldsDialog;
import com.soldalix.palbuilder.webstart.ui.dialogs.UnusedFilesDialog;
import com.soldalix.palbuilder.webstart.ui.dialogs.UploadDialog;
import com.soldalix.palbuilder.webstart.ui.editors.AbstractEditor;
import com.soldalix.palbuilder.webstart.ui.editors.ImageGallery;
import com.soldalix.palbuilder.webstart.ui.editors.Navigation;
import com.soldalix.palbuilder.webstart.ui.editors.TextEditor;
import com.soldalix.palbuilder.webstart.ui.editors.pdf.AbstractPDFComponent;
import com.soldalix.palbuilder.webstart.ui.icons.IconCache;
import com.soldalix.palbuilder.webstart.util.PalbuilderUtil;
import com.soldalix.palbuilder.webstart.util.StreamReader;
import com.soldalix.palbuilder.webstart.util.SwingUtil;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.Set;
import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DropMode;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SpringLayout;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.filechooser.FileFilter;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Side panel holding the pal's tree: fixed root groups, one category per file type, the data
 * groups and any plugin nodes. Keyboard, mouse, popup and drag-and-drop handling all live here.
 * Root-level nodes can be reordered by dragging, and that order is saved.
 * <p>
 * Tree panel that lists the pal's files, datasets, dataviews, data and datalists, with the
 * context menus for the tree selection.
 * <p>
 * Tree panel that shows the Pal's files under one folder node per file-type category. It keeps
 * fileNodes, which maps each PalFile to its node, and folderNodes, keyed by category, in step with
 * PalChangeListener events.
 * <p>
 * Tree panel that mirrors the open pal and follows it as a PalChangeListener. Nodes are edited
 * directly through DefaultMutableTreeNode, which does not notify the tree model. So every handler
 * ends by calling nodeStructureChanged or nodeChanged on the subtree it touched; without that call
 * the JTree keeps showing stale rows.
 * <p>
 * Panel that shows the Pal contents in a tree and offers the context actions below for its nodes.
 */
@SuppressWarnings("serial")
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
            // openDialog(null) prepares the shared dialog for a new dataset. Afterwards the result
            // is read back through isCanceled, getNewDataset, isSync and isRecreate, so this
            // dialog instance keeps state between calls and is also used by EditDatasetAction.
            datasetDialog.openDialog(null); //new dataset

            if (!datasetDialog.isCanceled()) {
                // The one-name list is built so that a sync request covers only the dataset just
                // added. The false argument is the plain sync and true is the recreate variant,
                // the same flags SyncDatasetsAction and RecreateDatasetsAction pass for all
                // datasets.
                List<String> names = new ArrayList<>();
                names.add(datasetDialog.getNewDataset().getName());
                PalbuilderModel.getInstance().getPalManager().addDataset(datasetDialog.getNewDataset());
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
            // A null view means the dialog was dismissed, and nothing reaches the PalManager.
            // Otherwise the new dataview is handed to addDataview unchanged.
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
            // Same pattern as the dataview action: the shared DataDialog returns the new entry, or
            // null when the user backs out.
            Data data = dataDialog.openDialog(null); //new data
            if (data != null) {
                PalbuilderModel.getInstance().getPalManager().addData(data);
            }
        }
    }

    private class DeleteDataAction extends AbstractAction {
        /**
         * The tree user object for the entry, held so the confirmation text and the delete call
         * both refer to the node that was right-clicked or selected when the action was built.
         */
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
                // A parent-version entry is passed to deleteDataInParent and the tree is repainted
                // so its row can render differently. A local entry goes to removeData instead,
                // which is left to drive any node removal.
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
        // Both maps must exist before the category loop below fills folderNodes and before any
        // PalChangeListener callback arrives.
        fileNodes = new HashMap<PalFile, DefaultMutableTreeNode>();
        folderNodes = new HashMap<String, DefaultMutableTreeNode>();

        // One dialog of each kind is made here and reused by every create and edit action. Those
        // actions read their results back from these instances after the dialog closes.
        datasetDialog = new DatasetDialog();
        dataviewDialog = new DataviewDialog();
        dataDialog = new DataDialog();

        tree = new JTree();
        ExplorerCellRenderer cellRenderer = new ExplorerCellRenderer();
        // The text colour comes from the current theme. repaintTree sets it again on each call, so
        // a theme change reaches the rows at the next repaint.
        cellRenderer.setDefaultTextColor(AppMain.getThemeTextColor());
        tree.setCellRenderer(cellRenderer);
        // Discontiguous selection allows Ctrl-click selection of scattered rows. The Delete key,
        // the multi-selection popup and CutAction all treat such a selection as one batch.
        tree.getSelectionModel()
            .setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
        // The row mapper turns selected paths into row numbers for the selection model. With
        // several paths, when the first lies at least two levels below the root, a path gets its
        // real row only if it shares the first path's top-level group and does not end on a
        // folder; every other path gets -1. For example, selecting a page file and then a dataset
        // gives the dataset -1, because it sits under Datasets and not under the page category. A
        // lone path is mapped to its row as usual.
        tree.getSelectionModel().setRowMapper(path -> {
            int[] rows = new int[path.length];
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
        // exportFileChooser is static, and the static Export* actions use it. Each new Explorer
        // replaces it. Because one chooser is reused, its current directory carries over from one
        // export to the next.
        exportFileChooser = new JFileChooser();
        tree.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // Every click is counted by the EventTracker, including clicks that then do
                // nothing.
                EventTracker.getInstance().mouseClick();
                TreePath[] paths = tree.getSelectionPaths();
                TreePath path = tree.getPathForLocation(e.getX(), e.getY());
                // A click counts when it lands on a row while the explorer is enabled, or whenever
                // more than one row is selected. So a multi-selection popup can still open even on
                // empty space or while the explorer is disabled.
                if (path != null && enabled ||
                        paths != null && paths.length > 1) {
                    if (SwingUtilities.isRightMouseButton(e)) {
                        // A right-click replaces a single selection with the clicked row but keeps
                        // a multi-selection intact, so the popup acts on every selected node.
                        if (paths == null || paths.length < 2) {
                            tree.setSelectionPath(path);
                        }
                        // getMousePosition returns null once the pointer has left this panel. In
                        // that case the event's screen location is converted into panel
                        // coordinates, so showPopup still gets a point relative to this panel.
                        Point clickPoint = getMousePosition();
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
                        // Plugin nodes open through their own plugin. Other nodes go through
                        // openNode, followed by repaintTree(true), which switches the renderer's
                        // size flag on and refreshes the visible file rows.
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
                // Keys act on the selected paths, not on the focused row. One selected node gets
                // the whole set of shortcuts; several selected nodes react only to Delete, and
                // only in edit mode.
                TreePath[] path = tree.getSelectionPaths();
                if (path != null && path.length > 0) {
                    if (path.length == 1) {
                        DefaultMutableTreeNode node =
                            (DefaultMutableTreeNode)path[0].getLastPathComponent();
                        // Delete picks a delete action by user-object kind. Files are filtered
                        // here only on overlap, while DeleteFileAction itself skips deleted files.
                        // Folders must be neither deleted nor an overlap. Datasets, dataviews and
                        // datalists also need isEdit(), and a data entry needs isEdit for that
                        // entry.
                        if (e.getKeyCode() == KeyEvent.VK_DELETE) {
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
                            // On a file, Insert creates a new file of the same FileType in that
                            // file's folder, so the new file lands beside the selected one.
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
                        if (toDelete.size() > 0) {
                            new DeleteMultipleAction(toDelete).actionPerformed(null);
                        }
                    }
                }
            }
        });
        // Placeholder label for the root; setPalName replaces it with the pal name once a pal
        // opens, and setPalName casts this user object back to String.
        rootNode = new DefaultMutableTreeNode("Pal Explorer");

        // create an ordered list of nodes which acts as a collection of the root nodes
        List<DefaultMutableTreeNode> rootFolders = new ArrayList<DefaultMutableTreeNode>();
        
        // These plain string labels are also keys: openNode matches them by text, and
        // saveNodeOrderMap stores each top-level node's position under toString of its user
        // object. Renaming a label therefore changes which saved position applies to it.
        rootFolders.add(new DefaultMutableTreeNode("Standard Properties"));
        rootFolders.add(new DefaultMutableTreeNode("Custom Properties"));
        rootFolders.add(new DefaultMutableTreeNode("Store Settings"));
        rootFolders.add(new DefaultMutableTreeNode("Roles"));
        // readmeNode and secureFieldsNode are assigned inside the add calls. Secure fields sit one
        // level down, under the Security node, while the readme is a top-level group.
        rootFolders.add(readmeNode = new DefaultMutableTreeNode(new ReadmeUserObject()));
        DefaultMutableTreeNode secNode = new DefaultMutableTreeNode("Security");
        rootFolders.add(secNode);
        secNode.add(secureFieldsNode = new DefaultMutableTreeNode(new SecureFieldsUserObject()));

        FileType[] typeList = FileType.values();
        // One category node per FileType except UNKNOWN, stored in folderNodes under getCategory.
        // palFileAdded, palFileChanged and ReplaceAction look categories up by the same key.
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

        // Each plugin builds its own root node from the tree; a null node means that plugin adds
        // nothing. Plugin nodes join the saved ordering like the built-in groups.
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
        // The model is created once. Every later change edits nodes in place and then notifies
        // this same DefaultTreeModel.
        tree.setModel(new DefaultTreeModel(rootNode));
        tree.setRowHeight(20);
        JScrollPane scrolls = new JScrollPane(tree);
        add(scrolls, BorderLayout.CENTER);
        // Dragging is on for all rows. What is dragged, and what may be dropped, is decided by the
        // TransferHandler below.
        tree.setDragEnabled(true);

        // The tree's original handler is kept and the new one delegates to it for drag start,
        // clipboard export, source actions and the drag image. Only transfer creation and import
        // are replaced.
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
                // Selected files come first: any PalFile in the selection produces a
                // PalFileTransfer of all selected files. Otherwise a plugin node may supply its
                // own transferable, and a top-level node, with path count 2 for root plus node,
                // becomes a root-node transfer used for reordering. A top-level plugin node whose
                // handler is null falls through to that root-node transfer; a deeper plugin node
                // returns its handler even when it is null.
                PalFile[] files = getSelectedFiles();
                if (files != null) {
                    return new PalFileTransfer(files);
                } else {
                    TreePath path =  tree.getSelectionPath();
                    if (path != null) {
                        TreeNode node = (TreeNode)path.getLastPathComponent();
                        if (node instanceof PluginNode) {
                            Transferable handler = ((PluginNode)node).createHandler();
                            if (handler != null || path.getPathCount() != 2) {
                                return handler;
                            }
                        }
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
                // Accepts only an in-tree drop carrying exactly one flavour with the root-node
                // MIME type. A drop path of count 1 means the insert point lies directly among the
                // root's children, so a root group cannot be dropped inside a category.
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
                // importData repeats the flavour and location checks from canImport, so a transfer
                // that passes one also passes the other.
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
                            // getChildIndex is -1 when the location points at a node rather than a
                            // gap between children, which gives no insert position.
                            int toLocation = location.getChildIndex();
                            // If they are trying to move something to a place where nothing can be, we abort
                            if (toLocation < 0) {
                                return false;
                            }
                            // need to know original location of value and final destination location to help find offset
                            int fromLocation = rootNode.getIndex(node);
                            if (toLocation > fromLocation) {
                                toLocation--;
                            }
                            // do the actual changing of an item to another location
                            rootNode.remove(node);
                            node.removeFromParent();
                            rootNode.insert(node, toLocation);
                            // Force a redraw of the tree to remove the unchanged location of the item
                            ((DefaultTreeModel)tree.getModel()).nodeStructureChanged(rootNode);
                            // Select the node that was dragged
                            tree.setSelectionPath(new TreePath(node.getPath()));
                            // Store this ordering
                            saveNodeOrderMap();
                            return true;
                        } catch (Exception ex) {
                            // Any failure, such as a transfer that cannot supply the node, is
                            // logged and reported as a failed drop, leaving the order as it was.
                            Log.error(ex);
                            return false;
                        }
                    }
                }
                return false;
            }
        });
        // INSERT mode yields locations between rows, which is what the child-index logic in
        // importData expects.
        tree.setDropMode(DropMode.INSERT);
        // Footer panel that shows who checked out the selected item of a shadow pal, and when.
        // palOpened makes it visible only when the opened pal is a ShadowPal.
        checkoutInfoPanel = new JPanel();
        SpringLayout layout = new SpringLayout();
        checkoutInfoPanel.setLayout(layout);
        JLabel label = new JLabel("<html><b>Checked out by:</b></html>");
        layout.putConstraint(SpringLayout.NORTH, label, 5, SpringLayout.NORTH,
                             checkoutInfoPanel);
        layout.putConstraint(SpringLayout.WEST, label, 5, SpringLayout.WEST,
                             checkoutInfoPanel);
        checkoutInfoPanel.add(label);

        label = new JLabel("<html><b>Check out date:</b></html>");
        layout.putConstraint(SpringLayout.NORTH, label, 5, SpringLayout.SOUTH,
                             checkoutInfoPanel.getComponent(0));
        layout.putConstraint(SpringLayout.WEST, label, 5, SpringLayout.WEST,
                             checkoutInfoPanel);
        checkoutInfoPanel.add(label);

        checkedOutBy = new JLabel();
        // The value labels start 110 pixels from the left edge so they line up to the right of the
        // bold captions. Each row sits 5 pixels below the row above it.
        layout.putConstraint(SpringLayout.NORTH, checkedOutBy, 5, SpringLayout.NORTH,
                             checkoutInfoPanel);
        layout.putConstraint(SpringLayout.WEST, checkedOutBy, 110,
                             SpringLayout.WEST, checkoutInfoPanel);
        checkoutInfoPanel.add(checkedOutBy);
        checkedOutWhen = new JLabel();

        layout.putConstraint(SpringLayout.NORTH, checkedOutWhen, 5,
                             SpringLayout.SOUTH, checkedOutBy);
        layout.putConstraint(SpringLayout.WEST, checkedOutWhen, 110,
                             SpringLayout.WEST, checkoutInfoPanel);
        checkoutInfoPanel.add(checkedOutWhen);
        // 250 by 45 pixels leaves room for the two caption rows at their 5 pixel gaps.
        checkoutInfoPanel.setPreferredSize(new Dimension(250, 45));
        add(checkoutInfoPanel, BorderLayout.SOUTH);

        // Hidden until palOpened decides; updateShadowInfo fills the labels even while the panel
        // is hidden, but only clears them when it is visible.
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
        /**
         * The file type fixes which editor file type DialogUtil.createPalFile is asked for.
         */
        private final FileType type;
        /**
         * Folder path within the category, or null to create at the category root.
         */
        private String folder;

        NewAction(FileType type) {
            putValue(AbstractAction.NAME, "Create");
            // The Insert accelerator is shown beside the menu entry; the tree's key listener
            // handles the Insert key itself.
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
            // DialogUtil creates the file for the type's editor file type, inside folder when one
            // is set. A null return means no file was made, and only a real file is opened in an
            // editor as a non-parent item.
            PalFile file =
                DialogUtil.getInstance().createPalFile(type.getEditorFileType(),
                                                       folder);
            if (file != null) {
                PalbuilderModel.getInstance().openInEditor(file, false);
            }
        }

    }

    /**
     * The single JTree; every handler in this class works through it and through the
     * DefaultTreeModel set in the constructor.
     */
    private final JTree tree;
    /**
     * Maps each shown PalFile to its tree node.
     * Maps each file to its tree node. Entries are dropped when parent-version nodes are cleared
     * and when the pal closes.
     */
    private final Map<PalFile, DefaultMutableTreeNode> fileNodes;
    /**
     * Category roots keyed by FileType category name.
     * Keyed by folder type. ReplaceAction looks a folder up by FileType.getCategory, so both must
     * yield the same key.
     */
    private final Map<String, DefaultMutableTreeNode> folderNodes;
    /**
     * Set by setEnabled. While false, clicks on a row with at most one selected row are ignored by
     * the mouse listener.
     */
    private boolean enabled;
    /**
     * Its user object is the pal name as a String, and its children are the top-level groups whose
     * order the user can drag and which saveNodeOrderMap records.
     */
    private final DefaultMutableTreeNode rootNode;
    /**
     * Each category node holds only user objects of its own kind; the handlers below cast every
     * child without checking.
     * Not final; it must point at the datasets branch before EditPalDataviewAction runs, since
     * that action walks its children to update dataset nodes.
     */
    private DefaultMutableTreeNode datasetsNode;
    /**
     * Like datasetsNode, this group node is compared by identity in the key and popup handlers and
     * cleared in palClosed.
     */
    private DefaultMutableTreeNode dataviewsNode;
    private DefaultMutableTreeNode dataNode;
    private DefaultMutableTreeNode dataListsNode;
    /**
     * Kept public so other parts can refer directly to the readme and secure-fields nodes.
     * These two nodes always exist and only their parent flag changes. parentUpdated keeps them,
     * recognising them by their labels "Readme" and "Secure Fields".
     */
    public final DefaultMutableTreeNode readmeNode;
    public final DefaultMutableTreeNode secureFieldsNode;
    /**
     * Shared dialog instances, reused across calls; the create and edit actions read their results
     * back from these objects.
     */
    private final DatasetDialog datasetDialog;
    private final DataviewDialog dataviewDialog;
    private final DataDialog dataDialog;
    /**
     * Hidden footer panel and its two value labels, filled by updateShadowInfo from the last
     * selected node's ShadowInfo.
     */
    private final JPanel checkoutInfoPanel;
    private final JLabel checkedOutBy;
    private final JLabel checkedOutWhen;
    /**
     * Static, so ExportFileAction, ExportDatalistAction and ExportDataAction can use it without an
     * Explorer reference. It is assigned in the constructor, so an Explorer must have been built
     * before any export runs.
     */
    private static JFileChooser exportFileChooser;
	/**
	 * Formats the check-out time as abbreviated month, two-digit day, year and a 12-hour clock
	 * with an AM/PM marker.
	 */
	private final SimpleDateFormat fmt = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss a");

    // clipboards for files, data and datalists
    private List<FileClipboardItem> clipboardItems;
    /**
     * One reference each for the data and datalist clipboards. Unlike clipboardItems they are not
     * cleared after pasting, so the same entry can be pasted more than once.
     */
    private ClipboardItem<Data> dataClipboard;
    private ClipboardItem<DataList> datalistClipboard;

	/**
	 * Records each top-level node's index under the toString of its user object and saves the
	 * local configuration at once. The next Explorer built reads it back in orderRootNodes. Two
	 * top-level nodes with the same label would share one entry.
	 */
	private void saveNodeOrderMap() {
		final Map<String, Integer> result = new HashMap<String, Integer>(rootNode.getChildCount());
		for (int i = 0; i < rootNode.getChildCount(); i++) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) rootNode.getChildAt(i);
			result.put(node.getUserObject().toString(), i);
		}
		final LocalConfiguration config = PalbuilderModel.getInstance().getLocalConfiguration();
		config.setObject("root_nodes_order", result);
		config.save();
	}

	/**
	 * Sorts the freshly built top-level groups by their saved index. A node missing from the map
	 * compares as larger, so a group unknown at save time, such as a newly added plugin node, ends
	 * up after the saved ones. For example, a saved map of Data=0 and Roles=1 puts Data first,
	 * then Roles, then the rest. With no saved map the build order stays.
	 */
	private void orderRootNodes(List<DefaultMutableTreeNode> nodes) {
		@SuppressWarnings("unchecked")
		final Map<String, Integer> order = (Map<String, Integer>) PalbuilderModel.getInstance().getLocalConfiguration().getObject("root_nodes_order");
		if (order != null) {
			nodes.sort((node1, node2) -> {
				final Integer i1 = order.get(node1.getUserObject().toString());
				final Integer i2 = order.get(node2.getUserObject().toString());
				if (i1 == null) return 1;
				if (i2 == null) return -1;
				return i1.compareTo(i2);
			});
		}
	}

	/**
	 * Reads the last selected path. With ShadowInfo present, the modification date wins over the
	 * check-out date and a missing date shows a blank. Without info, or for a plain label row,
	 * both labels are cleared, but only while the panel is visible.
	 */
	public void updateShadowInfo() {
		final TreePath[] path = tree.getSelectionPaths();
		if (path != null && path.length > 0) {
			final Object o = ((DefaultMutableTreeNode)path[path.length - 1].getLastPathComponent()).getUserObject();
			if (o instanceof NodeUserObject) {
				final NodeUserObject nodeUserObject = (NodeUserObject) o;
				final ShadowInfo info = nodeUserObject.getShadowInfo();
				if (info != null) {
					final Date date = info.getModified() == null ? info.getDate() : info.getModified();
					if (date != null) {
						checkedOutWhen.setText(fmt.format(date));
					} else {
						checkedOutWhen.setText("");
					}
					checkedOutBy.setText(info.getUser());
				} else {
					if (checkoutInfoPanel.isVisible()) {
						checkedOutWhen.setText("");
						checkedOutBy.setText("");
					}
				}
			} else {
				if (checkoutInfoPanel.isVisible()) {
					checkedOutWhen.setText("");
					checkedOutBy.setText("");
				}
			}
		}
	}

	/**
	 * Clears both labels when the panel is shown; a hidden panel keeps whatever text it had.
	 */
	public void clearShadowInfo() {
		if (checkoutInfoPanel.isVisible()) {
			checkedOutWhen.setText("");
			checkedOutBy.setText("");
		}
	}

	@Override
	public void setEnabled(boolean b) {
		this.enabled = b;
		if (!b) {
			for (DefaultMutableTreeNode folder : folderNodes.values()) {
				tree.collapsePath(new TreePath(folder.getPath()));
			}
		}
		tree.setVisible(b);
	}

	@Override
	public boolean isEnabled() {
		// Returns the field set by setEnabled, not the component state.
		return enabled;
	}

	// ── SCM context menus ───────────────────────────────────────────────

	private void addSCMMenu(JPopupMenu popup, PalFile file, FileType type, PalFileUserObject palFileUserObject) {
		// Diff entries are offered for the text file types and for image, font, document and
		// attachment files. For the latter a content type without "text/" sets md5, which drops
		// the clipboard diff: image/png loses it, while text/css keeps it. A file whose content
		// type is null keeps the clipboard diff.
		boolean showDiff = false;
		boolean md5 = false;
		switch (type) {
		case EMAIL:
		case FRAGMENT:
		case PAGE:
		case SCRIPT:
		case STYLE:
		case WIZARD:
		case WORKFLOW:
			showDiff = true;
			break;
		case IMAGE:
		case FONT:
		case DOCUMENT:
		case ATTACHMENT:
			showDiff = true;
			if (file.getContentType() != null) {
				md5 = !file.getContentType().contains("text/");
			}
			break;
		default:
			break;
		}
		// Parent-version files, or a missing session, get no diff entries at all. Repository
		// sessions add only the shadow diff after the optional SCM and parent diffs; other
		// sessions also add deployed and branch diffs.
		if (showDiff && !palFileUserObject.isParent() && PalbuilderModel.getInstance().getSession() != null) {
			popup.addSeparator();
			if (!md5) popup.add(new ClipboardDiffAction(file));
			if (PalbuilderModel.getInstance().getSession().isSourceEnabled()) {
				popup.add(new SCMDiffAction(file));
			}
			if (PalbuilderModel.getInstance().getSession().isShadow()) {
				popup.add(new ParentDiffAction(file));
			}
			if (PalbuilderModel.getInstance().getSession().isRepository()) {
				popup.add(new ShadowDiffAction(file));
			} else {
				popup.add(new DeployedDiffAction(file));
				popup.add(new BranchDiffAction(file));
				popup.add(new ShadowDiffAction(file));
			}
		}
	}

	private void addSCMFolderMenu(JPopupMenu popup, String node, String subfolder) {
		// The same diff set as addSCMMenu, but for a whole group, named by node and optional
		// subfolder. Without a session it adds nothing, not even the separator.
		if (PalbuilderModel.getInstance().getSession() == null) return;
		popup.addSeparator();
		if (PalbuilderModel.getInstance().getSession().isSourceEnabled()) {
			popup.add(new SCMDiffAction(node, subfolder));
		}
		if (PalbuilderModel.getInstance().getSession().isShadow()) {
			popup.add(new ParentDiffAction(node, subfolder));
		}
		if (PalbuilderModel.getInstance().getSession().isRepository()) {
			popup.add(new ShadowDiffAction(node, subfolder));
		} else {
			popup.add(new DeployedDiffAction(node, subfolder));
			popup.add(new BranchDiffAction(node, subfolder));
			popup.add(new ShadowDiffAction(node, subfolder));
		}
	}

    /**
     * Replaces a datalist's contents through DialogUtil.replaceSpreadsheet; the popup offers it
     * only for local datalists that the user may edit.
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

    /**
     * Offered only for PAGE groups and folders. It calls the three-argument createPalFile overload
     * with editor file type code 5, the folder and true, and opens the result as NewAction does.
     */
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
     * Menu entry whose label carries a message, under a warning icon; choosing it does nothing.
     * The datasets and dataviews menus of repository pals show it in place of their actions.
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

    /**
     * Syncs every dataset of the open pal with the database backend after a yes/no question,
     * passing false to syncDataset.
     */
    private class SyncDatasetsAction extends AbstractAction {

        SyncDatasetsAction() {
            super();
            putValue(NAME, "Sync All");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Closing the dialog or answering No leaves the
            // datasets untouched. The names are copied into a new list rather than passing the key
            // set itself.
            if (JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(PalbuilderModel.getInstance().getTopFrame(),
                    "Are you sure you want to sync all datasets changes with database backend?",
                    "Synchronize Datasets", JOptionPane.YES_NO_OPTION))
                PalbuilderModel.getInstance().getServiceManager()
                        .syncDataset(new ArrayList<>(PalbuilderModel.getInstance().getPal().getDatasets().keySet()),
                                false);
        }

    }

    /**
     * Builds a fresh popup from the current selection and shows it at p, in panel coordinates. One
     * selected node gets entries by node kind. Several nodes get, in edit mode only, deletion,
     * plus cut and copy when the first item is a file.
     */
    private void showPopup(Point p) {
        TreePath[] paths = tree.getSelectionPaths();
        if (paths != null && paths.length > 0) {
            JPopupMenu popup = new JPopupMenu();
            if (paths.length < 2) {
                // single selection
                TreePath path = paths[0];
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
                // A plugin node supplies its whole menu; none of the built-in entries are added,
                // and a null menu shows nothing.
                if (node instanceof PluginNode pluginNode) {
                    JPopupMenu pluginPopup = pluginNode.getPlugin().getPopup(pluginNode);
                    if (pluginPopup != null)
                        pluginPopup.show(this, (int) p.getX(), (int) p.getY());
                    return;
                }
                Object userObject = node.getUserObject();
                // Files, categories and folders share one branch because they share a FileType and
                // an optional folder path, which the creation, paste and SCM entries need.
                if (userObject instanceof PalFileUserObject || userObject instanceof CategoryUserObject
                        || userObject instanceof PalFolderUserObject) {
                    FileType type;
                    String folder = null;
                    if (userObject instanceof PalFileUserObject palFileUserObject) {
                        PalFile file = palFileUserObject.getUserObject();
                        type = FileType.getFileType(file);
                        boolean locked = true;
                        // Outside team mode locked stays true. In team mode the file's own entries
                        // appear only while isEdit(file) is true.
                        if (PalbuilderModel.getInstance().isTeam())
                            locked = PalbuilderModel.getInstance().isEdit(file);
                        if (!palFileUserObject.isDeleted() && locked) {
                            popup.add(new FilePropertiesAction(palFileUserObject));
                            // Replace is withheld from parent-version files, which must be checked
                            // out first; Properties stays, since FilePropertiesAction can check
                            // the file out itself.
                            if (!palFileUserObject.isParent())
                                popup.add(new ReplaceAction(file));
                            if (!palFileUserObject.isDeleted() && !palFileUserObject.isOverlap())
                                popup.add(new DeleteFileAction(palFileUserObject));

                            // Cut and copy exist only outside team mode, and cut also needs a file
                            // that is neither deleted nor an overlap.
                            if (!PalbuilderModel.getInstance().isTeam()) {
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
                        // Deleted or overlap files can be reverted whether or not the locked test
                        // above passed.
                        if (palFileUserObject.isDeleted() || palFileUserObject.isOverlap())
                            popup.add(new RevertFileAction((PalFileUserObject) userObject));

                        addSCMMenu(popup, file, type, (PalFileUserObject) userObject);
                    } else {
                        // A folder supplies both its FileType and its full path, while a category
                        // gives only the FileType, so later entries act on the category root.
                        if (userObject instanceof PalFolderUserObject) {
                            type = ((PalFolderUserObject) userObject).getFileType();
                            folder = ((PalFolderUserObject) userObject).getUserObject();
                        } else {
                            type = ((CategoryUserObject) userObject).getFileType();
                        }
                    }
                    // Creation entries are for groups and folders in edit mode. A deleted folder
                    // gets none of them, only the revert entry further down.
                    if (PalbuilderModel.getInstance().isEdit() && !(userObject instanceof PalFileUserObject)) {
                        PalFolderUserObject folderUserObject = userObject instanceof PalFolderUserObject
                                ? (PalFolderUserObject) userObject : null;
                        if (null == folderUserObject || !folderUserObject.isDeleted()) {
                            // Text-edited types and documents and attachments get a Create entry.
                            // IMAGE and FONT fall to default and rely on Upload, plus Paste From
                            // Clipboard for images.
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
                            // NewFolderAction gets the selected node, so a new folder nests inside
                            // a selected folder, or sits at the top of a category.
                            popup.add(new NewFolderAction(type, node));
                            // The unused-file scan is not offered for repositories or shadowed pals
                            if (userObject instanceof CategoryUserObject && !PalbuilderModel.getInstance().isRepository()
                                    && !PalbuilderModel.getInstance().isShadow()) {
                                FileType fileType = ((CategoryUserObject) userObject).getFileType();
                                // The unused-file scan exists only for images, styles, scripts and
                                // fragments, and only on the category node; the image category
                                // also gets an all-image preview.
                                if (fileType == FileType.IMAGE || fileType == FileType.STYLE
                                        || fileType == FileType.SCRIPT || fileType == FileType.FRAGMENT) {
                                    popup.addSeparator();
                                    if (fileType == FileType.IMAGE)
                                        popup.add(new PreviewImagesAction());
                                    popup.add(new ScanForUnusedFiles(type));
                                }
                            }
                            // Folder maintenance is hidden in team mode. Parent folders cannot be
                            // moved, and overlap folders cannot be deleted.
                            if (folderUserObject != null && !PalbuilderModel.getInstance().isTeam()) {
                                popup.add(new RenameFolderAction(folderUserObject));
                                if (!folderUserObject.isParent())
                                    popup.add(new MoveFolderAction(folderUserObject));
                                if (!folderUserObject.isOverlap())
                                    popup.add(new DeleteFolderAction(folderUserObject));
                            }
                            // Paste appears only when the clipboard's first file has this group's
                            // FileType. The whole batch is then pasted into this folder, or into
                            // the category root when folder is null.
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
                        // Revert is offered for overlap or deleted folders even when the creation
                        // entries above were withheld.
                        if (folderUserObject != null && (folderUserObject.isOverlap() || folderUserObject.isDeleted()))
                            popup.add(new RevertFolderAction(folderUserObject));

                        // Adding Search global options
                        if (userObject instanceof PalFolderUserObject) {
                            popup.addSeparator();
                            popup.add(new SearchGlobalAction((PalFolderUserObject) userObject));
                            if (folderUserObject.getFileType() == FileType.IMAGE)
                                popup.add(new PreviewImagesAction(folderUserObject));
                        } else {
                            popup.addSeparator();
                            popup.add(new SearchGlobalAction((CategoryUserObject) userObject));
                        }
                        // Categories pass their FileType's toString as the diff node name, with
                        // folder as subfolder, or null for a category.
                        addSCMFolderMenu(popup, type.toString(), folder);
                    }
                } else if (userObject instanceof DatasetUserObject datasetUserObject) {
                    if (!datasetUserObject.isDeleted()) {
                        popup.add(new ViewDatasetAction(datasetUserObject));

                        // isEdit for the item gates editing, the plain isEdit gates deletion, and
                        // team mode or an overlap hides deletion.
                        if (PalbuilderModel.getInstance().isEdit(datasetUserObject.userObject)) {
                            popup.add(new EditDatasetAction(datasetUserObject));
                            if (!PalbuilderModel.getInstance().isTeam() && !datasetUserObject.isOverlap()
                                    && PalbuilderModel.getInstance().isEdit())
                                popup.add(new DeleteDatasetAction(datasetUserObject));
                        }
                    }
                    // Deleted or overlap datasets can be reverted in edit mode, even when they are
                    // hidden from the view and edit entries above.
                    if ((datasetUserObject.isDeleted() || datasetUserObject.isOverlap())
                            && PalbuilderModel.getInstance().isEdit())
                        popup.add(new RevertDatasetAction(datasetUserObject));
                } else if (userObject instanceof DataviewUserObject dataviewUserObject) {
                    if (!dataviewUserObject.isDeleted()) {
                        popup.add(new ViewDataviewAction(dataviewUserObject));
                        if (PalbuilderModel.getInstance().isEdit(dataviewUserObject.userObject)) {
                            popup.add(new EditPalDataviewAction(dataviewUserObject));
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
                    // The data group has no repository check, unlike datasets and dataviews. Paste
                    // appears only after CopyDataAction has filled dataClipboard.
                    popup.add(new NewDataAction());
                    popup.add(new UploadDataAction());
                    if (dataClipboard != null)
                        popup.add(new PasteDataAction());
                    popup.add(new FromAnotherAction("datas"));
                    addSCMFolderMenu(popup, "datas", null);
                } else if (userObject instanceof DataUserObject dataUserObject) {
                    // Edit is offered for any entry that is not deleted, since EditDataAction
                    // handles check-out itself. Rename, delete, replace and copy need isEdit for
                    // that entry.
                    if (!dataUserObject.isDeleted()) {
                        popup.add(new EditDataAction(dataUserObject));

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

                        // Replace needs a local, editable datalist, so a parent-version list must
                        // be checked out before its spreadsheet can be swapped.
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
                popup.show(this, (int) p.getX(), (int) p.getY());
            } else if (PalbuilderModel.getInstance().isEdit()) {
                // Multi-selection
                List<NodeUserObject> toDelete = new ArrayList<>();
                for (TreePath path : paths) {
                    DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
                    // A plugin node anywhere in the selection takes over: its own menu is shown
                    // for the whole selection, and the built-in entries are dropped.
                    if (node instanceof PluginNode pluginNode) {
                        JPopupMenu pluginPopup = pluginNode.getPlugin().getPopup(pluginNode);
                        if (pluginPopup != null)
                            pluginPopup.show(this, (int) p.getX(), (int) p.getY());
                        return;
                    }

                    if (node.getUserObject() instanceof PalFileUserObject) {
                        PalFileUserObject o = (PalFileUserObject) node.getUserObject();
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
                // Cut and Copy are offered only when the first collected item is a file.
                // DeleteMultipleAction also names itself after that first item.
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
        // Copies new content into the first shown file whose filename matches. The node and its
        // PalFile object stay the same, so open editors and map keys still refer to them.
        if (fileNodes != null && fileNodes.size() > 0) {
            for (Map.Entry<PalFile, DefaultMutableTreeNode> node : fileNodes.entrySet()) {
                if (node.getKey().getFilename().equals(palFile.getFilename())) {
                    node.getKey().setContent(palFile.getContent());
                    break;
                }
            }
        }
    }

    /**
     * Offers to restore file contents that were saved locally by addToChangedFiles, read from the
     * model's changed-file location.
     */
    private void loadChangedFiles() {
        File changedFile = PalbuilderModel.getInstance().getChangedFile();
        if (changedFile != null && changedFile.exists()) {
            ChangedPalFiles changedFiles = null;
            try {
                // The file is decoded by the default plain content handler into ChangedPalFiles. A
                // missing file is logged, and changedFiles stays null, so nothing is restored.
                changedFiles = (ChangedPalFiles) ContentHandlerFactory.getInstance().getDefaultPlainHandler()
                        .decode(StreamReader.readStreamAsBytes(new FileInputStream(changedFile)));
            } catch (FileNotFoundException e) {
                Log.error(e);
            }

            if (changedFiles != null) {
                List<PalFile> files = changedFiles.getChangedPalFiles();
                // An empty change list skips the question and keeps the file. A non-empty list
                // clears it whatever the answer, so the question comes up once per set of saved
                // changes.
                if (files.size() > 0) {
                    // Every node whose filename matches a
                    // saved file is opened, not just the first.
                    if (JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(PalbuilderModel.getInstance().getTopFrame(),
                            "Found locally saved Pal File changes. Do you want to reload the saved changes?",
                            "Load Saved Data", JOptionPane.YES_NO_OPTION)) {
                        Iterator fileIterator = files.iterator();

                        while(fileIterator.hasNext()) {
                            PalFile palFile = (PalFile)fileIterator.next();
                            // The content goes into the node's file first, and then every node
                            // with that filename is opened, so the editors show the restored text.
                            // setDirty afterwards marks the pal as needing a save.
                            this.updateNodeFile(palFile);
                            Iterator nodeIterator = this.fileNodes.entrySet().iterator();

                            while(nodeIterator.hasNext()) {
                                Map.Entry<PalFile, DefaultMutableTreeNode> node = (Map.Entry)nodeIterator.next();
                                if (node.getKey().getFilename().equals(palFile.getFilename())) {
                                    this.openNode(node.getValue());
                                }
                            }
                        }

                        PalbuilderModel.getInstance().setDirty(true);
                    }

                    PalbuilderModel.getInstance().clearChangedFile();
                }
            }

        }
    }

    /**
     * Restores editors listed in the saved editors file and puts their carets back. It runs only
     * when the tree already holds file nodes, which is why palOpened calls it after the pal's
     * files are in place.
     */
    private void openSavedEditors() {
        if (this.fileNodes != null && this.fileNodes.size() > 0) {
            File saveFile = PalbuilderModel.getInstance().getEditorsFile();
            if (saveFile != null && saveFile.exists()) {
                LinkedHashMap<String, Integer> savedEditors = null;

                try {
                    Object editorsObj = ContentHandlerFactory.getInstance().getDefaultPlainHandler().decode(StreamReader.readStreamAsBytes(new FileInputStream(saveFile)));
                    // Anything other than a Map in the file is ignored. The entries are copied
                    // into a LinkedHashMap, so they are processed in the map's iteration order.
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
                                // A key is the file's folder type, a backslash and its filename:
                                // folder type F with filename a/b.html gives F\a/b.html. An
                                // already open text editor for that key only gets its caret moved.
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

                        // Without an open editor, every node with the key opens, and the caret is
                        // set on whatever editor is current afterwards, which is the one openNode
                        // just opened for a text file.
                        if (!match) {

                            for (Map.Entry<PalFile, DefaultMutableTreeNode> node : this.fileNodes.entrySet()) {
                                if ((node.getKey().getFolderType() + "\\" + node.getKey().getFilename()).equals(entry.getKey())) {
                                    this.openNode(node.getValue());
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
     * Opens whatever the node stands for: an editor, a dialog or a check-out prompt. The
     * double-click and Enter handlers, and the two restore routines, use it.
     */
    private void openNode(DefaultMutableTreeNode node) {
        Object o = node.getUserObject();
        EventTracker.getInstance().openEditor();
        PalbuilderModel model = PalbuilderModel.getInstance();
        if (o instanceof PalFileUserObject) {
            PalFileUserObject palFileUserObject = (PalFileUserObject) o;
            if (!palFileUserObject.isDeleted()) {
                // Deleted files stay closed; a parent-version file gets the check-out or read-only
                // choice inside EditFileAction.
                new EditFileAction(palFileUserObject).actionPerformed(null);
            }
        } else if (node.getUserObject() instanceof DatasetUserObject) {
            new EditDatasetAction((DatasetUserObject) node.getUserObject()).actionPerformed(null);
        } else if (node.getUserObject() instanceof DataviewUserObject) {
            new EditPalDataviewAction((DataviewUserObject) node.getUserObject()).actionPerformed(null);
        } else if (node.getUserObject() instanceof DataUserObject) {
            // In team mode a data entry opens only when isEdit holds for it; outside team mode it
            // opens unconditionally.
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
            // Module pals get their own properties dialog. The session is dereferenced here
            // without a null check, so this branch expects an open session.
            if (PalbuilderModel.getInstance().getSession().isModulePal()) {
                DialogUtil.getInstance().editModulePalProperties();
            } else {
                DialogUtil.getInstance().editStandardProperties();
            }
        } else if ("Readme".equals(o.toString())) {
            // In team mode the readme never opens from the tree.
            if (PalbuilderModel.getInstance().isTeam()) {
                return;
            }
            // The readme user object is read through model.getExplorer(), the Explorer the model
            // hands out, not through this instance's own field.
            ReadmeUserObject readmeUserObject = (ReadmeUserObject) model.getExplorer().readmeNode.getUserObject();
            if (readmeUserObject.isParent()) {
                // A parent readme must be checked out before it opens; declining the question, or
                // any failure during check-out, leaves it closed.
                if (JOptionPane.YES_OPTION != JOptionPane.showConfirmDialog(PalbuilderModel.getInstance().getTopFrame(),
                        "Do you want to check out this item into this shadow Pal?","Check out", JOptionPane.YES_NO_OPTION)) {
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
            // Secure fields follow the readme pattern: check a parent copy out first, then show
            // the list.
            SecureFieldsUserObject secureFieldsUserObject = (SecureFieldsUserObject) model.getExplorer().secureFieldsNode.getUserObject();
            if (secureFieldsUserObject.isParent()) {
                if (JOptionPane.YES_OPTION != JOptionPane.showConfirmDialog(PalbuilderModel.getInstance().getTopFrame(),
                        "Do you want to check out this item into this shadow Pal?","Check out", JOptionPane.YES_NO_OPTION)) {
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
            // The dialog opens only on the event dispatch thread. In edit mode a non-null result
            // replaces the pal's secure field list and marks the pal dirty; outside edit mode
            // setDirty(false) is passed.
            if (SwingUtilities.isEventDispatchThread()) {
                SecureFieldsDialog secureFieldsDialog = new SecureFieldsDialog(PalbuilderModel.getInstance().getTopFrame());
                List<String> result = secureFieldsDialog.open(fields,PalbuilderModel.getInstance().isEdit());
                if (result != null) {
                    PalbuilderModel.getInstance().getPal().setSecureFields(result);
                    PalbuilderModel.getInstance().setDirty(PalbuilderModel.getInstance().isEdit());
                }
            }
        }

    }

    public void repaintTree(final boolean showSizes) {
        // Runs later on the event thread, so callers on any thread can trigger it. The renderer
        // gets the size flag and the theme colour before rows are refreshed.
        SwingUtilities.invokeLater(() -> {
            ExplorerCellRenderer explorerCellRenderer = (ExplorerCellRenderer)Explorer.this.tree.getCellRenderer();
            explorerCellRenderer.setRenderSize(showSizes);
            explorerCellRenderer.setDefaultTextColor(AppMain.getThemeTextColor());
            Iterator nodeIterator = Explorer.this.fileNodes.values().iterator();

            while(nodeIterator.hasNext()) {
                DefaultMutableTreeNode n = (DefaultMutableTreeNode)nodeIterator.next();
                // Only file nodes whose path is visible get nodeChanged, which makes the tree
                // measure those rows again with the new size flag; hidden nodes are measured when
                // they come into view.
                if (Explorer.this.tree.isVisible(new TreePath(n.getPath()))) {
                    ((DefaultTreeModel) Explorer.this.tree.getModel()).nodeChanged(n);
                }
            }

        });
    }

    public PalFile getSelectedFile() {
        // Uses only the lead selection path; with several rows selected, the other rows are
        // ignored.
        PalFileUserObject res = this.getSelectedFileUserObject();
        if (res != null) {
            return res.getUserObject();
        }
        return null;
    }

    /**
     * Returns the PalFile of every selected file node in selection order, skipping other rows.
     * null, not an empty array, means no file was selected, which createTransferable relies on.
     */
    private PalFile[] getSelectedFiles() {
        PalFileUserObject[] res = this.getSelectedFileUserObjects();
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
        // Like getSelectedFile, this looks only at the lead selection path and returns null when
        // that node is not a data entry.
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
        TreePath path = this.tree.getSelectionPath();
        if (path != null) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
            if (node.getUserObject() instanceof PalFileUserObject) {
                res = (PalFileUserObject) node.getUserObject();
            }
        }
        return res;
    }

    /**
     * Collects the file user objects of all selected paths. When no selected row is a file the
     * result is null, so callers check for null rather than for length.
     */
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

            if (list.size() > 0) {
                res = list.toArray(new PalFileUserObject[list.size()]);
            }
        }
        return res;
    }

    /**
     * Generic form of the single-selection lookups; isAssignableFrom also accepts subclasses of
     * clazz.
     */
    private <U extends NodeUserObject> U getSelectedUserObject(Class<U> clazz) {
        U res = null;
        TreePath path = this.tree.getSelectionPath();
        if (path != null) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
            if (clazz.isAssignableFrom(node.getUserObject().getClass())) {
                res = (U) node.getUserObject();
            }
        }
        return res;
    }

    @Override
    public void palFileAdded(PalFile file, boolean parent) {
        // A parent-pal file is skipped when getFileFromPal finds the local pal holding it under
        // the name findNewName maps it to, so a file already present locally is not shown twice.
        if (parent) {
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
                // In a shadow pal a new local file takes the place of the parent node with the
                // same filename. Only the first match is removed, and the loop stops right after
                // removing it from fileNodes.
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
            // The parent flag also applies to any folder nodes created on the way, so parent
            // folders appear for parent files.
            DefaultMutableTreeNode parentNode = this.getOrAddFolderNode(folderNode, file.getFolderName(), FileType.getFileType(file), parent);
            DefaultMutableTreeNode node = object.insertIntoNode(parentNode);
            this.fileNodes.put(file, node);
            DefaultTreeModel model = (DefaultTreeModel)this.tree.getModel();
            // The whole category subtree is restructured, because folder nodes may have been
            // created between the category and the file.
            model.nodeStructureChanged(folderNode);
            TreePath path = new TreePath(folderNode.getPath());
            TreePath nodePath = new TreePath(node.getPath());
            // The new file is selected only when its category is expanded, so adding to a
            // collapsed category does not select a row inside it and thus expand it.
            if (this.tree.isExpanded(path)) {
                this.tree.setSelectionPath(nodePath);
            }
        }

        // An open Preview Images gallery gets the new image's filename so it can show the image.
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
            DefaultMutableTreeNode folder = (DefaultMutableTreeNode)node.getParent();
            // Selection moves to the next sibling, else the previous one, else the folder itself.
            // Removing the last file of a folder therefore selects the folder.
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

        // Any removal empties the file clipboard, as it could hold the file just removed.
        if (this.clipboardItems != null) {
            this.clipboardItems = null;
        }

        if (FileType.getFileType(file) == FileType.IMAGE) {
            // An open Preview Images gallery drops the removed image by filename.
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
            // A changed folder path moves the node: it is detached, the target folder chain is
            // found or created, the node is re-inserted and the new parent is expanded so the
            // moved file stays visible.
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

            while(true) {
                Map.Entry<PalFile, DefaultMutableTreeNode> entry;
                PalFileUserObject object;
                // The do-while skips parent nodes and other filenames and returns once the entries
                // run out, so an unmatched file changes nothing.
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
                this.fileNodes.put(file, treeNode);
                break;
            }
        }

    }

    @Override
    public void palFileOpened(PalFile file) {
    }

    public void refreshWorkflows() {
        // Asks the tree to rebuild the workflow category's display.
        DefaultMutableTreeNode wkNode = this.folderNodes.get(FileType.WORKFLOW.getCategory());
        ((DefaultTreeModel)this.tree.getModel()).nodeStructureChanged(wkNode);
    }

    /**
     * Walks a slash-separated folder path under a category node, reusing existing folder nodes and
     * creating missing ones. It returns the deepest node, or the category itself for a null or
     * empty path.
     */
    private DefaultMutableTreeNode getOrAddFolderNode(DefaultMutableTreeNode parent, String folderName, FileType fileType, boolean parentPal) {
        DefaultMutableTreeNode parentNode = parent;
        if (folderName != null && folderName.length() > 0) {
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
                        // A segment matches a child folder by its original name or by its
                        // displayed toString, so a folder that was renamed is still found under
                        // either name.
                        if (fileFolder.equals(folderUserObject.getOriginalName()) || fileFolder.equals(folderUserObject.toString())) {
                            parentNode = checkNode;
                            exists = true;
                            break;
                        }

                        // For parent-pal content, a local folder also matches when PalManager
                        // reports it as the shadow counterpart of the segment. That node is then
                        // marked as a parent folder and given the segment as its user object.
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

                // fullFolder accumulates the path from the category down. For a/b/c the created
                // folder objects hold a, a/b and a/b/c, each level holding its full path.
                if (!"".equals(fullFolder)) {
                    fullFolder = fullFolder + "/";
                }

                fullFolder = fullFolder + fileFolder;
                // Missing levels are created with the parent flag of the content being added and
                // inserted through insertIntoNode.
                if (!exists) {
                    PalFolderUserObject object = new PalFolderUserObject(fullFolder, fileType);
                    object.setParent(parentPal);
                    parentNode = object.insertIntoNode(parentNode);
                }
            }
        }
        return parentNode;
    }

    /**
     * True when the file's node does not sit at the path given by its folder name. A node's path
     * runs root, category, folders and then the file, so a file at the category root has path
     * length 3.
     */
    private boolean needsFoldersUpdate(PalFile file) {
        DefaultMutableTreeNode node = this.fileNodes.get(file);
        if (node != null) {
            String folders = file.getFolderName();
            TreeNode[] path = node.getPath();
            if ((null == folders || folders.length() == 0) && path.length == 3) {
                return false;
            }

            String[] dirs = folders != null ? folders.split("/") : new String[0];
            // Folder name a/b needs path length 5, and then path[2] and path[3] must show a and b.
            // A different depth, or any mismatched label, means the node has to move.
            if (dirs.length == path.length - 3) {
                for(int i = 0; i < dirs.length; ++i) {
                    DefaultMutableTreeNode dirNode = (DefaultMutableTreeNode)path[i + 2];
                    if (!dirNode.getUserObject().toString().equals(dirs[i])) {
                        return true;
                    }
                }

                return false;
            }
        }

        return true;
    }

    @Override
    public void palDatasetAdded(Dataset ds, boolean isParent) {
        // A parent dataset that the local pal already holds, under the name findNewName gives, is
        // not shown again.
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
        // The parent flag goes onto the new user object before insertion, so the row renders as
        // parent or local from the start.
        DatasetUserObject userObject = new DatasetUserObject(ds);
        userObject.setParent(isParent);
        userObject.insertIntoNode(datasetsNode);
        DefaultTreeModel modelx = (DefaultTreeModel) (tree.getModel());
        modelx.nodeStructureChanged(datasetsNode);
    }

    @Override
    public void palDatasetChanged(Dataset oldDs, Dataset newDs) {
        // Matches by object identity with oldDs, not by name, and swaps in a new user object for
        // newDs. Flags held by the old user object, such as parent, are not copied.
        for (int i = 0; i < datasetsNode.getChildCount(); i++) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) datasetsNode.getChildAt(i);
            DatasetUserObject dui = (DatasetUserObject) node.getUserObject();
            if (dui.getUserObject() == oldDs) {
                node.setUserObject(new DatasetUserObject(newDs));
                break;
            }
        }
        DefaultTreeModel modelx = (DefaultTreeModel) (tree.getModel());
        modelx.nodeStructureChanged(datasetsNode);
    }

    @Override
    public void palDatasetRemoved(Dataset ds, boolean trash) {
        // Removal also matches by identity; an unknown dataset leaves the group as it is, but the
        // group is still restructured.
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
        // Dataview events mirror the dataset handlers: parent items present locally are skipped,
        // and in a shadow pal a local item replaces the parent node with its name.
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
        // The node gets a new user object wrapping newDv, found by identity with oldDv.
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
        // A parent readme event is ignored while the local readme has changes, so the row keeps
        // its local state.
        if (isParent && PalManager.isReadmeChanged()) {
            return; // the readme has been added
        }
        // The readme node always exists; only the parent flag on its user object changes, and the
        // root structure is refreshed to show it.
        ReadmeUserObject ruo = (ReadmeUserObject) readmeNode.getUserObject();
        ruo.setParent(isParent);
        DefaultTreeModel modelx = (DefaultTreeModel) (tree.getModel());
        modelx.nodeStructureChanged(rootNode);
    }

    @Override
    public void palSecureFieldsAdded(boolean isParent) {
        // Same rule as palReadmeAdded, for the secure fields node under Security.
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
        // The order matters: the footer is shown for shadow pals, the root is relabelled, then
        // saved changes are offered, and only then are saved editors reopened, so restored content
        // is already in place when they open.
        checkoutInfoPanel.setVisible(pal instanceof ShadowPal);
        setPalName(pal.getLayout().getName());
        loadChangedFiles();
        openSavedEditors();
    }

    public void setPalName(String sname) {
        // With a session branch the label gets it in parentheses, so pal Shop on branch dev shows
        // as "Shop (dev)". Without a session the plain name is used.
        String branchName = null;
        if (PalbuilderModel.getInstance().getSession() != null) {
            branchName = PalbuilderModel.getInstance().getSession().getBranchName();
        }
        String name = branchName == null ? sname : sname + " (" + branchName + ")";
        String oldName = (String) rootNode.getUserObject();
        // The model is notified only when the label actually differs.
        if (!oldName.equals(name)) {
            rootNode.setUserObject(name);
            ((DefaultTreeModel) tree.getModel()).nodeChanged(rootNode);
        }
    }

    @Override
    public void palClosed(Pal pal) {
        // Each category is collapsed before its children go, so the tree holds no expanded paths
        // into removed nodes. Root groups such as Roles, Readme and Security stay, as do plugin
        // nodes.
        Map<String, DefaultMutableTreeNode> items = folderNodes;
        for (DefaultMutableTreeNode dmtn : items.values()) {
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
        // The file clipboard is emptied because it would refer to files of the closed pal; the
        // data and datalist clipboards are kept.
        clipboardItems = null;
    }

    @Override
    public void palFolderAdded(Folder folder, boolean isParent) {
        // A parent folder is skipped when the local pal already has a folder under the name
        // findNewName gives, so committed local changes win.
        if (isParent) {
            String sname = "folder/" + FileType.getFileType(folder).getTypeName();
            String realName = PalManager.findNewName(sname, folder.getName());
            if (PalManager.folderExists(realName, folder.getFolderType(), PalbuilderModel.getInstance().getPal().getFolders())) {
                return; // we already have committed changes    
            }
        }
        // The category is looked up by the folder's folder type. getOrAddFolderNode then creates
        // every missing level of the path, and the new folder is selected when its category is
        // expanded.
        DefaultMutableTreeNode parent = folderNodes.get(folder.getFolderType());
        if (parent != null) {
            DefaultMutableTreeNode sNode = getOrAddFolderNode(parent, folder.getName(), FileType.getFileType(folder.getFolderType()), isParent);
            DefaultTreeModel modelx = (DefaultTreeModel) (tree.getModel());
            modelx.nodeStructureChanged(parent);
            TreePath pp = new TreePath(parent.getPath());
            TreePath ff = new TreePath(sNode.getPath());
            if (tree.isExpanded(pp)) {
                tree.setSelectionPath(ff);
            }
        }
    }

    @Override
    public void palFolderRemoved(Folder folder) {
        // getOrAddFolderNode locates the folder node, or creates it if missing, and that node is
        // then detached from its parent. Any children go with it.
        DefaultMutableTreeNode parent = folderNodes.get(folder.getFolderType());
        if (parent != null) {
            DefaultMutableTreeNode sNode = getOrAddFolderNode(parent, folder.getName(), FileType.getFileType(folder.getFolderType()), false);
            DefaultMutableTreeNode parent2 = (DefaultMutableTreeNode) sNode.getParent();
            parent2.remove(sNode);
            DefaultTreeModel modelx = (DefaultTreeModel) (tree.getModel());
            modelx.nodeStructureChanged(parent2);
        }
    }

    /**
     * Replaces the old path prefix with the new one in this folder and every folder below it; file
     * nodes end the recursion. Renaming a/b to a/c turns a/b/d into a/c/d.
     */
    private void renameFoldersRecursively(DefaultMutableTreeNode folder, String newName, String oldName) {
        Object ouo = folder.getUserObject();
        if (ouo instanceof PalFolderUserObject) {
            PalFolderUserObject fuo = (PalFolderUserObject) ouo;
            // The substring assumes the stored path starts with oldName, which holds for folders
            // reached from the renamed node.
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
            DefaultMutableTreeNode sNode = getOrAddFolderNode(parent, oldName, FileType.getFileType(folder.getFolderType()), false);
            PalFolderUserObject uo = (PalFolderUserObject) sNode.getUserObject();
            // Same depth and same leading segments mean only the last segment changed: x/y to x/z.
            // Any other change, such as x/y to z/y, moves the node under a new parent.
            boolean sameBranches = (names.length == names2.length);
            if (sameBranches) {
                sameBranches = Arrays.equals(Arrays.copyOfRange(names, 0, names.length - 1), Arrays.copyOfRange(names2, 0, names2.length - 1));
            }
            if (sameBranches) {
                // Only new node name is changed
                String fullFolder = "";
                // fullFolder is simply the new name reassembled from its segments.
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
                // A folder without a parent folder moves to the category root. The node keeps its
                // children, but only its own user object gets the new name here.
                DefaultMutableTreeNode newParent = (fparent != null ? getOrAddFolderNode(parent, fparent.getName(), FileType.getFileType(folder.getFolderType()), false) : parent);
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
        // Data events mirror the dataset handlers: a parent item already present locally is
        // skipped, and in a shadow pal a local item replaces the parent node with the same name.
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
            // Unlike the dataset and dataview handlers, the existing user object is kept and only
            // its wrapped Data is swapped, so flags such as parent survive.
            if (dui.getUserObject() == oldD) {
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
        // Datalist additions follow the same parent and shadow rules as the other data kinds.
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
        // A datalist change only refreshes that node, matched by identity. oldName is not used, so
        // the node keeps its position.
        for (int i = 0; i < dataListsNode.getChildCount(); i++) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) dataListsNode.getChildAt(i);
            DatalistUserObject dui = (DatalistUserObject) node.getUserObject();
            if (dui.getUserObject() == dl) {
                DefaultTreeModel modelx = (DefaultTreeModel) (tree.getModel());
                modelx.nodeStructureChanged(node);
                break;
            }
        }
    }

    @Override
    public void palDataListRemoved(DataList dl, boolean trash) {
        // Removal matches by identity and then restructures the whole datalists group.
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
        // Drops every parent-version node, presumably so a reloaded parent can add fresh ones.
        // Readme and Secure Fields stay, and only their parent's structure is refreshed.
        if (null != parent) {
            List<DefaultMutableTreeNode> nodes = new ArrayList<>();
            // Find all editor nodes which has a parent version
            clearParentPalNodes(rootNode.children(), nodes);
            for (DefaultMutableTreeNode node : nodes) {
                DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) node.getParent();
                if (!isStaticNode(node)) {
                    parentNode.remove(node);
                }
                ((DefaultTreeModel) tree.getModel()).nodeStructureChanged(parentNode);
            }
        }
    }

    /**
     * The readme and secure fields nodes are recognised by their labels, so these two strings must
     * match their user objects' toString.
     */
    private boolean isStaticNode(DefaultMutableTreeNode node) {
        if (null == node.getUserObject()) {
            return false;
        }
        return node.getUserObject().toString().equals("Readme") || node.getUserObject().toString().equals("Secure Fields");
    }

    // Recursive function for collecting ParentNode versions of the files
    private void clearParentPalNodes(Enumeration nodes, List<DefaultMutableTreeNode> toRemove) {
        if (null == nodes) {
            return;
        }
        while (nodes.hasMoreElements()) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
            Object uo = node.getUserObject();
            if (uo instanceof NodeUserObject && ((NodeUserObject) uo).isParent()) {
                // Inserting at index 0 before recursing puts each node ahead of its ancestors in
                // the list. The matching fileNodes entry is dropped right away, and the loop
                // breaks after removing it.
                toRemove.add(0, node);
                // Find the file descriptor to remove it from fileNodes map
                Set<Map.Entry<PalFile, DefaultMutableTreeNode>> set = fileNodes.entrySet();
                for (Map.Entry<PalFile, DefaultMutableTreeNode> entry : set) {
                    if (entry.getValue() == node) {
                        fileNodes.remove(entry.getKey());
                        break;
                    }
                }
            }
            // Recursion covers every level, including children of a parent folder, which are
            // collected as well.
            clearParentPalNodes(node.children(), toRemove);
        }
    }

    /**
     * Swaps a file's content for a file chosen from disk, keeping the PalFile object and renaming
     * it when the chosen file has a different name.
     */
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
            // The chooser starts in the last explorer directory when it still exists, and filters
            // to files suitable for this editor file type. Multi-selection is off.
            String prevDir = model.getLocalConfiguration().getLastExplorerDirectory();
            if (prevDir != null) {
                File d = new File(prevDir);
                if (d.exists() && d.isDirectory()) {
                    fc.setCurrentDirectory(d);
                }
            }
            fc.setFileFilter(new UploadDialog.ComponentsFilter(type));
            fc.setMultiSelectionEnabled(false);
            fc.setAcceptAllFileFilterUsed(false);
            int res = fc.showOpenDialog(model.getTopFrame());
            // Any other result leaves everything unchanged.
            if (JFileChooser.APPROVE_OPTION == res) // Approved button 
            {
                // The chosen directory is remembered and saved at once for the next replace.
                model.getLocalConfiguration().setLastExplorerDirectory(fc.getSelectedFile().getParentFile().getAbsolutePath());
                model.getLocalConfiguration().save();
                // Deletes the cached first-page PNG preview of the old content, so a later preview
                // is rendered from the new content.
                File f = new File(AbstractPDFComponent.getFileBase(file), file.getShortFileName() + "_1.png");
                f.delete();
                byte[] content = PalFileDescriptor.getContent(fc.getSelectedFile());
                String folder = file.getFolderName();
                // The new name keeps the file's folder: folder img with upload logo.png gives
                // img/logo.png, and no folder gives logo.png.
                String fName = null == folder || "".equals(folder) ? fc.getSelectedFile().getName() : (folder + "/" + fc.getSelectedFile().getName());
                String contentType = model.getContentType(fType, fName, null);
                String name = file.getFilename();
                Map filesMap = FileType.getFilesMapFromPal(model.getPal(), fType);
                // A different file already holding the new name blocks the replace with an error.
                // The same name is allowed, since that file is the one being replaced.
                if (null != filesMap.get(fName) && !fName.equals(name)) {
                    JOptionPane.showMessageDialog(model.getTopFrame(), "File with the same name already exist in Pal",
                            "File exists", JOptionPane.ERROR_MESSAGE);
                } else {
                    // Content and content type change first and the update is registered. A rename
                    // then moves the file's key in the pal's map and registers the rename under
                    // the old name.
                    file.setContent(content);
                    file.setContentType(contentType);
                    model.getPalManager().registerFileUpdate(file);
                    if (!fName.equals(name)) {
                        filesMap.remove(name);
                        file.setFilename(fName);
                        filesMap.put(fName, file);
                        model.getPalManager().registerFileRename(file, name);
                    }
                    // Listeners are told directly through palFileChanged, with the old name, so
                    // this Explorer can move or relabel the node.
                    for (PalChangeListener l : model.getListeners()) {
                        l.palFileChanged(file, name);
                    }
                    model.setDirty(true);
                }
                // The category is expanded, and the file is reopened so an open editor shows the
                // new content; this happens even after the duplicate-name error.
                DefaultMutableTreeNode folderNode = folderNodes.get(fType.getCategory());
                if (folderNode != null) {
                    tree.expandPath(new TreePath(folderNode.getPath()));
                }
                model.reopenFile(file, false);
            }
        }
    }

	/**
	 * Asks for a name until it is a valid SQL name that no datalist uses yet, or until the user
	 * cancels. Cancelling adds nothing.
	 */
	private class NewDataListAction extends AbstractAction{
		NewDataListAction(){
			this.putValue(Action.NAME, "Add DataList");
			this.putValue(Action.SMALL_ICON, IconCache.getInstance().get("create"));
		}

		public void actionPerformed(ActionEvent e) {
			String renameTo = null;
			while (true){
				String name = JOptionPane.showInputDialog(Explorer.this, "Please enter name for new datalist");
				if (null == name){
					break;
				}
				name = name.trim();
				if (!PalbuilderUtil.validSQLName(name)){
					JOptionPane.showMessageDialog(Explorer.this, "Please specify correct name. Only a-z,A-Z,0-9, ,-,_ allowed.", "Invalid name", JOptionPane.ERROR_MESSAGE);
					continue;
				}
				DataList check = PalbuilderModel.getInstance().getPalManager().getDataList(name);
				if (check == null){
					renameTo = name;
					break;
				}else{
					JOptionPane.showMessageDialog(Explorer.this, "DataList with name " + name + " already exist in pal", "Invalid name",
							JOptionPane.ERROR_MESSAGE);
				}
			}
			if (renameTo != null){
				DataList datalist = new DataList();
				datalist.setName(renameTo);
				// The new datalist is added and opened only when lockTeamFile succeeds, the same
				// lock that guards other additions in team pals.
				LockResult result = PalbuilderModel.getInstance().getPalManager().lockTeamFile(datalist);
				if (result.isSuccess()){
					PalbuilderModel.getInstance().getPalManager().addDataList(datalist);
					PalbuilderModel.getInstance().openDataList(datalist, false);
				}
			}
		}
	}		

	private class RecreateDatasetsAction extends AbstractAction{
		RecreateDatasetsAction(){
			this.putValue(Action.NAME, "Recreate All");
		}

		/**
		 * Recreates every dataset after a warning that test data will be lost; syncDataset is
		 * passed true.
		 */
		public void actionPerformed(ActionEvent e) {
			if (JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(PalbuilderModel.getInstance().getTopFrame(),
					"Are you sure you want to recreate datasets in database backend?\nWARNING: This will destroy all data in test datasets!",
					"Recreate Datasets", JOptionPane.YES_NO_OPTION)) {
				List<String> names = new ArrayList<String>(PalbuilderModel.getInstance().getPal().getDatasets().keySet());
				PalbuilderModel.getInstance().getServiceManager().syncDataset(names, true);
			}
		}
	}	

	/**
	 * Opens a file in an editor. A parent-version file first gets a choice: check out, open
	 * read-only, or cancel.
	 */
	private class EditFileAction extends AbstractAction {
		private final PalFileUserObject file;

		EditFileAction(PalFileUserObject file){
			this.file = file;
			this.putValue(Action.NAME, "Edit");
		}

		public void actionPerformed(ActionEvent e) {
			if (file.isParent()){
				int r;
				// The option index is 0 for Yes, 1 for Read-only and 2 for Cancel. Closing the
				// dialog returns -1 and takes the read-only branch.
				if (0 == (r = JOptionPane.showOptionDialog(PalbuilderModel.getInstance().getTopFrame(), 
						"Do you want to check out this item into this shadow Pal?", "Check out", 
						JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null,
						new String[]{"Yes", "Read-only", "Cancel"}, "Yes"))){
					try {
						// Read-only parent editors for this filename are closed before check-out,
						// so the checked-out file opens fresh instead of next to a stale read-only
						// view.
						for (AbstractEditor editor : PalbuilderModel.getInstance().getEditors().values()) { 
							if (editor.getFile().getFilename().equals(file.getUserObject().getFilename()) 
									&& !editor.isEditEnabled() && editor.isParent()){
								MainFrame.getInstance().getEditorsView().closeAbstractEditor(editor);
							}
						}
						// After check-out the node wraps the local copy, the footer info is
						// refreshed and the row repaints as local. A failed check-out is logged
						// and opens nothing.
						PalFile parentValue = PalbuilderModel.getInstance().getPalManager().checkOutFileFromParent(file.getUserObject());
						file.setUserObject(parentValue);
						file.setParent(false);
						updateShadowInfo();
						tree.repaint();
					}catch (Exception ex) {
						Log.error(ex);
						return;
					}
				}else if (2 == r){
					return;
				}else{
					// For read-only viewing, content the parent file lacks is fetched from the
					// repository by filename, type name and parent id. Failures log and empty the
					// file clipboard, and the editor still opens.
					if (file.getUserObject().getContent() == null){
						try {
							ComposerResult res = PalbuilderModel.getInstance().getServiceManager()
							.checkOutRepositoryFile(
									file.getUserObject().getFilename(), 
									FileType.getFileType(file.getUserObject()).getTypeName(), 
									PalbuilderModel.getInstance().getParentId());
							if (res.isSuccess() && res.getPalFile() != null && res.getPalFile().getContent() != null){
								file.getUserObject().setContent(res.getPalFile().getContent());
							}else{
								clipboardItems = null;
							}
						}catch (Exception ex) {
							Log.error(ex);
							clipboardItems = null;
						}	
					}
				}
			}
			// The editor current before opening is registered with Navigation, then the new text
			// editor at position 0, which lets navigation step back to where the user was.
			AbstractEditor current = PalbuilderModel.getInstance().getWorkbench().getEditorsView().getCurrentEditor();
			AbstractEditor editor = PalbuilderModel.getInstance().openInEditor(file.getUserObject(), file.isParent());
			if (editor instanceof TextEditor){
				if (current instanceof TextEditor){
					Navigation.getInstance().register((TextEditor)current);
				}
				Navigation.getInstance().register((TextEditor)editor, 0);
			}
		}
	}

	/**
	 * Shows file properties through the global FilePropertiesAction; a parent-version file must be
	 * checked out first.
	 */
	private class FilePropertiesAction extends AbstractAction {
		private final PalFileUserObject file;
		
		FilePropertiesAction(PalFileUserObject file){
			this.file = file;
			this.putValue(Action.NAME, "Properties");
			this.putValue(Action.SHORT_DESCRIPTION, "File properties");
			this.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0));
			this.putValue(Action.SMALL_ICON, IconCache.getInstance().get("properties"));
		}
	
		public void actionPerformed(ActionEvent e) {
			if (file.isParent()){
				if (JOptionPane.YES_OPTION != JOptionPane.showConfirmDialog(PalbuilderModel.getInstance().getTopFrame(), 
						"Do you want to check out this item into this shadow Pal?", "Check out", 
						JOptionPane.YES_NO_OPTION)){
					return;
				}
				try {
					PalFile parentValue = PalbuilderModel.getInstance().getPalManager().checkOutFileFromParent(file.getUserObject());
					file.setUserObject(parentValue);
					file.setParent(false);
					tree.repaint();
				}catch (Exception ex) {
					Log.error(ex);
					return;
				}
			}
			// The global action gets no file; it is called with a null event after any check-out
			// above.
			com.soldalix.palbuilder.webstart.ui.actions.FilePropertiesAction.getInstance().actionPerformed(null);
		}
	}

	private class ViewDatasetAction extends AbstractAction {
		private final DatasetUserObject dataset;
		
		ViewDatasetAction(DatasetUserObject dataset){
			this.dataset = dataset;
			this.putValue(Action.NAME, "View");
			this.putValue(Action.SMALL_ICON, IconCache.getInstance().get("view"));
			// The extra DatasetAction key marks this as the view variant of a dataset action.
			this.putValue("DatasetAction", "view");
		}
	
		public void actionPerformed(ActionEvent e) {
			PalbuilderModel.getInstance().viewDataset(dataset.getUserObject(), dataset.isParent());
		}
	}

	/**
	 * Edits a dataset in the shared dialog, offering check-out or read-only for a parent version.
	 */
	private class EditDatasetAction extends AbstractAction {
		private final DatasetUserObject dataset;
		
		EditDatasetAction(DatasetUserObject dataset){
			this.dataset = dataset;
			this.putValue(Action.NAME, "Edit");
			this.putValue(Action.SMALL_ICON, IconCache.getInstance().get("properties"));
		}
	
		public void actionPerformed(ActionEvent e) {
			boolean parent = false;
			if (dataset.isParent()){
				int r;
				if (0 == (r = JOptionPane.showOptionDialog(PalbuilderModel.getInstance().getTopFrame(), 
						"Do you want to check out this item into this shadow Pal?", "Check out", 
						JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null,
						new String[]{"Yes", "Read-only", "Cancel"}, "Yes"))){
					
					try {
						Dataset parentValue = PalbuilderModel.getInstance().getPalManager().checkOutDatasetFromParent(dataset.getUserObject());
						dataset.setUserObject(parentValue);
						dataset.setParent(false);
						updateShadowInfo();
						tree.repaint();
					}catch (Exception ex) {
						Log.error(ex);
						return;
					}
				}else if (2 == r){
					return;
				}else{
					// Read-only passes parent=true to the dialog, which opens the dataset without
					// check-out; closing the choice dialog also lands here.
					parent = true;
				}
			}
			datasetDialog.openDialog(dataset.getUserObject(), parent);
			if (!datasetDialog.isCanceled()){
				// The update is applied when the dialog was not cancelled, with the dialog's
				// original and new datasets, and then a sync or recreate runs for the new name
				// when one was asked for.
				PalbuilderModel.getInstance().getPalManager().updateDataset(datasetDialog.getOriginalDataset(), datasetDialog.getNewDataset());
				List<String> names = new ArrayList<String>();
				names.add(datasetDialog.getNewDataset().getName());
				if (datasetDialog.isSync()){
					PalbuilderModel.getInstance().getServiceManager().syncDataset(names, false);
				}else if (datasetDialog.isRecreate()){
					PalbuilderModel.getInstance().getServiceManager().syncDataset(names, true);
				}
			}
		}
	}

	private class ViewDataviewAction extends AbstractAction {
		private final DataviewUserObject dataview;
		
		ViewDataviewAction(DataviewUserObject dataview){
			this.dataview = dataview;
			this.putValue(Action.NAME, "View");
			this.putValue(Action.SMALL_ICON, IconCache.getInstance().get("view"));
			this.putValue("DataviewAction", "view");
		}
	
		public void actionPerformed(ActionEvent e) {
			// Opens the dataview as a parent or local version according to the node's flag; there
			// is no check-out prompt here.
			PalbuilderModel.getInstance().viewDataview(dataview.getUserObject(), dataview.isParent());
		}
	}

	private class EditPalDataviewAction extends AbstractAction {
		private final DataviewUserObject dataview;
		
		EditPalDataviewAction(DataviewUserObject dataview){
			this.dataview = dataview;
			this.putValue(Action.NAME, "Edit");
			this.putValue(Action.SMALL_ICON, IconCache.getInstance().get("properties"));
		}
	
		public void actionPerformed(ActionEvent e) {
			boolean parent = false;
			if (dataview.isParent()){
				int r;
				if (0 == (r = JOptionPane.showOptionDialog(PalbuilderModel.getInstance().getTopFrame(), 
						"Do you want to check out this item into this shadow Pal?", "Check out", 
						JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null,
						new String[]{"Yes", "Read-only", "Cancel"}, "Yes"))){
					
					try {
						Dataview parentValue = PalbuilderModel.getInstance().getPalManager().checkOutDataviewFromParent(dataview.getUserObject());
						dataview.setUserObject(parentValue);
						dataview.setParent(false);
						// Checking out a dataview also checks out, in the tree, the datasets it
						// names: each parent dataset node with such a name becomes local and wraps
						// the pal's own dataset of that name.
						for (String ds : parentValue.getDatasets().values()){
							//mark datasets in this dataview as checked out too
							Enumeration dsNodes = datasetsNode.children();
							while (dsNodes.hasMoreElements()){
								DefaultMutableTreeNode dsNode = (DefaultMutableTreeNode)dsNodes.nextElement();
								DatasetUserObject dsObject = (DatasetUserObject)dsNode.getUserObject();
								if (ds.equals(dsObject.getUserObject().getName()) && dsObject.isParent()){
									dsObject.setParent(false);
									dsObject.setUserObject(PalbuilderModel.getInstance().getPal().getDatasets().get(ds));
								}
							}
						}
						tree.repaint();
					}catch (Exception ex) {
						Log.error(ex);
						return;
					}
				}else if (2 == r){
					return;
				}else{
					parent = true;
				}
			}
			// A null result from the dialog means nothing was changed. Otherwise updateDataview
			// gets the object the node wraps and the edited view.
			Dataview view = dataviewDialog.openDialog(dataview.getUserObject(), parent);
			if (view != null){
				PalbuilderModel.getInstance().getPalManager().updateDataview(dataview.getUserObject(), view);
			}
		}
	}

	/**
	 * Edits a data entry, locking it first for team pals. The dialog works on the locked server
	 * copy.
	 */
	private class EditDataAction extends AbstractAction {
		private final DataUserObject data;
		
		EditDataAction(DataUserObject data){
			this.data = data;
			this.putValue(Action.NAME, "Edit");
			this.putValue(Action.SMALL_ICON, IconCache.getInstance().get("rename-datalist"));
		}
	
		public void actionPerformed(ActionEvent e) {
			boolean parent = false;
			if (data.isParent()){
				int r;
				if (0 == (r = JOptionPane.showOptionDialog(PalbuilderModel.getInstance().getTopFrame(), 
						"Do you want to check out this item into this shadow Pal?", "Check out", 
						JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null,
						new String[]{"Yes", "Read-only", "Cancel"}, "Yes"))){
					try {
						Data parentValue = PalbuilderModel.getInstance().getPalManager().checkOutDataFromParent(data.getUserObject());
						data.setUserObject(parentValue);
						data.setParent(false);
						updateShadowInfo();
						tree.repaint();
					}catch (Exception ex) {
						Log.error(ex);
						return;
					}
				}else if (2 == r){
					return;
				}else{
					parent = true;
				}
			}
			// The dialog gets the object returned by lockTeamFile, so the edited copy reflects the
			// server state. The update is applied to the node's own entry.
			LockResult result = PalbuilderModel.getInstance().getPalManager().lockTeamFile(data.getUserObject());
			Data newData = dataDialog.openDialog((Data)result.getServerObject(), parent);
			if (newData != null){
				PalbuilderModel.getInstance().getPalManager().updateData(data.getUserObject(), newData);
			}
		}
	}	

	/**
	 * Renames a data entry, checking a parent version out first.
	 */
	private class RenameDataAction extends AbstractAction {
		private final DataUserObject data;
		
		RenameDataAction(DataUserObject data){
			super("Rename Data");
			this.data = data;
			this.putValue(Action.SHORT_DESCRIPTION, this.getValue(NAME));
			this.putValue(Action.SMALL_ICON, IconCache.getInstance().get("properties"));
		}
		
		public void actionPerformed(ActionEvent e) {
			if (data.isParent()){
				if (JOptionPane.YES_OPTION != JOptionPane.showConfirmDialog(PalbuilderModel.getInstance().getTopFrame(), 
						"Do you want to check out this item into this shadow Pal?", "Check out", 
						JOptionPane.YES_NO_OPTION)){
					return;
				}
				try {
					Data parentValue = PalbuilderModel.getInstance().getPalManager().checkOutDataFromParent(data.getUserObject());
					data.setUserObject(parentValue);
					data.setParent(false);
					tree.repaint();
				}catch (Exception ex) {
					Log.error(ex);
					return;
				}
			}			
			String renameTo = null;
			String oldName = data.getUserObject().getName();
			PalManager manager = PalbuilderModel.getInstance().getPalManager();
			while (true){
				String name = JOptionPane.showInputDialog("Please enter new data name for " +	oldName, oldName);
				if (null == name){
					break;
				}
				name = name.trim();
				if (!PalbuilderUtil.validSQLName(name)){
					JOptionPane.showMessageDialog(PalbuilderModel.getInstance().getTopFrame(), "Please specify correct name. Only a-z,A-Z,0-9, ,-,_ allowed.",
							"Invalid name", JOptionPane.ERROR_MESSAGE);
					continue;
				}
				Data check = manager.getData(name);
                PalbuilderModel model = PalbuilderModel.getInstance();
				// In a shadow pal a name held by the parent pal also counts as taken.
				if (null == check && model.isShadow()) {
					check = model.getParentPal().getData().get(name);
				}
				// The name is accepted when unused, when it already belongs to this entry, or when
				// it equals the parent name findOldName returns for oldName, so an entry can take
				// back its original name.
				String parentName = PalManager.findOldName("data", oldName);
				if (check == null || check == data.getUserObject() || parentName.equals(name)){
					renameTo = name;
					break;
				}else{
					JOptionPane.showMessageDialog(PalbuilderModel.getInstance().getTopFrame(), "Data with name " + name + " already exist in pal", "Invalid name",
							JOptionPane.ERROR_MESSAGE);
				}
			}
			// renameFile returns the final name, which is then set on the entry before renameData
			// records the change under the old name. An unchanged name skips both.
			if (renameTo != null && !renameTo.equals(oldName)){
				renameTo = PalbuilderModel.getInstance().getPalManager().renameFile(data.getUserObject(),renameTo);
				data.getUserObject().setName(renameTo);
				manager.renameData(data.getUserObject(), oldName);
			}
		}
	}	

	private class UploadAction extends AbstractAction {

		private final FileType type;
		private final String folder;

		/**
		 * type and folder say where uploaded files go; folder is null at a category root.
		 */
		UploadAction(FileType type, String folder) {
			super();
			putValue(NAME, "Upload");
			putValue(SMALL_ICON, IconCache.getInstance().get("upload"));
			this.type = type;
			this.folder = folder;
		}

		@Override
		public void actionPerformed(final ActionEvent e) {
			DialogUtil.getInstance().uploadPalFiles(type.getEditorFileType(), folder);

		}

	}

	private class NewFolderAction extends AbstractAction {
		private final FileType type;
		private final DefaultMutableTreeNode parent;

		/**
		 * parent is the node the popup was built for, a category or a folder.
		 */
		NewFolderAction(final FileType type, final DefaultMutableTreeNode parent) {
			super();
			putValue(NAME, "New Folder");
			putValue(SMALL_ICON, IconCache.getInstance().get("folder_add"));
			this.type = type;
			this.parent = parent;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			String folderName = JOptionPane.showInputDialog(Explorer.this, "Please enter folder name");
			// Names with a dot, backslash or slash are ignored without a message. A folder name
			// with a slash would add levels and a dot would clash with file extensions; cancelling
			// returns null and also does nothing.
			if (folderName != null && !folderName.contains(".") && !folderName.contains("\\")
					&& !folderName.contains("/")) {
				String name = folderName;
				Object o = parent.getUserObject();
				// Inside a folder the new folder's path is prefixed with that folder's full path:
				// folder a plus name b gives a/b.
				if (o instanceof PalFolderUserObject) {
					name = ((PalFolderUserObject) o).getUserObject() + "/" + folderName;
				}
				PalbuilderModel.getInstance().getPalManager().addFolder(name, type);
			}
		}
	}

	/**
	 * Renames the last segment of a folder path and keeps the rest.
	 */
	private class RenameFolderAction extends AbstractAction {
		private final PalFolderUserObject folder;

		RenameFolderAction(final PalFolderUserObject folder) {
			super();
			putValue(NAME, "Rename Folder");
			putValue(SMALL_ICON, IconCache.getInstance().get("folder_edit"));
			putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0));
			this.folder = folder;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// For a/b renamed to c the new name is a/c. Names containing a dot, backslash or slash
			// are ignored without a message.
			String[] names = folder.getUserObject().split("\\/");
			String folderName = JOptionPane.showInputDialog(Explorer.this, "Please enter folder name",
					names[names.length - 1]);
			if (folderName != null && !folderName.contains(".") && !folderName.contains("\\")
					&& !folderName.contains("/")) {
				names[names.length - 1] = folderName;
				String newName = "";
				for (String name : names) {
					if (!"".equals(newName)) {
						newName += "/";
					}
					newName += name;
				}
				Folder f = folder.getFolder();
				// A parent folder is renamed only on the parent side. A local folder also renames
				// its parent counterpart, when PalManager finds one, before being renamed itself.
				if (folder.isParent()) {
					PalbuilderModel.getInstance().getPalManager().renameFolderInParent(f, newName);
					tree.repaint();
				} else {
					Folder p = PalbuilderModel.getInstance().getPalManager().findMatchingParentFolder(f);
					if (p != null) {
						PalbuilderModel.getInstance().getPalManager().renameFolderInParent(p, newName);
					}
					PalbuilderModel.getInstance().getPalManager().renameFolder(f, newName);
				}
			}
		}

	}

	private class MoveFolderAction extends AbstractAction {

		private final PalFolderUserObject folder;

		MoveFolderAction(final PalFolderUserObject folder) {
			super();
			putValue(NAME, "Move Folder");
			putValue(SMALL_ICON, IconCache.getInstance().get("document_into"));
			putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0));
			this.folder = folder;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// MoveFolderDialog returns the target folder, or null when cancelled.
			Folder toFolder = new MoveFolderDialog(PalbuilderModel.getInstance().getPal(), folder.getFolder()).open();
			if (toFolder != null) {
				// The folder keeps its last segment under the target. A target with an empty name
				// gives a leading slash, which is stripped: moving a/b to the top gives b.
				String newName = toFolder.getName() + "/" + folder.getFolder().getLastElementName();
				if (newName.startsWith("/")) {
					newName = newName.substring(1);
				}
				Folder f = folder.getFolder();
				if (folder.isParent()) {
					PalbuilderModel.getInstance().getPalManager().renameFolderInParent(f, newName);
					tree.repaint();
				} else {
					Folder p = PalbuilderModel.getInstance().getPalManager().findMatchingParentFolder(f);
					if (p != null) {
						PalbuilderModel.getInstance().getPalManager().renameFolderInParent(p, newName);
					}
					PalbuilderModel.getInstance().getPalManager().renameFolder(f, newName);
				}
			}
		}
	}

	private class DeleteFileAction extends AbstractAction {

		private final PalFileUserObject file;

		DeleteFileAction(PalFileUserObject file) {
			super();
			String type = file.getFileType().getTypeName();
			// The label capitalises the type name, so page becomes "Delete Page".
			type = type.substring(0, 1).toUpperCase() + type.substring(1);
			putValue(NAME, "Delete " + type);
			putValue(SHORT_DESCRIPTION, "Delete " + type);
			putValue(SMALL_ICON, IconCache.getInstance().get("delete"));
			putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
			this.file = file;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			if (!file.isDeleted()) {
				// A parent file gets a confirmation here and goes to deleteFileInParent. A local
				// file is handed to the global DeleteFileAction, which receives no file and a null
				// event.
				if (file.isParent()) {
					// Any other answer, including closing the dialog,
					// keeps the file.
					if (JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(PalbuilderModel.getInstance().getTopFrame(),
							"Are you sure you want to delete selected file?", "Delete file", JOptionPane.YES_NO_OPTION)) {
						PalbuilderModel.getInstance().getPalManager().deleteFileInParent(file.getUserObject());
						Explorer.this.repaint();
					}
				} else {
					com.soldalix.palbuilder.webstart.ui.actions.DeleteFileAction.getInstance().actionPerformed(null);
				}
			}
		}

	}

	private class DeleteMultipleAction extends AbstractAction {

		private final List<NodeUserObject> list;

		/**
		 * The label comes from the first item: a file's category, or Datasets, Dataviews, Data or
		 * Datalists. A mixed selection still carries the first item's label. The list must not be
		 * empty.
		 */
		DeleteMultipleAction(List<NodeUserObject> list) {
			super();
			String type = "Files";
			if (list.get(0) instanceof PalFileUserObject) {
				type = ((PalFileUserObject) list.get(0)).getFileType().getCategory();
			}
			if (list.get(0) instanceof DatasetUserObject) {
				type = "Datasets";
			}
			if (list.get(0) instanceof DataviewUserObject) {
				type = "Dataviews";
			}
			if (list.get(0) instanceof DataUserObject) {
				type = "Data";
			}
			if (list.get(0) instanceof DatalistUserObject) {
				type = "Datalists";
			}
			putValue(NAME, "Delete " + type);
			putValue(SHORT_DESCRIPTION, "Delete " + type);
			putValue(SMALL_ICON, IconCache.getInstance().get("delete"));
			putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
			this.list = list;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			if (JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(PalbuilderModel.getInstance().getTopFrame(),
					"Are you sure you want to delete selected items?", "Delete objects", JOptionPane.YES_NO_OPTION)) {
				// Each item is deleted by kind after one confirmation. Parent versions go to the
				// matching deleteXxxInParent call and local ones to removal, with true passed for
				// files, datasets and datalists.
				for (NodeUserObject o : list) {
					if (o instanceof PalFileUserObject) {
						PalFileUserObject file = (PalFileUserObject) o;
						if (!file.isDeleted()) {
							if (file.isParent()) {
								PalbuilderModel.getInstance().getPalManager().deleteFileInParent(file.getUserObject());
							} else {
								PalbuilderModel.getInstance().getPalManager().deleteFile(file.userObject, true);
							}
						}
					} else if (o instanceof DatasetUserObject) {
						DatasetUserObject dataset = (DatasetUserObject) o;
						if (dataset.isParent()) {
							PalbuilderModel.getInstance().getPalManager().deleteDatasetInParent(dataset.getUserObject());
						} else {
							PalbuilderModel.getInstance().getPalManager().removeDataset(dataset.getUserObject(), true);
						}
					} else if (o instanceof DataviewUserObject) {
						DataviewUserObject dataview = (DataviewUserObject) o;
						if (dataview.isParent()) {
							PalbuilderModel.getInstance().getPalManager()
									.deleteDataviewInParent(dataview.getUserObject());
						} else {
							PalbuilderModel.getInstance().getPalManager().removeDataview(dataview.getUserObject());
						}
					} else if (o instanceof DataUserObject) {
						DataUserObject data = (DataUserObject) o;
						if (data.isParent()) {
							PalbuilderModel.getInstance().getPalManager().deleteDataInParent(data.getUserObject());
						} else {
							PalbuilderModel.getInstance().getPalManager().removeData(data.getUserObject());
						}
					} else if (o instanceof DatalistUserObject) {
						DatalistUserObject datalist = (DatalistUserObject) o;
						if (datalist.isParent()) {
							PalbuilderModel.getInstance().getPalManager()
									.deleteDatalistInParent(datalist.getUserObject());
						} else {
							PalbuilderModel.getInstance().getPalManager().removeDataList(datalist.getUserObject(), true);
						}
					}
				}
				Explorer.this.repaint();
			}
		}

	}

	private class DeleteDataListAction extends AbstractAction {

		private final DatalistUserObject datalist;

		DeleteDataListAction(DatalistUserObject datalist) {
			super();
			putValue(NAME, "Delete Datalist");
			putValue(SHORT_DESCRIPTION, "Delete Datalist");
			putValue(SMALL_ICON, IconCache.getInstance().get("delete"));
			this.datalist = datalist;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			if (JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(PalbuilderModel.getInstance().getTopFrame(),
					"Are you sure you want to delete datalist " + datalist.getUserObject().getName() + "?", "Delete datalist",
					JOptionPane.YES_NO_OPTION)) {
				if (datalist.isParent()) {
					PalbuilderModel.getInstance().getPalManager().deleteDatalistInParent(datalist.getUserObject());
					tree.repaint();
				} else {
					// The manager is fetched twice; the second assignment gives the same
					// reference.
					PalManager manager = PalbuilderModel.getInstance().getPalManager();
					manager = PalbuilderModel.getInstance().getPalManager();
					manager.removeDataList(datalist.getUserObject(), true);
				}
			}
		}

	}

	private class DeleteDataviewAction extends AbstractAction {

		private final DataviewUserObject dataview;

		DeleteDataviewAction(DataviewUserObject dataview) {
			super();
			putValue(NAME, "Delete Dataview");
			putValue(SHORT_DESCRIPTION, "Delete Dataview");
			putValue(SMALL_ICON, IconCache.getInstance().get("delete"));
			this.dataview = dataview;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// In team mode the action returns without a question, so dataview deletion is not
			// available there even from the Delete key.
			if (PalbuilderModel.getInstance().isTeam()) {
				return;
			}
			if (JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(PalbuilderModel.getInstance().getTopFrame(),
					"Are you sure you want to delete dataview " + dataview.getUserObject().getName() + "?", "Delete dataview",
					JOptionPane.YES_NO_OPTION)) {
				if (dataview.isParent()) {
					PalbuilderModel.getInstance().getPalManager().deleteDataviewInParent(dataview.getUserObject());
					tree.repaint();
				} else {
					PalbuilderModel.getInstance().getPalManager().removeDataview(dataview.getUserObject());
				}
			}
		}

	}

	private class CopyDataViewAction extends AbstractAction {

		private final DataviewUserObject dataview;

		CopyDataViewAction(DataviewUserObject dataview) {
			super();
			putValue(NAME, "Copy");
			putValue(SHORT_DESCRIPTION, "Copy");
			putValue(SMALL_ICON, IconCache.getInstance().get("copy"));
			this.dataview = dataview;

		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// copyDataview works on the wrapped dataview; naming the copy is left to PalManager.
			PalbuilderModel.getInstance().getPalManager().copyDataview(dataview.getUserObject());
		}

	}

	private class DeleteDatasetAction extends AbstractAction {

		private final DatasetUserObject dataset;

		DeleteDatasetAction(DatasetUserObject dataset) {
			super();
			putValue(NAME, "Delete Dataset");
			putValue(SHORT_DESCRIPTION, "Delete Dataset");
			putValue(SMALL_ICON, IconCache.getInstance().get("delete"));
			this.dataset = dataset;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			if (PalbuilderModel.getInstance().isTeam()) {
				return;
			}
			// Local datasets use DeleteFileConfirmDialog, whose trash choice is passed to
			// removeDataset. Parent datasets get a plain yes/no question.
			DeleteFileConfirmDialog dialog = DeleteFileConfirmDialog.getInstance();
			if (dataset.isParent()) {
				if (JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(PalbuilderModel.getInstance().getTopFrame(),
						"Are you sure you want to delete dataset " + dataset.getUserObject().getName() + "?",
						"Delete dataset", JOptionPane.YES_NO_OPTION)) {
					PalbuilderModel.getInstance().getPalManager().deleteDatasetInParent(dataset.getUserObject());
					tree.repaint();
				}
			} else {
				if (dialog.open(dataset.getUserObject())) {
					PalbuilderModel.getInstance().getPalManager()
							.removeDataset(dataset.getUserObject(), dialog.isTrash());
				}
			}
		}

	}

	/**
	 * Opens a datalist, offering check-out or read-only for a parent version.
	 */
	private class EditDataListAction extends AbstractAction {

		private final DatalistUserObject datalist;

		EditDataListAction(DatalistUserObject datalist) {
			super();
			this.datalist = datalist;
			putValue(NAME, "Edit");
			putValue(SMALL_ICON, IconCache.getInstance().get("rename-datalist"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// a datalist inherited from the parent Pal is either checked out or opened read-only
			boolean parent = false;
			if (datalist.isParent()) {
				int r = JOptionPane.showOptionDialog(PalbuilderModel.getInstance().getTopFrame(),
						"Do you want to check out this item into this shadow Pal?", "Check out",
						JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null,
						new String[] { "Yes", "Read-only", "Cancel" }, "Yes");
				if (r == 0) {
					try {
						DataList parentValue = PalbuilderModel.getInstance().getPalManager()
								.checkOutDatalistFromParent(datalist.getUserObject());
						datalist.setUserObject(parentValue);
						datalist.setParent(false);
						updateShadowInfo();
						tree.repaint();
					} catch (Exception ex) {
						Log.error(ex);
						return;
					}
				} else {
					if (r == 2) {
						return;
					}
					parent = true;
				}
			}
			// parent is true only for the read-only choice; closing the option dialog returns -1,
			// which counts as read-only.
			PalbuilderModel.getInstance().openDataList(datalist.getUserObject(), parent);
		}

	}

	/**
	 * Renames a datalist by the same rules as RenameDataAction, checking a parent version out
	 * first.
	 */
	private class RenameDatalistAction extends AbstractAction {

		private final DatalistUserObject datalist;

		RenameDatalistAction(DatalistUserObject datalist) {
			super("Rename Datalist", IconCache.getInstance().get("properties"));
			this.datalist = datalist;
			putValue(SHORT_DESCRIPTION, getValue(NAME));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			if (datalist.isParent()) {
				if (JOptionPane.YES_OPTION != JOptionPane.showConfirmDialog(PalbuilderModel.getInstance().getTopFrame(),
						"Do you want to check out this item into this shadow Pal?", "Check out",
						JOptionPane.YES_NO_OPTION)) {
					return;
				} else {
					try {
						DataList parentValue = PalbuilderModel.getInstance().getPalManager()
								.checkOutDatalistFromParent(datalist.getUserObject());
						datalist.setUserObject(parentValue);
						datalist.setParent(false);
						tree.repaint();
					} catch (Exception ex) {
						Log.error(ex);
						return;
					}
				}
			}
			String renameTo = null;
			String oldName = datalist.getUserObject().getName();
			PalManager manager = PalbuilderModel.getInstance().getPalManager();
			while (true) {
				String name = JOptionPane.showInputDialog("Please enter new datalist name for " + oldName, oldName);
				if (null == name) {
					break;
				}
				name = name.trim();
				if (!PalbuilderUtil.validSQLName(name)) {
					JOptionPane.showMessageDialog(PalbuilderModel.getInstance().getTopFrame(),
							"Please specify correct name. Only a-z,A-Z,0-9, ,-,_ allowed.", "Invalid name",
							JOptionPane.ERROR_MESSAGE);
					continue;
				}
				DataList check = manager.getDataList(name);
				PalbuilderModel model = PalbuilderModel.getInstance();
				if (null == check && model.isShadow()) {
					check = model.getParentPal().getDatalists().get(name);
				}
				String parentName = PalManager.findOldName("datalist", oldName);
				// Accepts an unused name, the list's own name, or the parent name findOldName
				// gives for oldName.
				if (check == null || check == datalist.getUserObject() || parentName.equals(name)) {
					renameTo = name;
					break;
				}

				JOptionPane.showMessageDialog(PalbuilderModel.getInstance().getTopFrame(),
						"DataList with name " + name + " already exist in pal", "Invalid name", JOptionPane.ERROR_MESSAGE);
			}
			// Unlike the data rename, renameFile runs before the null check, so it also sees a
			// null name after a cancelled prompt. A changed name is then set and recorded with
			// updateDataList under the old name.
			renameTo = PalbuilderModel.getInstance().getPalManager().renameFile(datalist.getUserObject(), renameTo);
			if (renameTo != null && !renameTo.equals(oldName)) {
				datalist.getUserObject().setName(renameTo);
				manager.updateDataList(datalist.getUserObject(), oldName);
			}
		}
	}

	private class UploadDataListAction extends AbstractAction {

		UploadDataListAction() {
			super();
			putValue(NAME, "Upload");
			putValue(SMALL_ICON, IconCache.getInstance().get("upload"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Datalists are uploaded from a spreadsheet chosen through DialogUtil.
			DialogUtil.getInstance().uploadSpreadsheet();
		}

	}

	/**
	 * Opens the Add From Pal dialog and adds what the user picked, each group locked as a whole
	 * first.
	 */
	private class FromAnotherAction extends AbstractAction {

		private final FileType type;
		private String folder;
		private boolean datasets = false;
		private boolean dataviews = false;
		private boolean datalists = false;
		private boolean datas = false;

		FromAnotherAction(FileType type, String folder) {
			this(type);
			this.folder = folder;
		}

		FromAnotherAction(FileType type) {
			super();
			putValue(NAME, "Add From Pal");
			putValue(SMALL_ICON, IconCache.getInstance().get("fromanother"));
			this.type = type;
		}

		/**
		 * The group constructors leave type null and pre-select one group in the dialog. Any other
		 * string sets no flag.
		 */
		FromAnotherAction(String defaultTo) {
			super();
			putValue(NAME, "Add From Pal");
			putValue(SMALL_ICON, IconCache.getInstance().get("fromanother"));
			this.type = null;
			switch (defaultTo) {
			case "datasets":
				datasets = true;
				break;
			case "dataviews":
				dataviews = true;
				break;
			case "datas":
				datas = true;
				break;
			case "datalists":
				datalists = true;
				break;
			}
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			AddFromPalDialog dialog = new AddFromPalDialog(type, folder);
			dialog.setDefaultDatasets(datasets);
			dialog.setDefaultDataviews(dataviews);
			dialog.setDefaultData(datas);
			dialog.setDefaultDatalist(datalists);

			List<PalFile> list = dialog.openDialog();
			if (list != null && list.size() > 0) {
				// Each group is added only if lockTeamFiles succeeds for the whole group, so in
				// team pals one locked item stops the rest of its group. Files are added with a
				// null hint.
				if (PalbuilderModel.getInstance().getPalManager().lockTeamFiles(list)) {
					for (PalFile file : list) {
						PalbuilderModel.getInstance().getPalManager().addPalFile(file, null);
					}
				}
			}
			if (dialog.getDatasetResult() != null) {
				if (PalbuilderModel.getInstance().getPalManager().lockTeamFiles(dialog.getDatasetResult())) {
					for (Dataset ds : dialog.getDatasetResult()) {
						PalbuilderModel.getInstance().getPalManager().addDataset(ds);
					}
				}
			}
			if (dialog.getDataviewResult() != null) {
				if (PalbuilderModel.getInstance().getPalManager().lockTeamFiles(dialog.getDataviewResult())) {
					for (Dataview dv : dialog.getDataviewResult()) {
						PalbuilderModel.getInstance().getPalManager().addDataview(dv);
					}
				}
			}
			if (dialog.getDataResult() != null) {
				if (PalbuilderModel.getInstance().getPalManager().lockTeamFiles(dialog.getDataResult())) {
					for (Data data : dialog.getDataResult()) {
						PalbuilderModel.getInstance().getPalManager().addData(data);
					}
				}
			}
			if (dialog.getDatalistResult() != null) {
				if (PalbuilderModel.getInstance().getPalManager().lockTeamFiles(dialog.getDatalistResult())) {
					for (DataList dl : dialog.getDatalistResult()) {
						PalbuilderModel.getInstance().getPalManager().addDataList(dl);
					}
				}
			}
		}

	}

    /**
     * Deletes a folder only when it is empty, and not in team mode.
     */
    private class DeleteFolderAction extends AbstractAction {
        private final PalFolderUserObject folder;

        DeleteFolderAction(PalFolderUserObject folder) {
            putValue(Action.NAME, "Delete Folder");
            putValue(Action.SMALL_ICON, IconCache.getInstance().get("folder_delete"));
            putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
            this.folder = folder;
        }


        @Override
        public void actionPerformed(ActionEvent e) {
            if (PalbuilderModel.getInstance().isTeam()) {
                return;
            }
            Folder f = folder.getFolder();
            // isFolderEmpty covers files and subfolders, as the error text says. A non-empty
            // folder gets an error message and stays.
            if (PalbuilderModel.getInstance().getPalManager().isFolderEmpty(f)) {
                String[] names = f.getName().split("\\/");
                if (JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(
                        PalbuilderModel.getInstance().getTopFrame(),
                        "Are you sure you want to delete folder " + names[names.length - 1] + "?",
                        "Delete folder", JOptionPane.YES_NO_OPTION)) {
                    // A parent folder is deleted on the parent side only. A local folder also
                    // deletes its parent counterpart when one is found, then itself.
                    if (folder.isParent()) {
                        PalbuilderModel.getInstance().getPalManager().deleteFolderInParent(f);
                        tree.repaint();
                    } else {
                        Folder p = PalbuilderModel.getInstance().getPalManager().findMatchingParentFolder(f);
                        if (p != null) {
                            PalbuilderModel.getInstance().getPalManager().deleteFolderInParent(p);
                        }
                        PalbuilderModel.getInstance().getPalManager().removeFolder(f);
                    }
                }
            } else {
                JOptionPane.showMessageDialog(
                        PalbuilderModel.getInstance().getTopFrame(),
                        "This folder contains files or folders and can't be removed",
                        "Folder not empty",
                        JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * Holds one clipboard entry. The item is a reference, not a copy, so later edits to the
     * original show up when it is pasted.
     */
    private class ClipboardItem<T> {
        T item;
    }

    /**
     * move separates cut from copy, and parent records that the file came from the parent pal,
     * which pasteFile needs to delete the source.
     */
    private class FileClipboardItem extends ClipboardItem<PalFile> {
        private boolean move;
        private boolean parent;
    }

    private class CutAction extends AbstractAction {

        CutAction() {
            super("Cut");
            putValue(Action.SHORT_DESCRIPTION, "Cut");
            putValue(Action.SMALL_ICON, IconCache.getInstance().get("cut"));
        }

        public void actionPerformed(ActionEvent e) {
            // The clipboard is replaced even when nothing usable is selected, which leaves it as
            // an empty list.
            clipboardItems = new ArrayList<FileClipboardItem>();
            PalFileUserObject[] files = getSelectedFileUserObjects();
            if (files != null) {
                for (PalFileUserObject file : files) {
                    FileClipboardItem item = new FileClipboardItem();
                    item.item = file.getUserObject();
                    item.move = true;
                    item.parent = file.isParent();
                    // A parent file without content is fetched from the repository first. If the
                    // fetch fails, the item is dropped from the clipboard and the remaining files
                    // are still taken.
                    if (file.isParent() && file.getUserObject().getContent() == null) {
                        //load from repository
                        try {
                            ComposerResult r = PalbuilderModel.getInstance().getServiceManager().checkOutRepositoryFile(file.getUserObject().getFilename(), FileType.getFileType(file.getUserObject()).getTypeName(), PalbuilderModel.getInstance().getParentId());
                            if (r.isSuccess() && r.getPalFile() != null && r.getPalFile().getContent() != null) {
                                file.getUserObject().setContent(r.getPalFile().getContent());
                            } else {
                                item = null;
                            }
                        } catch (Exception ex) {
                            Log.error(ex);
                            item = null;
                        }
                    }
                    if (item != null) {
                        clipboardItems.add(item);
                    }
                }
            }
        }
    }

    private class CopyAction extends AbstractAction {

        CopyAction() {
            super("Copy");
            putValue(Action.SHORT_DESCRIPTION, "Copy");
            putValue(Action.SMALL_ICON, IconCache.getInstance().get("copy"));
        }

        public void actionPerformed(ActionEvent e) {
            clipboardItems = new ArrayList<FileClipboardItem>();
            // Files are read through the model's Explorer rather than this instance. move and
            // parent keep their defaults, false.
            PalFile[] files = PalbuilderModel.getInstance().getExplorer().getSelectedFiles();
            if (files != null) {
                for (PalFile file : files) {
                    FileClipboardItem item = new FileClipboardItem();
                    item.item = file;
                    clipboardItems.add(item);
                }
            }
        }
    }

    private class PasteAction extends AbstractAction {
        private final String folder;

        PasteAction(String folder) {
            super("Paste");
            this.folder = folder;
            putValue(Action.SHORT_DESCRIPTION, "Paste");
            putValue(Action.SMALL_ICON, IconCache.getInstance().get("paste"));
        }

        /**
         * Every clipboard file is pasted into the folder, and the clipboard is then emptied, so
         * one cut or copy pastes once.
         */
        public void actionPerformed(ActionEvent e) {
            if (clipboardItems != null) {
                for (FileClipboardItem file : clipboardItems) {
                    pasteFile(e, file, folder);
                }
            }
            clipboardItems = null;
        }
    }

    /**
     * Pastes one clipboard file by building a new PalFile of the same type, then deletes the
     * source when the item was cut.
     */
    private void pasteFile(ActionEvent e, FileClipboardItem clippedItem, String folder) {
        PalFile file = clippedItem.item;
        PalbuilderModel palBuilderModel = PalbuilderModel.getInstance();
        String shortName;
        // A cut keeps its name without asking. A copy proposes its short name, or name_copy when
        // the target already holds that name.
        if (clippedItem.move) {
            shortName = file.getShortName();
        } else {
            // The extension is taken from the short file name: copying logo.png into img checks
            // img/logo.png, and if it exists the prompt proposes logo_copy.
            String fileName = (null == folder ? "" : folder + "/") + file.getShortName() + file.getShortFileName().substring(file.getShortFileName().lastIndexOf("."));
            if (palBuilderModel.getPalManager().isFileExistsDeep(fileName, FileType.getFileType(file))) {
                shortName = file.getShortName() + "_copy";
            } else {
                shortName = file.getShortName();
            }
        }
        // Only copies show the name prompt; cancelling it stops the paste of this file.
        shortName = clippedItem.move ? shortName : JOptionPane.showInputDialog(this, "Please enter file name", shortName);
        if (null == shortName) {
            return;
        }

        String fileName = (null == folder ? "" : folder + "/") + shortName + file.getShortFileName().substring(file.getShortFileName().lastIndexOf("."));
        // When the target name is taken, a copy asks again by calling itself, and a cut stops with
        // just the message.
        if (palBuilderModel.getPalManager().isFileExistsDeep(fileName, FileType.getFileType(file))) {
            JOptionPane.showMessageDialog(PalbuilderModel.getInstance().getExplorer(), "File with such name already exists");
            if (!clippedItem.move) {
                pasteFile(e, clippedItem, folder);
            }
            return;
        }
        // In a repository pal, empty content is fetched before copying, except for the pal readme.
        // Every failure aborts this file, and the finally block resets the cursor either way.
        if (palBuilderModel.isRepository()
                && (file.getContent() == null || file.getContent().length == 0)
                && file != palBuilderModel.getPalManager().getPalReadme()) {
            try {
                ComposerResult result = palBuilderModel.getRepositoryFileContent(file);
                if (result.isSuccess()) {
                    PalFile newFile = result.getPalFile();
                    if (newFile != null && newFile.getContent() != null) {
                        file.setContent(newFile.getContent());
                    } else {
                        JOptionPane.showMessageDialog(palBuilderModel.getExplorer(), "Error loading file content from repository");
                        return;
                    }
                } else {
                    JOptionPane.showMessageDialog(palBuilderModel.getExplorer(), "Error loading file content from repository");
                    return;
                }
            } catch (Exception ex) {
                JOptionPane.showMessageDialog(palBuilderModel.getExplorer(), "Error loading file content from repository");
                return;
            } finally {
                palBuilderModel.getTopFrame().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
        }

        PalFile newFile = null;
        Object hint = null;
        // A fresh object of the same class is built, with the type's own fields copied: email
        // subject, workflow type, and document description, fields and signatures. Pages and
        // workflows pass Boolean.FALSE as the hint to addPalFile.
        switch (FileType.getFileType(file)) {
            case EMAIL:
                Email email = new Email();
                email.setEmailSubject(((Email) file).getEmailSubject());
                newFile = email;
                break;
            case FRAGMENT:
                newFile = new Fragment();
                break;
            case PAGE:
                newFile = new Page();
                hint = Boolean.FALSE;
                break;
            case SCRIPT:
                newFile = new Script();
                break;
            case STYLE:
                newFile = new Style();
                break;
            case WIZARD:
                newFile = new Wizard();
                break;
            case WORKFLOW:
                Workflow wk = new Workflow();
                wk.setWorkflowType(((Workflow) file).getWorkflowType());
                newFile = wk;
                hint = Boolean.FALSE;
                break;
            case IMAGE:
                newFile = new Image();
                break;
            case FONT:
                newFile = new Font();
                break;
            case DOCUMENT:
                Document document = new Document();
                document.setDescription(((Document) file).getDescription());
                document.setFields(((Document) file).getFields());
                document.setSignatures(((Document) file).getSignatures());
                newFile = document;
                break;
            case ATTACHMENT:
                newFile = new Attachment();
                break;
        }
        // Content, content type and pal type are shared with the source, and the filename is the
        // target computed above.
        if (newFile != null) {
            newFile.setContent(file.getContent());
            newFile.setContentType(file.getContentType());
            newFile.setPalType(file.getPalType());
            newFile.setFilename(fileName);
            PalbuilderModel.getInstance().getPalManager().addPalFile(newFile, hint);
        }
        if (clippedItem.move) {
            // A cut parent file is not deleted directly. Unless the shadow's changes already mark
            // it deleted, a RepositoryItem with action code 3 and the file's name and type is
            // added to the shadow's change list. A cut local file is deleted with false.
            if (clippedItem.parent) {
                //deleting parent file
                ShadowPal shadowPal = PalbuilderModel.getInstance().getShadowPal();
                if (!shadowPal.getChanges().isDeleted(file.getFilename(), FileType.getFileType(file).getTypeName())) {
                    RepositoryItem item = new RepositoryItem();
                    item.setAction((short) 3);
                    item.setName(file.getName());
                    item.setType(FileType.getFileType(file).getTypeName());
                    shadowPal.getChanges().getChanges().add(item);
                    tree.repaint();
                }
            } else {
                PalbuilderModel.getInstance().getPalManager().deleteFile(file, false);
            }
        }

    }

    /**
     * Reverts a file of a shadow pal to its parent version.
     */
    private class RevertFileAction extends AbstractAction {

        private final PalFileUserObject file;

        RevertFileAction(PalFileUserObject file) {
            super("Revert");
            this.file = file;
            putValue(Action.SHORT_DESCRIPTION, "Revert");
            putValue(Action.SMALL_ICON, IconCache.getInstance().get("revert"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            PalManager palManager = PalbuilderModel.getInstance().getPalManager();
            PalFile parentFile;
            PalFile thisFile;
            // A parent node reverts with no local file. A local node looks up its parent
            // counterpart by name, and without one the action does nothing.
            if (file.isParent()) {
                parentFile = file.getUserObject();
                thisFile = null;
            } else {
                thisFile = file.getUserObject();
                parentFile = palManager.checkFileInParent(file.getFileType(), thisFile.getName());
            }
            if (parentFile != null) {
                // After revertFileOperation the node wraps the parent file and is marked as parent
                // again, so the row and footer show the parent version.
                palManager.revertFileOperation(parentFile, thisFile);
                file.setParent(true);
                file.setUserObject(parentFile);
                updateShadowInfo();
                tree.repaint();
            }
        }
    }

    private class RevertDataAction extends AbstractAction {

        private final DataUserObject object;

        RevertDataAction(DataUserObject object) {
            super("Revert");
            this.object = object;
            putValue(Action.SHORT_DESCRIPTION, "Revert");
            putValue(Action.SMALL_ICON, IconCache.getInstance().get("revert"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Data reverts by the same steps as files: find the parent counterpart, revert, and
            // point the node at the parent entry.
            PalManager palManager = PalbuilderModel.getInstance().getPalManager();
            Data parentObject;
            Data thisObject;
            if (object.isParent()) {
                parentObject = object.getUserObject();
                thisObject = null;
            } else {
                thisObject = object.getUserObject();
                parentObject = palManager.checkDataInParent(thisObject.getName());
            }
            if (parentObject != null) {
                palManager.revertDataOperation(parentObject, thisObject);
                object.setParent(true);
                object.setUserObject(parentObject);
                updateShadowInfo();
                tree.repaint();
            }
        }
    }

    private class RevertDatalistAction extends AbstractAction {

        private final DatalistUserObject object;

        RevertDatalistAction(DatalistUserObject object) {
            super("Revert");
            this.object = object;
            putValue(Action.SHORT_DESCRIPTION, "Revert");
            putValue(Action.SMALL_ICON, IconCache.getInstance().get("revert"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Datalists revert by the same steps, with checkDatalistInParent finding the
            // counterpart by name.
            PalManager palManager = PalbuilderModel.getInstance().getPalManager();
            DataList parentObject;
            DataList thisObject;
            if (object.isParent()) {
                parentObject = object.getUserObject();
                thisObject = null;
            } else {
                thisObject = object.getUserObject();
                parentObject = palManager.checkDatalistInParent(thisObject.getName());
            }
            if (parentObject != null) {
                palManager.revertDatalistOperation(parentObject, thisObject);
                object.setParent(true);
                object.setUserObject(parentObject);
                updateShadowInfo();
                tree.repaint();
            }
        }
    }

    private class RevertDatasetAction extends AbstractAction {

        private final DatasetUserObject object;

        RevertDatasetAction(DatasetUserObject object) {
            super("Revert");
            this.object = object;
            putValue(Action.SHORT_DESCRIPTION, "Revert");
            putValue(Action.SMALL_ICON, IconCache.getInstance().get("revert"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Datasets revert by the same steps, with checkDatasetInParent finding the counterpart
            // by name.
            PalManager palManager = PalbuilderModel.getInstance().getPalManager();
            Dataset parentObject;
            Dataset thisObject;
            if (object.isParent()) {
                parentObject = object.getUserObject();
                thisObject = null;
            } else {
                thisObject = object.getUserObject();
                parentObject = palManager.checkDatasetInParent(thisObject.getName());
            }
            if (parentObject != null) {
                palManager.revertDatasetOperation(parentObject, thisObject);
                object.setParent(true);
                object.setUserObject(parentObject);
                updateShadowInfo();
                tree.repaint();
            }
        }
    }

    private class RevertDataviewAction extends AbstractAction {

        private final DataviewUserObject object;

        RevertDataviewAction(DataviewUserObject object) {
            super("Revert");
            this.object = object;
            putValue(Action.SHORT_DESCRIPTION, "Revert");
            putValue(Action.SMALL_ICON, IconCache.getInstance().get("revert"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Dataviews revert by the same steps, with checkDataviewInParent finding the
            // counterpart by name.
            PalManager palManager = PalbuilderModel.getInstance().getPalManager();
            Dataview parentObject;
            Dataview thisObject;
            if (object.isParent()) {
                parentObject = object.getUserObject();
                thisObject = null;
            } else {
                thisObject = object.getUserObject();
                parentObject = palManager.checkDataviewInParent(thisObject.getName());
            }
            if (parentObject != null) {
                palManager.revertDataviewOperation(parentObject, thisObject);
                object.setParent(true);
                object.setUserObject(parentObject);
                updateShadowInfo();
                tree.repaint();
            }
        }
    }

    private class RevertFolderAction extends AbstractAction {

        private final PalFolderUserObject object;

        RevertFolderAction(PalFolderUserObject object) {
            super("Revert");
            this.object = object;
            putValue(Action.SHORT_DESCRIPTION, "Revert");
            putValue(Action.SMALL_ICON, IconCache.getInstance().get("revert"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Only parent folders are reverted; for a local folder the action does nothing.
            PalManager palManager = PalbuilderModel.getInstance().getPalManager();
            if (object.isParent()) {
                Folder folder = object.getFolder();
                palManager.revertFolderOperation(folder);
                tree.repaint();
            }
        }
    }

    /**
     * Searches the pal for a pattern within a folder or a whole category and shows the hits in the
     * messages view.
     */
    private class SearchGlobalAction extends AbstractAction {

        private PalFolderUserObject folder;
        private CategoryUserObject category;

        SearchGlobalAction(PalFolderUserObject object) {
            super("Search");
            folder = object;
            putValue(Action.SHORT_DESCRIPTION, "Search");
            putValue(Action.SMALL_ICON, IconCache.getInstance().get("search-global-small"));
        }

        SearchGlobalAction(CategoryUserObject object) {
            super("Search");
            category = object;
            putValue(Action.SHORT_DESCRIPTION, "Search");
            putValue(Action.SMALL_ICON, IconCache.getInstance().get("search-global-small"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            GlobalSearchDialog dialog = new GlobalSearchDialog();
            if (dialog.showDialog()) {
                PalbuilderModel model = PalbuilderModel.getInstance();
                FileType fileType;
                String fileFolder;
                // A folder limits the search to its path; a category passes a null folder,
                // covering the whole type.
                if (folder != null) {
                    fileType = folder.getFileType();
                    fileFolder = folder.getUserObject();
                } else {
                    fileType = category.getFileType();
                    fileFolder = null;
                }
                List<SearchElement> result = model.searchGlobally(dialog.getPattern(),
                                             dialog.isCaseSensitive(), dialog.isWholeWords(),
                                             fileType, fileFolder);
                MessagesView.getInstance().processSearch(result, dialog.getPattern(),
                                        dialog.isCaseSensitive(), dialog.isWholeWords(),
                                        fileType, fileFolder);
            }
        }
    }

    public static class ExportFileAction extends AbstractAction {

        private final PalFile file;

        public ExportFileAction(PalFile file) {
            putValue(Action.NAME, "Save As...");
            putValue(Action.SHORT_DESCRIPTION, "Save as file...");
            putValue(Action.SMALL_ICON, IconCache.getInstance().get("disk"));

            this.file = file;
        }

        public void actionPerformed(ActionEvent e) {
            // The save dialog proposes the file's short name. Content missing locally is fetched
            // from the repository, with a null parent id, before anything is written.
            exportFileChooser.setSelectedFile(new File(file.getShortFileName()));
            if (JFileChooser.APPROVE_OPTION == exportFileChooser.showSaveDialog(PalbuilderModel.getInstance().getTopFrame())) {
                File outFile = exportFileChooser.getSelectedFile();

                if (file.getContent() == null) {
                   try {
                       ComposerResult r = PalbuilderModel.getInstance().getServiceManager().checkOutRepositoryFile(file.getFilename(), FileType.getFileType(file).getTypeName(), null);
                       if (!r.isSuccess()) {
                          JOptionPane.showMessageDialog(PalbuilderModel.getInstance().getTopFrame(), "Can't obtain repository file",  "Error", JOptionPane.ERROR_MESSAGE);
                          return;
                       } else {
                           file.setContent(r.getPalFile().getContent());
                       }
                   } catch (Throwable t) {
                      JOptionPane.showMessageDialog(PalbuilderModel.getInstance().getTopFrame(), "Can't obtain repository file. " + t.getMessage(),  "Error", JOptionPane.ERROR_MESSAGE);
                      return;
                   }
                }

                // An existing target is overwritten only after Yes; any other answer leaves it
                // untouched.
                if (outFile.exists()) {
                    String dialogMessage = "File " + outFile.getName()
                            + " already exists. Replace?";
                    String dialogTitle = "File exists";
                    int dialogResult = JOptionPane.showConfirmDialog(null,
                            dialogMessage, dialogTitle,
                            JOptionPane.YES_NO_OPTION);

                    // Only Yes goes on and overwrites the file.
                    if (dialogResult != JOptionPane.YES_OPTION) {
                        return;
                    }
                }
                try {
                    // The content bytes are streamed into the file, and the stream is then closed
                    // quietly. Any error shows as a message.
                    FileOutputStream out = new FileOutputStream(outFile);
                    StreamReader.readStream(new ByteArrayInputStream(file.getContent()), out);
                    StreamReader.closeQuietly(out);
                } catch (Throwable t) {
                    JOptionPane.showMessageDialog(PalbuilderModel.getInstance().getTopFrame(), t.getMessage(),  "Error", JOptionPane.ERROR_MESSAGE);
                }
            }
        }
    }

    public static class ExportDatalistAction extends AbstractAction {

        private final DataList datalist;

        public ExportDatalistAction(DataList list) {
            putValue(Action.NAME, "Save As...");
            putValue(Action.SMALL_ICON, IconCache.getInstance().get("disk"));

            this.datalist = list;
        }

        public void actionPerformed(ActionEvent e) {
            // The datalist is written as CSV through PalbuilderUtil.dataListToCsv. The save dialog
            // proposes name.csv, and the overwrite message names that proposed file.
            String filename = datalist.getName() + ".csv";
            exportFileChooser.setSelectedFile(new File(filename));
            if (JFileChooser.APPROVE_OPTION == exportFileChooser.showSaveDialog(PalbuilderModel.getInstance().getTopFrame())) {
                File outFile = exportFileChooser.getSelectedFile();

                if (outFile.exists()) {
                    String dialogMessage = "File " + filename
                            + " already exists. Replace?";
                    String dialogTitle = "File exists";
                    int dialogResult = JOptionPane.showConfirmDialog(null,
                            dialogMessage, dialogTitle,
                            JOptionPane.YES_NO_OPTION);

                    if (dialogResult != JOptionPane.YES_OPTION) {
                        return;
                    }
                }
                try {
                    FileOutputStream out = new FileOutputStream(outFile);
                    StreamReader.readStream(new ByteArrayInputStream(PalbuilderUtil.dataListToCsv(datalist)), out);
                    StreamReader.closeQuietly(out);
                } catch (Throwable t) {
                    JOptionPane.showMessageDialog(PalbuilderModel.getInstance().getTopFrame(), t.getMessage(),  "Error", JOptionPane.ERROR_MESSAGE);
                }
            }
        }
    }

	public static class ExportDataAction extends AbstractAction {
		private final Data data;

		public ExportDataAction(Data data) {
			putValue(Action.NAME, "Save As...");
			putValue(Action.SMALL_ICON, IconCache.getInstance().get("disk"));
			this.data = data;
		}

		@Override
		public void actionPerformed(ActionEvent e) {

			// Data is saved as a Java properties file named after the entry with a .dat extension.
			exportFileChooser.setSelectedFile(new File(data.getName() + ".dat"));

			int returnVal = exportFileChooser.showSaveDialog(PalbuilderModel.getInstance().getTopFrame());

			if (JFileChooser.APPROVE_OPTION == returnVal) {
				File outFile = exportFileChooser.getSelectedFile();

				// Declining, or closing the dialog without an answer, keeps the existing file.
				if (outFile.exists()) {
					String dialogMessage = "File " + outFile.getName() + " already exists. Replace?";
					String dialogTitle = "File exists";

					int dialogResult = JOptionPane.showConfirmDialog(null, dialogMessage, dialogTitle,
							JOptionPane.YES_NO_OPTION);
					if (dialogResult != JOptionPane.YES_OPTION) {
						return;
					}
				}

				try {
					FileOutputStream out = new FileOutputStream(outFile);
					// The values are copied into Properties and stored with the entry's name as
					// the header comment, the format ReplaceDataAction reads back.
					Properties p = new Properties();
					p.putAll(data.getValues());
					p.store(out, data.getName());
					StreamReader.closeQuietly(out);
				} catch (Throwable t) {
					JOptionPane.showMessageDialog(PalbuilderModel.getInstance().getTopFrame(), t.getMessage(), "Error",
							JOptionPane.ERROR_MESSAGE);
				}
			}
		}
	}

	private class ReplaceDataAction extends AbstractAction {
		private final Data data;

		ReplaceDataAction(Data data) {
			putValue(Action.NAME, "Replace");
			putValue(Action.SMALL_ICON, IconCache.getInstance().get("file-replace"));
			this.data = data;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			PalbuilderModel model = PalbuilderModel.getInstance();

			JFileChooser chooser = new JFileChooser();
			String lastDir = model.getLocalConfiguration().getLastExplorerDirectory();
			if (lastDir != null) {
				File lastDirFile = new File(lastDir);
				if (lastDirFile.exists() && lastDirFile.isDirectory()) {
					chooser.setCurrentDirectory(lastDirFile);
				}
			}

			// The chooser shows directories and .dat files only; the all-files filter is off.
			chooser.setFileFilter(new FileFilter() {
				@Override
				public boolean accept(File f) {
					return f != null && (f.isDirectory() || f.getName().toLowerCase().endsWith(".dat"));
				}

				@Override
				public String getDescription() {
					return "Pal Data";
				}
			});

			chooser.setMultiSelectionEnabled(false);
			chooser.setAcceptAllFileFilterUsed(false);
			if (JFileChooser.APPROVE_OPTION == chooser.showOpenDialog(model.getTopFrame())) {
				try {
					model.getLocalConfiguration()
							.setLastExplorerDirectory(chooser.getSelectedFile().getParentFile().getAbsolutePath());
					model.getLocalConfiguration().save();
					Properties p = new Properties();
					// The chosen properties file replaces all values of the entry in place, and
					// notifyLayoutChange is called afterwards. Any failure shows its message.
					p.load(new FileInputStream(chooser.getSelectedFile()));
					data.getValues().clear();
					data.getValues().putAll((Map) p);
					model.notifyLayoutChange();
				} catch (Exception t) {
					JOptionPane.showMessageDialog(PalbuilderModel.getInstance().getTopFrame(), t.getMessage(), "Error",
							JOptionPane.ERROR_MESSAGE);
				}
			}
		}
	}

    private class CopyDataAction extends AbstractAction {
    	
        CopyDataAction() {
	        super("Copy");
	        putValue(Action.SHORT_DESCRIPTION, "Copy");
	        putValue(Action.SMALL_ICON, IconCache.getInstance().get("copy"));
	    }

	    @Override
        public void actionPerformed(ActionEvent e) {
	    	// Copies only the lead-selected entry into dataClipboard, as a reference.
	    	Data selection = getSelectedData();
	    	if(selection != null) {
	    		ClipboardItem<Data> item = new ClipboardItem<>();
	    		item.item = selection;
	    		dataClipboard = item;
	    	}
		}
    }

    private class CopyDatalistAction extends AbstractAction {

        CopyDatalistAction() {
	        super("Copy");
	        putValue(Action.SHORT_DESCRIPTION, "Copy");
	        putValue(Action.SMALL_ICON, IconCache.getInstance().get("copy"));
	    }

	    @Override
        public void actionPerformed(ActionEvent e) {
	    	// Copies only the lead-selected datalist into datalistClipboard, as a reference.
	    	DataList selection = getSelectedDatalist();
	    	if(selection != null) {
	    		ClipboardItem<DataList> item = new ClipboardItem<>();
	    		item.item = selection;
	    		datalistClipboard = item;
	    	}
		}
    }

    private class PasteDataAction extends AbstractAction {
		PasteDataAction() {
			super("Paste");
	        putValue(Action.SHORT_DESCRIPTION, "Paste");
	        putValue(Action.SMALL_ICON, IconCache.getInstance().get("paste"));
	    }

		@Override
		public void actionPerformed(ActionEvent e) {
			// The prompt proposes name_copy. Cancelling stops the paste, while a taken name shows
			// a message and asks again through a recursive call.
			Data file = dataClipboard.item;
			String shortName = JOptionPane.showInputDialog(Explorer.this, "Please enter data name",
					file.getName() + "_copy");
			if (null == shortName) {
				return;
			}
			PalbuilderModel palBuilderModel = PalbuilderModel.getInstance();
			if (palBuilderModel.getPal().getData().get(shortName) != null) {
				JOptionPane.showMessageDialog(PalbuilderModel.getInstance().getExplorer(),
       					"Data with such name already exists");
				this.actionPerformed(e);
				return;
			}
       		// A serialise-and-read round trip through PalXStreamUtil gives a deep copy, so the new
       		// entry shares no values with the original.
       		Data newData = (Data) PalXStreamUtil.getInstance().read(PalXStreamUtil.getInstance().toByteArray(file));
       		newData.setName(shortName);
       		PalbuilderModel.getInstance().getPalManager().addData(newData);
		}
	}

    private class PasteDataListAction extends AbstractAction {
		PasteDataListAction() {
			super("Paste");
	        putValue(Action.SHORT_DESCRIPTION, "Paste");
	        putValue(Action.SMALL_ICON, IconCache.getInstance().get("paste"));
	    }

		@Override
		public void actionPerformed(ActionEvent e) {
			// Datalist paste follows the data paste: name prompt, retry on a taken name, then a
			// deep copy through PalXStreamUtil.
			DataList file = datalistClipboard.item;
			String shortName = JOptionPane.showInputDialog(Explorer.this, "Please enter datalist name",
					file.getName() + "_copy");
			if (null == shortName) {
				return;
			}
			PalbuilderModel palBuilderModel = PalbuilderModel.getInstance();
			if (palBuilderModel.getPal().getDatalists().get(shortName) != null) {
				JOptionPane.showMessageDialog(PalbuilderModel.getInstance().getExplorer(),
       					"Datalist with such name already exists");
				this.actionPerformed(e);
				return;
			}
       		DataList newData = (DataList) PalXStreamUtil.getInstance().read(PalXStreamUtil.getInstance().toByteArray(file));
       		newData.setName(shortName);
       		PalbuilderModel.getInstance().getPalManager().addDataList(newData);
		}
	}

    private class UploadDataAction extends AbstractAction {
		UploadDataAction() {
			putValue(Action.NAME, "Upload");
			putValue(Action.SMALL_ICON, IconCache.getInstance().get("upload"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Data is uploaded through DialogUtil.uploadData; the upload dialog decides the rest.
			DialogUtil.getInstance().uploadData();
		}
	}

    private class ScanForUnusedFiles extends AbstractAction {
        private final FileType type;

        ScanForUnusedFiles(FileType type) {
            this.type = type;
            putValue(Action.NAME, "Scan for unused files");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Opens the scan dialog for the category's file type.
            new UnusedFilesDialog(type).setVisible(true);
        }
    }

    /**
     * Returns the user object of the node shown for this exact PalFile object, or null when the
     * file has no node, for example after palClosed.
     */
    public PalFileUserObject getFileUserObject(PalFile file) {
    	DefaultMutableTreeNode node = fileNodes.get(file);
    	if(node != null) {
    		return (PalFileUserObject) node.getUserObject();
    	}
    	return null;
    }

    public void repaintTree() {
    	// Repaints without changing the renderer's size flag, unlike repaintTree(boolean).
    	tree.repaint();
    }

    private class CheckOutFileAction extends CheckOutAction {

    	private final Collection<PalFile> files;
    	
		/**
		 * Collects the files to update from the parent: a whole category, one file, or every file
		 * whose filename starts with the folder path and a slash. Other node kinds collect
		 * nothing.
		 */
		private CheckOutFileAction(NodeUserObject object) {
			putValue("Name", "Update Shadow from Parent");
			putValue("ShortDescription", "Update Shadow from Parent");
			setIcon("check-out-small");
			files = new HashSet<>();
			if (object instanceof CategoryUserObject) {
				files.addAll(Objects.requireNonNull(FileType.getFilesFromPal(PalbuilderModel.getInstance().getPal(), object.getFileType())));
			} else if (object instanceof PalFileUserObject) {
				files.add(((PalFileUserObject) object).getUserObject());
			} else if (object instanceof PalFolderUserObject) {
				// The trailing slash stops folder a from matching files in folder ab.
				String pre = ((PalFolderUserObject) object).getUserObject() + "/";
				for(PalFile f: Objects.requireNonNull(FileType.getFilesFromPal(PalbuilderModel.getInstance().getPal(), object.getFileType()))) {
					if(f.getFilename().startsWith(pre)) {
						files.add(f);
					}
				}
			}
		}

		@Override
		protected Collection<PalFile> getFilesToSync() {
			return files;
		}
    }

	private class CheckInFileAction extends CheckInAction {
    	
    	private final Collection<PalFile> files;
    	private final Collection<Data> data;
    	
		/**
		 * Collects what may be checked into the parent: files of a category, a single file, files
		 * of a folder, or one data entry.
		 */
		private CheckInFileAction(NodeUserObject object) {
			putValue("Name", "Check into Parent");
			putValue("ShortDescription", "Check into Parent");
			setIcon("check-in-small");
			files = new HashSet<>();
			data = new HashSet<>();
			PalManager palManager = PalbuilderModel.getInstance().getPalManager();
			if (object instanceof CategoryUserObject) {
				Collection<? extends PalFile> filesFromPal = FileType.getFilesFromPal(PalbuilderModel.getInstance().getPal(), object.getFileType());
				if(filesFromPal != null) {
					for (PalFile file: filesFromPal) {
						PalFile parentFile = palManager.checkFileInParent(object.getFileType(), file.getName());
						// A file whose parent counterpart has a different name is skipped, since
						// renamed files cannot be checked in one by one.
						if (parentFile != null && !parentFile.getName().equals(file.getName())) continue;
						files.add(file);
					}
				}
			} else if (object instanceof PalFileUserObject) {
				PalFile file = ((PalFileUserObject) object).getUserObject();
				PalFile parentFile = palManager.checkFileInParent(object.getFileType(), file.getName());
				if (parentFile == null || parentFile.getName().equals(file.getName())) {
					files.add(file);
				}
			} else if (object instanceof PalFolderUserObject) {
				String pre = ((PalFolderUserObject) object).getUserObject() + "/";
				for(PalFile file: Objects.requireNonNull(FileType.getFilesFromPal(PalbuilderModel.getInstance().getPal(), object.getFileType()))) {
					if(file.getFilename().startsWith(pre)) {
						PalFile parentFile = palManager.checkFileInParent(object.getFileType(), file.getName());
						if (parentFile != null && !parentFile.getName().equals(file.getName())) continue;
						files.add(file);
					}
				}
			} else if(object instanceof DataUserObject) {
				PalbuilderModel model = PalbuilderModel.getInstance();
				Data dataObject = ((DataUserObject) object).getUserObject();
				Data parentDataObject = model.getPalManager().checkDataInParent(dataObject.getName());
				if(parentDataObject == null || parentDataObject.getName().equals(dataObject.getName())) {
					data.add(dataObject);
				}
			}
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// An empty selection only shows a note that renamed or deleted files need the global
			// check-in.
			if(files.isEmpty() && data.isEmpty()) {
				JOptionPane.showMessageDialog(PalbuilderModel.getInstance().getTopFrame(), 
						"No files to check in.\nNote that renamed or deleted files cannot be checked in individually. Use global check in action for this");
				return;
			}		
			super.actionPerformed(e);
		}
		
		@Override
		protected void finishAction() {
			// Builds a temporary ShadowPal with a cloned layout holding only the chosen files and
			// the change instructions whose name matches them, and checks that in. The real shadow
			// is touched only after success.
			try {
				ShadowPal realShadow = PalbuilderModel.getInstance().getShadowPal();
				ShadowPal shadowPal = new ShadowPal();
				shadowPal.setLayout(PalbuilderModel.getInstance().getPal().getLayout().clone());
				RepositoryPayload changes = shadowPal.getChanges();
				for (PalFile file: files) {
					FileType fileType = FileType.getFileType(file);
					Map filesMap = FileType.getFilesMapFromPal(shadowPal, fileType);
					filesMap.put(file.getFilename(), file);
					for (RepositoryItem instruction: realShadow.getChanges().getChanges()) {
						if(instruction.getName().equals(file.getName())) {
							changes.getChanges().add(instruction);
						}
					}
				}
				ComposerResult res = PalbuilderModel.getInstance().getServiceManager().checkInChanges(shadowPal, true);
				if(res.isSuccess()) {
					for (PalFile file: files) {
						FileType fileType = FileType.getFileType(file);
						Map filesMap = FileType.getFilesMapFromPal(realShadow, fileType);
						// After success each file leaves the real shadow's map, found by filename
						// or else by name. Its node then wraps the parent pal's file of that
						// filename and is marked as parent.
						if (filesMap.remove(file.getFilename()) == null) {
							filesMap.remove(file.getName());
						}
						for(PalFile key: fileNodes.keySet()) {
							if(key.getClass() == file.getClass() && key.getFilename().equals(file.getFilename())) {
								DefaultMutableTreeNode node = fileNodes.get(key);
								PalFileUserObject o = (PalFileUserObject) node.getUserObject();
								o.setParent(true);
								o.setUserObject(FileType.getFileFromPal(PalbuilderModel.getInstance().getParentPal(), fileType, file.getFilename()));
								break;
							}
						}
					}
					// The parent pal is reloaded before the sent instructions are dropped from the
					// real shadow. The pal is then marked dirty and saved.
					reloadParentPal();
					for (RepositoryItem instruction: changes.getChanges()) {
						realShadow.getChanges().getChanges().remove(instruction);
					}
					tree.repaint();
					PalbuilderModel.getInstance().setDirty(true);
					SaveAction.getInstance().actionPerformed(null);
				} else {
					// A failed check-in, or any exception, is reported in the messages view, and
					// the real shadow stays as it was.
					MessagesView.getInstance().processResult(res);
				}
			} catch(Throwable t) {
				MessagesView.getInstance().processResult(t);
			}
		}
		
		@Override
		protected Collection<PalFile> getFilesToSync() {
			return files;
		}

		@Override
		protected Collection<Data> getDataToSync() {
			return data;
		}
    
		@Override
		protected boolean syncReadme() {
			return false;
		}
    }

	private class PreviewImagesAction extends AbstractAction {
		
		/**
		 * null means every image in the pal; otherwise only images whose filename starts with this
		 * folder and a slash.
		 */
		private String folder;
		
		private PreviewImagesAction() {
			putValue(Action.NAME, "Preview Images");
			putValue(Action.SHORT_DESCRIPTION, "Preview Images");
			putValue(Action.SMALL_ICON, IconCache.getInstance().get("image-preview"));
		}
		
		private PreviewImagesAction(PalFolderUserObject folder) {
			this();
			this.folder = folder.getFolder().getName();
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			List<PalFile> list = new ArrayList<>(Objects.requireNonNull(FileType.getFilesFromPal(PalbuilderModel.getInstance().getPal(), FileType.IMAGE)));
			if(list.size() > 0) {
				// Images are sorted by PalFile's natural order, so the gallery lists them in that
				// order.
				Collections.sort(list);
				List<String> names = new ArrayList<>();
				for(PalFile file: list) {
					if(folder == null || file.getFilename().startsWith(folder + "/")) {
						names.add(file.getFilename());
					}
				}
				// An open gallery is reused, otherwise a new one is made; the task runs on the
				// event thread, directly when already there.
				Runnable task = () -> {
					ImageGallery gallery = (ImageGallery) MainFrame.getInstance().getEditorsView().
							getEditorViewIfOpened("Preview Images");
					if(gallery == null) {
						gallery = new ImageGallery();
					}
					gallery.update(names.toArray(new String[0]));
					MainFrame.getInstance().getEditorsView().openEditorView(gallery);
				};
				if(SwingUtilities.isEventDispatchThread()) {
					task.run();
				} else {
					SwingUtilities.invokeLater(task);
				}
			} else {
				SwingUtil.showError("There are no images to preview in this Pal");
			}
		}		
	}

	private class PasteImageFromClipboard extends AbstractAction {
		
		private String folder;
		
		private PasteImageFromClipboard() {
			putValue(Action.NAME, "Paste From Clipboard");
			putValue(Action.SHORT_DESCRIPTION, "Paste From Clipboard");
			putValue(Action.SMALL_ICON, IconCache.getInstance().get("paste"));
		}
		
		private PasteImageFromClipboard(PalFolderUserObject folder) {
			this();
			if(folder != null) {
				this.folder = folder.getFolder().getName();
			}
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
			Transferable contents = clipboard.getContents(null);
			boolean hasTransferableImage = ( contents != null &&
					contents.isDataFlavorSupported(DataFlavor.imageFlavor) );

			// A clipboard without an image shows a message and stops; an empty clipboard does
			// nothing.
			if ( (contents != null) && !contents.isDataFlavorSupported(DataFlavor.imageFlavor) ) {
				JOptionPane.showMessageDialog(PalbuilderModel.getInstance().getTopFrame(), "No image found in clipboard.");
			}
			if ( hasTransferableImage ) {
				// The dialog asks for a name, using the folder and the .jpg extension; an empty
				// name or a cancel stops here.
				String dialogResult = ScreenshotDialog.showDialog("Enter screenshot name", folder, ".jpg");
				if(dialogResult != null && !dialogResult.equals("")) {
					try {
						java.awt.Image result = (java.awt.Image) contents.getTransferData(DataFlavor.imageFlavor);
						ByteArrayOutputStream baos=new ByteArrayOutputStream();

						// The image is drawn into an RGB buffer before JPEG encoding, which leaves
						// out any alpha channel of the clipboard image.
						BufferedImage bimg = new BufferedImage(result.getWidth(null), result.getHeight(null), BufferedImage.TYPE_INT_RGB);
						bimg.createGraphics().drawImage(result, 0, 0, null);

						ImageIO.write(bimg,"jpg",baos);
						Image image = new Image();
						image.setContent(baos.toByteArray());
						// The file goes into the folder when one is set, else at the image
						// category root, and is added through addTeamFile with a null hint.
						image.setFilename(folder != null && !folder.equals("") ? (folder + "/" + dialogResult + ".jpg") : dialogResult + ".jpg");
						PalbuilderModel.getInstance().getPalManager().addTeamFile(image, null);
					} catch (UnsupportedFlavorException | IOException e1) {
					}
				}
			}
		}		
	}
}
