/*
 * Contract for turning a JDBC result set into string arrays: column names, and the values of the
 * current row.
 */
package com.soldalix.palbuilder.webstart.util.spreadsheet;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;

public interface ResultSetHelper {

	public String[] getColumnNames(ResultSet resultSet) throws SQLException;

	public String[] getColumnValues(ResultSet resultSet) throws SQLException, IOException;

}
