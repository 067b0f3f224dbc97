package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiParams;
import com.soldalix.framework.pal.api.ApiSince;

import java.util.Date;

/**
 * Read accessors for named values. get and getValue return null for an absent key. The typed
 * getters (getBoolean, getCommonBoolean, getInt, getLong, getDouble, getDate) instead throw
 * WorkflowException when the key is absent or the value will not convert. The getDefault* methods
 * return the supplied fallback in those same cases and declare no exception. getBoolean accepts
 * only true/false; getCommonBoolean also accepts 1/0, yes/no and on/off. getInt is bounded by the
 * Java int range, so a value such as 3000000000 needs getLong. getDefaultValue treats an empty
 * string as missing only when emptyIsNull is true. With field="" and default "n/a", it returns
 * "n/a" for true and "" for false.
 */
@ApiClass("dataGetter")
public interface DataGetter {
	/**
	 * Same contract as getValue below: a null result means the key is absent. Callers that must
	 * tell a missing key from a present one should check for it before reading.
	 */
	@ApiDescription("Returns the value associated with key if it exists, null otherwise.")
	@ApiSince("08-28-2018")	
	public String get(@ApiParam(name="key")String key);
	/**
	 * Gets the given value.
	 * returns null if the name does not exist
	 *
	 * @return String
	 */
	@ApiDescription("Returns the value associated with key if it exists, null otherwise.")
	@ApiParams({"key"})
	@ApiSince("07-11-08")	
	public String getValue(String name);
	
	/**
	 * Returns the given field as a boolean.  The value must be true or false.
	 * Throws exception if the value does not exist or cannot be cast to the
	 * correct type.
	 *
	 * @param name
	 * @return 
	 * @throws WorkflowException
	 */
	@ApiDescription("Returns the given field as a boolean.  The value must be true or false.  Throws exception if the value does not exist or cannot be cast to the correct type.")
	@ApiSince("07-11-08")	
	@ApiParams({"field"})
	public Boolean getBoolean(String name) throws WorkflowException;

	/**
	 * Returns the given field as a boolean.  The value must be
	 * any of the following combinations: [true/false], [1,0], [yes,no], [on,off].
	 * Throws exception if the value does not exist or cannot be cast to the
	 * correct type.
	 *
	 * @param name
	 * @return 
	 * @throws WorkflowException
	 */
	@ApiDescription("Returns the given field as a boolean.  The value must be any of the following combinations: [true/false], [1/0], [yes,no], [on,off].  Throws exception if the value does not exist or cannot be cast to the correct type.")
	@ApiSince("08-22-08")	
	@ApiParams({"field"})
	public Boolean getCommonBoolean(String name) throws WorkflowException;
	

	/**
	 * Returns the given value of the given key as an Java Int
	 * which is smaller than a Javascript Int. Throws exception if the value
	 * does not exist or cannot be cast to the correct type.
	 *
	 * @param name
	 * @return 
	 * @throws WorkflowException
	 */
	@ApiDescription("Returns the given value of the given key as an Java Int which is smaller than a Javascript Int.  Throws exception if the value does not exist or cannot be cast to the correct type.")
	@ApiSince("07-11-08")	
	public Integer getInt(@ApiParam(name="key", required=true, allowEmpty=false)String name) throws WorkflowException;
	
	/**
	 * Returns the given value of the given key as an Java Long
	 * which Larger. Throws exception if the value
	 * does not exist or cannot be cast to the correct type.
	 *
	 * @param name
	 * @return 
	 * @throws WorkflowException
	 */
	@ApiDescription("Returns the given value of the given key as Java Long which is larger.  Throws exception if the value does not exist or cannot be cast to the correct type.")
	@ApiSince("05-28-2022")	
	public Long getLong(@ApiParam(name="key", required=true, allowEmpty=false)String name) throws WorkflowException;
	/**
	 * Returns the given value of the given key as a double.
	 * Throws exception if the value does not exist or cannot be cast to the
	 * correct type.
	 *
	 * @param name
	 * @return 
	 * @throws WorkflowException
	 */
	@ApiDescription("Returns the given value of the given key as a double.  Throws exception if the value does not exist or cannot be cast to the correct type.")
	@ApiSince("07-11-08")	
	public Double getDouble(@ApiParam(name="key", required=true, allowEmpty=false)String name) throws WorkflowException;

	/**
	 * Returns the given field as a Date.  Throws
	 * exception if the value does not exist or cannot be cast to the
	 * correct type.
	 *
	 * @param field
	 * @return 
	 * @throws WorkflowException
	 */
	@ApiDescription("Returns the given field as a Date.  Throws exception if the value does not exist or cannot be cast to the correct type.")
	@ApiSince("07-11-08")	
	@ApiParams({"field"})
	public Date getDate(String field) throws WorkflowException;
	
	
	/**
	 * Returns the given field as an int.
	 * If the field does not exist or refers to a non-int field, it returns the default value
	 */
	@ApiDescription("Returns the given field as an int. If the field does not exist or refers to a non-int field, it returns the default value")
	@ApiSince("09-05-08")
	@ApiParams({"field, defaultInt"})
	public Integer getDefaultInt(String field, Number defaultInt);
	
	/**
	 * Returns the given field. If the field does not
	 * exist, it returns the default value.  If the field exists but is value is 
	 * empty, this method returns defaultValue only if emptyIsNull=true.
	 */
	@ApiDescription("Returns the given field. If the field does not exist, it returns the default value.  If the field exists but is value is empty, this method returns defaultValue only if emptyIsNull=true.")
	@ApiSince("09-05-08")
	@ApiParams({"field, defaultValue,emptyIsNull"})
	public String getDefaultValue(String field, String defaultValue, boolean emptyIsNull);
	
	
	/**
	 * Returns the given field as a date.
	 * If the field does not exist or refers to a non-date field, it returns the default value
	 */
	@ApiDescription("Returns the given field as a date. If the field does not exist or refers to a non-date field, it returns the default value")
	@ApiSince("09-05-08")
	@ApiParams({"field, defaultDate"})
	public Date getDefaultDate(String field, Date defaultDate);

	/**
	 * Returns the given field as a double.
	 * If the field does not exist or refers to a non-double field, it returns the default value
	 */
	@ApiDescription("Returns the given field as a double. If the field does not exist or refers to a non-double field, it returns the default value")
	@ApiSince("09-05-08")
	@ApiParams({"field, defaultDouble"})
	public Double getDefaultDouble(String field, Number defaultDouble);
	
	
	/**
	 * Returns the given field as a boolean.
	 * If the field does not exist or refers to a non-boolean field, it returns the default value
	 */
	@ApiDescription("Returns the given field as a boolean. If the field does not exist or refers to a non-boolean field, it returns the default value")
	@ApiSince("09-05-08")
	@ApiParams({"field, defaultBoolean"})
	public Boolean getDefaultBoolean(String field, Boolean defaultBoolean);

}
