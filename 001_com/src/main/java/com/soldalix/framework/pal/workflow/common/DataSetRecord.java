package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiParams;
import com.soldalix.framework.pal.api.ApiSince;
import com.soldalix.framework.pal.workflow.console.SystemDataView;

import java.util.Date;

/**
 * Record of a writable DataSet: reads come from DataViewRecord, single-value writes from
 * DataSetter, and this interface adds JSON-column, file-column and system-join access on top.
 */
@ApiClass("dataSetRecord")
public interface DataSetRecord extends DataViewRecord, DataSetter {
	/**
	 * Gets a description of this object.
	 * 
	 * @return description
	 */
	@Override
    @ApiDescription("Returns a description of this object.")
    @ApiSince("01-19-2009")
    public String toString();

	/**
	 * Sets the value of the specified date column referenced by name.
	 * Returns false if the column does not exist.
	 * 
	 * @param name
	 *            key
	 * @param date
	 *            value
	 * @return true if value set successfully
	 * @throws WorkflowException
	 */
	@ApiDescription("Sets the value of the specified date column referenced by name. Returns false if the column does not exist.")
	@ApiParams("name,value")
	@ApiSince("07-11-2008")
	public boolean setDateValue(String name, Date date) throws WorkflowException;

	/**
	 * Sets the values in this DataRecord. Any key value pairs within the data
	 * object are matched to columns in this record.
	 * 
	 * @param data
	 *            the data values
	 * @throws WorkflowException
	 */
	@ApiDescription("Sets the values in this DataRecord, matching keys in the Data to columns in the record.")
	@ApiSince("07-11-2008")
	public void setData(@ApiParam(name = "data", required = true, allowEmpty = false) Data data) throws WorkflowException;

	/**
	 * Sets the value of the specified column referenced by name. Returns false if
	 * the column does not exist.
	 * 
	 * @param name
	 *            key
	 * @param value
	 *            value
	 * @return true if value set successfully
	 * @throws WorkflowException
	 */
	@ApiDescription("Sets the value of the specified column referenced by name.  Returns false if the column does not exist.")
	@ApiSince("07-11-2008")
	public boolean setDataValue(@ApiParam(name = "name") String name, @ApiParam(name = "value") String value)
			throws WorkflowException;

	/**
	 * Returns the decrypted value of the encrypted column.
	 * 
	 * @param encryptedColumn
	 * @return decrypted value of the encrypted column
	 */
	@ApiDescription("Returns the decrypted value of the encrypted column.")
	@ApiParams("encryptedColumn")
	@ApiSince("01-19-2009")
	public String getDecryptedValue(String encryptedColumn);

	/**
	 * Returns the name/value data of this record. The returned object is read only.
	 * 
	 * @return data
	 * @throws WorkflowException
	 */
	@Override
	@ApiDescription("Returns the name/value data of this record (read only). Additionally contains CP-ID, CP-PALID, and CP-TXID")
	@ApiSince("07-11-2008")
	public Data getData() throws WorkflowException;

    /**
     * This and the JSON setters below store the value serialized as JSON in a single column and
     * report a missing column by returning false rather than throwing. The matching getters read
     * that serialized form back.
     */
    @ApiDescription("Sets the value of the specified column as a serialized JSON object. Returns false if the column does not exist.")
    @ApiParams("column,payload")
    @ApiSince("08-30-2010")
    public boolean setPayload(String column, Payload payload) throws WorkflowException;

    /**
     * Reads back what setPayload stored in the column.
     */
    @ApiDescription("Returns the JSON serialized content of the specified column as a Payload object.")
    @ApiSince("08-30-2010")
    @ApiParams("column")
    public Payload getPayload(String column) throws WorkflowException;

    /**
     * Unlike setData(Data), which spreads the keys over matching columns, this overload stores the
     * whole Data as JSON in one column.
     */
    @ApiDescription("Sets the value of the specified column as a serialized JSON object. Returns false if the column does not exist.")
    @ApiParams("column,data")
    @ApiSince("08-30-2010")
    public boolean setData(String column, Data data) throws WorkflowException;

