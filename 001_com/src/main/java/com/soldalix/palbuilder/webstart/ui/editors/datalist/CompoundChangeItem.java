/*
 * A single reversible change, collected by CompoundChange and undone in reverse order.
 */
package com.soldalix.palbuilder.webstart.ui.editors.datalist;

/**
 * One change of a datalist's table that can be undone.
 */
public interface CompoundChangeItem {

	void undo();
}
