package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiCriteria;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiKeys;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiSince;
import com.soldalix.framework.pal.workflow.console.SystemDataView;

/**
 * This interface provides access methods for a PalChain.
 */
@ApiClass("internalPalChain")
public interface InternalPalChain {

	/** The system table name to use with getDependentPals(). */
	@ApiDescription("System table name")
	@ApiSince("12-14-2010")
	String PalChainDependents = "PalChainDependents";

	/** The system table name to use with getPotentialPals(). */
	@ApiDescription("System table name")
	@ApiSince("12-14-2010")
	String PalChainPotentials = "PalChainPotentials";

	/**
	 * Returns a description of this object.
	 * 
	 * @return {@link String}
	 * @since 12-14-2010
	 */
	@Override
	@ApiDescription("Returns a description of this object.")
	@ApiSince("12-14-2010")
	String toString();

	/**
	 * Returns the id of this PalChain.
	 * 
	 * @return {@link String}
	 * @since 12-14-2010
	 */
	@ApiDescription("Returns the id of this PalChain.")
	@ApiSince("12-14-2010")
	String getId();

	/**
	 * Returns the name of this PalChain.
	 * 
	 * @return {@link String}
	 * @since 12-14-2010
	 */
	@ApiDescription("Returns the name of this PalChain.")
	@ApiSince("12-14-2010")
	String getName();

	/**
	 * Returns true if the PalChain is a test chain.
	 * 
	 * @return boolean
	 * @since 12-14-2010
	 */
	@ApiDescription("Returns true if the PalChain is a test chain.")
	@ApiSince("12-14-2010")
	boolean isTest();

	/**
	 * Returns PalChain information.
	 * 
	 * @return {@link Data}
	 * @throws WorkflowException
	 * @since 12-14-2010
	 */
	@ApiDescription("Returns PalChain information.")
	@ApiSince("12-14-2010")
	Data getData() throws WorkflowException;

	/**
	 * Sets PalChain information.
	 * 
	 * @param data {@link Data}
	 * @return boolean
	 * @throws WorkflowException
	 * @since 12-14-2010
	 */
	@ApiDescription("Sets PalChain information.")
	@ApiSince("12-14-2010")
	boolean setData(@ApiParam(name = "data", required = false,
			allowEmpty = true) Data data) throws WorkflowException;

	/**
	 * Returns the pals in this PalChain.  Columns: palId, name
	 * 
	 * @return {@link DataList}
	 * @throws WorkflowException
	 * @since 12-14-2010
	 */
	@ApiDescription("Returns the pals in this PalChain.")
	@ApiKeys(name = "pals", columnNames = "palId,name")
	@ApiSince("12-14-2010")
	DataList getPals() throws WorkflowException;

	/**
	 * Returns the pals that use this PalChain.
	 * @return {@link SystemDataView}
	 * @throws WorkflowException
	 * @since 12-14-2010
	 */
	@ApiDescription("Returns the pals that use this PalChain.")
	@ApiSince("12-14-2010")
	@ApiCriteria("PalChainDependents")
	SystemDataView getDependentPals() throws WorkflowException;

	/**
	 * Returns the pals this PalChain can include in the chain.
	 * 
	 * @return {@link SystemDataView}
	 * @throws WorkflowException
	 * @since 12-14-2010
	 */
	@ApiDescription("Returns the pals this PalChain can include in the chain.")
	@ApiSince("12-14-2010")
	@ApiCriteria("PalChainPotentials")
	SystemDataView getPotentialPals() throws WorkflowException;
}
