/*
 * Swing tree node that belongs to an explorer plugin.
 */
package com.soldalix.palbuilder.webstart.ui.explorer;

import java.awt.datatransfer.Transferable;

import javax.swing.ImageIcon;
import javax.swing.tree.DefaultMutableTreeNode;

public class PluginNode extends DefaultMutableTreeNode {
	
    private IExplorerPlugin plugin;

    /** Constructor */
    public PluginNode(IExplorerPlugin plugin) {
        this.plugin = plugin;
    }

    /** Constructor */
    public PluginNode(Object userObject, IExplorerPlugin plugin) {
        super(userObject);
        this.plugin = plugin;
    }

    /**
     * @return Returns the plugin.
     */
    public IExplorerPlugin getPlugin() {
        return plugin;
    }

    /**
     * The owning plugin chooses the icon, and this node is passed so the icon can depend on it.
     */
    public ImageIcon getIcon() {
        return plugin.getIcon(this);
    }

    /**
     * Gives no transfer data for this node.
     */
    public Transferable createHandler() {
        return null;
    }
}
