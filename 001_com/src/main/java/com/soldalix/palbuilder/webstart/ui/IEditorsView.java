package com.soldalix.palbuilder.webstart.ui;

import com.veldalor.pal.PalFile;
import com.soldalix.palbuilder.webstart.model.PalChangeListener;
import com.soldalix.palbuilder.webstart.model.ShadowListener;
import com.soldalix.palbuilder.webstart.ui.editors.AbstractEditor;

import java.awt.Component;
import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Editor views listen for PAL and shadow changes so open editors can follow them.
 */
public interface IEditorsView extends PalChangeListener, ShadowListener  {
	/**
	 * Get the editor currently shown in view.
	 * 
	 * @return the current editor
	 */
	public AbstractEditor getCurrentEditor();

	/**
	 * Get the {@link PalFile} currently shown in view.
	 * 
	 * @return the current PalFile
	 */
	public PalFile getCurrentFile();

	/**
	 * If an editor for the passed <code>id object</code> has already been
	 * opened return it.
	 * 
	 * @param <T>
	 *            the id object
	 * @param id
	 *            the id object
	 * 
	 * @return the opened editor, or null if none has been yet opened
	 */
	public <T> AbstractEditor getEditorIfOpened(T id);

	/**
	 * Looks up an open pane by a string id instead of an arbitrary id object.
	 */
	public EditorViewPane getEditorViewIfOpened(String id);

	public void openEditorView(EditorViewPane evp);

	/**
	 * Close the passed {@link EditorViewPane}
	 * 
	 * @param evp
	 *            the {@link EditorViewPane} to close
	 * @param id
	 *            the editor's id
	 */
	public void closeEditorView(EditorViewPane evp, Object id);

	/**
	 * Close the passed {@link AbstractEditor}
	 * 
	 * @param ae
	 *            the {@link AbstractEditor} to close
	 */
	public void closeAbstractEditor(AbstractEditor ae);

	public void closeTab(Component c);

	/**
	 * Remove all editor panes from view.
	 */
	public void removeAll();

	public void openEditor(AbstractEditor ae);
	
	/**
	 * The URL and String overloads take the same title, icon and tools id; the Distinct variants
	 * are separate methods with identical parameters.
	 */
	void openBrowser(URL url, String title, ImageIcon icon, int toolsid);
	
	void openDistinctBrowser(URL url, String title, ImageIcon icon, int toolsId);
	
	void openBrowser(String id, String title, ImageIcon icon, int toolsId);
	
	void openDistinctBrowser(String id, String title, ImageIcon icon, int toolsId); 
	
	
	void setEditorViewPanesEnabled(boolean enabled);
}
