package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiKeys;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiParams;
import com.soldalix.framework.pal.api.ApiSince;

@ApiClass("data")
public interface Data extends DataSetter {
	/**
	 * Redeclared only to carry the API annotations. Object already supplies toString, so this adds
	 * no obligation on implementations and does not force them to override it.
	 */
	@Override
	@ApiDescription("Returns a description of this object.")
	@ApiSince("07-11-08")
	String toString();
	
	/**
	 * Returns true if the value exists in the data map.
	 *
	 * @param name
	 * @return
	 * @throws WorkflowException
	 */
	@ApiDescription("Returns true if the value exists in the data map.")
	@ApiParams({"name"})	
	@ApiSince("07-11-08")
	public Boolean hasValue(String name) throws WorkflowException;

	/**
	 * Erases the value from the datamap.
	 *
	 * @param key
	 * @return existing value
	 * @throws WorkflowException
	 */
	@ApiDescription("Removes the associated key from the data map.")
	@ApiParams({"key"})	
	@ApiSince("07-11-08")
	public String removeValue(String key) throws WorkflowException;

	/**
	 * Returns the names of this Data object as an array of strings.  If no values exist, this will return an empty array.
	 *
	 * @return array of value names as strings
	 */
	@ApiDescription("Returns the names of this Data object as an array of strings. If no values exist, this will return an empty array.")
	@ApiSince("07-11-08")
	public String[] getNames();

	/**
	 * Returns the values of this Data object as an array of strings.  If no values exist, this will return an empty array.
	 *
	 * @return array of values as strings
	 */
	@ApiDescription("Returns the values of this Data object as an array of strings. If no values exist, this will return an empty array.")
	@ApiSince("05-31-07")
	public String[] getValues();
	
	/**
	 * Returns the names of this Data object as an array of strings
	 * that start with the given prefix.  If no values exist, this will return an empty array.
	 *
	 * @return array of value names as strings
	 */
	@ApiDescription("Returns the names of this Data object as an array of strings that start with the given prefix. If no values exist, this will return an empty array.")
	@ApiSince("07-11-08")
	@ApiParams({"prefix"})
	public String[] getValues(String prefix);
	

    /**
     * Adds all of the entries in data to this Data object, overwriting duplicates.
     *
     * @param data
     * @throws WorkflowException
     */
	@ApiDescription("Adds all of the entries in data to this Data object, over-writing duplicates.")
 	@ApiSince("07-11-08")
	@ApiParams({"data"})
	public void addData(Data data) throws WorkflowException;

	/**
	 * Adds all the new entries in data to this Data object. If the entry already
	 * exists and its value is empty and emtpyAsNull is true, It will be over-written
	 *
	 * @param data
	 * @throws WorkflowException
	 */
	@ApiDescription("Adds all of the entries in data to this Data object.  If the entry already exists, it is NOT over-written unless its value is empty and emtpyAsNull is true.")
 	@ApiSince("09-11-08")
	@ApiParams({"data","emptyAsNull"})
	public void addNewData(Data data, boolean emptyAsNull) throws WorkflowException;

	/**
	 * Removes all entries
	 * 
	 * @throws WorkflowException
	 */
	@ApiDescription("Removes all entries.")
 	@ApiSince("07-11-08")
	public void deleteData() throws WorkflowException;

	/**
	 * Returns the names of this Data object as an array of strings
	 * that start with the given prefix.  If no values exist, this will return an empty array.
	 *
	 * @param prefix
	 * @return array of value names as strings
	 */
	@ApiDescription("Returns the names of this Data object as an array of strings that start with the given prefix. If no values exist, this will return an empty array.")
 	@ApiSince("07-11-08")
	@ApiParams({"prefix"})
	public String[] getNameSet(String prefix);

	/**
	 * returns this object as a data list where the field name and
	 * the value are the columns.
	 *
	 * @param dataListName
	 * @return
	 * @throws WorkflowException
	 */
	@ApiDescription("Returns the data as a DataList. This DataList can be modified but will not modify the original Data Object.")
	@ApiSince("01-21-2010")
	@ApiKeys(name="data", columnNames="name, value")
	@ApiParams({"name"})
	public PacketDataList toDataList(String dataListName) throws WorkflowException;
	
	/**
	 * Substitute in JEXL values
	 *
	 * @param value JEXL to substitute. Treats null values as empty string
	 * @return
	 */
	@ApiDescription("Substitutes in JEXL values. Treats null values as \"\" (empty string). (ex: data.combineValues(\"${first} ${last}\") could be converted to John Doe).  Nesting is permitted up to 50 iterations after which an exception occurs.")
	@ApiSince("11-05-2009")
	public String combineValues(@ApiParam(name="JEXL", required=false, allowEmpty=true)String value) throws WorkflowException;
	
