/*
 * Hosts the workbench's editor area: one tab pane whose tabs hold editors, editor view panes,
 * embedded browsers, or preview wrappers, which are bottom-tabbed panes with the editor at index 0
 * and an optional browser preview at index 1. Most lookups unwrap a wrapper to reach its editor
 * first. openEditor and openEditorViewInternal record editors and view panes as weak references,
 * which are searched by file, content or view name and dropped when a tab closes. A selection
 * listener tells editors when they are hidden or shown and feeds text editor switches into
 * navigation history. Model callbacks for renamed or removed data lists, datasets and files
 * retitle, reload or remove the matching tabs, mostly by queuing the work on the event dispatch
 * thread.
 */
package com.soldalix.palbuilder.webstart.ui.editors;

import com.veldalor.pal.Data;
import com.veldalor.pal.DataList;
import com.veldalor.pal.Dataset;
import com.veldalor.pal.Dataview;
import com.veldalor.pal.Email;
import com.veldalor.pal.Folder;
import com.veldalor.pal.Pal;
import com.veldalor.pal.PalFile;
import com.veldalor.pal.Workflow;
import com.soldalix.palbuilder.editor.Log;
import com.soldalix.palbuilder.webstart.browser.JCEFBrowser;
import com.soldalix.palbuilder.webstart.codeeditor.Bookmarks;
import com.soldalix.palbuilder.webstart.model.EditorFile;
import com.soldalix.palbuilder.webstart.model.FileType;
import com.soldalix.palbuilder.webstart.model.LocalConfiguration;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.model.WorkflowType;
import com.soldalix.palbuilder.webstart.ui.CustomTab;
import com.soldalix.palbuilder.webstart.ui.DnDTabbedPane;
import com.soldalix.palbuilder.webstart.ui.EditorViewPane;
import com.soldalix.palbuilder.webstart.ui.IEditorsView;
import com.soldalix.palbuilder.webstart.ui.MainFrame;
import com.soldalix.palbuilder.webstart.ui.editors.datalist.DatalistEditor;
import com.soldalix.palbuilder.webstart.ui.editors.dataset.DatasetViewer;
import com.soldalix.palbuilder.webstart.util.OSDetector;

