/*
 * Keeps key bindings parsed by KeyEventTranslator and dispatches translated keys: a typed
 * character goes to userInput, and a pressed key runs its bound action. Modifier-only bindings
 * live in a second map keyed by the modifier string. A pressed digit with those modifiers runs
 * that action with the digit appended.
 */
package com.soldalix.palbuilder.editor.gui;

import com.soldalix.palbuilder.editor.buffer.Buffer;
import com.soldalix.palbuilder.editor.textarea.EditorTextArea;

import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.Map;

/**
 * Runs the action bound to a pressed key, and inserts typed characters. A binding of modifiers
 * alone ("MC" for goto-bookmark) takes any digit with those modifiers and runs "action+digit".
 */
public class DefaultInputHandler extends InputHandler {

	private final Map<KeyEventTranslator.Key, String> bindings = new HashMap<>();
	private final Map<String, String> digitBindings = new HashMap<>();

	public DefaultInputHandler(EditorTextArea textArea, Buffer buffer) {
		super(textArea, buffer);
	}

	@Override
	public void addKeyBinding(String keyStrokes, String action) {
		KeyEventTranslator.Key key = KeyEventTranslator.parseKey(keyStrokes);
		if (key == null) {
			return;
		}
		// A key code of 0 marks a modifier prefix such as "MC", stored under its normalized
		// modifiers "CM".
		if (key.key == 0) {
			digitBindings.put(key.modifiers, action);
		} else {
			bindings.put(key, action);
		}
	}

	@Override
	public void removeKeyBinding(String keyBinding) {
		KeyEventTranslator.Key key = KeyEventTranslator.parseKey(keyBinding);
		if (key != null) {
			bindings.remove(key);
			digitBindings.remove(key.modifiers);
		}
	}

	@Override
	public void removeAllKeyBindings() {
		bindings.clear();
		digitBindings.clear();
	}

	@Override
	public boolean handleKey(KeyEventTranslator.Key key) {
		if (key.input != '\0') {
			userInput(key.input);
			return true;
		}
		String action = bindings.get(key);
		if (action == null && key.key >= KeyEvent.VK_0 && key.key <= KeyEvent.VK_9
				&& digitBindings.containsKey(key.modifiers)) {
			// VK_0 to VK_9 equal the characters '0' to '9', so meta+control+3 with "MC" bound to
			// goto-bookmark runs "goto-bookmark+3".
			action = digitBindings.get(key.modifiers) + "+" + (char) key.key;
		}
		if (action == null) {
			return false;
		}
		invokeAction(action);
		return true;
	}
}
