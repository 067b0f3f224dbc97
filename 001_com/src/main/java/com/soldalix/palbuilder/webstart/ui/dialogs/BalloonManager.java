/*
 * Keeps at most one hint popup open, held in static fields shared by all callers. show first
 * closes any open balloon without telling that balloon's listener. It then places a pale panel
 * with the content and an optional button just below the owner and starts a one-shot timer. The
 * timer, the button or a focus loss then closes the balloon through hide, which is the only place
 * that notifies.
 */
package com.soldalix.palbuilder.webstart.ui.dialogs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.Timer;

/**
 * Shows a hint balloon under a component, such as "Caps lock is on" under a password field. One
 * balloon shows at a time; it closes after its timeout or when the component loses focus.
 */
public final class BalloonManager {

	private static Popup current;
	private static Timer timer;

	private BalloonManager() {
	}

	/**
	 * @param owner    the component the balloon points at
	 * @param content  what the balloon shows
	 * @param action   shown as a button in the balloon when not null; a click also closes it
	 * @param listener told when the balloon closes, when not null
	 * @param timeout  seconds until the balloon closes
	 */
	public static void show(final JComponent owner, JComponent content, Action action, final ActionListener listener,
			int timeout) {
		hide(null);
		JPanel balloon = new JPanel(new BorderLayout(4, 0));
		balloon.setBackground(new Color(255, 255, 225));
		balloon.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.GRAY),
				BorderFactory.createEmptyBorder(3, 3, 3, 3)));
		content.setOpaque(false);
		balloon.add(content, BorderLayout.CENTER);
		if (null != action) {
			JButton button = new JButton(action);
			button.addActionListener(e -> hide(listener));
			balloon.add(button, BorderLayout.EAST);
		}
		// getLocationOnScreen needs the owner to be showing; an owner at (100, 200) that is 20
		// high puts the balloon's top-left corner at (100, 220).
		Point p = owner.getLocationOnScreen();
		current = PopupFactory.getSharedInstance().getPopup(owner, balloon, p.x, p.y + owner.getHeight());
		current.show();
		// Seconds are turned into milliseconds, so a timeout of 5 closes the balloon after 5000
		// ms.
		timer = new Timer(timeout * 1000, e -> hide(listener));
		timer.setRepeats(false);
		timer.start();
		owner.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				owner.removeFocusListener(this);
				hide(listener);
			}
		});
	}

	/**
	 * Does nothing when no balloon is open, so a timer tick, click or focus loss that comes after
	 * a close neither hides twice nor notifies twice.
	 */
	private static void hide(ActionListener listener) {
		if (null != current) {
			current.hide();
			current = null;
			timer.stop();
			if (null != listener) {
				listener.actionPerformed(new ActionEvent(BalloonManager.class, ActionEvent.ACTION_PERFORMED, "close"));
			}
		}
	}
}
