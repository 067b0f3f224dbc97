/*
 * Draws each explorer tree node as a label with an icon, a colour and optional HTML styling. It
 * reads a size from the payload or the node, and reads overlap, deleted and parent state through
 * NodeUserObject. It then picks an icon by payload class, then by tree level and label text. A
 * plugin node's own icon is the fallback, then the default icon. Unselected rows are coloured in
 * precedence order: gray, changed, deleted, new. Strike-through, bold and the size suffix are
 * combined into one HTML string.
 */
package com.soldalix.palbuilder.webstart.ui.explorer;

import com.veldalor.pal.PalFile;
import com.veldalor.pal.Workflow;
import com.soldalix.palbuilder.webstart.model.ClientSession;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.model.WorkflowType;
import com.soldalix.palbuilder.webstart.ui.icons.IconCache;

import java.awt.Color;
import java.awt.Component;
import java.text.DecimalFormat;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

public class ExplorerCellRenderer extends DefaultTreeCellRenderer {
	private static final Color COLOR_NEW = new Color(0, 0x90, 0);
	private static final Color COLOR_DELETED = new Color(0xa0, 0, 0);
	private static final Color COLOR_CHANGED = new Color(0, 0, 0xa0);
	
	private Color defaultTextColor = Color.BLACK;

	private DecimalFormat format = new DecimalFormat("######0.00");
	private boolean renderSize; 

