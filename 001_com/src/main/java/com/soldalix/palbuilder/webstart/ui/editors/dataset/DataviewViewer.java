/*
 * Shows a dataview's rows in a read-only, paged Swing table, fetching each page from the service
 * manager on a background task. One DatasetFilter holds the paging window, the row limit from the
 * fetch-size combo, the criteria from the filter dialog and the column order; toolbar buttons and
 * header clicks change it and then call getData. getData runs the query off the event thread,
 * stores the answer in result, then rebuilds the table and scroll pane from it on the event
 * thread. Sorting is not done locally: a header click becomes an order criterion on the filter,
 * the data is queried again and the sort keys are put back onto the new table. The page on screen
 * can be saved as a UTF-8 CSV file.
 */
package com.soldalix.palbuilder.webstart.ui.editors.dataset;

import com.veldalor.pal.Dataset;
import com.veldalor.pal.DatasetField;
import com.veldalor.pal.Dataview;
import com.veldalor.pal.DataviewField;
import com.veldalor.pal.PalElement;
import com.veldalor.palbuilder.ColumnOrderCriteria;
import com.veldalor.palbuilder.DatasetFilter;
import com.veldalor.palbuilder.DatasetFilterCriteria;
import com.veldalor.palbuilder.DatasetQueryResult;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.services.BackgroundTask;
import com.soldalix.palbuilder.webstart.services.BackgroundTaskService;
import com.soldalix.palbuilder.webstart.ui.actions.TeamLockUnlockAction;
import com.soldalix.palbuilder.webstart.ui.editors.AbstractEditor;
import com.soldalix.palbuilder.webstart.ui.explorer.ResourceDataviewWrapper;
import com.soldalix.palbuilder.webstart.ui.icons.IconCache;
import au.com.bytecode.opencsv.CSVWriter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SwingUtilities;
import javax.swing.event.RowSorterEvent;
import javax.swing.event.RowSorterListener;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

public class DataviewViewer extends AbstractEditor<Dataview> implements ClipboardOwner {
  /**
   * Session PAL id, read once in init; used for queries when resourcePalId is null, and compared
   * in match.
   */
  String palId;
  /**
   * Set only by the wrapper constructor; when non-null, queries go to this PAL instead of the
   * session PAL.
   */
  String resourcePalId;
  /**
   * Shared query state: paging start and limit, criteria and select order. It is read by the
   * background task and replaced by applyFilter.
   */
  DatasetFilter filter;
  private newFilterDialog filterDialog;
  private PalElement palElement;
  /**
   * Last query answer, assigned on the background thread; null until the first fetch succeeds,
   * which prev, next and save check for.
   */
  DatasetQueryResult result;
  private JComboBox fetchSize;
  JScrollPane scrollPane;
  /**
   * Replaced by a new JTable on every fetch, so references to an older table go stale.
   */
  JTable table;
  JLabel status = new JLabel();
  private JToolBar toolBar;
  /**
   * Static, but a new chooser is created on every save, so no directory is remembered between
   * exports.
   */
  private static JFileChooser exportFileChooser;
  private JButton filterButton;

  private TeamLockUnlockAction teamLockUnlockAction;
  private boolean dirty;
  private boolean edit;
  /**
   * Sort keys from the last SORTED event, put back onto each rebuilt table so the header keeps
   * showing the server-side order.
   */
  List<RowSorter.SortKey> savedSortKeys;


  public DataviewViewer(ResourceDataviewWrapper resourceDataviewWrapper) {
    // The tab title puts the resource PAL name in front of the dataview name.
    super(resourceDataviewWrapper.getDataview(), resourceDataviewWrapper.getResourcePalName() +": "+ resourceDataviewWrapper.getDataview().getName());
    resourcePalId = resourceDataviewWrapper.getResourcePalId();
    init(resourceDataviewWrapper.getDataview());
  }

  public DataviewViewer(Dataview dataview) {
    super(dataview, dataview.getName());
    init(dataview);
  }

