package com.soldalix.core.pdf.btree;

/**
 * A handler for tree items.
 */
public interface TreeItemHandler {

  /**
   * Process the given tree item.
   *
   * @param item- the tree item
   */
  void handleTreeItem(TreeItem item);
}
