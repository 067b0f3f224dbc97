package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiKeys;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiSince;

/**
 * Provides access to a DataSet object.
 */
@ApiClass("dataSet")
public interface DataSet extends DataView
{
	/**
	 * Set the clean option on this dataset. This will attempt to clean all data that could cause an insert or update
	 * failure. This may include truncating length, lowering precision on decimal fields, and removing non ASCII
	 * characters.
	 * 
	 * @param clean
	 *            true means enable data cleaning
	 */
	@ApiDescription("This will attempt to clean all data that could cause an insert or update failure.  This may include truncating length, lowering precision on decimal fields, and removing non ASCII characters.")
	@ApiSince("06-15-2022")
	void setClean(@ApiParam(name = "clean", required = true, allowEmpty = false, description = "true means enable data cleaning") boolean clean);

	/**
	 * Deletes the record identified by id.
	 *
	 * 
	 * @param id
	 *            the id
	 */
	@ApiDescription("Deletes the record identified by id.")
	@ApiSince("06-04-2008")
	void deleteRecord(@ApiParam(name = "id", required = true, allowEmpty = false) String id)
			throws WorkflowException;

	/**
	 * Updates (persists) changes made to the record.
	 * 
	 *
	 * @param record
	 *            the record to update
	 * @return false if the record is read only
	 */
	@ApiDescription("Updates (persists) changes made to the record.  Returns false if the record is read only.")
	@ApiSince("06-04-2008")
	boolean updateRecord(@ApiParam(name = "record", required = true, allowEmpty = false) DataSetRecord record)
			throws WorkflowException;

	/**
	 * Inserts (persists) this new record. Returns the id of the inserted record.
	 * 
	 *
	 * @param record
	 *            the record to insert
	 * @return the id of the inserted record
	 */
	@ApiDescription("Inserts (persists) this new record. Returns the id of the inserted record.")
	@ApiSince("06-04-2008")
	String insertRecord(@ApiParam(name = "record", required = true, allowEmpty = false) DataSetRecord record)
			throws WorkflowException;

	/**
	 * Returns the record identified by id.
	 * 
	 *
	 * @param id
	 *            the id
	 * @return the record identified by id
	 */
	@ApiDescription("Returns the record identified by id.")
	@ApiSince("06-04-2008")
	DataSetRecord getRecord(@ApiParam(name = "id", required = true, allowEmpty = false) String id)
			throws WorkflowException;

	/**
	 * Creates a new, empty record.
	 *
	 * 
	 * @return a new, empty record. Use insertRecord to persist data.
	 */
	@ApiDescription("Creates a new, empty record.")
	@ApiSince("06-04-2008")
	DataSetRecord createRecord();

	/**
	 * Creates a new, empty record.
	 * 
	 *
	 * @param palId
	 *            an valid PAL id; a new, empty record. Use insertRecord to persist data.
	 * @return an object representing the record
	 */
	@ApiDescription("Creates a new, empty record.")
	@ApiSince("10-20-2009")
	DataSetRecord createRecord(@ApiParam(name = "palId", required = true, allowEmpty = false, validator = ValidatorType.PAL) String palId)
			throws WorkflowException;

	/**
	 * Finds the first record matching the criteria of the filter.
	 *
	 * 
	 * @param filter
	 *            the DataSet filter
	 * @return the first record matching the criteria of the filter
	 */
	@Override
	@ApiDescription("Finds the first record matching the criteria of the filter.  Don't use filter.selectColumn(s) when using this method.")
	@ApiSince("07-30-2008")
	DataSetRecord findRecord(@ApiParam(name = "filter", required = true, allowEmpty = false) DataViewFilter filter)
			throws WorkflowException;

	/**
	 * Finds the first record matching the criteria of column and value.
	 * 
	 *
	 * @param column
	 *            the column
	 * @param value
	 *            the value
	 * @return the first record matching the criteria of column and value
	 */
	@ApiDescription("Finds the first record matching the criteria of column and value.")
	@ApiSince("03-19-2019")
	DataSetRecord findRecord(@ApiParam(name = "column", required = true, allowEmpty = false) String column,
			@ApiParam(name = "value", required = true, allowEmpty = false) String value) throws WorkflowException;

	/**
	 * Performs bulk insert of datalist into the dataset
	 * 
	 *
	 * @param list
	 *            the list
	 * @return true if the list was inserted into the dataset
	 */
	@ApiDescription("Performs bulk insert of datalist into the dataset")
	@ApiSince("12-17-2009")
	boolean bulkInsert(@ApiParam(name = "list", required = true, allowEmpty = false) DataList list)
			throws WorkflowException;

