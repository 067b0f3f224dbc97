/*
 * Reads the worksheets of a spreadsheet file through the JDBC-ODBC bridge, treating each sheet as
 * a table. open connects, lists the tables, and returns the names of those that a trial query
 * succeeds on. select then queries one sheet, and the inherited newDataList takes column names
 * from the result metadata and rows from nextRow. The connection, statement and result set are
 * shared fields, and close releases them in reverse order. Each cell becomes a string according to
 * the driver's column type name.
 */
package com.soldalix.palbuilder.webstart.util.spreadsheet;

import java.io.File;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class ExcelReader extends SpreadsheetReader {

	protected Connection conn;

	protected Statement statement;

	protected ResultSet results;

	private List<String> columnTypes;
	/**
	 * Date-time cells are shown as month/day/year, then the hour on a 12-hour clock, the minutes
	 * and an AM/PM marker.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mma");
	/**
	 * The currency sign placeholder is replaced by the default locale's currency symbol, so 12.5
	 * formats as that symbol followed by 12.50.
	 */
	private DecimalFormat currencyFormat = new DecimalFormat("\u00A4###########0.00");
	/**
	 * Non-integral numbers keep between one and four decimals: 2.5 gives 2.5 and 3.14159 gives
	 * 3.1416.
	 */
	private DecimalFormat floatFormat = new DecimalFormat("###########0.0###");

	@Deprecated
	public ExcelReader(File file) {
		super(file);
	}

	@Override
	protected List<String> getColumnNames() {
		// Names and types come from the result set metadata rather than the first row, so no data
		// row is consumed. select clears columnNames, so each new sheet rebuilds both lists, which
		// stay index-aligned. If the metadata cannot be read, columnNames stays null and
		// newDataList returns null.
		if (null == columnNames) {
			columnTypes = new ArrayList<String>();
			try {
				ResultSetMetaData meta = results.getMetaData();
				int columnCount = meta.getColumnCount();
				columnNames = new ArrayList<String>();
				for (int i = 1; i <= columnCount; i++) {
					columnNames.add(meta.getColumnName(i));
					columnTypes.add(meta.getColumnTypeName(i));
				}
			}
			catch (SQLException e) {
			}
		}
		return(columnNames);
	}

	@Override
	public List<String> nextRow() {
		List<String> nextRow = null;
		try {
			if (results.next()) {
				nextRow = new ArrayList<String>();
				// Relies on getColumnNames having run since the last select, because columnNames
				// and columnTypes drive this loop.
				for (int i = 0; i < columnNames.size(); i++) {
					String value;
					String column = columnNames.get(i);
					if ("CURRENCY".equalsIgnoreCase(columnTypes.get(i))) {
						value = currencyFormat.format(results.getDouble(column));
					}
					else if ("DATETIME".equalsIgnoreCase(columnTypes.get(i))) {
						java.util.Date when = results.getTimestamp(column);
						value = (null == when) ? null : dateFormat.format(when);
					}
					else if ("NUMBER".equalsIgnoreCase(columnTypes.get(i))) {
						double number = results.getDouble(column);
						// Whole values print without a decimal part, so 42.0 becomes 42.
						if (Math.floor(number) == number) {
							value = Long.toString((long) number);
						}
						else {
							value = floatFormat.format(number);
						}
					}
					else {
						value = results.getString(column);
					}
					nextRow.add(value);
				}
			}
		}
		catch (SQLException e) {
		}
		return(nextRow);
	}

	@Override
	public List<String> open() throws Exception {
		List<String> sheets = new ArrayList<String>();
		String driver = "sun.jdbc.odbc.JdbcOdbcDriver";
		Class.forName(driver);
		String url = "jdbc:odbc:Driver={Microsoft Excel Driver (*.xls, *.xlsx)};DBQ="
				+ file.getAbsolutePath();
		conn = DriverManager.getConnection(url);
		DatabaseMetaData meta = conn.getMetaData();
		ResultSet tables = meta.getTables(null, null, "%", null);
		while (tables.next()) {
			String tableName = tables.getString("TABLE_NAME");
			// strip surrounding quotes from the sheet name
			if (tableName.startsWith("'") && tableName.endsWith("'")) {
				tableName = tableName.substring(1, tableName.length() - 1);
			}
			// A trailing $ is removed so that the returned name is the one select expects, and
			// select appends it again: 'Sheet 1$' becomes Sheet 1 and is queried as [Sheet 1$].
			if (tableName.endsWith("$")) {
				tableName = tableName.substring(0, tableName.length() - 1);
			}
			// Only tables that can be queried are returned, and failures are skipped. After the
			// loop, statement and results belong to the last table tried.
			try {
				this.select(tableName);
				sheets.add(tableName);
			}
			catch (Throwable e) {
			}
		}
		return sheets;
	}

	@Override
	protected void select(String tableName) throws Exception {
		columnNames = null;
		statement = conn.createStatement();
		results = statement.executeQuery("select * from [" + tableName + "$]");
	}

	@Override
	public void close() {
		if (null != results) {
			try {
				results.close();
			}
			catch (Exception e) {
			}
		}
		if (null != statement) {
			try {
				statement.close();
			}
			catch (Exception e) {
			}
		}
		if (null != conn) {
			try {
				conn.close();
			}
			catch (Exception e) {
			}
		}
	}
}
