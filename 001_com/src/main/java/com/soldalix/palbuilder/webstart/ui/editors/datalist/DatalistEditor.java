/*
 * Shows a DataList as an editable spreadsheet whose view column 0 holds row numbers and whose
 * other view columns map by model index to model columns named after the list's columns.
 * editorOpened copies the list's columns and records into dataModel, and flush copies the view's
 * header order and cell values back once edits have set the dirty flag. Each edit action is shared
 * by the toolbar, the popup menu and a focused key binding made by bindAction. A selection
 * listener and setEditEnabled switch the actions on or off from the edit flag and the current
 * selection, while Spreadsheet adds its own handling for Delete, Enter, Tab and typed characters.
 */
package com.soldalix.palbuilder.webstart.ui.editors.datalist;

import com.veldalor.pal.DataList;
import com.soldalix.palbuilder.editor.Log;
import com.soldalix.palbuilder.webstart.model.PalManager;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.ui.actions.TeamLockUnlockAction;
import com.soldalix.palbuilder.webstart.ui.editors.AbstractEditor;
import com.soldalix.palbuilder.webstart.ui.explorer.Explorer;
import com.soldalix.palbuilder.webstart.ui.icons.IconCache;
import com.soldalix.palbuilder.webstart.util.OSDetector;
import com.soldalix.palbuilder.webstart.util.PalbuilderUtil;
import au.com.bytecode.opencsv.CSVReader;
import au.com.bytecode.opencsv.CSVWriter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Implements ClipboardOwner only so copyToClipboard can pass this editor to setContents; losing
 * ownership later has no effect.
 */
public class DatalistEditor extends AbstractEditor<DataList> implements ClipboardOwner {
	/**
	 * AddColumnAction compares this against dataModel.getColumnCount(), which includes the
	 * row-number placeholder column, so at most 99 data columns can be added through that action.
	 */
	public static final int MAX_COLUMNS = 100;
	private PalbuilderModel model;
	private PalManager manager;
	private JLabel location;
	private Spreadsheet spreadsheet;
	private SpreadsheetModel dataModel;
	private DatalistSearchReplaceDialog searchDialog;
	/**
	 * Set by cell edits, row and column actions, cut, paste and find/replace; cleared by
	 * editorOpened and by a completed flush, which does nothing while this is false.
	 */
	private boolean dirty;
	/**
	 * Copy of the last setEditEnabled argument; the selection listener and the typed-character
	 * handling in Spreadsheet read it.
	 */
	private boolean edit;
	/**
	 * Matches a single character that is a Unicode letter, an ASCII digit or one of the listed
	 * punctuation marks; space and control keys do not match, so only these keys clear a cell
	 * before typing starts.
	 */
	private static Pattern charMarker = Pattern
	        .compile("[\\p{L}0-9`~!@#$%\\^&*()_\\-+={}\\[\\]|\\\\,.<>/?;':\"]");
	private JToolBar toolBar;
	/**
	 * Every action is created during field initialisation, so all of them exist before the
	 * constructor puts the same instances into the toolbar, the popup and the key bindings.
	 */
	private AddColumnAction addColumnRightAction = new AddColumnAction(false);
	private AddColumnAction addColumnLeftAction = new AddColumnAction(true);
	private AddRowAction addRowBeforeAction = new AddRowAction(true);
	private AddRowAction addRowAfterAction = new AddRowAction(false);
	private DeleteRowsAction deleteRowsAction = new DeleteRowsAction();
	private DeleteColumnsAction deleteColumnsAction = new DeleteColumnsAction();
	private RenameColumnAction renameColumnAction = new RenameColumnAction();
	private PasteAction pasteAction = new PasteAction();
	private CopyAction copyAction = new CopyAction();
	private CutAction cutAction = new CutAction();
	private UndoAction undoAction = new UndoAction();
	/**
	 * Only created in team mode and otherwise stays null.
	 */
	private TeamLockUnlockAction teamLockUnlockAction;
	private RenameDatalistAction renameDatalistAction = new RenameDatalistAction();
	private DeleteDataListAction deleteDataListAction = new DeleteDataListAction();
	private FindReplaceAction findReplaceAction = new FindReplaceAction();
	/**
	 * When true, editorOpened always enables editing, the datalist-level rename, delete and export
	 * buttons are left off the toolbar, and flush does not mark the global model dirty.
	 */
	private boolean standalone;

