package com.soldalix.palbuilder.webstart.ui;

import com.veldalor.Message;
import com.veldalor.ValidationResult;
import com.veldalor.composer.ComposerResult;
import com.veldalor.pal.Bookmark;
import com.veldalor.pal.Pal;
import com.veldalor.pal.PalFile;
import com.soldalix.palbuilder.editor.Log;
import com.soldalix.palbuilder.editor.textarea.EditorTextArea;
import com.soldalix.palbuilder.webstart.codeeditor.Bookmarks;
import com.soldalix.palbuilder.webstart.model.FileType;
import com.soldalix.palbuilder.webstart.model.PalManager;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.model.SearchElement;
import com.soldalix.palbuilder.webstart.services.BackgroundTask;
import com.soldalix.palbuilder.webstart.services.BackgroundTaskService;
import com.soldalix.palbuilder.webstart.ui.dialogs.ValidationDialog;
import com.soldalix.palbuilder.webstart.ui.editors.AbstractEditor;
import com.soldalix.palbuilder.webstart.ui.editors.Navigation;
import com.soldalix.palbuilder.webstart.ui.editors.TextEditor;
import com.soldalix.palbuilder.webstart.ui.explorer.Explorer;
import com.soldalix.palbuilder.webstart.ui.explorer.PalFileUserObject;
import com.soldalix.palbuilder.webstart.ui.icons.IconCache;
import com.soldalix.palbuilder.webstart.webservices.WebServiceException;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * The messages view, providing the messages, bookmarks, TODO list, search and trash can tabs.
 */
public class MessagesView implements Comparator<ValidationResult> {
    /**
     * Created eagerly when the class loads; the constructor also registers the trash can's
     * listener with PalbuilderModel, so that model must be usable by then.
     */
    private static final MessagesView instance = new MessagesView();
    public static MessagesView getInstance() {
        return instance;
    }

    /** Panel for messages */
    private final JPanel messagesPanel = new JPanel();

    /** Table for compilation messages */
    private final JTable messageTable;

    /** TODO panel */
    private final JPanel todoPanel;

    /** Toggle button - show TODOs from current file */
    private final JToggleButton todoCurrent;

    /** Toggle button - show TODOs from Pal */
    private final JToggleButton todoPal;

    /** Table for TODO items */
    private final JTable todoTable;

    /** Search results tree */
    private final JTree searchTree;

    /** Root node */
    private final DefaultMutableTreeNode rootSearchNode;

    /** Model for the above */
    private final DefaultTreeModel searchModel;

    /** Search results */
    private List<SearchElement> searchElements;

    /** Search pattern used to obtain the above results */
    private String pattern;

    /** Whole words option for the search pattern */
    private boolean wholeWords;

    /** Case sensitive option for the search pattern */
    private boolean caseSensitive;

    /** Filetype for the last search */
    private FileType fileType;

    /** Folder for the last search */
    private String fileFolder;

    /** Button to replace in selected files */
    private final JButton replaceSelected;

    /** Button to replace in all files */
    private final JButton replaceAll;

    /** Text field for replacement */
    private final JTextField replaceTextField;

    /** Trash can view */
    private final TrashCanView trashCan;

    /** Search results panel */
    private final JPanel searchPanel;

    /** Tabreferences */
    private JTabbedPane tabs;

