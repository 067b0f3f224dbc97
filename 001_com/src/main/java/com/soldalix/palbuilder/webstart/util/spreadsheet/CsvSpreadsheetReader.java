/*
 * Adapts a local CSVReader to the SpreadsheetReader calls. open starts a fresh reader and names
 * the single sheet, and nextRow hands back one row at a time until it returns null at the end of
 * the file. select does nothing because there is only one sheet, and close may be called at any
 * time, twice included.
 */
package com.soldalix.palbuilder.webstart.util.spreadsheet;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import au.com.bytecode.opencsv.CSVReader;

/**
 * Reads a delimited text file as a spreadsheet of one sheet, named after the file. The first row
 * gives the column names.
 */
public class CsvSpreadsheetReader extends SpreadsheetReader {

	private final char separator;
	private CSVReader reader;

	public CsvSpreadsheetReader(File file, char separator) {
		super(file);
		this.separator = separator;
	}

	@Override
	public List<String> open() throws Exception {
		// Reopening closes any earlier reader first and clears the column names left from an
		// earlier pass.
		close();
		columnNames = null;
		// The file is always read as UTF-8, with the separator given at construction.
		reader = new CSVReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8), separator);
		return Collections.singletonList(file.getName());
	}

	@Override
	protected void select(String tableName) throws Exception {
	}

	@Override
	public void close() {
		if (null != reader) {
			try {
				reader.close();
			} catch (IOException e) {
			}
			reader = null;
		}
	}

	@Override
	protected List<String> nextRow() {
		try {
			String[] row = reader.readNext();
			// Null marks the end of the file; the list is a fixed-size view of the row array.
			return null == row ? null : Arrays.asList(row);
		} catch (IOException e) {
			// The IOException is wrapped in an unchecked exception because nextRow declares no
			// checked exceptions.
			throw new IllegalStateException("Error reading " + file.getName(), e);
		}
	}
}
