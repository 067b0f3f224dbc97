/*
 * Base class for Swing actions that can build their own menu items. Each menu item built copies
 * the action's name, enabled state, cached icon and a readable form of its accelerator key, and is
 * kept in a set. Buttons placed in the package-visible toolbar set are tracked the same way. When
 * the enabled state later changes, the new value is pushed to every kept item and button on the
 * Swing event thread.
 */
package com.soldalix.palbuilder.webstart.ui.actions;

import com.soldalix.palbuilder.webstart.ui.icons.IconCache;
import com.soldalix.palbuilder.webstart.util.OSDetector;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public abstract class SwingSupportAction extends AbstractAction {
	public static final String HOT_KEY = "HOTKEY";

	private String iconName;
	/**
	 * Created when the first menu item is built, so it stays null until then; setEnabled checks
	 * for that.
	 */
	protected Set<JMenuItem> menuItems;
	Set<JButton> toolbarItems;

	public SwingSupportAction(final String name) {
		super(name);
	}

	public SwingSupportAction() {
		super();
	}

	/**
	 * Records the name only when the cache has an icon for it, so an unknown name leaves any
	 * earlier icon and name in place; menu items built afterwards load the icon again by this
	 * name.
	 */
	protected void setIcon(final String name) {
		ImageIcon icon = IconCache.getInstance().get(name);
		if (icon != null) {
			putValue(SMALL_ICON, icon);
			iconName = name;
		}
	}

	public JMenuItem createMenuItem(final JMenu menu) {
		return createMenuItem(menu, -1);
	}

	/**
	 * A negative position appends the item at the end of the menu; any other value inserts it at
	 * that index.
	 */
	private JMenuItem createMenuItem(final JMenu menu, final int position) {
		JMenuItem item = (position < 0) ? menu.add(new JMenuItem())
				: menu.insert(new JMenuItem(), position);

		item.setText((String) getValue(AbstractAction.NAME));
		item.setEnabled(isEnabled());
		if (iconName != null) {
			item.setIcon(IconCache.getInstance().get(iconName));
		}

		item.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {

			}
		});
		if (menuItems == null) {
			menuItems = new HashSet<JMenuItem>();
		}
		menuItems.add(item);

		KeyStroke stroke = (KeyStroke) getValue(AbstractAction.ACCELERATOR_KEY);
		if (stroke != null) {
			// KeyStroke text such as "ctrl pressed S" is split on spaces and the "pressed" token
			// is dropped. Elsewhere the rest is capitalised and joined with plus signs into
			// "Ctrl+S". On macOS the parts are run together, with Command and Shift shown as
			// symbols, so "meta pressed S" becomes the Command symbol followed by S.
			String[] parts = stroke.toString().split("\\s+");
			StringBuilder shortcut = new StringBuilder();
			for (String part : parts) {
				if (!part.equalsIgnoreCase("pressed")) {
					if (shortcut.length() > 0 && !OSDetector.isMacOS()) {
						shortcut.append("+");
					}
					if (OSDetector.isMacOS()) {
						if (part.equalsIgnoreCase("meta")) {
							part = "\u2318"; //Command
						}
						if (part.equalsIgnoreCase("shift")) {
							part = "\u21E7"; //Shift - 21E7
						}
					}
					shortcut.append(part.substring(0, 1).toUpperCase());
					if (part.length() > 1) {
						shortcut.append(part.substring(1));
					}
				}
			}
			// The tab keeps the shortcut text apart from the label.
			item.setText(item.getText() + "\t" + shortcut);
		}
		return item;
	}

	@Override
	public void setEnabled(final boolean newValue) {
		// Skipping an unchanged value avoids queuing a redundant update of every item.
		if (isEnabled() == newValue) {
			return;
		}
		super.setEnabled(newValue);
		if ((menuItems != null && !menuItems.isEmpty())
				|| (toolbarItems != null && !toolbarItems.isEmpty())) {
			// The update runs later on the event thread, and the sets are read only when it runs,
			// so items added before then also get the new value.
			SwingUtilities.invokeLater(
				() -> {
					if (menuItems != null) {
						Iterator<JMenuItem> i = menuItems.iterator();
						while (i.hasNext()) {
							JMenuItem item = i.next();
							item.setEnabled(newValue);
						}
					}
					if (toolbarItems != null) {
						Iterator<JButton> i = toolbarItems.iterator();
						while (i.hasNext()) {
							JButton item = i.next();
							item.setEnabled(newValue);
						}
					}
				});
		}
	}
}
