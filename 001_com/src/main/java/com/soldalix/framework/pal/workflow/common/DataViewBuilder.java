/*
 * Declares a fluent builder that assembles a queryable DataView from one or more DataSets. Callers
 * include sets under aliases, choose or compute columns, join the sets, and then call toDataView.
 * Most methods return the builder so calls can chain. Column, join and criteria methods require
 * that the aliases they name were included earlier. union and unionDistinct start a new branch
 * that later calls target, and reset clears everything for reuse.
 */
package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiSince;
import com.soldalix.framework.pal.workflow.console.SystemDataView;

/**
 * <tt>DataViewBuilder</tt> creates a DataView from DataSets and column selection.
 * Information from multiple related DataSets can be selected together within
 * runtime.
 * 
 */
@ApiClass("dataViewBuilder")
public interface DataViewBuilder {
	/**
	 * Returns a description of this object.
	 * 
	 * @return description
	 */
	@Override
    @ApiDescription("Returns a description of this object.")
    @ApiSince("10-05-2010")
	public String toString();

    /**
     * Registers the DataSet under an alias; later includeColumn, join, concat and getCriteria
     * calls refer to the set by that alias rather than by object.
     */
    @ApiDescription("Includes the specified DataSet.  Returns this.")
    @ApiSince("09-29-2010")
	public DataViewBuilder includeDataSet(
			@ApiParam(name="dataSet", required=true, allowEmpty=false)
				DataSet dataSet, 
			@ApiParam(name="dataSetAlias", required=true, allowEmpty=false)
				String alias)
			 throws WorkflowException;
	
    /**
     * Name-based overload for when only the DataSet's name is known; the alias plays the same role
     * as above.
     */
    @ApiDescription("Includes the specified DataSet.  Returns this.")
    @ApiSince("09-29-2010")
	public DataViewBuilder includeDataSet(
			@ApiParam(name="dataSet", required=true, allowEmpty=false)
				String dataSetName,
			@ApiParam(name="dataSetAlias", required=true, allowEmpty=false)
				String alias) 
			throws WorkflowException;

    /**
     * Bulk alternative to includeColumn that skips system columns, so those can only be added one
     * at a time through includeColumn with a distinct alias.
     */
    @ApiDescription("Includes all non system columns from the specified DataSet.  The DataSet must have already been included.  Returns this.")
    @ApiSince("09-29-2010")
    public DataViewBuilder includeColumns(
            @ApiParam(name="dataSetAlias", required=true, allowEmpty=false)
                String alias)
            throws WorkflowException;

	/**
	 * columnAlias is the name the column carries in the resulting view; a system column must be
	 * renamed here rather than keep its own name.
	 */
	@ApiDescription("Includes the specified column.  System columns must be aliased with a different name.  The DataSet must have already been included.  Returns this.")
    @ApiSince("09-29-2010")
	public DataViewBuilder includeColumn(
			@ApiParam(name="dataSetAlias", required=true, allowEmpty=false)
				String alias, 
			@ApiParam(name="column", required=true, allowEmpty=false)
				String columnName, 
			@ApiParam(name="columnAlias", required=true, allowEmpty=false)
				String columnAlias)
			 throws WorkflowException;

    /**
     * The left side keeps every record; for example, joining orders (left) to customers (right)
     * yields every order, with no customer data where no match exists.
     */
    @ApiDescription("Creates a left join (all records from left and matching records from right) on the two DataSets and specified columns.  Both DataSets must have already been included.  Returns this.")
    @ApiSince("09-29-2010")
	public DataViewBuilder leftJoin(
			@ApiParam(name="leftDataSetAlias", required=true, allowEmpty=false)
				String leftDataSetAlias, 
			@ApiParam(name="leftColumn", required=true, allowEmpty=false)
				String leftColumnName,
			@ApiParam(name="rightDataSetAlias", required=true, allowEmpty=false)
				String rightDataSetAlias, 
			@ApiParam(name="rightColumn", required=true, allowEmpty=false)
				String rightColumnName)
			 throws WorkflowException;

