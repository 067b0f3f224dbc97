/*
 * Keeps a singleton, bounded history of editor locations for back and forward moves, plus the two
 * Swing actions that drive them. Each entry records the pal, the parent flag, the file name, the
 * file type and the caret offset, and a pointer marks the current entry. register adds an entry
 * and moves the pointer to the end. back and forward move the pointer, reopen that entry, and drop
 * any entry that no longer opens. All three update which actions are enabled.
 */
package com.soldalix.palbuilder.webstart.ui.editors;

import com.veldalor.pal.PalFile;
import com.soldalix.palbuilder.webstart.model.FileType;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.ui.actions.SwingSupportAction;
import com.soldalix.palbuilder.webstart.ui.icons.IconCache;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Action;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * Navigation.
 *
 *
 */
public final class Navigation
{

	/** Maximum number of forward/backward elements to cache. */
	private final static int MAX_HISTORY_SIZE = 50;

	/** Singleton instance. */
	private static Navigation instance = new Navigation();

	/** Cache for forward/backward navigation. */
	private List<NavigationKey> navigationHistory = new LinkedList<NavigationKey>();

	/** Navigation pointer. */
	private int pointer;

	/**
	 * Calls forward(). The constructor sets its name, tooltip, icon and accelerator, which is
	 * Right arrow with the platform menu shortcut modifier plus Alt.
	 */
	private SwingSupportAction forwardAction = new SwingSupportAction()
	{

		@Override
		public void actionPerformed(final ActionEvent e)
		{
			forward();
		}

	};

	private SwingSupportAction backwardAction;

