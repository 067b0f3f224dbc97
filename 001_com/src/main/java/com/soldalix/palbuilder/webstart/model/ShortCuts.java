/*
 * Keeps one shared set of keyboard shortcuts: it builds platform defaults, then lets user entries
 * read from the local configuration under "userShortcuts" override them. Shortcuts appear in two
 * notations. The compact form, such as "CS+r", puts modifier letters M, C, S and A before the plus
 * and the key name after it. The display form, such as "Ctrl+Shift+R", is held at index 1 of each
 * Object[] entry. updateShortCuts rebuilds the compact map and then copies it into the Properties
 * returned by getAllShortCuts, so those two steps must run in that order. getUserGlobalShortcut
 * turns a display-form entry into a Swing KeyStroke, trying user entries before the default table.
 */
package com.soldalix.palbuilder.webstart.model;

import com.soldalix.palbuilder.webstart.util.OSDetector;

import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import javax.swing.KeyStroke;

public class ShortCuts {
	/**
	 * Created during class initialization, and the constructor already reads the local
	 * configuration, so PalbuilderModel must be able to supply it by the time ShortCuts is first
	 * used.
	 */
	private static final ShortCuts shortCuts = new ShortCuts();

	public static ShortCuts getInstance() {
		return shortCuts;
	}

	/**
	 * Compact-notation shortcuts keyed by action name; each rebuild assigns a new map.
	 */
	private HashMap<String, String> shortCutValues;
	/**
	 * Copy of shortCutValues as Properties; a rebuild assigns a new object, so a caller that kept
	 * the old one does not see later changes.
	 */
	private Properties allShortCuts;

	private ShortCuts() {
		updateShortCuts();
	}

