package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiSince;

/**
 * Read rows from an Excel or CSV file one row at a time.
 * 
 */
@ApiClass(value = "reader", description = "Used for reading data from an Excel or CSV file one row at a time.  This is useful when reading a large data file.")
public interface DataReader
{
	/**
	 * Returns a description of this object.
	 * 
	 * @return the string representing this object.
	 */
	@Override
	@ApiDescription("Returns a description of this object.")
	@ApiSince("11-20-2019")
	String toString();

	/**
	 * Read the next line of data.
	 * 
	 * @return the data read from the next line of the file, or null if there is no more data in the file.
	 */
	@ApiDescription("Reads the next line of data.  Returns null if there are no more rows to read.")
	@ApiSince("11-20-2019")
	Data readData();

	/**
	 * Advance the reader to the specified line. This can be called only forward. Line 0 is the field names.
	 * 
	 * @param line
	 *            the line to move to
	 * @throws WorkflowException
	 */
	@ApiDescription("Advances the reader to the specified record.  This can be called only forward.  Line 0 is the field names.  Data records start at line 1.")
	@ApiSince("11-20-2019")
	void moveTo(@ApiParam(name = "line") int line) throws WorkflowException;

	/**
	 * Close the file and release all resources. This must be called after the reading is complete.
	 */
	@ApiDescription("Closes the reader and releases resources.")
	@ApiSince("11-20-2019")
	void closeReader();

	/**
	 * Return the field names.
	 * 
	 * @return the field names
	 */
	@ApiDescription("Returns the column names obtained from the first line in the file.")
	@ApiSince("06-20-2020")
	String[] getColumns();
}
