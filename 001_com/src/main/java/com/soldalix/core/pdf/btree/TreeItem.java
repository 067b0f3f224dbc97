package com.soldalix.core.pdf.btree;

/**
 * An item stored in a B-Tree node.
 */
public interface TreeItem extends Node, Comparable {

}