	/**
	 * Initializes default short cuts
	 */
	private void initShortcutValues() {
		// Queried once per rebuild; on macOS the command key (M) stands where other systems use
		// Ctrl (C).
		boolean isMac = OSDetector.isMacOS();

		shortCutValues = new HashMap<String, String>();

		/* Global */
		shortCutValues.put("open-pal", isMac ? "M+o" : "C+o");
		shortCutValues.put("save", isMac ? "M+s" : "C+s");
		shortCutValues.put("reload-pal", isMac ? "MS+r" : "CS+r");
		shortCutValues.put("global-search", isMac ? "M+F7" : "C+F7");
		shortCutValues.put("test-transaction", isMac ? "MS+t" : "CS+t");
		shortCutValues.put("test-console", isMac ? "MS+c" : "CS+c");
		shortCutValues.put("test-web", isMac ? "MS+w" : "CS+w");
		// Holds modifier letters only, with no plus and no key. This matches the display form
		// "command+control+[num]", whose bracket token adds nothing when converted below.
		shortCutValues.put("goto-bookmark", isMac ? "MC" : "C"); // MC+[num] where [num] (0...9)
		shortCutValues.put("open-bookmark-nav", isMac ? "S+F11" : "S+F11");

		/* API */
		shortCutValues.put("transaction-api", isMac ? "F1" : "F1");
		shortCutValues.put("console-api", isMac ? "S+F1" : "S+F1");
		shortCutValues.put("web-api", isMac ? "M+F1" : "C+F1");

		/* Help */
		shortCutValues.put("online-help", isMac ? "S+F2" : "S+F2");

		/* Editor */
		shortCutValues.put("insert-newline-indent", "ENTER");
		// Editor keys without modifiers are stored as the bare key name with no plus sign.
		shortCutValues.put("delete", "DELETE");
		shortCutValues.put("backspace", "BACK_SPACE");
		shortCutValues.put("next-char", "RIGHT");
		shortCutValues.put("prev-char", "LEFT");

		shortCutValues.put("copy", isMac ? "M+c" : "C+c");
		shortCutValues.put("copy-2", "C+INSERT");
		shortCutValues.put("paste", isMac ? "M+v" : "C+v");
		shortCutValues.put("paste-2", "S+INSERT");
		shortCutValues.put("undo", isMac ? "M+z" : "C+z");
		shortCutValues.put("redo", isMac ? "M+y" : "C+y");
		shortCutValues.put("cut", isMac ? "M+x" : "C+x");
		shortCutValues.put("cut-2", "S+DELETE");
		shortCutValues.put("insert-tab-indent", "TAB");
		shortCutValues.put("shift-left", "S+TAB");
		shortCutValues.put("open-apiselector", isMac ? "M+SPACE" : "C+SPACE");
		shortCutValues.put("abbreviation", "S+SPACE");

		shortCutValues.put("select-word", isMac ? "M+w" : "C+w");
		shortCutValues.put("unselect-word", isMac ? "MS+w" : "CS+w");
		shortCutValues.put("select-all", isMac ? "M+a" : "C+a");
		shortCutValues.put("delete-line", isMac ? "M+e" : "C+e");

		shortCutValues.put("find", isMac ? "M+f" : "C+f");
		shortCutValues.put("replace", isMac ? "M+r" : "C+r");
		shortCutValues.put("find-next-occurrence", "F3");
		shortCutValues.put("find-prev-occurrence", "S+F3");
		shortCutValues.put("find-selected-text", isMac ? "M+F3" : "C+F3");

		shortCutValues.put("duplicate-line", isMac ? "M+d" : "C+d");

		shortCutValues.put("next-line", "DOWN");
		shortCutValues.put("prev-line","UP");
		shortCutValues.put("end", "END");
		shortCutValues.put("home", "HOME");

		shortCutValues.put("goto-line", isMac ? "M+g" : "C+g");
		shortCutValues.put("line-comment", isMac ? "M+SLASH" : "C+SLASH");
		shortCutValues.put("range-comment", isMac ? "MS+SLASH" : "CS+SLASH");

		shortCutValues.put("select-prev-char", "S+LEFT");
		shortCutValues.put("select-next-char", "S+RIGHT");
		shortCutValues.put("select-next-line", "S+DOWN");
		shortCutValues.put("select-prev-line", "S+UP");
		shortCutValues.put("next-page", "PAGE_DOWN");
		shortCutValues.put("prev-page", "PAGE_UP");
		shortCutValues.put("select-end","S+END");
		shortCutValues.put("indent-lines", isMac ? "M+i" : "C+i");

		shortCutValues.put("select-line", isMac ? "M+l" : "C+l");
		shortCutValues.put("select-block", isMac ? "MS+OPEN_BRACKET" : "CS+OPEN_BRACKET"); //{
		shortCutValues.put("select-block-2", isMac ? "MS+CLOSE_BRACKET" : "CS+CLOSE_BRACKET"); //}
	    shortCutValues.put("select-none", "ESCAPE");
	    shortCutValues.put("overwrite", "INSERT");

	    shortCutValues.put("delete-word-behind", isMac ? "M+DELETE" : "C+DELETE");
	    shortCutValues.put("delete-word-before", isMac ? "M+BACK_SPACE" : "C+BACK_SPACE");

	    shortCutValues.put("document-end", isMac ? "M+END" : "C+END");
	    shortCutValues.put("select-document-end", isMac ? "MS+END" : "CS+END");


		shortCutValues.put("line-end", "A+END");
		shortCutValues.put("select-home", "S+HOME");

		shortCutValues.put("document-home", isMac ? "M+HOME" : "C+HOME");
		shortCutValues.put("select-document-home", isMac ? "MS+HOME" : "CS+HOME");

		shortCutValues.put("line-home", "A+HOME");
		shortCutValues.put("select-next-page","S+PAGE_DOWN");

		shortCutValues.put("visible-end",isMac ? "M+PAGE_DOWN" : "C+PAGE_DOWN");
		shortCutValues.put("select-visible-end",isMac ? "MS+PAGE_DOWN" : "CS+PAGE_DOWN");
		shortCutValues.put("select-prev-page","S+PAGE_UP");
		shortCutValues.put("visible-home", isMac ? "M+PAGE_UP" : "C+PAGE_UP");
		shortCutValues.put("select-visible-home", isMac ? "MS+PAGE_UP" : "CS+PAGE_UP");

		shortCutValues.put("next-word", isMac ? "M+RIGHT" : "C+RIGHT");
		shortCutValues.put("select-next-word", isMac ? "MS+RIGHT" : "CS+RIGHT");
		shortCutValues.put("prev-word", isMac ? "M+LEFT" : "C+LEFT");
		shortCutValues.put("select-prev-word", isMac ? "MS+LEFT" : "CS+LEFT");
		shortCutValues.put("select-line-home", "AS+HOME");
		shortCutValues.put("select-line-end", "AS+END");

		shortCutValues.put("indent", isMac ? "MS+f" : "CS+f");
		shortCutValues.put("switch-mode", isMac ? "MS+v" : "CS+v");

		shortCutValues.put("goto-declaration", isMac ? "M+b" : "C+b");
		shortCutValues.put("quick-doc", isMac ? "MS+SPACE" : "CS+SPACE");
		shortCutValues.put("external-doc", "A+F1");

		// Here the macOS default uses control (C) rather than command, and the other default has
		// no modifier at all.
		shortCutValues.put("toggle-bookmark", isMac ? "C+F11" : "F11");
		shortCutValues.put("toggle-mnemonic-bookmark", isMac ? "M+F11" : "C+F11");
		shortCutValues.put("next-bookmark", isMac ? "MS+PERIOD" : "CS+PERIOD"); //MS+. or CS+.
		shortCutValues.put("previous-bookmark", isMac ? "MS+COMMA" : "CS+COMMA");  //MS+, or CS+,
		shortCutValues.put("show-snippets", isMac ? "MS+i" : "CS+i");

		/* Overwrite user defined */
		HashMap<String,Object[]> userShortcuts = (HashMap<String,Object[]>) PalbuilderModel.getInstance().getLocalConfiguration().getObject("userShortcuts");

		// Each user entry is converted from display form back to compact form and stored under its
		// action name, replacing a default of the same name or adding a new name.
		if (userShortcuts != null && userShortcuts.size() > 0) {

			for(Map.Entry<String,Object[]> entry : userShortcuts.entrySet()) {
				StringBuilder shortCutValue = new StringBuilder();
				Object[] entryValue = entry.getValue();

				// A null value is skipped, so that action keeps its default. A non-null array must
				// have a non-null element at index 1 holding the display text.
				if (entryValue != null) {
					String shortcut = entryValue[1].toString();
					// Splits on literal plus signs; each token is trimmed, so "Ctrl + C" reads the
					// same as "Ctrl+C".
					String[] strSplit = shortcut.split("[+]");
					String key;
					// Set by an "fn" token and applied only to tokens after it, where toKeyName
					// turns right into END and left into HOME.
					boolean fn = false;

					for(String str : strSplit) {
						key = str.trim();

						// Modifier letters are appended in token order, before the plus. Unlike
						// convertToGlobalShortcut, "control" maps to C here on every system.
						// Example: "command+fn+delete" gives "M", sets fn, then appends "+DELETE",
						// yielding "M+DELETE". "command+control+[num]" gives "MC" with no plus.
						switch(key) {
							case "command":
							case "Command":
								shortCutValue.append("M");
								break;
							case "ctrl":
							case "Ctrl":
							case "control":
							case "Control":
								shortCutValue.append("C");
								break;
							case "shift":
							case "Shift":
								shortCutValue.append("S");
								break;
							case "alt":
							case "Alt":
								shortCutValue.append("A");
								break;
							default:
								if (key.startsWith("[")) break; //skip when contains [num]
								if (key.equalsIgnoreCase("fn")) { fn = true; break; }

								shortCutValue.append("+");

								// Single letters are lowercased and every other key text is
								// uppercased or turned into its key name. For example, "space"
								// becomes "SPACE", "f3" becomes "F3" and "/" becomes "SLASH".
								if (key.matches("[A-Za-z]")) {
									shortCutValue.append(key.toLowerCase());
								} else if (key.matches("[fF]\\d+")) {
									shortCutValue.append(key.toUpperCase());
								} else {
									shortCutValue.append(toKeyName(key, fn));
								}
						}
					}

					// For example, "Ctrl+Shift+R" is stored as "CS+r", the same text as the
					// non-Mac default for reload-pal.
					shortCutValues.put(entry.getKey(), shortCutValue.toString());
				}
			}
		}
	}

