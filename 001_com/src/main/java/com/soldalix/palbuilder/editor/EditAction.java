/*
 * Names an editor action, and its nested handler passes Swing action events to an ActionSet, which
 * runs the matching action.
 */
package com.soldalix.palbuilder.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class EditAction {
	private String name;

	public EditAction(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String toString() {
		return name;
	}

	public static class ActionHandler implements ActionListener {
		private ActionSet actionSet;
		private String actionName;

		public ActionHandler(ActionSet set, String name) {
			actionSet = set;
			actionName = name;
		}

		@Override
		public void actionPerformed(ActionEvent evt) {
			// Only these six names are forwarded. Events for any other action name are dropped
			// silently, without a lookup or a log entry.
			if (actionName.equals("paste") || actionName.equals("copy")
					|| actionName.equals("cut") || actionName.equals("find")
					|| actionName.equals("save") || actionName.equals("replace")) {
				EditAction action = actionSet.getAction(actionName);
				// A name that the action set cannot resolve is logged instead of invoked.
				if (action == null)
					Log.error("Unknown action: " + actionName);
				else {
					actionSet.invokeAction(evt, action);
				}
			}
		}
	};
}