  private void init(Dataview dataview) {
    // This must happen before refresh at the end of init, because the first query uses palId.
    palId = PalbuilderModel.getInstance().getSession().getPalGUID();
    palElement = dataview;
    // Starts at 100 rows, which matches the combo's first item; refresh recomputes the limit from
    // the combo anyway.
    filter = new DatasetFilter();
    filter.setLimit(100);
    filter.setName(dataview.getName());
    filter.setView(true);

    this.setLayout(new BorderLayout());
    toolBar = new JToolBar();
    toolBar.setLayout(new FlowLayout(FlowLayout.LEFT, 3, 3));
    toolBar.setRollover(true);
    if (PalbuilderModel.getInstance().isTeam()) {
      teamLockUnlockAction = new TeamLockUnlockAction(dataview);
      toolBar.add(teamLockUnlockAction);
    }
    toolBar.add(getPrevButton());
    toolBar.add(getNextButton());
    // The combo must exist before the refresh call below, since refresh reads its selected index.
    toolBar.add(getFetchSizeCombo());
    toolBar.add(getFilterButton());
    toolBar.add(getRefreshButton());
    toolBar.add(getSaveToCSVButton());
    add(toolBar, BorderLayout.NORTH);


    add(status, BorderLayout.SOUTH);

    // One header per dataview field, using the field alias, which getColumnType later matches
    // against.
    String[] columnNames = new String[dataview.getFields().toArray().length];
    int i = 0;
    for (DataviewField f: dataview.getFields()) {
      columnNames[i++] = f.getAlias();
    }
    // An empty table with the right headers fills the centre until the first fetch replaces it.
    String[][] dataValues  = new String[0][];

    table = new JTable(dataValues, columnNames);
    for (i = 0; i < table.getColumnModel().getColumnCount(); i++) {
      // With auto-resize off, each column keeps its 200 px width and the scroll pane scrolls
      // sideways instead of squeezing columns.
      table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
      table.getColumnModel().getColumn(i).setPreferredWidth(200);
    }

    scrollPane = new JScrollPane(table);
    add(scrollPane, BorderLayout.CENTER);

    // Starts the first fetch, so the viewer loads data as soon as it is built.
    refresh();
  }

