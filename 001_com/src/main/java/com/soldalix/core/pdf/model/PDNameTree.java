/*
 * Loads a PDF name tree into an in-memory B-tree and keeps the tree's dictionaries in step as
 * names are inserted. The constructor first walks the whole dictionary graph to pick the B-tree
 * order. It then bulk-loads one NodeImpl per reachable dictionary, and each node reads its Names
 * pairs into NameTreeItem entries. NodeImpl overrides notifyChange and makeRoot so that B-tree
 * changes rewrite the Names, Kids and Limits entries and repoint the holder dictionary at a new
 * root. Every walk carries a set of visited references, so a repeated or cyclic Kids entry is
 * followed once.
 */
package com.soldalix.core.pdf.model;

import com.soldalix.core.pdf.PdfDocument;
import com.soldalix.core.pdf.PdfDocumentObject;
import com.soldalix.core.pdf.PdfException;
import com.soldalix.core.pdf.btree.BTree;
import com.soldalix.core.pdf.btree.BaseNodeImpl;
import com.soldalix.core.pdf.btree.Node;
import com.soldalix.core.pdf.btree.NodeFactory;
import com.soldalix.core.pdf.btree.ParentNode;
import com.soldalix.core.pdf.btree.ParentNodeImpl;
import com.soldalix.core.pdf.btree.TreeItem;
import com.soldalix.core.pdf.cos.COSArray;
import com.soldalix.core.pdf.cos.COSBase;
import com.soldalix.core.pdf.cos.COSDictionary;
import com.soldalix.core.pdf.cos.COSName;
import com.soldalix.core.pdf.cos.COSObject;
import com.soldalix.core.pdf.cos.COSObjectRef;
import com.soldalix.core.pdf.cos.COSString;

import java.util.HashSet;
import java.util.Set;

/**
 * The name tree maps names to object references and is kept as a B-tree.
 * Each leaf node holds a list of names with their object references.
 */
public class PDNameTree extends PdfDocumentObject {

    // kids names limits three are the three possible
    // entry values
    public static final COSName PDNAME_KIDS = new COSName("Kids");
    public static final COSName PDNAME_NAMES = new COSName("Names");
    public static final COSName PDNAME_LIMITS = new COSName("Limits");

    /**
     * The dictionary object at the top of the tree; makeRoot replaces it when the B-tree grows a
     * new root.
     */
    protected COSObject root;
    /**
     * The dictionary that points at the root under nameEntry; makeRoot rewrites that entry and
     * updates this object.
     */
    protected COSObject nameObject;
    protected COSName nameEntry;

    /**
     * Shared by every NodeImpl and NameTreeItem through setTree, so those inner objects must be
     * built after it is assigned.
     */
    private BTree btree;

    /**
     * The root and every Kids target must be dictionaries and every Kids element a reference, or
     * the casts below throw ClassCastException.
     */
    public PDNameTree(PdfDocument pdfdoc, COSObject rootObject, COSObject nameDict, COSName nameEntry) throws PdfException {
        super(pdfdoc);
        root = rootObject;
        nameObject = nameDict;
        this.nameEntry = nameEntry;

        // calculate the max number of items
        int K = max(rootObject, 10);
        // K comes from max(). It starts at 10 and is replaced by the pair count (half the size) of
        // any Names array whose pair count exceeds the current K; a leaf with 40 entries
        // gives K = 20.
        btree = new BTree(K);

        // now build the b-tree - this is a bulk load

        ParentNode rootNode = new NodeImpl(rootObject);
        // The root's own Names pairs were already loaded by the NodeImpl constructor above; only
        // its Kids are walked here.
        COSDictionary cosDictionary = (COSDictionary) rootObject.getBase();
        if (cosDictionary.contains(PDNAME_KIDS)) {
            // Seeding the set with the root means a kid that points back at the root is skipped
            // instead of loaded again.
            Set<COSObjectRef> visited = new HashSet<COSObjectRef>();
            visited.add(rootObject.byRef());
            COSArray kidArray = (COSArray)cosDictionary.get(PDNAME_KIDS);
            for (int i = 0; i < kidArray.size(); i++) {
                COSObjectRef ref = (COSObjectRef) kidArray.get(i);
                if (!visited.add(ref)) {
                    continue;
                }
                COSObject kid = pdfdoc.getObject((ref));
                build(kid, rootNode, visited);
            }
        }
        // The factory and root node are installed only after the whole existing graph has been
        // loaded.
        btree.setNodeFactory(new NodeFactoryImpl());
        btree.setRootNode(rootNode);
    }