import java.awt.Color;
import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SwingEditorsView implements IEditorsView {
	
	/**
	 * Top-level tab pane; all tab bookkeeping in this class goes through it.
	 */
	private final DnDTabbedPane editorsTabFolder;

	/** Keeps a reference to each open editor which is later used for searching */
  private final Set<WeakReference> openEditors = new HashSet<>();

  /**
   * True only while openEditor runs, so tab selections caused by opening an editor are kept out of
   * navigation history.
   */
  private boolean suppressHistory;

  /**
   * Text editor that was selected last; the next text editor selection registers it with
   * Navigation and flushes it before replacing it. palClosed resets it to null.
   */
  private TextEditor lastUsedComponent;
  
  /** Right click popup menu. */
	private JPopupMenu popup;

	/** Most recently opened embedded browser */
	private JCEFBrowser browser;

	/**
	 * Builds the tab pane, wires the mouse and selection listeners, adds the pane to parent and
	 * then builds the right-click menu.
	 */
	public SwingEditorsView(final JPanel parent) {
  editorsTabFolder = new DnDTabbedPane();
  editorsTabFolder.addMouseListener(new MouseAdapter() {

  	@Override
  	public void mouseDragged(MouseEvent e) {
  		super.mouseDragged(e);
  	}

  	@Override
  	public void mouseClicked(MouseEvent e) {
			// A right click anywhere on the tab pane opens the menu at the click point. popup is
			// built at the end of this constructor, so the null check covers clicks that arrive
			// before it exists.
			if (SwingUtilities.isRightMouseButton(e)) {
				if (popup != null) {
					popup.show(editorsTabFolder, e.getX(), e.getY());
				}
			}
  	}
  });
	// Runs on every selection change, including the ones fired by adding and removing tabs.
	editorsTabFolder.addChangeListener(e -> {
	  // Refresh the main frame on every tab change
	  if (MainFrame.getInstance() != null) {
		  MainFrame.getInstance().refreshMainFrame();
	  }
	
	  JTabbedPane tabbedPane = (JTabbedPane) e.getSource();
	  Component selected = tabbedPane.getSelectedComponent();
	  // Nothing is selected once the last tab is gone, so hide and show handling is skipped.
	  if (selected == null) return;

	  // Collect editors that are NOT selected
	  List<AbstractEditor> toHide = new ArrayList<>();
	  // A preview wrapper is replaced by its first child, the editor, so the wrapped editor can be
	  // notified like a direct one.
	  for (Component tab : editorsTabFolder.getComponents()) {
	      if (tab instanceof JTabbedPane && ((JTabbedPane) tab).getComponents().length > 0) {
	          tab = ((JTabbedPane) tab).getComponentAt(0);
	      }
	      if (tab != selected && tab instanceof AbstractEditor) {
	          toHide.add((AbstractEditor) tab);
	      }
	  }
	
	  // Notify hidden editors, only when running on the EDT
	  if (!toHide.isEmpty() && SwingUtilities.isEventDispatchThread()) {
	      for (AbstractEditor editor : toHide) {
	          editor.editorHidden();
	      }
	  }
	
	  // Handle the newly selected tab
	  if (selected instanceof JTabbedPane) {
	      Component[] components = ((JTabbedPane) selected).getComponents();
	      if (components != null && components.length > 0) selected = components[0];
	  }
	
	  if (selected instanceof AbstractEditor) {
	      ((AbstractEditor) selected).editorShown();
	      // History step when switching from text editor A to B: A is registered again and
	      // flushed, then B becomes lastUsedComponent and is registered.
	      if (selected instanceof TextEditor && !suppressHistory) {
	          if (lastUsedComponent != null) {
	              Navigation.getInstance().register(lastUsedComponent);
	              lastUsedComponent.flush();
	          }
	          lastUsedComponent = (TextEditor) selected;
	          Navigation.getInstance().register(lastUsedComponent);
	      }
	  } else {
	  	// Browsers and view panes have no outline, so the outline view is hidden.
	  	PalbuilderModel.getInstance().getWorkbench().hideOutlineView();
	  }
	
	  // Reads the selection again without unwrapping, so focus is requested only for a text editor
	  // placed directly in a tab.
	  Component selectedComponent = tabbedPane.getSelectedComponent();
	  if (selectedComponent instanceof TextEditor) {
	      ((TextEditor) selectedComponent).getEditorTextArea().requestFocusInWindow();
	  }
	  clearKeyboardFocus();
	});
  
  // Colours the selected tab only if the pane already has a selection, meaning an index other than
  // -1.
  if (editorsTabFolder.getSelectedIndex() > -1) {
  	editorsTabFolder.setBackgroundAt(editorsTabFolder.getSelectedIndex(), new Color(153,180,209));
  }
  parent.add(editorsTabFolder);
  
	// Build right click popup menu.
	popup = new JPopupMenu();
	// Disabling lightweight popups makes the menu a heavyweight window, so it is not drawn inside
	// the frame's layered pane.
	popup.setLightWeightPopupEnabled(false);
	
	JMenuItem close = new JMenuItem();
	close.setText("Close");
	close.addActionListener(e -> {
		// Closes the selected tab. A preview wrapper is passed as it is, and closeTab unwraps it.
		Component selected = editorsTabFolder.getSelectedComponent();
		if (selected != null) {
			closeTab(selected);
		}
	});
	popup.add(close);
	
	close = new JMenuItem();
	close.setText("Close All");
	close.addActionListener(e -> {
		// getComponents returns an array copy, so removing tabs inside the loop is fine. The
		// instanceof filter keeps the loop to tab contents: wrappers, browsers and editors.
		for (Component component : editorsTabFolder.getComponents()) {
			if (component instanceof JTabbedPane ||
					component instanceof JCEFBrowser ||
					component instanceof AbstractEditor) {
				closeTab(component);
			}
		}
	});
	popup.add(close);
	
	close = new JMenuItem();
	close.setText("Close Others");
	close.addActionListener(e -> {
		// Same filter as Close All, minus the selected tab. Nothing happens when no tab is
		// selected.
		Component selectedItem = editorsTabFolder.getSelectedComponent();
		if (selectedItem != null) {
			for (Component component : editorsTabFolder.getComponents()) {
				if (component != selectedItem) {
					if (component instanceof JTabbedPane ||
							component instanceof JCEFBrowser ||
							component instanceof AbstractEditor) {
						closeTab(component);
					}
				}
			}
		}
	});
	popup.add(close);
	
	}
	
	/**
	 * Closes/removes a tab given it's Component.
	 */
	@Override
	public void closeTab(Component item) {		
		// For a wrapper with at least two children, item becomes the editor at index 0 and the
		// preview browser at index 1 is shut down. A wrapper with one child is left as it is and
		// removed directly below.
		if (item instanceof JTabbedPane) {
			Component [] comps = ((JTabbedPane)item).getComponents();
			if (comps != null && comps.length > 1) {
				item = comps[0];
				if (comps[1] != null && comps[1] instanceof JCEFBrowser) {
					((JCEFBrowser)comps[1]).clearCookies();
					((JCEFBrowser)comps[1]).closeBrowser();
				}
			}
		}
		// Editors go through closeAbstractEditor, which removes a wrapper tab when the editor sits
		// inside one. Any other component is removed directly after its weak reference is dropped.
		if (item instanceof AbstractEditor) {
			closeAbstractEditor((AbstractEditor) item);
		} else {
			removeOpenedEditorReference(item);
			editorsTabFolder.remove(item);
		}
		// A browser in its own tab has its cookies cleared and is closed after its tab is removed.
		if (item instanceof JCEFBrowser) {
			((JCEFBrowser)item).clearCookies();
			((JCEFBrowser)item).closeBrowser();
		}
		editorsTabFolder.revalidate();
		editorsTabFolder.repaint();
		
		// The outline view is hidden when the last tab closes.
		if (editorsTabFolder.getTabCount() == 0) {
  		PalbuilderModel.getInstance().getWorkbench().hideOutlineView();
		}
	}

	@Override
	public AbstractEditor getCurrentEditor() {
		// Returns the editor in the selected tab, unwrapping a preview wrapper, or null for a
		// browser, a view pane or an empty pane.
		Component item = editorsTabFolder.getSelectedComponent();
		if (item != null) {
			if (item instanceof JTabbedPane) {
				Component [] comps = ((JTabbedPane)item).getComponents();
				if (comps != null && comps.length > 0) {
					item = comps[0];
				}
			}
			if (item instanceof AbstractEditor) {
				return (AbstractEditor)item;
			}
		}
		return null;
	}
	
	@Override
	public PalFile getCurrentFile() {
		// Null either when no editor is selected or when the selected editor reports isParent().
		PalFile res = null;
		AbstractEditor editor = getCurrentEditor();
		if (null != editor) {
			if (!editor.isParent()) {
				res = editor.getFile();
			}
		}
		return res;
	}

	@Override
	public <T> AbstractEditor getEditorIfOpened(T object) {
		// Returns the first live editor whose file or content is the same object as the argument.
		// HashSet iteration order is unspecified, so if several match, any one of them may be
		// returned.
		for (Iterator<WeakReference> i = openEditors.iterator(); i.hasNext();) {
			WeakReference wr = i.next();
			Object o = wr.get();
			if (o instanceof AbstractEditor) {
				AbstractEditor ae = (AbstractEditor)o;
				if (ae.getFile() == object || ae.getContent() == object) {
					return ae;
				}
			}
		}
		return null;
	}
	
	@Override
	public EditorViewPane getEditorViewIfOpened(String name) {
		// Finds a recorded view pane by view name. name is dereferenced, so it must not be null.
		for (Iterator<WeakReference> i = openEditors.iterator(); i.hasNext();) {
			WeakReference wr = i.next();
			Object o = wr.get();
			if (o instanceof EditorViewPane) {
				EditorViewPane ae = (EditorViewPane)o;
				if (name.equals(ae.getViewName())) {
					return ae;
				}
			}
		}
		return null;
	}
	
	@Override
	public void openBrowser(URL url, String title, ImageIcon icon, int type) {
		openBrowser(url, null, title, icon, type);
	}
	
	@Override
	public void openBrowser(String html, String title, ImageIcon icon, int type) {
		openBrowser(null, html, title, icon, type);
	}
	
	/**
	 * Both public overloads land here, and type is not used. The browser is built later on the
	 * event dispatch thread, so this returns before the tab exists.
	 */
	private void openBrowser(URL url, String html, String title, ImageIcon icon, int type) {
	  SwingUtilities.invokeLater(() -> {
	  	// Without a URL the browser starts on about:blank, and the html string, when given, is
	  	// then loaded into it.
	  	browser = new JCEFBrowser(url == null ? "about:blank" : url.toString(), false);
	  	if (html != null) {
	  		browser.loadString(html);
	  	}
  		// The browser field is overwritten on each call, so it holds only the most recently
  		// created browser.
  		addCustomTab(editorsTabFolder, title, icon, browser);
	  } );
	}

	@Override
	public void openDistinctBrowser(URL url, String title, ImageIcon icon, int type) {
		openDistinctBrowser(url, null, title, icon, type);
	}
	
	@Override
	public void openDistinctBrowser(String html, String title, ImageIcon icon, int type) {
		openDistinctBrowser(null, html, title, icon, type);
	}

	/**
	 * Only direct JCEFBrowser tabs are searched, not preview wrappers. The first one whose tab
	 * name equals title is reloaded with url, or html when url is null, and selected.
	 */
	private void openDistinctBrowser(URL url, String html, String title, ImageIcon icon, int type) {
		// Runs on the calling thread, unlike openBrowser. title is dereferenced, so it must not be
		// null.
		int tabIndex = -1;
		Component [] tabs = editorsTabFolder.getComponents();
		for (Component component : tabs) {
			if (component instanceof JCEFBrowser) {
				int index = editorsTabFolder.indexOfComponent(component);
				// Assumes each browser tab's header is a CustomTab, as addCustomTab installs it.
				if (title.equals(((CustomTab)editorsTabFolder.getTabComponentAt(index)).getTabName())) {
					/*
					 * Clear the cookies before reloading the URL in the existing browser.
					 */
	        ((JCEFBrowser)component).clearCookies();
					if (url == null) {
						((JCEFBrowser)component).loadString(html);
					} else {
						((JCEFBrowser)component).loadURL(url.toString());
					}
					tabIndex = index;
					break;
				}
			}
		}
		// With no match, creation is handed to openBrowser, so the new tab appears asynchronously.
		// A match is selected at once.
		if (tabIndex == -1) {
			/*
			 * Could not find a tab with this title, open a new browser.
			 */
			openBrowser(url, html, title, icon, type);
		} else {
			/*
			 * If the distinct tab is found, then select it in the editors tab folder.
			 */
			editorsTabFolder.setSelectedIndex(tabIndex);
		}
	}

	@Override
	public void openEditorView(final EditorViewPane editorView) {
		// A distinct view reuses any tab whose header name equals the view name, whatever the tab
		// holds. Tabs without a header component are skipped.
		if (editorView.isDistinct()) {
			int tabIndex = -1;
			Component [] tabs = editorsTabFolder.getComponents();
			for (Component component : tabs) {
				int index = editorsTabFolder.indexOfComponent(component);
				if (index > -1) {
					if (editorsTabFolder.getTabComponentAt(index) != null &&
							editorView.getViewName().equals(((CustomTab)editorsTabFolder.getTabComponentAt(index)).getTabName())) {
						tabIndex = index;
						break;
					}
				}
			}
			if (tabIndex == -1) {
				/*
				 * Could not find an existing tab, open the view.
				 */
				openEditorViewInternal(editorView, -1);
			} else {
				/*
				 * If the distinct tab is found, then select it in the editors tab folder.
				 */
				editorsTabFolder.setSelectedIndex(tabIndex);
			}
		} else {
			// Non-distinct views always get a new tab, unless addCustomTab finds this exact
			// component already open under the same name.
			openEditorViewInternal(editorView, -1);
		}
	}
	
	/**
	 * Open an editor view panel in the current workspace.
	 */
	private void openEditorViewInternal(final EditorViewPane editorView, final int tabIndex) {
		// The tab holds the view's UI content, but the weak reference is to the view pane itself.
		// closeEditorView relies on that split: it drops the reference by view and removes the tab
		// by component.
		addCustomTab(editorsTabFolder, editorView.getViewName(), editorView.getViewIcon(), editorView.getUIContent());
		openEditors.add(new WeakReference<>(editorView));
	}
	
	/**
	 * Every tab header is cast to CustomTab, so all tabs must have been added through this method.
	 */
	private void addCustomTab(DnDTabbedPane tabbedPane, String name, Icon icon, Component component) {
		// Check to see if a tab with this name and component is already open.
		for (int i = 0; i < tabbedPane.getTabCount(); i++) {
			CustomTab tab = (CustomTab) tabbedPane.getTabComponentAt(i);
			// A duplicate needs both the same name and the same component instance. In that case
			// the method returns without selecting the existing tab.
			if (tab.getTabName().equals(name) && tabbedPane.getComponentAt(i) == component) {
				// Found it, exit method.
				return;
			}
		}
		
		CustomTab customTab = new CustomTab(tabbedPane, name, icon);
		tabbedPane.add(component);
		// Selecting the new tab fires the selection listener before the CustomTab header is
		// installed on the next line.
		tabbedPane.setSelectedIndex(tabbedPane.getTabCount()-1);

		tabbedPane.setTabComponentAt(tabbedPane.getSelectedIndex(), customTab);
	}
	
  @Override
	public void removeAll() {

  	// Removes tabs from last to first. With three tabs, indices 2, 1 and 0 are removed in turn.
  	// Editors are not sent editorClosed here.
  	openEditors.clear();
  	for (int i = editorsTabFolder.getTabCount(); i-1 >= 0; i--) {
  		editorsTabFolder.remove(i-1);
  	}
  }
  
	@Override
	public void openEditor(final AbstractEditor editor) {

		// Set only when a new tab was added, so editorOpened runs once per new tab and not when an
		// open tab is just reselected.
		boolean doOpenEditor = false;
		// Calls made off the event dispatch thread do nothing.
		if (SwingUtilities.isEventDispatchThread()) {
	    // Stops the selection listener from recording history for selections made while opening.
	    suppressHistory = true;
	
	    boolean alreadyOpen = false;
	    Component[] tabs = editorsTabFolder.getComponents();
	    for (Component component : tabs) {
	    	int index = editorsTabFolder.indexOfComponent(component);
	    	// A wrapper is compared by its editor at index 0, and index still points at the
	    	// wrapper's tab.
	    	if (component instanceof JTabbedPane) {
	    		component = ((JTabbedPane)component).getComponentAt(0);
	    	}
	      if (component instanceof AbstractEditor &&
	          component == editor) {
	        editorsTabFolder.setSelectedIndex(index);
	        if (component instanceof TextEditor) {
	        	// Reselecting an open text editor also shows its outline and reloads bookmarks.
	        	PalbuilderModel.getInstance().getWorkbench().showOutlineView(((TextEditor)component).getOutline());
	        	Bookmarks.getInstance().reload();
	        }
	        alreadyOpen = true;
	        break;
	      }
	    }
	
	    /*
	     * Did not find any existing tab for the same editor, so add a new tab.
	     */
	    if (!alreadyOpen) {
	    	LocalConfiguration localConfiguration = PalbuilderModel.getInstance().getLocalConfiguration();
	    	// The preview wrapper is used only when the editor supports preview, the OS is
	    	// Windows, useEmbeddedBrowser is true and the app is not running under Java Web Start.
	    	if (editor.isPreviewSupported() &&
	    			OSDetector.isWindows() &&
	    			localConfiguration.getBooleanProperty("useEmbeddedBrowser") &&
	    			! MainFrame.getInstance().isRunningJavaWebStart()) {
	    		// Multi tab editor allows previewing/editing a file.
	    		JTabbedPane previewTabbedPane = new JTabbedPane(JTabbedPane.BOTTOM);
	    		previewTabbedPane.addChangeListener(new ChangeListener() {
			    	  @Override
							public void stateChanged(ChangeEvent e) {
			       	  clearKeyboardFocus();
			   	  }
		    	});
	    		// The outer tab takes the file name and the editor's icon, while the inner tabs
	    		// are the source at index 0 and the preview at index 1.
	    		addCustomTab(editorsTabFolder, editor.getFile().getFilename(), editor.getIcon(), previewTabbedPane);
	    		// Add tab containing the editor source.
	    		previewTabbedPane.addTab(editor.getFile().getFilename(), editor);
	    		
	    		// Add tab containing the browser view.
	    		JCEFBrowser browser = JCEFBrowser.createBrowser(editor, false);
	    		// If createBrowser returns null, the wrapper holds only the editor. closeTab then
	    		// removes that one-child wrapper directly.
	    		if (browser != null) {
	    			previewTabbedPane.addTab("Preview", browser);
	    		}
		    	// Selecting the Preview tab reloads the preview URL each time. Selecting the
		    	// source tab gives focus to the text area.
		    	previewTabbedPane.addChangeListener(e -> {
		      	JTabbedPane pane = (JTabbedPane) e.getSource();
		      	if (pane.getSelectedComponent() instanceof JCEFBrowser) {
		      		browser.loadURL(editor.getPreviewURL().toString());
		      	}
		      	if (pane.getSelectedComponent() instanceof TextEditor) {
		      		((TextEditor)pane.getSelectedComponent()).getEditorTextArea().requestFocusInWindow();
		      	}
		      } );

		    	if (SwingUtilities.isEventDispatchThread()) {
						// The viewport callback switches the wrapper to its preview tab and loads
						// the preview URL.
						editor.setViewport(() -> {
								previewTabbedPane.setSelectedIndex(1);
								browser.loadURL(editor.getPreviewURL().toString());
						} );
		    	}
		    	if (previewTabbedPane.getTabCount() > -1) {
						// The wrapper always starts on the source tab.
						previewTabbedPane.setSelectedIndex(0); // select the edit tab (first tab)
					}
	    	} else {
	    		// Tab name for editors that have no file comes from the editor's own name.
	    		if (editor.getFile() == null) {
	    			addCustomTab(editorsTabFolder, editor.getName(), editor.getIcon(), editor);
	    		} else {
	    			addCustomTab(editorsTabFolder, editor.getFile().getFilename(), editor.getIcon(), editor);
	    		}
	    	}
	      // addCustomTab already selects a new tab, but when it skipped a duplicate this selects
	      // the last tab instead.
	      editorsTabFolder.setSelectedIndex(editorsTabFolder.getTabCount() - 1);
	
	      doOpenEditor = true;
	      
	      // Only editors opened here are recorded, so getEditorIfOpened cannot find them
	      // otherwise.
	      openEditors.add(new WeakReference<>(editor));
	   }
	
	    // The flag is reset before editorOpened, so selection changes made during that call record
	    // history again.
	    suppressHistory = false;
	    if (doOpenEditor) {
	      editor.editorOpened();
	    }
		}
	}

	/**
	 * A utility method to clear the global keyboard focus owner.
	 */
	private void clearKeyboardFocus() {
		// Any exception is logged by its message only, and the caller carries on.
		KeyboardFocusManager manager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
		try {
			manager.clearGlobalFocusOwner();
		} catch (Exception ex) {
			Log.error(ex.getMessage());
		}
	}

	@Override
	public void shadowDatalistRemoved(final DataList datalist) {
		
	}

	@Override
	public void shadowPalFileRemoved(final PalFile file) {
		// A shadow file removal is handled like an ordinary removal with trash set to false.
		palFileRemoved(file, false);
	}
	
	@Override
	public void palClosed(final Pal pal) {
		// Editors are flushed before their tabs are removed.
		PalbuilderModel.getInstance().flushEditors();
		if (! SwingUtilities.isEventDispatchThread()) {
			// Most actions are invoked from the GUI thread, but some are not.  Invoke on EDT.
		  try {
				// invokeAndWait blocks until every tab is gone, so lastUsedComponent is cleared
				// only after the tab pane is empty. An interrupt or failure is printed and the
				// method continues.
				SwingUtilities.invokeAndWait(() -> removeAll() );
			} catch (InterruptedException | InvocationTargetException e) {
				e.printStackTrace();
			}
		} else {
			removeAll();
		}
		// Prevents the next selection from registering a closed editor with Navigation.
		lastUsedComponent = null;
	}

	@Override
	public void palDataAdded(final Data data, final boolean parent) {}

	@Override
	public void palDataChanged(final Data oldData, final Data newData) {
	}

	@Override
	public void palDataListAdded(final DataList datalist, final boolean parent) {}

	@Override
	public void palDataListChanged(final DataList datalist, final String oldName) {
		// Update any tabs that may be open for the old name
		SwingUtilities.invokeLater(() -> {
			// Only data list editors placed directly in a tab are checked, matched by the tab
			// title equal to oldName.
			for (int i = 0; i < editorsTabFolder.getTabCount(); i++) {
				Object c = editorsTabFolder.getComponentAt(i);
				if (c instanceof DatalistEditor &&
					oldName.equals(editorsTabFolder.getTitleAt(i))) {
					editorsTabFolder.setTitleAt(i, datalist.getName());
				}
			}
		} );
	}

	@Override
	public void palDataListRemoved(final DataList datalist, final boolean trash) {
		// Trash the tabs that have this Datalist open
		SwingUtilities.invokeLater(() -> {
			// Matches data list editor tabs by title. The weak reference is dropped after the tab
			// is removed.
			for (int i = 0; i < editorsTabFolder.getTabCount(); i++) {
				Object c = editorsTabFolder.getComponentAt(i);
				if (c instanceof DatalistEditor &&
					datalist.getName().equals(editorsTabFolder.getTitleAt(i))) {
					editorsTabFolder.remove(i);
					removeOpenedEditorReference(c);
				}
			}
		} );
	}
	
	private void removeOpenedEditorReference(final Object e) {
		// Removes only the first reference whose referent is the same object as e. Identity is
		// used, not equals.
		for (Iterator<WeakReference> i = openEditors.iterator(); i.hasNext();) {
			WeakReference wr = i.next();
			if (wr.get() == e) {
				i.remove();
				break;
			}
		}
	}

	@Override
	public void palDataRemoved(final Data data) {
	}

	@Override
	public void palDatasetAdded(final Dataset dataset, final boolean parent) {}

	@Override
	public void palDatasetChanged(final Dataset oldDataset,
			final Dataset newDataset) {
		// Update any tabs that may be open for the old name
		Runnable runnable = new Runnable() {
				@Override
				public void run() {
					// Compares against the CustomTab header name rather than the tab title, and
					// renames both the header and the viewer's dataset.
					for(int i = 0; i < editorsTabFolder.getTabCount(); i++) {
						Object c = editorsTabFolder.getComponentAt(i);
						String tabTitle = ((CustomTab)editorsTabFolder.getTabComponentAt(i)).getTabName();
						String oldDatasetName = oldDataset.getName();
						String newDatasetName = newDataset.getName();
						if(c instanceof DatasetViewer &&
							oldDatasetName.equals(tabTitle)) {
							((CustomTab)editorsTabFolder.getTabComponentAt(i)).setTabName(newDatasetName);
							((DatasetViewer)c).datasetUpdate(oldDatasetName, newDatasetName);
						}
					}
				}
			};
		// Runs at once on the event dispatch thread, and otherwise is queued on it without
		// waiting.
		if (SwingUtilities.isEventDispatchThread()) {
			runnable.run();
		} else {
			SwingUtilities.invokeLater(runnable);
		}
	}

	@Override
	public void palDatasetRemoved(final Dataset dataset, final boolean trash) {
		// Removal is matched by the dataset's current name.
		palDatasetClose(dataset.getName());
	}
	
	/**
	 * Closes every dataset viewer tab whose header name equals datasetName, on the event dispatch
	 * thread.
	 */
	public void palDatasetClose(final String datasetName) {
		// Trash the tabs that have this Dataset open
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				for(int i = 0; i < editorsTabFolder.getTabCount(); i++) {
					Object c = editorsTabFolder.getComponentAt(i);
					String tabTitle = ((CustomTab)editorsTabFolder.getTabComponentAt(i)).getTabName();
					if(c instanceof DatasetViewer &&
						datasetName.equals(tabTitle)) {
						removeOpenedEditorReference(c);
						editorsTabFolder.remove(i);
					}
				}
			}
		};
		if (SwingUtilities.isEventDispatchThread()) {
			runnable.run();
		} else {
			SwingUtilities.invokeLater(runnable);
		}
  }

	@Override
	public void palDataviewAdded(final Dataview dataview, final boolean parent) {}

	@Override
	public void palDataviewChanged(final Dataview oldDataview,
			final Dataview newDataview) {

	}

	@Override
	public void palDataviewRemoved(final Dataview dataview) {}

	@Override
	public void palReadmeAdded(final boolean parent) {}

	@Override
	public void palSecureFieldsAdded(final boolean parent) {}

	@Override
	public void palFileAdded(final PalFile file, final boolean parent) {}

	@Override
	public void palFileChanged(final PalFile file, final String oldName) {
		/*
		 * Need to close the editor and open a new one if the EditorFile is no longer a valid
		 * combination of Pal file and WorkflowType. For example changing the Workflow type
		 * requires a new editor since the text editor uses different keywords and does not
		 * support other components.
		 */
		SwingUtilities.invokeLater(() -> {
			// Matches an editor to the changed file by filename, after unwrapping preview
			// wrappers.
			for (int i = 0; i < editorsTabFolder.getTabCount(); i++) {
				Object c = editorsTabFolder.getComponentAt(i);
				if (c instanceof JTabbedPane) {
					Component[] comps = ((JTabbedPane) c).getComponents();
					if (comps != null && comps.length > 0) {
						c = comps[0];
					}
				}
				boolean reloaded;
				if (c instanceof AbstractEditor) {
					reloaded = false;
					AbstractEditor editor = (AbstractEditor)c;
					if (editor.getFile() != null && editor.getFile().getFilename().equals(file.getFilename())) {
						FileType type = FileType.getFileType(file);
						// Acts only when the file type is unchanged. Otherwise this handler leaves
						// the tab alone.
						if (type == FileType.getFileType(editor.getFile())) {
			  			CustomTab tab = (CustomTab) editorsTabFolder.getTabComponentAt(i);
			  			// Syncs the header with the editor file's current name, for example after
			  			// a rename.
			  			if (! tab.getTabName().equals(editor.getFile().getFilename())) {
			  				tab.setTabName(editor.getFile().getFilename());
			  			}
							/*
							 * Check to see if the type info needs to be updated.
							 */
							if (file instanceof Email && editor instanceof TextEditor) {
								TextEditor teditor = (TextEditor)editor;
								Email email = (Email)file;
								// Reopens when text-ness and the API selection manager disagree.
								// For example, an email that became text while its editor still
								// has a manager is reopened.
								if ((email.isText() && teditor.getAPISelectionManager() != null) ||
										(! email.isText() && teditor.getAPISelectionManager() == null)) {
									// Need to reopen the editor to update the APISelectionManager
									PalbuilderModel.getInstance().getEditors().remove(file);
									removeOpenedEditorReference(teditor);
									// Reopening takes the file out of the model's editor map and
									// drops its reference before openInEditor, so a new editor is
									// created with the same parent flag.
									PalbuilderModel.getInstance().openInEditor(file, teditor.isParent());
									reloaded = true;
								}
							} else if (file instanceof Workflow && editor instanceof TextEditor) {
								TextEditor textEditor = (TextEditor)editor;
								EditorFile editorFile = textEditor.getEditorFile();
								Workflow workflow = (Workflow) file;
								// A changed workflow type also reopens the editor. parseSync then
								// runs on the old editor whether or not it was reopened.
								if (editorFile.getWorkflowType() != WorkflowType.getWorkflowType(workflow.getWorkflowType())) {
									// Need to reopen the editor to update the type
									PalbuilderModel.getInstance().getEditors().remove(file);
									removeOpenedEditorReference(textEditor);
									PalbuilderModel.getInstance().openInEditor(file, textEditor.isParent());
									reloaded = true;
								}
								textEditor.parseSync();
							}
							// An editor that was not replaced is told the file changed, and the
							// file joins the model's changed set.
							if (! reloaded) {
								if (! SwingUtilities.isEventDispatchThread()) {
									SwingUtilities.invokeLater(editor::fileChanged);
								} else {
									editor.fileChanged();
								}
		   					PalbuilderModel.getInstance().addToChangedFiles(file);
							}
							// Stops after the first matching editor of the same type.
							break;
						}
					}
				}
			}
		} );
	}

	@Override
	public void palFileRemoved(PalFile file, boolean trash) {
		SwingUtilities.invokeLater(() -> {
			// The size is captured once, and the loop breaks right after a removal, so indices
			// stay valid.
			final int size = editorsTabFolder.getTabCount();
			for (int i = 0; i < size; i++) {
				Object c = editorsTabFolder.getComponentAt(i);
				if (c instanceof JTabbedPane) {
					Component [] comps = ((JTabbedPane)c).getComponents();
					if (comps != null && comps.length > 0) {
						c = comps[0];
					}
				}
				if (c instanceof AbstractEditor) {
					AbstractEditor abstractEditor = (AbstractEditor)c;
					// Matches by identity with the removed file object. Editors are flushed before
					// the tab goes.
					if (abstractEditor.getFile() == file) {
						removeOpenedEditorReference(abstractEditor);
						PalbuilderModel.getInstance().flushEditors();
						editorsTabFolder.remove(i);
						break;
					}
				}
			}
		} );
	}
	
	@Override
	public void palFileOpened(PalFile file) {
		
	}

  @Override
  public void closeAbstractEditor(AbstractEditor editor) {
    // Order: drop the reference, notify the editor, unregister its file from the model, then
    // remove the tab.
    removeOpenedEditorReference(editor);
    editor.editorClosed();
    PalbuilderModel.getInstance().getEditors().remove(editor.getFile());
    // The editor must still be attached. Its grandparent is a tab pane only when it sits in a
    // preview wrapper, and then the whole wrapper tab is removed.
    if (editor.getParent().getParent() instanceof JTabbedPane) {
    	editorsTabFolder.remove(editor.getParent());
    } else {
    	editorsTabFolder.remove(editor);
    }
    if (editorsTabFolder.getTabCount() == 0) {
    	PalbuilderModel.getInstance().getWorkbench().hideOutlineView();
    }
  }

	@Override
	public void palFolderAdded(final Folder folder, final boolean parent) {}

	@Override
	public void palFolderRemoved(final Folder folder) {}

	@Override
	public void palFolderRenamed(final Folder folder, final String oldName) {}

	@Override
	public void palOpened(final Pal pal) {}

	@Override
	public void parentUpdated(Pal parent) {}

  @Override
  public void closeEditorView(EditorViewPane editorView, Object cookie) {
    // cookie is cast to Component and removed from the tab pane, so it must be the tab's
    // component.
    removeOpenedEditorReference(editorView);
    editorsTabFolder.remove((Component) cookie);
  }
  
	@Override
	public void setEditorViewPanesEnabled(boolean enabled) {
		// Only live view panes are changed. If the referent is collected between the two get
		// calls, requireNonNull throws.
		for (Iterator<WeakReference> i = openEditors.iterator(); i.hasNext();) {
			WeakReference wr = i.next();
			if (wr.get() instanceof EditorViewPane) {
				((EditorViewPane)Objects.requireNonNull(wr.get())).setEditEnabled(enabled);
			}
		}
	}

  /**
   * Returns the text editors in tab order, unwrapping preview wrappers, as a new list separate
   * from the openEditors field.
   */
  public List<TextEditor> getOpenEditorOrder() {
    List<TextEditor> openEditors = new ArrayList<>();
    Runnable task = () -> {
      for (Component item : editorsTabFolder.getComponents()) {
        if (item instanceof JTabbedPane) {
          Component[] comps = ((JTabbedPane) item).getComponents();
          if (comps != null && comps.length > 0) {
            item = comps[0];
          }
        }
        if (item instanceof TextEditor) {
          openEditors.add((TextEditor) item);
        }
      }
    };
    // The tab pane is read only on the event dispatch thread, and other callers block until it is
    // done. On interrupt or failure the list may come back partial or empty.
    if (SwingUtilities.isEventDispatchThread()) {
      task.run();
    } else {
      try {
        SwingUtilities.invokeAndWait(task);
      } catch (InterruptedException | InvocationTargetException e) {
        e.printStackTrace();
      }
    }
    return openEditors;
  }

}
