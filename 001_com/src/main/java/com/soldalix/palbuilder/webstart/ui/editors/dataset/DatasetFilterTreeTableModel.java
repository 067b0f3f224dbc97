package com.soldalix.palbuilder.webstart.ui.editors.dataset;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;

import org.mozilla.javascript.tools.debugger.treetable.TreeTableModel;

/**
 * Tree-table model whose nodes are DefaultMutableTreeNodes that carry FilterNode user objects.
 */
public class DatasetFilterTreeTableModel implements TreeTableModel {
    
    //  Names of the columns.
        protected String[] cNames = {"Criteria", "Type", "Value 1", "Value 2"};
    
    //  Types of the columns.
        protected Class[]  cTypes = {TreeTableModel.class, Object.class, Object.class, Object.class};

        private Object root;

        DatasetFilterTreeTableModel (Object root) {
            this.root=root;
        }

    //
    //  The TreeModel interface
      
    //  Returns the child of parent at index index in the parent's
    //  child array.
        public Object getChild(Object parent, int index) {
            // The assert is checked only when assertions are enabled. Otherwise a node of another
            // type fails at the cast.
            assert parent instanceof MutableTreeNode;
            MutableTreeNode treenode=(MutableTreeNode)parent;
            return treenode.getChildAt(index);
        }

    //  Returns the number of children of parent.
        public int getChildCount(Object parent) { 
            assert parent instanceof MutableTreeNode;
            MutableTreeNode treenode=(MutableTreeNode)parent;
            return treenode.getChildCount();
        }

    //
    //  The TreeTableModel interface. 

        public int getColumnCount() {
            // cTypes is indexed with the same column numbers, so it must stay as long as cNames.
            return cNames.length;
        }

        public String getColumnName(int column) {
            return cNames [column];
        }

        public Class getColumnClass(int column) {
            return cTypes [column];
        }
    //  Returns the value to be displayed for node column.
        public Object getValueAt(Object node, int column) {
            FilterNode n=(FilterNode)((DefaultMutableTreeNode)node).getUserObject();
            switch(column) {
                // The tree column gets the node itself, which matches its TreeTableModel column
                // class.
                case 0: return node;
                case 1: return n.getType();
                case 2: return n.getValue1();
                case 3: return n.getValue2();
                default:return null;
            }
        }

    //  Edited values are not stored.
        public void setValueAt (Object value, Object node, int column) {
        }

    //  Indicates whether the value for node in the column is editable.               
        public boolean isCellEditable(Object node, int column) {
            // Only the tree column reports editable. setValueAt stores nothing either way.
            return column == 0;
        }
      

        public Object getRoot() {
            return root;
        }
    
        public boolean isLeaf(Object node) {
          FilterNode n=(FilterNode)((DefaultMutableTreeNode)node).getUserObject();
          // Leaf status comes from the FilterNode flag, not the child count, so a node with no
          // children can still appear expandable.
          return n.getIsLeaf();
        }



        public void valueForPathChanged(TreePath path, Object newValue) {}
    
    //  Returns the index of child in parent.
    
        public int getIndexOfChild(Object parent, Object child) {
            // Children are matched by identity. The result is -1 when child is not under parent.
            DefaultMutableTreeNode parentNode=(DefaultMutableTreeNode)parent;
            DefaultMutableTreeNode childNode=(DefaultMutableTreeNode)child;
            for(int i=0;i < parentNode.getChildCount();i++) {
                if (parentNode.getChildAt(i) == childNode) return i;
            }
            return -1;
        }
    
        /**
         * Listeners are not kept, so no TreeModelEvents are ever delivered to views.
         */
        public void addTreeModelListener(TreeModelListener x) {}
        
        public void removeTreeModelListener(TreeModelListener x) {}
}
