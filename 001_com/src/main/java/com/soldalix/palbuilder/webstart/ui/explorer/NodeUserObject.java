package com.soldalix.palbuilder.webstart.ui.explorer;

import com.veldalor.pal.Pal;
import com.veldalor.pal.ShadowInfo;
import com.veldalor.pal.ShadowPal;
import com.soldalix.palbuilder.webstart.model.FileType;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Wrapper for the user object which contains the model object (from which the source PalFile can be gotten hopefully)
 * plus a compareTo method for ordering in folders and selection handling. 
 */
public abstract class NodeUserObject<T> implements Comparable<NodeUserObject> {
	protected T userObject;
	protected boolean parent;

	/**
	 * Cached, so repeated inserts reuse one node. Swing's insert first detaches it from its old
	 * parent, which moves it instead of duplicating it.
	 */
	private DefaultMutableTreeNode node; // to use with insertIntoNode
	
	public NodeUserObject(T uo) {
		this.userObject = uo;
	}
	
	public FileType getFileType() {
		return null;
	}
	
	public abstract String toString();

	public T getUserObject() {
		return userObject;
	}

	public void setUserObject(T userObject) {
		this.userObject = userObject;
	}
	
	/**
	 * This thing knows how to insert itself in the correct place in the parent node.
	 */
	public DefaultMutableTreeNode insertIntoNode(DefaultMutableTreeNode parent) {
		// The node goes before the first child that ranks lower, or that ranks the same and has a
		// case-insensitively larger name. Otherwise it is appended. Inserting "beta" among "alpha"
		// and "Gamma" gives index 1.
		NodeUserObject childObject; // an existing child of parent (if there are any) 
		int idx = -1;
		for(int i = 0; i < parent.getChildCount(); i++) {
			DefaultMutableTreeNode child = (DefaultMutableTreeNode) parent.getChildAt(i);
			childObject = (NodeUserObject)child.getUserObject();		// the UserObject
			if(compareTo(childObject) > 0) {
				idx = i;
				break;
			// if they are the same kind, sort by name
			} else if(compareTo(childObject) >= 0 && 
					toString().toLowerCase().compareTo(childObject.toString().toLowerCase()) < 0 ) {
					idx = i;
					break;
			}
		}
		if(null == node)
			node = new DefaultMutableTreeNode(this);
		
		if(idx != -1) {
			parent.insert(node, idx);
		} else {
			parent.add(node);			
		}
		return node;
	}

	/**
	 * A 'parent' is either a folder (of any type) or a PalFileUserObject which has the parent flag 
	 */
	public boolean isParent() {
		return parent;
	}

	public void setParent(boolean parent) {
		this.parent = parent;
	}
	
	/**
	 * Compare user objects for insertion (could be a parent or not ie. folder or PalFile)
	 */
	public int compareTo(NodeUserObject o) {
		// Returns 0 here, so only names decide the order unless a subclass overrides this.
		return 0;
	}
	
	/**
	 * Do any Pal have an overlapping PalFile.
	 */
	protected abstract boolean checkOverlap(Pal parentPal);
	
	/**
	 * Has this PalFile been deleted on the Shadow Pal relative to the Parent Pal?
	 */
	protected abstract boolean checkDeleted(ShadowPal shadowPal);
	
	
	public boolean isOverlap() {
		// Only non-parents can overlap, and only in shadow mode.
		return !parent && PalbuilderModel.getInstance().isShadow()? this.checkOverlap(PalbuilderModel.getInstance().getParentPal()) : false;
	}

	public boolean isDeleted() {
		// Only parents can be flagged deleted, and only in shadow mode.
		return parent && PalbuilderModel.getInstance().isShadow()? this.checkDeleted(PalbuilderModel.getInstance().getShadowPal()) : false;
	}
	
	public abstract ShadowInfo getShadowInfo();

}
