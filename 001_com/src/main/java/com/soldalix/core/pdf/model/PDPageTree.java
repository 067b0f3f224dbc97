/*
 * Loads a PDF page tree into an in-memory B-tree keyed by page number. It keeps the Pages
 * dictionaries, their Parent and Count entries, and the catalog's Pages entry in step as pages are
 * inserted or removed. The constructor sizes the B-tree from the widest Kids array, then walks
 * Kids depth-first, turning each Page dictionary into a PageTreeItem numbered in the order it is
 * met and each Pages dictionary into a NodeImpl. insert and remove renumber the existing items
 * through walkTree and keep pageCount equal to the number of pages. walkPageTree reads the
 * document dictionaries directly rather than the B-tree.
 */
package com.soldalix.core.pdf.model;

import com.soldalix.core.pdf.PdfDocument;
import com.soldalix.core.pdf.PdfDocumentObject;
import com.soldalix.core.pdf.PdfException;
import com.soldalix.core.pdf.PdfPage;
import com.soldalix.core.pdf.btree.BTree;
import com.soldalix.core.pdf.btree.BaseNodeImpl;
import com.soldalix.core.pdf.btree.Node;
import com.soldalix.core.pdf.btree.NodeFactory;
import com.soldalix.core.pdf.btree.ParentNode;
import com.soldalix.core.pdf.btree.ParentNodeImpl;
import com.soldalix.core.pdf.btree.TreeItem;
import com.soldalix.core.pdf.btree.TreeItemHandler;
import com.soldalix.core.pdf.cos.COSArray;
import com.soldalix.core.pdf.cos.COSBase;
import com.soldalix.core.pdf.cos.COSDictionary;
import com.soldalix.core.pdf.cos.COSName;
import com.soldalix.core.pdf.cos.COSNumber;
import com.soldalix.core.pdf.cos.COSObject;
import com.soldalix.core.pdf.cos.COSObjectRef;
import com.soldalix.core.pdf.model.objectFilter.PageFilter;

import java.util.HashSet;
import java.util.Set;

public class PDPageTree extends PdfDocumentObject {
    // These entries are those for the page tree and relate to its logical structure.
    // They do not relate to the content of the tree which is related to definitions
    // of page objects.
    public static final COSName PDNAME_PAGES = new COSName("Pages");
    public static final COSName PDNAME_PARENT = new COSName("Parent");
    public static final COSName PDNAME_KIDS = new COSName("Kids");
    public static final COSName PDNAME_COUNT = new COSName("Count");

    /**
     * The current root Pages dictionary; makeRoot replaces it and repoints the catalog when the
     * B-tree grows a new root.
     */
    protected COSObject root;
    protected COSObject catalog;
    /**
     * Set while build numbers the pages, then raised by insert and lowered by remove; page numbers
     * run from 1 to this value.
     */
    protected int pageCount;
    private BTree btree;

    /**
     * The root and every Kids target must be dictionaries and every Kids element a reference, or
     * the casts in max and build throw ClassCastException.
     */
    public PDPageTree(PdfDocument pdfdoc, COSObject root, COSObject catalog) throws PdfException {
        super(pdfdoc);
        this.root = root;
        this.catalog = catalog;
        // max() walks Kids and raises K to the size of the largest Kids array, never below 10.
        int K = max(root, 10);
        btree = new BTree(K);
        ParentNode rootNode = new NodeImpl(root);
        build(root, rootNode);
        btree.setNodeFactory(new NodeFactoryImpl());
        btree.setRootNode(rootNode);
    }

    @Override
    public COSObject getPdfObject() {
        return root;
    }

    public int getPageCount() {
        return pageCount;
    }

    private int max(COSObject dict, int K) throws PdfException {
        Set<COSObjectRef> visited = new HashSet<COSObjectRef>();
        visited.add(dict.byRef());
        return max(dict, K, visited);
    }

    /**
     * Depth-first over Kids, skipping references already seen; Kids arrays of sizes 3 and 25 under
     * a start of 10 give 25.
     */
    private int max(COSObject dict, int K, Set<COSObjectRef> visited) throws PdfException {
        COSDictionary cosDictionary =  (COSDictionary) dict.getBase();
        COSArray kidArray = (COSArray)cosDictionary.get(PDNAME_KIDS);
        if (kidArray != null) {
            K = Math.max(K, kidArray.size());
            for (int i = 0; i < kidArray.size(); i++) {
                COSObjectRef ref = (COSObjectRef) kidArray.get(i);
                if (!visited.add(ref)) {
                    continue;
                }
                COSObject kid = pdfdoc.getObject((ref));
                K = max(kid, K, visited);
            }
        }
        return K;
    }

