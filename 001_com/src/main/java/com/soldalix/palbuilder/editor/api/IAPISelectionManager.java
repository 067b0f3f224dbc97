/*
 * Contract for opening, updating per typed character and cancelling an API selector, and for
 * getting that selector.
 */
package com.soldalix.palbuilder.editor.api;

public interface IAPISelectionManager {
	public static final String KEY = "api-selection-manager";
	
	public void openAPISelector(boolean openBlind, boolean invokedManually);
	
	public void manageAPISelector(Character event);
	
	public void cancelAPISelector();
	
	public IAPISelector getAPISelector();
}
