/*
 * Shows an undecorated, non-focusable popup of completion entries, with an optional side window
 * that renders the selected entry's description as HTML. Callers fill it with update, which
 * rebuilds the table model and records the entry count, and then call open. open inserts a lone
 * entry at once or places and shows the popup, optionally after a delay on a background scheduler.
 * While it shows, navigateUp and navigateDown move the selection, and invokeInsertItemAction hands
 * the chosen text to the subclass's insertText and then closes both windows through cancelShow.
 * Selected table rows index straight into the entries list, so the list and the model must stay in
 * step.
 */
package com.soldalix.palbuilder.webstart.codeeditor;

import com.soldalix.palbuilder.editor.EventTracker;
import com.soldalix.palbuilder.editor.api.IAPISelector;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.ui.editors.HtmlViewerPane;
import com.soldalix.palbuilder.webstart.ui.icons.IconCache;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.swing.BorderFactory;
import javax.swing.DefaultListSelectionModel;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

public abstract class CodeAssistant implements IAPISelector {
    private JDialog popupDialog;
    private JDialog descriptionDialog;
    private static final int WIDTH = 450;
    private static final int HEIGHT = 200;
    private JTable table;
    private MyTableModel tableModel;
    private JCheckBox showDescriptionCheckBox;
    private List<FieldEntry> entries;
    /**
     * Extra repaint ticks left for the timer that makes the popup visible.
     */
    private int retries;
    private Timer timer;
    private ImageIcon fieldImage;
    private ImageIcon methodImage;
    private ImageIcon depMethodImage;
    private ImageIcon depFieldImage;
    private HtmlViewerPane htmlViewer;
    /**
     * Entry count from the last update; open uses it to choose between direct insertion, showing
     * the popup, or doing nothing.
     */
    private int size;
    /**
     * Holds at most one pending delayed open; each delayed open and cancelShow stops the previous
     * one.
     */
    private ScheduledExecutorService scheduler;

