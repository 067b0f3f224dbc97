/*
 * Keeps a table of named EditAction objects taken from the editor properties and binds keyboard
 * shortcuts to those names. Subclasses decide what running an action means through invokeAction.
 */
package com.soldalix.palbuilder.editor;

import com.soldalix.palbuilder.editor.gui.InputHandler;

import java.util.EventObject;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

public abstract class ActionSet {
    private Hashtable actions;

    private EditorProperties editorProperties;

    public abstract void invokeAction(EventObject evt, EditAction action);

    public ActionSet(EditorProperties editorProperties) {
        this.editorProperties = editorProperties;
        actions = editorProperties.getActions();
    }

    public EditAction getAction(String name) {
        // A name that is not in the table returns null, and a stored value that is not an
        // EditAction would throw ClassCastException.
        Object obj = actions.get(name);
        if (obj != null)
            return (EditAction) obj;
        return null;
    }

    public void initKeyBindings(InputHandler inputHandler) {
        Iterator iter = actions.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            String name = (String) entry.getKey();
            // Passing null as the default means an action with no configured shortcut is skipped
            // and gets no key binding.
            String shortcut = editorProperties.getShortcut(name, null);
            if (shortcut != null) {
                inputHandler.addKeyBinding(shortcut, name);
            }
        }
    }
}