    /**
     * Reads back what setData(String, Data) stored in the column.
     */
    @ApiDescription("Returns the JSON serialized content of the specified column as a Data object.")
    @ApiSince("08-30-2010")
    @ApiParams("column")
    public Data getData(String column) throws WorkflowException;

    /**
     * Stores the list as JSON in one column. getDataList reads it back.
     */
    @ApiDescription("Sets the value of the specified column as a serialized JSON object. Returns false if the column does not exist.")
    @ApiParams("column,list")
    @ApiSince("08-30-2010")
    public boolean setDataList(String column, DataList list) throws WorkflowException;

    /**
     * Reads the column written by setDataList, but returns a PacketDataList rather than the
     * DataList type that setDataList accepts.
     */
    @ApiDescription("Returns the JSON serialized content of the specified column as a Data object.")
    @ApiSince("08-30-2010")
    @ApiParams("column")
    public PacketDataList getDataList(String column) throws WorkflowException;

    /**
     * Only stages the contents on this record. Nothing is persisted until DataSet.insertRecord()
     * is called for a new record or DataSet.updateRecord() for an existing one. The column must be
     * of type File and must be named.
     */
    @ApiDescription("Sets dataset file contents from provided file. "+
          "This operation requires subsequent call of DataSet.insertRecord() if this " +
          "record is new record or DataSet.updateRecord() if this record is existing record to persist")
    @ApiSince("10-21-2010")
    public void setFile(
    		@ApiParam(name="column", description="dataset column name (column should be of type 'File')", required=true, allowEmpty=false)
    			String column,
    		@ApiParam(name="file", description="file with contents", required=true)
    			File file)
    			throws WorkflowException;

    /**
     * Remote-file variant of setFile. provider accepts either a provider name or a CDN GUID, and
     * the column must be a remote file column.
     */
    @ApiDescription("Same as setFile but expects the file column to be remote file.  Associates the file with the specified storage provider.")
    @ApiSince("10-26-2018")
    public void setFile(
    		@ApiParam(name="column", description="dataset column name (column should be of type 'File')", required=true, allowEmpty=false)
    			String column,
    		@ApiParam(name="provider", description="provider name or CDN GUID", required=true)
    			String provider,
    		@ApiParam(name="file", description="file with contents", required=true)
    			File file)
    			throws WorkflowException;

    /**
     * Unlike setFile, this takes effect at once and cannot be undone, so no insertRecord or
     * updateRecord call follows it.
     */
    @ApiDescription("Deletes file contents from specified dataset column. " +
          "This operation has immediate effect and cannot be undone")
    @ApiSince("10-21-2010")
    public void deleteFile(
    		@ApiParam(name="column", description="dataset column name (column should be of type 'File')", required=true, allowEmpty=false)
    			String column)
    			throws WorkflowException;

    /**
     * A null return means no contents were set for this column on this record, so check for null
     * before use.
     */
    @ApiDescription("Retrieves file contents from specified dataset column. " +
          "Returns null of no contents have been set for this record")
    @ApiSince("10-21-2010")
    public DatasetFile getFile(
    		@ApiParam(name="column", description="dataset column name (column should be of type 'File')", required=true, allowEmpty=false)
    			String column)
    			throws WorkflowException;

    /**
     * The alias given here is the key for later DataViewRecord.get(String,String) and
     * getSystemData calls, so those calls must use the same string.
     */
    @Override
    @ApiDescription("Joins the SystemDataView to this record on columnAlias.  Use systemReference in subsequent DataViewRecord.get(String,String) calls to access the SystemDataView columns.")
    @ApiSince("10-26-2010")
    public boolean appendSystem(
    		@ApiParam(name="systemDataView", required=true)
				SystemDataView db,
    		@ApiParam(name="systemReference", required=true, allowEmpty=false)
    		    String alias,
    		@ApiParam(name="columnAlias", required=true, allowEmpty=false)
    		    String columnAlias)
                throws WorkflowException;

    /**
     * Takes the systemReference passed to appendSystem.
     */
    @Override
    @ApiDescription("Returns the information in the SystemDataView.  See appendSystem.")
    @ApiSince("10-26-2010")
    public Data getSystemData(
    		@ApiParam(name="systemReference", required=true, allowEmpty=false)
    		    String alias);
}