	/**
	 * A pointer of -1 means there is no current entry. backwardAction is created before clear() so
	 * the queued reset can disable both actions.
	 */
	private Navigation()
	{
		pointer = -1;
		forwardAction.putValue(Action.NAME, "Forward");
		forwardAction.putValue(Action.SHORT_DESCRIPTION, "Move forward");
		forwardAction.putValue(Action.ACCELERATOR_KEY, 
				KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 
						Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx() 
						| InputEvent.ALT_DOWN_MASK));
		forwardAction.putValue(Action.SMALL_ICON, IconCache.getInstance().get("forward"));
		backwardAction = new SwingSupportAction()
		{
			@Override
			public void actionPerformed(final ActionEvent e)
			{
				back();
			}

		};
		backwardAction.putValue(Action.NAME, "Backward");
		backwardAction.putValue(Action.SHORT_DESCRIPTION, "Move backward");
		backwardAction.putValue(Action.ACCELERATOR_KEY, 
				KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 
						Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx() 
						| InputEvent.ALT_DOWN_MASK));
		backwardAction.putValue(Action.SMALL_ICON, IconCache.getInstance().get("backward"));
		clear();
	}

	/**
	 * Get instance.
	 *
	 * @return instance
	 */
	public static Navigation getInstance()
	{
		return instance;
	}

	/**
	 * Clear navigation history.
	 */
	public void clear()
	{
		// Deferred with invokeLater so the reset runs on the event dispatch thread, which register
		// asserts it is on. A caller on another thread sees the history empty only after queued
		// events have run.
		SwingUtilities.invokeLater(new Runnable()
		{

			@Override
			public void run()
			{
				forwardAction.setEnabled(false);
				backwardAction.setEnabled(false);
				navigationHistory.clear();
				pointer = -1;
			}
		});
	}

	/**
	 * Register navigation change with the current caret position.
	 *
	 * @param editor text-editor
	 */
	public void register(final TextEditor editor)
	{
		register(editor, -1);
	}

	/**
	 * Register navigation change.
	 *
	 * @param editor text-editor (must not be {@code null})
	 * @param position caret position, or -1 for the current caret position
	 */
	public void register(final TextEditor editor, final int position)
	{
		assert (SwingUtilities.isEventDispatchThread()) : "Invalid thread access";
		PalbuilderModel model = PalbuilderModel.getInstance();

		// register new caret position
		if (pointer < 0)
		{
			// The first registration after a clear moves the pointer from -1 to 0, so the trimming
			// check below compares the size against 1.
			pointer = 0;
		}

		// This applies only after a move back, when entries lie beyond the pointer. For example,
		// with size 5 and pointer 1 the list is cut to its first 3 entries (indices 0 to 2).
		if (navigationHistory.size() > pointer + 1)
		{
			navigationHistory = navigationHistory.subList(0, pointer + 2);
		}

		// The key takes the parent pal when the editor is a parent editor, and the model's pal
		// otherwise.
		NavigationKey key = new NavigationKey(editor.parent ? model.getParentPal()
				: model.getPal(), editor.parent);

		PalFile file = editor.getFile();

		key.setFileName(file.getFilename());

		key.setFileType(FileType.getFileType(file));

		key.setCaret(-1 == position ? editor.getEditorTextArea().getCaretPosition() : position);

		// A location equal to the last entry is not added again, so repeated registrations of one
		// spot (as in Outline's paired calls) leave one entry.
		if (navigationHistory.isEmpty()
				|| !(navigationHistory.get(navigationHistory.size() - 1)).equals(key))
		{
			navigationHistory.add(key);
			// Caps the history at 50 entries; the 51st add drops the oldest entry at index 0.
			if (navigationHistory.size() > MAX_HISTORY_SIZE)
			{
				navigationHistory.remove(0);
			}
		}
		// The pointer moves to the last index even when the key was a duplicate and nothing was
		// added.
		pointer = navigationHistory.size() - 1;

		forwardAction.setEnabled(false);
		backwardAction.setEnabled(navigationHistory.size() > 1);

	}

	/**
	 * Steps the pointer back and opens that entry. If it fails to open, the entry is removed and
	 * the method recurses. Example: with [A,B,C] and pointer 2, if B fails the pointer becomes 1,
	 * the list becomes [A,C], and the recursion opens A at 0.
	 */
	private void back()
	{
		if (pointer > 0)
		{
			pointer--;

			NavigationKey key = navigationHistory.get(pointer);
			if (!open(key))
			{
				navigationHistory.remove(pointer);
				back();
				return;
			}
		}

		backwardAction.setEnabled(pointer > 0);
		forwardAction.setEnabled(pointer < navigationHistory.size() - 1);
	}

	/**
	 * On failure the entry is removed and the pointer is stepped back, so the recursion retries
	 * the same index, which now holds the next entry. Example: with [A,B,C] and pointer 0, if B
	 * fails the list becomes [A,C] and C opens at index 1.
	 */
	private void forward()
	{
		if (pointer < navigationHistory.size() - 1)
		{
			pointer++;

			NavigationKey key = navigationHistory.get(pointer);
			if (!open(key))
			{
				navigationHistory.remove(pointer);
				pointer--;
				forward();
				return;
			}
		}

		backwardAction.setEnabled(pointer > 0);
		forwardAction.setEnabled(pointer < navigationHistory.size() - 1);
	}

	/**
	 * Returns true only when the file is found, an editor opens, and the caret is within the
	 * buffer; a caret equal to the buffer length (end of text) is accepted.
	 */
	private boolean open(final NavigationKey key)
	{
		// retrieve resource for key
		PalFile file = FileType.getFileFromPal(key.pal,key.getFileType(), key.getFileName());

		if (null != file)
		{
			TextEditor editor = (TextEditor) PalbuilderModel.getInstance()
					.openInEditor(file, key.parent);

			if (null != editor && key.getCaret() <= editor.getEditorTextArea().getBuffer().getLength())
			{
				editor.getEditorTextArea().moveCaretPosition(key.getCaret());
				editor.getEditorTextArea().requestFocusInWindow();
				return true;
			}
		}
		return false;
	}

	/**
	 * Get backwardAction.
	 *
	 * @return backwardAction
	 */
	public SwingSupportAction getBackwardAction()
	{
		return backwardAction;
	}

	/**
	 * Get forwardAction.
	 *
	 * @return forwardAction
	 */
	public SwingSupportAction getForwardAction()
	{
		return forwardAction;
	}

}