	/**
	 * Performs bulk insert of datalist into the dataset. If primary key value is present in the list it will insert it
	 * into the dataset. Duplicates will cause this method to return false and may result in partial commits. Use
	 * c.getError() to interpret failures.
	 * 
	 *
	 * @param list
	 *            the list
	 * @param insertPk
	 *            insert the primary key values present in the list
	 * @return false if the insert failed
	 */
	@ApiDescription("Performs bulk insert of datalist into the dataset.  If primary key value is present in the list it will insert it into the dataset.  Duplicates will cause this method to return false and may result in partial commits.  Use c.getError() to interpret failures.")
	@ApiSince("07-26-2012")
	boolean bulkInsert(@ApiParam(name = "list", required = true, allowEmpty = false) DataList list,
			@ApiParam(name = "insertPk", description = "Insert primary key") boolean insertPk)
			throws WorkflowException;

	/**
	 * Performs bulk update of all records that match the filter, setting the value of the specified column.
	 * 
	 *
	 * @param filter
	 *            the filter
	 * @param column
	 *            the column to set
	 * @param value
	 *            the value to set
	 * @return the number of records updated
	 */
	@ApiDescription("Performs bulk update of all records that match the filter, setting the value of the specified column.")
	@ApiSince("01-06-2010")
	int bulkUpdate(@ApiParam(name = "filter", required = true, allowEmpty = false) DataViewFilter filter,
			@ApiParam(name = "column", required = true, allowEmpty = false) String column,
			@ApiParam(name = "value", required = false, allowEmpty = true) String value) throws WorkflowException;

	/**
	 * Performs bulk delete of all the records matching filter criteria and returns the number of records deleted. The
	 * maximum number of records deleted depends on the page size of the filter. Returns -1 if error.
	 * 
	 *
	 * @param filter
	 *            the filter
	 * @return the number of records deleted
	 */
	@ApiDescription("Performs bulk delete of all the records matching filter criteria and returns the number of records deleted.  The maximum number of records deleted depends on the page size of the filter.  Returns -1 if error.")
	@ApiSince("12-17-2009")
	int bulkDelete(@ApiParam(name = "filter", required = true, allowEmpty = false) DataViewFilter filter)
			throws WorkflowException;

	/**
	 * Performs bulk delete of the dataset records with primary key ids matching list values. Array limit is 1000.
	 *
	 *
	 * @param list
	 *            the list
	 * @return the number of records deleted
	 */
	@ApiDescription("Performs bulk delete of the dataset records with primary key ids matching list values.  Array limit is 1000.")
	@ApiSince("12-17-2009")
	int bulkDelete(@ApiParam(name = "list", required = true, allowEmpty = false) String[] list)
			throws WorkflowException;

	/**
	 * Encrypts the values in the specified column and returns the number or rows modified. This may have to be called
	 * multiple times to repair all rows (max 1000 rows per call). The specified column must be of type Encrypt. This is
	 * a utility method to be used when DataSet modifications have resulted in unencrypted columns. This method returns 0
	 * when no more unencrypted records are found.
	 * 
	 *
	 * @param column
	 *            the name of the column
	 * @return the number of rows modified
	 */
	@ApiDescription("Encrypts the values in the specified column and returns the number or rows modified.  This may have to be called multiple times to repair all rows (max 1000 rows per call).  The specified column must be of type Encrypt.  This is a utility method to be used when DataSet modifications have resulted in unencrypted columns. This method returns 0 when no more unencrypted records are found.")
	@ApiSince("09-29-2010")
	int encryptColumn(@ApiParam(name = "column", required = true, allowEmpty = false) String column)
			throws WorkflowException;

	/**
	 * Return the storage size for the DataSet in MB. If requested, the storage size of files attached to this DataSet
	 * is included.
	 * 
	 * @param includeFileStorage
	 *            indicates if the file storage should be included in the returned size
	 * @return the space used by this DataSet in MB
	 */
	@ApiDescription("Returns the size of the DataSet in MB.")
	@ApiSince("10-29-2010")
	double getStorageSize(@ApiParam(name = "includeFileStorage", required = true, allowEmpty = false, description = "If this DataSet has file columns, true will include the storage of these files.") boolean includeFileStorage)
			throws WorkflowException;

	/**
	 * Creates a new record from the Data. If validation fails for any reason, no record is created.
	 * 
	 * <pre>
	 * Data data = c.getTool(Data.class);
	 * data.put(&quot;test&quot;, 1);
	 * DataSetResult result = c.getDataSet(&quot;test&quot;).insert(data);
	 * if (result.isFailure()) ..
	 * </pre>
	 * 
	 *
	 * @param data
	 *            contains all required information for an initial insert
	 * @return details of the insert operation
	 */
	@ApiDescription("Creates a new record from the Data.  If validation fails for any reason, no record is created.")
	@ApiSince("08-04-2012")
	DataSetResult insert(@ApiParam(name = "data", required = true, description = "Data contains all required information for an initial insert") Data data)
			throws WorkflowException;

