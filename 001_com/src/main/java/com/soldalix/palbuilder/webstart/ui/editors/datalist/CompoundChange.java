/*
 * Groups undoable table changes so they are reverted together: items are pushed onto the stack as
 * they happen, and undo() pops them in reverse.
 */
package com.soldalix.palbuilder.webstart.ui.editors.datalist;

import java.util.Stack;

/**
 * Changes of a datalist's table that are undone in one step.
 */
public class CompoundChange {

	private final Stack<CompoundChangeItem> changes = new Stack<CompoundChangeItem>();

	public Stack<CompoundChangeItem> getChanges() {
		return changes;
	}

	/** Undoes the changes, the newest first. */
	public void undo() {
		while (!changes.isEmpty()) {
			// Each item is removed before it is undone, so the stack ends empty and a second
			// undo() does nothing.
			changes.pop().undo();
		}
	}
}
