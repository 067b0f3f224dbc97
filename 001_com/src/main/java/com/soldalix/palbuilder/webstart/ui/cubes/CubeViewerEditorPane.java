/*
 * Shows the cubes held by the server as a two-level tree of cubes and their slices, and pages the
 * cells of the selected slice into a table, with a metadata table and a content preview for the
 * selected cell. reset fetches every cube and rebuilds the tree. A slice selection, sort, search
 * or page change goes through getCubeSearch, which turns the tree selection and toolbar state into
 * a CubeSearch, and loadCells then swaps the table rows. Picking a row fetches that single cell by
 * id, and loadCellPreview fills the two lower panes. Two boolean flags gate the tree and table
 * listeners so that changes made by the code itself start no fetch, and currentPage times the
 * fetch size gives the server offset.
 */
package com.soldalix.palbuilder.webstart.ui.cubes;

import com.veldalor.pal.PalFile;
import com.veldalor.palbuilder.CellFile;
import com.veldalor.palbuilder.CellInfo;
import com.veldalor.palbuilder.CubeInfo;
import com.veldalor.palbuilder.CubeSearch;
import com.veldalor.palbuilder.SliceInfo;
import com.soldalix.palbuilder.editor.Log;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.ui.GUIUtil;
import com.soldalix.palbuilder.webstart.ui.Operation;
import com.soldalix.palbuilder.webstart.ui.OperationCallback;
import com.soldalix.palbuilder.webstart.ui.ProgressMonitor;
import com.soldalix.palbuilder.webstart.ui.SwingEditorViewPane;
import com.soldalix.palbuilder.webstart.ui.explorer.Explorer;
import com.soldalix.palbuilder.webstart.ui.icons.IconCache;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CancellationException;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import static java.util.Objects.requireNonNull;

/**
 * This editor class handles viewing and navigating the cube hierarchy on the server.
 *
 */
public class CubeViewerEditorPane extends SwingEditorViewPane {

    /**
     * Under a fixed "All Cubes" root, each child is a cube node holding a CubeInfo and each
     * grandchild a slice node holding a SliceInfo; getCubeSearch and selectTableCell read these
     * user objects by their position in the selection path.
     */
    private final JTree cubesTree;
    private final DefaultTreeModel treeModel;
    private final DefaultMutableTreeNode rootNode;
    /**
     * Rows are rebuilt from scratch by loadCells for every page, sort or search change.
     */
    private final JTable cellsTable;
    private final DefaultTableModel tableModel;
    /**
     * Keyed by cube name, so rebuildCubesTree adds each cube name at most once; reset clears it
     * together with the tree.
     */
    private final Map<String, DefaultMutableTreeNode> cubeNodes;
    /**
     * Keyed by cube name, a slash and slice name, e.g. "orders/q1", so equal slice names under
     * different cubes do not collide.
     */
    private final Map<String, DefaultMutableTreeNode> sliceNodes;
    private final JSplitPane viewSplit;
    private final JSplitPane cellDetailSplit;
    private final JSplitPane treeSplit;
    /**
     * The lower-left pane, refilled by loadCellPreview or by the too-large message in
     * selectTableCell.
     */
    private final JPanel cellMetaPane;
    private final JPanel cellPreviewPane;
    /**
     * Set by every constructor call, so getInstance returns the most recently built pane, or null
     * before any is built.
     */
    private static CubeViewerEditorPane instance;
    /**
     * Both flags start false, so no table or tree selection fetches anything until reset has
     * loaded at least one cube; they are also cleared while models are rebuilt so the selection
     * events that causes are ignored.
     */
    private boolean isTableSelectionListenerEnabled;
    private boolean isTreeSelectionListenerEnabled;
    /**
     * Assigned in getFetchSizeCombo rather than here; its selected string is parsed as the page
     * size.
     */
    private JComboBox<String> fetchSize;
    /**
     * Zero-based page index; multiplied by the fetch size it gives the cell offset sent to the
     * server.
     */
    private int currentPage = 0;
    private final NextAction nextAction;
    private final PreviousAction prevAction;
    private final JComboBox<String> sortColumnDropdown;
    private final JComboBox<String> sortDirectionDropdown;
    private final JComboBox<String> searchColumnDropdown;
    /**
     * Not final because the column listener replaces its items whenever the search column changes.
     */
    private JComboBox<String> searchOperatorDropdown;
    private final JTextField searchInput;

