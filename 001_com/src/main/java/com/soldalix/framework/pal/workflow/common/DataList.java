package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiKeys;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiParams;
import com.soldalix.framework.pal.api.ApiSince;

@ApiClass("dataList")
public interface DataList {
	/**
	 * Redeclared only to carry the API annotations. Object already supplies toString, so
	 * implementations are not forced to override it.
	 */
	@Override
	@ApiDescription("Returns a description of this object.")
	@ApiSince("07-11-08")
	public String toString();
	
	/**
	 * Implicitly public static final. As a compile-time constant it is copied into every class
	 * that reads it, so a new value takes effect there only after those classes are recompiled.
	 * This limit is separate from the 100-column limit on pivot.
	 */
	@ApiDescription("Maximum number of columns in a DataList")	
	@ApiSince("01-19-09")
	public static final int maxColumns = 300;


	/**
	 * Indicates whether the data list is read-only
	 */
	@ApiDescription("Returns true if this is a read-only list")
	@ApiSince("08-16-2007")
	public boolean isReadOnly();
	

	/**
	 * Returns the column count for this list
	 */
	@ApiDescription("Returns the column count for this list")
	@ApiSince("07-11-08")	
	public int getColumnCount();

	

	/**
	 * Returns the number of records in this list
	 */

	@ApiDescription("Returns the number of records in this list")
	@ApiSince("07-11-08")
	public int getRecordCount();

	

	/**
	 * Returns the name of this list
	 */
	@ApiDescription("Returns the name of this list")
	@ApiSince("07-11-08")
	public String getName();

	

	/**
	 * Sets the name of this list
	 */
	@ApiDescription("Sets the name of this list.")
	@ApiSince("07-11-08")
	@ApiParams({"name"})
	public void setName(String name);

	
	/**
	 * Returns a new PacketDataList combining this and the given list.
	 * Columns of the given list that match the columns of this list are included, others are omitted.
	 */
	@ApiDescription("Combines the given DataList with this one in a new DataList. Columns that match the names of this DataList are included and others are omited.")
	@ApiParams({"name,dataList"})
	@ApiSince("01-19-09")
	public PacketDataList addDataList(String newDataListName, DataList list) throws WorkflowException;

	/**
	 * Returns a new PacketDataList from this DataList and the input dataList.
	 * Non-matching records (input values with no matches in 'this') are dropped.
	 * Matching records override the values in 'this'.
	 */
	@ApiDescription("Merges the DataList with this one into a new DataList using an indexed column. All records in this list are kept but the values that match the index column are replaced by those in the supplied dataList. The index column should contain unique values representing a 1:1 relationship between the two lists.")
	@ApiParams({"name,dataList,indexColumn"})
	@ApiSince("01-19-09")
	public PacketDataList mergeDataList(String newDataListName, DataList list, String columnName) throws WorkflowException;
	

	/**
	 * Returns a new PacketDataList from this and the given list
	 * where the columns of this object are joined by the given list. 
	 */
	@ApiDescription("Joins the DataList with this one into a new DataList that is joined by the joinColumn and that has the columns of both data lists.")
	@ApiParams({"name, joinColumn,dataList"})
	@ApiSince("03-03-2009")
	public PacketDataList joinDataList(String newDataListName, String joinColumnName, DataList list) throws WorkflowException;

	/**
	 * Returns a new DataList with records that match the filter
	 */
	@ApiDescription("Returns a new DataList with records from this list that match the filter.")
	@ApiSince("01-19-09")	
	public DataList applyFilter(@ApiParam(name="filter", required=true, allowEmpty=false)DataListFilter filter);
	
	/**
	 * Returns the columns of this data list
	 * @return
	 */
	@ApiDescription("Returns the columns of this DataList")
	@ApiSince("01-19-09")	
	public String[] getColumnNames();

	
	/**
	 * Returns the record at the given index
	 * @return
	 */
	@ApiDescription("Returns the record at the specified index")
	@ApiParams({"index"})
	@ApiSince("07-11-08")	
	public DataRecord getRecord(int index);
	
