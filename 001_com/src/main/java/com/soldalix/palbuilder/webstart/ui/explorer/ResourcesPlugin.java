/*
 * Builds and keeps up the "Resources" branch of an explorer JTree from chained-resource events.
 * Each added pal gets a node under the root, keyed by its guid, and each added resource is filed
 * under a category node and then under any folder path, creating missing nodes and notifying the
 * DefaultTreeModel at each insertion. Removal events resolve the same path again, drop the node
 * and close any editor opened from it. init must run first, because it sets the tree and root that
 * every callback uses; closing a pal empties the branch and the opened-editor map.
 */
package com.soldalix.palbuilder.webstart.ui.explorer;

import com.veldalor.pal.Data;
import com.veldalor.pal.DataList;
import com.veldalor.pal.Dataset;
import com.veldalor.pal.Dataview;
import com.veldalor.pal.Pal;
import com.veldalor.pal.PalElement;
import com.veldalor.pal.PalFile;
import com.veldalor.pal.Readme;
import com.veldalor.palbuilder.PalInfoEx;
import com.soldalix.palbuilder.webstart.model.AbstractContentAware;
import com.soldalix.palbuilder.webstart.model.ChainedResourceListener;
import com.soldalix.palbuilder.webstart.model.FileType;
import com.soldalix.palbuilder.webstart.model.PalFileTransfer;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.model.ReadmeWrapper;
import com.soldalix.palbuilder.webstart.ui.PalChangeAdaptor;
import com.soldalix.palbuilder.webstart.ui.editors.AbstractEditor;
import com.soldalix.palbuilder.webstart.ui.icons.IconCache;