    @Override
    public COSObject getPdfObject() {
        return root;
    }

    /**
     * The tree stores obj's reference rather than obj, so obj must be an indirect object that
     * byRef can address.
     */
    public void insert(COSString name, COSObject obj) throws PdfException {
        NameTreeItem item = new NameTreeItem(name, obj.byRef());
        btree.insert(item);
    }

    private int max(COSObject obj, int K) throws PdfException {
        Set<COSObjectRef> visited = new HashSet<COSObjectRef>();
        visited.add(obj.byRef());
        return max(obj, K, visited);
    }

    /**
     * Depth-first over Kids, carrying the largest pair count seen; e.g. leaves with Names sizes 8
     * and 30 under a start of 10 give 10, then 15.
     */
    private int max(COSObject obj, int K, Set<COSObjectRef> visited) throws PdfException {
        COSDictionary dict = (COSDictionary)obj.getBase();

        COSArray nameArray = (COSArray) dict.get(PDNAME_NAMES);
        if (nameArray != null) {
            // Integer division drops an unpaired trailing entry, so a Names array of size 25
            // counts as 12 pairs.
            if (nameArray.size()/2 > K) {
                K = nameArray.size()/2;
            }
        }
        COSArray kidArray = (COSArray) dict.get(PDNAME_KIDS);
        if (kidArray != null) {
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
     * Each dictionary reached becomes a NodeImpl under parentNode before its own Kids are
     * followed, so the in-memory nesting mirrors the Kids nesting.
     */
    private void build(COSObject dictObject, ParentNode parentNode, Set<COSObjectRef> visited) throws PdfException {
        ParentNode childNode = new NodeImpl(dictObject);
        parentNode.addChild(childNode, false);
        COSDictionary cosDictionary = (COSDictionary) dictObject.getBase();
        if (cosDictionary.contains(PDNAME_KIDS)) {
            COSArray kidArray = (COSArray)cosDictionary.get(PDNAME_KIDS);
            for (int i = 0; i < kidArray.size(); i++) {
                COSObjectRef ref = (COSObjectRef) kidArray.get(i);
                if (!visited.add(ref)) {
                    continue;
                }
                COSObject kid = pdfdoc.getObject((ref));
                build(kid, childNode, visited);
            }
        }
    }

    /**
     * Each new node is registered with the document through addObject, so it gets its own indirect
     * object that Kids arrays can reference.
     */
    public class NodeFactoryImpl implements NodeFactory {
        @Override
        public ParentNode newLeafNode() {
            COSDictionary dict = new COSDictionary();
            dict.put(PDNAME_NAMES, new COSArray());
            COSObject dictObj = pdfdoc.addObject(dict);
            ParentNode node = new NodeImpl(dictObj);
            // The empty Names entry already makes the NodeImpl constructor mark the node a leaf;
            // this call makes that explicit.
            node.makeLeaf();
            return node;
        }

        @Override
        public ParentNode newParentNode() {
            COSDictionary dict = new COSDictionary();
            dict.put(PDNAME_KIDS, new COSArray());
            COSObject dictObj = pdfdoc.addObject(dict);
            return new NodeImpl(dictObj);
        }
    }

    public class NodeImpl extends ParentNodeImpl {

        protected COSObject cosObject;

        /**
         * Names is read as alternating name and value pairs; a value that is not a reference makes
         * NameTreeItem throw IllegalArgumentException.
         */
        public NodeImpl(COSObject cosObject) {
            this.cosObject = cosObject;
            super.setTree(btree);
            COSDictionary cosDictionary = (COSDictionary) cosObject.getBase();
            if (cosDictionary.contains(PDNAME_NAMES)) {
                makeLeaf();
                COSArray nameArray = (COSArray) cosDictionary.get(PDNAME_NAMES);
                for (int i = 0; i < nameArray.size(); i+=2) {
                    TreeItem treeItem = new NameTreeItem((COSString)nameArray.get(i), nameArray.get(i+1));
                    getChildren().add(treeItem);
                }
            }
        }

        @Override
        public void makeRoot() {
            // Points both this tree's root field and the holder's nameEntry at this node, then
            // saves the holder dictionary.
            root = cosObject;
            COSDictionary cosDictionary = (COSDictionary) nameObject.getBase();
            cosDictionary.put(nameEntry, root.byRef());
            pdfdoc.updateObject(nameObject);
        }

        @Override
        public void notifyChange() {
            COSDictionary cosDictionary = (COSDictionary) cosObject.getBase();
            // The root never gets a Limits entry; every other node gets the range of names it
            // covers.
            if (cosObject != root) {

                NameTreeItem min = (NameTreeItem)getMin();
                NameTreeItem max = (NameTreeItem)getMax();
                // A node with no items loses its Limits entry instead of keeping a stale range.
                if (min != null && max != null) {
                    COSArray limitArray = new COSArray();
                    limitArray.add(min.getName());
                    limitArray.add(max.getName());
                    cosDictionary.put(PDNAME_LIMITS, limitArray);
                } else {
                    cosDictionary.remove(PDNAME_LIMITS);
                }
            }
            // The whole Names or Kids array is rebuilt from the current children, so entries moved
            // to another node by a split disappear here.
            if (isLeaf()) {
                COSArray nameArray = new COSArray();
                for (Node child : getChildren()) {
                    if (child instanceof NameTreeItem) {
                        NameTreeItem item = (NameTreeItem) child;
                        nameArray.add(item.getName());
                        nameArray.add(item.getReference());
                    }
                }
                cosDictionary.put(PDNAME_NAMES, nameArray);
            } else {
                COSArray kidArray = new COSArray();
                for (Node child : getChildren()) {
                    if (child instanceof NodeImpl) {
                        NodeImpl node = (NodeImpl) child;
                        kidArray.add(node.cosObject.byRef());
                    }
                }
                cosDictionary.put(PDNAME_KIDS, kidArray);
            }
            // Marks this dictionary changed in the document after the rewrite.
            pdfdoc.updateObject(cosObject);
        }

        @Override
        public void notifyDelete() {
        }
    }

    /**
     * One name and the reference it maps to; the entries are ordered by name.
     */
    public class NameTreeItem extends BaseNodeImpl implements TreeItem {

        protected COSString name;
        protected COSObjectRef ref;

        public NameTreeItem(COSString nobj, COSBase robj) {
            name = nobj;
            super.setTree(btree);
            if (robj instanceof COSObjectRef) {
                ref = (COSObjectRef) robj;
            } else {
                throw new IllegalArgumentException("object must be of type PdfReference");
            }
        }

        @Override
        public int compareTo(Object o) {
            // Uses String.compareTo on the string values, so ordering is by UTF-16 code unit and
            // case-sensitive: "Zeta" sorts before "alpha".
            String s1 = name.stringValue();
            if (o instanceof NameTreeItem) {
                String s2 = ((NameTreeItem) o).name.stringValue();
                return s1.compareTo(s2);
            } else {
                // A non-item key is compared through its String.valueOf form, so a plain String
                // can be used to look up a name.
                return s1.compareTo(String.valueOf(o));
            }
         }

        public COSString getName() {
            return name;
        }

        public COSObjectRef getReference() {
            return ref;
        }
    }


}
