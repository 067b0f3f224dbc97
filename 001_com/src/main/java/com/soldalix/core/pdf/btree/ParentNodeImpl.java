/*
 * Holds and reorders the children of a B-tree node: leaves keep TreeItems sorted by compareTo, and
 * inner nodes keep child nodes sorted by their largest item. addChild finds the position, and with
 * validation on, checkMaxSize splits an overfull node and pushes the new half into the parent or a
 * fresh root. Deletes run checkMinSize, which drops an empty node or tops up a short one by
 * borrowing from or merging with a neighbour. Each change ends in notifyChange; subclasses supply
 * that, notifyDelete and makeRoot, and getTree() supplies capacities and the node factory.
 */
package com.soldalix.core.pdf.btree;

import com.soldalix.core.pdf.PdfException;

import java.util.ArrayList;
import java.util.List;

/**
 * A parent node within a B-Tree.
 */
public abstract class ParentNodeImpl extends BaseNodeImpl implements ParentNode {
    /**
     * In a leaf this holds TreeItems in ascending order; in an inner node it holds ParentNodes
     * ordered by each one's max item. addChild keeps that order, but insertChild uses whatever
     * index it is given.
     */
    protected List<Node> children = new ArrayList<>();

    @Override
    public abstract void notifyChange();

    @Override
    public abstract void notifyDelete();

    @Override
    public abstract void makeRoot();

    @Override
    public List<Node> getChildren() {
        return children;
    }

    @Override
    public Node getChild(int index) {
        return children.get(index);
    }

    @Override
    public int indexOf(Node child) {
        return children.indexOf(child);
    }

    @Override
    public int size() {
        return children.size();
    }

    /**
     * Takes the ParentNode right after child. When child is last, absent, or followed by a
     * non-ParentNode, it asks the parent for this node's next sibling, so the answer can lie at a
     * higher level.
     */
    @Override
    public ParentNode getNextSibling(Node child) {
        int index = children.indexOf(child);
        if (index != -1 && (index + 1) < children.size()) {
            Node sibling = children.get(index + 1);
            if (sibling instanceof ParentNode) {
                return (ParentNode) sibling;
            }
        }

        if (parent != null) {
            return parent.getNextSibling(this);
        }

        return null;
    }

    @Override
    public ParentNode getPreviousSibling(Node child) {
        int index = children.indexOf(child);
        if (index > 0) {
            Node sibling = children.get(index - 1);
            if (sibling instanceof ParentNode) {
                return (ParentNode) sibling;
            }
        }

        if (parent != null) {
            return parent.getPreviousSibling(this);
        }

        return null;
    }

    /**
     * Reaches the leftmost leaf as the parent of the smallest item, found down the leftmost path,
     * and returns null when the subtree holds no items.
     */
    @Override
    public ParentNode getFirstLeaf() {
        if (isLeaf()) {
            return this;
        }

        TreeItem min = getMin();
        if (min != null) {
            ParentNode parentNode = min.getParent();
            if (parentNode.isLeaf()) {
                return parentNode;
            }
        }

        return null;
    }

    @Override
    public ParentNode getLastLeaf() {
        if (isLeaf()) {
            return this;
        }

        TreeItem max = getMax();
        if (max != null) {
            ParentNode parentNode = max.getParent();
            if (parentNode.isLeaf()) {
                return parentNode;
            }
        }

        return null;
    }

    /**
     * A leaf inserts before the first item greater than the new one, so equal items keep insertion
     * order. For example, [3, 7, 9] plus 8 gives [3, 7, 8, 9], and 10 is appended. An inner node
     * compares max items the same way, and any other child type is appended.
     */
    @Override
    public void addChild(Node child, boolean validateSize) throws PdfException {
        if (child == null) {
            return;
        }

        if (isLeaf()) {
            if (child instanceof TreeItem) {
                TreeItem treeItem = (TreeItem)child;
                for (int i = 0; i < children.size(); i++) {
                    if (treeItem.compareTo(children.get(i)) < 0) {
                        insertChild(child, i, validateSize);
                        return;
                    }
                }
            }
        } else {
            if (child instanceof ParentNode) {
                TreeItem max = ((ParentNode)child).getMax();
                for (int i = 0; i < children.size(); i++) {
                    TreeItem cmax = ((ParentNode)children.get(i)).getMax();
                    if (max.compareTo(cmax) < 0) {
                        insertChild(child, i, validateSize);
                        return;
                    }
                }
            }
        }

        appendChild(child, validateSize);
    }

