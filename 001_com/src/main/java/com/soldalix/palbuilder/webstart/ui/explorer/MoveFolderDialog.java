/*
 * Modal dialog that asks for a destination folder for a folder being moved. open builds the UI and
 * fills a folders-only tree, then blocks in setVisible until OK or Cancel hides the dialog, and
 * finally returns result. The tree's root is labelled with the moving folder's type. It walks
 * folders of that type, skipping the folder, its descendants and its current parent, and adds a
 * node for each remaining folder and its ancestors. OK rebuilds the slash-joined name from the
 * selected path and maps it back to a same-type Folder, or to an empty-named Folder for the root.
 */
package com.soldalix.palbuilder.webstart.ui.explorer;

import com.veldalor.pal.Folder;
import com.veldalor.pal.Pal;
import com.soldalix.palbuilder.webstart.model.FileType;
import com.soldalix.palbuilder.webstart.ui.AppMain;
import com.soldalix.palbuilder.webstart.ui.MainFrame;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class MoveFolderDialog extends JDialog {	

	/**
	 * Null until OK finds a match; it stays null after Cancel, after closing the window, or when
	 * nothing matches.
	 */
	protected Folder result;
	private JTree tree;
	private Folder folderToMove;
	private Pal pal;
	
	public MoveFolderDialog(Pal pal, Folder folderToMove) {
		// Modal, so the setVisible call in open returns only after the dialog is hidden.
		super(MainFrame.getInstance().getTopWindowComponent(), true);
		this.folderToMove = folderToMove;
		this.pal= pal;
	}
	
	public Folder open() {
		// createContents must run first, because reloadTree uses the tree it creates.
		this.createContents();
		reloadTree();
		this.setVisible(true);
		return this.result;
	}
	
	/** 
	 * Create a tree that displays only folders (not files) 
	 * where the category folder corresponds to the category of the folder to be moved.
	 * Do not include the folder to be moved, its subfolders or its current parent.
	 */	
	private void reloadTree() {
		tree.removeAll();
		FileType.getFileType(folderToMove);
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(folderToMove.getFolderType());
		Map<String, DefaultMutableTreeNode> map = new HashMap<String, DefaultMutableTreeNode>();

        Folder[] path;
		String parentToMove = null;
		if(folderToMove.getParent() != null) {
			parentToMove = folderToMove.getParent().getName();
		}
		// The TreeSet iterates folders in Folder's natural order, which fixes the order of
		// siblings as nodes are appended.
		for(Folder f : new TreeSet<Folder>(pal.getFolders())) {
			// Example: moving "a/b" skips "a/b", "a/b/c" and its parent "a", but keeps "a/bc"
			// because the prefix test includes the slash.
			if(!f.getFolderType().equals(folderToMove.getFolderType()) ||	
				   f.getName().equals(folderToMove.getName()) ||
				    f.getName().startsWith(folderToMove.getName() + "/") ||
					  f.getName().equals(parentToMove))
			{
				continue;
			}
			path = f.getPath();    // parent folders go ahead of their children
			for (Folder folder : path) {
				// Nodes are keyed by full folder name, so an ancestor shared by several folders
				// gets one node.
				DefaultMutableTreeNode child = map.get(folder.getName());
				if(child == null) {
					child = new DefaultMutableTreeNode(new PalFolderUserObject(folder.getName(), 
							FileType.getFileType(f.getFolderType())));
					
					// nested folders go under their parent's node, top-level folders under the root
					DefaultMutableTreeNode parent = folder.getName().contains("/")?
							map.get(folder.getParent().getName()) : root;
							((DefaultTreeModel) tree.getModel()).insertNodeInto(child, parent, parent.getChildCount());
							map.put(folder.getName(), child);	
				}
			}
		}

		tree.setModel(new DefaultTreeModel(root));
		// Expands every node so that every destination is visible at once.
		setTreeExpandedState(tree, true);
   }

	private void setTreeExpandedState(JTree tree, boolean expanded) {
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
		setExpandedState(tree, root, expanded);
	}

	/**
	 * Recurses into the children first, then expands or collapses this node. When collapsing, the
	 * root stays open so its children remain visible.
	 */
	private void setExpandedState(JTree tree, DefaultMutableTreeNode node, boolean expanded) {
		@SuppressWarnings({"unchecked", "rawtypes"})
		ArrayList<DefaultMutableTreeNode> children = (ArrayList) Collections.list(node.children());
		for (DefaultMutableTreeNode child : children) {
			setExpandedState(tree, child, expanded);
		}
		if (!expanded && node.isRoot()) {
			return;
		}
		TreePath path = new TreePath(node.getPath());
		if (expanded)
			tree.expandPath(path);
		else
			tree.collapsePath(path);
	}

	private void createContents() {
		this.setSize(460, 320);
		this.setTitle("Move Folder");
		this.setLayout(new BorderLayout());
		
		JPanel mainContentPanel = new JPanel();	
		mainContentPanel.setLayout(new BorderLayout());
		add(mainContentPanel, BorderLayout.CENTER);
		
		JPanel foldersPanel = new JPanel();
		foldersPanel.setBorder(BorderFactory.createTitledBorder("Select destination folder"));
		foldersPanel.setLayout(new BorderLayout());
		mainContentPanel.add(foldersPanel, BorderLayout.CENTER);
		
		tree = new JTree();

		ExplorerCellRenderer cellRenderer = new ExplorerCellRenderer();
		cellRenderer.setDefaultTextColor(AppMain.getThemeTextColor());
		tree.setCellRenderer(cellRenderer);
		
		JScrollPane treePane = new JScrollPane(tree);
		foldersPanel.add(treePane);

		/*
		 * Add the Ok button containing panel
		 */
		JPanel buttonPanel = new JPanel();
		mainContentPanel.add(buttonPanel, BorderLayout.SOUTH);
		buttonPanel.setLayout(new FlowLayout());
		
		JButton okButton = new JButton("OK");
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				TreePath path;
				path = tree.getSelectionPath();

		        if (path == null) {
					JOptionPane.showMessageDialog(((JButton)e.getSource()).getParent(),
							"Please make a selection", "Selection Error!", 
							JOptionPane.WARNING_MESSAGE);
					return;
		        }

		        // return the saved folder in this.result 
		        String selectedName = "";
		        // Component 0 is the root type label, so joining from component 1 gives the full
		        // name: root > a > b yields "a/b".
		        for (int i = 1; i < path.getPathCount(); i++) {
		        	selectedName += (i > 1 ? "/" : "") + path.getPathComponent(i).toString();
		        }
		        // The root test does not depend on folder, so choosing the root gives an
		        // empty-named Folder on the first pass. If the Pal has no folders, this loop never
		        // runs and result stays null.
		        for( Folder folder : pal.getFolders()) {
		        	if (path.getLastPathComponent().toString().equals(
		        			tree.getModel().getRoot().toString())) {
			        	// moving to root directory, use empty dummy folder instead
		        		result = new Folder(null, "");
		        		break;
			        }
					// Matches on the full folder name built from the selected path and on the
					// folder type of the folder being moved.
					if (folder.getFolderType().equals(folderToMove.getFolderType()) &&
							folder.getName().equals(selectedName)) { 
						result = folder;
						break;
			        }
		        }
		        // Hiding the dialog releases the blocked setVisible in open, which then returns
		        // result.
		        MoveFolderDialog.this.setVisible(false);
			}
		});
		buttonPanel.add(okButton);
		
		JButton cancelButton = new JButton("Cancel"); 
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Cancel leaves result untouched, so open returns null unless OK had already set
				// it.
				MoveFolderDialog.this.setVisible(false);		
			}
		});
		
		buttonPanel.add(cancelButton);
	}
}
