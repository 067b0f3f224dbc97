/*
 * Builds the bookmarks panel: a toolbar with three buttons above a table that the Bookmarks
 * singleton creates and fills. The first button's selected flag is the panel's mode, and reload
 * and the clear button both read it. When the flag is set, reload passes the editor's current file
 * to Bookmarks.reloadTable; when it is cleared, reload passes null. Key presses and double clicks
 * in the table are handed to Bookmarks.navigate.
 */
package com.soldalix.palbuilder.webstart.codeeditor;

import com.veldalor.pal.Image;
import com.veldalor.pal.PalFile;
import com.soldalix.palbuilder.webstart.ui.MainFrame;
import com.soldalix.palbuilder.webstart.ui.icons.IconCache;

import java.awt.BorderLayout;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;

public class BookmarksView {
    private final JButton bookmarksInFileButton;
    private final JTable table;
    /**
     * Placeholder file used in file mode when no editor file is open, so the table is not given
     * the null that marks all-bookmarks mode.
     */
    private final PalFile dummy = new Image();

    BookmarksView(JPanel parent) {
        JToolBar toolBar = new JToolBar();
        toolBar.setRollover(true);
        toolBar.setFloatable(false);

        bookmarksInFileButton = new JButton();
        // Sets the flag before reloading, because reload reads it to choose the file filter.
        bookmarksInFileButton.addActionListener(l -> {
            bookmarksInFileButton.setSelected(true);
            reload(Bookmarks.getInstance().getBookmarks());
        });
        bookmarksInFileButton.setSelected(true);
        bookmarksInFileButton.setToolTipText("Current file");
        bookmarksInFileButton.setIcon(IconCache.getInstance().get("default"));
        toolBar.add(bookmarksInFileButton);

        JButton bookmarksInPal = new JButton();
        // Clears the flag first so the following reload passes null and lists bookmarks across all
        // files.
        bookmarksInPal.addActionListener(l -> {
            bookmarksInFileButton.setSelected(false);
            reload(Bookmarks.getInstance().getBookmarks());
        });
        bookmarksInPal.setToolTipText("All bookmarks in Pal");
        bookmarksInPal.setIcon(IconCache.getInstance().get("root"));
        toolBar.add(bookmarksInPal);

        JButton clearButton = new JButton();
        clearButton.addActionListener(l -> {
            // In file mode with no current file nothing is removed or reloaded; otherwise the list
            // returned by removeBookmarks is shown at once.
            if (bookmarksInFileButton.isSelected()) {
                PalFile current = MainFrame.getInstance().getEditorsView().getCurrentFile();
                if (current != null) {
                    reload(Bookmarks.getInstance().removeBookmarks(current));
                }
            } else {
                reload(Bookmarks.getInstance().removeBookmarks(null));
            }
        });
        clearButton.setToolTipText("Delete bookmarks");
        clearButton.setIcon(IconCache.getInstance().get("clear"));
        toolBar.add(clearButton);

        parent.add(toolBar, BorderLayout.NORTH);

        JPanel tablePanel = new JPanel();
        parent.add(tablePanel, BorderLayout.CENTER);
        tablePanel.setLayout(new BorderLayout());

        table = Bookmarks.createBookmarksTable();
        // CloneNotSupportedException from navigate is printed and swallowed, so a failed
        // navigation leaves the table as it was.
        table.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                try {
                    Bookmarks.getInstance().navigate(e, table);
                } catch (CloneNotSupportedException ex) {
                    ex.printStackTrace();
                }
            }
        });
        table.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // Only double clicks navigate; a single click just changes the selection.
                if (e.getClickCount() == 2) {
                    try {
                        Bookmarks.getInstance().navigate(table);
                    } catch (CloneNotSupportedException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });
        tablePanel.add(new JScrollPane(table), BorderLayout.CENTER);
    }

    /**
     * Reloads the table from the given list, filtered by the current mode as the flag stands at
     * call time.
     */
    void reload(List<Bookmarks.Info> list) {
        PalFile current = null;
        if (bookmarksInFileButton.isSelected()) {
            current = MainFrame.getInstance().getEditorsView().getCurrentFile();
            if (current == null) {
                current = dummy;
            }
        }
        Bookmarks.reloadTable(list, table, current);
    }
}