    private void appendChild(Node child, boolean validateSize) throws PdfException {
        if (child == null) {
            return;
        }

        if (children.add(child)) {
            child.setParent(this);
            if (validateSize) {
                checkMaxSize();
            }
            notifyChange();
        }
    }

    @Override
    public void insertChild(Node child, int index, boolean validateSize) throws PdfException {
        if (child == null) {
            return;
        }
        
        if (isLeaf()) {
            if (child instanceof ParentNode) {
            }
        } else {
            if (child instanceof TreeItem) {
                Thread.dumpStack();
            }
        }

        // With validateSize set, an overfull node is split before notifyChange runs.
        children.add(index, child);
        child.setParent(this);
        if (validateSize) {
            checkMaxSize();
        }

        notifyChange();
    }

    @Override
    public void insertAfter(ParentNode sibling, ParentNode nextSibling, boolean validateSize) throws PdfException {
        int index = children.indexOf(sibling);
        if (index != -1) {
            insertChild(nextSibling, index + 1, validateSize);
        }
    }

    @Override
    public void deleteChild(int index) throws PdfException {
        // The removed child keeps its parent link, and this node may then be rebalanced or dropped
        // by checkMinSize.
        if (children.remove(index) != null) {
            checkMinSize();
            notifyChange();
        }
    }

    @Override
    public void deleteChild(Node child) throws PdfException {
        if (children.remove(child)) {
            checkMinSize();
            notifyChange();
        }
    }

    /**
     * Descends the leftmost edge one level per step and returns null for an empty node or a child
     * of the wrong kind.
     */
    @Override
    public TreeItem getMin() {
        if (children.size() > 0) {
            Node childNode = children.get(0);
            if (isLeaf()) {
                if (childNode instanceof TreeItem) {
                    return (TreeItem) childNode;
                }
            } else {
                if (childNode instanceof ParentNode) {
                    return ((ParentNode)childNode).getMin();
                }
            }
        }

        return null;
    }

    @Override
    public TreeItem getMax() {
        if (children.size() > 0) {
            int lastChild = children.size() - 1;
            Node childNode = children.get(lastChild);
            if (isLeaf()) {
                if (childNode instanceof TreeItem) {
                    return (TreeItem) childNode;
                }
            } else {
                if (childNode instanceof ParentNode) {
                    return ((ParentNode)childNode).getMax();
                }
            }
        }    

        return null;
    }

    private void split() throws PdfException {
        NodeFactory nodeFactory = getTree().getNodeFactory();
        ParentNode newSibling;
        if (isLeaf()) {
            newSibling = nodeFactory.newLeafNode();
        } else {
            newSibling = nodeFactory.newParentNode();
        }

        int n = size();
        // With n = 5, splitIndex is 3, so this node keeps children 0 to 2 and the sibling takes 3
        // and 4. With n = 4, each side keeps 2. The left half is never smaller.
        int splitIndex = (int)Math.ceil(n / 2.0);

        moveChildren(newSibling, splitIndex, n);
        // A split root gets a new root over both halves. This node is added first, so addChild's
        // scan appends newSibling after it, and two children need no size check.
        if (parent == null) {
            ParentNode rootNode = nodeFactory.newParentNode();
            getTree().setRootNode(rootNode);
            rootNode.addChild(this, false);
            rootNode.addChild(newSibling, false);
            rootNode.notifyChange();
        } else {
            // The validated insert can split the parent in turn, carrying splits upward.
            parent.insertAfter(this, newSibling, true);
        }
    }

    private void moveChildren(ParentNode sibling, int beginIndex, int endIndex) {
        List<Node> move = new ArrayList<>();

        // Removing at beginIndex each time shifts the tail left, so endIndex minus beginIndex
        // children leave in their original order.
        while (endIndex-- > beginIndex) {
            Node child = children.get(beginIndex);
            children.remove(beginIndex);
            child.setParent(sibling);
            move.add(child);
        }

        notifyChange();

        // These children bypass addChild, so no ordering scan or size check runs in the sibling.
        sibling.getChildren().addAll(move);
        sibling.notifyChange();
    }

