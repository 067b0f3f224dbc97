/*
 * Shows one page of a dataset's rows in a read-only Swing table and lets the user page, change the
 * page size, filter, sort and save the page to CSV. Every toolbar action edits the shared
 * DatasetFilter and then calls getData. getData runs the service query on a BackgroundTask and
 * then, on the Swing event thread, swaps in a newly built table and scroll pane. Column sorting is
 * not done locally. A header click writes the sort key into the filter's select order and fetches
 * again, and the new table gets the saved keys back so the header arrow stays.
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
import com.soldalix.palbuilder.webstart.ui.explorer.ResourceDatasetWrapper;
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
import javax.swing.JFrame;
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

public class DatasetViewer extends AbstractEditor<Dataset> implements ClipboardOwner {
	/**
	 * Pal id taken from the current session. getData queries with it unless resourcePalId is set,
	 * and match compares against it.
	 */
	String palId;
	/**
	 * Set only by the wrapper constructor. When it is non-null, getData queries this id instead of
	 * palId.
	 */
	String resourcePalId;
	/**
	 * Query state shared by every action: start record, page size, name, criteria and select
	 * order. applyFilter can replace the whole object.
	 */
	DatasetFilter filter;
	private PalElement palElement;
	/**
	 * Latest query result. It is null until the first fetch completes; prev and next treat null as
	 * "fetch first", and save does nothing while it is null.
	 */
	DatasetQueryResult result;
	private newFilterDialog filterDialog;
	private JButton filterButton;
	private JComboBox fetchSize;
	JScrollPane scrollPane;
	JTable table;
	private JToolBar toolBar;
	private JFrame shell;
	JLabel status = new JLabel();
	private static JFileChooser exportFileChooser;
	private boolean dirty;
	private boolean edit;
	/**
	 * Sort keys from the last SORTED event. They are reapplied to each rebuilt table so the header
	 * still shows the order the server used.
	 */
	List<RowSorter.SortKey> savedSortKeys;

    public DatasetViewer(ResourceDatasetWrapper resourceDatasetWrapper) {
    	super(resourceDatasetWrapper.getDataset(), resourceDatasetWrapper.getResourcePalName() + ": " + resourceDatasetWrapper.getDataset().getName());
    	this.resourcePalId = resourceDatasetWrapper.getResourcePalId();
   	    init(resourceDatasetWrapper.getDataset());
    }
    
    
    public DatasetViewer(Dataset ds) {
    	super(ds, ds.getName());
    	init(ds);	
	}    
    
    
    
    private void init(Dataset ds) {
    	// Ids must be set before refresh at the end of init, because getData reads them.
    	this.palId = PalbuilderModel.getInstance().getSession().getPalGUID();
    	palElement = ds;
    	// The limit of 100 is only a start value; refresh overwrites it from the fetch-size combo.
    	filter = new DatasetFilter();
    	filter.setLimit(100);
    	String tableName = ds.getName();
    		boolean view = false;
    		filter.setName(tableName);
    		filter.setView(view);
    	
        setLayout(new BorderLayout());
        
        toolBar = new JToolBar();
        toolBar.setLayout(new FlowLayout(FlowLayout.LEFT, 3, 3));
        toolBar.setRollover(true);
        // The lock/unlock action exists only in team mode, so teamLockUnlockAction stays null
        // otherwise.
        if (PalbuilderModel.getInstance().isTeam()) {
            this.teamLockUnlockAction = new TeamLockUnlockAction(ds);
            toolBar.add(this.teamLockUnlockAction);
        }
        toolBar.add(this.getPrevButton());
        toolBar.add(this.getNextButton());
        // The combo must be built before refresh runs at the end of init, because refresh reads
        // its selected index.
        toolBar.add(this.getFetchSizeCombo());
        toolBar.add(this.getFilterButton());
        toolBar.add(this.getRefreshButton());
        toolBar.add(this.getSaveToCSVButton());

        add(toolBar, BorderLayout.NORTH);
        add(status, BorderLayout.SOUTH);
        
        // The first table takes its headers from the dataset's field definitions and has zero
        // rows. It is a placeholder until getData replaces it.
        String columnNames[] = new String[ds.getFields().toArray().length];
        int i = 0;
        for (DatasetField f: ds.getFields())
        	columnNames[i++] = f.getFieldName();
        String [][] dataValues = new String[0][]; 
        table = new JTable(dataValues, columnNames);
        for  (i=0; i<table.getColumnModel().getColumnCount(); i++) {
        	table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
	        table.getColumnModel().getColumn(i).setPreferredWidth(200);
        }	
    	// The scroll pane has to be added to this panel before refresh. getData later finds the
    	// container through scrollPane.getParent() to swap in the new table.
    	scrollPane = new JScrollPane(table);
    	add(scrollPane, BorderLayout.CENTER);
        refresh();
    }

   	private JButton getPrevButton() {
       	JButton prevButton = new JButton("",
    		IconCache.getInstance().get("previous"));
    	prevButton.setToolTipText("Previous Page");
        prevButton.addActionListener(new ActionListener() {
        	@Override
        	public void actionPerformed(ActionEvent e) {
        		prev();
        	}
		});
        return prevButton;
	}

    private JButton getNextButton() {
    	JButton nextButton = new JButton("",
    		IconCache.getInstance().get("next"));
    	nextButton.setToolTipText("Next Page");
    	nextButton.addActionListener(new ActionListener() {
    		@Override
    		public void actionPerformed(ActionEvent e) {
    			next();
    		}
		});
    	return nextButton;
	}

    /**
	 * @return the fetchSize
	 */
	private JComboBox getFetchSizeCombo() {
		Vector<String> comboBoxItems = new Vector<String>();
		// The order of these items matters. refresh turns the selected index, not the text, into
		// the page limit.
		comboBoxItems.add("100");
		comboBoxItems.add("200");
		comboBoxItems.add("500");
		comboBoxItems.add("1000");
		DefaultComboBoxModel model = new DefaultComboBoxModel(comboBoxItems);
		this.fetchSize = new JComboBox(model);
		this.fetchSize.setMaximumSize(fetchSize.getPreferredSize());
		// A new page size restarts paging at the first record, because refresh resets the start
		// record.
		this.fetchSize.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
                refresh();
			}

		});
		return fetchSize;
	}

	/**
	 * @return the filterButton
	 */
	private JButton getFilterButton() {
		this.filterButton = new JButton("", 
				IconCache.getInstance().get("ds_filter"));
		filterButton.setToolTipText("Filter");
		filterButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				filter();
			}

		});
		return filterButton;
	}

	/**
	 * @return the refreshButton
	 */
	private JButton getRefreshButton() {
		JButton refreshButton = new JButton("",
                IconCache.getInstance().get("refresh"));
		refreshButton.setToolTipText("Refresh");
		refreshButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				refresh();
			}

		});
		return refreshButton;
	}

	/**
	 * @return the saveToCSVButton
	 */
	private JButton getSaveToCSVButton() {
		JButton saveToCSVButton = new JButton("",
                IconCache.getInstance().get("save-template"));
		saveToCSVButton.setToolTipText("Save to CSV");
		saveToCSVButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				save();
			}

		});
		return saveToCSVButton;
	}

	private void prev() {
		// Before any result exists, either paging button just loads the current page.
		if (result == null)
			getData();
		else {
			// Steps back one page and clamps at zero. With a limit of 100, start 150 becomes 50,
			// and start 50 becomes -50, which is clamped to 0. At start 0 nothing is fetched.
			if (filter.getStartRecord() > 0) {
				filter.setStartRecord(filter.getStartRecord() - filter.getLimit());
				if (filter.getStartRecord() < 0)
					filter.setStartRecord(0);
				getData();
			}
		}
	}
	
	private void next() {
		if (result == null)
			getData();
		else {
			// Moves forward only if another page exists. With limit 100 and 250 total rows, start
			// 100 moves to 200, but start 200 stays because 300 is not below 250.
			if (filter.getLimit() + filter.getStartRecord() < result.getTotalRecords()) {
				filter.setStartRecord(filter.getLimit() + filter.getStartRecord());
				getData();
			}
		}
	}
	
	/**
	 * Every reload goes through here: paging restarts at record 0, and the name and limit are read
	 * again. Package-private and final so the filter dialog path and datasetUpdate reuse the same
	 * reset.
	 */
	final void refresh() {
		filter.setStartRecord(0);
        // Copies the component name into the filter, which is how a rename done by datasetUpdate
        // reaches the query.
        filter.setName(this.getName());
		int selectedIndex = fetchSize.getSelectedIndex();
        int limit=100;
        switch(selectedIndex){
            case 0:
                limit=100;
                break;
            case 1:
                limit=200;
                break;
            case 2:
                limit=500;
                break;
            case 3:
                limit=1000;
                break;
            // An index outside 0 to 3, such as -1 when nothing is selected, keeps the limit at
            // 100.
            default:
                break;
        }
		filter.setLimit(limit);
		this.getData();
	}
	
	private void filter() {
		// Offers only columns whose type is known and is neither a file type nor Encrypted.
		// Columns that getColumnType cannot resolve are left out.
		ArrayList<String> columnNames = new ArrayList<String>();
		int s = table.getColumnCount();
		for (int i = 0; i < s; i++) {
			String col = table.getModel().getColumnName(i);
			String type = this.getColumnType(col);
			if (type != null && !DatasetField.isFile(type)
				&& !"Encrypted".equals(type)) {
				columnNames.add(col);
			}
		}		
		// The dialog is built once, so its column list is fixed at the first open. Later opens
		// reuse it with whatever filter object it was given then.
		if (null == filterDialog)
			this.filterDialog =  new newFilterDialog(filter,
					columnNames.toArray(new String[columnNames
							.size()]));
		
		// The dialog reports back through this reference, which is expected to lead to
		// applyFilter.
		filterDialog.datasetViewer = this;
		filterDialog.setTitle(filter.getName() + " (data set)");
		filterDialog.open();
	}

	private String getColumnType(String column) {
		// CP_ID, CP_PALID and CP_TXID are typed here directly because they are matched before any
		// field lookup on the element.
		if ("CP_ID".equals(column)) {
			return "Number";
		}else if("CP_PALID".equals(column) || "CP_TXID".equals(column)){
			return "String";
		} else {
			if (palElement instanceof Dataset) {
				Dataset ds = (Dataset) palElement;
				DatasetField f = ds.getField(column);
				if (f != null) {
					return f.getFieldType();
				}
			} else if (palElement instanceof Dataview) {
				Dataview view = (Dataview) palElement;
				// For a view, the column is matched against each field's alias, and the first
				// match wins.
				for (DataviewField df : view.getFields()) {
					if (df.getAlias().equals(column))
						return df.getType();
				}
			}
		}
		return null;
	}

	public void applyFilter(DatasetFilter f) {
		if (f != null) {
			// Replaces the shared filter rather than copying into it. The icon shows whether any
			// criteria are active.
			this.filter = f;
			filterButton.setIcon((f.getCriterias() != null && f.getCriterias().size() > 0) ? IconCache.getInstance().get("ds_filter_on") : IconCache.getInstance().get("ds_filter"));
			// refresh then resets the start record and overwrites the limit and name, whatever the
			// dialog put in them.
			this.refresh();
		}
	}
	
	private void save() {
		// Only the rows of the page currently fetched are written, not the whole dataset.
		if (null == result || null == result.getData()) {
			return;
		}
		exportFileChooser = new JFileChooser();

		String filename = this.palElement.getName() + ".csv";
		exportFileChooser.setSelectedFile(new File(filename));
		int returnVal = exportFileChooser.showSaveDialog(PalbuilderModel.getInstance().getTopFrame());
		
		if (JFileChooser.APPROVE_OPTION == returnVal) {
			File outFile = exportFileChooser.getSelectedFile();
			
			if (outFile.exists()) {
				String dialogMessage = "File " + filename + " already exists. Replace?";
				String dialogTitle = "File exists";
				int res = JOptionPane.showConfirmDialog(null, dialogMessage, dialogTitle, JOptionPane.YES_NO_OPTION);
				
				// Only a yes answer goes on to write the file.
				if (res != JOptionPane.YES_OPTION) {
					return;
				}
			}
			
			try {
				// Written as UTF-8, with the result's column names as the header row and one CSV
				// line per fetched row.
				OutputStreamWriter w = new OutputStreamWriter(new FileOutputStream(outFile), Charset.forName("UTF-8"));
				CSVWriter csv = new CSVWriter(w);
				csv.writeNext(result.getColumns());
				for (String [] row: result.getData()) {
					csv.writeNext(row);
				}
				csv.close();
			}catch (IOException e) {
				JOptionPane.showMessageDialog(PalbuilderModel.getInstance().getTopFrame(), "Could not write file " + outFile.getName() + ": " + e.getMessage(), "Save to CSV", JOptionPane.ERROR_MESSAGE);
			}
		}
	}
	
	/**
	 * The query runs off the event thread. Everything that touches the table, scroll pane and
	 * status text is handed to invokeLater once the result arrives.
	 */
	private void getData() {
		status.setForeground(Color.black);
	    status.setText("Retrieving data...");
        BackgroundTask task = new BackgroundTask() {
            @Override
            public void run() {
                try {
                	if (resourcePalId == null)
                		result = PalbuilderModel.getInstance().getServiceManager().getDatasetData(palId, filter);
                	else
                		result = PalbuilderModel.getInstance().getServiceManager().getDatasetData(resourcePalId, filter);
                	SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                			Container container = scrollPane.getParent();
                        	container.remove(scrollPane);
		                	// A null data array counts as zero rows. For example, start 100 with
		                	// 50 rows gives "50 record(s) found. Records fetched: 50 (101 - 150)".
		                	int rowCount = result.getData() != null ? result.getData().length : 0;
		                    status.setText(rowCount
		                            + " record(s) found."
		                            + (rowCount > 0 ? (" Records fetched: " + result.getData().length) + " (" + (result.getStartRecord()+1) + " - " + (result.getStartRecord()+result.getData().length) + ")"
		                            		: ""));
		                    // The current headers are kept so that a result without column names
		                    // keeps the previous columns.
		                    String[] oldColumnNames = new String[table.getColumnCount()];
		                    for (int i=0; i < table.getColumnCount(); i++) {
		                    	oldColumnNames[i] = table.getColumnName(i);
		                    }
		                    int columnCount = result.getColumns() != null ? result.getColumns().length : table.getColumnCount();
		                    String[] columnNames = new String[columnCount];
		                    for (int i = 0; i < columnCount; i++) {
		                    	columnNames[i] = result.getColumns() != null ? result.getColumns()[i]
		                                : oldColumnNames[i];
		                    }
		                    Object[][] dataValues = new Object[rowCount][columnCount];
		                    int j = 0;
		                    if (result.getData() != null) {
		                        for (String[] row : result.getData()) {
		                            // Each row is copied cell by cell into an Object array that
		                            // has columnCount columns.
		                            for (int i = 0; i < row.length; i++) {
		                                dataValues[j][i] = row[i];
		                            }
		                            j++;
		                        }
		                    }
		
		                    // A new table is built for each page instead of updating the old
		                    // model. The override makes every cell read-only.
		                    table = new JTable(dataValues, columnNames) {
		                        @Override
		                        public boolean isCellEditable(int nRow, int nCol) {
		                            return false;
		                        }
		                    };
		        	        for  (int i=0; i<table.getColumnModel().getColumnCount(); i++) {
		        	        	table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		        		        table.getColumnModel().getColumn(i).setPreferredWidth(200);
		        	        }                    
		                    
		                    // Clicking a column cycles ascending, descending, then unsorted
		                    TableRowSorter<TableModel> sorter = 
		                            new TableRowSorter<TableModel>(table.getModel()) {
		                                @Override
		                                public void toggleSortOrder(int column) {
		                                    // The cycle comes from this check: when the column is
		                                    // already the primary key in descending order, the
		                                    // keys are cleared; any other case uses the default
		                                    // ascending/descending toggle.
		                                    if (column >= 0 && column < getModelWrapper().getColumnCount() &&
		                                            isSortable(column)) {
		                                        List<? extends RowSorter.SortKey> keys =
		                                                new ArrayList<RowSorter.SortKey>(getSortKeys());
		                                        if (!keys.isEmpty()) {
		                                            RowSorter.SortKey sortKey = keys.get(0);
		                                            if (sortKey.getColumn() == column && sortKey.
		                                                    getSortOrder() == SortOrder.DESCENDING) {
		                                                setSortKeys(null);
		                                                return;
		                                            }
		                                        }
		                                    }
		                                    super.toggleSortOrder(column);
		                                }
		                                
		                            };
		                    // Rows come sorted from the server, so the local order is left unchanged
		                    for  (int i=0; i<table.getColumnModel().getColumnCount(); i++) {
		                        sorter.setComparator(i, new Comparator<Object>(){
		                                @Override
		                                public int compare(Object o1, Object o2) {
		                                    return (0);
		                                }
		                            });
		                    }                
		                    // The custom sorter is installed explicitly, and auto-creation is
		                    // turned off so the table does not replace it.
		                    table.setRowSorter(sorter);
		                    table.setAutoCreateRowSorter(false);
		                    
		                    // Sort keys are restored before the listener below is attached. This
		                    // way, restoring them does not fire a SORTED event and start another
		                    // fetch.
		                    if (filter.getSelectOrder().size()>0 && savedSortKeys.size()>0){
		       	                table.getRowSorter().setSortKeys(savedSortKeys);
		                    }

		                    table.getRowSorter().addRowSorterListener(new RowSorterListener() {
		        	            @Override
		        			    public void sorterChanged(RowSorterEvent e) {
		        	            	if ( e.getType().name() == "SORTED"){
		        	                    // A header click only records the key. The first key
		        	                    // becomes the single select-order entry sent to the
		        	                    // server, and no key clears the order, so the next fetch
		        	                    // returns rows in that order.
		        	                    savedSortKeys = (List<RowSorter.SortKey>) e.getSource().getSortKeys();
		        						if (e.getSource().getSortKeys().size() > 0){
			        	                    RowSorter.SortKey s = e.getSource().getSortKeys().get(0);
			        	                    ColumnOrderCriteria order = new ColumnOrderCriteria();
			        	                    if (s.getSortOrder() == javax.swing.SortOrder.ASCENDING){
					        	                order.setOrder(DatasetFilterCriteria.Order.ASC);
			        	                    }else{
					        	                order.setOrder(DatasetFilterCriteria.Order.DESC);
			        	                    }
			        	                    // The sort column is converted from its index to its
			        	                    // model column name, because the server query orders
			        	                    // by name.
			        	                    order.setColumn(table.getModel().getColumnName(s.getColumn()));
			        		                filter.getSelectOrder().clear();
			        		                filter.getSelectOrder().add(order);
		        	        			} else {
			        		                filter.getSelectOrder().clear();
		        	        			}
		        	                    // Reloads from record 0 with the new order, which rebuilds
		        	                    // this table and restores savedSortKeys.
		        	                    refresh();
		        	            	}
		        			    }
		        			});
		                    // The new scroll pane goes into the same container in the center slot,
		                    // and laying out again makes it visible.
		                    scrollPane = new JScrollPane(table);
		                	container.add(scrollPane, BorderLayout.CENTER);
		                	container.doLayout();
                        }
		            });
                } catch (Exception e) {
    				// A failed query shows its message in red in the status bar, and the table is
    				// left as it was.
    				status.setForeground(Color.red);
                	status.setText("Error: " + e.getMessage());
                }
            }
        };
        BackgroundTaskService.getInstance().submitTask(task);
    }
	
	@Override
	public void setEditEnabled(boolean enabled) {
		this.edit = enabled;
		
	}
	
	@Override
	public void editorOpened() {
		this.dirty = false;
	}
	
	@Override
	public boolean isEditEnabled() {
		return edit;
	}
	
	@Override
	public void lostOwnership(Clipboard clipboard, Transferable contents) {
		
	}
	
	@Override
	public void editorClosed() {
		// Closing clears the dirty flag through flush.
		this.flush();
	}

	@Override
	public void editorShown() {
    	PalbuilderModel.getInstance().getWorkbench().hideOutlineView();
	}
	
	@Override
	public boolean isDirty() {
		return dirty;
	}

	@Override
	public synchronized void flush() {
		this.dirty = false;
	}

	@Override
	public void updateContent(String content) {
		
	}
	
	@Override
	public void editorHidden() {}
	
	@Override
	public Icon getIcon() {
		 return IconCache.getInstance().get("dataset");
	}
	
	/**
	 * The element is compared by identity, so an equal but separate object does not match.
	 */
	boolean match(String palId, PalElement e) {
		return this.palId.equals(palId) && e == palElement;
	}

	public void open() {
	}

	public boolean isDisposed() {
		 return shell != null && !shell.isShowing();
	}

	public void close() {
		if (shell != null && shell.isVisible())
			shell.dispose();
	}

	public void datasetUpdate(String oldName, String newName) {
		// The old sort order is dropped because it named columns of the old dataset. The new name
		// then reaches the filter through refresh.
		filter.getSelectOrder().clear();
		setName(newName);
		refresh();
	}

    private TeamLockUnlockAction teamLockUnlockAction;
    
    @Override
    public void disableLockUnlockAction() {
    	for (Component component: toolBar.getComponents()) {
    		if (component instanceof AbstractButton) {
    			AbstractButton button = (AbstractButton) component;
    			if (button.getAction() == teamLockUnlockAction) {
    				toolBar.remove(button);
    				toolBar.revalidate();
    				toolBar.repaint();
    				break;
    			}
    		}
    	}
    }
}
