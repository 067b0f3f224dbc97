package com.soldalix.core.pdf.btree;

import com.soldalix.core.pdf.PdfException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The master class. Add and delete objects - the tree will do the hard work.
 */
public class BTree
{
    protected ParentNode root = null;
    protected NodeFactory nodeFactory;
    protected int maxNodeCapacity;
    private int minNodeCapacity;

    /**
     * Creates a B+ Tree
     *
     * @param maxNodeCapacity is the maximum number of children that can be
     *      contained by each internal or leaf node, except for the root.
     */
    public BTree(int maxNodeCapacity)
    {
        this.maxNodeCapacity = maxNodeCapacity;

        // the minimum capacity is half the maximum, rounded up
        this.minNodeCapacity = (int) Math.ceil((double)maxNodeCapacity / 2.0);
    }

    /**
     * Sets the root node.
     */
    public void setRootNode(ParentNode rootNode)
    {
        rootNode.setTree(this);
        rootNode.makeRoot();
        root = rootNode;
    }

    /**
     * Returns the root node of the tree.
     */
    public ParentNode getRootNode()
    {
        return this.root;
    }

    /**
     * Inserts a TreeItem into the tree.
     */
    public void insert(TreeItem treeItem) throws PdfException
    {
        // The node factory must be set before the first insert, or the first insert fails with a
        // NullPointerException.
        treeItem.setTree(this);

        if (root == null)
        {
            // this is the first insert into the tree, so the root will be a
            // leaf node.
            ParentNode rootNode = nodeFactory.newParentNode();
            rootNode.makeLeaf();
            rootNode.addChild(treeItem, true);
            setRootNode(rootNode);
        }
        else
        {
            // find the leaf node that will hold this item.
            ParentNode node = findLeafNodeInRange(root, treeItem);
            // If every leaf is empty, the search returns null and the item is not added.
            if (node != null)
                node.addChild(treeItem, true);
        }
    }

    /**
     * Deletes an item from the leaf node whose range contains it. Nothing is
     * done if the tree is empty.
     */
    public void delete(TreeItem treeItem) throws PdfException
    {
        if (root == null)
            return;

        ParentNode containingNode = findLeafNodeInRange(root, treeItem);
        if (containingNode != null)
            containingNode.deleteChild(treeItem);
    }

   /**
     * Goes through all Tree Items in the tree in order and passes each of
     * them to the handler.
     *
     * @param handler the TreeItemHandler to call the handleTreeItem() method
     *      on for each tree item found.
     */
    public void walkTree(TreeItemHandler handler)
    {
        // call the recursive walk method on the root
        if (root != null)
            walkNodes(root, handler);
    }

    /**
     * Walk the sub-nodes looking for leaf nodes.
     */
    private void walkNodes(ParentNode parentNode, TreeItemHandler handler)
    {
        // all tree items will be in leaf nodes
        if (parentNode.isLeaf())
        {
            // Parents that are leaves hold only TreeItems, so walkTree visits items depth first,
            // in child order.
            for (Node childNode : parentNode.getChildren())
            {
                if (childNode instanceof TreeItem)
                    handler.handleTreeItem((TreeItem)childNode);
            }
        }
        else
        {
            // non leaf node, continue traversing the tree downward
            for (Node childNode : parentNode.getChildren())
            {
                if (childNode instanceof ParentNode)
                    walkNodes((ParentNode)childNode, handler);
            }
        }
    }

    /**
     * Returns an iterator over the leaf nodes below the given node, in order.
     */
    private Iterator<ParentNode> leafIterator(ParentNode parentNode)
    {
        List<ParentNode> leafList = new ArrayList<ParentNode>();
        if (parentNode != null)
            fillLeafNodes(parentNode, leafList);
        return leafList.iterator();
    }

    /**
     * Fills the leaf nodes in order to the passed in List
     */
    private void fillLeafNodes(ParentNode lookupNode, List<ParentNode> leafNodes)
    {
        // all tree items will be in leaf nodes
        if (lookupNode.isLeaf())
        {
            leafNodes.add(lookupNode);
        }
        else
        {
            // non leaf node, continue traversing the tree downward
            for (Node childNode : lookupNode.getChildren())
            {
                if (childNode instanceof ParentNode)
                    fillLeafNodes((ParentNode)childNode, leafNodes);
            }
        }
    }

    /**
     * Locates the leaf node whose range covers the given item.
     *
     * @param startNode the node to start the search at.
     * @param treeItem the item to find in the tree.
     */
    protected ParentNode findLeafNodeInRange(ParentNode startNode, TreeItem treeItem)
    {
        // check if we've made it to our destination
        if (startNode.isLeaf())
            return (startNode);

        ParentNode resultNode = null;

        // walk across sibling leaf nodes looking for correct match
        Iterator<ParentNode> iter = leafIterator(startNode);
        while (iter.hasNext())
        {
            ParentNode leafNode = iter.next();
            TreeItem max = leafNode.getMax();
            // Empty leaves have no max and are never chosen.
            if (max == null)
                continue;

            // falls back to the last non-empty leaf if no range matches
            resultNode = leafNode;
            // The first leaf whose max is not below the item wins. Because leaves are taken in
            // order, this is the leftmost leaf that fits.
            if (treeItem.compareTo(max) <= 0)
                break;
        }

        return resultNode;
    }

    public int getMaxNodeCapacity()
    {
        return (maxNodeCapacity);
    }

    public int getMinNodeCapacity()
    {
        return (minNodeCapacity);
    }

    public NodeFactory getNodeFactory() { return this.nodeFactory; }
    public void setNodeFactory(NodeFactory nodeFactory) { this.nodeFactory = nodeFactory; }
}