	/**
	 * Returns a fresh, insertion-ordered table of user-facing shortcuts, each mapped to
	 * {description, display shortcut, category "Global" or "Editor"}. It lists fewer actions than
	 * the compact defaults. getUserGlobalShortcut uses it as the fallback when building a
	 * KeyStroke.
	 */
	public LinkedHashMap<String,Object[]> getTableDefaultShortcuts() {
		boolean isMac = OSDetector.isMacOS();
		LinkedHashMap<String,Object[]> shortcuts = new LinkedHashMap<String,Object[]>();

    	/* Global */
		shortcuts.put("open-pal", new Object[]{"Open Pal", isMac ? "command+O" : "Ctrl+O", "Global"});
		shortcuts.put("save", new Object[]{"Save Pal", isMac ? "command+S" : "Ctrl+S", "Global"});
		shortcuts.put("reload-pal", new Object[] {"Reload Pal", isMac ? "command+shift+R" : "Ctrl+Shift+R", "Global"});
		shortcuts.put("global-search", new Object[]{"Search in Pal", isMac ? "command+F7" : "Ctrl+F7", "Global"});
		shortcuts.put("test-transaction", new Object[]{"Test Transaction", isMac ? "command+shift+T" : "Ctrl+Shift+T", "Global"});
		shortcuts.put("test-console", new Object[]{"Test Console", isMac ? "command+shift+C" : "Ctrl+Shift+C", "Global"});
		shortcuts.put("test-web", new Object[]{"Test Web", isMac ? "command+shift+W" : "Ctrl+Shift+W", "Global"});

		/* API */
		shortcuts.put("transaction-api", new Object[]{"Transaction API", isMac ? "F1" : "F1", "Global"});
		shortcuts.put("console-api", new Object[]{"Console API", isMac ? "shift+F1" : "Shift+F1", "Global"});
		shortcuts.put("web-api", new Object[]{"Web API", isMac ? "command+F1" : "Ctrl+F1", "Global"});

		/* Help*/
		shortcuts.put("online-help", new Object[]{"Online Help", isMac ? "shift+F2" : "Shift+F2", "Global"});

		// The "[num]" token stands for a digit 0-9; convertToGlobalShortcut turns it into the 0
		// key code.
		shortcuts.put("goto-bookmark", new Object[]{"Go to bookmark with numeric mnemonic. [num] is a number (0-9)",
				isMac ? "command+control+[num]" : "Ctrl+[num]", "Global"});
		shortcuts.put("open-bookmark-nav", new Object[]{"Open bookmarks navigator", isMac ? "shift+F11" : "Shift+F11", "Global"});

		shortcuts.put("toggle-bookmark", new Object[]{"Toggle bookmark", isMac ? "control+F11" : "F11", "Editor"});
		shortcuts.put("toggle-mnemonic-bookmark", new Object[]{"Toggle mnemonic bookmark", isMac ? "command+F11" : "Ctrl+F11", "Editor"});
		shortcuts.put("next-bookmark", new Object[]{"Go to next bookmark", isMac ? "command+shift+." : "Ctrl+Shift+.", "Editor"});
		shortcuts.put("previous-bookmark", new Object[]{"Go to previous bookmark", isMac ? "command+shift+," : "Ctrl+Shift+,", "Editor"});
		shortcuts.put("show-snippets", new Object[] {"User snippets", isMac ? "command+shift+i" : "Ctrl+Shift+i", "Editor"});

		shortcuts.put("find", new Object[]{"Search text", isMac ? "command+F" : "Ctrl+F", "Editor"});
		shortcuts.put("replace", new Object[] {"Search/Replace text", isMac ? "command+R" : "Ctrl+R", "Editor"});
		shortcuts.put("find-next-occurrence", new Object[] {"Find next", isMac ? "F3" : "F3", "Editor"});
		shortcuts.put("find-prev-occurrence", new Object[] {"Find previous", isMac ? "shift+F3" : "Shift+F3", "Editor"});

		shortcuts.put("copy", new Object[] {"Copy", isMac ? "command+C" : "Ctrl+C", "Editor"});
		shortcuts.put("cut", new Object[] {"Cut", isMac ? "command+X" : "Ctrl+X", "Editor"});
		shortcuts.put("paste", new Object[] {"Paste", isMac ? "command+V" : "Ctrl+V", "Editor"});
		shortcuts.put("undo", new Object[] {"Undo", isMac ? "command+Z" : "Ctrl+Z", "Editor"});
		shortcuts.put("redo", new Object[] {"Redo", isMac ? "command+Y" : "Ctrl+Y", "Editor"});

		shortcuts.put("open-apiselector", new Object[] {"Open code assistant", isMac ? "command+space" : "Ctrl+Space", "Editor"});
		shortcuts.put("abbreviation", new Object[] {"Expand abbreviation", isMac ? "shift+space" : "Shift+Space", "Editor"});
		shortcuts.put("shift-left", new Object[] {"Shift line one tab left", isMac ? "shift+tab" : "Shift+Tab", "Editor"});

		shortcuts.put("select-all", new Object[] {"Select all", isMac ? "command+A" : "Ctrl+A", "Editor"});
		shortcuts.put("delete-line", new Object[] {"Delete line", isMac ? "command+E" : "Ctrl+E", "Editor"});

		shortcuts.put("duplicate-line", new Object[] {"Duplicate line", isMac ? "command+D" : "Ctrl+D", "Editor"});

		shortcuts.put("goto-line", new Object[] {"Go to line", isMac ? "command+G" : "Ctrl+G", "Editor"});
		shortcuts.put("line-comment", new Object[] {"Comment line", isMac ? "command+/" : "Ctrl+/", "Editor"});
		shortcuts.put("range-comment", new Object[] {"Comment block", isMac ? "command+shift+/" : "Ctrl+Shift+/", "Editor"});

		shortcuts.put("select-line", new Object[] {"Select line", isMac ? "command+L" : "Ctrl+L", "Editor"});
		shortcuts.put("select-block", new Object[] {"Select block", isMac ? "command+shift+{" : "Ctrl+Shift+{", "Editor"});

		shortcuts.put("delete-word-behind", new Object[] {"Delete word behind", isMac ? "command+fn+delete" : "Ctrl+Del", "Editor"});
		shortcuts.put("delete-word-before", new Object[] {"Delete word before", isMac ? "command+delete" : "Ctrl+Backspace", "Editor"});

		shortcuts.put("select-word", new Object[] {"Select word", isMac ? "command+W" : "Ctrl+W", "Editor"});
		shortcuts.put("select-next-word", new Object[] {"Select next word", isMac ? "command+shift+right" : "Ctrl+Shift+Right", "Editor"});
		shortcuts.put("select-prev-word", new Object[] {"Select previous word", isMac ? "command+shift+left" : "Ctrl+Shift+Left", "Editor"});

		shortcuts.put("next-word", new Object[] {"Move caret to next word", isMac ? "command+right" : "Ctrl+Right", "Editor"});
		shortcuts.put("prev-word", new Object[] {"Move caret to previous word", isMac ? "command+left" : "Ctrl+Left", "Editor"});

		shortcuts.put("document-end", new Object[] {"Move caret to end of file", isMac ? "fn+command+right" : "Ctrl+End", "Editor"});
		shortcuts.put("document-home", new Object[] {"Move caret to beginning of file", isMac ? "fn+command+left" : "Ctrl+Home", "Editor"});

		shortcuts.put("indent", new Object[] {"Format code", isMac ? "command+shift+F" : "Ctrl+Shift+F", "Editor"});
		shortcuts.put("switch-mode", new Object[] {"Switch to preview", isMac ? "command+shift+V" : "Ctrl+Shift+V", "Editor"});

		shortcuts.put("goto-declaration", new Object[] {"Go to declaration", isMac ? "command+B" : "Ctrl+B", "Editor"});
		shortcuts.put("quick-doc", new Object[] {"Show quick API doc for method", isMac ? "command+shift+space" : "Ctrl+Shift+Space", "Editor"});
		shortcuts.put("external-doc", new Object[] {"Show full API doc for method", isMac ? "alt+F1" : "Alt+F1", "Editor"});

		return shortcuts;
	}

