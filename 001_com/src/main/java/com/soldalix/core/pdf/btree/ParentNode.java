/*
 * Contract for nodes that hold ordered children: BTree treats a leaf's children as TreeItem
 * entries and an inner node's children as further ParentNode objects. getMin and getMax give the
 * range a node covers. BTree uses getMax to pick the leaf for an item and then calls addChild or
 * deleteChild on it. Size checks, merging, sibling lookup and change notices are left to
 * implementations.
 */
package com.soldalix.core.pdf.btree;

import com.soldalix.core.pdf.PdfException;

import java.util.List;

/**
 * Implemented by objects which can contain other child objects
 */
public interface ParentNode extends Node
{
    List<Node> getChildren();
    Node getChild(int index);
    int indexOf(Node child);
    TreeItem getMin();
    TreeItem getMax();
    int size();
    ParentNode getNextSibling(Node node);
    ParentNode getPreviousSibling(Node node);
    ParentNode getFirstLeaf();
    ParentNode getLastLeaf();
    Node getFirstChild();
    Node getLastChild();
    void checkMaxSize() throws PdfException;
    void checkMinSize() throws PdfException;
    /**
     * BTree always passes true for validateSize.
     */
    void addChild(Node node, boolean validateSize) throws PdfException;
    void insertChild(Node node, int index, boolean validateSize) throws PdfException;
    void deleteChild(int index) throws PdfException;
    void deleteChild(Node node) throws PdfException;

    void merge(ParentNode sibling) throws PdfException;

    void insertAfter(ParentNode sibling, ParentNode nextSibling, boolean validateSize) throws PdfException;

    void notifyChange();

    void notifyDelete();

    void makeRoot();
}
