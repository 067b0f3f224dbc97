/*
 * Common contract for tree nodes: owning tree, parent link and leaf flag.
 */
package com.soldalix.core.pdf.btree;

public interface Node
{
    public enum Type { PARENT_NODE, LEAF_NODE, TREE_ITEM_NODE };

    BTree getTree();
    void setTree(BTree tree);
    ParentNode getParent();
    void setParent(ParentNode parent);
    boolean isLeaf();
    void makeLeaf();
}