    /**
     * Builds the toolbar, tree, table and nested split panes but fetches nothing; reset has to run
     * before the tree holds any cubes.
     */
    public CubeViewerEditorPane() {
        instance = this;

        setLayout(new BorderLayout());
        treeSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        cellMetaPane = new JPanel();
        cellPreviewPane = new JPanel();
        cubeNodes = new HashMap<>();
        sliceNodes = new HashMap<>();

        //Toolbar
        JToolBar toolBar = new JToolBar();
        toolBar.setLayout(new FlowLayout());
        toolBar.setRollover(true);

        //Actions
        toolBar.add(new RefreshAction());

        prevAction = new PreviousAction();
        toolBar.add(prevAction);

        nextAction = new NextAction();
        toolBar.add(nextAction);
        // getFetchSizeCombo assigns fetchSize as a side effect, which has to happen before
        // getCubeSearch or loadCells read it.
        toolBar.add(getFetchSizeCombo());
        toolBar.addSeparator();

        //Sorts
        JLabel sortLabel = new JLabel("Sort: ");
        toolBar.add(sortLabel);

        // These display strings are passed unchanged to CubeSearch as the sort column; Name is
        // preselected.
        String[] columnNames = {"CellId", "Name", "Date", "Sort Order"};
        sortColumnDropdown = new JComboBox<>(columnNames);
        sortColumnDropdown.setSelectedItem("Name");
        // Any sort change restarts at page 0. Nothing loads until a slice is selected.
        sortColumnDropdown.addActionListener(e -> {
            currentPage = 0;
            CubeSearch search = getCubeSearch(currentPage);
            loadCells(search);
        });
        toolBar.add(sortColumnDropdown);

        String[] sortDirections = {"Ascending", "Descending"};
        sortDirectionDropdown = new JComboBox<>(sortDirections);
        // Same as the sort column: back to page 0, and with no slice selected getCubeSearch
        // returns null so nothing loads.
        sortDirectionDropdown.addActionListener(e -> {
            currentPage = 0;
            CubeSearch search = getCubeSearch(currentPage);
            loadCells(search);
        });
        toolBar.add(sortDirectionDropdown);
        toolBar.addSeparator();

        JLabel searchLabel = new JLabel("Search: ");
        toolBar.add(searchLabel);

        String[] searchableColumns = {"CellId", "Name", "Status", "ProfileId", "Extra", "SortOrder"};
        searchColumnDropdown = new JComboBox<>(searchableColumns);
        searchColumnDropdown.setSelectedItem("Name");
        // Rebuilds the operator choices for the chosen column. Every column gets Equals and Not
        // Equals; Name, Status and Extra also get Like and the four comparisons; SortOrder gets
        // only the comparisons besides the two. E.g. choosing CellId or ProfileId leaves just
        // Equals and Not Equals. Changing the column does not run a search; only Apply, a sort or
        // a page change does.
        searchColumnDropdown.addActionListener(e -> {
            String selectedColumn = (String)searchColumnDropdown.getSelectedItem();
            ArrayList<String> validOperators = new ArrayList<>();
            validOperators.add("Equals");
            validOperators.add("Not Equals");

            switch (selectedColumn) {
                case "Name":
                case "Status":
                case "Extra":
                    validOperators.add("Like");
                    // falls through: these columns also get the comparison operators
                case "SortOrder":
                case "Date":
                    validOperators.add("Less Than");
                    validOperators.add("Less Than or Equal");
                    validOperators.add("Greater Than");
                    validOperators.add("Greater Than or Equal");
                    break;
                default:
                    break;
            }
            if(searchColumnDropdown == null) {
                searchOperatorDropdown = new JComboBox<>();
            }
            searchOperatorDropdown.removeAllItems();
            for (String item : validOperators) {
                searchOperatorDropdown.addItem(item);
            }
        });
        toolBar.add(searchColumnDropdown);

        // The list starts with just the two operators common to all columns; Name was preselected
        // before the column listener was attached, so that listener has not run yet.
        String[] operators = {"Equals", "Not Equals"};
        searchOperatorDropdown = new JComboBox<>(operators);
        toolBar.add(searchOperatorDropdown);

        searchInput = new JTextField(20);
        searchInput.setSize(150, (int) searchInput.getPreferredSize().getHeight());
        toolBar.add(searchInput);
        // Apply resets to page 0 and reruns the search with the current column, operator and input
        // text.
        toolBar.add(new ApplySearchAction());

        add(toolBar, BorderLayout.NORTH);

        //Cube Navigator
        rootNode = new DefaultMutableTreeNode("All Cubes");
        treeModel = new DefaultTreeModel(rootNode);
        cubesTree = new JTree(treeModel);
        cubesTree.setCellRenderer(new CubeTreeCellRenderer());
        // A fixed row height keeps the tree rows uniform whatever icon the renderer sets.
        cubesTree.setRowHeight(17);

        //Cell Table
        tableModel = new DefaultTableModel(new String[]{"CellId", "Name", "Type", "Slice", "Status", "Date", "Sort Order", "ProfileId", "Datasize", "Modified", "Extra"}, 0) {
            @Override
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        };

        cellsTable = new JTable(tableModel);
        cellsTable.getTableHeader().setReorderingAllowed(false);
        cellsTable.setDefaultRenderer(CellInfo.class, new DefaultTableCellRenderer() {
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                value = ((CellInfo)value).getName();
                return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            }
        });

        cellsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // In single-selection mode each row change fetches that cell, unless the flag is off
        // because the table is being rebuilt or a fetch is running.
        cellsTable.getSelectionModel().addListSelectionListener(e -> {
            if(!isTableSelectionListenerEnabled) {
                return;
            }
            selectTableCell();
        });

        // A left double-click fetches the already selected row again, reloading its preview.
        cellsTable.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if(!isTableSelectionListenerEnabled) {
                    return;
                }
                if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e)) {
                    selectTableCell();
                }
            }
        });
        GUIUtil.attachDefaultPopup(cellsTable, true);

        //Listeners for tree selection
        cubesTree.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                treeSplit.requestFocusInWindow();
                cubesTree.requestFocusInWindow();
            }
        });

        // Picking a slice resets the page and the search text. Picking a cube loads nothing.
        cubesTree.getSelectionModel().addTreeSelectionListener(e -> {
            if(!isTreeSelectionListenerEnabled) {
                return;
            }
            selectSlice();
            // Focus then moves to the table so arrow keys walk the cell rows right away.
            cellsTable.requestFocusInWindow();
        });
        //Construct layout panes
        viewSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
        cellDetailSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);

        treeSplit.setLeftComponent(new JScrollPane(cubesTree));
        treeSplit.setRightComponent(viewSplit);
        JScrollPane cellPane = new JScrollPane(cellsTable);
        viewSplit.setTopComponent(cellPane);
        viewSplit.setBottomComponent(cellDetailSplit);
        cellDetailSplit.setLeftComponent(new JScrollPane(cellMetaPane));
        cellDetailSplit.setRightComponent(new JScrollPane(cellPreviewPane));
        add(treeSplit, BorderLayout.CENTER);
        treeSplit.setDividerLocation(200);

        // On each resize both inner dividers snap back to the middle, dropping any position the
        // user dragged to.
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                viewSplit.setDividerLocation(0.5);
                cellDetailSplit.setDividerLocation(0.5);
            }
        });
    }

    public static CubeViewerEditorPane getInstance() {
        return instance;
    }

    /**
     * Clears all nodes in the cube navigator and reloads the cubes from the server
     */
    public void reset() {
        // Listeners go off first so removing nodes and rows starts no fetch; they stay off if the
        // fetch fails, is cancelled or returns no cubes.
        isTreeSelectionListenerEnabled = false;
        isTableSelectionListenerEnabled = false;
        rootNode.removeAllChildren();
        cubeNodes.clear();
        sliceNodes.clear();
        tableModel.setRowCount(0);

        // ProgressMonitor.run returns the operation's result; a user cancel surfaces as
        // CancellationException and any other failure is logged.
        try {
            CubeInfo[] cubes =
                ProgressMonitor.run(new Operation<>() {

                    @Override
                    public String getDescription() {
                        return "Retrieving cubes";
                    }

                    @Override
                    public CubeInfo[] run(OperationCallback callback) throws Exception {
                        return PalbuilderModel.getInstance().getServiceManager().getCubes();
                    }
                });

            // A null or empty cube list leaves the tree empty under the root.
            if (null != cubes && cubes.length > 0) {
                rebuildCubesTree(cubes);
                // reload is needed because nodes were added to the model directly rather than
                // through the model's insert methods.
                treeModel.reload(rootNode);
                cubesTree.expandPath(new TreePath(rootNode.getPath()));
                cubesTree.revalidate();
                cubesTree.repaint();
                tableModel.fireTableDataChanged();
                cellsTable.repaint();
                cellMetaPane.removeAll();
                cellPreviewPane.removeAll();
                // Sets the divider to its current position again once the tree content has
                // changed.
                treeSplit.setDividerLocation(treeSplit.getDividerLocation());
                isTreeSelectionListenerEnabled = true;
                isTableSelectionListenerEnabled = true;
            }
        } catch (CancellationException ex) {
            JOptionPane.showMessageDialog(this, "Cancelled by user", "Error", JOptionPane.ERROR_MESSAGE);
        }catch (Exception ex) {
            Log.error(ex);
        }
    }

    /**
     * Loads the cells for the selected slice, and decrements the page
     */
    public void prev() {
        //Move to previous page, if on first or less, return.
        if(this.currentPage <= 0) {
            return;
        }
        currentPage--;
        CubeSearch search = getCubeSearch(currentPage);
        loadCells(search);
        // Going back means a later page exists, so Next is turned on again.
        if(!nextAction.isEnabled()) {
            nextAction.setEnabled(true);
        }
    }

    /**
     * Loads the cells for the selected slice, and increments the page
     */
    public void next() {
        // Prev is turned on before loading; getCubeSearch turns it off again only when the page is
        // 0.
        currentPage++;
        CubeSearch search = getCubeSearch(currentPage);
        if(!prevAction.isEnabled()) {
            prevAction.setEnabled(true);
        }
        loadCells(search);

    }

    /**
     * A null search, meaning no slice is selected, is ignored. Otherwise the search runs on the
     * server and the cells of the first slice of the result fill the table; a null result makes
     * requireNonNull throw, which is caught and logged like any other failure.
     */
    private void loadCells(CubeSearch search) {
        if (search == null) {
            return;
        }
        try {

            CellInfo[] cells =
                ProgressMonitor.run(new Operation<>() {

                    @Override
                    public String getDescription() {
                        return "Retrieving cubes";
                    }

                    @Override
                    public CellInfo[] run(OperationCallback callback) throws Exception {
                        CubeInfo result = PalbuilderModel.getInstance().getServiceManager().searchCube(search);
                        return requireNonNull(result).getSlices()[0].getCells();
                    }
                });

            if (cells != null) {
                // Off while rows are replaced, since clearing the table changes its selection and
                // would otherwise fetch a cell.
                isTableSelectionListenerEnabled = false;
                tableModel.setRowCount(0);
                String selectedSize = (String)fetchSize.getSelectedItem();
                assert selectedSize != null;
                int pageSize = Integer.parseInt(selectedSize);
                // Next is disabled when fewer rows than the page size came back. With size 200,
                // 150 rows disable it; exactly 200 keep it enabled, and if the following page then
                // comes back empty that load disables it.
                if(cells.length == 0 || cells.length < pageSize) {
                    nextAction.setEnabled(false);
                } else {
                    nextAction.setEnabled(true);
                }

                for (CellInfo cell : cells) {
                    tableModel.addRow(new Object[]{cell.getCellId(), cell.getName(), cell.getType(), cell.getSlice(), cell.getStatus(), cell.getDate(), cell.getSortOrder(), cell.getProfileId(), cell.getSize(), cell.getModified(), cell.getExtra()});
                }

                tableModel.fireTableDataChanged();
                cellsTable.repaint();
                // Both detail panes are emptied because the cell they showed may not be among the
                // new rows.
                cellMetaPane.removeAll();
                cellMetaPane.repaint();
                cellPreviewPane.removeAll();
                cellPreviewPane.repaint();
                isTableSelectionListenerEnabled = true;
            }

        } catch (CancellationException ex) {
            JOptionPane.showMessageDialog(this, "Cancelled by user", "Error", JOptionPane.ERROR_MESSAGE);
        }catch (Exception ex) {
            Log.error(ex);
        }

    }

    /**
     * Adds tree nodes for the given {@link CubeInfo} objects and their slices.
     */
    private void rebuildCubesTree(CubeInfo... cubes) {
        for (CubeInfo cube : cubes) {
            String name = cube.getName();
            // A cube name already in the tree is skipped with all its slices, so if one cube list
            // repeats a name, the first cube with it wins.
            if (!cubeNodes.containsKey(name)) {
                DefaultMutableTreeNode cubeNode = new DefaultMutableTreeNode(name);
                cubeNode.setUserObject(cube);
                for(SliceInfo slice : cube.getSlices()) {
                    String sliceName = slice.getName();
                    // Slice names are tracked per cube. A slice name already placed under this
                    // cube is not added again.
                    String sliceKey = name + "/" + sliceName;
                    if(!sliceNodes.containsKey(sliceKey)) {
                        DefaultMutableTreeNode sliceNode = new DefaultMutableTreeNode(sliceName);
                        sliceNode.setUserObject(slice);
                        cubeNode.add(sliceNode);
                        sliceNodes.put(sliceKey, sliceNode);
                    }
                }

                // Cubes are appended in array order; they only show after reset calls
                // treeModel.reload.
                rootNode.add(cubeNode);
                cubeNodes.put(name, cubeNode);
            }
        }
    }

    /**
     * Loads the {@link CellInfo} objects from the service into the cell table.
     */
    private void selectSlice() {
        // Also run when the fetch size changes, so a new page size returns to page 0 and clears
        // the search text.
        currentPage = 0;
        searchInput.setText("");
        CubeSearch search = getCubeSearch(currentPage);
        loadCells(search);
    }

    /**
     * Returns null unless the selection path reaches three levels (root, cube, slice); path index
     * 1 is the cube node and index 2 the slice node.
     */
    private CubeSearch getCubeSearch(int page) {
        TreePath selectedPath = cubesTree.getSelectionPath();
        if (selectedPath == null || selectedPath.getPathCount() < 3) {
            return null;
        }
        Object[] selection = selectedPath.getPath();
        DefaultMutableTreeNode cubeNode = (DefaultMutableTreeNode) selection[1];
        CubeInfo cube = (CubeInfo) cubeNode.getUserObject();
        DefaultMutableTreeNode sliceNode = (DefaultMutableTreeNode) selection[2];
        SliceInfo slice = (SliceInfo) sliceNode.getUserObject();

        CubeSearch search = new CubeSearch();
        search.setCubeName(cube.getName());
        search.setSliceName(slice.getName());

        // Sort and search settings are read straight from the toolbar each time, so every load
        // reflects its current state.
        search.setSortColumn((String)sortColumnDropdown.getSelectedItem());
        search.setSortDirection((String)sortDirectionDropdown.getSelectedItem());
        search.setSearchColumn((String)searchColumnDropdown.getSelectedItem());
        search.setSearchOperator((String)searchOperatorDropdown.getSelectedItem());
        search.setSearchValue(searchInput.getText());

        String selectedSize = (String)fetchSize.getSelectedItem();
        assert selectedSize != null;
        int pageSize = Integer.parseInt(selectedSize);
        // Offset is page times page size, e.g. page 2 with size 500 asks for cells starting at
        // 1000.
        search.setCellPageOffset(page * pageSize);
        search.setCellPageSize(pageSize);
        // Building a search for page 0 is what keeps Prev disabled on the first page.
        if(page  == 0) {
            prevAction.setEnabled(false);
        }
        return search;
    }

    /**
     * Turns the table listener off for the fetch so selection events during it are ignored. A tree
     * path has to be selected, or requireNonNull throws NullPointerException.
     */
    private void selectTableCell() {
        isTableSelectionListenerEnabled = false;
        Object[] selection = requireNonNull(cubesTree.getSelectionPath()).getPath();
        int selectedRow = this.cellsTable.getSelectedRow();

        DefaultMutableTreeNode cubeNode = (DefaultMutableTreeNode) selection[1];
        CubeInfo cube = (CubeInfo) cubeNode.getUserObject();

        CubeSearch search = new CubeSearch();
        search.setCubeName(cube.getName());

        // Column 0 holds the cell id, sent as text; column 8 holds the data size and has to be a
        // Number for the cast below.
        Object tableObject =  cellsTable.getValueAt(selectedRow, 0);
        Object sizeCell =  cellsTable.getValueAt(selectedRow, 8);
        int datasize = ((Number)sizeCell).intValue();
        search.setCellId(tableObject.toString());

        // Cells with a data size of 10,000,000 or more are not fetched: 12,500,000 shows the
        // too-large message while 9,999,999 is fetched and previewed.
        int SIZE_LIMIT = 10000000;
        if(datasize < SIZE_LIMIT) {
            try {
                CellInfo cell = ProgressMonitor.run(new Operation<>() {

                    @Override
                    public String getDescription() {
                        return "Retrieving cell";
                    }

                    @Override
                    public CellInfo run(OperationCallback callback) throws Exception {
                        // The search carries only the cube name and cell id, and the cell is taken
                        // as the first cell of the first slice in the result.
                        CubeInfo result = PalbuilderModel.getInstance().getServiceManager().searchCube(search);
                        return requireNonNull(result).getSlices()[0].getCells()[0];
                    }
                });

                if (null != cell) {
                    loadCellPreview(cell);
                }
            } catch (CancellationException ex) {
                JOptionPane.showMessageDialog(this, "Cancelled by user", "Error", JOptionPane.ERROR_MESSAGE);
            }catch (Exception ex) {
                Log.error(ex);
            } finally {
                // The flag is turned back on once the fetch has finished.
                isTableSelectionListenerEnabled = true;
            }
        } else {
            // Both panes are cleared so an earlier preview is not left beside the message.
            cellMetaPane.removeAll();
            cellPreviewPane.removeAll();
            JLabel errLabel = new JLabel("This object is too large to retrieve here.", SwingConstants.CENTER);
            cellMetaPane.setLayout(new BorderLayout());
            cellMetaPane.add(errLabel, BorderLayout.NORTH);
            cellMetaPane.revalidate();
            cellMetaPane.repaint();
            cellPreviewPane.revalidate();
            cellPreviewPane.repaint();
            isTableSelectionListenerEnabled = true;
        }
    }

    /**
     * Replaces both lower panes with the given cell's metadata table and a content preview;
     * getMeta and getFile are read without null checks.
     */
    private void loadCellPreview(CellInfo cell) {
        CellFile cellFile = cell.getFile();
        Map<String, String> meta = cell.getMeta();

        cellMetaPane.removeAll();
        cellPreviewPane.removeAll();

        //Metadata
        JLabel metaLabel = new JLabel("META", SwingConstants.CENTER);
        metaLabel.setBorder(new EmptyBorder(10,0,10,0));
        metaLabel.setFont(new Font("Arial", Font.BOLD, 24));

        DefaultTableModel metaTableModel = new DefaultTableModel(new String[]{"Name", "Value"}, 0) {
            @Override
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        };

        // One read-only row per metadata entry, in the map's iteration order.
        for(String key : meta.keySet()) {
            metaTableModel.addRow(new Object[]{key, meta.get(key)});
        }
        JTable metaTable = new JTable(metaTableModel);
        JPanel metaTitlePanel = new JPanel();
        metaTitlePanel.add(metaLabel);
        cellMetaPane.setLayout(new BorderLayout());
        cellMetaPane.add(metaLabel, BorderLayout.NORTH);
        cellMetaPane.add(new JScrollPane(metaTable),BorderLayout.CENTER);

        //Preview Pane

        JScrollPane previewContent = new JScrollPane();

        // Picks the viewer by substring of the content type, checking json, then text, then image;
        // a type matching none leaves the scroll pane empty but still gets the header, export
        // button and type label.
        if(cellFile.getContentType().contains("json")) {
            JTextArea textArea = new JTextArea();
            textArea.setEditable(false);
            // new String(byte[]) decodes with the platform default charset.
            textArea.setText(new String(cellFile.getContent()));
            textArea.setLineWrap(true);
            textArea.setFont(new Font(null, 0, 16));
            textArea.setWrapStyleWord(true);
            previewContent.setViewportView(textArea);
        } else if(cellFile.getContentType().contains("text")) {
            JTextArea textArea = new JTextArea();
            textArea.setEditable(false);
            textArea.setText(new String(cellFile.getContent()));
            textArea.setLineWrap(true);
            textArea.setFont(new Font(null, 0, 16));
            textArea.setWrapStyleWord(true);
            previewContent.setViewportView(textArea);
        } else if(cellFile.getContentType().contains("image")) {
            // ImageIcon decodes the raw bytes; bytes it cannot decode produce an icon with no
            // image.
            ImageIcon icon = new ImageIcon(cellFile.getContent());
            JLabel iconLabel = new JLabel(icon);
            previewContent.setViewportView(iconLabel);
        }

        JLabel previewLabel = new JLabel();
        JLabel typeLabel = new JLabel();
        JToolBar toolbar = new JToolBar();

        // The header shows the file type in upper case, next to the export button.
        previewLabel.setText(cellFile.getType().toUpperCase());
        previewLabel.setFont(new Font("Arial", Font.BOLD, 24));
        previewLabel.setBorder(new EmptyBorder(10,0,10,0));

        // The export action receives a PalFile carrying the cell file's content, content type and
        // filename.
        PalFile file = new PalFile();
        file.setContent(cellFile.getContent());
        file.setContentType(cellFile.getContentType());
        file.setFilename(cellFile.getFilename());
        toolbar.add(new Explorer.ExportFileAction(file));

        typeLabel.setText(cellFile.getContentType());
        previewLabel.setHorizontalTextPosition(SwingConstants.CENTER);
        typeLabel.setHorizontalTextPosition(SwingConstants.CENTER);

        JPanel labelPanel = new JPanel();
        labelPanel.setLayout(new FlowLayout());
        labelPanel.add(previewLabel);
        labelPanel.add(toolbar);

        cellPreviewPane.setLayout(new BorderLayout());
        cellPreviewPane.add(labelPanel, BorderLayout.NORTH);
        cellPreviewPane.add(previewContent, BorderLayout.CENTER);
        // The full content type string appears under the preview.
        cellPreviewPane.add(typeLabel, BorderLayout.SOUTH);

        // revalidate is needed because child components were swapped, not just repainted.
        cellMetaPane.revalidate();
        cellMetaPane.repaint();
        cellPreviewPane.revalidate();
        cellPreviewPane.repaint();
    }

    @Override
    public String getViewName() {
        return "Cube Viewer";
    }

    @Override
    public Icon getViewIcon() {
        return IconCache.getInstance().get("cube");
    }

    @Override
    public boolean isDistinct() {
        return true;
    }

    /**
     * Ignores the flag; nothing in this pane is editable.
     */
    @Override
    public void setEditEnabled(boolean enabled) {
    }

    /**
     * Runs reset, which clears the tree and table and fetches the cube list again.
     */
    private class RefreshAction extends AbstractAction {
        public RefreshAction() {
            putValue(NAME, "Update Cubes");
            putValue(SHORT_DESCRIPTION,"Update Cubes from Server");
            putValue(SMALL_ICON, IconCache.getInstance().get("refresh"));
        }

        public void actionPerformed(ActionEvent e) {
            reset();
        }
    }

    /**
     * Toolbar button that calls prev; it is disabled whenever a page-0 search is built.
     */
    private class PreviousAction extends AbstractAction {
        public PreviousAction() {
            putValue(NAME, "Previous Page");
            putValue(SHORT_DESCRIPTION, "Navigates to the previous page");
            putValue(SMALL_ICON, IconCache.getInstance().get("previous"));
        }

        public void actionPerformed(ActionEvent e) {
            prev();
        }
    }

    /**
     * Toolbar button that calls next; loadCells enables or disables it after each page depending
     * on how many rows came back.
     */
    private class NextAction extends AbstractAction {
        public NextAction() {
            putValue(NAME, "Next Page");
            putValue(SHORT_DESCRIPTION, "Navigates to the next page");
            putValue(SMALL_ICON, IconCache.getInstance().get("next"));
        }

        public void actionPerformed(ActionEvent e) {
            next();
        }
    }

    /**
     * Page sizes are strings parsed with Integer.parseInt where used. The maximum size is pinned
     * to the preferred size so the toolbar's combo does not stretch, and each change reruns
     * selectSlice from page 0.
     */
    private JComboBox<String> getFetchSizeCombo() {
        String[] sizes = {"100", "200", "500", "1000"};
    	fetchSize = new JComboBox<>(sizes);
    	fetchSize.setMaximumSize(fetchSize.getPreferredSize());
    	fetchSize.addActionListener((e)->{
    		selectSlice();
    	});
    	return fetchSize;
    }

    private class ApplySearchAction extends AbstractAction {
        public ApplySearchAction() {
            putValue(NAME, "Apply");
            putValue(SHORT_DESCRIPTION, "Apply Search");
        }

        public void actionPerformed(ActionEvent e) {
            currentPage = 0;
            CubeSearch search = getCubeSearch(currentPage);
            loadCells(search);
        }
    }

    @Override
    public boolean isRecreateForDistinct() {
        return false;
    }

    /**
     * Chooses the icon from the node's user object: slices get the slice icon, while cubes and
     * anything else, including the root's plain string, get the cube icon.
     */
    static class CubeTreeCellRenderer extends DefaultTreeCellRenderer {

        private final Icon cubeIcon = IconCache.getInstance().get("cube");
        private final Icon sliceIcon = IconCache.getInstance().get("snip-xml-div");

        public CubeTreeCellRenderer() {
        }

        @Override
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
                                                      boolean expanded, boolean leaf, int row, boolean hasFocus) {
            // The superclass call sets text, colours and selection state first; only the icon is
            // replaced afterwards.
            super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
            Object userObject = node.getUserObject();
            if (userObject instanceof CubeInfo) {
                setIcon(cubeIcon);
            } else if(userObject instanceof SliceInfo) {
                setIcon(sliceIcon);
            } else {
                setIcon(cubeIcon);
            }
            return this;
        }
    }
}
