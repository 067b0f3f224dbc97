package com.soldalix.palbuilder.webstart.ui.explorer;

import com.veldalor.pal.PalFile;
import com.veldalor.pal.ShadowInfo;
import com.soldalix.palbuilder.webstart.model.FileType;
import com.soldalix.palbuilder.webstart.model.LocalConfiguration;
import com.soldalix.palbuilder.webstart.model.PalChangeListener;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.ui.actions.BranchDiffAction;
import com.soldalix.palbuilder.webstart.ui.actions.ClipboardDiffAction;
import com.soldalix.palbuilder.webstart.ui.actions.DeployedDiffAction;
import com.soldalix.palbuilder.webstart.ui.actions.ParentDiffAction;
import com.soldalix.palbuilder.webstart.ui.actions.SCMDiffAction;
import com.soldalix.palbuilder.webstart.ui.actions.ShadowDiffAction;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class Explorer extends JPanel implements PalChangeListener {
	
	private final JTree tree;
	private final Map<String, DefaultMutableTreeNode> folderNodes;
	
	private boolean enabled;
	private final DefaultMutableTreeNode rootNode;
	
	private final JPanel checkoutInfoPanel;
	private final JLabel chechedOutBy;
	private final JLabel checkedOutWhen;
	private final SimpleDateFormat fmt = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss a");

	private void saveNodeOrderMap() {
		final Map<String, Integer> result = new HashMap<String, Integer>(rootNode.getChildCount());
		for (int i = 0; i < rootNode.getChildCount(); i++) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) rootNode.getChildAt(i);
			// Keys are the display text of each root node, so two roots with the same text keep
			// only the later index.
			result.put(node.getUserObject().toString(), i);
		}
		final LocalConfiguration config = PalbuilderModel.getInstance().getLocalConfiguration();
		config.setObject("root_nodes_order", result);
		config.save();
	}
	
	private void orderRootNodes(List<DefaultMutableTreeNode> nodes) {
		@SuppressWarnings("unchecked")
		final Map<String, Integer> order = (Map<String, Integer>) PalbuilderModel.getInstance().getLocalConfiguration().getObject("root_nodes_order");
		if (order != null) {
			// Names missing from the saved order sort after every saved name, so root folders
			// added since the last save appear at the end.
			nodes.sort((node1, node2) -> {
				final Integer i1 = order.get(node1.getUserObject().toString());
				final Integer i2 = order.get(node2.getUserObject().toString());
				if (i1 == null) return 1;
				if (i2 == null) return -1;
				return i1.compareTo(i2);
			});
		}
	}


	public void updateShadowInfo() {
		final TreePath[] path = tree.getSelectionPaths();
		if (path != null && path.length > 0) {
			// With several selections, only the last selected path drives the panel.
			final Object o = ((DefaultMutableTreeNode)path[path.length - 1].getLastPathComponent()).getUserObject();
			if (o instanceof NodeUserObject) {
				final NodeUserObject nodeUserObject = (NodeUserObject) o;
				final ShadowInfo info = nodeUserObject.getShadowInfo();
				if (info != null) {
					// The modified time wins over the original date when both exist.
					final Date date = info.getModified() == null ? info.getDate() : info.getModified();
					if (date != null) {
						checkedOutWhen.setText(fmt.format(date));
					} else {
						checkedOutWhen.setText("");
					}
					chechedOutBy.setText(info.getUser());
				} else {
					// Labels are cleared only while the panel is visible, so a hidden panel keeps
					// its old text.
					if (checkoutInfoPanel.isVisible()) {
						checkedOutWhen.setText("");
						chechedOutBy.setText("");
					}
				}
			} else {
				if (checkoutInfoPanel.isVisible()) {
					checkedOutWhen.setText("");
					chechedOutBy.setText("");
				}
			}
		}
	}


	public void clearShadowInfo() {
		if (checkoutInfoPanel.isVisible()) {
			checkedOutWhen.setText("");
			chechedOutBy.setText("");
		}
	}

	@Override
	public void setEnabled(boolean b) {
		// The flag is kept here instead of in the panel's own enabled state.
		this.enabled = b;
		// Folders are collapsed before the tree is hidden, so re-enabling shows only the top
		// level.
		if (!b) {
			for (DefaultMutableTreeNode folder : folderNodes.values()) {
				tree.collapsePath(new TreePath(folder.getPath()));
			}
		}
		tree.setVisible(b);
	}
	
	@Override
	public boolean isEnabled() {
		return enabled;
	}

	// ── SCM context menus ───────────────────────────────────────────────

	private void addSCMMenu(JPopupMenu popup, PalFile file, FileType type, PalFileUserObject palFileUserObject) {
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
			// A null content type counts as text, so the clipboard diff is still offered; any
			// non-text type is compared by checksum only.
			if (file.getContentType() != null) {
				md5 = !file.getContentType().contains("text/");
			}
			break;
		default:
			break;
		}
		// Parent nodes and sessionless states get no diff entries, and no separator either.
		if (showDiff && !palFileUserObject.isParent() && PalbuilderModel.getInstance().getSession() != null) {
			popup.addSeparator();
			// Clipboard diff is offered only for text content.
			if (!md5) popup.add(new ClipboardDiffAction(file));
			if (PalbuilderModel.getInstance().getSession().isSourceEnabled()) {
				popup.add(new SCMDiffAction(file));
			}
			if (PalbuilderModel.getInstance().getSession().isShadow()) {
				popup.add(new ParentDiffAction(file));
			}
			// Repository sessions offer only the shadow diff; other sessions also get the deployed
			// and branch diffs.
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

}
