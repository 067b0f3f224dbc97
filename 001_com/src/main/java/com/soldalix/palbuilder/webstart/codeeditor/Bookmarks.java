/*
 * Edits the bookmark lists held by each PalFile and keeps the views in step. Toggle, the mnemonic
 * menu and the removal methods change the lists through add and removeIf, then call changed, which
 * refreshes the current editor's gutter and the table. The change listener rebuilds the table
 * whenever a pal or file is opened, removed or closed. Table rows carry their Info in column 0,
 * and every navigate path reads it back to open the file and place the caret. With no pal open,
 * palFiles is empty, so every operation does nothing.
 */
package com.soldalix.palbuilder.webstart.codeeditor;

import com.veldalor.pal.Bookmark;
import com.veldalor.pal.Pal;
import com.veldalor.pal.PalFile;
import com.soldalix.palbuilder.editor.textarea.EditorTextArea;
import com.soldalix.palbuilder.webstart.model.FileType;
import com.soldalix.palbuilder.webstart.model.PalChangeListener;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.ui.PalChangeAdaptor;
import com.soldalix.palbuilder.webstart.ui.editors.AbstractEditor;
import com.soldalix.palbuilder.webstart.ui.editors.Navigation;
import com.soldalix.palbuilder.webstart.ui.editors.TextEditor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

/**
 * The user's bookmarks over all files of the open pal. Each file keeps its own bookmarks (type
 * BOOKMARK, 1-based lines, a digit character as mnemonic or 0); this class changes them, moves the
 * caret to them and keeps the open editor's gutter and the bookmarks table up to date.
 */
public class Bookmarks {

	/**
	 * Created eagerly, and the only instance, since the constructor is private.
	 */
	private static final Bookmarks instance = new Bookmarks();

	/**
	 * Null until createBookmarksView is called; reload does nothing until then.
	 */
	private BookmarksView view;
	/**
	 * The last dialog opened; showBookmarks checks its visibility to close it instead of opening
	 * another.
	 */
	private JDialog navigator;

	private final PalChangeListener listener = new PalChangeAdaptor() {
		@Override
		public void palFileOpened(PalFile palFile) {
			reload();
		}

		@Override
		public void palFileRemoved(PalFile palFile, boolean fromExisting) {
			reload();
		}

		@Override
		public void palOpened(Pal pal) {
			reload();
		}

		@Override
		public void palClosed(Pal pal) {
			reload();
		}
	};

	/**
	 * One row of the bookmarks table: a bookmark and the file that holds it.
	 */
	public static class Info {
		private final PalFile file;
		private final Bookmark bookmark;

		Info(PalFile file, Bookmark bookmark) {
			this.file = file;
			this.bookmark = bookmark;
		}

		public PalFile getFile() {
			return file;
		}

		/** 1-based line. */
		public int getLine() {
			return bookmark.getLine();
		}

		public int getMnemonic() {
			return bookmark.getMnemonic();
		}

		public Bookmark.Type getType() {
			return bookmark.getType();
		}

		@Override
		public String toString() {
			// The mnemonic is stored as a character code: 51 shows as "3", and 0 shows as an empty
			// cell.
			return getMnemonic() > 0 ? String.valueOf((char) getMnemonic()) : "";
		}
	}

	private Bookmarks() {
	}

	public static Bookmarks getInstance() {
		return instance;
	}

	public PalChangeListener getListener() {
		return listener;
	}

	public void createBookmarksView(JPanel parent) {
		view = new BookmarksView(parent);
	}

	public static JTable createBookmarksTable() {
		JTable table = new JTable(new DefaultTableModel(new String[] { "Bookmark", "File", "Line" }, 0) {
			@Override
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		});
		table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.getTableHeader().setReorderingAllowed(false);
		table.getColumn("Bookmark").setPreferredWidth(70);
		table.getColumn("File").setPreferredWidth(300);
		table.getColumn("Line").setPreferredWidth(50);
		return table;
	}

