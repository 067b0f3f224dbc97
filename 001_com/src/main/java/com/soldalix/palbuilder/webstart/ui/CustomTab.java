/*
 * Builds the header shown in place of a tab's title in a DnDTabbedPane. The label carries the name
 * and icon. The close button looks up its own tab in the pane and asks the workbench's editors
 * view to close that tab's content. Presses, releases and drags on the header and on its label are
 * re-sent to the pane in the pane's coordinates, so the pane's own listeners can select and drag
 * the tab.
 */
package com.soldalix.palbuilder.webstart.ui;

import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.ui.icons.IconCache;

/**
 * The tab component of an editor tab: icon, name and a close button. A click selects the tab, a
 * drag moves it, and the close button closes it through the editors view.
 */
public class CustomTab extends JPanel {

	private final JLabel label;

	public CustomTab(final DnDTabbedPane pane, String name, Icon icon) {
		super(new FlowLayout(FlowLayout.LEFT, 2, 0));
		setOpaque(false);
		label = new JLabel(name, icon, JLabel.LEFT);
		label.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 4));
		add(label);

		JButton close = new JButton(IconCache.getInstance().get("x"));
		close.setToolTipText("Close");
		close.setBorder(BorderFactory.createEmptyBorder());
		close.setContentAreaFilled(false);
		close.setFocusable(false);
		close.addActionListener(e -> {
			// The index is looked up at click time rather than stored, because tabs can be moved
			// by dragging; -1 means this header is no longer in the pane, and then nothing is
			// closed.
			int index = pane.indexOfTabComponent(CustomTab.this);
			if (index != -1) {
				PalbuilderModel.getInstance().getWorkbench().getEditorsView().closeTab(pane.getComponentAt(index));
			}
		});
		add(close);

		// The tab component takes the mouse events of its area: they are handed to the pane, which
		// selects the tab on a press and starts a drag.
		MouseAdapter forwarder = new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				forward(pane, e);
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				forward(pane, e);
			}

			@Override
			public void mouseDragged(MouseEvent e) {
				forward(pane, e);
			}
		};
		for (JComponent c : new JComponent[] { this, label }) {
			c.addMouseListener(forwarder);
			c.addMouseMotionListener(forwarder);
		}
	}

	/**
	 * convertMouseEvent maps the point from the source component into the pane, so the pane's
	 * indexAtLocation finds the tab under the pointer.
	 */
	private static void forward(DnDTabbedPane pane, MouseEvent e) {
		pane.dispatchEvent(SwingUtilities.convertMouseEvent(e.getComponent(), e, pane));
	}

	public String getTabName() {
		return label.getText();
	}

	public void setTabName(String name) {
		label.setText(name);
	}
}
