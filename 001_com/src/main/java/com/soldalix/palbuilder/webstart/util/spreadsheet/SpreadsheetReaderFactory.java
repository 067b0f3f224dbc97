/*
 * Chooses a SpreadsheetReader by the file's extension, compared in lower case, so "DATA.CSV" and
 * "data.csv" both get the comma reader.
 */
package com.soldalix.palbuilder.webstart.util.spreadsheet;

import java.io.File;

/**
 * Picks the reader for a spreadsheet file by its extension: Excel workbooks are read by the
 * server, comma (.csv) and tab (.txt) separated files locally.
 */
public class SpreadsheetReaderFactory {

	private static final SpreadsheetReaderFactory INSTANCE = new SpreadsheetReaderFactory();

	public static SpreadsheetReaderFactory getInstance() {
		return INSTANCE;
	}

	public SpreadsheetReader getSpreadsheetReader(File file) {
		String name = file.getName().toLowerCase();
		if (name.endsWith(".csv")) {
			return new CsvSpreadsheetReader(file, ',');
		}
		if (name.endsWith(".txt")) {
			return new CsvSpreadsheetReader(file, '\t');
		}
		// Any other extension, or none at all, falls through to RemoteReader.
		return new RemoteReader(file);
	}
}