    private void build(COSObject dictObject, ParentNode parentNode) throws PdfException {
        Set<COSObjectRef> visited = new HashSet<COSObjectRef>();
        visited.add(dictObject.byRef());
        build(dictObject, parentNode, visited);
    }

    /**
     * Pages are numbered from pageCount + 1 upward in depth-first Kids order; for root Kids [Pages
     * A, Page P] with A's Kids [Page X, Page Y], X is 1, Y is 2 and P is 3.
     */
    private void build(COSObject dictObject, ParentNode parentNode, Set<COSObjectRef> visited) throws PdfException {
        COSDictionary cosDictionary = (COSDictionary) dictObject.getBase();
        if (cosDictionary.contains(PDNAME_KIDS)) {
            COSArray kidArray = (COSArray)cosDictionary.get(PDNAME_KIDS);
            for (int i = 0; i < kidArray.size(); i++) {
                COSObjectRef ref = (COSObjectRef) kidArray.get(i);
                if (!visited.add(ref)) {
                    continue;
                }
                COSObject kidObject = pdfdoc.getObject(ref);
                COSDictionary kidDictionary = (COSDictionary)kidObject.getBase();
                // A kid typed neither Page nor Pages is skipped, so it gets no number and no node.
                if (kidDictionary.isType(PdfPage.PDNAME_PAGE)) {
                    pageCount++;
                    TreeItem treeItem = new PageTreeItem(kidObject, pageCount);
                    // a node holding pages directly is a leaf
                    parentNode.makeLeaf();
                    parentNode.getChildren().add(treeItem);
                } else if (kidDictionary.isType(PDNAME_PAGES)) {
                    // The child node is attached before its subtree is built, so its pages are
                    // numbered before any later sibling of the node.
                    ParentNode pageTreeNode = new NodeImpl(kidObject);
                    parentNode.getChildren().add(pageTreeNode);
                    build(kidObject, pageTreeNode, visited);
                }
            }
            // if the kid array is of zero size then we have no kids - make the parent node a leaf
            if (kidArray.size() == 0) {
                parentNode.makeLeaf();
            }
        }
    }

    /**
     * Places the page at pageNumber and shifts later pages up by one; the page must not yet have a
     * Parent entry, or IllegalStateException is thrown.
     */
    public void insert(PdfPage page, int pageNumber) throws PdfException {
        // the page must not be a member of a different tree
        COSObject pageObj = page.getPdfObject();
        COSDictionary pageDict = (COSDictionary) pageObj.getBase();
        COSBase cosParent = pageDict.get(PDNAME_PARENT);
        if (cosParent != null) {
            throw new IllegalStateException("Page has already been added to the page-tree " + pageObj.getId());
        }
        // An out-of-range number means append: with 5 pages, 0 or 9 becomes 6 and no existing page
        // needs renumbering.
        if (pageNumber < 1 || pageNumber > pageCount) {
            pageNumber = pageCount+1;
        } else {
            // Renumbering runs before the insert so the page now at pageNumber moves up and the
            // slot is free for the new item.
            btree.walkTree(new PageRenumerator(pageNumber));
        }
        PageTreeItem item = new PageTreeItem(pageObj, pageNumber);
        btree.insert(item);
        pageCount++;
    }

    /**
     * pageNumber must be the page's current number, because deletion matches the item by both
     * number and object reference.
     */
    public void remove(PdfPage page, int pageNumber) throws PdfException {
        COSObject pageObject = page.getPdfObject();
        PageTreeItem item = new PageTreeItem(pageObject, pageNumber);
        btree.delete(item);
        // Renumbering runs after the delete, so the removed item is gone and only the pages that
        // followed it move down.
        btree.walkTree(new PageDeletionRenumerator(pageNumber));
        pageCount--;
    }

    public void walkPageTree(PageFilter filter) throws PdfException {
        walkPageNode(filter, root);
    }

    private void walkPageNode(PageFilter filter, COSObject pageTreeObj) throws PdfException {
        Set<COSObjectRef> visited = new HashSet<COSObjectRef>();
        visited.add(pageTreeObj.byRef());
        walkPageNode(filter, pageTreeObj, visited);
    }

