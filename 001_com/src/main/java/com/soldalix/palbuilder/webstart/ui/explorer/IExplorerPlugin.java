/*
 * Explorer plugin contract: init returns a PluginNode, and the other methods give a node's
 * editing, opening, icon and popup menu.
 */
package com.soldalix.palbuilder.webstart.ui.explorer;

import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;
import javax.swing.JTree;

public interface IExplorerPlugin {
	
	PluginNode init(JTree tree);
	
	void handleDefaultEdit(PluginNode node);

	void handleDefaultOpen(PluginNode node);
	
	ImageIcon getIcon(PluginNode node);
	
	JPopupMenu getPopup(PluginNode node);
}