    @Override
    public void checkMaxSize() throws PdfException {
        BTree btree = getTree();
        int maxSize = btree.getMaxNodeCapacity();

        if (size() > maxSize) {
            split();
        }
    }

    @Override
    public void checkMinSize() throws PdfException {
        int minSize = getTree().getMinNodeCapacity();

        // The root is never rebalanced. An empty node is removed from its parent, which runs the
        // parent's own check and can cascade upward. A short node tries its right neighbour first
        // and its left only if still short.
        if (parent != null) {
            if (size() == 0) {
                parent.deleteChild(this);
            } else {
                if (size() < minSize) {
                    lookRight(minSize);
                    if (size() < minSize) {
                        lookLeft(minSize);
                    }
                }
            }
        }
    }

    private void lookLeft(int minSize) throws PdfException {
        boolean adoptOrMerge = false;

        ParentNode prevSibling = parent.getPreviousSibling(this);
        if (prevSibling != null) {
            // A leaf's previous sibling may be an inner node, since the search climbs, so it
            // descends to that node's last leaf. Inner nodes pair only with inner siblings under
            // the same parent.
            if (isLeaf()) {
                prevSibling = prevSibling.getLastLeaf();
                if (prevSibling != null) {
                    adoptOrMerge = true;
                }
            } else {
                if (!prevSibling.isLeaf() && prevSibling.getParent() == parent) {
                    adoptOrMerge = true;
                }
            }

            if (adoptOrMerge) {
                // The sibling must have more than minSize, so it stays at minSize or above after
                // giving one up and its own checkMinSize does nothing. Otherwise this node's
                // children move into the sibling and this node leaves its parent.
                if (prevSibling.size() > minSize) {
                    Node child = prevSibling.getLastChild();
                    prevSibling.deleteChild(child);
                    insertChild(child, 0, false);
                } else {
                    prevSibling.merge(this);
                }
            }
        }
    }

    private void lookRight(int minSize) throws PdfException {
        boolean adoptOrMerge = false;

        // A leaf descends to the next sibling's first leaf, which may sit under another parent;
        // inner nodes pair only with an inner sibling under the same parent.
        ParentNode nextSibling = parent.getNextSibling(this);
        if (nextSibling != null) {
            if (isLeaf()) {
                nextSibling = nextSibling.getFirstLeaf();
                if (nextSibling != null) {
                    adoptOrMerge = true;
                }
            } else {
                if (!nextSibling.isLeaf() && nextSibling.getParent() == parent) {
                    adoptOrMerge = true;
                }
            }

            if (adoptOrMerge) {
                // The borrowed first child is appended at this node's end.
                if (nextSibling.size() > minSize) {
                    Node child = nextSibling.getFirstChild();
                    nextSibling.deleteChild(child);
                    insertChild(child, size(), false);
                } else {
                    merge(nextSibling);
                }
            }
        }
    }

    @Override
    public Node getFirstChild() {
        if (children.size() > 0) {
            return children.get(0);
        }

        return null;
    }

    @Override
    public Node getLastChild() {
        if (children.size() > 0) {
            int index = children.size() - 1;
            return children.get(index);
        }

        return null;
    }

    /**
     * Nodes of different kinds are left alone. Each of the sibling's children is re-sorted into
     * this node with size checks off and takes it as parent. The sibling is then deleted from its
     * parent, which may rebalance, and receives notifyDelete.
     */
    @Override
    public void merge(ParentNode sibling) throws PdfException {
        if (isLeaf() && !sibling.isLeaf()) {
            return;
        }

        if (!isLeaf() && sibling.isLeaf()) {
            return;
        }

        for (Node child : sibling.getChildren()) {
            addChild(child, false);
        }
        notifyChange();

        ParentNode parentNode = sibling.getParent();
        if (parentNode != null) {
            parentNode.deleteChild(sibling);
            sibling.notifyDelete();
        }
    }
}
