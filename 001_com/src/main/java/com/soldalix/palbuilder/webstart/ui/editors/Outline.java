package com.soldalix.palbuilder.webstart.ui.editors;

import com.veldalor.pal.PalFile;
import com.soldalix.palbuilder.editor.textarea.EditorTextArea;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.ui.icons.IconCache;
import com.soldalix.palbuilder.webstart.ui.themes.ThemeSwitchListener;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.Future;

import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Model. Can be used to show structural elements of the associated texteditor.
 * 
 * 
 */
public abstract class Outline extends JPanel implements ActionListener
{
	protected final DefaultMutableTreeNode rootNode;
	protected final JTree tree;
	protected final AbstractEditor editor;
	/**
	 * -1 means no line processed yet, so the first caret event with a positive line always updates
	 * the selection.
	 */
	private int prevLine;
	private final JToggleButton bySourceButton;
	private final JToggleButton byNameButton;

	protected final JPanel buttonPanel;

	protected int clicksToNavigate;

	/**
	 * Last submitted reparse, kept so a newer update() can cancel it.
	 */
	private Future<?> reparsingFuture;

	public Outline(final AbstractEditor editor)
	{
		super(new BorderLayout());
		boolean sortByName = PalbuilderModel.getInstance().getLocalConfiguration()
				.isOutlineSortAlphabetically();

		bySourceButton = new JToggleButton(IconCache.getInstance().get("by-source"), !sortByName);
		bySourceButton.setToolTipText("Sort By Source");

		byNameButton = new JToggleButton(IconCache.getInstance().get("by-name"), sortByName);
		byNameButton.setToolTipText("Sort By Name");
		
		// The group makes the two sort buttons mutually exclusive. Either one firing calls
		// update() through actionPerformed.
		ButtonGroup group = new ButtonGroup();
		group.add(byNameButton);
		group.add(bySourceButton);

		bySourceButton.addActionListener(this);
		byNameButton.addActionListener(this);

		prevLine = -1;
		this.editor = editor;
		rootNode = new DefaultMutableTreeNode(editor.getFile().getFilename());
		tree = new JTree(rootNode);
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		add(new JScrollPane(tree), BorderLayout.CENTER);

		MouseListener defaultMouseListener = new MouseAdapter()
		{
			@Override
			public void mouseClicked(final MouseEvent e)
			{
				TreePath path = tree.getSelectionPath();
				if (null != path)
				{
					// The click count must equal clicksToNavigate exactly. With the default of 2,
					// single and triple clicks do not navigate.
					if (SwingUtilities.isLeftMouseButton(e)
							&& e.getClickCount() == clicksToNavigate)
					{
						DefaultMutableTreeNode node = (DefaultMutableTreeNode) path
								.getLastPathComponent();
						fireNavigationEvent(node);
					}
				}

			}
		};
		tree.addMouseListener(defaultMouseListener);

		buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 1));
		buttonPanel.add(bySourceButton);
		buttonPanel.add(byNameButton);
		add(buttonPanel, BorderLayout.SOUTH);

		tree.setCellRenderer(new OutlineCellRenderer());
		clicksToNavigate = 2;

		// Lets the panel react to look-and-feel changes made through UIManager.
		UIManager.addPropertyChangeListener(new ThemeSwitchListener(this));
	}

	/**
	 * fires navigation event resulting from click or double click
	 * 
	 * @param node
	 *            - tree node under click
	 */
	private void fireNavigationEvent(DefaultMutableTreeNode node)
	{
		Object o = node.getUserObject();
		if (o instanceof OutlineItem && editor instanceof TextEditor)
		{
			OutlineItem item = (OutlineItem) o;
			int line = item.getStart();
			int column = item.getColumn();
			// Items with a negative start line have no position and are not navigated to.
			if (line >= 0)
			{
				EditorTextArea area = ((TextEditor) editor).getEditorTextArea();
				// The position is registered both before and after the caret move, so Backward
				// returns to where the user was before the jump.
				Navigation.getInstance().register((TextEditor) editor);
				// A column below 1 places the caret at the line start. Otherwise the column is
				// added as an offset from the line start.
				if (column < 1)
					area.moveCaretPosition(area.getLineStartOffset(line));
				else
					area.moveCaretPosition(area.getLineStartOffset(line) + column);
				Navigation.getInstance().register((TextEditor) editor);
				area.requestFocusInWindow();
			}

		}

	}

	/**
	 * allows removing buttons
	 */
	protected void removeSortButtons()
	{
		buttonPanel.remove(bySourceButton);
		buttonPanel.remove(byNameButton);
	}
	
	/**
	 * resets panel if visible
	 */
	public void reset()
	{
		// Hidden panels are not refreshed. When visible, the sort buttons are re-synced from the
		// stored configuration before rebuilding.
		if (isVisible())
		{
			if (byNameButton != null && byNameButton.isVisible())
			{
				boolean outlineSortAlphabetically = PalbuilderModel.getInstance()
						.getLocalConfiguration().isOutlineSortAlphabetically();
				byNameButton.setSelected(outlineSortAlphabetically);
				bySourceButton.setSelected(!outlineSortAlphabetically);
			}
			update();
		}
	}

	/**
	 * Update model in asynchronous thread.
	 */
	public void update()
	{

		// Cancel any pending reparsing
		if (reparsingFuture != null)
		{
			// Interrupts a reparse still running. A reparse that already finished may still have
			// queued its tree rebuild.
			reparsingFuture.cancel(true);
			reparsingFuture = null;
		}

		// Create a (asynchronous) runnable
		Runnable r = () -> {

			// Re-parse to get new outline
			List<OutlineItem> items = reparse();
			
			// Asynchronous execution in EDT
			SwingUtilities.invokeLater(() -> {

				// Leave exceptions up to uncaughtexception handler
				DefaultTreeModel model = (DefaultTreeModel) tree.getModel();

				// Clear all children
				rootNode.removeAllChildren();

				// Add items
				if (null != items)
				{
					for (OutlineItem item : items)
					{
						DefaultMutableTreeNode node = new DefaultMutableTreeNode(item);

						
						// The sort mode is read on the event dispatch thread while the tree is
						// rebuilt. Source order appends; name order inserts in sorted position.
						if (bySourceButton.isSelected())
						{
							rootNode.add(node);
						}
						else
							insertNode(rootNode, node);
					}
				}

				// Notify model that structure has changed
				model.nodeStructureChanged(rootNode);
			});
		};

		// Submit task
		reparsingFuture = TextEditor.getExecutorService().submit(r);
	}

	/**
	 * Get model items.
	 * 
	 * @return items or {@code null}
	 */
	protected abstract List<OutlineItem> reparse();

	/**
	 * Gets editor text area.
	 * 
	 * @return editor text area or {@code null} if not a text editor
	 */
	protected EditorTextArea getTextArea()
	{
		if (editor instanceof TextEditor)
			return ((TextEditor) editor).getEditorTextArea();
		return null;
	}

	/**
	 * File name has been updated.
	 */
	void fileNameUpdated()
	{
		rootNode.setUserObject(editor.getFile().getFilename());
		DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
		model.nodeStructureChanged(rootNode);
	}

	/**
	 * Update selected tree item based on current caret position.
	 * 
	 * @param line
	 *            - current caret line position
	 * @param column
	 *            - current caret column position
	 */
	public void caretPositionChanged(final int line, final int column)
	{
		// Only positive line numbers are handled. A repeated line is skipped to avoid reselecting
		// the same node.
		if (line > 0)
		{
			if (line != prevLine)
			{
				// Search function for caret position
				boolean selectionMade = false;

				// Only direct children of the root are searched, and the first item whose range
				// contains the line wins. Both bounds are inclusive.
				for (int i = 0; i < rootNode.getChildCount(); i++)
				{
					DefaultMutableTreeNode node = (DefaultMutableTreeNode) rootNode.getChildAt(i);

					Object o = node.getUserObject();

					if (o instanceof OutlineItem)
					{
						OutlineItem function = (OutlineItem) o;
						if (function.getStart() <= line && function.getEnd() >= line)
						{
							TreePath path = new TreePath(node.getPath());
							tree.setSelectionPath(path);
							tree.scrollPathToVisible(path);
							selectionMade = true;
							break;
						}
					}
				}

				if (!selectionMade)
				{
					// not within any function - clear possible old selection
					tree.clearSelection();
				}
				// Remembered even when no item matched, so moves within that line do nothing
				// further.
				prevLine = line;
			}
		}
	}

	/**
	 * invoked when the user selects a sorting method
	 * 
	 * @param e
	 *            - the ActionEvent
	 */

	@Override
	public void actionPerformed(ActionEvent e)
	{
		update();
	}

	/**
	 * inserts node in a sorted order
	 * 
	 * @param parent
	 *            - the parent node
	 * @param node
	 *            - the new node to be inserted
	 */

	private synchronized void insertNode(DefaultMutableTreeNode parent,
										 DefaultMutableTreeNode node)
	{
		DefaultMutableTreeNode child;
		int idx = -1;
		Object object = node.getUserObject();
		for (int i = 0; i < parent.getChildCount(); i++)
		{
			child = (DefaultMutableTreeNode) parent.getChildAt(i);
			Object childObject = child.getUserObject();
			// Ordering uses String.compareTo on toString(), which is case-sensitive, so "Zeta"
			// sorts before "alpha". A node equal to an existing name goes after it. Example:
			// children "a", "c"; inserting "b" lands at index 1.
			if (object.toString().compareTo(childObject.toString()) < 0)
			{
				idx = i;
				break;
			}
		}
		if (idx != -1)
		{
			parent.insert(node, idx);
		}
		else
		{
			parent.add(node);
		}
	}
	
	/**
	 * Default renderer for outline nodes.
	 * 
	 */
	protected class OutlineCellRenderer extends DefaultTreeCellRenderer
	{

		@Override
		public Component getTreeCellRendererComponent(final JTree tree, final Object value,
													  final boolean sel, final boolean expanded,
													  final boolean leaf, final int row,
													  final boolean hasFocus)
		{
			DefaultTreeCellRenderer component = (DefaultTreeCellRenderer) super.getTreeCellRendererComponent(
					tree, value, sel, expanded, leaf, row, hasFocus);

			if (value instanceof DefaultMutableTreeNode)
			{
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
				Icon icon = getNodeIcon(node);
				if (null != icon)
				{
					component.setIcon(icon);
				}
			}
			return component;
		}

		protected Icon getNodeIcon(final DefaultMutableTreeNode node)
		{
			// Only the root node gets an icon here, taken from the editor's file. Other nodes keep
			// the default renderer icon unless a subclass overrides this.
			if (node.getLevel() == 0)
			{
				// root node
				PalFile file = editor.getFile();
				if (null != file)
				{
					return IconCache.getInstance().get(file);
				}
			}
			return null;
		}
	}

	/**
	 * Returns the clicksToNavigate.
	 * 
	 * @return the clicksToNavigate
	 */
	public int getClicksToNavigate()
	{
		return clicksToNavigate;
	}

	/**
	 * Sets the clicksToNavigate.
	 * @param clicksToNavigate the clicksToNavigate to set
	 */
	public void setClicksToNavigate(final int clicksToNavigate)
	{
		this.clicksToNavigate = clicksToNavigate;
	}
	
	
    /**
     * Expand all nodes in the tree
     *
     * @param parent The path (to the parent component)
     */
    
    protected void expandAllNodes(TreePath parent) {
        // Traverse children
        TreeNode node = (TreeNode)parent.getLastPathComponent();
        if (node.getChildCount() >= 0) {
            for (Enumeration e = node.children(); e.hasMoreElements(); ) {
                TreeNode n = (TreeNode)e.nextElement();
                TreePath path = parent.pathByAddingChild(n);
                // Children are handled before their parent.
                expandAllNodes(path);
            }
        }
        
        // Expansion or collapse must be done bottom-up
        tree.expandPath(parent);

    }
    
    /**
     * Collapse all nodes in the tree
     *
     * @param parent The path (to the parent component)
     */
    
    protected void collapseAllNodes(TreePath parent) {        
        // Traverse children
        TreeNode node = (TreeNode)parent.getLastPathComponent();
        if (node.getChildCount() >= 0) {
            for (Enumeration e = node.children(); e.hasMoreElements(); ) {
                TreeNode n = (TreeNode)e.nextElement();
                TreePath path = parent.pathByAddingChild(n);

                collapseAllNodes(path);
            }
        }
        
        // Expansion or collapse must be done bottom-up
        tree.collapsePath(parent);
    }
	

}