	/**
	 * Shows the rows of the given file, or of every file when current is null.
	 */
	public static void reloadTable(List<Info> list, JTable table, PalFile current) {
		DefaultTableModel model = (DefaultTableModel) table.getModel();
		model.setRowCount(0);
		for (Info info : list) {
			// Files are compared by identity.
			if (current == null || info.getFile() == current) {
				// Column 0 holds the Info itself, shown through toString and cast back when
				// navigating.
				model.addRow(new Object[] { info, info.getFile(), info.getLine() });
			}
		}
	}

	/**
	 * Every bookmark of the open pal, file by file, in line order.
	 */
	public List<Info> getBookmarks() {
		List<Info> result = new ArrayList<>();
		for (PalFile file : palFiles()) {
			List<Bookmark> list = file.getBookmarks(Bookmark.Type.BOOKMARK);
			if (list != null) {
				// Sorts the list returned by the file into ascending line order.
				list.sort((a, b) -> a.getLine() - b.getLine());
				for (Bookmark bm : list) {
					result.add(new Info(file, bm));
				}
			}
		}
		return result;
	}

	/**
	 * Removes the bookmarks of the file, or of every file when file is null, and returns those
	 * that remain.
	 */
	public List<Info> removeBookmarks(PalFile file) {
		for (PalFile f : palFiles()) {
			if (file == null || f == file) {
				removeIf(f, 0, -1);
			}
		}
		// The result covers the whole pal, not only the file just cleared.
		return getBookmarks();
	}

	/**
	 * Sets or clears a plain bookmark on the 1-based line of the file.
	 */
	public void toggleBookmark(PalFile file, int line) {
		// Clears any bookmark on the line, digit or not; a plain one with mnemonic 0 is added only
		// when none was there.
		if (!removeIf(file, line, -1)) {
			add(file, line, 0);
		}
		changed(file);
	}

	/**
	 * Clears the bookmark of the 1-based line, or lets the user pick its digit from a menu shown at
	 * the given screen point.
	 */
	public void toggleMnemonicBookmark(final PalFile file, final int line, int screenX, int screenY) {
		// A bookmark already on the line is removed whatever its digit, and no menu is shown.
		if (removeIf(file, line, -1)) {
			changed(file);
			return;
		}
		JPopupMenu menu = new JPopupMenu("Bookmark");
		for (char c = '0'; c <= '9'; c++) {
			final char digit = c;
			JMenuItem item = new JMenuItem("Bookmark " + digit);
			// VK_0 plus the digit's offset gives VK_0 to VK_9, so typing the digit picks the item.
			item.setMnemonic(KeyEvent.VK_0 + (digit - '0'));
			item.addActionListener(e -> {
				// A digit marks one place in the pal: its earlier place is dropped
				for (PalFile f : palFiles()) {
					// The target file is skipped here because changed(file) follows the add below.
					if (removeIf(f, 0, digit) && f != file) {
						changed(f);
					}
				}
				add(file, line, digit);
				changed(file);
			});
			menu.add(item);
		}
		// The menu's owner is set before it is placed at the screen point and shown.
		menu.setInvoker(PalbuilderModel.getInstance().getTopFrame());
		menu.setLocation(screenX, screenY);
		menu.setVisible(true);
	}

	/**
	 * Goes to the bookmark whose digit was typed.
	 */
	public void navigate(char mnemonic) {
		for (Info info : getBookmarks()) {
			// The char is compared with the stored code; the first match in file and line order
			// wins.
			if (info.getMnemonic() == mnemonic) {
				navigate(info);
				return;
			}
		}
	}

	public void navigate(JTable table) throws CloneNotSupportedException {
		int row = table.getSelectedRow();
		if (row != -1) {
			navigate((Info) table.getValueAt(row, 0));
		}
	}