	/**
	 * Updates the record, the Data object must contain the target record id. If validation fails for any reason, no
	 * record is updated.
	 * 
	 * <pre>
	 * Data data = dataset.getData(&quot;id&quot;);
	 * data.setValue(&quot;state&quot;, &quot;NY&quot;);
	 * DataSetResult result = c.getDataSet(&quot;test&quot;).update(data);
	 * if (result.isFailure()) ..
	 * </pre>
	 * 
	 * @param data
	 *            contains all required information for the update
	 * @return details of the update operation
	 */
	@ApiDescription("Updates the record, the Data object must contain the target record id.  If validation fails for any reason, no record is updated.")
	@ApiSince("08-04-2012")
	DataSetResult update(@ApiParam(name = "data", required = true, description = "Data contains all required information for the update") Data data)
			throws WorkflowException;

	/**
	 * Validates the data against the DataSet validation rules and returns the result.
	 * 
	 * <pre>
	 * Data data = dataset.getData(&quot;id&quot;);
	 * data.setValue(&quot;state&quot;, &quot;NY&quot;);
	 * ValidityCheck check = c.getDataSet(&quot;test&quot;).validate(data);
	 * if (check.hasValidationError()) ..
	 * </pre>
	 * 
	 * @param data
	 *            contains all required information to validate an insert or update
	 * @return details of the validation
	 */
	@ApiDescription("Validates the data against the DataSet validation rules and returns the result.")
	@ApiSince("08-04-2012")
	ValidityCheck validate(@ApiParam(name = "data", required = true, description = "Data contains all required information for an initial insert") Data data)
			throws WorkflowException;

	/**
	 * Gets index information for this DataSet.
	 * 
	 * <pre>
	 * DataList list = dataset.getIndexes();
	 * </pre>
	 * 
	 * @return read-only index information
	 */
	@ApiDescription("Returns a read-only DataList containing index information for this DataSet.")
	@ApiSince("10-08-2013")
	@ApiKeys(name = "indexes", columnNames = "name,indexedColumns")
	DataList getIndexes();

	/**
	 * <p>
	 * This method analyses columns and indexes for the Pal, Runtime, and Storage components of this DataSet.
	 * </p>
	 * 
	 * <pre>
	 * Payload result = dataset.analyze(true);
	 * </pre>
	 * 
	 * @param updateIndexes
	 *            if true this method will force an update on index information which can lock the DataSet for an
	 *            extended period of time. You should not call this method on peak usage times or repeatedly.
	 * @return the results of the analyze operation
	 */
	@ApiDescription("This method analyzes columns and indexes for the Pal, Runtime, and Storage components of this DataSet.  If updateIndexes is true, this method will force an update on index information which may lock the DataSet for an extended period of time, therefore you should not call this method on peak usage times or repeatedly.")
	@ApiSince("12-06-2018")
	Payload analyze(@ApiParam(name = "updateIndexes") boolean updateIndexes) throws WorkflowException;

	/**
	 * Returns true if this dataset has no records.
	 * 
	 * @return true if this dataset has no records.
	 */
	@ApiDescription("Returns true if this dataset has no records.")
	@ApiSince("03-06-2019")
	boolean isEmpty() throws WorkflowException;

	/**
	 * Deletes matching records.
	 * 
	 * @param column
	 *            the column name
	 * @param value
	 *            the value to match
	 * @return the number of deleted rows
	 */
	@ApiDescription("Deletes matching records.")
	@ApiSince("06-19-2019")
	int deleteRecords(@ApiParam(name = "column", required = true, allowEmpty = false) String column,
			@ApiParam(name = "value", required = true, allowEmpty = false) String value) throws WorkflowException;

	/**
	 * Deletes all records in this dataset. Before calling this method you must manually delete any rows that contain
	 * remote files.
	 * 
	 * @return true if the dataset is successfully truncated
	 * @throws WorkflowException
	 */
	@ApiDescription("Deletes all records in this dataset.  Before calling this method you must manually delete any rows that contain remote files.")
	@ApiSince("11-24-2020")
	boolean truncate() throws WorkflowException;

	/**
	 * Transfers all records in this dataset to the target dataset. The two datasets must have the same structure and
	 * the target dataset should typically be empty to avoid key violations. Not supported for datasets with files.
	 * 
	 * @param target
	 *            the target dataset
	 * @return true if the records are transferred
	 * @throws WorkflowException
	 */
	@ApiDescription("Transfers all records in this dataset to the target dataset.  The two datasets must have the same structure and the target dataset should typically be empty to avoid key violations.  Not supported for datasets with files.")
	@ApiSince("11-24-2020")
	boolean transfer(@ApiParam(name = "target", required = true, allowEmpty = false) DataSet target)
			throws WorkflowException;
}