  private JButton getPrevButton() {
    JButton prevButton = new JButton("", IconCache.getInstance().get("previous"));
    prevButton.setToolTipText("Previous Page");
    prevButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        prev();
      }
    });
    return prevButton;
  }

  private JButton getNextButton() {
    JButton nextButton = new JButton("", IconCache.getInstance().get("next"));
    nextButton.setToolTipText("Next Page");
    nextButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        next();
      }
    });
    return nextButton;
  }


  /**
   * A raw Vector of strings; the numbers shown here are only labels, and refresh maps the selected
   * index back to a limit.
   */
  private JComboBox getFetchSizeCombo() {
    Vector comboBoxItems = new Vector();
    comboBoxItems.add("100");
    comboBoxItems.add("200");
    comboBoxItems.add("500");
    comboBoxItems.add("1000");
    DefaultComboBoxModel model = new DefaultComboBoxModel(comboBoxItems);
    fetchSize = new JComboBox(model);
    fetchSize.setMaximumSize(fetchSize.getPreferredSize());
    // Changing the page size goes back to the first page through refresh.
    fetchSize.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        refresh();
      }
    });
    return fetchSize;
  }

  private JButton getFilterButton() {
    filterButton = new JButton("", IconCache.getInstance().get("ds_filter"));
    filterButton.setToolTipText("Filter");
    filterButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        filter(filterButton);
      }
    });
    return filterButton;
  }

  private JButton getRefreshButton() {
    JButton refreshButton = new JButton("", IconCache.getInstance().get("refresh"));
    refreshButton.setToolTipText("Refresh");
    refreshButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        refresh();
      }
    });
    return refreshButton;
  }

  private JButton getSaveToCSVButton() {
    JButton saveToCSVButton = new JButton("", IconCache.getInstance().get("save-template"));
    saveToCSVButton.setToolTipText("Save to CSV");
    saveToCSVButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        save();
      }
    });
    return saveToCSVButton;
  }

  /**
   * With no result yet this just fetches. Otherwise it steps back one limit and clamps at zero:
   * start 150 with limit 100 becomes 50, and start 50 becomes -50, which is set to 0.
   */
  private void prev() {
    if (result == null) {
      getData();
    } else if (filter.getStartRecord() > 0) {
      filter.setStartRecord(filter.getStartRecord() - filter.getLimit());
      if (filter.getStartRecord() < 0) filter.setStartRecord(0);
      getData();

    }
  }

  private void next() {
    if (result == null) {
      getData();
    } else if (filter.getLimit() + filter.getStartRecord() < result.getTotalRecords()) {
      filter.setStartRecord(filter.getLimit() + filter.getStartRecord());
      getData();
    }
  }

  /**
   * Always returns to the first page and re-derives the limit from the combo, so any limit carried
   * by a filter passed to applyFilter is overwritten.
   */
  final void refresh() {
    filter.setStartRecord(0);
    int selectedIndex = fetchSize.getSelectedIndex();
    {
      int limit = 100;
      // Index 2 gives 500; an index of -1 (no selection) matches no case and keeps the default of
      // 100.
      switch (selectedIndex) {
        case 0:
          limit = 100;
          break;
        case 1:
          limit = 200;
          break;
        case 2:
          limit = 500;
          break;
        case 3:
          limit = 1000;
          break;
      }
      filter.setLimit(limit);
    }
    getData();
  }

  /**
   * Builds the list of columns that may be filtered on, then opens the shared filter dialog.
   */
  private void filter(JButton filterButton) {
    ArrayList<String> columnNames = new ArrayList<String>();
    // On each column pass, every dataview field first gets its type copied from its source dataset
    // field. getColumnType depends on this for dataview columns, which otherwise return whatever
    // type the field already had.
    for (int i = 0; i < table.getColumnCount(); i++) {
      Dataview d = (Dataview) palElement;
      for (DataviewField f : d.getFields()) {
        // The field's dataset alias is mapped to a dataset name, which is then looked up in the
        // PAL's datasets.
        String ds = d.getDatasets().get(f.getDatasetAlias());
        if (ds != null) {
          Dataset aliasDataset = PalbuilderModel.getInstance().getPal().getDatasets().get(ds);
          DatasetField df = aliasDataset.getField(f.getDatasetFieldName());
          if (df != null) {
            f.setType(df.getFieldType());
          }
        }
      }
      String col = table.getModel().getColumnName(i);
      String type = getColumnType(col);
      // Columns with no known type, file-type columns and Encrypted columns are left out of the
      // filter choices.
      if ((type != null) && !DatasetField.isFile(type) && !"Encrypted".equals(type)) {
        columnNames.add(col);
      }
    }
    // The dialog is built once, with this filter and this column list; later calls reuse it and
    // only set the viewer back-reference and the title.
    if (null == filterDialog) {
      filterDialog = new newFilterDialog(filter, columnNames.toArray(new String[columnNames.size()]));
    }
    filterDialog.dataviewViewer = this;
    filterDialog.setTitle(filter.getName() + " (view)");
    filterDialog.open();
  }

  private String getColumnType(String column) {
    // The three CP_ system columns have fixed types; other names are resolved from the element's
    // own field definitions.
    if ("CP_ID".equals(column)) {
      return "Number";
    } else if ("CP_PALID".equals(column)) {
      return "String";
    } else if ("CP_TXID".equals(column)) {
      return "String";
    } else if (palElement instanceof Dataset) {
      Dataset ds = (Dataset) palElement;
      DatasetField f = ds.getField(column);
      if (f != null) {
        return f.getFieldType();
      }
    } else if (palElement instanceof Dataview) {
      Dataview view = (Dataview) palElement;
      for (DataviewField df : view.getFields()) {
        // Matching is by alias, the same text used as the column header in init.
        if (df.getAlias().equals(column)) {
          return df.getType();
        }
      }
    }
    return null;
  }

  /**
   * Called with the edited filter; null leaves the current filter untouched.
   */
  public void applyFilter(DatasetFilter f) {
    if (f != null) {
      filter = f;
      // The icon shows whether any criteria are active, so an empty criteria list restores the
      // plain filter icon.
      filterButton.setIcon(f.getCriterias() != null && f.getCriterias().size() > 0 ? IconCache.getInstance().get("ds_filter_on") : IconCache.getInstance().get("ds_filter"));
      refresh();
    }

  }

  /**
   * Writes only the page held in result, headed by the column names the server returned, not every
   * matching record.
   */
  private void save() {
    if (result != null) {
      if (result.getData() != null) {
        exportFileChooser = new JFileChooser();
        String filename = palElement.getName() + ".csv";
        // Suggests a file named after the element, for example Orders.csv for an element called
        // Orders.
        exportFileChooser.setSelectedFile(new File(filename));
        if (JFileChooser.APPROVE_OPTION == exportFileChooser.showSaveDialog(PalbuilderModel.getInstance().getTopFrame())) {
          java.io.File outFile = exportFileChooser.getSelectedFile();
          if (outFile.exists()) {
            String dialogMessage = "File " + filename + " already exists. Replace?";
            String dialogTitle = "File exists";
            // Any answer other than Yes, including closing the dialog, cancels the export.
            int dialogResult = JOptionPane.showConfirmDialog(null, dialogMessage, dialogTitle, JOptionPane.YES_NO_OPTION);
            if (dialogResult != JOptionPane.YES_OPTION) {
              return;
            }
          }

          try {
            // The file is written as UTF-8 whatever the platform default encoding is.
            OutputStreamWriter w = new OutputStreamWriter(new FileOutputStream(outFile), Charset.forName("UTF-8"));
            CSVWriter csv = new CSVWriter(w);
            csv.writeNext(result.getColumns());
            for (String[] row : result.getData()) {
              csv.writeNext(row);
            }

            csv.close();
          } catch (IOException e) {
            JOptionPane.showMessageDialog(PalbuilderModel.getInstance().getTopFrame(), "Error: " + e.getMessage(), "Save to CSV", JOptionPane.ERROR_MESSAGE);
          }
        }
      }
    }
  }

  /**
   * The status is set on the calling thread before the task is queued; the query itself runs in
   * BackgroundTaskService.
   */
  private void getData() {
    status.setForeground(Color.black);
    status.setText("Retrieving data...");
    BackgroundTask task = new BackgroundTask() {
      public void run() {
        try {

          // A resource PAL id, when present, takes the place of the session PAL for this query.
          if (resourcePalId == null) {
            result = PalbuilderModel.getInstance().getServiceManager().getDatasetData(palId, filter);
          } else {
            result = PalbuilderModel.getInstance().getServiceManager().getDatasetData(resourcePalId, filter);
          }
          // All table and layout changes are deferred to the event thread; the query result is
          // already stored in result by this point.
          SwingUtilities.invokeLater(
              new Runnable() {
                public void run() {
                  Container container = scrollPane.getParent();
                  container.remove(scrollPane);
                  // With 250 total records, start 100 and 100 rows fetched, this reads "250
                  // record(s) found. Records fetched: 100 (101 - 200)"; with zero records only the
                  // first sentence appears.
                  status.setText(result.getTotalRecords() + " record(s) found." + (result.getTotalRecords() > 0 ? " Records fetched: " + result.getData().length + " (" + (result.getStartRecord() + 1) + " - " + (result.getStartRecord() + result.getData().length) + ")" : ""));
                  int rowCount = result.getData() != null ? result.getData().length : 0;

                  String[] oldColumnNames = new String[table.getColumnCount()];
                  for (int i = 0; i < table.getColumnCount(); i++) {
                    oldColumnNames[i] = table.getColumnName(i);
                  }
                  // If the server sent no column names, the current table's headers are kept, so
                  // the column count stays unchanged.
                  int columnCount = result.getColumns() != null ? result.getColumns().length : table.getColumnCount();
                  String[] columnNames = new String[columnCount];
                  for (int i = 0; i < columnCount; i++) {
                    columnNames[i] = result.getColumns() != null ? result.getColumns()[i] : oldColumnNames[i];
                  }

                  // Rows are copied into a fresh array sized by the header count; a row shorter
                  // than that leaves its trailing cells null.
                  String[][] dataValues = new String[rowCount][columnCount];
                  int j = 0;
                  if (result.getData() != null) {
                    for (String[] row : result.getData()) {
                      for (int i = 0; i < row.length; i++) {
                        dataValues[j][i] = row[i];
                      }
                      j++;
                    }
                  }
                  table = new JTable(dataValues, columnNames){
                    // Cells are read-only because this table only displays query results.
                    public boolean isCellEditable(int nRow, int nCol) {
                      return false;
                    }
                  };
                  for (int i = 0; i < table.getColumnModel().getColumnCount(); i++) {
                    table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
                    table.getColumnModel().getColumn(i).setPreferredWidth(200);
                  }
                  // A click on a column sorted descending clears the sort instead of starting over
                  TableRowSorter<TableModel> sorter = new TableRowSorter<TableModel>(table.getModel()) {
                    @Override
                    public void toggleSortOrder(int column) {
                      if (column >= 0 && column < getModelWrapper().getColumnCount()
                          && isSortable(column)) {
                        List<? extends SortKey> keys = new ArrayList(getSortKeys());
                        if (!keys.isEmpty()) {
                          SortKey sortKey = keys.get(0);
                          if (sortKey.getColumn() == column
                              && sortKey.getSortOrder() == SortOrder.DESCENDING) {
                            // Clearing the keys removes the sort, so repeated clicks go ascending,
                            // descending, then none.
                            setSortKeys(null);
                            return;
                          }
                        }
                      }
                      super.toggleSortOrder(column);
                    }
                  };

                  // Rows keep the fetched order; the sort is passed to the query instead
                  for (int i = 0; i < table.getColumnModel().getColumnCount(); i++) {
                    sorter.setComparator(i, new Comparator() {
                      public int compare(Object o1, Object o2) {
                        return 0;
                      }
                    });
                  }
                  table.setRowSorter(sorter);
                  table.setAutoCreateRowSorter(false);
                  // The keys are restored before the listener below is added, so putting them back
                  // does not fire another query.
                  if (filter.getSelectOrder().size() > 0 && savedSortKeys.size() > 0) {
                    table.getRowSorter().setSortKeys(savedSortKeys);
                  }

                  table.getRowSorter().addRowSorterListener(new RowSorterListener() {
                    @Override
                    public void sorterChanged(RowSorterEvent e) {
                      // Only SORTED events are handled; the sorter raises them when its keys
                      // change.
                      if (e.getType().name() == "SORTED") {
                        savedSortKeys = (List<RowSorter.SortKey>) e.getSource().getSortKeys();
                        // Only the first sort key is sent to the server, as one ASC or DESC
                        // criterion.
                        if (e.getSource().getSortKeys().size() > 0) {
                          RowSorter.SortKey sortKey = (RowSorter.SortKey) e.getSource().getSortKeys().get(0);
                          ColumnOrderCriteria order = new ColumnOrderCriteria();
                          if (sortKey.getSortOrder() == SortOrder.ASCENDING) {
                            order.setOrder(DatasetFilterCriteria.Order.ASC);
                          } else {
                            order.setOrder(DatasetFilterCriteria.Order.DESC);
                          }
                          // The column is looked up by the sort key's index through the table
                          // model's column names.
                          order.setColumn(table.getModel().getColumnName(sortKey.getColumn()));
                          filter.getSelectOrder().clear();
                          filter.getSelectOrder().add(order);
                        } else {
                          // An empty key list, as after the third click, drops the server-side
                          // order.
                          filter.getSelectOrder().clear();
                        }

                        // The query is run again from the first page with the new order, which
                        // builds yet another table.
                        refresh();
                      }



                    }
                  });

                  // The new scroll pane goes back into the container the old one was removed from,
                  // in the centre slot.
                  scrollPane = new JScrollPane(table);
                  container.add(scrollPane, BorderLayout.CENTER);
                  container.doLayout();
                }
              }
          );
        } catch (Exception e) {
          status.setForeground(Color.red);
          status.setText("Error: " + e.getMessage());
        }
      }
    };
    // Each call queues a separate task, so the last task to finish decides what result and the
    // table show.
    BackgroundTaskService.getInstance().submitTask(task);
  }

	@Override
	public void setEditEnabled(boolean enabled) {
		this.edit = enabled;
	}

	@Override
	public void editorOpened() {
		// dirty is only ever set to false here and in flush, so the viewer never reports unsaved
		// changes.
		dirty = false;
	}

	@Override
	public boolean isEditEnabled() {
		return this.edit;
	}

	@Override
	public void lostOwnership(Clipboard clipboard, Transferable contents) {
	}

	@Override
	public void editorClosed() {
		flush();		
	}

	@Override
	public void editorShown() {
	  // This viewer has no outline, so the workbench outline is hidden whenever its tab is shown.
	  PalbuilderModel.getInstance().getWorkbench().hideOutlineView();
	}

	@Override
	public boolean isDirty() {
		return this.dirty;
	}

	@Override
	public synchronized void flush() {
		dirty = false;		
	}

	@Override
	public void updateContent(String text) {
	}

	@Override
	public void editorHidden() {
	}

  @Override
  public Icon getIcon() {
    return IconCache.getInstance().get("dataview");
  }

  /**
   * Matches by PAL id and by identity of the element, not by name or equals.
   */
  boolean match(String palId, PalElement e) {
    return this.palId.equals(palId) && e == palElement;
  }

	public void open() {
	}

	public boolean isDisposed() {
		return false;
	}

	public void close() {
	}

  @Override
  public void disableLockUnlockAction() {
    // Removes the first toolbar button whose action is the same object as teamLockUnlockAction,
    // then lays out and repaints the toolbar.
    for (Component component : toolBar.getComponents()) {
      if (component instanceof AbstractButton) {
        AbstractButton button = (AbstractButton) component;
        if (button.getAction() == teamLockUnlockAction) {
          toolBar.remove(button);
          toolBar.revalidate();
          toolBar.repaint();
          return;
        }
      }
    }
  }
}