	/**
	 * Set short cut values to {@link Properties} preferences
	 */
	private void setShortcutsProperties() {

		// A new object on each call, filled only from the current map.
		allShortCuts = new Properties();

		for(Map.Entry<String,String> entry : shortCutValues.entrySet()) {
			allShortCuts.setProperty(entry.getKey(), entry.getValue());
		}
	}

	public Properties getAllShortCuts() {
		return allShortCuts;
	}

	/**
	 * Update short cuts
	 */
	public void updateShortCuts() {
		// Order matters, because setShortcutsProperties copies whatever map initShortcutValues has
		// just built. Calling this again picks up later changes to the user configuration.
		initShortcutValues();
		setShortcutsProperties();
	}

	/**
	 * Looks up the shortcut in the user definition, falling back to the defaults.
	 * @param name
	 * @return key stroke
	 */
	public KeyStroke getUserGlobalShortcut(String name) {

		// Read fresh on each call, so configuration edits count here without updateShortCuts. The
		// cast assumes the stored object is a HashMap of String to Object[].
		HashMap<String,Object[]> userShortcuts = (HashMap<String,Object[]>) PalbuilderModel.getInstance().getLocalConfiguration().getObject("userShortcuts");
		KeyStroke keyStroke = null;

		if (userShortcuts != null && userShortcuts.containsKey(name)) {
			keyStroke = convertToGlobalShortcut(userShortcuts, name);
		}

		// Also reached when the user map lacks the name; the default table is rebuilt for each
		// such lookup.
		if (keyStroke == null) {  //get default shortcuts
			keyStroke = convertToGlobalShortcut(ShortCuts.getInstance().getTableDefaultShortcuts(), name);
		}

		return keyStroke;
	}

