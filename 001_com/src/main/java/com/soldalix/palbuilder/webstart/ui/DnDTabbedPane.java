/*
 * Lets tabs be reordered by dragging within this pane. A press remembers the tab under the
 * pointer. The first drag after it exports the selected tab's content as a move, with an image of
 * the tab. A drop on the pane moves that tab to the tab under the drop point, or to the last
 * place, and keeps its title, icon, tooltip and header.
 */
package com.soldalix.palbuilder.webstart.ui;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.TransferHandler;

/**
 * A tabbed pane whose tabs can be dragged to another position. While dragging, an image of the
 * tab follows the mouse; the tab's component travels in a {@link LocalObjectTransferable}, and the
 * tab with its title, icon, tooltip and tab component is moved to where it is dropped.
 */
public class DnDTabbedPane extends JTabbedPane {

	private static final String TAB_MIME_TYPE = DataFlavor.javaJVMLocalObjectMimeType + ";class=java.awt.Component";

	/**
	 * Taken from a transferable built with the same MIME type that exports use, so canImport and
	 * importData test against the flavor that dragged tabs carry.
	 */
	private final DataFlavor tabFlavor = new LocalObjectTransferable(null, TAB_MIME_TYPE).getTransferDataFlavors()[0];

	private int pressedIndex = -1;

	public DnDTabbedPane() {
		setTransferHandler(new TabTransferHandler());
		MouseAdapter dragStarter = new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				pressedIndex = indexAtLocation(e.getX(), e.getY());
			}

			@Override
			public void mouseDragged(MouseEvent e) {
				// Reset after the first export, so later drag events of the same gesture do not
				// start another drag.
				if (pressedIndex >= 0) {
					getTransferHandler().exportAsDrag(DnDTabbedPane.this, e, TransferHandler.MOVE);
					pressedIndex = -1;
				}
			}
		};
		addMouseListener(dragStarter);
		addMouseMotionListener(dragStarter);
	}

	/**
	 * Moves the tab at index from to the position of tab index to.
	 */
	void moveTab(int from, int to) {
		if (from == to || from < 0 || to < 0 || to >= getTabCount()) {
			return;
		}
		Component component = getComponentAt(from);
		String title = getTitleAt(from);
		Icon icon = getIconAt(from);
		String tip = getToolTipTextAt(from);
		Component tabComponent = getTabComponentAt(from);
		// With tabs A, B, C, D, moveTab(0, 2) removes A to give B, C, D and then inserts it at 2
		// to give B, C, A, D; to counts positions after the removal.
		remove(from);
		insertTab(title, icon, component, tip, to);
		// The header is set again because removing the tab drops it along with the tab.
		setTabComponentAt(to, tabComponent);
		setSelectedIndex(to);
	}

	private class TabTransferHandler extends TransferHandler {

		@Override
		public int getSourceActions(JComponent c) {
			return MOVE;
		}

		@Override
		protected Transferable createTransferable(JComponent c) {
			int index = getSelectedIndex();
			if (index < 0) {
				return null;
			}
			Rectangle bounds = getBoundsAt(index);
			BufferedImage ghost = new BufferedImage(Math.max(1, bounds.width), Math.max(1, bounds.height),
					BufferedImage.TYPE_INT_ARGB);
			Graphics g = ghost.createGraphics();
			g.translate(-bounds.x, -bounds.y);
			paint(g);
			g.dispose();
			setDragImage(ghost);
			setDragImageOffset(new Point(-bounds.width / 2, -bounds.height / 2));
			return new LocalObjectTransferable(getComponentAt(index), TAB_MIME_TYPE);
		}

		@Override
		public boolean canImport(TransferSupport support) {
			// Drops are accepted only on this same pane, so a tab cannot be moved into another
			// pane.
			return support.getComponent() == DnDTabbedPane.this && support.isDataFlavorSupported(tabFlavor);
		}

		@Override
		public boolean importData(TransferSupport support) {
			if (!canImport(support)) {
				return false;
			}
			try {
				Component dragged = (Component) support.getTransferable().getTransferData(tabFlavor);
				Point p = support.getDropLocation().getDropPoint();
				int to = indexAtLocation(p.x, p.y);
				if (to < 0) {
					to = getTabCount() - 1;
				}
				moveTab(indexOfComponent(dragged), to);
				return true;
			} catch (Exception e) {
				return false;
			}
		}
	}
}
