/*
 * Connects the macOS application menu and Dock to the program's own actions. Building an instance
 * turns on the screen-wide menu bar, sets the Dock icon, and sends the About, Preferences and Quit
 * items to the shared singleton actions.
 */
package com.soldalix.palbuilder.mac;

import com.apple.eawt.AboutHandler;
import com.apple.eawt.AppEvent;
import com.apple.eawt.Application;
import com.apple.eawt.PreferencesHandler;
import com.apple.eawt.QuitHandler;
import com.apple.eawt.QuitResponse;
import com.soldalix.palbuilder.webstart.ui.actions.AboutAction;
import com.soldalix.palbuilder.webstart.ui.actions.ExitAction;
import com.soldalix.palbuilder.webstart.ui.actions.PalbuilderPropertiesAction;
import com.soldalix.palbuilder.webstart.ui.icons.IconCache;

public class MacMenuHandler {
	public MacMenuHandler() {
		// set the mac menu bar
		System.setProperty("apple.laf.useScreenMenuBar", "true");

		// set the mac handlers
		Application macApplication = Application.getApplication();
		// The icon is fetched from the shared cache under the key "palbuilder48".
		macApplication.setDockIconImage(IconCache.getInstance().get("palbuilder48").getImage());

		// override about
		macApplication.setAboutHandler(new AboutHandler() {
			@Override
			public void handleAbout(AppEvent.AboutEvent macAE) {
				// No Swing event exists here, so the action receives null as its event.
				AboutAction.getInstance().actionPerformed(null);
			}
		});

		// override preferences
		macApplication.setPreferencesHandler(new PreferencesHandler() {
			@Override
			public void handlePreferences(AppEvent.PreferencesEvent preferencesEvent) {
				PalbuilderPropertiesAction.getInstance().actionPerformed(null);
			}
		});

		// override quit
		macApplication.setQuitHandler(new QuitHandler() {
			@Override
			public void handleQuitRequestWith(AppEvent.QuitEvent quitEvent, QuitResponse quitResponse) {
				// Quit from the Mac menu or Dock runs the same exit action as the program's own
				// exit command; quitResponse is not used.
				ExitAction.getInstance().actionPerformed(null);
			}
		});
	}
}
