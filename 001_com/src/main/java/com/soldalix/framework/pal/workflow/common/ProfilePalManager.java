/*
 * Declares per-profile access to lists of Pals. Each method returns a SystemDataView and is tied
 * through @ApiCriteria to one of the three table-name constants. Constants and methods pair by
 * name, so changing a constant changes the criteria its method refers to.
 */
package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiCriteria;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiSince;
import com.soldalix.framework.pal.workflow.console.SystemDataView;

@ApiClass("profilePalManager")
public interface ProfilePalManager {
	
	@ApiDescription("System table name")
	@ApiSince("09-22-2015")
	public static final String PalsByGroup = "PalsByGroup";
	
	@ApiDescription("System table name")
	@ApiSince("09-22-2015")
	public static final String TransactionPalsByGroup = "TransactionPalsByGroup";
	
	@ApiDescription("System table name")
	@ApiSince("09-22-2015")
	public static final String TransactionPalsByProfile = "TransactionPalsByProfile";
	
	/**
	 * Redeclared only so the API annotations can attach to it. Object already supplies a body, so
	 * implementations are not forced to override it.
	 */
	@Override
	@ApiDescription("Returns a description of this object.")
	@ApiSince("09-22-2015")
	public String toString();
	
	@ApiDescription("Returns a SystemDataView that can be used for accessing pals the active user has group access to.")
	@ApiSince("09-22-2015")
	@ApiCriteria(PalsByGroup)
	public SystemDataView getPalsByGroup(@ApiParam(name="group", required=true, allowEmpty=false)String group) throws WorkflowException;
	
	@ApiDescription("Returns a SystemDataView that can be used for accessing transaction pals for which the active user has createTransaction permission.")
	@ApiSince("09-22-2015")
	@ApiCriteria(TransactionPalsByGroup)
	public SystemDataView getTransactionPalsByGroup(@ApiParam(name="group", required=true, allowEmpty=false)String group) throws WorkflowException;
	
	/**
	 * Takes no group, unlike the other two, because it selects by the active profile rather than
	 * by group.
	 */
	@ApiDescription("Returns a SystemDataView that can be used for accessing transaction pals for which the active user has a role.")
	@ApiSince("09-22-2015")
	@ApiCriteria(TransactionPalsByProfile)
	public SystemDataView getTransactionPalsByProfile() throws WorkflowException;
}