    CodeAssistant(JFrame owner) {
        popupDialog = new JDialog(owner);
        popupDialog.setUndecorated(true);
        // Keys stay with the editor, whose input handler routes them to the popup while it shows.
        popupDialog.setFocusableWindowState(false);
        popupDialog.setSize(WIDTH, HEIGHT);
        popupDialog.setLayout(new BorderLayout());
        // Hides the description window along with the popup when the popup is closed.
        popupDialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                if (descriptionDialog.isVisible()) {
                    descriptionDialog.setVisible(false);
                }
            }
        });
        popupDialog.addComponentListener(new ComponentAdapter() {
            // apiSelectionChanged does nothing while the popup is hidden, so the row-0 selection
            // made in update gets its description only here, once the popup is on screen.
            @Override
            public void componentShown(ComponentEvent e) {
                if (table.getRowCount() > 0) {
                    table.setRowSelectionInterval(0, 0);
                }
                apiSelectionChanged();
            }

            @Override
            public void componentHidden(ComponentEvent e) {
            }
        });
        JPanel mainPanel = new JPanel(new BorderLayout());
        mainPanel.setBorder(BorderFactory.createEtchedBorder());
        popupDialog.add(mainPanel, BorderLayout.CENTER);

        table = new JTable();
        table.setName("codeAssistTable");
        table.setPreferredScrollableViewportSize(new Dimension(500, 70));
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setTableHeader(null);
        table.setShowGrid(false);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);

        // set a mouse listener so on double click user can add the selected code
        table.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    invokeInsertItemAction(true);
                }
            }
        });
        // Skips intermediate events while the selection is still adjusting, then scrolls the row
        // into view and refreshes the description.
        table.getSelectionModel().addListSelectionListener(e -> {
            DefaultListSelectionModel source = (DefaultListSelectionModel) e.getSource();
            if (!source.getValueIsAdjusting()) {
                int row = table.getSelectedRow();
                if (row > -1) {
                    table.scrollRectToVisible(table.getCellRect(table.getSelectedRow(), 0, true));
                    apiSelectionChanged();
                }
            }
        });
        JScrollPane scrollPane = new JScrollPane(table);
        scrollPane.setBorder(BorderFactory.createEmptyBorder());
        mainPanel.add(scrollPane, BorderLayout.CENTER);
        JPanel checkPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        showDescriptionCheckBox = new JCheckBox("Show Details");
        showDescriptionCheckBox.setHorizontalAlignment(SwingConstants.RIGHT);
        showDescriptionCheckBox.setHorizontalTextPosition(SwingConstants.LEFT);
        showDescriptionCheckBox.setPreferredSize(new Dimension(80, 16));
        // The checkbox state is read from and written back to the local configuration under the
        // same key, so it survives between sessions.
        showDescriptionCheckBox.setSelected(
                PalbuilderModel.getInstance().getLocalConfiguration().getBooleanProperty("show_codeassist_details", false));
        Font font = showDescriptionCheckBox.getFont();
        showDescriptionCheckBox.setFont(new Font(font.getName(), font.getStyle(), 8));
        // Not focusable, so clicking it leaves focus with the editor.
        showDescriptionCheckBox.setFocusable(false);
        showDescriptionCheckBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Unchecking hides the description at once; checking shows it for the current row.
                if (!showDescriptionCheckBox.isSelected()) {
                    if (descriptionDialog.isVisible()) {
                        descriptionDialog.setVisible(false);
                    }
                } else {
                    apiSelectionChanged();
                }
                PalbuilderModel.getInstance().getLocalConfiguration().setBooleanProperty("show_codeassist_details", showDescriptionCheckBox.isSelected());
            }
        });
        checkPanel.add(showDescriptionCheckBox);
        mainPanel.add(checkPanel, BorderLayout.SOUTH);
        fieldImage = IconCache.getInstance().get("api-field");
        depFieldImage = IconCache.getInstance().get("api-field-deprecated");
        methodImage = IconCache.getInstance().get("api-method");
        depMethodImage = IconCache.getInstance().get("api-method-deprecated");
        if (descriptionDialog == null) {
            // Owned by the popup and kept non-focusable and undecorated like it; the HTML viewer
            // is pinned to the window's 300 by 200 size.
            descriptionDialog = new JDialog(popupDialog);
            descriptionDialog.setFocusableWindowState(false);
            descriptionDialog.setUndecorated(true);
            descriptionDialog.setSize(300, 200);
            descriptionDialog.setLayout(new BorderLayout());
            Dimension popupSize = descriptionDialog.getSize();
            if (htmlViewer == null) {
                htmlViewer = new HtmlViewerPane();
                htmlViewer.setSize(popupSize);
                htmlViewer.setMaximumSize(popupSize);
                htmlViewer.setMinimumSize(popupSize);
                htmlViewer.setEditorName("codeAssistDescription");
                descriptionDialog.add(htmlViewer);
            }
        }
    }

    JDialog getPopupDialog() {
        return popupDialog;
    }

    /**
     * Must be called before open: it replaces the entries, rebuilds the three-column model (icon,
     * name, type), selects the first row and records the count that open and getListSize use. Any
     * visible description is hidden first because it belongs to the old list.
     */
    public void update(List<FieldEntry> entries) {
        this.entries = entries;
        if (popupDialog == null) {
            throw new RuntimeException("Popup is null!");
        }
        EventTracker.getInstance().assist();

        if (descriptionDialog.isVisible()) {
            descriptionDialog.setVisible(false);
        }
        table.removeAll();

        tableModel = new MyTableModel(this.entries);
        table.setModel(tableModel);
        // Sets preferred widths for the icon column and the name column; auto-resize gives any
        // remaining width to the last column.
        TableColumn column = table.getColumnModel().getColumn(0);
        column.setPreferredWidth(20);
        column = table.getColumnModel().getColumn(1);
        column.setPreferredWidth(300);
        if (table.getRowCount() > 0) {
            table.setRowSelectionInterval(0, 0);
        }
        size = this.entries.size();
    }

    /**
     * One entry is inserted at once without showing the popup, for example a single match
     * "length()" is inserted directly. Two or more show the popup, and zero does nothing.
     */
    public void open(final int x, final int y) {
        if (size == 1) {
            final String[] selection = new String[1];
            if (table.getRowCount() > 0) {
                selection[0] = entries.get(0).insertionText;
            }
            if (selection[0] != null && selection[0].length() > 0) {
                insertText(selection[0]);
            }
        } else if (size > 1) {
            openInternal(x, y);
        }
    }

    /**
     * Unlike the two-argument open, this one shows the popup even for a single entry. With a
     * positive delay the show runs later on a fresh single-thread scheduler, so openInternal then
     * runs on that scheduler's thread; a delay of zero or less shows it at once.
     */
    public void open(final int x, final int y, final long delay) {
        if (size > 0) {
            if (delay > 0) {
                final Runnable task = new Runnable() {
                    @Override
                    public void run() {
                        openInternal(x, y);
                    }
                };
                // Stopping the previous scheduler drops a delayed open that has not fired yet, so
                // only the latest request shows the popup.
                if (scheduler != null) {
                    scheduler.shutdownNow();
                }
                scheduler = Executors.newSingleThreadScheduledExecutor();
                scheduler.schedule(task, delay, TimeUnit.MILLISECONDS);
                // Shutdown does not cancel the already scheduled delayed task, so the popup still
                // opens. Only the shutdownNow of cancelShow or of the next delayed open stops it.
                scheduler.shutdown();
            } else {
                openInternal(x, y);
            }
        }
    }

    /**
     * Places the popup and makes it visible from a one-millisecond Swing timer instead of
     * directly.
     */
    private void openInternal(int x, int y) {
        // show the popup with the suggested text
        popupDialog.setLocation(x, y);

        // With retries at 1 the timer fires twice: the first tick shows the popup and lowers
        // retries to 0, the second shows it again, stops the timer and leaves retries at -1.
        retries = 1;
        timer = new Timer(1, e -> {
            popupDialog.setVisible(true);
            if (retries == 0) {
                timer.stop();
            }
            retries--;
        });
        timer.start();

    }

    public List<FieldEntry> getEntries() {
        return entries;
    }

    /**
     * Replaces only the list that row indexes are read from; the table model and size keep what
     * the last update built.
     */
    public void setEntries(List<FieldEntry> entries) {
        this.entries = entries;
    }

    // shows or hides the description of the selected entry
    private void apiSelectionChanged() {
        int itemIndex = table.getSelectedRow();
        if (itemIndex > -1 && popupDialog.isVisible()) {
            String description = entries.get(itemIndex).description;
            if (description == null || description.trim().length() == 0) {
                if (descriptionDialog.isVisible()) {
                    descriptionDialog.setVisible(false);
                }
                return;
            }
            Point popupPanelLocation = popupDialog.getLocation();
            descriptionDialog.setLocation(popupPanelLocation.x + popupDialog.getWidth() + 2, popupPanelLocation.y);
            if (!descriptionDialog.isVisible() && showDescriptionCheckBox.isSelected()) {
                descriptionDialog.setVisible(true);
            }
            String htmlDescription = wrapDescription(description);
            htmlViewer.setHtmlString(htmlDescription);
        }

    }

    /**
     * Closes everything a pending or visible popup involves, and is safe to call when nothing is
     * showing.
     */
    @Override
    public void cancelShow() {
        if (scheduler != null) {
            // True unless the scheduler has already terminated, so a delayed open still waiting
            // after shutdown is cancelled here.
            if (!scheduler.isTerminated() || !scheduler.isShutdown()) {
                scheduler.shutdownNow();
            }
        }
        if (popupDialog != null) {
            if (popupDialog.isVisible()) {
                popupDialog.dispose();
            }
        }
        if (descriptionDialog != null) {
            if (descriptionDialog.isVisible()) {
                descriptionDialog.dispose();
            }
        }
    }

    @Override
    public int getListSize() {
        return size;
    }

    @Override
    public void invokeInsertItemAction(boolean includeParamList) {
        final String[] selection = new String[1];
        int itemIndex = table.getSelectedRow();
        if (itemIndex > -1) {
            String text = entries.get(itemIndex).insertionText;
            if (includeParamList) {
                selection[0] = text;
            } else {
                int i;
                if ((i = text.indexOf('(')) > 0) {
                    selection[0] = text.substring(0, i).trim();
                } else {
                    selection[0] = text;
                }
            }
        }
        if (selection[0] != null && selection[0].length() > 0) {
            insertText(selection[0]);
        }
        cancelShow();
    }

    /**
     * Puts the chosen completion text into the editor; subclasses decide how.
     */
    protected abstract void insertText(String text);

    @Override
    public boolean isSelectorVisible() {
        if (popupDialog == null) {
            return false;
        }
        return popupDialog.isVisible();
    }

    @Override
    public void navigateDown(int offset, boolean rollover) {
        int max = table.getRowCount();
        if (max > 0) {
            int i = table.getSelectedRow() + offset;
            if (i >= max) {
                if (offset > 1) {
                    i = max - 1;
                } else {
                    i = 0;
                }
            }
            table.setRowSelectionInterval(i, i);
        }
    }

    @Override
    public void navigateUp(int offset, boolean rollover) {
        if (table.getRowCount() > 0) {
            int i = table.getSelectedRow() - offset;
            if (i < 0) {
                if (offset > 1) {
                    i = 0;
                } else {
                    i = table.getRowCount() - 1;
                }
            }
            table.setRowSelectionInterval(i, i);
        }
    }

    /**
     * The description is placed as-is inside the paragraph, so any HTML it holds is rendered as
     * markup.
     */
    private String wrapDescription(String s) {
        StringBuilder sb = new StringBuilder();
        sb.append("<!DOCTYPE HTML><html><head><title>description</title></head>")
                .append("<body style='margin:0;padding: 2px; background-color: #FFFFE1; font-family: Arial, Helvetica, sans-serif; font-size: 10px;'>")
                .append("<p>")
                .append(s)
                .append("</p>")
                .append("</body></html>");
        return sb.toString();
    }

    /**
     * Completion entry. Equality and hash use only name and type, so description and insertion
     * text play no part in either.
     */
    public static class FieldEntry implements Comparable<FieldEntry> {
        final String name;
        final String type;
        final String description;
        final String insertionText;

        FieldEntry(String name, String type, String description, String insertionText) {
            this.name = name;
            this.type = type;
            this.description = description;
            this.insertionText = insertionText;
        }

        String getName() {
            return name;
        }

        String getType() {
            return type;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            final FieldEntry other = (FieldEntry) obj;
            if ((this.name == null) ? (other.name != null) : !this.name.equals(other.name)) {
                return false;
            }
            return (this.type == null) ? (other.type == null) : this.type.equals(other.type);
        }

        @Override
        public int hashCode() {
            int hash = 5;
            hash = 47 * hash + (this.name != null ? this.name.hashCode() : 0);
            hash = 47 * hash + (this.type != null ? this.type.hashCode() : 0);
            return hash;
        }

        /**
         * Fields sort before methods, and entries of the same kind sort by name ignoring case. For
         * example, field "zeta" comes before method "alpha", and method "Bar" before method "foo".
         * Ordering ignores type and case, so two entries can compare as 0 yet not be equal.
         */
        @Override
        public int compareTo(FieldEntry o) {
            if (o instanceof MethodEntry && !(this instanceof MethodEntry)) {
                return -1;
            }
            return (this.name.toLowerCase().compareTo(o.name.toLowerCase()));
        }
    }

    public static class MethodEntry extends FieldEntry {
        private boolean deprecated;

        MethodEntry(String name, String type, String description, String insertionText) {
            super(name, type, description, insertionText);
        }

        @Override
        public int compareTo(FieldEntry o) {
            // Complements FieldEntry.compareTo: a method against a field returns 1, so both
            // directions agree that fields come first.
            if (!(o instanceof MethodEntry)) {
                return 1;
            }
            return super.compareTo(o);
        }

        boolean isDeprecated() {
            return deprecated;
        }

        public void setDeprecated(boolean deprecated) {
            this.deprecated = deprecated;
        }
    }

    /**
     * Copies each entry into an icon, name and type row when the model is built, so later changes
     * to the list are not reflected in the table.
     */
    class MyTableModel extends AbstractTableModel {
        private final Object[][] data;

        MyTableModel(List<FieldEntry> entries) {
            data = new Object[entries.size()][];
            for (int i = 0; i < entries.size(); i++) {
                FieldEntry entry = entries.get(i);
                // Only MethodEntry carries a deprecated flag, so fields always get the plain field
                // icon.
                ImageIcon icon = entry instanceof MethodEntry ? methodImage : fieldImage;
                if (entry instanceof MethodEntry) {
                    MethodEntry methodEntry = (MethodEntry) entry;
                    if (methodEntry.isDeprecated()) {
                        icon = depMethodImage;
                    }
                }
                data[i] = new Object[]{icon, entry.getName(), entry.getType()};
            }
        }

        @Override
        public int getRowCount() {
            return data.length;
        }

        @Override
        public int getColumnCount() {
            return 3;
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            return data[rowIndex][columnIndex];
        }

        /**
         * Column classes come from the first row, so the icon column reports ImageIcon and JTable
         * draws it with its icon renderer instead of as text.
         */
        @Override
        public Class getColumnClass(int c) {
            return getValueAt(0, c).getClass();
        }
    }
}
