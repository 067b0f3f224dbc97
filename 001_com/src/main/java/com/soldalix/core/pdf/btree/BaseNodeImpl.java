package com.soldalix.core.pdf.btree;

/**
 * This is the base node implementation. Implements basic plumbing.
 */
public abstract class BaseNodeImpl implements Node
{
    protected ParentNode parent = null;
    protected BTree owningTree = null;
    /**
     * Nodes start as non-leaves, and nothing here clears the flag once makeLeaf sets it.
     */
    private boolean isLeaf = false;

    @Override
    public BTree getTree() { return owningTree; }
    @Override
    public void setTree(BTree owningTree) { this.owningTree = owningTree; }
    @Override
    public boolean isLeaf() { return isLeaf; }
    @Override
    public void makeLeaf() { this.isLeaf = true; }

    /**
     * Returns the parent of this node.
     */
    @Override
    public ParentNode getParent()
    {
        return parent;
    }

    /**
     * Sets this node's parent. There are no checks here to see if the new
     * parent is valid.
     */
    @Override
    public void setParent(ParentNode parent)
    {
        // The parent's child list is not updated.
        this.parent = parent;
    }
}