	/**
	 * Returns the total using the given column
	 * 
	 * @param column
	 * @param defaultValue
	 * @return
	 */
	@ApiDescription("Returns the total of the given column.  If the value of the individual record cannot compute to a double, defaultValue is used.")
	@ApiSince("09-23-2008")	
	@ApiParams({"column,defaultValue"})
	public double getTotal(String column,double defaultValue) throws WorkflowException;

	/**
	 * Creates an empty DataListFilter based on this DataList.  Filter will
	 * return records matching all constraints. 
	 * 
	 * @return
	 */
	@ApiDescription("Creates an empty DataListFilter based on this DataList.  Filter will return records matching all constraints.")
	@ApiSince("01-13-2009")	
	public DataListFilter createAndFilter();

	/**
	 * Creates an empty DataListFilter based on this DataList.  Filter will
	 * return records matching any constraints. 
	 * 
	 * @return
	 */
	@ApiDescription("Creates an empty DataListFilter based on this DataList.  Filter will return records matching any constraints.")
	@ApiSince("01-13-2009")	
	public DataListFilter createOrFilter();	
	
	
	/**
	 * Returns the total number of DataRecords being filtered through the DataListFilter.
	 */
	@ApiDescription("Returns the total count of records that match the DataListFilter.")
	@ApiSince("03-25-2009")	
	public int getTotalRecordCount(@ApiParam(name="filter", required=true)DataListFilter filter) throws WorkflowException;	
	/**
	 * Returns the first record that matches the match criteria
	 */
	@ApiDescription("Returns the first record whose column matches the given value.")
	@ApiSince("04-28-09")	
	@ApiParams({"column,value"})
	public DataRecord findRecord(String column, String value);
	
	/**
	 * Finds the first record which matches the filter
	 */
	@ApiDescription("Finds the first record matching the given filter. Returns null if no matching record found.")
	@ApiSince("09-11-09")
	public DataRecord findRecord(@ApiParam(name="filter", required=true)DataListFilter filter) ;
	

	/**
	 * Creates a Data object with keys coming from key column and values from value column.
	 * If duplicate keys are present, later entries overwrite earlier ones.
	 */ 
	@ApiDescription("Creates a Data object with keys coming from key column and values from value column. Overwrites any keys that are duplicated. Returns null if the keyColumn or valueColumn does not exist. If addNullValues is true then null values will be added as empty string.")
	@ApiSince("10-06-2009")	
	@ApiParams({"keyColumn,valueColumn,addNullValues"})
	public Data toData(String keyColumn, String valueColumn, boolean addNullValues) throws WorkflowException;
	
	
	/**
	 * Creates a new copy of this DataList object with a different name
	 */
	@ApiDescription("Creates a new PacketDataList from this DataList.")
	@ApiParams({"name"})
	@ApiSince("11-19-2009")	
	public PacketDataList copy(String newNameForDataList) throws WorkflowException;

	
	/**
	 * Returns contents as a JSON string.
	 * 
	 * @return
	 */
	@ApiDescription("Returns contents as a JSON string.")
	@ApiSince("08-30-2010")
	public String toJSON(@ApiParam(name="compressDataList", required=true, allowEmpty=false)boolean compressJSON) throws WorkflowException;

    /**
     * Creates a csv, pipe or tab delimited file from the contents of data list
     *
     * @param fileName file name
     * @param delim delimiter name csv,pipe or tab
     * @return file
     */
	@ApiDescription("Creates csv/pipe/tab delimited file from data list. File will reflect current datalist state. Further modifications of datalist will not have effect on file contents.  File limit is controlled by the max data export size of the activation key.")
	@ApiSince("11-02-2010")
	public File toFile(@ApiParam(name="fileName", required=true, allowEmpty=false, description="File name. Name should have either csv,txt,tsv or dat extension, "
			+ "otherwise csv extension will be automatically appended", max=64)String fileName,
			@ApiParam(name="delim", required=true, allowedValues={"csv", "pipe", "tab"})String delim) throws WorkflowException;

