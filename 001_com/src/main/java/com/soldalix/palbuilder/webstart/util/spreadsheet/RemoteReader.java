/*
 * Gets sheet data from a remote import service instead of parsing the file locally. open uploads
 * the file's bytes once and caches the data lists that come back. newDataList then copies the
 * columns and records of the list whose name matches. Row-by-row reading is not used here.
 */
package com.soldalix.palbuilder.webstart.util.spreadsheet;

import com.veldalor.pal.DataList;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.util.StreamReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class RemoteReader extends SpreadsheetReader {

	private List<DataList> datalists;
	private DataList currentDataList;

	public RemoteReader(File file) {
		super(file);
	}

	@Override
	public List<String> open() throws Exception {
		// The import runs only on the first open, so processFormulas must be set before that call.
		if (null == datalists) {
			InputStream is = new FileInputStream(file);
			byte[] xls = StreamReader.readStreamAsBytes(is);
			StreamReader.closeQuietly(is);
			datalists = PalbuilderModel.getInstance().getServiceManager().importDataList(xls, file.getName(), processFormulas);
		}
		List<String> names = new ArrayList<String>();
		if (null != datalists) {
			for (DataList list : datalists) {
				names.add(list.getName());
			}
		}
		return(names);
	}

	@Override
	protected void select(String tableName) throws Exception {
		currentDataList = null;
		// open must run first. Matching is exact, and the first list with the name wins.
		for (DataList list : datalists) {
			if (list.getName().equals(tableName)) {
				currentDataList = list;
				break;
			}
		}
	}

	@Override
	public void close() {
	}

	@Override
	protected List<String> nextRow() {
		return(null);
	}

	@Override
	public DataList newDataList(String name) throws Exception {
		select(name);
		DataList list = new DataList();
		// An unknown name yields an empty list that carries only the name, not null.
		if (null != currentDataList) {
			list.setColumns(currentDataList.getColumns());
			list.setRecords(currentDataList.getRecords());
		}
		list.setName(name);
		return(list);
	}
}