    /**
     * Unlike leftJoin, records without a match on both sides are dropped; the arguments are in the
     * same order as leftJoin, so switching the join type needs no reordering.
     */
    @ApiDescription("Creates an inner join (all from both DataSets that match) on the two DataSets and specified columns.  Both DataSets must have already been included.  Returns this.")
    @ApiSince("09-29-2010")
	public DataViewBuilder innerJoin(
			@ApiParam(name="leftDataSetAlias", required=true, allowEmpty=false)
				String leftDataSetAlias, 
			@ApiParam(name="leftColumn", required=true, allowEmpty=false)
				String leftColumnName,
			@ApiParam(name="rightDataSetAlias", required=true, allowEmpty=false)
				String rightDataSetAlias, 
			@ApiParam(name="rightColumn", required=true, allowEmpty=false)
				String rightColumnName)
			 throws WorkflowException;

    /**
     * Terminal step: it returns a DataView rather than the builder, so it ends a call chain.
     */
    @ApiDescription("Converts this builder to a DataView which can then be queried.")
    @ApiSince("09-29-2010")
	public DataView toDataView(
			@ApiParam(name="name", required=true, allowEmpty=false)
				String viewName)
			 throws WorkflowException;

    /**
     * Returns the builder so a new definition can be chained right after clearing; unlike most
     * methods here, it declares no WorkflowException.
     */
    @ApiDescription("Clears all settings so this builder can be re-used to create a new DataView and returns this.")
    @ApiSince("09-29-2010")
	public DataViewBuilder reset();

    /**
     * A flag rather than a one-way switch: passing false undoes an earlier true.
     */
    @ApiDescription("Enable/disable distinct records and returns this.")
    @ApiSince("09-29-2010")
	public DataViewBuilder distinct(
			@ApiParam(name="distinct")
				boolean value);

    /**
     * After this call, include, column and join calls describe the next branch, so each branch
     * must select matching columns in the same order and types; for example, two branches that
     * each select name and then amount.
     */
    @ApiDescription("Constructs a union and returns this.  Subsequent calls to this builder are now against the additional DataSets to be added to the union.  Field names from all included views must be in the same order and of the same type.")
    @ApiSince("09-29-2010")
	public DataViewBuilder union()
					 throws WorkflowException;
    
    /**
     * Distinct variant of union that follows the same branch rule: every branch lists the same
     * fields, in the same order and with the same types.
     */
    @ApiDescription("Constructs a distinct union and returns this.  Subsequent calls to this builder are now against the additional DataSets to be added to the union.  Field names from all included views must be in the same order and of the same type.")
    @ApiSince("10-19-2010")
	public DataViewBuilder unionDistinct()
    			throws WorkflowException;
    
    /**
     * Adds a constant-valued column that no DataSet column backs; defaultValue may be empty, and
     * its ApiParam caps it at max 20.
     */
    @ApiDescription("Appends the specified runtime column with default value.  The DataSet must have already been included and the alias cannot conflict with any other alias.  Returns this.")
    @ApiSince("09-29-2010")
	public DataViewBuilder appendColumn(
			@ApiParam(name="dataSetAlias", required=true, allowEmpty=false)
				String dataSet,
			@ApiParam(name="columnAlias", required=true, allowEmpty=false)
				String columnAlias, 
			@ApiParam(name="defaultValue", required=true, allowEmpty=true, max=20)
				String defaultValue)
			throws WorkflowException;

    /**
     * Opens a sequence that endConcat must close after one or more concatColumn calls, optionally
     * mixed with concatText; together these calls build one combined column.
     */
    @ApiDescription("Begins a column concatination sequence.  After calling this method you must make one or more calls to concatColumn followed by endConcat.  The DataSet must have already been included.  Returns this.")
    @ApiSince("09-29-2010")
	public DataViewBuilder startConcat()
			throws WorkflowException;