    /** Ctor. */
    @SuppressWarnings("serial")
    private MessagesView ( ) {
        super();
        messagesPanel.setLayout(new BorderLayout());
        this.messageTable = new JTable();
        GUIUtil.attachDefaultPopup(this.messageTable, true);
        messagesPanel.add(new JScrollPane(this.messageTable), BorderLayout.CENTER);

        // Single selection lets getSelectedRow identify the double-clicked row, since the first
        // click of a double click has already selected it.
        messageTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        messageTable.getTableHeader().setReorderingAllowed(false);
        // With auto-resize off, the preferred widths below are kept as set and the scroll pane
        // scrolls horizontally instead of squeezing columns.
        messageTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // Column order 0 Message, 1 File, 2 Line, 3 Column, 4 Category is relied on by the
        // double-click handler below and by every row the processResult methods add.
        messageTable.setModel(new DefaultTableModel(
                new String[] { "Message", "File", "Line", "Column", "Category" }, 0) {
                @Override
                public boolean isCellEditable(int row, int column) {
                    return false;
                }
        });
        // Category keeps the default width.
        messageTable.getColumn("Message").setPreferredWidth(600);
        messageTable.getColumn("File").setPreferredWidth(150);
        messageTable.getColumn("Line").setPreferredWidth(50);
        messageTable.getColumn("Column").setPreferredWidth(50);

        messageTable.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                int row = messageTable.getSelectedRow();
                if ((e.getClickCount() == 2) && (row != -1) && SwingUtilities.isLeftMouseButton(e)) {
                    // Rows added for exceptions and plain messages carry null in File, Line,
                    // Column and Category, so the file check below stops them from navigating.
                    String file = (String) messageTable.getValueAt(row, 1);
                    String group = (String) messageTable.getValueAt(row, 4);
                    String message = (String) messageTable.getValueAt(row, 0);
                    Object o = messageTable.getValueAt(row, 2);
                    Object col = messageTable.getValueAt(row, 3);

                    // Without a Line cell, the line number is taken from the message text after
                    // "line:". For example, "<html><span>Bad tag, Line: 12</span></html>" gives "
                    // 12</span></html>", the tag stripping leaves " 12", and trim gives "12".
                    if (o == null && null != message && message.toLowerCase().contains("line:")) {
                        try {
                            o = message.substring(message.toLowerCase().indexOf("line:") + 5).replaceAll("<[^>]*>", "").trim();
                        } catch (Exception ex) {}
                    }

                    // The category text picks the file-type code by substring. The checks are not
                    // exclusive, so a category matching several keywords opens each file in turn
                    // and the last match sets editor. For example, "Document fragment" opens code
                    // 3, then code 9, and keeps the code 9 editor.
                    if ((null != file) && (null != group)) {
                        AbstractEditor editor = null;
                        PalManager manager = PalbuilderModel.getInstance().getPalManager();
                        if (group.toLowerCase().contains("workflow")) {
                            editor = PalbuilderModel.getInstance().openInEditor(manager.getPalFile(file, (short) 2), false);
                        }
                        if (group.toLowerCase().contains("document")) {
                            editor = PalbuilderModel.getInstance().openInEditor(manager.getPalFile(file, (short) 3), false);
                        }
                        if (group.toLowerCase().contains("mail")) {
                            editor = PalbuilderModel.getInstance().openInEditor(manager.getPalFile(file, (short) 6), false);
                        }
                        if (group.toLowerCase().contains("fragment")) {
                            editor = PalbuilderModel.getInstance().openInEditor(manager.getPalFile(file, (short) 9), false);
                        }
                        if (group.toLowerCase().contains("image")) {
                            editor = PalbuilderModel.getInstance().openInEditor(manager.getPalFile(file, (short) 7), false);
                        }
                        if (group.toLowerCase().contains("page")) {
                            editor = PalbuilderModel.getInstance().openInEditor(manager.getPalFile(file, (short) 5), false);
                        }
                        if (group.toLowerCase().contains("style")) {
                            editor = PalbuilderModel.getInstance().openInEditor(manager.getPalFile(file, (short) 8), false);
                        }
                        if (group.toLowerCase().contains("wizard")) {
                            editor = PalbuilderModel.getInstance().openInEditor(manager.getPalFile(file, (short) 4), false);
                        }

                        // Navigation happens only when the opened editor is a TextEditor; other
                        // editor kinds just open.
                        if ((null != o) && (editor instanceof TextEditor)) {
                            int line = Integer.parseInt(o.toString());
                            int column = 0;
                            if (col != null) {
                                try {
                                    // Columns are stored 1-based (processResult adds them only
                                    // when above 0), so one is subtracted to get an offset within
                                    // the line. A value that fails to parse leaves the column at
                                    // 0.
                                    column = Integer.parseInt(col.toString()) - 1;
                                } catch (Exception e1) {
                                }
                            }
                            if (line > 0) {
                                TextEditor textEditor = (TextEditor) editor;
                                EditorTextArea area = textEditor.getEditorTextArea();
                                if (null != area) {
                                    // Registering before and after the caret move stores both the
                                    // origin and the destination in the navigation history.
                                    Navigation.getInstance().register(textEditor); // register current location
                                    area.moveCaretPosition(area.getLineStartOffset(line - 1) + column);
                                    area.selectLine();
                                    Navigation.getInstance().register(textEditor); // register destination location
                                }
                            }
                        }
                    }
                }
            }
        });

        // TODOs panel
        {
            todoPanel = new JPanel();
            todoPanel.setLayout(new BorderLayout());

            JToolBar todoToolBar = new JToolBar();
            todoToolBar.setRollover(true);
            todoToolBar.setFloatable(false);

            // The two toggle buttons form a mutually exclusive pair. Their actions set both
            // selection states by hand instead of using a button group.
            todoCurrent = createActionComponent(new SingleTodoAction());
            todoToolBar.add(todoCurrent);

            todoPal = createActionComponent(new MultipleTodoAction());
            todoToolBar.add(todoPal);

            // Current-file mode is selected at start, so reloadTodos reads bookmarks from the
            // given file until the user switches.
            todoCurrent.setSelected(true);

            todoPanel.add(todoToolBar, BorderLayout.NORTH);
        }

        todoTable = new JTable();
        GUIUtil.attachDefaultPopup(todoTable, true);
        todoTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        todoTable.getTableHeader().setReorderingAllowed(false);
        todoTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // Unlike the message table, column 0 holds the Bookmark object and column 1 the PalFile
        // itself; the double-click handler casts them back.
        todoTable.setModel(new DefaultTableModel(new String[] { "Comment", "File", "Line", "Category" }, 0) {
            @Override
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        });
        todoTable.getColumn("Comment").setPreferredWidth(600);
        todoTable.getColumn("File").setPreferredWidth(150);
        todoTable.getColumn("Line").setPreferredWidth(50);

        todoTable.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                int row = todoTable.getSelectedRow();
                if ((e.getClickCount() == 2) && (row != -1) && SwingUtilities.isLeftMouseButton(e)) {
                    Bookmark bm = (Bookmark) todoTable.getValueAt(row, 0);
                    PalFile file = (PalFile) todoTable.getValueAt(row, 1);
                    AbstractEditor editor = PalbuilderModel.getInstance().openInEditor(file, false);
                    if (editor instanceof TextEditor) {
                        TextEditor textEditor = (TextEditor) editor;
                        EditorTextArea area = textEditor.getEditorTextArea();
                        if (null != area) {
                            Navigation.getInstance().register(textEditor); // register current location
                            // Bookmark lines are 1-based and there is no column, so the caret goes
                            // to the start of the line.
                            area.moveCaretPosition(area.getLineStartOffset(bm.getLine() - 1));
                            area.selectLine();
                            Navigation.getInstance().register(textEditor); // register destination location
                        }
                    }
                }
            }
        });

        todoPanel.add(new JScrollPane(this.todoTable), BorderLayout.CENTER);

        // Search results panel
        {
            this.searchTree = new JTree();
            // The tree has three levels under this root: category strings, file-name strings, and
            // SearchElement leaves. Only the leaves react to double-clicks.
            this.rootSearchNode = new DefaultMutableTreeNode("Search results");
            this.searchModel = new DefaultTreeModel(this.rootSearchNode);

            this.searchTree.setModel(this.searchModel);
            JScrollPane searchScrollPane = new JScrollPane(this.searchTree);
            searchPanel = new JPanel(new BorderLayout());
            searchPanel.add(searchScrollPane, BorderLayout.CENTER);

            JPanel replacePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 2));

            replaceTextField = new JTextField(30);
            replaceSelected = new JButton("Replace in selected");
            // true restricts the replacement to the SearchElements selected in the tree; false
            // uses every stored result.
            replaceSelected.addActionListener(e -> replace(true, replaceTextField.getText()));

            replaceAll = new JButton("Replace in all");
            replaceAll.addActionListener(e -> replace(false, replaceTextField.getText()));

            replacePanel.add(new JLabel("Replace with text:"));
            replacePanel.add(replaceTextField);
            replacePanel.add(replaceSelected);
            replacePanel.add(replaceAll);

            searchPanel.add(replacePanel, BorderLayout.SOUTH);

            {
                searchTree.addMouseListener(new MouseAdapter() {
                    @Override
                    public void mouseClicked(MouseEvent e) {
                        TreePath path = searchTree.getSelectionPath();
                        if ((null != path) && (e.getClickCount() == 2) && SwingUtilities.isLeftMouseButton(e)) {
                            DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
                            if (node.getUserObject() instanceof SearchElement) {
                                SearchElement element = (SearchElement) node.getUserObject();
                                // An element flagged parent refers to a file that the explorer
                                // shows as coming from the parent Pal rather than a local copy.
                                boolean parent = element.isParent();
                                PalFile file = element.getFile();
                                if (parent) {
                                    Explorer explorer = PalbuilderModel.getInstance().getExplorer();
                                    PalFileUserObject userObject = explorer.getFileUserObject(file);
                                    // If the explorer has no entry for the file, or no longer
                                    // flags it as parent, the double-click does nothing.
                                    if ((userObject == null) || (!userObject.isParent())) {
                                        return;
                                    }
                                    int r;
                                    // Button indices: 0 "Yes" checks the file out, 1 "Read-only"
                                    // falls through and opens the parent file with parent still
                                    // true, and 2 "Cancel" returns. Closing the dialog returns
                                    // CLOSED_OPTION (-1), which also falls through to the
                                    // read-only open.
                                    if (0 == (r = JOptionPane.showOptionDialog(
                                            PalbuilderModel.getInstance().getTopFrame(),
                                            "Do you want to check out this item into this shadow Pal?", "Check out",
                                            JOptionPane.YES_NO_CANCEL_OPTION,
                                            JOptionPane.QUESTION_MESSAGE, null,
                                            new String[]{"Yes", "Read-only", "Cancel"}, "Yes"))) {
                                        try {
                                            // The explorer entry is switched to the checked-out
                                            // copy and loses its parent flag, and the shadow
                                            // markers and tree are refreshed.
                                            PalFile parentValue = PalbuilderModel.getInstance().getPalManager().checkOutFileFromParent(file);
                                            userObject.setUserObject(parentValue);
                                            userObject.setParent(false);
                                            explorer.updateShadowInfo();
                                            explorer.repaintTree();

                                            // Every sibling under the same file node is repointed
                                            // at the checked-out copy. These nodes hold the same
                                            // objects as searchElements, so later clicks and
                                            // replacements use the local file and trigger no
                                            // second checkout.
                                            DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) node.getParent();
                                            int j = parentNode.getChildCount();
                                            for (int i = 0; i < j; i++) {
                                                Object sibObj = ((DefaultMutableTreeNode) parentNode.getChildAt(i)).getUserObject();
                                                if (sibObj instanceof SearchElement) {
                                                    ((SearchElement) sibObj).setFile(parentValue);
                                                    ((SearchElement) sibObj).setParent(false);
                                                }
                                            }
                                            // Reassigning file and parent makes the open below
                                            // load the checked-out copy as a normal file.
                                            file = parentValue;
                                            parent = false;

                                            searchTree.repaint();
                                        } catch (Exception ex) {
                                            // On checkout failure the error is shown and nothing
                                            // is opened.
                                            JOptionPane.showMessageDialog(PalbuilderModel.getInstance().getTopFrame(),
                                                    ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
                                            return;
                                        }
                                    } else if (2 == r) {
                                        return;
                                    }
                                }
                                AbstractEditor editor = PalbuilderModel.getInstance().openInEditor(file, parent);
                                if (editor instanceof TextEditor) {
                                    // The caret move is queued after the open, so it runs on a
                                    // later pass of the event loop.
                                    SwingUtilities.invokeLater(() -> {
                                        EditorTextArea area = ((TextEditor) editor).getEditorTextArea();
                                        int pos = area.getLineStartOffset(element.getLine()) + element.getRow();
                                        Navigation.getInstance().register((TextEditor) editor);
                                        area.moveCaretPosition(pos);
                                        area.requestFocus();
                                        Navigation.getInstance().register((TextEditor) editor);
                                    });
                                }
                            }
                        }
                    }
                });
            }
        }
        trashCan = new TrashCanView();
        // The trash can's listener is added once, here, so it follows model events for the
        // singleton's lifetime.
        PalbuilderModel.getInstance().getListeners().add(trashCan.getPalListener());
    }

    /** Adds this view's tabs to the given tabbed pane, once. */
    public void getTabs(JTabbedPane parent) {
        // Only the first call has any effect; later calls return at once, even with a different
        // pane.
        if (null != this.tabs) {
            return;
        }

        this.tabs = parent;

        JPanel bmPanel = new JPanel();
        bmPanel.setLayout(new BorderLayout());
        Bookmarks.getInstance().createBookmarksView(bmPanel);

        // The tab order fixes the indices used elsewhere: 0 Messages, 3 Search and 4 Trash Can.
        this.tabs.addTab("Messages", this.messagesPanel);
        this.tabs.addTab("Bookmarks", bmPanel);
        this.tabs.addTab("TODO List", this.todoPanel);
        this.tabs.addTab("Search", this.searchPanel);
        this.tabs.addTab("Trash Can", this.trashCan);
        this.tabs.setSelectedIndex(0);
    }

    /**
     * Replaces search elements.
     *
     * @param selected whether to replace only in the elements selected in the search tree
     * @param text the substituting text
     */
    private void replace(boolean selected, String text) {
        // Nothing happens outside edit mode, without stored results, or with null text. An empty
        // string is allowed and deletes each match.
        if ((!PalbuilderModel.getInstance().isEdit()) || (null == this.searchElements) || (this.searchElements.size() <= 0)
                || (null == text)) {
            return;
        }
        List<SearchElement> elements;
        if (selected) {
            elements = new ArrayList<>();
            TreePath[] paths = this.searchTree.getSelectionPaths();
            if (null != paths) {
                for (TreePath path : paths) {
                    DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
                    if (node.getUserObject() instanceof SearchElement) {
                        elements.add((SearchElement) node.getUserObject());
                    }
                }
            }
        } else {
            elements = new ArrayList<>(this.searchElements);
        }
        // Sorting uses SearchElement's own ordering. The per-line shift tracking below expects
        // matches on the same line to arrive left to right, so it depends on this order.
        Collections.sort(elements);
        if (elements.size() > 0) {
            Map<EditorTextArea, List<SearchElement>> replacements = new HashMap<>();
            Map<PalFile, AbstractEditor> editors = new HashMap<>();
            // Both buttons stay disabled until the queued runnable's finally block re-enables
            // them.
            this.replaceSelected.setEnabled(false);
            this.replaceAll.setEnabled(false);
            Explorer explorer = PalbuilderModel.getInstance().getExplorer();
            for (SearchElement element : elements) {
                if (element.isInvalid()) {
                    continue;
                }
                if (element.isParent()) {
                    PalFile parentFile = element.getFile();
                    PalFileUserObject userObject = explorer.getFileUserObject(parentFile);
                    try {
                        // The local copy of a parent file is hashed with SHA-1 and compared with
                        // the freshly checked-out content. If they differ, the stored match
                        // offsets may not fit the new text, so the file is marked invalid and
                        // skipped.
                        byte[] localSha1 = MessageDigest.getInstance("SHA1").digest(parentFile.getContent());
                        PalFile checkedOutFile = PalbuilderModel.getInstance().getPalManager().checkOutFileFromParent(parentFile);
                        byte[] remoteSha1 = MessageDigest.getInstance("SHA1").digest(checkedOutFile.getContent());
                        boolean valid = Arrays.equals(localSha1, remoteSha1);
                        userObject.setUserObject(checkedOutFile);
                        userObject.setParent(false);
                        explorer.updateShadowInfo();
                        explorer.repaintTree();
                        // Every stored result in the same file (matched by identity) is moved to
                        // the checked-out copy and gets the validity flag. A later element in that
                        // file then skips the parent branch, and is either skipped as invalid or
                        // replaced in the local copy.
                        for (SearchElement se : this.searchElements) {
                            if (se.getFile() == parentFile) {
                                se.setFile(checkedOutFile);
                                se.setParent(false);
                                se.setInvalid(!valid);
                            }
                        }
                        this.searchTree.repaint();
                        if (!valid) {
                            JOptionPane.showMessageDialog(PalbuilderModel.getInstance().getTopFrame(),
                                    "File " + parentFile.getFilename() +
                                    " has been changed on server since last update.\n" +
                                    "Replacement will not be applied in this file.", "Error", JOptionPane.WARNING_MESSAGE);
                            continue;
                        }
                    } catch (Exception e) {
                        JOptionPane.showMessageDialog(PalbuilderModel.getInstance().getTopFrame(), e.getMessage(), "Error",
                                JOptionPane.ERROR_MESSAGE);
                        continue;
                    }
                }
                // Each file is opened at most once per run; later elements of the same file reuse
                // the cached editor.
                AbstractEditor editor = editors.get(element.getFile());
                if (null == editor) {
                    editor = PalbuilderModel.getInstance().openInEditor(element.getFile(), false);
                    editors.put(element.getFile(), editor);
                }
                if (editor instanceof TextEditor) {
                    EditorTextArea area = ((TextEditor) editor).getEditorTextArea();
                    // Elements are grouped per text area, keeping the sorted order within each
                    // group. The HashMap leaves the order in which files are processed
                    // unspecified.
                    List<SearchElement> editorElements = replacements.computeIfAbsent(area, k -> new ArrayList<>());
                    editorElements.add(element);
                }
            }
            // The buffer edits are queued on the event thread to run after the loop above has
            // opened every editor.
            Runnable r = () -> {
                try {
                    for (EditorTextArea area : replacements.keySet()) {
                        // A compound edit makes each file's replacements a single undoable step.
                        area.getBuffer().beginCompoundEdit();
                        List<SearchElement> editorElements = replacements.get(area);
                        Map<Integer, Integer> lineShifts = new HashMap<>();
                        for (SearchElement element : editorElements) {
                            // Line starts are read from the area for each element, while
                            // lineShifts tracks the cumulative shift within each line. For
                            // example, replacing "ab" with "xyz" (delta +1) at rows 3 and 10 of
                            // one line edits row 3 with shift 0, then row 10 at lineStart + 10 +
                            // 1.
                            Integer fileDelta = lineShifts.computeIfAbsent(element.getLine(), k -> 0);
                            int delta = text.length() - element.getSearchText().length();
                            int position = area.getLineStartOffset(element.getLine()) + element.getRow();
                            area.getBuffer().remove(fileDelta + position, element.getSearchText().length());
                            area.getBuffer().insert(fileDelta + position, text);
                            fileDelta += delta;
                            lineShifts.put(element.getLine(), fileDelta);
                        }
                        area.getBuffer().endCompoundEdit();
                    }
                    // Match offsets are stale after editing, so the editors are flushed and the
                    // search is re-run with the stored parameters. processSearch then rebuilds the
                    // tree and the stored results.
                    PalbuilderModel.getInstance().flushEditors();
                    List<SearchElement> newElements = PalbuilderModel.getInstance().searchGlobally(pattern, caseSensitive,
                            wholeWords, fileType, fileFolder);
                    getInstance().processSearch(newElements, pattern, caseSensitive, wholeWords, fileType, fileFolder);
                } finally {
                    replaceSelected.setEnabled(true);
                    replaceAll.setEnabled(true);
                }
            };
            SwingUtilities.invokeLater(r);
        }
    }

    /** Clears any previous messages. */
    public void clearMessages() {
        // Removing row 0 count times empties the table. Calls made off the event thread are
        // queued, and invokeLater runs tasks in order, so a clear queued before a fill still runs
        // first.
        invoke(() -> {
            DefaultTableModel model = (DefaultTableModel) this.messageTable.getModel();
            int count = model.getRowCount();
            for (int i = 0; i < count; i++) {
                model.removeRow(0);
            }
        });
    }

    /** Posts the exception to the message log. */
    public void processResult(Throwable t) {
        // A null throwable only clears the table. Otherwise rows get no file or line, so
        // double-clicking them does nothing, and the Messages tab is selected even when the
        // exception added no rows.
        clearMessages();
        if (null == t) {
            return;
        }
        invoke(() -> {
            DefaultTableModel model = (DefaultTableModel) this.messageTable.getModel();
            if (t instanceof WebServiceException) {
                for (Message m : ((WebServiceException)t).getMessages()) {
                    // Messages of type fatal or error (any letter case) are shown red; all others
                    // are shown blue.
                    String msg = "<html>" +
                            "<span color='" + (("fatal".equalsIgnoreCase(m.getType()) || "error".equalsIgnoreCase(m.getType())) ? "red" : "blue") + "'>" +
                            escapeMessage(m.getMessage()) + "</span></html>";
                    model.addRow(new Object [] { msg, null, null, null, null });
                    // Any value of this system property, even an empty one, enables echoing the
                    // raw message to standard output.
                    if (System.getProperty("com.soldalix.palbuilder.trace") != null) {
                        System.out.println(m.getMessage());
                    }
                }
            } else {
                // Other throwables become one red row, with text produced by the model's
                // getMessage from the exception message.
                String msg = "<html><span color='red'>" + escapeMessage(PalbuilderModel.getInstance().getMessage(t.getMessage())) + "</span></html>";
                model.addRow(new Object [] { msg, null, null, null, null });
            }
            if (System.getProperty("com.soldalix.palbuilder.trace") != null) {
                Log.error(t);
            }
            this.tabs.setSelectedIndex(0);
        });
    }

    /**
     * Escapes the < and > symbols.
     *
     * @param msg the raw message
     * @return the escaped message
     */
    private static String escapeMessage(String msg) {
        // Cells start with <html>, so Swing renders them as HTML, and raw angle brackets in a
        // message would be read as tags. For example, "a<b>" becomes "a&lt;b&gt;". Null passes
        // through unchanged.
        if (null != msg) {
            msg = msg.replaceAll("<", "&lt;");
            msg = msg.replaceAll(">", "&gt;");
        }
        return msg;
    }

    /** Posts the result to the message log. */
    public void processResult(ComposerResult result) {
        clearMessages();
        Explorer explorer = PalbuilderModel.getInstance().getExplorer();
        // Shadow info is cleared before the null check, so even a null result clears the explorer
        // markers.
        explorer.clearShadowInfo();
        if (null == result) {
            return;
        }
        invoke(() -> {
            DefaultTableModel model = (DefaultTableModel) this.messageTable.getModel();
            if (result.getMessages() != null) {
                for (Message m : result.getMessages()) {
                    String msg = "<html>" +
                            "<span color='" + (("fatal".equalsIgnoreCase(m.getType()) || "error".equalsIgnoreCase(m.getType())) ? "red" : "blue") + "'>" +
                            escapeMessage(m.getMessage()) + "</span></html>";
                    model.addRow(new Object [] { msg, null, null, null, null });
                    if (null != System.getProperty("com.soldalix.palbuilder.trace")) {
                        System.out.println(m.getMessage());
                    }
                }
            }
            if (result.getValidationResults() != null) {
                // The result's own list is sorted in place by code using compare, which changes
                // the caller's data.
                result.getValidationResults().sort(this);
                for (ValidationResult r : result.getValidationResults()) {
                    String msg = "<html>" +
                            "<span color='" + ValidationDialog.getMessageColor(r) + "'>" +
                            escapeMessage(r.getMessage()) + "</span></html>";
                    // A line of -1 means no line and a column of 0 or less means no column; both
                    // become empty cells. The group fills the Category column that the
                    // double-click handler uses to choose the file type.
                    model.addRow(new Object [] { msg, r.getObject(),
                            (r.getLineNumber() == -1) ? null : r.getLineNumber(),
                            (r.getColumn() > 0) ? r.getColumn() : null,
                            r.getGroup() });
                }
            }

            // The Messages tab is brought forward only when something was added.
            if (model.getRowCount() > 0) {
                this.tabs.setSelectedIndex(0);
            }
        });
    }

    /** Posts the validation results to the message log. */
    public void processResult(List<ValidationResult> results) {
        clearMessages();
        if ((null == results) || (results.isEmpty())) {
            return;
        }
        // The caller's list is sorted in place on the calling thread, before the table update is
        // queued. Unlike the other overloads, this one never switches tabs.
        if (results.size() > 1) {
            results.sort(this);
        }
        invoke(() -> {
            DefaultTableModel model = (DefaultTableModel) this.messageTable.getModel();
            for (ValidationResult r : results) {
                String msg = "<html><span color='" +
                        ValidationDialog.getMessageColor(r) +
                        "'>" +
                        escapeMessage(r.getMessage()) +
                        "</span></html>";
                model.addRow(new Object [] { msg, r.getObject(),
                        (r.getLineNumber() == -1) ? null : r.getLineNumber(),
                        (r.getColumn() > 0) ? r.getColumn() : null,
                        r.getGroup() });
            }
        });
    }

    /**
     * Displays search results.
     *
     * @param elements the search results
     * @param caseSensitive the case sensitive search option
     * @param wholeWords the whole words search option
     * @param fileType type of the last search
     * @param fileFolder folder of the last search
     */
    public void processSearch(List<SearchElement> elements, String pattern, boolean caseSensitive, boolean wholeWords, FileType fileType, String fileFolder) {
        // The parameters are stored at once, on the calling thread, so replace can re-run the same
        // search later.
        this.searchElements = elements;
        this.pattern = pattern;
        this.caseSensitive = caseSensitive;
        this.wholeWords = wholeWords;
        this.fileType = fileType;
        this.fileFolder = fileFolder;
        Map<String, DefaultMutableTreeNode> categoryMap = new HashMap<>();
        Map<PalFile, DefaultMutableTreeNode> fileMap = new HashMap<>();
        invoke(() -> {
            this.rootSearchNode.removeAllChildren();
            for (SearchElement element : elements) {
                // Nodes are created on first use: one per category string, then one per PalFile
                // under its category. Two files with the same name in one category therefore get
                // separate nodes with the same label.
                DefaultMutableTreeNode categoryNode = categoryMap.get(element.getType().getCategory());
                if (null == categoryNode) {
                    categoryNode = new DefaultMutableTreeNode(element.getType().getCategory());
                    categoryMap.put(element.getType().getCategory(), categoryNode);
                    this.rootSearchNode.add(categoryNode);
                }
                DefaultMutableTreeNode fileNode = fileMap.get(element.getFile());
                if (null == fileNode) {
                    fileNode = new DefaultMutableTreeNode(element.getFile().getFilename());
                    fileMap.put(element.getFile(), fileNode);
                    categoryNode.add(fileNode);
                }
                DefaultMutableTreeNode elementNode = new DefaultMutableTreeNode(element);
                fileNode.add(elementNode);
            }
            // nodeStructureChanged refreshes the whole tree after the rebuild. Every file node is
            // then expanded so its matches show, and tab 3 (Search) is selected.
            this.searchModel.nodeStructureChanged(this.rootSearchNode);
            for (DefaultMutableTreeNode node : fileMap.values()) {
                this.searchTree.expandPath(new TreePath(node.getPath()));
            }
            this.tabs.setSelectedIndex(3);
        });
    }

    /** Enables or disables the replacement capability in the search view. */
    public void setReplaceEnabled(boolean enabled) {
        // The text field is disabled too, so no replacement text can be entered while replacing is
        // off.
        invoke(() -> {
            this.replaceAll.setEnabled(enabled);
            this.replaceSelected.setEnabled(enabled);
            this.replaceTextField.setEnabled(enabled);
        });
    }

    /** Clears the search view. */
    public void clearSearch() {
        invoke(() -> {
            this.rootSearchNode.removeAllChildren();
            this.searchModel.nodeStructureChanged(this.rootSearchNode);
        });
    }

    @Override
    public int compare(ValidationResult o1, ValidationResult o2) {
        // Results are ordered by ascending code. List.sort is stable, so results with equal codes
        // keep their original order.
        return Short.compare(o1.getCode(), o2.getCode());
    }

    /**
     * Reloads TODOs from the specified file, or from the whole Pal when Pal mode is selected.
     *
     * @param file the file to reload TODOs from; if null in current file mode, the list is cleared
     */
    public void reloadTodos(PalFile file) {
        invoke(new Runnable() {
            @SuppressWarnings("unchecked")
            @Override
            public void run() {
                if (todoCurrent.isSelected()) {
                    DefaultTableModel model = (DefaultTableModel) todoTable.getModel();
                    model.setRowCount(0);
                    if (file != null) {
                        List<Bookmark> list = file.getBookmarks(Bookmark.Type.TODO);
                        if ((list != null) && (!list.isEmpty())) {
                            Collections.sort(list);
                            for (Bookmark bm : list) {
                                model.addRow(new Object [] { bm, file, bm.getLine(),
                                        FileType.getFileType(file).getCategory() });
                            }
                        }
                    }
                } else {
                    // In Pal mode the file argument is ignored and the whole Pal is scanned by a
                    // background task.
                    BackgroundTaskService.getInstance().submitTask(new ScanPalTodos());
                }
            }
        });
    }

    /** Opens Trash Can tab. */
    public void openTrash() {
        // Index 4 is the Trash Can tab. The change is always queued, even when called on the event
        // thread.
        SwingUtilities.invokeLater(() -> tabs.setSelectedIndex(4));
    }

    /** Show TODOs from the current file. */
    private class SingleTodoAction extends AbstractAction {
        SingleTodoAction() {
            // The AbstractAction(name, icon) constructor stores the icon as SMALL_ICON, so
            // createActionComponent hides the text whenever that icon is non-null.
            super("Current File", IconCache.getInstance().get("default"));
            putValue("ShortDescription", "Show items from current file");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Clicking a toggle button flips its own state before this runs, so a second click on
            // the active button would deselect it. Setting both states keeps exactly one selected.
            todoCurrent.setSelected(true);
            todoPal.setSelected(false);
            reloadTodos(PalbuilderModel.getInstance().getWorkbench().getEditorsView().getCurrentFile());
        }
    }

    /** Show TODOs from the entire Pal file. */
    private class MultipleTodoAction extends AbstractAction {
        MultipleTodoAction() {
            super("Pal Files", IconCache.getInstance().get("root"));
            putValue("ShortDescription", "Show items from Pal");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Passing null is fine here: in Pal mode reloadTodos ignores the argument and starts a
            // background scan.
            todoCurrent.setSelected(false);
            todoPal.setSelected(true);
            reloadTodos(null);
        }
    }

    /**
     * Scans TODOs from all files in the Pal file.
     */
    @SuppressWarnings("unchecked")
    private class ScanPalTodos extends BackgroundTask {
        @Override
        public void run() {
            // Rows are collected into a local list and published in one step, in the same
            // four-column shape reloadTodos uses; unlike single-file mode, they are not sorted.
            List<Object []> todos = new ArrayList<>();
            Pal pal = PalbuilderModel.getInstance().getPal();
            if (pal != null) {
                for (FileType fileType : FileType.values()) {
                    if (fileType != FileType.UNKNOWN) {
                        Collection<? extends PalFile> files = FileType.getFilesFromPal(pal, fileType);
                        if (files != null && !files.isEmpty()) {
                            for (PalFile file : files) {
                                List<Bookmark> fileTodos = file.getBookmarks(Bookmark.Type.TODO);
                                if (fileTodos != null && !fileTodos.isEmpty()) {
                                    for (Bookmark bm : fileTodos) {
                                        todos.add(new Object [] { bm, file, bm.getLine(),
                                                FileType.getFileType(file).getCategory() });
                                    }
                                }
                            }
                        }
                    }
                }
            }
            invoke(() -> {
                // If the user has switched back to current-file mode before the scan finishes, its
                // rows are dropped instead of replacing that list.
                if (todoPal.isSelected()) {
                    DefaultTableModel model = (DefaultTableModel) todoTable.getModel();
                    model.setRowCount(0);
                    for (Object [] row : todos) {
                        model.addRow(row);
                    }
                    todoTable.repaint();
                }
            });
        }
    }

    /**
     * On the event thread the work runs at once; from any other thread it is queued with
     * invokeLater.
     */
    private void invoke(Runnable r) {
        if (SwingUtilities.isEventDispatchThread()) {
            r.run();
        } else {
            SwingUtilities.invokeLater(r);
        }
    }

    private JToggleButton createActionComponent(Action a) {
        JToggleButton b = new JToggleButton();
        if (a != null) {
            // "SwingLargeIconKey" is the value of Action.LARGE_ICON_KEY. Either icon hides the
            // text, leaving an icon-only button with the description as tooltip.
            if ((a.getValue (Action.SMALL_ICON) != null)
            || (a.getValue ("SwingLargeIconKey") != null))
            {
                b.setHideActionText(true);
            }
        }
        // When text is shown, it is centred below the icon.
        b.setHorizontalTextPosition(SwingConstants.CENTER);
        b.setVerticalTextPosition(SwingConstants.BOTTOM);

        // setHideActionText is already set, so setAction takes the text, icon, tooltip and enabled
        // state from the action and also makes clicks call it.
        b.setAction(a);

        return b;
    }
}