	/**
	 * Builds only the UI; the list's data is loaded later by editorOpened.
	 */
	public DatalistEditor(DataList datalist, boolean _standalone) {
		super(datalist, datalist.getName());
		this.standalone = _standalone;
		model = PalbuilderModel.getInstance();
		manager = model.getPalManager();
		setLayout(new BorderLayout());
		JPanel toolbarPanel = new JPanel();
		toolbarPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		toolbarPanel.add(toolBar = new JToolBar());
		toolBar.setRollover(true);
		add(toolbarPanel, BorderLayout.NORTH);
		if (PalbuilderModel.getInstance().isTeam()) {
			teamLockUnlockAction = new TeamLockUnlockAction(datalist);
			toolBar.add(teamLockUnlockAction);
		}
		toolBar.add(addRowBeforeAction);
		toolBar.add(addRowAfterAction);
		toolBar.add(deleteRowsAction);
		toolBar.addSeparator();
		toolBar.add(addColumnLeftAction);
		toolBar.add(addColumnRightAction);
		toolBar.add(renameColumnAction);
		toolBar.add(deleteColumnsAction);
		toolBar.addSeparator();
		toolBar.add(findReplaceAction);
		toolBar.addSeparator();
		toolBar.add(copyAction);
		toolBar.add(cutAction);
		toolBar.add(pasteAction);
		toolBar.add(undoAction);
		// Starts disabled; this class never enables it itself, and Spreadsheet hands it out
		// through getUndoAction.
		undoAction.setEnabled(false);
		// Renaming, deleting and exporting the whole list are offered only when the editor is
		// embedded and the workbench is not in team mode.
		if (!standalone && !PalbuilderModel.getInstance().isTeam()) {
			toolBar.addSeparator();
			toolBar.add(renameDatalistAction);
			toolBar.addSeparator();
			toolBar.add(deleteDataListAction);
			toolBar.addSeparator();
			toolBar.add(new Explorer.ExportDatalistAction(datalist));
		}
		spreadsheet = new Spreadsheet();
		JScrollPane scroll = new JScrollPane(spreadsheet);
		add(scroll, BorderLayout.CENTER);
		JPanel statusBar = new JPanel(new FlowLayout(FlowLayout.RIGHT, 4, 2));
		location = new JLabel("0 : 0");
		statusBar.add(location);
		add(statusBar, BorderLayout.SOUTH);
		// Drag reordering is turned off so the view column order changes only through addColumn's
		// moveColumn and the delete action.
		spreadsheet.getTableHeader().setReorderingAllowed(false);
		spreadsheet.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		dataModel = new SpreadsheetModel(spreadsheet);
		// Model column 0 is a blank placeholder that backs the row-number view column, so data
		// column n lives at model index n until columns are moved or deleted.
		dataModel.addColumn(" ");
		// With automatic column creation off, view columns exist only where addColumn,
		// editorOpened and DeleteColumnsAction create or remove them, which lets view order and
		// model order differ.
		spreadsheet.setAutoCreateColumnsFromModel(false);
		spreadsheet.setModel(dataModel);
		// Rows and columns can each be selected only as one contiguous run, so copy, cut and paste
		// work on a rectangle of cells.
		spreadsheet.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		// first column shows the row numbers
		final TableColumn rowNumberColumn = new TableColumn(0, 40);
		// Fixed at 40 pixels because it only shows numbers.
		rowNumberColumn.setResizable(false);
		spreadsheet.addColumn(rowNumberColumn);
		spreadsheet.setColumnSelectionAllowed(true);
		spreadsheet.setRowHeight(21);
		// row number cells are styled like the table header
		JLabel headerLabel = (JLabel) spreadsheet.getTableHeader().getDefaultRenderer()
		        .getTableCellRendererComponent(spreadsheet, " ", false, false, 0, 0);
		// One label instance is reused for every row-number cell; the renderer changes only its
		// text, and the look is copied from the header's default renderer.
		final JLabel label = new JLabel();
		label.setBackground(headerLabel.getBackground());
		label.setForeground(headerLabel.getForeground());
		label.setOpaque(true);
		label.setHorizontalAlignment(SwingConstants.RIGHT);
		label.setBorder(headerLabel.getBorder());
		// On macOS the grid is drawn explicitly in dark gray and the row numbers get a light gray
		// background.
		if (OSDetector.isMacOS()) {
			spreadsheet.setShowGrid(true);
			spreadsheet.setGridColor(Color.DARK_GRAY);
			label.setBackground(Color.LIGHT_GRAY);
		}
		TableCellRenderer rowNumberRenderer = new TableCellRenderer() {
			public Component getTableCellRendererComponent(JTable table, Object value,
			        boolean isSelected, boolean hasFocus, int row, int column) {
				// Shows the 1-based row number with a trailing space that keeps it off the right
				// border, so row index 0 reads "1 ".
				label.setText(Integer.toString(row + 1) + " ");
				return label;
			}
		};
		rowNumberColumn.setCellRenderer(rowNumberRenderer);
		JPopupMenu popup = new JPopupMenu();
		popup.add(copyAction);
		popup.add(cutAction);
		popup.add(pasteAction);
		popup.add(undoAction);
		popup.addSeparator();
		popup.add(findReplaceAction);
		popup.addSeparator();
		popup.add(addRowBeforeAction);
		popup.add(addRowAfterAction);
		popup.add(deleteRowsAction);
		popup.addSeparator();
		popup.add(addColumnLeftAction);
		popup.add(addColumnRightAction);
		popup.add(renameColumnAction);
		popup.add(deleteColumnsAction);
		// Recomputes enablement only from the current selection and the edit flag and never reads
		// its event, which lets the mouse handler call it with null; the add-row and add-column
		// actions are not touched here.
		final ListSelectionListener listSelectionListener = new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				int rows[] = spreadsheet.getSelectedRows();
				int cols[] = spreadsheet.getSelectedColumns();
				deleteRowsAction.setEnabled(edit && rows.length > 0);
				deleteColumnsAction.setEnabled(edit && cols.length > 0);
				renameColumnAction.setEnabled(edit && cols.length > 0);
				copyAction.setEnabled(rows.length > 0 && cols.length > 0);
				cutAction.setEnabled(rows.length > 0 && cols.length > 0 && edit);
				pasteAction.setEnabled(edit);
			};
		};
		// Registered only on the row selection model, so a change to the column selection alone
		// does not call it.
		spreadsheet.getSelectionModel().addListSelectionListener(listSelectionListener);
		spreadsheet.addMouseListener(new MouseAdapter() {
			@Override
			// clicking a row number selects the whole row
			public void mouseReleased(MouseEvent e) {
				// A single left or right click on the row-number column selects that row; a right
				// click afterwards also opens the popup at the click point.
				if ((SwingUtilities.isLeftMouseButton(e) || SwingUtilities.isRightMouseButton(e))
				        && e.getClickCount() == 1) {
					int col = spreadsheet.columnAtPoint(e.getPoint());
					int row = spreadsheet.rowAtPoint(e.getPoint());
					if (col == 0 && row != -1) {
						spreadsheet.clearSelection();
						spreadsheet.addRowSelectionInterval(row, row);
						// Spans view columns 1 to modelColumnCount - 1, for example 1 to 3 when
						// three data columns exist; this holds because each data column has
						// exactly one view column.
						spreadsheet.addColumnSelectionInterval(1, dataModel.getColumnCount() - 1);
						// addRowSelectionInterval fired the listener before the columns were
						// selected, so it runs again here to see the full row selection.
						listSelectionListener.valueChanged(null);
					}
				}
				if (SwingUtilities.isRightMouseButton(e)) {
					popup.show(spreadsheet, e.getX(), e.getY());
				}
			}
		});
		spreadsheet.getTableHeader().addMouseListener(new MouseAdapter() {
			// clicking a column header selects the whole column
			public void mouseClicked(MouseEvent e) {
				if ((SwingUtilities.isLeftMouseButton(e) || SwingUtilities.isRightMouseButton(e))
				        && e.getClickCount() == 1) {
					int column = -1;
					// Hit-tests the header rectangle of each data column and skips view column 0,
					// so clicking the row-number header selects nothing.
					for (int col = 1; col <= dataModel.getColumnCount() - 1; col++) {
						Rectangle rect = spreadsheet.getTableHeader().getHeaderRect(col);
						if (e.getX() >= rect.getX() && e.getX() <= rect.getMaxX()
						        && e.getY() >= rect.getY() && e.getY() <= rect.getMaxY()) {
							column = col;
							break;
						}
					}
					if (column != -1) {
						spreadsheet.clearSelection();
						spreadsheet.addColumnSelectionInterval(column, column);
						// The row interval is added only when rows exist, so a column in an empty
						// list is selected without any rows.
						if (dataModel.getRowCount() > 0) {
							spreadsheet.addRowSelectionInterval(0, dataModel.getRowCount() - 1);
						}
					}
				}
				if (SwingUtilities.isRightMouseButton(e)) {
					popup.show(spreadsheet, e.getX(), e.getY());
				}
			}
		});
		// Any committed cell edit marks the editor dirty, while a cancelled edit leaves the flag
		// as it was.
		TableCellEditor editor = spreadsheet.getDefaultEditor(String.class);
		if (null != editor) {
			editor.addCellEditorListener(new CellEditorListener() {
				public void editingCanceled(ChangeEvent e) {
				}

				public void editingStopped(ChangeEvent e) {
					dirty = true;
				}
			});
		}
		// Standard JTable client property that stops cell editing when the table loses focus, so a
		// value being typed reaches the model before flush reads it.
		spreadsheet.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
		// One find/replace dialog per editor, bound to this spreadsheet.
		this.searchDialog = new DatalistSearchReplaceDialog(spreadsheet);
		bindAction(addColumnLeftAction);
		bindAction(addColumnRightAction);
		bindAction(addRowAfterAction);
		bindAction(addRowBeforeAction);
		bindAction(deleteRowsAction);
		bindAction(deleteColumnsAction);
		bindAction(renameColumnAction);
		bindAction(pasteAction);
		bindAction(copyAction);
		bindAction(cutAction);
		bindAction(undoAction);
		bindAction(findReplaceAction);
	}

	/**
	 * Registers the action under "NXACTION_" plus its name in the table's action map, and maps its
	 * accelerator in the WHEN_FOCUSED input map, so shortcuts work only while the table has focus;
	 * action names therefore have to be distinct.
	 */
	private void bindAction(AbstractAction action) {
		String contextName = "NXACTION_" + action.getValue(Action.NAME);
		spreadsheet.getActionMap().put(contextName, action);
		spreadsheet.getInputMap().put((KeyStroke) action.getValue(Action.ACCELERATOR_KEY),
		        contextName);
	}

	@Override
	public void pause() {
		try {
			Thread.sleep(125L);
		} catch (InterruptedException e) {
		}
	}

	@Override
	public void editorOpened() {
		dirty = false;
		setEditEnabled(standalone || this.model.isEdit(content) && !parent);
		// Reduces the model to its placeholder column, then removes view column 1 once per former
		// data column; with four view columns, count is 4 and three removals leave only the
		// row-number column.
		dataModel.setRowCount(0);
		dataModel.setColumnCount(1);
		int count = spreadsheet.getColumnCount();
		for (int i = 1; i < count; i++) {
			spreadsheet.getColumnModel().removeColumn(spreadsheet.getColumnModel().getColumn(1));
		}
		// A null column array is replaced by an empty one so later length checks and flush can
		// rely on a non-null array.
		if (null != content.getColumns()) {
			for (String columnName : content.getColumns()) {
				addColumn(columnName, false, false);
			}
		} else {
			content.setColumns(new String[0]);
		}
		// Each record must have at least as many values as there are columns, because values are
		// copied by column index.
		dataModel
		        .setRowCount(null == content.getRecords() ? 0 : content.getRecords().length);
		for (int row = 0; row < dataModel.getRowCount(); row++) {
			String rowValues[] = content.getRecords()[row];
			for (int col = 0; col < content.getColumns().length; col++) {
				// Right after loading, view column col + 1 shows model column col + 1, so values
				// can be written by view index.
				spreadsheet.setValueAt(rowValues[col], row, col + 1);
			}
		}
		// Nothing is selected after a reload, so the actions that depend on the selection start
		// disabled until the selection listener runs.
		deleteRowsAction.setEnabled(false);
		deleteColumnsAction.setEnabled(false);
		renameColumnAction.setEnabled(false);
		copyAction.setEnabled(false);
		cutAction.setEnabled(false);
	}

	@Override
	public void editorClosed() {
		// Closing writes pending edits back into content.
		flush();
	}

	public void editorShown() {
		PalbuilderModel.getInstance().getWorkbench().hideOutlineView();
	}

	@Override
	public void editorHidden() {
	}

	@Override
	public boolean isDirty() {
		return dirty;
	}

	@Override
	public boolean isEditEnabled() {
		return edit;
	}

	@Override
	public void setEditEnabled(boolean enabled) {
		// Stores the flag, passes it to the data model and switches the editing actions; copy,
		// cut, undo and find/replace are not changed here.
		edit = enabled;
		dataModel.setEdit(edit);
		addColumnRightAction.setEnabled(enabled);
		addColumnLeftAction.setEnabled(enabled);
		addRowBeforeAction.setEnabled(enabled);
		addRowAfterAction.setEnabled(enabled);
		deleteRowsAction.setEnabled(enabled);
		deleteColumnsAction.setEnabled(enabled);
		renameColumnAction.setEnabled(enabled);
		pasteAction.setEnabled(enabled);
		renameDatalistAction.setEnabled(enabled);
		deleteDataListAction.setEnabled(enabled);
	}

	@Override
	public Icon getIcon() {
		return IconCache.getInstance().get("datalist");
	}

	/**
	 * Writes columns in the view's header order and reads each cell by view column, so a column
	 * moved by addColumn is stored at its visible position. For example, view [#, B, A] gives
	 * columns {"B", "A"} and each record holds B's value first. Empty cells stay null.
	 */
	public synchronized void flush() {
		if (!dirty) {
			return;
		}
		int columnCount = spreadsheet.getColumnCount();
		content.setColumns(new String[columnCount - 1]);
		for (int i = 1; i < columnCount; i++) {
			TableColumn column = spreadsheet.getColumnModel().getColumn(i);
			content.getColumns()[i - 1] = column.getHeaderValue().toString();
		}
		// The outer array is sized first, and each row then receives its own new array.
		content.setRecords(new String[spreadsheet.getRowCount()][columnCount - 1]);
		for (int row = 0; row < spreadsheet.getRowCount(); row++) {
			String rowValues[] = new String[columnCount - 1];
			for (int col = 1; col < columnCount; col++) {
				Object data = spreadsheet.getValueAt(row, col);
				if (null != data) {
					rowValues[col - 1] = data.toString();
				}
			}
			content.getRecords()[row] = rowValues;
		}
		// The global model is marked dirty only when the editor is embedded.
		if (!standalone) {
			this.model.setDirty(true);
		}
		dirty = false;
	}

	public void updateContent(String content) {
	}

	/**
	 * Always appends the new model column last and appends its view column last. For a user edit,
	 * the view column is then moved to position col + 1. With no selection and three data columns,
	 * a right insert gives col = 3 and a move to 4, so it stays last, while a left insert gives
	 * col = 0 and it moves to 1. Loading from editorOpened passes editing = false, so order and
	 * the dirty flag are left unchanged.
	 */
	private void addColumn(String name, boolean editing, boolean left) {
		int cols[] = spreadsheet.getSelectedColumns();
		int col = left ? 0 : dataModel.getColumnCount() - 1;
		if (cols.length > 0 && editing) {
			// With view columns 2 to 3 selected, left gives col = 1 and the new column moves to
			// index 2, just before the selection; right gives col = 3 and it moves to index 4,
			// just after it.
			col = left ? cols[0] - 1 : cols[cols.length - 1];
		}
		dataModel.addColumn(name);
		int modelIndex = dataModel.getColumnCount() - 1;
		TableColumn column = new TableColumn(modelIndex);
		column.setHeaderValue(name);
		// Header value and identifier are both the name; other code finds model columns by this
		// name, so names have to be unique.
		column.setIdentifier(name);
		DefaultTableColumnModel columnModel =
		        (DefaultTableColumnModel) spreadsheet.getColumnModel();
		columnModel.addColumn(column);
		if (editing) {
			dirty = true;
			// col is -1 only when a left insert starts from view column 0; the column then stays
			// appended at the end.
			if (col >= 0) {
				columnModel.moveColumn(columnModel.getColumnCount() - 1, col + 1);
			}
		}
	}

	/**
	 * JTable that keeps the selection out of the row-number column, updates the status label and
	 * adds spreadsheet-style key handling.
	 */
	class Spreadsheet extends JTable {
		AbstractAction getUndoAction() {
			return undoAction;
		}

		public void changeSelection(int rowIndex, int columnIndex, boolean toggle,
		        boolean extend) {
			// A click or arrow key that would select the row-number column is redirected to the
			// first data column.
			if (columnIndex == 0 && dataModel.getColumnCount() > 0) {
				columnIndex = 1;
			}
			super.changeSelection(rowIndex, columnIndex, toggle, extend);
			if (-1 != rowIndex && -1 != columnIndex) {
				String colName = getColumnName(columnIndex);
				// Status text is the column name and the 1-based row, for example "Price : 3" for
				// row index 2.
				location.setText(colName + " : " + (rowIndex + 1));
			}
		}

		/**
		 * The custom key handling runs before JTable's own, and each branch either consumes the
		 * key or falls through to super.
		 */
		@Override
		protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition,
		        boolean pressed) {
			// shortcut-key combinations are only handled when bound in the input map
			if ((e.getModifiersEx() & Toolkit.getDefaultToolkit()
			        .getMenuShortcutKeyMaskEx()) != 0) {
				boolean inInputMap = false;
				// InputMap.keys() lists only this map's own bindings and not those of its parent
				// map, so a shortcut combination that is not bound by bindAction returns false
				// here. That stops the look-and-feel's default shortcuts and stops such keys from
				// starting a cell edit.
				for (KeyStroke check : getInputMap().keys()) {
					if (check.getKeyCode() == ks.getKeyCode()
					        && check.getModifiers() == ks.getModifiers()) {
						inInputMap = true;
						break;
					}
				}
				if (!inInputMap) {
					return false;
				}
			}
			// Delete clears the selected cells
			if (e.getModifiersEx() == 0 && e.getKeyCode() == KeyEvent.VK_DELETE && pressed) {
				int rows[] = getSelectedRows();
				int cols[] = getSelectedColumns();
				if (rows.length > 0 && cols.length > 0) {
					DatalistEditor.this.dataModel.beginCompoundEdit();
					for (int row : rows) {
						for (int col : cols) {
							super.setValueAt(null, row, col);
						}
					}
					DatalistEditor.this.dataModel.endCompoundEdit();
				}
				dirty = true;
				return true;
			}
			// Enter moves to the first column of the next row, appending a row at the end
			if (e.getModifiersEx() == 0 && e.getKeyCode() == KeyEvent.VK_ENTER && pressed) {
				// The lead row is the anchor; with rows 0 to 4 and lead row 4, Enter commits any
				// open edit, appends row 5 and selects row 5 at column 1. Enter is consumed even
				// when there is no lead row.
				int row = getSelectionModel().getLeadSelectionIndex();
				if (-1 != row) {
					if (isEditing()) {
						getCellEditor().stopCellEditing();
						dirty = true;
					}
					if (row >= this.getRowCount() - 1) {
						DatalistEditor.this.dataModel.addRow((Object[]) null);
						dirty = true;
					}
					row++;
					getSelectionModel().setSelectionInterval(row, row);
					getColumnModel().getSelectionModel().setSelectionInterval(1, 1);
				}
				return true;
			}
			// Tab in the last cell appends a new row
			int row = getSelectionModel().getLeadSelectionIndex();
			int col = getColumnModel().getSelectionModel().getLeadSelectionIndex();
			if (e.getModifiersEx() == 0 && e.getKeyCode() == KeyEvent.VK_TAB && pressed) {
				// Only when the lead cell is the last row and last view column does a row get
				// appended before the default Tab handling runs, so that handling has a row to
				// move into.
				if (row >= this.getRowCount() - 1 && col >= this.getColumnCount() - 1) {
					DatalistEditor.this.dataModel.addRow((Object[]) null);
					dirty = true;
				}
			}
			// typing a character replaces the cell content instead of appending to it
			if (e.getID() == KeyEvent.KEY_PRESSED) {
				if (edit && row != -1 && col > 0 && (e.getModifiersEx() & Toolkit
				        .getDefaultToolkit().getMenuShortcutKeyMaskEx()) == 0
				        && charMarker.matcher(Character.toString(e.getKeyChar())).matches()) {
					setValueAt("", row, col);
				}
			}
			return super.processKeyBinding(ks, e, condition, pressed);
		}
	}

	/**
	 * toLeft picks the insert side and the accelerator: shortcut+Shift+Insert inserts before,
	 * shortcut+Insert inserts after.
	 */
	private class AddColumnAction extends AbstractAction {
		boolean toLeft;

		public AddColumnAction(boolean toLeft) {
			super(toLeft ? "Add column before" : "Add column after");
			this.toLeft = toLeft;
			putValue(SHORT_DESCRIPTION, getValue(Action.NAME));
			putValue(SMALL_ICON, IconCache.getInstance().get(toLeft ? "column-left"
			        : "column-right"));
			if (toLeft) {
				putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_INSERT,
				        Toolkit.getDefaultToolkit()
				                .getMenuShortcutKeyMaskEx() | InputEvent.SHIFT_DOWN_MASK));
			} else {
				putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_INSERT,
				        Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx()));
			}
		}

		public void actionPerformed(ActionEvent e) {
			// Returns without any message once the limit is reached.
			if (dataModel.getColumnCount() >= MAX_COLUMNS) {
				return;
			}
			String name =
			        JOptionPane.showInputDialog(DatalistEditor.this,
			                "Please enter new column name");
			if (null == name) {
				return;
			}
			name = name.trim();
			// empty or duplicate names ask again
			if (name.length() == 0 || dataModel.findColumn(name) != -1) {
				actionPerformed(e);
				return;
			}
			addColumn(name, true, toLeft);
			spreadsheet.requestFocusInWindow();
		}
	}

	/**
	 * Inserts one empty row. With no selection, above inserts at 0 and below appends; with rows 2
	 * to 4 selected, above inserts at 2 and below inserts at 5. The accelerators are Shift+Insert
	 * and Insert.
	 */
	private class AddRowAction extends AbstractAction {
		boolean before;

		public AddRowAction(boolean before) {
			super(before ? "Add row above" : "Add row below");
			this.before = before;
			putValue(SHORT_DESCRIPTION, getValue(Action.NAME));
			putValue(SMALL_ICON, IconCache.getInstance().get(before ? "row-before"
			        : "row-after"));
			if (before) {
				putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_INSERT,
				        InputEvent.SHIFT_DOWN_MASK));
			} else {
				putValue(ACCELERATOR_KEY, KeyStroke
				        .getKeyStroke(KeyEvent.VK_INSERT, 0));
			}
		}

		public void actionPerformed(ActionEvent e) {
			int row = before ? 0 : dataModel.getRowCount();
			int rows[] = spreadsheet.getSelectedRows();
			if (rows.length > 0) {
				row = before ? rows[0] : rows[rows.length - 1] + 1;
			}
			dataModel.insertRow(row, (Object[]) null);
			dirty = true;
			spreadsheet.requestFocusInWindow();
		}
	}

	private class DeleteRowsAction extends AbstractAction {
		public DeleteRowsAction() {
			super("Delete row(s)");
			putValue(Action.SHORT_DESCRIPTION, getValue(Action.NAME));
			putValue(Action.SMALL_ICON, IconCache.getInstance().get("row-delete"));
			putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(
			        KeyEvent.VK_DELETE, InputEvent.SHIFT_DOWN_MASK));
		}

		public void actionPerformed(ActionEvent e) {
			int rows[] = spreadsheet.getSelectedRows();
			// The prompt includes the count and uses the singular for one row; nothing changes
			// unless the user answers Yes.
			if (rows.length > 0 && JOptionPane.showConfirmDialog(DatalistEditor.this,
			        "Are you sure you want to delete selected " + rows.length + " row"
			                + (rows.length == 1 ? "" : "s") + "?", "Delete rows",
			        JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
				dataModel.beginCompoundEdit();
				// Removes from the highest index down so each removal leaves the lower indices
				// still to be removed unchanged; rows [2, 3, 4] are removed as 4, 3, 2.
				for (int i = rows.length - 1; i >= 0; i--) {
					dataModel.removeRow(rows[i]);
				}
				dataModel.endCompoundEdit();
				dirty = true;
				spreadsheet.repaint();
				spreadsheet.requestFocusInWindow();
			}
		}
	}

	private class DeleteColumnsAction extends AbstractAction {
		public DeleteColumnsAction() {
			super("Delete column(s)");
			putValue(Action.SHORT_DESCRIPTION, getValue(Action.NAME));
			putValue(Action.SMALL_ICON, IconCache.getInstance().get("column-delete"));
			putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE,
			        Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx()));
		}

		public void actionPerformed(ActionEvent e) {
			// Works in three steps: removes the view columns, then removes the model columns, then
			// remaps the remaining view columns.
			int cols[] = spreadsheet.getSelectedColumns();
			if (cols.length > 0 && JOptionPane.showConfirmDialog(DatalistEditor.this,
			        "Are you sure you want to delete selected " + cols.length + " column"
			                + (cols.length == 1 ? "" : "s") + "?", "Delete columns",
			        JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
				List<String> modelRemoves = new ArrayList<String>(cols.length);
				int modelIndex;
				// Goes from the last selected view index down so earlier indices stay valid; the
				// row-number column (model index 0) is skipped, and only the header names are
				// recorded.
				for (int i = cols.length - 1; i >= 0; i--) {
					TableColumn col = spreadsheet.getColumnModel().getColumn(cols[i]);
					modelIndex = col.getModelIndex();
					if (0 != modelIndex) {
						modelRemoves.add(col.getHeaderValue().toString());
						spreadsheet.getColumnModel().removeColumn(col);
					}
				}
				dataModel.beginCompoundEdit();
				// Model columns are looked up by name each time because every removal shifts the
				// model indexes after it.
				for (String colName : modelRemoves) {
					dataModel.removeColumn(dataModel.findColumn(colName));
				}
				dataModel.endCompoundEdit();
				// remap the remaining view columns to their new model indexes
				for (int i = 1; i < spreadsheet.getColumnCount(); i++) {
					TableColumn col = spreadsheet.getColumnModel().getColumn(i);
					col.setModelIndex(dataModel.findColumn(col.getHeaderValue().toString()));
				}
				dirty = true;
				spreadsheet.repaint();
				spreadsheet.requestFocusInWindow();
			}
		}
	}

	/**
	 * Renames the first selected data column; if the selection starts at the row-number column,
	 * nothing happens.
	 */
	private class RenameColumnAction extends AbstractAction {
		public RenameColumnAction() {
			super("Rename column");
			putValue(Action.SHORT_DESCRIPTION, getValue(Action.NAME));
			putValue(Action.SMALL_ICON, IconCache.getInstance().get("column-rename"));
			putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0));
		}

		public void actionPerformed(ActionEvent e) {
			int cols[] = spreadsheet.getSelectedColumns();
			if (cols.length > 0) {
				int col = cols[0];
				if (col == 0) {
					return;
				}
				TableColumn column = spreadsheet.getColumnModel().getColumn(col);
				String oldName = column.getHeaderValue().toString();
				String renameTo = null, newName = null;
				int modelIndex = column.getModelIndex();
				for (;;) {
					newName =
					        JOptionPane.showInputDialog(DatalistEditor.this,
					                "New name for column " + oldName, oldName);
					if (null == newName) {
						return;
					}
					newName = newName.trim();
					// Accepts a non-empty trimmed name that is unused, or already belongs to this
					// same model column; any other name re-prompts, and Cancel ends without
					// change.
					if ((dataModel.findColumn(newName) == -1 || dataModel.findColumn(newName) == modelIndex)
					        && newName.length() > 0) {
						renameTo = newName;
						break;
					}
				}
				// Confirming the unchanged name passes the check above but stops here, so dirty
				// stays as it was.
				if (null == renameTo || renameTo.equals(oldName)) {
					return;
				}
				column.setHeaderValue(renameTo);
				column.setIdentifier(renameTo);
				// Header value, identifier and model name are all updated, keeping the name
				// lookups used by delete and add consistent.
				dataModel.renameColumn(modelIndex, renameTo);
				dirty = true;
				spreadsheet.getTableHeader().repaint();
				spreadsheet.requestFocusInWindow();
			}
		}
	}

	/**
	 * Copies the selected cells; the accelerator is shortcut+C.
	 */
	private class CopyAction extends AbstractAction {
		public CopyAction() {
			super("Copy", IconCache.getInstance().get("copy"));
			putValue(Action.SHORT_DESCRIPTION, getValue(Action.NAME));
			putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_C,
			        Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx()));
		}

		public void actionPerformed(ActionEvent e) {
			copyToClipboard();
		}
	}

	private class CutAction extends AbstractAction {
		public CutAction() {
			super("Cut", IconCache.getInstance().get("cut"));
			putValue(Action.SHORT_DESCRIPTION, getValue(Action.NAME));
			putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_X,
			        Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx()));
		}

		/**
		 * Copies first, then nulls every selected cell between beginCompoundEdit and
		 * endCompoundEdit; dirty is set even when the selection is empty.
		 */
		public void actionPerformed(ActionEvent e) {
			copyToClipboard();
			dataModel.beginCompoundEdit();
			int rows[] = spreadsheet.getSelectedRows();
			int cols[] = spreadsheet.getSelectedColumns();
			for (int row : rows) {
				for (int col : cols) {
					spreadsheet.setValueAt(null, row, col);
				}
			}
			dataModel.endCompoundEdit();
			dirty = true;
		}
	}

	private void copyToClipboard() {
		int rows[] = spreadsheet.getSelectedRows();
		int cols[] = spreadsheet.getSelectedColumns();
		// Nothing is copied without at least one selected row and column.
		if (rows.length <= 0 || cols.length <= 0) {
			return;
		}
		String clipboard[][] = new String[rows.length][cols.length];
		for (int row = 0; row < rows.length; row++) {
			for (int col = 0; col < cols.length; col++) {
				// Cells are expected to hold String or null; a value of another type would fail
				// this cast.
				clipboard[row][col] = (String) spreadsheet.getValueAt(rows[row], cols[col]);
			}
		}
		// a single cell is copied as plain text, a range as tab-separated values
		if (rows.length == 1 && cols.length == 1) {
			Toolkit.getDefaultToolkit().getSystemClipboard()
			        .setContents(new StringSelection(clipboard[0][0]), this);
		} else {
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				Writer writer = new OutputStreamWriter(out, Charset.forName("UTF-8"));
				// A range is written by opencsv with tab as separator, one line per row, which
				// PasteAction's tab-separated CSVReader reads back.
				CSVWriter csv = new CSVWriter(writer, '\t');
				for (String[] row : clipboard) {
					csv.writeNext(row);
				}
				// Closing flushes the writer into the byte buffer before it is decoded; the same
				// UTF-8 charset is used for encoding and decoding.
				csv.close();
				Toolkit
				        .getDefaultToolkit()
				        .getSystemClipboard()
				        .setContents(new StringSelection(out.toString("UTF-8")), this);
			} catch (Exception ex) {
				Log.error(ex);
			}
		}
	}

	/**
	 * Nothing to release when another owner takes the clipboard.
	 */
	public void lostOwnership(Clipboard clipboard, Transferable content) {
	}

	/**
	 * Pastes clipboard text, read as tab-separated rows; the accelerator is shortcut+V.
	 */
	private class PasteAction extends AbstractAction {
		public PasteAction() {
			super("Paste", IconCache.getInstance().get("paste"));
			putValue(Action.SHORT_DESCRIPTION, getValue(Action.NAME));
			putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_V,
			        Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx()));
		}

		public void actionPerformed(ActionEvent e) {
			String clipboard[][] = null;
			Clipboard systemClipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
			DataFlavor[] flavors = systemClipboard.getAvailableDataFlavors();
			// Text flavors are read as tab-separated rows; the first plain text flavor that
			// parses is used, else the first other one. A failed read is logged and skipped.
			for (DataFlavor flavor : flavors) {
				if (flavor.isFlavorTextType()
				        && (null == clipboard || "plain".equals(flavor.getSubType()))) {
					try {
						// Each line of text becomes one String array, so rows may have different
						// lengths.
						Reader r =
						        flavor.getReaderForText(
						                systemClipboard.getContents("palbuilder"));
						CSVReader csv = new CSVReader(r, '\t');
						List<String[]> strings = csv.readAll();
						clipboard = strings.toArray(new String[strings.size()][]);
						if ("plain".equals(flavor.getSubType())) {
							break;
						}
					} catch (Exception ex) {
						Log.error(ex);
					}
				}
			}
			// Without any readable text flavor, nothing is pasted and dirty is left unchanged.
			if (null == clipboard) {
				return;
			}
			int rows[] = spreadsheet.getSelectedRows();
			int cols[] = spreadsheet.getSelectedColumns();
			int startRow, startCol;
			// With one cell selected, the whole block is pasted from that cell: values past the
			// last model column are dropped, and a row is appended whenever the target row equals
			// the row count. A 2x3 block at row 9 of 10 rows and column 2 of 4 model columns fills
			// columns 2 and 3 of row 9, then appends row 10.
			if (1 == rows.length && 1 == cols.length) {
				// single cell selected: paste the whole block starting there, adding rows as needed
				startRow = rows[0];
				startCol = cols[0];
				for (int row = 0; row < clipboard.length; row++) {
					for (int col = 0; col < clipboard[row].length; col++) {
						int c = col + startCol;
						if (c < dataModel.getColumnCount()) {
							int r = row + startRow;
							if (r == dataModel.getRowCount()) {
								dataModel.addRow(new String[dataModel.getColumnCount()]);
							}
							spreadsheet.setValueAt(clipboard[row][col], r, c);
						}
					}
				}
				dirty = true;
				spreadsheet.repaint();
			} else if (rows.length > 0 && cols.length > 0) {
				// range selected: paste only into the selected cells
				for (int row = 0; row < rows.length; row++) {
					for (int col = 0; col < cols.length; col++) {
						if (row < clipboard.length && col < clipboard[row].length) {
							spreadsheet.setValueAt(clipboard[row][col], rows[row], cols[col]);
						}
					}
				}
				dirty = true;
				spreadsheet.repaint();
			}
		}
	}

	/**
	 * Asks the data model to undo and repaints; the accelerator is shortcut+Z.
	 */
	private class UndoAction extends AbstractAction {
		public UndoAction() {
			super("Undo", IconCache.getInstance().get("undo"));
			putValue(Action.SHORT_DESCRIPTION, getValue(Action.NAME));
			putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_Z,
			        Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx()));
		}

		public void actionPerformed(ActionEvent e) {
			dataModel.undo();
			spreadsheet.repaint();
		}
	}

	/**
	 * Renames the whole list after validating the name and checking that it is free.
	 */
	private class RenameDatalistAction extends AbstractAction {
		public RenameDatalistAction() {
			super("Rename datalist", IconCache.getInstance().get("rename-datalist"));
			putValue(Action.SHORT_DESCRIPTION, getValue(Action.NAME));
		}

		public void actionPerformed(ActionEvent e) {
			String renameTo = null;
			String oldName = content.getName();
			for (;;) {
				String name =
				        JOptionPane.showInputDialog(
				                "Please enter new datalist name for " + oldName, oldName);
				if (null == name) {
					return;
				}
				name = name.trim();
				// Names failing PalbuilderUtil.validSQLName show an error and re-prompt instead of
				// ending the loop.
				if (!PalbuilderUtil.validSQLName(name)) {
					JOptionPane
					        .showMessageDialog(
					                DatalistEditor.this,
					                "Please specify correct name. Only a-z,A-Z,0-9, ,-,_ allowed.",
					                "Invalid name", JOptionPane.ERROR_MESSAGE);
					continue;
				}
				// A clash is searched in this manager and, in shadow mode, also among the parent
				// pal's datalists.
				DataList check = manager.getDataList(name);
				if (null == check && model.isShadow()) {
					check =
					        model.getParentPal().getDatalists().get(name);
				}
				String parentName = PalManager.findOldName("datalist", oldName);
				// Accepted when no list has the name, the match is this list itself, or the name
				// equals what PalManager.findOldName returns for the current name; that result
				// must be non-null because equals is called on it.
				if (null == check || check == content || parentName.equals(name)) {
					renameTo = name;
					break;
				}
				JOptionPane.showMessageDialog(DatalistEditor.this,
				        "DataList with name " + name + " already exist in pal",
				        "Invalid name", JOptionPane.ERROR_MESSAGE);
			}
			if (null == renameTo || renameTo.equals(oldName)) {
				return;
			}
			content.setName(renameTo);
			// The manager receives the renamed list together with its previous name.
			manager.updateDataList(content, oldName);
		}
	}

	private class DeleteDataListAction extends AbstractAction {
		public DeleteDataListAction() {
			putValue(Action.NAME, "Delete datalist");
			putValue(Action.SHORT_DESCRIPTION, getValue(Action.NAME));
			putValue(Action.SMALL_ICON, IconCache.getInstance().get("delete-datalist"));
		}

		public void actionPerformed(ActionEvent e) {
			// The confirmation is centred on the top frame; after Yes the manager removes this
			// list, passing true.
			if (JOptionPane.showConfirmDialog(
			        PalbuilderModel.getInstance().getTopFrame(),
			        "Are you sure you want to delete datalist " + content.getName() + "?",
			        "Delete datalist", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
				manager.removeDataList(content, true);
			}
		}
	}

	private class FindReplaceAction extends AbstractAction {
		public FindReplaceAction() {
			putValue(Action.NAME, "Find / Replace");
			putValue(Action.SHORT_DESCRIPTION, getValue(Action.NAME));
			putValue(Action.SMALL_ICON, IconCache.getInstance().get("find"));
			putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F,
			        Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx()));
		}

		/**
		 * After showDialog returns, the editor is marked dirty only if the dialog reports that a
		 * replace happened.
		 */
		public void actionPerformed(ActionEvent e) {
			searchDialog.showDialog(null);
			if (searchDialog.isReplacePerformed()) {
				dirty = true;
			}
			spreadsheet.requestFocusInWindow();
		}
	}

	@Override
	public void disableLockUnlockAction() {
		for (Component component : toolBar.getComponents()) {
			if (component instanceof AbstractButton
			        && ((AbstractButton) component).getAction() == teamLockUnlockAction) {
				toolBar.remove(component);
				toolBar.revalidate();
				toolBar.repaint();
				return;
			}
		}
	}
}