	public void navigate(KeyEvent e, JTable table) throws CloneNotSupportedException {
		if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			// Consumed so the table does not also handle Enter.
			e.consume();
			navigate(table);
		}
	}

	/**
	 * Opens or closes the bookmark navigator: all bookmarks of the pal, Enter or a double click
	 * goes to one.
	 */
	public void showBookmarks() {
		if (navigator != null && navigator.isVisible()) {
			// A second call while the dialog is showing closes it.
			navigator.dispose();
			return;
		}
		JFrame frame = PalbuilderModel.getInstance().getTopFrame();
		navigator = new JDialog(frame, "Bookmarks");
		final JTable table = createBookmarksTable();
		reloadTable(getBookmarks(), table, null);
		if (table.getRowCount() > 0) {
			// The first row is preselected so Enter works at once.
			table.setRowSelectionInterval(0, 0);
		}
		table.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					navigator.dispose();
				} else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					// The dialog is closed before the caret moves.
					navigator.dispose();
					navigateSelected(table);
				}
			}
		});
		table.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					navigator.dispose();
					navigateSelected(table);
				}
			}
		});
		navigator.getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
		navigator.setPreferredSize(new Dimension(450, 250));
		navigator.pack();
		navigator.setLocationRelativeTo(frame);
		navigator.setVisible(true);
	}

	private void navigateSelected(JTable table) {
		int row = table.getSelectedRow();
		if (row != -1) {
			navigate((Info) table.getValueAt(row, 0));
		}
	}

	/**
	 * Refreshes the bookmarks table.
	 */
	public void reload() {
		if (view != null) {
			// The bookmark list is gathered on the event thread, when the table reloads.
			SwingUtilities.invokeLater(() -> view.reload(getBookmarks()));
		}
	}

	private void navigate(Info info) {
		AbstractEditor editor = PalbuilderModel.getInstance().openInEditor(info.getFile(), false);
		if (editor instanceof TextEditor) {
			TextEditor textEditor = (TextEditor) editor;
			EditorTextArea area = textEditor.getEditorTextArea();
			int line = Math.min(info.getLine(), area.getLineCount()) - 1;
			// The editor is registered both before and after the caret moves.
			Navigation.getInstance().register(textEditor);
			area.moveCaretPosition(area.getLineStartOffset(Math.max(line, 0)));
			Navigation.getInstance().register(textEditor);
			area.requestFocusInWindow();
		}
	}

	private void add(PalFile file, int line, int mnemonic) {
		// Files with no list get a new one.
		if (file.getBookmarks() == null) {
			file.setBookmarks(new ArrayList<>());
		}
		Bookmark bm = new Bookmark(line, Bookmark.Type.BOOKMARK, null);
		bm.setMnemonic(mnemonic);
		file.getBookmarks().add(bm);
	}

	/**
	 * Removes the file's bookmarks on the line (0 = any line) with the mnemonic (-1 = any);
	 * returns whether one was removed.
	 */
	private static boolean removeIf(PalFile file, int line, int mnemonic) {
		boolean removed = false;
		if (file.getBookmarks() != null) {
			Iterator<Bookmark> i = file.getBookmarks().iterator();
			while (i.hasNext()) {
				Bookmark bm = i.next();
				// Only BOOKMARK entries are removed; bookmarks of other types stay.
				if (bm.getType() == Bookmark.Type.BOOKMARK && (line == 0 || bm.getLine() == line)
						&& (mnemonic == -1 || bm.getMnemonic() == mnemonic)) {
					// Removing through the iterator allows deletion while looping.
					i.remove();
					removed = true;
				}
			}
		}
		return removed;
	}

	/**
	 * Shows the file's new bookmarks in its editor, when that editor is the current one, and in
	 * the table.
	 */
	private void changed(PalFile file) {
		AbstractEditor editor = PalbuilderModel.getInstance().getWorkbench().getEditorsView().getCurrentEditor();
		// Only the current editor is refreshed, and only if it shows this file; other editors are
		// left as they are.
		if (editor instanceof TextEditor && editor.getFile() == file) {
			((TextEditor) editor).updateBookmarkIndexes();
		}
		reload();
	}

	private static List<PalFile> palFiles() {
		List<PalFile> files = new ArrayList<>();
		Pal pal = PalbuilderModel.getInstance().getPal();
		if (pal != null) {
			for (FileType fileType : FileType.values()) {
				// Files of every type but UNKNOWN are gathered, and types with a null collection
				// are skipped.
				if (fileType != FileType.UNKNOWN) {
					Collection<? extends PalFile> c = FileType.getFilesFromPal(pal, fileType);
					if (c != null) {
						files.addAll(c);
					}
				}
			}
		}
		return files;
	}
}