	/**
	 * Returns a subset of the DataList based on a start and end record.  Returns an empty list if no records are within the range.
	 * @param newDataListName
	 * @param startRec
	 * @param endRec
	 * @return
	 */
	@ApiDescription("Creates a new PacketDataList from this DataList with the range of records specified.  Returns an empty list if no more records within the range.")
	@ApiSince("01-20-2011")
	public PacketDataList sublist(@ApiParam(name="name", required=true, allowEmpty=false, description="Name of new datalist.")String newDataListName,
			@ApiParam(name="start", required=true, allowEmpty=false, description="Start record, 1 based, inclusive.")int startRec,
			@ApiParam(name="end", required=true, allowEmpty=false, description="End record, 1 based, inclusive.")int endRec) throws WorkflowException;
	
	/**
	 * Returns a list of each column name in this DataList named columns.
	 * @return
	 */
	@ApiDescription("Returns the column names of this DataList as a DataList.")
	@ApiSince("02-16-2011")
	@ApiKeys(name="columns", columnNames="name")
	public DataList getColumns();
	

	/**
	 * Gets some data to display in a bubble chart.  Data grouped by label and bucketed by the x and y columns.
	 * 
	 * @param dataListName name of data list to create
	 * @param idColumn column to use as label, may be null/empty
	 * @param idDelim delimiter to separate individual entries, can be null/empty if idColumn is null/empty
	 * @param countColumn count column, must not already exist in data list
	 * @param xColumn column to use on X-axis
	 * @param yColumn column to use on Y-ayis
	 * @param relative if true, calculates the buckets based on the maximum values in each column and iteself.  If false, the buckets are calculated based on the total values of all entries.
	 * @return
	 */
	@ApiDescription("Performs an aggregation on the data elements of this list and returns a list suitable for use in bubble charts.")
	@ApiSince("07-01-2011")	
	public PacketDataList bubble(@ApiParam(name="name", description="Name of the list to be returned", required=true, allowEmpty=false)String dataListName,
			@ApiParam(name="idColumn", description="Name of the column in this list that contains labels", required=false, allowEmpty=false)String idColumn,
			@ApiParam(name="idDelim", description="Delimiter to use if you specify an idColumn. Default is comma [,].", required=false, allowEmpty=true)String idDelim,
			@ApiParam(name="countColumn", description="Name of column to store the count.  This column cannot already exist in the DataList.", required=true, allowEmpty=false)String countColumn,
			@ApiParam(name="xColumn", description="Name of the column in the DataList containing numbers to analyze for the X-Axis", required=true, allowEmpty=false)String xColumn,
			@ApiParam(name="yColumn", description="Name of the column in the DataList containing numbers to analyze for the Y-Axis", required=true, allowEmpty=false)String yColumn,			
			@ApiParam(name="relative", description="If true, all buckets will be relative to the maximum entry of each column.  Otherwise all buckets are relative to the sum of all values in the columns.  Default is false.", required=true, allowEmpty=false)boolean relative) throws WorkflowException;
	
	/**
	 * Returns the values of the specified column as an array.  Throws exception if the column does not exist.
	 * @param columnName name of column
	 * @return
	 */
	@ApiDescription("Returns the values of the specified column as an array.  Throws exception if the column does not exist.")
	@ApiSince("06-05-2013")	
	public String[] toArray(@ApiParam(name="columnName", required=true, allowEmpty=false)String columnName) throws WorkflowException;
	
	/**
	 * Returns a Payload containing one or more lists named prefixN (starting with 1) with a list called prefix containing the names of the lists created.
	 * 
	 * @param namePrefix prefix
	 * @param listSize number of records in each list
	 * @return
	 */
	@ApiDescription("Returns a Payload containing one or more lists named prefixN (starting with 1) with a list called prefix containing the names of the lists created.")
	@ApiSince("05-15-2014")	
	public Payload createSublists(@ApiParam(name="prefix", required=true, allowEmpty=false, description="Prefix name for all sublists and index list.")String namePrefix,
			@ApiParam(name="listSize", required=true, allowEmpty=false, description="How many records to include in each sub list.")int listSize) throws WorkflowException;

	/**
	 * Returns an MD5 checksum of the contents of this list.
	 * 
	 * @return
	 */
	@ApiDescription("Returns an MD5 checksum of the contents of this list.")
	@ApiSince("05-15-2014")
	public String calcMD5() throws WorkflowException;
	