    /**
     * Pages reach the filter in Kids order depth-first, so the order is page order as stored in
     * the document; repeated references are skipped.
     */
    private void walkPageNode(PageFilter filter, COSObject pageTreeObj, Set<COSObjectRef> visited) throws PdfException {
        COSDictionary pageTreeNode = (COSDictionary) pageTreeObj.getBase();
        COSArray kidArray = (COSArray) pageTreeNode.get(PDNAME_KIDS);
        for (int i = 0; i< kidArray.size(); i++) {
            COSObjectRef ref = (COSObjectRef) kidArray.get(i);
            if (!visited.add(ref)) {
                continue;
            }
            COSObject kidObj = pdfdoc.getObject(ref);
            COSDictionary kid = (COSDictionary) kidObj.getBase();
            if (kid.isType(PdfPage.PDNAME_PAGE)) {
                filter.accept(kidObj);
            } else if (kid.isType(PDNAME_PAGES)) {
                walkPageNode(filter, kidObj, visited);
            }
        }
    }

    /**
     * Both node kinds are Pages dictionaries with an empty Kids array; a leaf differs only by the
     * makeLeaf call, because the dictionary itself cannot mark it.
     */
    public class NodeFactoryImpl implements NodeFactory {
        @Override
        public ParentNode newLeafNode() {
            COSDictionary dict = new COSDictionary();
            dict.put(COSDictionary.PDNAME_TYPE, PDNAME_PAGES);
            dict.put(PDNAME_KIDS, new COSArray());
            COSObject dictObj = pdfdoc.addObject(dict);
            ParentNode node = new NodeImpl(dictObj);
            node.makeLeaf();
            return node;
        }

        @Override
        public ParentNode newParentNode() {
            COSDictionary dict = new COSDictionary();
            dict.put(COSDictionary.PDNAME_TYPE, PDNAME_PAGES);
            dict.put(PDNAME_KIDS, new COSArray());
            COSObject dictObj = pdfdoc.addObject(dict);
            return new NodeImpl(dictObj);
        }
    }

    /**
     * One page in the B-tree, keyed by its page number; pageNumber is changed in place by the
     * renumbering walkers.
     */
    public class PageTreeItem extends BaseNodeImpl implements TreeItem {

        protected int pageNumber;
        protected COSObject pageObject;

        public PageTreeItem(COSObject obj, int pageNum) {
            pageObject = obj;
            pageNumber = pageNum;
            super.setTree(btree);
        }

        /**
         * Orders by page number through subtraction; any other key is parsed from its string form,
         * so "7" matches page 7 and a non-numeric key throws NumberFormatException.
         */
        @Override
        public int compareTo(Object o) {
            int num1 = pageNumber;
            if (o instanceof PageTreeItem) {
                int num2 = ((PageTreeItem) o).pageNumber;
                return num1-num2;
            } else {
                int num2 = Integer.parseInt(String.valueOf(o));
                return num1-num2;
            }
        }