	ExplorerCellRenderer() {
		// renderSize takes the boolean "hideObjectSizes" setting, which defaults to true when
		// unset; setRenderSize can change it later.
		renderSize = PalbuilderModel.getInstance().getLocalConfiguration().getBooleanProperty("hideObjectSizes", true);
	}
	
	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value,
			boolean sel, boolean expanded, boolean leaf, int row,
			boolean hasFocus) {

		JLabel renderer = (JLabel) super.getTreeCellRendererComponent(tree, value,
				sel, expanded, leaf, row, hasFocus);

		ImageIcon icon = null;
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
		Object o = node.getUserObject();
		IconCache iconCache = IconCache.getInstance();
		boolean gray = false;
		boolean overlap = false;
		boolean colour = false;
		boolean deleted = false;
		boolean bold = false;
		
		int size;
		
		// A size on the payload takes priority over one on the node itself; with neither, size 0
		// suppresses the size suffix.
		if(o instanceof ISizeReporter) {
			size = ((ISizeReporter) o).getSize();
		} else if(value instanceof ISizeReporter) { 
			size = ((ISizeReporter) value).getSize();
		} else {
			size = 0;
		}
		
		if(o instanceof NodeUserObject<?>) {
			NodeUserObject<?> n = (NodeUserObject<?>) o;
			overlap = n.isOverlap();
			deleted = n.isDeleted();
			// Gray marks a parent that is neither overlapping nor deleted. isOverlap is always
			// false for parents, so only deletion can clear it.
			gray = n.isParent() && !overlap && !deleted;
		}
		
		if (o instanceof PalFileUserObject) {
			PalFile f = ((PalFileUserObject) o).getUserObject();
			icon = iconCache.get(f, gray);
			renderer.setText(f.getShortFileName());
			colour = true;
			if(f instanceof Workflow && !((PalFileUserObject) o).isParent()) {
				// Bold is used only for a non-parent Workflow that WorkflowType.isDefault reports
				// as the default for the current Pal layout.
				bold = WorkflowType.isDefault(PalbuilderModel.getInstance().getPal().getLayout(), (Workflow)f);
			}
		}
		
		else if (o instanceof DatasetUserObject) {
			icon = iconCache.get("dataset", gray);
			colour = true;
		}

		else if (o instanceof DataviewUserObject) {
			icon = iconCache.get("dataview", gray);
			colour = true;
		}

		else if (o instanceof DataUserObject) {
			icon = iconCache.get("data", gray);
			colour = true;
		}

		else if (o instanceof DatalistUserObject) {
			icon = iconCache.get("datalist", gray);
			colour = true;
		}

		else if (node.getLevel() == 1) {
			if ("Custom Properties".equals(o.toString()))
				icon = iconCache.get("custprops");
			else if ("Standard Properties".equals(o.toString()))
				icon = iconCache.get("palprops");
			else if ("Roles".equals(o.toString()))
				icon = iconCache.get("roles");
			else if ("Readme".equals(o.toString()))
				icon = iconCache.get("readme");
			else if ("Store Settings".equals(o.toString()))
				icon = iconCache.get("store-settings");
			else if ("Security".equals(o.toString()))
				icon = iconCache.get("security");
			else 
				icon = iconCache.get("folder-"+ o.toString().toLowerCase());
			
			if(null == icon)
				icon = iconCache.get("folder");
		}

		else if (node.getLevel() == 2 && "Secure Fields".equals(o.toString())) {
			icon = iconCache.get("secure_field");
		}

		else if (node.getLevel() == 0) {
			ClientSession cs = PalbuilderModel.getInstance().getSession();
			if(cs != null && cs.isModulePal()) {
				if(cs.isActiveModule())
					icon = iconCache.get("root-module-active");
				else
					icon = iconCache.get("root-module-inactive");
			} else {
				icon = iconCache.get("root");
			}
		}

		else if(o instanceof PalFolderUserObject) {
			PalFolderUserObject f = (PalFolderUserObject) o;
			// In a shadow Pal, a non-parent folder also turns gray when checkOverlap against the
			// shadow Pal succeeds. Colour applies only to ungrayed parent folders that overlap or
			// are deleted.
			gray = gray || (!overlap && PalbuilderModel.getInstance().isShadow() && !f.isParent() && f.checkOverlap(PalbuilderModel.getInstance().getShadowPal()));
			icon = iconCache.get("folder", gray);
			colour = !gray && f.isParent() && (overlap || deleted);
		}
		
		if(icon == null && node instanceof PluginNode) {
			icon = ((PluginNode)node).getIcon();
		}
		

		renderer.setIcon(null == icon? iconCache.getDefaultIcon() : icon);

		// Selected rows keep the superclass's selection foreground. The "new" green needs shadow
		// mode and a kind that set colour.
		if(!sel) {
			if(gray) {
				renderer.setForeground(Color.GRAY);
			} else if(overlap) {
				renderer.setForeground(COLOR_CHANGED);
			} else if (deleted) {
				renderer.setForeground(COLOR_DELETED);
			} else if (PalbuilderModel.getInstance().isShadow() && colour) {
				renderer.setForeground(COLOR_NEW);
			} else {
				renderer.setForeground(defaultTextColor);
			} 
		}
		
		// HTML is needed only for strike-through, bold or a size shown under renderSize.
		boolean html = deleted || (renderSize && size > 0) || bold;

		if(html) {
			StringBuilder sb = new StringBuilder("<html>");
			if(deleted) {
				sb.append("<strike>");
			}
			if(bold) {
				sb.append("<b>");
			}
			// nobr keeps the label on one line inside the HTML.
			sb.append("<nobr>").append(renderer.getText()).append("</nobr>");
			if(bold) {
				sb.append("</b>");
			}
			if(deleted) {
				sb.append("</strike>");
			}
			// This test checks only size > 0, so a positive size also appears when strike or bold
			// alone caused the HTML wrapping.
			if(size > 0) {
				// Bytes are shown as KB with two decimals: 2560 gives 2560 / 1024.0 = 2.5,
				// formatted as "2.50 KB".
				sb.append("&nbsp;<span style='color:#808080'>(").append(format.format(size / 1024.0)).append(" KB)</span>");			}
			sb.append("</html>");
			renderer.setText(sb.toString());
		}
		
		return renderer;
	}

	void setRenderSize(boolean renderSize) {
		this.renderSize = renderSize;
	}

	public void setDefaultTextColor(Color defaultTextColor) {
		this.defaultTextColor = defaultTextColor;
	}
}
