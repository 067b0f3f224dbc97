/*
 * Base for sheet readers. A subclass opens the source, selects a sheet by name and supplies rows
 * through nextRow. newDataList turns those rows into a DataList with a header and a rectangular
 * record table.
 */
package com.soldalix.palbuilder.webstart.util.spreadsheet;

import com.veldalor.pal.DataList;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class SpreadsheetReader {

	protected File file;
	protected List<String> columnNames;
	protected boolean processFormulas;

	public SpreadsheetReader(File file) {
		this.file = file;
	}

	protected List<String> getColumnNames() {
		// By default the first row becomes the header and is consumed, so it does not appear among
		// the records.
		if (null == columnNames) {
			columnNames = nextRow();
		}
		return(columnNames);
	}

	public abstract List<String> open() throws Exception;

	protected abstract void select(String tableName) throws Exception;

	public abstract void close();

	/**
	 * Returns the next row, or null when there are no more rows.
	 * By default the first row read supplies the column names.
	 */
	protected abstract List<String> nextRow();

	public DataList newDataList(String name) throws Exception {
		select(name);
		// Null names mean the sheet has no rows, or the subclass could not read its header.
		if (null == getColumnNames()) {
			return(null);
		}
		DataList list = new DataList();
		list.setColumns(getColumnNames().toArray(new String[0]));
		List<String[]> rows = new ArrayList<String[]>();
		while (true) {
			List<String> row = nextRow();
			if (null == row) {
				String[][] data = new String[rows.size()][list.getColumns().length];
				for (int r = 0; r < data.length; r++) {
					String[] listRow = rows.get(r);
					for (int c = 0; c < list.getColumns().length; c++) {
						data[r][c] = listRow[c];
					}
				}
				list.setRecords(data);
				list.setName(name);
				return(list);
			}
			else {
				String[] listRow = new String[list.getColumns().length];
				// Rows are fitted to the header width: with three columns, a row of two values
				// gets a null third cell, and a row of four values loses its fourth.
				for (int i = 0; i < listRow.length; i++) {
					if (i < row.size()) {
						listRow[i] = row.get(i);
					}
				}
				rows.add(listRow);
			}
		}
	}

	public boolean isProcessFormulas() {
		return processFormulas;
	}

	/**
	 * Read by subclasses; the remote reader passes it to the import service.
	 */
	public void setProcessFormulas(boolean processFormulas) {
		this.processFormulas = processFormulas;
	}
}