	/**
	 * Utility method to convert search name to key stroke
	 * @param set
	 * @param name
	 * @return key stroke
	 */
	private KeyStroke convertToGlobalShortcut(HashMap<String,Object[]> set, String name) {
		// Finds the entry whose key equals name, then sums modifier masks and key codes over its
		// display tokens. If the name is not found, both stay 0 and the result is
		// KeyStroke.getKeyStroke(0, 0).
		int modifierValue = 0;
		int keyValue = 0;

		for(Map.Entry<String,Object[]> entry : set.entrySet()) {

			// Linear scan over the entries; once the matching entry is processed, the break below
			// ends the loop.
			if (!entry.getKey().equals(name)) continue;

			Object[] entryValue = entry.getValue();

			if (entryValue != null) {
				String shortcut = entryValue[1].toString();
				String[] strSplit = shortcut.split("[+]");

				// Every non-modifier token adds to keyValue, so the result names a single key only
				// when exactly one such token is present.
				for(String str : strSplit) {
					str = str.trim();

					// Modifiers use InputEvent masks: 1 is SHIFT_MASK, 2 is CTRL_MASK and 8 is
					// ALT_MASK.
					switch(str) {
						case "Shift":
						case "shift":
							modifierValue += 1;
							break;
						case "Alt":
						case "alt":
						case "option":
							modifierValue += 8;
							break;
						// On macOS, "Ctrl" and "command" both add the toolkit's menu shortcut
						// mask; elsewhere both add 2. Only the exact spellings listed are matched,
						// and any other spelling falls to the default branch as a key name.
						case "Ctrl":
						case "command":
							if (OSDetector.isMacOS()) {
								modifierValue += Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
							} else {
								modifierValue += 2;
							}
							break;
						// On macOS "control" adds 2, so "command+control+[num]" gives the menu
						// mask plus 2 with the 0 key. On other systems this token adds nothing.
						case "control":
							if (OSDetector.isMacOS()) {
								modifierValue += 2;
							}
							break;
						case "F1":
							keyValue += KeyEvent.VK_F1;
							break;
						case "F2":
							keyValue += KeyEvent.VK_F2;
							break;
						case "F3":
							keyValue += KeyEvent.VK_F3;
							break;
						case "F4":
							keyValue += KeyEvent.VK_F4;
							break;
						case "F5":
							keyValue += KeyEvent.VK_F5;
							break;
						case "F6":
							keyValue += KeyEvent.VK_F6;
							break;
						case "F7":
							keyValue += KeyEvent.VK_F7;
							break;
						case "F8":
							keyValue += KeyEvent.VK_F8;
							break;
						case "F9":
							keyValue += KeyEvent.VK_F9;
							break;
						case "F10":
							keyValue += KeyEvent.VK_F10;
							break;
						case "F11":
							keyValue += KeyEvent.VK_F11;
							break;
						case "F12":
							keyValue += KeyEvent.VK_F12;
							break;
						default:
							// "[num]" resolves to the code for the 0 key. Any other bracketed
							// text adds nothing.
							if (str.startsWith("[")) {  //[num]
								if (str.equals("[num]")) {
									keyValue += KeyEvent.VK_0;
								}
							} else {
								// Any other token contributes the key code of its key name. For
								// example, with "Ctrl+Shift+R" off macOS, the key is 82 ('R') and
								// the modifiers are 2 + 1 = 3.
								KeyStroke keyOnly = KeyStroke.getKeyStroke(toKeyName(str, false));
								// If the name does not parse as a key, the first byte of the token
								// is used as the code. For example, "i" becomes "I", which
								// resolves to VK_I (73), and "/" becomes "SLASH" (47).
								keyValue += keyOnly != null ? keyOnly.getKeyCode() : str.getBytes()[0];
							}
							break;
					}
				}
			}

			break;
		}

		// For example, "command+shift+F" on macOS yields key 70 ('F') with the menu mask plus 1.
		return KeyStroke.getKeyStroke(keyValue, modifierValue);
	}

	/**
	 * Maps display tokens to KeyEvent key names without the VK_ prefix, the form used both by
	 * KeyStroke.getKeyStroke(String) and by the compact notation. Matching ignores case, and
	 * unmapped text comes back uppercased, so "tab" gives "TAB".
	 */
	private static String toKeyName(String key, boolean fn) {
		switch (key.toUpperCase()) {
			case "/": return "SLASH";
			case ".": return "PERIOD";
			case ",": return "COMMA";
			case "{": return "OPEN_BRACKET";
			case "}": return "CLOSE_BRACKET";
			case "DEL": return "DELETE";
			case "BACKSPACE": return "BACK_SPACE";
			// With fn held, the arrows stand for END and HOME, as in the macOS display
			// "fn+command+right" for document-end.
			case "RIGHT": return fn ? "END" : "RIGHT";
			case "LEFT": return fn ? "HOME" : "LEFT";
			default: return key.toUpperCase();
		}
	}
}
