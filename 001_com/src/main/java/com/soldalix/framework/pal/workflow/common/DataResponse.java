package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiParams;
import com.soldalix.framework.pal.api.ApiSince;

/**
 * Provides an extended Response object for manipulating PAL data.
 * 
 * 
 */
@ApiClass("dataResponse")
public interface DataResponse extends Response, DataGetter, DataSetter
{
	/**
	 * Returns a description of this object.
	 * 
	 * @return a string describing the DataResponse.
	 */
	@Override
	@ApiDescription("Returns a description of this object.")
	@ApiSince("05-28-2010")
	String toString();

	/**
	 * Adds the specified Data to this response.
	 * 
	 * @param data
	 *            the data to add
	 */
	@ApiDescription("Adds the specified Data to this response.")
	@ApiParams("data")
	@ApiSince("05-28-2010")
	void addData(Data data) throws WorkflowException;

	/**
	 * Removes the associated key from the response.
	 * 
	 * @param key
	 *            the Data key
	 */
	@ApiDescription("Removes the associated key from the response.")
	@ApiParams("key")
	@ApiSince("05-28-2010")
	void removeValue(String key) throws WorkflowException;

	/**
	 * Extracts the records from the list and registers them in the response using the values in the key column. Limited
	 * to 500 records per response.
	 * 
	 * @param keyColumn
	 *            the name of the column containing the key value
	 * @param list
	 *            the list
	 */
	@ApiDescription("Extracts the records from the list and registers them in the response using the values in the key column.  Limited to 500 records per response.")
	@ApiSince("05-28-2010")
	boolean addDataMaps(@ApiParam(name = "keyColumn", allowEmpty = false, required = true) String keyColumn,
			@ApiParam(name = "list", allowEmpty = false, required = true) DataList list);

	/**
	 * Registers the data in the response with the specified id.
	 * 
	 * @param id
	 *            the id for the map
	 * @param data
	 *            the data to set
	 * @return true if the data is added sucessfully
	 */
	@ApiDescription("Registers the data in the response with the specified id.")
	@ApiSince("05-28-2010")
	boolean addDataMap(@ApiParam(name = "id", required = true, allowEmpty = false) String id,
			@ApiParam(name = "data", required = true, allowEmpty = false) Data data);

	/**
	 * Registers the data in the response with the specified id.
	 * 
	 * @param id
	 *            the id for the map
	 * @param data
	 *            the data to set
	 * @return true if the data is added sucessfully
	 */
	@ApiDescription("Registers the data in the response with the specified id.")
	@ApiSince("02-11-2019")
	boolean setData(@ApiParam(name = "id", required = true, allowEmpty = false) String id,
			@ApiParam(name = "data", required = true, allowEmpty = false) Data data);

    /**
     * Removes the data in the response with the specified id.
     * 
     * @param id
     *            the id for the map
     */
    @ApiDescription("Removes the data in the response with the specified id.")
    @ApiSince("12-21-2017")
    void removeDataMap(@ApiParam(name = "id", required = true, allowEmpty = false) String id);

	/**
	 * Adds the given XHTML to the page (the XHTML should ideally be well-formed). You must use the c:html tag for
	 * displaying the content. Throws exception if the content contains illegal tags or attributes. You should avoid
	 * inline scripts or script blocks.
	 * 
	 *
	 * 
	 * @param key
	 *            the key
	 * @param xhtml
	 *            the XHTML to set
	 * @throws WorkflowException
	 */
	@ApiDescription("Adds the given XHTML to the page (the XHTML should ideally be well-formed). You must use the c:html tag for displaying the content.  Throws exception if the content contains illegal tags or attributes.  You should avoid inline scripts or script blocks.")
	@ApiParams("key,xhtml")
	@ApiSince("07-11-08")
	void setHTML(String key, String xhtml) throws WorkflowException;

	/**
	 * Adds the specified list to a page
	 * 
	 * @param list
	 *            the list to add
	 */
	@ApiDescription("Adds the specified list to a page")
	@ApiParams("list")
	@ApiSince("07-11-08")
	boolean addDataList(DataList list);

	/**
	 * Adds the payload to this response.
	 * 
	 * @param payload
	 *            the data to add
	 */
	@ApiDescription("Adds the payload to this response.")
	@ApiParams("payload")
	@ApiSince("07-20-2010")
	void addPayload(Payload payload) throws WorkflowException;

	/**
	 * Registers the DataRecord in the response with the specified id. Limited to 500 records per response.
	 * 
	 * @param id
	 *            the id for the map
	 * @param dataRecord
	 *            the dataRecord to add
	 */
	@ApiDescription("Registers the DataRecord in the response with the specified id.  Limited to 500 records per response.")
	@ApiSince("11-09-2010")
	boolean addDataRecord(@ApiParam(name = "id", required = true, allowEmpty = false) String id,
			@ApiParam(name = "dataRecord", required = true, allowEmpty = false) DataRecord dataRecord)
			throws WorkflowException;

	/**
	 * Permits any rendering target with the specified key to be rendered as HTML.
	 * 
	 * @param key
	 *            the target key
	 */
	@ApiDescription("Permits any rendering target with the specified key to be rendered as HTML.")
	@ApiSince("08-02-2017")
	void allowHTML(@ApiParam(name = "key", required = true, allowEmpty = false) String key);
	
    /**
     * Removes the datalist from the payload
     * 
     * @param name
     *            name of datalist in payload
     */
    @ApiDescription("Removes the datalist from the payload")
    @ApiSince("06-29-2021")
    void removeDataList(@ApiParam(name = "name",
            description = "name of data list in payload",
            required = true,
            allowEmpty = false) String name);
}