	/**
	 * Creates a serialized JSON field from the contents of multiple rows into a single row with an associated key.
	 * @param name key ID
	 * @param keyColumns columns to use as unique key identifier
	 * @param newColumn new column for json field
	 * @param includeColumns columns to include
	 * @return new list
	 * @throws WorkflowException
	 */
	@ApiDescription("Reduces a list with duplicate data into a list with unique data adding a new serialized JSON column containing the duplicate information.  See also tag c:expand.")
	@ApiSince("03-28-2019")	
	public PacketDataList collapse(@ApiParam(name="keyId", required=true, allowEmpty=false)String name,
			@ApiParam(name="keyColumns", required=true, allowEmpty=false)String[] keyColumns,
			@ApiParam(name="listColumn", required=true, allowEmpty=false)String newColumn,
			@ApiParam(name="listColumns", required=true, allowEmpty=false)String[] includeColumns) throws WorkflowException;

	/**
	 * Returns a new DataList with one row per key filling in empty values with subsequent rows.
	 * @param name key ID
	 * @return
	 * @throws WorkflowException
	 */
	@ApiDescription("Reduces a list with duplicate data into a list with unique data with later rows filling in empty values in prior rows that match the key.")
	@ApiSince("08-07-2019")
	public PacketDataList flatten(@ApiParam(name="keyId", required=true, allowEmpty=false)String name) throws WorkflowException;
	

	/**
	 * Composite-key form of flatten: rows count as duplicates only when every column named in key
	 * matches. Later duplicates fill only the empty values of the earlier row that is kept.
	 * countColumn, when given, records how many times each composite key occurred. For example,
	 * three rows sharing the same (region, year) become one row with a count of 3.
	 */
	@ApiDescription("Reduces a list with duplicate data into a list with unique data with later rows filling in empty values in prior rows that match the multi-value key.  An optional countColumn can be created which represents the number of times the composite key was encountered.")
	@ApiSince("06-29-2023")
	public PacketDataList flatten(@ApiParam(name="key", required=true, allowEmpty=false)String[] key, @ApiParam(name="countColumn", required=false, allowEmpty=false)String countColumn) throws WorkflowException;
	
	/**
	 * Returns a new list with the key, the same name with columns specified by the pivot values, and the key+'Total' on the specified operation.  The amt column must be numeric and maximum columns is 100.
	 * @param key
	 * @param pivot
	 * @param amt
	 * @param op
	 * @return
	 * @throws WorkflowException
	 */
	@ApiDescription("Returns a new list with the key, the same name with columns specified by the pivot values, and the key+'Total' on the specified operation.  The amt column must be numeric and maximum columns is 100.")
	@ApiSince("10-30-2019")
	public PacketDataList pivot(@ApiParam(name="key", required=true, allowEmpty=false)String key,
			@ApiParam(name="pivot", required=true, allowEmpty=false)String pivot, 
			@ApiParam(name="amt", required=true, allowEmpty=false)String amt, 
			@ApiParam(name="op", required=true, allowedValues={"sum", "avg", "max", "min", "count"})String op) throws WorkflowException;
	
	/**
	 * Returns contents as a JSON Array string.
	 * the list of keys with field name types defined as string, int, long, double, boolean, or date.  This method is limited by the max export size of the activation key.
	 * 
	 * @return
	 */
	@ApiDescription("Returns contents as a JSON Array string. An optional key map should have field name types defined as string, int, long, double, boolean, or date.  This method is limited by the max export size of the activation key.")
	@ApiSince("09-16-2020")	
	public String toJsonArray(@ApiParam(name="includeNull", required=true, allowEmpty=false)boolean ignoreNull, @ApiParam(name="typeMap")Data types) throws WorkflowException;
	/**
	 * Returns a new DataList containing only those columns specified.
	 * @param dataListName
	 * @param columns
	 */
	@ApiDescription("Returns a new datalist containing only those columns specified.")
	@ApiSince("06-01-2021")
	public PacketDataList split(@ApiParam(name="name", required=true, allowEmpty=false, description="Name of the new datalist")String dataListName,
			@ApiParam(name="columns", required=true,  description="Name of the columns to include in the new list.")String[] columns) throws WorkflowException;


}