import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class ResourcesPlugin implements ChainedResourceListener, IExplorerPlugin {
    private PluginNode root;

    /**
     * Maps a pal guid to its top-level node; resource events use it to find where to file a
     * resource, and getPopup scans it in reverse to recover a node's guid.
     */
    private Map<String, PluginNode> palNodes = new HashMap<String, PluginNode>();

    /**
     * Editors opened by handleDefaultOpen, keyed by file node, so resourceRemoved can close the
     * editor when its node leaves the tree.
     */
    private Map<PluginNode, AbstractEditor> openedFiles = new HashMap<PluginNode, AbstractEditor>();

    private JTree tree;

    /**
     * Registers this plugin for chained-resource events and pal-close events, then returns the
     * root for the caller to attach.
     */
    public PluginNode init(JTree tree) {
	this.tree = tree;
	root = new PluginNode("Resources", this);
	// The tree and root are assigned before registering, so any event delivered from now on finds
	// them set.
	PalbuilderModel.getInstance().getChainedResourceListeners().add(this);
	PalbuilderModel.getInstance().getListeners().add(new PalChangeAdaptor() {
	    @Override
	    public void palClosed(Pal pal) {
		root.removeAllChildren();
		openedFiles.clear();
		((DefaultTreeModel) ResourcesPlugin.this.tree.getModel()).nodeStructureChanged(root);
	    }
	});
	return root;
    }

    /**
     * Wraps the pal's layout name and module flag in an InfoNode so getIcon can choose the module
     * icon and the tree shows the name.
     */
    public void palAdded(PalInfoEx info) {
	InfoNode infoNode = new InfoNode();
	infoNode.name = info.getImportPal().getLayout().getName();
	infoNode.module = info.isModule();
	PluginNode node = new PluginNode(infoNode, this);
	root.add(node);
	// A second palAdded with the same guid replaces the map entry, so later events go to the newer
	// node.
	palNodes.put(info.getGuid(), node);
	((DefaultTreeModel) tree.getModel()).nodesWereInserted(root, new int[] { root.getIndex(node) });
	Readme readme = info.getImportPal().getReadme();
	// A readme that is missing or has zero-length content adds no child node.
	if (readme != null && readme.getContent() != null && readme.getContent().length > 0) {
	    PalFile file = new ReadmeWrapper();
	    file.setContent(readme.getContent());
	    node.add(new PluginNode(file, this));
	}
    }

    /**
     * Events for a guid with no node are ignored.
     */
    public void palRemoved(PalInfoEx info) {
	PluginNode node = palNodes.get(info.getGuid());
	if (node != null) {
	    // The index is read before remove because nodesWereRemoved must report where the child
	    // used to be.
	    int i = root.getIndex(node);
	    PluginNode parent = (PluginNode) node.getParent();
	    parent.remove(node);
	    ((DefaultTreeModel) tree.getModel()).nodesWereRemoved(parent, new int[] { i }, new Object[] { node });
	}

    }

    /**
     * Only PalFile resources become FilePluginNodes, which can be dragged and report a size; other
     * elements get plain nodes. Events for an unknown guid are dropped.
     */
    public void resourceAdded(PalInfoEx info, PalElement resource) {
	PluginNode node = palNodes.get(info.getGuid());
	if (node != null) {
	    PluginNode folder = resolveFolderNode(node, resource);
	    PluginNode resourceNode;
	    if (resource instanceof PalFile) {
		resourceNode = new FilePluginNode(resource, this, info.getGuid(), info.isDraggable());
	    } else {
		resourceNode = new PluginNode(resource, this);
	    }
	    folder.add(resourceNode);
	    ((DefaultTreeModel) tree.getModel()).nodesWereInserted(folder, new int[] { folder
		    .getIndex(resourceNode) });
	}
    }

    /**
     * Carries the owning pal's guid and its draggable flag, both taken from PalInfoEx when the
     * node is made.
     */
    private class FilePluginNode extends PluginNode implements ISizeReporter {

	private String guid;

	private boolean draggable;

	public FilePluginNode(Object userObject, IExplorerPlugin plugin, String guid, boolean draggable) {
	    super(userObject, plugin);
	    this.guid = guid;
	    this.draggable = draggable;
	}

	/**
	 * Returns a PalFileTransfer with the file and its pal guid only when the pal was draggable;
	 * otherwise null.
	 */
	@Override
	public Transferable createHandler() {
	    if (draggable) {
		return new PalFileTransfer((PalFile) getUserObject(), guid);
	    }
	    return null;
	}

	/**
	 * Uses the loaded content's length if present, else asks an AbstractContentAware for its size,
	 * else reports 0.
	 */
	@Override
	public int getSize() {
	    PalFile file = (PalFile) getUserObject();
	    int size = 0;
	    if (file.hasContent()) {
		size = file.getContent().length;
	    } else if (file.getFileContentAware() instanceof AbstractContentAware) {
		size = ((AbstractContentAware) file.getFileContentAware()).getSize();
	    }
	    return size;
	}

    }

    /**
     * findResourceNode goes through resolveFolderNode, so a category or folder missing at this
     * point is created and announced before the lookup comes back null.
     */
    public void resourceRemoved(PalInfoEx info, PalElement resource) {
	PluginNode node = palNodes.get(info.getGuid());
	if (node != null) {
	    PluginNode resNode = findResourceNode(node, resource);
	    if (resNode != null) {
		PluginNode parent = (PluginNode) resNode.getParent();
		int i = parent.getIndex(resNode);
		parent.remove(resNode);
		((DefaultTreeModel) tree.getModel()).nodesWereRemoved(parent, new int[] { i }, new Object[] { resNode });
		AbstractEditor ae = openedFiles.get(resNode);
		if (ae != null) {
		    PalbuilderModel.getInstance().getWorkbench().getEditorsView().closeAbstractEditor(ae);
		}
	    }

	}

    }

    /**
     * Starts at the category node, then walks each "/"-separated segment of the file's folder
     * name; for example "img/icons" goes category, then "img", then "icons", creating each missing
     * level.
     */
    private PluginNode resolveFolderNode(PluginNode start, PalElement file) {
	start = resolveCategoryNode(start, file);
	String folder = file instanceof PalFile ? ((PalFile) file).getFolderName() : null;
	PluginNode node;
	if (folder != null && folder.length() > 0) {
	    String[] parts = folder.split("/");
	    node = start;
	    for (String part : parts) {
		PluginNode current = null;
		int len = node.getChildCount();
		for (int i = 0; i < len; i++) {
		    PluginNode n = (PluginNode) node.getChildAt(i);
		    // Only nodes whose user object is a String count as folders, so a resource node whose
		    // text equals a segment is never taken as the folder.
		    if (n.getUserObject() instanceof String && n.getUserObject().toString().equals(part)) {
			current = n;
			break;
		    }
		}
		if (current == null) {
		    current = new PluginNode(part, this);
		    node.add(current);
		    ((DefaultTreeModel) tree.getModel()).nodesWereInserted(node, new int[] { node.getIndex(current) });
		}
		node = current;
	    }
	} else {
	    node = start;
	}
	return node;
    }

    /**
     * Files use their FileType category; Data, DataList, Dataset and Dataview get fixed names; any
     * other element goes straight under the pal node. An existing child is matched by its toString
     * before a new one is made.
     */
    private PluginNode resolveCategoryNode(PluginNode parent, PalElement resource) {
	String name;
	if (resource instanceof PalFile) {
	    name = FileType.getFileType((PalFile) resource).getCategory();
	} else if (resource instanceof Data) {
	    name = "Data";
	} else if (resource instanceof DataList) {
	    name = "Datalists";
	} else if (resource instanceof Dataset) {
	    name = "Datasets";
	} else if (resource instanceof Dataview) {
	    name = "Dataviews";
	} else {
	    name = null;
	}
	if (name != null) {
	    int len = parent.getChildCount();
	    for (int i = 0; i < len; i++) {
		PluginNode n = (PluginNode) parent.getChildAt(i);
		if (name.equals(n.getUserObject().toString())) {
		    return n;
		}
	    }
	    PluginNode n = new PluginNode(name, this);
	    parent.add(n);
	    ((DefaultTreeModel) tree.getModel()).nodesWereInserted(parent, new int[] { parent.getIndex(n) });
	    return n;
	} else {
	    return parent;
	}
    }

    /**
     * Compares user objects by identity, so removal only finds a node when given the same instance
     * that was added.
     */
    private PluginNode findResourceNode(PluginNode start, PalElement resource) {
	PluginNode folder = resolveFolderNode(start, resource);
	int len = folder.getChildCount();
	for (int i = 0; i < len; i++) {
	    PluginNode n = (PluginNode) folder.getChildAt(i);
	    if (n.getUserObject() == resource) {
		return n;
	    }
	}
	return null;
    }

    /**
     * Picks the icon by depth: none for the root, a pal icon (module variant when flagged) at
     * depth one, "folder-" plus the lowercased category at depth two (so "Datasets" gives
     * "folder-datasets"), and below that the element's own icon or a plain folder icon.
     */
    public ImageIcon getIcon(PluginNode node) {
	if (node == root) {
	    return null;
	} else if (node.getParent() == root) {
	    Object check = node.getUserObject();
	    if (check instanceof InfoNode) {
		InfoNode item = (InfoNode) check;
		if (item.module) {
		    return IconCache.getInstance().get("root-module-active");
		} else {
		    return IconCache.getInstance().get("root");
		}
	    }
	    return IconCache.getInstance().get("root");
	} else if (node.getParent().getParent() == root) {
	    return IconCache.getInstance().get("folder-" + node.getUserObject().toString().toLowerCase());
	} else {
	    Object o = node.getUserObject();
	    if (o instanceof PalElement) {
		return IconCache.getInstance().get((PalElement) o);
	    } else {
		return IconCache.getInstance().get("folder");
	    }
	}
    }

    public void handleDefaultEdit(PluginNode node) {
    }

    /**
     * Only PalFile nodes open. The editor is made read-only by turning off lock/unlock and
     * editing, recorded for later closing, and the node is refreshed so its rendering updates.
     */
    public void handleDefaultOpen(PluginNode node) {
	if (node.getUserObject() instanceof PalElement) {
	    if (node.getUserObject() instanceof PalFile) {
		AbstractEditor ae = PalbuilderModel.getInstance().openInEditor((PalFile) node.getUserObject(), true);
		if (ae != null) {
		    ae.disableLockUnlockAction();
		    ae.setEditEnabled(false);
		    openedFiles.put(node, ae);
		    ((DefaultTreeModel) tree.getModel()).nodeChanged(node);
		}
	    }
	}
    }

    /**
     * Root and pal nodes offer Refresh, which reloads chained resources. Dataset and dataview
     * nodes are recognised by identity against the literal category names, which holds because
     * resolveCategoryNode stores those same interned literals. Only PalFiles get folder levels, so
     * such a node sits directly under its category and its grandparent is the pal node.
     */
    public JPopupMenu getPopup(PluginNode node) {
	if (node == root || node.getParent() == root) {
	    JPopupMenu menu = new JPopupMenu();
	    menu.add(new AbstractAction("Refresh", IconCache.getInstance().get("refresh")) {
		public void actionPerformed(ActionEvent e) {
		    PalbuilderModel.getInstance().reloadChainedResources();
		}
	    });
	    return menu;
	} else if (node.getParent() instanceof DefaultMutableTreeNode
		&& ((DefaultMutableTreeNode) node.getParent()).getUserObject() == "Datasets") {
	    JPopupMenu menu = new JPopupMenu();
	    ResourceDatasetWrapper resourceDatasetWrapper = new ResourceDatasetWrapper();
	    resourceDatasetWrapper.setDataset((Dataset) node.getUserObject());
	    ResourceDatasetUserObject dsUserObject = new ResourceDatasetUserObject(resourceDatasetWrapper);
	    String resourcePalId = null;
	    // Finds the guid whose node is the grandparent; resourcePalId stays null if none matches.
	    for (int i = 0; i < palNodes.keySet().size(); i++) {
		String key = (String) palNodes.keySet().toArray()[i];
		if (palNodes.get(key).equals(node.getParent().getParent())) {
		    resourcePalId = key;
		}
	    }
	    // The pal node's text is its InfoNode name, i.e. the layout name.
	    String resourcePalName = ((PluginNode) node.getParent().getParent()).getUserObject().toString();
	    menu.add(new ViewResourceDatasetAction(dsUserObject, resourcePalId, resourcePalName));
	    return menu;
	} else if (node.getParent() instanceof DefaultMutableTreeNode
		&& ((DefaultMutableTreeNode) node.getParent()).getUserObject() == "Dataviews") {
	    JPopupMenu menu = new JPopupMenu();
	    ResourceDataviewWrapper resourceDataviewWrapper = new ResourceDataviewWrapper();
	    resourceDataviewWrapper.setDataview((Dataview) node.getUserObject());
	    ResourceDataviewUserObject dvUserObject = new ResourceDataviewUserObject(resourceDataviewWrapper);
	    String resourcePalId = null;
	    for (int i = 0; i < palNodes.keySet().size(); i++) {
		String key = (String) palNodes.keySet().toArray()[i];
		if (palNodes.get(key).equals(node.getParent().getParent())) {
		    resourcePalId = key;
		}
	    }
	    String resourcePalName = ((PluginNode) node.getParent().getParent()).getUserObject().toString();
	    menu.add(new ViewResourceDataviewAction(dvUserObject, resourcePalId, resourcePalName));
	    return menu;
	} else {
	    return null;
	}
    }

    /**
     * When the user object is marked parent, first asks to check the dataset out into the shadow
     * pal; declining or a failure stops here. On success the wrapper holds the checked-out dataset
     * and the flag is cleared, so viewResourceDataset receives false.
     */
    private class ViewResourceDatasetAction extends AbstractAction {
	private ResourceDatasetUserObject dsUserObject;

	private String resourcePalId;

	private String resourcePalName;

	public ViewResourceDatasetAction(ResourceDatasetUserObject dataset, String resourcePalId, String resourcePalName) {
	    dsUserObject = dataset;
	    this.resourcePalId = resourcePalId;
	    this.resourcePalName = resourcePalName;
	    putValue(NAME, "View");
	    putValue(SMALL_ICON, IconCache.getInstance().get("view"));
	    putValue("DatasetAction", "view");
	}

	public void actionPerformed(ActionEvent e) {
	    if (dsUserObject.isParent()) {
		if (JOptionPane.YES_OPTION != JOptionPane.showConfirmDialog(PalbuilderModel.getInstance().getTopFrame(),
			"Do you want to check out this item into this shadow Pal?", "Check out",
			JOptionPane.YES_NO_OPTION)) {
		    return;
		}
		try {
		    Dataset parentValue = PalbuilderModel.getInstance().getPalManager()
			    .checkOutDatasetFromParent(dsUserObject.getUserObject().getDataset());
		    dsUserObject.getUserObject().setDataset(parentValue);
		    dsUserObject.setParent(false);
		    tree.repaint();
		} catch (Exception ex) {
		    JOptionPane.showMessageDialog(PalbuilderModel.getInstance().getTopFrame(), ex.getMessage(),
			    "Error", JOptionPane.ERROR_MESSAGE);
		    return;
		}
	    }
	    // The pal id and name are set just before viewing, after any check-out has replaced the
	    // dataset.
	    ResourceDatasetWrapper resourceDatasetWrapper = dsUserObject.getUserObject();
	    resourceDatasetWrapper.setResourcePalId(resourcePalId);
	    resourceDatasetWrapper.setResourcePalName(resourcePalName);
	    PalbuilderModel.getInstance().viewResourceDataset(resourceDatasetWrapper, dsUserObject.isParent());
	}
    }

    /**
     * Same flow as ViewResourceDatasetAction, for dataviews checked out through
     * checkOutDataviewFromParent and shown by viewResourceDataview.
     */
    private class ViewResourceDataviewAction extends AbstractAction {
	private ResourceDataviewUserObject dvUserObject;

	private String resourcePalId;

	private String resourcePalName;

	public ViewResourceDataviewAction(ResourceDataviewUserObject dataview, String resourcePalId,
		String resourcePalName) {
	    dvUserObject = dataview;
	    this.resourcePalId = resourcePalId;
	    this.resourcePalName = resourcePalName;
	    putValue(NAME, "View");
	    putValue(SMALL_ICON, IconCache.getInstance().get("view"));
	    putValue("DataviewAction", "view");
	}

	public void actionPerformed(ActionEvent e) {
	    if (dvUserObject.isParent()) {
		if (JOptionPane.YES_OPTION != JOptionPane.showConfirmDialog(PalbuilderModel.getInstance().getTopFrame(),
			"Do you want to check out this item into this shadow Pal?", "Check out",
			JOptionPane.YES_NO_OPTION)) {
		    return;
		}
		try {
		    Dataview parentValue = PalbuilderModel
			    .getInstance().getPalManager().checkOutDataviewFromParent(dvUserObject.getUserObject()
				    .getDataview());
		    dvUserObject.getUserObject().setDataview(parentValue);
		    dvUserObject.setParent(false);
		    tree.repaint();
		} catch (Exception ex) {
		    JOptionPane.showMessageDialog(PalbuilderModel.getInstance().getTopFrame(), ex.getMessage(),
			    "Error", JOptionPane.ERROR_MESSAGE);
		    return;
		}
	    }
	    ResourceDataviewWrapper resourceDataviewWrapper = dvUserObject.getUserObject();
	    resourceDataviewWrapper.setResourcePalId(resourcePalId);
	    resourceDataviewWrapper.setResourcePalName(resourcePalName);
	    PalbuilderModel.getInstance().viewResourceDataview(resourceDataviewWrapper, dvUserObject.isParent());
	}
    }

    /**
     * User object of a pal node; toString gives the layout name shown in the tree.
     */
    private class InfoNode {
	String name;

	boolean module;

	public String toString() {
	    return name;
	}
    }
}