	/**
	 * Decodes JSON string and adds payload to this object.
	 *
	 * @param jsonString
	 * @throws WorkflowException
	 */
	@ApiDescription("Decodes the JSON string and adds the payload to this Data object.")
	@ApiSince("01-19-2010")
	@ApiParams({"json"})
	public void addJSONData(String jsonString) throws WorkflowException;

	/**
	 * Updates matching fields in this object with field from the supplied map only if matching field exists and value is different.
	 * Returns true if changes were made.
	 *
	 * @param data
	 * @return
	 */
	@ApiDescription("Updates matching entries in this Data from the values in the supplied Data.  Returns true if any changes were made.")
	@ApiSince("04-06-2010")
	public boolean updateData(@ApiParam(name="data", required=true, allowEmpty=false)Data data) throws WorkflowException;

	/**
	 * Removes prefix from all fields if they have the given prefix.
	 *
	 * @param prefix
	 * @return true if changes were made
	 * @throws WorkflowException
	 */
	@ApiDescription("Removes the prefix from any key that has it.  Returns true if an update was made.")
	@ApiSince("04-06-2010")
	public Boolean removePrefix(@ApiParam(name="prefix", required=true, allowEmpty=false, description="prefix to remove")String prefix, 
			@ApiParam(name="camelBack")Boolean camelBack) throws WorkflowException;
	
	/**
	 * Adds given prefix to all fields.
	 *
	 * @param prefix
	 * @return true if changes were made
	 * @throws WorkflowException
	 */
	@ApiDescription("Adds the prefix to all keys.  Returns true if an update was made.")
	@ApiSince("04-06-2010")
	public Boolean addPrefix(@ApiParam(name="prefix", required=true, allowEmpty=false, description="prefix to add")String prefix,
			@ApiParam(name="camelBack")Boolean camelBack) throws WorkflowException;
	

	/**
	 * Sets all value to the given value.
	 * 
	 * returns true if changes were made.
	 * 
	 * 
	 * @param value replacement value, null deletes all keys
	 * @return
	 */
	@ApiDescription("Sets all key values to the specified value.  If value is null, the keys are deleted.  Returns true if changes were made.")
	@ApiSince("04-13-2010")
	@ApiParams({"value"})
	public Boolean setValues(String value);

	
	/**
	 * Returns contents as Query String.
	 * 
	 * 
	 * @return
	 */
	@ApiDescription("Returns all entries as a name/value querystring.")
	@ApiSince("04-23-2010")
	public String toQueryString() throws WorkflowException;
	
	/**
	 * Evaluate JEXL using information from this data.
	 * 
	 * @param jexlExpression
	 * @return
	 * @throws WorkflowException
	 */
	@ApiDescription("Evaluates the JEXL expression using information from this Data object.")
	@ApiSince("05-27-2010")	
	@ApiParams({"jexlExpression"})
	public String evaluate(String jexlExpression) throws WorkflowException;
	
	/**
	 * Loads the query string name value pairs into this object.
	 *
	 * @param queryString
	 * @throws WorkflowException
	 */
	@ApiDescription("Decodes the query string and adds name/value pairs to this data.")
	@ApiSince("06-09-2010")
	@ApiParams({"queryString"})
	public void loadQueryString(String queryString) throws WorkflowException;

	
	/**
	 * Returns true if the name exists in the data map.
	 *
	 * @param name
	 * @return
	 */
	@ApiDescription("Returns true if the name exists in the data map.")
	@ApiParams({"name"})

	@ApiSince("06-11-2010")
	public boolean hasName(String name);
	
	/**
	 * Returns contents as a JSON string.
	 * 
	 * @return
	 */
	@ApiDescription("Returns contents as a JSON string.")
	@ApiSince("08-30-2010")
	public String toJSON() throws WorkflowException;


	/**
	 * Returns contents as a JSON string.
	 * 
	 * @return
	 */
	@ApiDescription("Returns contents as a JSON string.")
	@ApiSince("03-17-2021")
	public String toJson() throws WorkflowException;
	
	/**
	 * Returns contents as a JSON string with type preserved.
	 * 
	 * @return
	 */
	@ApiDescription("Returns contents as a JSON string with types preserved.")
	@ApiSince("09-22-2023")
	public String toJson(@ApiParam(name="preserveType")boolean preserveType) throws WorkflowException;

	
	/**
	 * Returns value as unescaped JSON.
	 * 
	 * @return
	 */
	@ApiDescription("Returns the value of the specified key as unescaped JSON.")
	@ApiSince("08-30-2010")
	@ApiParams({"key"})
	public String getJSON(String key) throws WorkflowException;
	
