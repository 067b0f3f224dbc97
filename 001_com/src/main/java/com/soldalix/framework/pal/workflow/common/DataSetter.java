/*
 * Declares the write side of the engine's named-value storage; because it extends DataGetter, the
 * same object also exposes the getters. Two styles coexist. setValue returns nothing, so a failed
 * write can only surface as a WorkflowException. set and its typed variants instead return false
 * on a failed write, such as an unknown column, so callers must check the boolean. The numeric
 * setters take Number, so boxed values of any numeric type are accepted.
 */
package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiSince;

import java.util.Date;

/**
 * <tt>DataSetter</tt> allows data to be stored within the business process
 * engine.
 */
@ApiClass("dataSetter")
public interface DataSetter extends DataGetter {
	/**
	 * Sets the string value referenced by name. The object must be capable of being serialized as a string.
	 * 
	 * @param key
	 * @param value
	 */
	@ApiDescription("Sets the string value referenced by name.  The object must be capable of being serialized as a String.")
    @ApiSince("07-11-08")
	public void setValue(@ApiParam(name="key") String key, @ApiParam(name="value") Object value) throws WorkflowException;

    /**
     * Untyped counterpart of setValue that reports failure through its result instead. The value
     * must serialize to a String, so its string form is what the column receives.
     */
    @ApiDescription("Sets the string value referenced by name.  Returns false on fail (e.g. if the column does not exist, etc). The object must be capable of being serialized as a String.")
	@ApiSince("08-28-2018")
	public boolean set(@ApiParam(name="name") String name, @ApiParam(name="value") Object value) throws WorkflowException;

    @ApiDescription("Sets the string value referenced by name. Returns false on fail (e.g. if the column does not exist, etc).")
	@ApiSince("08-28-2018")
	public boolean setString(@ApiParam(name="name") String name, @ApiParam(name="value") String value) throws WorkflowException;

    /**
     * Declared as Number rather than int, so a Long, a Double or null can reach the
     * implementation.
     */
    @ApiDescription("Sets the integer value referenced by name. Returns false on fail (e.g. if the column does not exist, etc).")
	@ApiSince("08-28-2018")
	public boolean setInt(@ApiParam(name="name") String name, @ApiParam(name="value") Number value) throws WorkflowException;

    /**
     * Takes the Boolean wrapper rather than the primitive, so callers may pass null.
     */
    @ApiDescription("Sets the boolean value referenced by name. Returns false on fail (e.g. if the column does not exist, etc).")
	@ApiSince("08-28-2018")
	public boolean setBoolean(@ApiParam(name="name") String name, @ApiParam(name="value") Boolean value) throws WorkflowException;

    /**
     * Accepts any Number, so an Integer may be passed here and stored as a decimal value.
     */
    @ApiDescription("Sets the decimal value referenced by name. Returns false on fail (e.g. if the column does not exist, etc).")
	@ApiSince("08-28-2018")
	public boolean setDouble(@ApiParam(name="name") String name, @ApiParam(name="double") Number value) throws WorkflowException;

    /**
     * Takes java.util.Date, which carries a time of day as well as a calendar date.
     */
    @ApiDescription("Sets the date value referenced by name. Returns false on fail (e.g. if the column does not exist, etc).")
	@ApiSince("08-28-2018")
	public boolean setDate(@ApiParam(name="name") String name, @ApiParam(name="value") Date value) throws WorkflowException;

}
