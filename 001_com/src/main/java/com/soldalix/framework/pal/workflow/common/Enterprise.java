package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiCriteria;
import com.soldalix.framework.pal.api.ApiDeprecated;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiKeys;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiParams;
import com.soldalix.framework.pal.api.ApiSince;
import com.soldalix.framework.pal.workflow.console.SystemDataView;

@ApiClass("enterprise")
public interface Enterprise extends EnterpriseInfo {
	
	/**
	 * System table name.
	 */
	public static final @ApiDescription("System table name") @ApiSince("05-16-2011") String Connectors = "Connectors";
	
	/**
	 * Returns a description of this object.
	 */
	public @ApiDescription("Returns a description of this object.") @ApiSince("08-29-07") String toString();	
	
	/**
	 * Returns the global setting identified by name.  Returns null if no setting exists with that name.
	 * @param name The name of the setting to be retrieved.
	 */
	public @ApiDescription("Returns the global setting identified by name. Returns null if no setting exists with that name.") @ApiSince("05-13-08") @ApiParams("name") String getGlobalSetting(String name) throws WorkflowException;

	/**
	 * Returns whether or not this enterprise has the private group with the specified name.
	 * 
	 * @param name group name
	 * 
	 * @since 11-11-2009
	 */
	public @ApiDescription("Returns whether or not this enterprise has the private group with the specified name.") @ApiSince("11-11-2009") @ApiParams("name") boolean hasGroup(String name) throws WorkflowException;
	
	/**
	 * Lists connectors for this enterprise.  Active user must have manageServices permission.
	 * 
	 * @since 05-16-2011
	 */
	public @ApiDescription("Lists connectors for this enterprise.  Active user must have manageServices permission.") @ApiSince("05-16-2011") @ApiCriteria(Connectors) SystemDataView getConnectors() throws WorkflowException;
	
	/**
	 * Returns a list of domains for this enterprise.
	 * 
	 * @since 06-01-2011
	 */
	public @ApiDescription("Returns a list of domains for this enterprise.") @ApiSince("06-01-2011") @ApiCriteria("Domains") SystemDataView getDomains() throws WorkflowException;

	/**
	 * Returns storage provider registered for this enterprise.
	 * 
	 * @since 02-10-2012
	 */
	public @ApiDescription("Returns storage provider registered for this enterprise.") @ApiSince("02-10-2012") StorageProvider getStorageProvider(@ApiParam(name="name", description="provider name", required=true, allowEmpty=false) String name) throws WorkflowException;

	/**
	 * Returns list of storage provider names and types registered for this enterprise.
	 * 
	 * @since 02-10-2012
	 */
	public @ApiDescription("Returns list of storage provider names and types registered for this enterprise.") @ApiSince("02-10-2012") @ApiKeys(name="providers", columnNames="name,type") DataList getStorageProviders() throws WorkflowException;

	/**
	 * Returns the transaction archive manager for the enterprise.  The active user must have manageArchive permission for the group.  
	 * Do not use * for group.
	 * 
	 * @since 02-10-2012
	 */
	public @ApiDescription("Returns the transaction archive manager for the enterprise.  The active user must have manageArchive permission for the group.  Do not use * for group.") @ApiSince("02-10-2012") ArchiveManager getArchiveManager(@ApiParam(name="group", required=true, allowEmpty=false) String group) throws WorkflowException;

	/**	
	 * Returns the day of the month billing occurs for this Enterprise.
	 * 
	 * @since 05-30-2013
	 */
	public @ApiDescription("Returns the day of the month billing occurs for this Enterprise.") @ApiSince("05-30-2013") @ApiDeprecated(since="06-17-2026", message="Use getInvoiceInfo().getBillingDay() instead.") int getBillingDay();
	
	/**
	 * Returns true if the enterprise is enabled and configured for soft archive.
	 * @since 01-02-2021
	 */
	public @ApiDescription("Returns true if the enterprise is enabled and configured for soft archive.") @ApiSince("01-02-2021") boolean isSoftArchiveEnabled();
	
	/**
	 * Returns the InvoiceInfo for this enterprise.
	 * @since 06-17-2026
	 */
	public @ApiDescription("Returns the InvoiceInfo for this enterprise.") @ApiSince("06-17-2026") InvoiceInfo getInvoiceInfo();
}