        /**
         * Two items are equal only with the same page number and the same page reference; hashCode
         * uses just the reference, which equal items share.
         */
        @Override
        public boolean equals(Object o) {
            if (o instanceof PageTreeItem) {
                PageTreeItem item = (PageTreeItem) o;
                COSObjectRef itemRef = item.byRef();
                COSObjectRef pageRef = pageObject.byRef();
                if (item.pageNumber == pageNumber && itemRef.equals(pageRef)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public int hashCode() {
            COSObjectRef pageRef = pageObject.byRef();
            return pageRef.hashCode();
        }

        /**
         * Joining a node also writes that node as the page's Parent entry and marks the page
         * changed, which is why insert rejects pages that already have a Parent.
         */
        @Override
        public void setParent(ParentNode parentNode) {
            super.setParent(parentNode);
            if (parentNode != null) {
                COSObject parentObject = ((NodeImpl)parentNode).cosObject;
                pageObject.set(PDNAME_PARENT, parentObject.byRef());
                pdfdoc.updateObject(pageObject);
            }
        }

        public COSObjectRef byRef() {
            return pageObject.byRef();
        }
    }

    /**
     * Gives every item numbered at or above startPageNumber the next number after it, in the order
     * walkTree visits them; visited in ascending order with start 3, pages 3, 4, 5 become 4, 5, 6.
     */
    public class PageRenumerator implements TreeItemHandler {

        protected int startPageNumber;
        protected int nextPageNumber;

        public PageRenumerator(int startPageNumber) {
            this.startPageNumber = startPageNumber;
            this.nextPageNumber = startPageNumber;
        }

        @Override
        public void handleTreeItem(TreeItem treeItem) {
            if (treeItem instanceof PageTreeItem) {
                PageTreeItem pageTreeItem = (PageTreeItem) treeItem;
                if (pageTreeItem.pageNumber >= startPageNumber) {
                    pageTreeItem.pageNumber = ++nextPageNumber;
                }
            }
        }
    }

    /**
     * With start 3 and page 3 already deleted, pages 4 and 5 reached in ascending order become 3
     * and 4.
     */
    public class PageDeletionRenumerator implements TreeItemHandler {

        protected int startPageNumber;
        protected int nextPageNumber;

        public PageDeletionRenumerator(int startPageNumber) {
            this.startPageNumber = startPageNumber;
            // the next page ends up one lower than the page number of the page
            // being deleted as we walk the tree.
            this.nextPageNumber = startPageNumber-1;
        }

        @Override
        public void handleTreeItem(TreeItem treeItem) {
            if (treeItem instanceof PageTreeItem) {
                PageTreeItem pageTreeItem = (PageTreeItem) treeItem;
                if (pageTreeItem.pageNumber >= startPageNumber) {
                    pageTreeItem.pageNumber = ++nextPageNumber;
                }
            }
        }
    }

    /**
     * Wraps one Pages dictionary; the parent passed to setParent must also be a NodeImpl, since
     * its cosObject is read for the Parent entry.
     */
    public class NodeImpl extends ParentNodeImpl {

        protected COSObject cosObject;

        public NodeImpl(COSObject cosObject) {
            this.cosObject = cosObject;
            super.setTree(btree);
        }

        @Override
        public void setParent(ParentNode parentNode) {
            super.setParent(parentNode);
            if (parentNode != null) {
                COSObject parentObject = ((NodeImpl)parentNode).cosObject;
                cosObject.set(PDNAME_PARENT, parentObject.byRef());
                pdfdoc.updateObject(cosObject);
            }
        }

        /**
         * Makes this node the root and points the catalog's Pages entry at it, then saves the
         * catalog.
         */
        @Override
        public void makeRoot() {
            root = cosObject;
            COSDictionary dictionary = (COSDictionary) catalog.getBase();
            dictionary.put(PDNAME_PAGES, root.byRef());
            pdfdoc.updateObject(catalog);
        }

        /**
         * Kids must be written before touch, because getCount on a leaf reads the size of this
         * very array.
         */
        @Override
        public void notifyChange() {
            COSArray kidArray = new COSArray();
            for (Node child : getChildren()) {
                if (child instanceof PageTreeItem) {
                    PageTreeItem item = (PageTreeItem) child;
                    COSObjectRef ref = item.byRef();
                    kidArray.add(ref);
                } else if (child instanceof ParentNode){
                    ParentNode parent = (ParentNode) child;
                    COSObjectRef ref = ((NodeImpl)parent).byRef();
                    kidArray.add(ref);
                }
            }
            COSDictionary cosDictionary = (COSDictionary) cosObject.getBase();
            cosDictionary.put(PDNAME_KIDS, kidArray);
            // refresh the Count entries of this node and its ancestors
            touch();
            pdfdoc.updateObject(cosObject);
        }

        /**
         * Releases this node's dictionary from the document when the B-tree drops the node.
         */
        @Override
        public void notifyDelete() {
            pdfdoc.freeObject(cosObject);
        }

        private COSObjectRef byRef() {
            return cosObject.byRef();
        }

        /**
         * Writes Count on this node and then on each ancestor up to the root.
         */
        private void touch() {
            int count = getCount();
            COSDictionary cosDictionary = (COSDictionary) cosObject.getBase();
            cosDictionary.put(PDNAME_COUNT, new COSNumber(count));
            if (parent != null) {
                ((NodeImpl)parent).touch();
            }
        }

        /**
         * A leaf counts the entries in its Kids array, and an inner node sums its child nodes; a
         * parent over leaves holding 4 and 3 pages counts 7.
         */
        public int getCount() {
            int count = 0;
            // the count is for all kids, not just direct children -
            // pages are leaves themselves. Therefore, the leaf count
            // should be the number of kids with leaf pages - ie tree items
            if (isLeaf()) {
                COSDictionary cosDictionary = (COSDictionary) cosObject.getBase();
                if (cosDictionary.contains(PDNAME_KIDS)) {
                    COSArray kidArray = (COSArray)cosDictionary.get(PDNAME_KIDS);
                    count = kidArray.size();
                }
            } else {
                for (Node child : getChildren()) {
                    if (child instanceof ParentNode) {
                        ParentNode parent = (ParentNode) child;
                        count += ((NodeImpl)parent).getCount();
                    }
                }
            }
            return count;
        }
    }
}
