/*
 * Turns both shortcut strings and live key events into Key values with modifiers in the same C, A,
 * M, S order, so a binding map built from parseKey can be looked up with keys from
 * translateKeyEvent. Pressed keys carry a key code and typed characters carry their char. Since
 * equals compares both, a typed character never matches a shortcut binding.
 */
package com.soldalix.palbuilder.editor.gui;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Objects;

/**
 * Turns shortcut strings and key events into comparable keys. A shortcut is "modifiers+key":
 * modifiers C, S, A, M (control, shift, alt, meta) in any order, the key one character ("c") or the
 * name of a KeyEvent.VK_ constant without "VK_" ("SLASH", "PAGE_DOWN"). Without "+" the string is
 * the key alone ("ENTER"), unless it holds modifier letters only ("MC"): then it is a modifier
 * prefix, which has no key.
 */
public class KeyEventTranslator {

	/**
	 * A key stroke: modifier letters in the order C, A, M, S, and a key code; 0 for a modifier
	 * prefix. A typed character has key code 0 and its input.
	 */
	public static class Key {
		public final String modifiers;
		public final int key;
		public final char input;

		public Key(String modifiers, int key, char input) {
			this.modifiers = modifiers;
			this.key = key;
			this.input = input;
		}

		@Override
		public boolean equals(Object o) {
			if (!(o instanceof Key)) {
				return false;
			}
			Key k = (Key) o;
			return modifiers.equals(k.modifiers) && key == k.key && input == k.input;
		}

		@Override
		public int hashCode() {
			return Objects.hash(modifiers, key, input);
		}

		@Override
		public String toString() {
			return modifiers + "+" + (key != 0 ? KeyEvent.getKeyText(key) : String.valueOf(input));
		}
	}

	/**
	 * Returns the key of a shortcut string, or null when the key name is unknown.
	 */
	public static Key parseKey(String keyStroke) {
		String s = keyStroke.trim();
		int plus = s.indexOf('+');
		String mods;
		String keyName;
		if (plus < 0) {
			// Any string of modifier letters alone is a prefix, so "S" or "C" by itself is read as
			// a modifier, not as the key S or C.
			if (s.matches("[CSAM]+")) {
				return new Key(modifierString(s), 0, '\0');
			}
			mods = "";
			keyName = s;
		} else {
			mods = s.substring(0, plus);
			keyName = s.substring(plus + 1);
		}
		int code;
		if (keyName.length() == 1) {
			code = KeyEvent.getExtendedKeyCodeForChar(keyName.charAt(0));
		} else {
			// Example: "SC+PAGE_DOWN" splits at the plus into "SC" and "PAGE_DOWN", reads the
			// field VK_PAGE_DOWN by reflection and normalizes the modifiers to "CS"; an unknown
			// name fails the field lookup and gives null.
			try {
				code = KeyEvent.class.getField("VK_" + keyName).getInt(null);
			} catch (ReflectiveOperationException e) {
				return null;
			}
		}
		return code == KeyEvent.VK_UNDEFINED ? null : new Key(modifierString(mods), code, '\0');
	}

	/**
	 * Returns the key of a pressed key, or a typed character; null for the events an editor
	 * ignores (releases, modifier keys alone, control characters typed with a shortcut).
	 */
	public static Key translateKeyEvent(KeyEvent evt) {
		String mods = modifierString(evt.getModifiersEx());
		if (evt.getID() == KeyEvent.KEY_PRESSED) {
			int code = evt.getKeyCode();
			// A modifier pressed alone gives null; its state arrives with the next key through
			// getModifiersEx.
			if (code == KeyEvent.VK_SHIFT || code == KeyEvent.VK_CONTROL || code == KeyEvent.VK_ALT
					|| code == KeyEvent.VK_META || code == KeyEvent.VK_ALT_GRAPH || code == KeyEvent.VK_UNDEFINED) {
				return null;
			}
			return new Key(mods, code, '\0');
		} else if (evt.getID() == KeyEvent.KEY_TYPED) {
			char c = evt.getKeyChar();
			// Control and meta make shortcuts; control with alt stands for AltGr
			boolean shortcut = mods.contains("M") || (mods.contains("C") && !mods.contains("A"));
			// Characters below space and the delete character are dropped here; the pressed event
			// of the same key carries them.
			if (c < 0x20 || c == KeyEvent.VK_DELETE || c == KeyEvent.CHAR_UNDEFINED || shortcut) {
				return null;
			}
			// Shift is removed because its effect is already in the character, as in typing 'A'.
			return new Key(mods.replace("S", ""), 0, c);
		}
		return null;
	}

	/**
	 * Example: "SMC" gives "CMS"; any other letters are dropped.
	 */
	private static String modifierString(String letters) {
		StringBuilder b = new StringBuilder();
		for (char c : "CAMS".toCharArray()) {
			if (letters.indexOf(c) >= 0) {
				b.append(c);
			}
		}
		return b.toString();
	}

	private static String modifierString(int modifiersEx) {
		StringBuilder b = new StringBuilder();
		if ((modifiersEx & InputEvent.CTRL_DOWN_MASK) != 0) {
			b.append('C');
		}
		if ((modifiersEx & InputEvent.ALT_DOWN_MASK) != 0) {
			b.append('A');
		}
		if ((modifiersEx & InputEvent.META_DOWN_MASK) != 0) {
			b.append('M');
		}
		if ((modifiersEx & InputEvent.SHIFT_DOWN_MASK) != 0) {
			b.append('S');
		}
		return b.toString();
	}
}