	/**
	 * Creates a file from data. Expects the following entries to exist in data:
	 * filename - file name
	 * contentType - content type
	 * base64 - base64 encoded contents OR plain - plain text contents
	 * 
	 * @return File	 
	 */
	@ApiDescription("Converts this data object to file. Expected entries: filename - contains file name, contentType - contains file content type, base64 - contains base64 encoded file contents OR plain - contains plain text content of the file")
	@ApiSince("05-19-2011")
	public File toFile() throws WorkflowException;
	
	
	/**
	 * Trims all of the values.
	 * 
	 * @throws WorkflowException
	 */
	@ApiDescription("Trims all of the values with leading and trailing whitespace, including non breaking spaces.")
	@ApiSince("06-16-2011")
	public void trim(@ApiParam(name="includeNonBreaking")Boolean includeNonBreaking) throws WorkflowException;
	
	/**
	 * Returns the length of all keys and entries in this object.  This is roughly the length of this object in bytes.
	 * 
	 * @return
	 */
	@ApiDescription("Returns the length of all keys and entries in this Data object.  This is roughly the length of this object in bytes.")
	@ApiSince("04-18-2012")
	public Integer getSize();
	
	/**
	 * Returns true if there are no entries.
	 * 
	 * @return
	 */
	@ApiDescription("Returns true if there are no entries.")
	@ApiSince("05-29-2012")
	public Boolean isEmpty();
	
	/**
	 * Returns the given value.  Throws exception if the max length is exceeded or value is null/empty and allowEmpty=false.
	 * 
	 */
	@ApiDescription("Returns the given value.  Throws exception if the max length is exceeded or value is null/empty and allowEmpty=false.")
	@ApiSince("06-07-2012")
	public String getValue(@ApiParam(name="name")String name,
			@ApiParam(name="maxLength")int maxLength,
			@ApiParam(name="allowEmpty")boolean allowEmpty) throws WorkflowException;	
	
	/**
	 * Returns an MD5 checksum of the contents of this Data.
	 * 
	 * @return
	 */
	@ApiDescription("Returns an MD5 checksum of the contents of this Data.")
	@ApiSince("05-15-2014")
	public String calcMD5() throws WorkflowException;

	/**
	 * Returns a new Data object with all control characters in the range x0000 to x001F inclusive removed if all is true.  If all is false, this will remove all control characters except tab, line feed, and carriage return.
	 * @param all
	 */
	@ApiDescription("Returns a new Data object with all control characters in the range x0000 to x001F inclusive removed if all is true.  If all is false, this will remove all control characters except tab, line feed, and carriage return.")
	@ApiSince("11-24-2014")		
	public Data removeControlChars(@ApiParam(name="all")Boolean all);
	
	/**
	 * Returns a new Data object having removed characters outside of the UTF-8 C1 Controls and Latin1 Supplement (keeps those in the range of 0-255 decimal).
	 * @return
	 */
	@ApiDescription("Returns a new Data object having removed characters outside of the UTF-8 C1 Controls and Latin1 Supplement (keeps those in the range of 0-255 decimal).")
	@ApiSince("06-15-2022")		
	public Data removeNonAsciiChars();

	/**
	 * Parses the rawText based on field entries.  Entries consist of a name, delimiter string (single or many), start flag (+ or -), start offset, and end offset (optional).  Matched information is stored in this object and count is returned.
	 * 
	 * "," or "," is the same as "+0", ", " is "+2".  Ignores fields if start index cannot be found, if end index is defined and cannot be found, or if the result is zero length.
	 * 
	 * this:
|LPRBD: D 02.15.05c
05/21/18     10:25:09  | 1000 | 330 | +0.0100000 | M1M:1Z:7400+E9999:7 | -250 | 500 | 1 | 0 | 0 | -250 | E999 | 111 |
licensePlate: ,+25,
isIr: M,-2,
stateName: :,-4,-9


....gives:
licensePlate - M1M
isIr - 1Z
stateName - 7400


     */
	@ApiDescription("Parses information from rawText matching fields and storing them in this Data object and returns the number found.")
	@ApiSince("10-17-2018")		
	public Integer parse(@ApiParam(name="rawText")String rawText,@ApiParam(name="fields")String[] fields);

	/**
	 * Returns a new Data object with values from this Data set to keys from the filter.  Non matching items are removed if remove is true.
	 * 
	 * @param filter
	 * @param remove
	 * @return
	 * @throws WorkflowException
	 */
	@ApiDescription("Returns a new Data object with values from this Data set to keys from the filter.  Non matching items are removed if remove is true.")
	@ApiSince("07-25-2019")		
	public Data filter(@ApiParam(name="filter", required=true, allowEmpty=false)Data filter,@ApiParam(name="remove")Boolean remove) throws WorkflowException;

}
