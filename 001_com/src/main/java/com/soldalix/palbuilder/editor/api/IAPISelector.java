/*
 * Contract for a list selector: visibility, inserting the chosen item, stepping or jumping,
 * cancelling, and list size.
 */
package com.soldalix.palbuilder.editor.api;

public interface IAPISelector {
	public boolean isSelectorVisible();
	
	public void invokeInsertItemAction(boolean includeParams);
	
	public void navigateDown(int step, boolean toEnd);

	public void navigateUp(int step, boolean toEnd);
	
	public void cancelShow();
	
	public int getListSize();
}