    /**
     * Appends a column's value to the open sequence, so it is only meaningful between startConcat
     * and endConcat.
     */
    @ApiDescription("Adds the column to the concatination sequence.  Returns this.")
    @ApiSince("09-29-2010")
	public DataViewBuilder concatColumn(
			@ApiParam(name="dataSetAlias", required=true, allowEmpty=false)
				String dataSet, @ApiParam(name="column", required=true, allowEmpty=false) String column)
			throws WorkflowException;

    /**
     * Inserts literal text into the sequence; for example, startConcat, concatColumn(p,'first'),
     * concatText(' '), concatColumn(p,'last'), endConcat('fullName') builds a single full-name
     * column.
     */
    @ApiDescription("Adds the text to the concatination sequence.  Returns this.")
    @ApiSince("09-29-2010")
	public DataViewBuilder concatText(
			@ApiParam(name="text", required=true, allowEmpty=false)
		    	String text) 
			throws WorkflowException;

    /**
     * Closes the sequence; the combined column enters the view only here, under columnAlias.
     */
    @ApiDescription("Ends the concatination sequence and adds the entire sequence referenced by columnAlias.  Returns this.")
    @ApiSince("09-29-2010")
	public DataViewBuilder endConcat(
			@ApiParam(name="columnAlias", required=true, allowEmpty=false)
		    	String columnAlias)
			throws WorkflowException;
    
    /**
     * Returns the criteria for the specified DataSet in view.
     * Dataset with such alias must have already been included.
     * 
     * @param dataSetAlias
     */
    @ApiDescription("Returns the criteria for the specified DataSet in view. Dataset with such alias must have already been included.")
    @ApiSince("10-29-2010")
    public DataViewCriteria getCriteria(
            @ApiParam(name="dataSetAlias", description="DataSet alias in the dataview", required=true, allowEmpty=false)
                String dataSetAlias)
                throws WorkflowException;

    /**
     * Attaches SystemDataView data to each record through columnAlias, reached later by
     * systemAlias on each DataViewRecord; because filtering on those columns is not permitted,
     * filters can only target DataSet columns.
     */
    @ApiDescription("Joins the SystemView to this view on columnAlias.  Use systemAlias in subsequent DataViewRecord.get calls to access the SystemDataView columns. For example, db.appendSystem(view,'sys','profileId') would be accessed by ${rec.get('sys','firstName')}. Note, this does not permit filtering on SystemDataView columns.")
    @ApiSince("10-26-2010")
    public DataViewBuilder appendSystem(
    		@ApiParam(name="systemDataView", required=true)
				SystemDataView db,
    		@ApiParam(name="systemAlias", required=true, allowEmpty=false)
    		    String systemAlias,
    		@ApiParam(name="columnAlias", required=true, allowEmpty=false)
    		    String columnAlias)
            throws WorkflowException;
    
    /**
     * Returns void, so unlike most methods here it cannot sit inside a call chain; the dataset and
     * indexName pair selects the index.
     */
    @ApiDescription("Use the specified index of the specified dataset.")
    @ApiSince("01-19-2026")
    public void useIndex(
    		@ApiParam(name="dataset", required=true, allowEmpty=false)
				String dataset, 
			@ApiParam(name="indexName", required=true, allowEmpty=false)
			String indexName)
			 throws WorkflowException;
    
    /**
     * Stronger form of useIndex with the same arguments and the same void return, so it also
     * cannot be chained.
     */
    @ApiDescription("Force use of the specified index of the specified dataset.")
    @ApiSince("01-19-2026")
    public void forceIndex(
    		@ApiParam(name="dataset", required=true, allowEmpty=false)
				String dataset, 
			@ApiParam(name="indexName", required=true, allowEmpty=false)
			String indexName)
			 throws WorkflowException;
}
