package com.soldalix.palbuilder.webstart.ui;

import javax.swing.Icon;
import javax.swing.JPanel;

/**
 * Contract for a tab in EditorsView. isDistinct and isRecreateForDistinct together decide reuse: a
 * distinct pane shows once per PalFile, and it swaps its component for each different PalFile only
 * when recreate is also true. setEditEnabled lets a pane lock editing for a session that does not
 * own the file.
 */
public interface EditorViewPane {

	/** 
	 * Where the view should show up in EditorsView
	 * @return String
	 */
    public String getViewName();
    
    /** 
     * Shows up on the EditorsView tab 
     * @return Icon
     */
    public Icon getViewIcon(); 
    
    /**
     * Is this Pane intended to be shown only once for
     * a particular PalFile (true) or the same for all 
     * PalFiles (false)
     * @return boolean
     */
    public boolean isDistinct();
    
    /**
     * Whether the component obtained from the constructor() should 
     * be swapped out for a new instance for a different PalFile. Useful
     * when you might need different data items in the UI for different
     * PalFiles but where isDistinct() == true
     * @return
     */
    public boolean isRecreateForDistinct();
    
    /**
     * This method is called *once* with the component returned
     * being added to a new tab in the EditorView as a result
     * of creating the view pane
     * 
     * @return Component to be added to the editor view
     */
    public JPanel getUIContent();
    
    /**
     * Null out any detected references potentially in variables
     * so GC can work as expected
     */
    public void close();
    
    /**
     * Change the flags on the view controller so widgets can be enabled
     * e.g. "Add to source control"
     * @param viewController
     */
    public void setViewController(IEditorsView viewController, Object cookie);
    
    /**
     * Returns some object further identifying the specific source the view can
     * operate on in its from its context (if any)
     * 
     * @return
     */
    public Object getCookie();
    
    /**
     * Allow the pane to enable/disable its edit area for a non-owner session
     */
    public void setEditEnabled(boolean editEnabled);

}
