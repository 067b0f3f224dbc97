/*
 * Each test stores one user shortcut in the model's local configuration under "userShortcuts",
 * rebuilds the shortcuts singleton with updateShortCuts, and reads a global key or an editor
 * binding back. The after-each step stores an empty map and rebuilds, so the shared configuration
 * starts clean for the next test.
 */
package com.soldalix.palbuilder.webstart.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.soldalix.palbuilder.editor.gui.KeyEventTranslator;

import java.awt.event.KeyEvent;
import java.util.HashMap;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Shortcuts a user entered in the shortcuts dialog, as {command, hot key} under the command's
 * name, the way the dialog stores them in the local configuration.
 */
class ShortCutsTest {

	private final LocalConfiguration config = PalbuilderModel.getInstance().getLocalConfiguration();

	/**
	 * Replaces the whole user map with this single entry, then rebuilds the shortcuts from the
	 * configuration.
	 */
	private void userShortcut(String name, String command, String hotKey) {
		HashMap<String, Object[]> userShortcuts = new HashMap<String, Object[]>();
		userShortcuts.put(name, new Object[] { command, hotKey });
		config.setObject("userShortcuts", userShortcuts);
		ShortCuts.getInstance().updateShortCuts();
	}

	@AfterEach
	void clearUserShortcuts() {
		config.setObject("userShortcuts", new HashMap<String, Object[]>());
		ShortCuts.getInstance().updateShortCuts();
	}

	@Test
	void aUserGlobalShortcutTakesItsKeyAndLeavesTheOthersDefault() {
		userShortcut("test-web", "Test Web", "Ctrl+Space");

		assertEquals(KeyEvent.VK_SPACE, ShortCuts.getInstance().getUserGlobalShortcut("test-web").getKeyCode());
		// "save" has no user entry, so it keeps its default S key.
		assertEquals(KeyEvent.VK_S, ShortCuts.getInstance().getUserGlobalShortcut("save").getKeyCode());
	}

	@Test
	void aUserEditorShortcutNamesAKeyTheEditorKnows() {
		userShortcut("delete-line", "Delete line", "Ctrl+Shift+Backspace");

		String binding = ShortCuts.getInstance().getAllShortCuts().getProperty("delete-line");
		// The stored binding is compared as a parsed key with the editor's notation for
		// Ctrl+Shift+Backspace, so it must be text the editor's key parser reads.
		assertEquals(KeyEventTranslator.parseKey("CS+BACK_SPACE"), KeyEventTranslator.parseKey(binding));
	}
}
