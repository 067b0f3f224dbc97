/*
 * Supplies new leaf and parent nodes, both typed as ParentNode.
 */
package com.soldalix.core.pdf.btree;

public interface NodeFactory
{
    ParentNode newLeafNode();
    ParentNode newParentNode();
}
