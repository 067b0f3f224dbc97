/*
 * Keeps one component tree in step with look-and-feel changes: each property change event is
 * filtered by name, and only lookAndFeel triggers a refresh.
 */
package com.soldalix.palbuilder.webstart.ui.themes;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.SwingUtilities;

/**
 * Registered with UIManager; when the look and feel changes it updates the UI of the given
 * component and all of its children, so that open windows and editors follow a theme switch.
 */
public class ThemeSwitchListener implements PropertyChangeListener {

	private final Component component;

	public ThemeSwitchListener(Component component) {
		this.component = component;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if ("lookAndFeel".equals(evt.getPropertyName())) {
			// Updates the whole tree under the component in place; other property changes are
			// ignored.
			SwingUtilities.updateComponentTreeUI(component);
		}
	}
}
